/*
 * Shared game constants, here only the table that maps a medal count to its frame.
 */
package sk.minotra.mahjongmania2;

public class GeneralDefs
{
	/**
	 * Frame in medal.png and cups.png for 0 to 3 medals: none, bronze, silver, gold.
	 */
	public static final int[] MEDALS = new int[]{0, 1, 2, 3};
}
