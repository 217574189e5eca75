/*
 * Returns pseudo-random ints from a static seed that starts random below 9999999, grows by 734196
 * per call until reaching that bound, then is re-randomized.
 */
package oms.year_2020.util;

import java.util.Random;

public class SeedRandom {

    private static int bound = 9999999;
    private static int seed = new Random().nextInt(bound);

    /*抽一个数字[0,bound)*/
    public static final int nextValue(int bound){
        advanceSeed();
        return new Random(seed).nextInt(bound);
    }

    private static void advanceSeed(){
        if(seed<bound){
            seed = seed+734196;
        }else{
            seed = new Random().nextInt(bound);
        }
    }


}
