package oms.mmc.util;

import oms.year_2020.util.SeedRandom;

public class RandomUtil {

    /**
     * A number in [0, bound); bound must be positive.
     */
    public static int nextInt(int bound) {
        return SeedRandom.nextValue(bound);
    }
}
