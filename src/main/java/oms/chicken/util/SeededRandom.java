/*
 * Process-wide pseudo-random source that builds a fresh Random from a shared, stepped seed on each
 * call.
 */
package oms.chicken.util;

import java.util.Random;

public class SeededRandom {
	private static int seedLimit = 9999999;
	private static int seed = new Random().nextInt(seedLimit);

	public static final int nextSeeded(int value) {
		advanceSeed();
		return new Random(seed).nextInt(value);
	}

	private static void advanceSeed() {
		// The seed grows by 734196 until it reaches the limit, then is redrawn. For example,
		// 9,500,000 becomes 10,234,196, and the following call redraws it.
		if (seed < seedLimit)
			seed += 734196;
		else
			seed = new Random().nextInt(seedLimit);
	}
}
