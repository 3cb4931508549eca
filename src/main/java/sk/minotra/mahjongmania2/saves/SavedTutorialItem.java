/*
 * Plain data with public fields, all of which SavedTutorial reads and writes in a fixed order.
 */
package sk.minotra.mahjongmania2.saves;

/**
 * A paused tutorial, as ScreenGame.saveGame fills it.
 */
public class SavedTutorialItem
{
	public int tutorialLayer, tutorialDialog, tutorialCounter;
	public int matches, playedTime;
	public int removedCursor, tilesCount, screen;
	public int combos, comboTime, comboMultiplier;
	public byte[] tiles, showed, markedTilesType;
	public int[] removed, markedTiles, hints;
	public boolean isHint, isDialog, isFinished;
}
