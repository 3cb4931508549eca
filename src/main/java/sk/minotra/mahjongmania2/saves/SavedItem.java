/*
 * Plain data with public fields. SavedGames writes them in a fixed order, so a new field here also
 * needs a place in its read and write.
 */
package sk.minotra.mahjongmania2.saves;

/**
 * A paused easy, medium or hard game, as ScreenGame.saveGame fills it.
 */
public class SavedItem
{
	public int level, matches, points, playedTime, maxTime;
	public int removedCursor, tilesCount, screen;
	public int combos, comboTime, comboMultiplier;
	public int resultStep, score, usedUndo, medal;
	public int showedMatches, showedUsedUndo, showedTime, showedTotalScore, showedMedal;
	public byte[] tiles, showed, markedTilesType;
	public int[] removed, markedTiles, hints;
	public boolean isOutOfMoves, isNoSolution, isHint, isDialog, isFinished;
	public boolean bNewRecord, bNewRecordFlag;
}
