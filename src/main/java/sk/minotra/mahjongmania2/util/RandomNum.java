/*
 * One shared Random backs every call, so all callers draw from the same sequence.
 */
package sk.minotra.mahjongmania2.util;

import java.util.Random;

public class RandomNum
{
	private static final Random random = new Random();

	/**
	 * Uniform in 0 to n - 1; n must be positive.
	 */
	public static int getRandomUInt(int n)
	{
		return random.nextInt(n);
	}
}
