/*
 * Gives names to numeric IDs for music and sound effects. Each ID is an index into one of the two
 * file-name arrays, so IDs and array entries must stay in step.
 */
package sk.minotra.mahjongmania2;

public class Sounds
{
	/**
	 * These index GAME_MUSIC_FILES; for example, MUSIC_GAME2 = 2 selects "/game2.mp3".
	 */
	public static int MUSIC_MENU = 0, MUSIC_GAME1 = 1, MUSIC_GAME2 = 2,MUSIC_RESULT = 3; 
	
	/**
	 * These run from 0 to 39 with no gaps, in the same order as GAME_SOUND_FILES. For example,
	 * SOUND_GAME_COMBO_1 = 19 selects "gameCombo1.ogg", and SOUND_RESULT_CUP_3 = 39 selects
	 * "resultCupGold.ogg".
	 */
	public static int SOUND_MENU_CLICK = 0, SOUND_MENU_YES = 1, SOUND_MENU_NO = 2, SOUND_MENU_LOCKED_LEVEL = 3, SOUND_MENU_STATUS_BAR_IN = 4,
		  SOUND_GAME_FINISH = 5, SOUND_GAME_SELECT_STONE = 6, SOUND_GAME_DESELECT_STONE = 7, SOUND_GAME_BLOCKED_STONE = 8, SOUND_GAME_HINT = 9, 
		  SOUND_GAME_RESTART = 10, SOUND_GAME_SHUFFLE = 11, SOUND_GAME_UNDO = 12, SOUND_GAME_DEALING_1 = 13, SOUND_GAME_DEALING_2 = 14,
		  SOUND_GAME_DEALING_3 = 15, SOUND_GAME_DEALING_4 = 16, SOUND_GAME_DEALING_5 = 17, SOUND_GAME_STAR_LOST = 18, 
		  SOUND_GAME_COMBO_1 = 19, SOUND_GAME_COMBO_2 = 20, SOUND_GAME_COMBO_3 = 21, SOUND_GAME_COMBO_4 = 22, SOUND_GAME_COMBO_5 = 23,
		  SOUND_GAME_COMBO_6 = 24, SOUND_GAME_COMBO_7 = 25, SOUND_GAME_COMBO_8 = 26, SOUND_GAME_COMBO_9 = 27, SOUND_GAME_COMBO_10 = 28,
		  SOUND_GAME_COMBO_11 = 29, SOUND_GAME_COMBO_12 = 30, SOUND_RESULT_TOTAL_1 = 31, SOUND_RESULT_TOTAL_2 = 32, SOUND_RESULT_TOTAL_3 = 33,
		  SOUND_RESULT_COUNTING_1 = 34, SOUND_RESULT_COUNTING_2 = 35, SOUND_RESULT_COUNTING_3 = 36, 
		  SOUND_RESULT_CUP_1 = 37, SOUND_RESULT_CUP_2 = 38, SOUND_RESULT_CUP_3 = 39;
	
	/**
	 * The music paths begin with "/" but the sound names below do not.
	 */
	public static final String[] GAME_MUSIC_FILES = new String[]{"/menu.mp3", "/game1.mp3", "/game2.mp3", "/result.mp3"};
	/**
	 * Holds 40 entries whose positions are the SOUND_* values. Inserting or removing a name shifts
	 * every later ID onto the wrong file.
	 */
	public static final String[] GAME_SOUND_FILES = new String[]{"menuClick.ogg", "menuYes.ogg", "menuNo.ogg", 
		"menuLockedLevel.ogg", "menuStatusBarIn.ogg", "gameFinish.ogg", "gameSelectStone.ogg", 
		"gameDeselectStone.ogg", "gameBlockedStone.ogg", "gameHint.ogg", "gameRestart.ogg", 
		"gameShuffle.ogg", "gameUndo.ogg", "gameDealing1.ogg", "gameDealing2.ogg", 
		"gameDealing3.ogg", "gameDealing4.ogg", "gameDealing5.ogg", "gameStarLost.ogg", 
		"gameCombo1.ogg", "gameCombo2.ogg", "gameCombo3.ogg", 
		"gameCombo4.ogg", "gameCombo5.ogg", "gameCombo6.ogg", 
		"gameCombo7.ogg", "gameCombo8.ogg", "gameCombo9.ogg",
		"gameCombo10.ogg", "gameCombo11.ogg", "gameCombo12.ogg",
		"resultTotal1.ogg", "resultTotal2.ogg", "resultTotal3.ogg", 
		"resultCounting1.ogg", "resultCounting2.ogg", "resultCounting3.ogg",
		"resultCupBronze.ogg", "resultCupSilver.ogg", "resultCupGold.ogg"};
}
