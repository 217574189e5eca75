/*
 * Returns random ints below a bound. Each one comes from a fresh Random seeded with a static
 * counter that steps by 734196.
 */
package oms.pigyear.util;

import java.util.Random;

public class RandomHelper {
	private static int seed;
	private static int LIMIT = 9999999;
	static {
		Random random = new Random();
		seed = random.nextInt(LIMIT);
	}

	public static final int nextRandom(int count) {
		advanceSeed();
		Random random = new Random(seed);
		return random.nextInt(count);
	}

	private static void advanceSeed() {
		// The seed may pass LIMIT once by up to one step before it is redrawn.
		if (seed < LIMIT) {
			seed += 734196;
		} else {
			Random random = new Random();
			seed = random.nextInt(LIMIT);
		}
	}
}
