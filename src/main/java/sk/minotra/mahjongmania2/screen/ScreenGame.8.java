package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;

public class ScreenGame implements IScreen {

	boolean bPressedOk;

	private int loadingCounter;

	MainCanvas mainCanvas;

	private int screen;

	private byte tiles[];

	private int tilesCount;

	private int removed[];

	private int removedCursor;

	private byte showed[];

	private int playedTime;

	private int maxTime;

	private int level;

	private int gameMode;

	private int matches;

	private int points;

	private int score;

	private int usedUndo;

	private int timeGold;

	private int timeSilver;

	private int timeBronze;

	private int medal;

	private int bestScore;

	private int bestMedal;

	private int markedTiles[];

	private byte markedTilesType[];

	private int combos;

	private int comboTime;

	private int comboMultiplier;

	private int hints[];

	boolean isOutOfMoves;

	boolean isNoSolution;

	boolean isHint;

	boolean isDialog;

	boolean isFinished;

	private int resultStep;

	private int showedMatches;

	private int showedUsedUndo;

	private int showedTime;

	private int showedTotalScore;

	private int showedMedal;

	private int resultMedalCounter;

	boolean bNewRecord;
	boolean bNewRecordFlag;

	boolean isTotalCounting;

	// tutorial
	public int tutorialLayer;
	public int tutorialCounter;
	public int tutorialDialog;

	Image imgTextBrake;

	private int resultMatchesY;
	private int resultUsedUndoY;
	private int resultTimeY;
	private int resultTextBrakeY;
	private int resultTotalScoreY;
	private int resultMedalY;
	private int resultRecordY;

	GFont fontMainWhite;

	Sprite sprMedals;

	int iDialogCenterY;

	/**
	 * gameMode 0, 1 and 2 use record slots 1, 2 and 3, and tutorial mode 3 uses slot 4. Any other
	 * mode writes nothing but still logs. The slot numbers must match deleteSavedGame.
	 */
	public void saveGame() {
		loadingCounter++;
		switch (gameMode) {
			case 0:
				SavedItem savedEasyItem = new SavedItem();
				savedEasyItem.level = level;
				savedEasyItem.matches = matches;
				savedEasyItem.points = points;
				savedEasyItem.playedTime = playedTime;
				savedEasyItem.maxTime = maxTime;
				savedEasyItem.removedCursor = removedCursor;
				savedEasyItem.tilesCount = tilesCount;
				savedEasyItem.screen = screen;
				savedEasyItem.combos = combos;
				savedEasyItem.comboTime = comboTime;
				savedEasyItem.comboMultiplier = comboMultiplier;
				savedEasyItem.resultStep = resultStep;
				savedEasyItem.score = score;
				savedEasyItem.usedUndo = usedUndo;
				savedEasyItem.medal = medal;
				savedEasyItem.showedMatches = showedMatches;
				savedEasyItem.showedUsedUndo = showedUsedUndo;
				savedEasyItem.showedTime = showedTime;
				savedEasyItem.showedTotalScore = showedTotalScore;
				savedEasyItem.showedMedal = showedMedal;
				// Fresh arrays are filled element by element, so the saved item holds its own
				// copies. Only the first tilesCount entries are kept, and markedTiles,
				// markedTilesType and hints need at least 2 entries.
				savedEasyItem.tiles = new byte[tilesCount];
				savedEasyItem.removed = new int[tilesCount];
				savedEasyItem.showed = new byte[tilesCount];
				savedEasyItem.markedTiles = new int[2];
				savedEasyItem.markedTilesType = new byte[2];
				savedEasyItem.hints = new int[2];
				int i;
				for (i = 0; i < tilesCount; i++) {
					savedEasyItem.tiles[i] = tiles[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedEasyItem.removed[i] = removed[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedEasyItem.showed[i] = showed[i];
				}
				for (i = 0; i < 2; i++) {
					savedEasyItem.markedTiles[i] = markedTiles[i];
				}
				for (i = 0; i < 2; i++) {
					savedEasyItem.markedTilesType[i] = markedTilesType[i];
				}
				for (i = 0; i < 2; i++) {
					savedEasyItem.hints[i] = hints[i];
				}
				savedEasyItem.isOutOfMoves = isOutOfMoves;
				savedEasyItem.isNoSolution = isNoSolution;
				savedEasyItem.isHint = isHint;
				savedEasyItem.isDialog = isDialog;
				savedEasyItem.isFinished = isFinished;
				savedEasyItem.bNewRecord = bNewRecord;
				savedEasyItem.bNewRecordFlag = bNewRecordFlag;
				// The record store is created on first save, before the item is written to it.
				RMSObjects.createRMSConnect(1);
				if (!RMSObjects.rmsConnects[1].isExist()) {
					RMSObjects.rmsConnects[1].create();
				}
				RMSObjects.savedEasy.saveGame(savedEasyItem);
				RMSObjects.rmsConnects[1].save();
				RMSObjects.freeRMSConnect(1);
				break;
			case 1:
				SavedItem savedMediumItem = new SavedItem();
				savedMediumItem.level = level;
				savedMediumItem.matches = matches;
				savedMediumItem.points = points;
				savedMediumItem.playedTime = playedTime;
				savedMediumItem.maxTime = maxTime;
				savedMediumItem.removedCursor = removedCursor;
				savedMediumItem.tilesCount = tilesCount;
				savedMediumItem.screen = screen;
				savedMediumItem.combos = combos;
				savedMediumItem.comboTime = comboTime;
				savedMediumItem.comboMultiplier = comboMultiplier;
				savedMediumItem.resultStep = resultStep;
				savedMediumItem.score = score;
				savedMediumItem.usedUndo = usedUndo;
				savedMediumItem.medal = medal;
				savedMediumItem.showedMatches = showedMatches;
				savedMediumItem.showedUsedUndo = showedUsedUndo;
				savedMediumItem.showedTime = showedTime;
				savedMediumItem.showedTotalScore = showedTotalScore;
				savedMediumItem.showedMedal = showedMedal;
				savedMediumItem.tiles = new byte[tilesCount];
				savedMediumItem.removed = new int[tilesCount];
				savedMediumItem.showed = new byte[tilesCount];
				savedMediumItem.markedTiles = new int[2];
				savedMediumItem.markedTilesType = new byte[2];
				savedMediumItem.hints = new int[2];
				for (i = 0; i < tilesCount; i++) {
					savedMediumItem.tiles[i] = tiles[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedMediumItem.removed[i] = removed[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedMediumItem.showed[i] = showed[i];
				}
				for (i = 0; i < 2; i++) {
					savedMediumItem.markedTiles[i] = markedTiles[i];
				}
				for (i = 0; i < 2; i++) {
					savedMediumItem.markedTilesType[i] = markedTilesType[i];
				}
				for (i = 0; i < 2; i++) {
					savedMediumItem.hints[i] = hints[i];
				}
				savedMediumItem.isOutOfMoves = isOutOfMoves;
				savedMediumItem.isNoSolution = isNoSolution;
				savedMediumItem.isHint = isHint;
				savedMediumItem.isDialog = isDialog;
				savedMediumItem.isFinished = isFinished;
				savedMediumItem.bNewRecord = bNewRecord;
				savedMediumItem.bNewRecordFlag = bNewRecordFlag;
				RMSObjects.createRMSConnect(2);
				if (!RMSObjects.rmsConnects[2].isExist()) {
					RMSObjects.rmsConnects[2].create();
				}
				RMSObjects.savedMedium.saveGame(savedMediumItem);
				RMSObjects.rmsConnects[2].save();
				RMSObjects.freeRMSConnect(2);
				break;
			case 2:
				SavedItem savedHardItem = new SavedItem();
				savedHardItem.level = level;
				savedHardItem.matches = matches;
				savedHardItem.points = points;
				savedHardItem.playedTime = playedTime;
				savedHardItem.maxTime = maxTime;
				savedHardItem.removedCursor = removedCursor;
				savedHardItem.tilesCount = tilesCount;
				savedHardItem.screen = screen;
				savedHardItem.combos = combos;
				savedHardItem.comboTime = comboTime;
				savedHardItem.comboMultiplier = comboMultiplier;
				savedHardItem.resultStep = resultStep;
				savedHardItem.score = score;
				savedHardItem.usedUndo = usedUndo;
				savedHardItem.medal = medal;
				savedHardItem.showedMatches = showedMatches;
				savedHardItem.showedUsedUndo = showedUsedUndo;
				savedHardItem.showedTime = showedTime;
				savedHardItem.showedTotalScore = showedTotalScore;
				savedHardItem.showedMedal = showedMedal;
				savedHardItem.tiles = new byte[tilesCount];
				savedHardItem.removed = new int[tilesCount];
				savedHardItem.showed = new byte[tilesCount];
				savedHardItem.markedTiles = new int[2];
				savedHardItem.markedTilesType = new byte[2];
				savedHardItem.hints = new int[2];
				for (i = 0; i < tilesCount; i++) {
					savedHardItem.tiles[i] = tiles[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedHardItem.removed[i] = removed[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedHardItem.showed[i] = showed[i];
				}
				for (i = 0; i < 2; i++) {
					savedHardItem.markedTiles[i] = markedTiles[i];
				}
				for (i = 0; i < 2; i++) {
					savedHardItem.markedTilesType[i] = markedTilesType[i];
				}
				for (i = 0; i < 2; i++) {
					savedHardItem.hints[i] = hints[i];
				}
				savedHardItem.isOutOfMoves = isOutOfMoves;
				savedHardItem.isNoSolution = isNoSolution;
				savedHardItem.isHint = isHint;
				savedHardItem.isDialog = isDialog;
				savedHardItem.isFinished = isFinished;
				savedHardItem.bNewRecord = bNewRecord;
				savedHardItem.bNewRecordFlag = bNewRecordFlag;
				RMSObjects.createRMSConnect(3);
				if (!RMSObjects.rmsConnects[3].isExist()) {
					RMSObjects.rmsConnects[3].create();
				}
				RMSObjects.savedHard.saveGame(savedHardItem);
				RMSObjects.rmsConnects[3].save();
				RMSObjects.freeRMSConnect(3);
				break;
			case 3:
				// The tutorial record keeps its own progress fields. It leaves out level, points,
				// maxTime, score, undo, medal and the result display state.
				SavedTutorialItem savedTutorialItem = new SavedTutorialItem();
				savedTutorialItem.tutorialLayer = tutorialLayer;
				savedTutorialItem.tutorialDialog = tutorialDialog;
				savedTutorialItem.tutorialCounter = tutorialCounter;
				savedTutorialItem.matches = matches;
				savedTutorialItem.playedTime = playedTime;
				savedTutorialItem.removedCursor = removedCursor;
				savedTutorialItem.tilesCount = tilesCount;
				savedTutorialItem.screen = screen;
				savedTutorialItem.combos = combos;
				savedTutorialItem.comboTime = comboTime;
				savedTutorialItem.comboMultiplier = comboMultiplier;
				savedTutorialItem.tiles = new byte[tilesCount];
				savedTutorialItem.removed = new int[tilesCount];
				savedTutorialItem.showed = new byte[tilesCount];
				savedTutorialItem.markedTiles = new int[2];
				savedTutorialItem.markedTilesType = new byte[2];
				savedTutorialItem.hints = new int[2];
				for (i = 0; i < tilesCount; i++) {
					savedTutorialItem.tiles[i] = tiles[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedTutorialItem.removed[i] = removed[i];
				}
				for (i = 0; i < tilesCount; i++) {
					savedTutorialItem.showed[i] = showed[i];
				}
				for (i = 0; i < 2; i++) {
					savedTutorialItem.markedTiles[i] = markedTiles[i];
				}
				for (i = 0; i < 2; i++) {
					savedTutorialItem.markedTilesType[i] = markedTilesType[i];
				}
				for (i = 0; i < 2; i++) {
					savedTutorialItem.hints[i] = hints[i];
				}
				savedTutorialItem.isHint = isHint;
				savedTutorialItem.isDialog = isDialog;
				savedTutorialItem.isFinished = isFinished;
				RMSObjects.createRMSConnect(4);
				if (!RMSObjects.rmsConnects[4].isExist()) {
					RMSObjects.rmsConnects[4].create();
				}
				RMSObjects.savedTutorial.saveTutorial(savedTutorialItem);
				RMSObjects.rmsConnects[4].save();
				RMSObjects.freeRMSConnect(4);
				break;
			default:
				break;
		}
		System.out.println("GAME SAVED");
		loadingCounter--;
	}

	/**
	 * Uses the same mode-to-slot mapping as saveGame. Other modes delete nothing.
	 */
	public void deleteSavedGame() {
		loadingCounter++;
		switch (gameMode) {
			case 0:
				RMSObjects.createRMSConnect(1);
				RMSObjects.rmsConnects[1].delete();
				RMSObjects.freeRMSConnect(1);
				break;
			case 1:
				RMSObjects.createRMSConnect(2);
				RMSObjects.rmsConnects[2].delete();
				RMSObjects.freeRMSConnect(2);
				break;
			case 2:
				RMSObjects.createRMSConnect(3);
				RMSObjects.rmsConnects[3].delete();
				RMSObjects.freeRMSConnect(3);
				break;
			case 3:
				RMSObjects.createRMSConnect(4);
				RMSObjects.rmsConnects[4].delete();
				RMSObjects.freeRMSConnect(4);
				break;
			default:
				break;
		}
		System.out.println("SAVED GAME DELETED");
		loadingCounter--;
	}

	/**
	 * Lays out the result rows top to bottom, centred on iDialogCenterY. For example, with a font
	 * height of 20, medals 40 high and a large screen, the total is 120 + 5 + 40 = 165, so the
	 * first row starts 82 above the centre.
	 */
	public void calculateTexts() {
		int iShiftY = 0;
		// Small screens tighten the block by half a font line, taken from the spacing around the
		// total and the medal.
		if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
			iShiftY = fontMainWhite.getHeight() >> 1;
		}
		int iTotalHeight = fontMainWhite.getHeight() * 6 + (fontMainWhite.getHeight() >> 2) + sprMedals.getHeight() - iShiftY;
		int iY = iDialogCenterY - (iTotalHeight >> 1);
		resultMatchesY = iY;
		iY += fontMainWhite.getHeight();
		resultUsedUndoY = iY;
		iY += fontMainWhite.getHeight();
		resultTimeY = iY;
		iY += fontMainWhite.getHeight();
		// Centres the divider image a quarter line below the bottom of the time row.
		resultTextBrakeY = iY + (fontMainWhite.getHeight() >> 2) - (imgTextBrake.getHeight() >> 1);
		iY += fontMainWhite.getHeight() >> 1;
		resultTotalScoreY = iY;
		iY += fontMainWhite.getHeight() + (fontMainWhite.getHeight() >> 1) - (iShiftY >> 1);
		resultMedalY = iY;
		iY += sprMedals.getHeight() + (fontMainWhite.getHeight() >> 2) - (iShiftY >> 1);
		resultRecordY = iY;

		// Hard mode skips the used-undo steps in nextResultStep. Matches move down and time moves
		// up by half a line each to close the gap.
		if (gameMode == 2) {
			resultMatchesY += fontMainWhite.getHeight() >> 1;
			resultTimeY -= fontMainWhite.getHeight() >> 1;
		}

		// Tall screens push the three count rows down by a quarter or an eighth of a line. This
		// shift is applied after the hard-mode adjustment.
		if (MainCanvas.HEIGHT >= 1920) {
			resultMatchesY += fontMainWhite.getHeight() >> 2;
			resultUsedUndoY += fontMainWhite.getHeight() >> 2;
			resultTimeY += fontMainWhite.getHeight() >> 2;
		} else if (MainCanvas.HEIGHT >= 1366) {
			resultMatchesY += fontMainWhite.getHeight() >> 3;
			resultUsedUndoY += fontMainWhite.getHeight() >> 3;
			resultTimeY += fontMainWhite.getHeight() >> 3;
		}
	}

	/**
	 * Bests are stored only when beaten. The next level is unlocked whatever the medal, and the
	 * save slot is cleared before the menu opens on level + 1.
	 */
	public void resultEnd() {
		playSoundClick();
		if (score > bestScore) {
			saveScore();
		}
		if (medal > bestMedal) {
			saveMedal();
		}
		unlockNextLevel();
		deleteSavedGame();
		mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, 6, gameMode, level + 1));
		mainCanvas.repaint();
	}

	/**
	 * Steps run 0 to 8. Odd steps 1, 3 and 5 count matches, undos and time. Step 6 animates
	 * medals, step 7 is a new record and step 8 is finished.
	 */
	public void nextResultStep() {
		switch (resultStep) {
			case 0:
				score = points;
				showedMatches = 0;
				showedUsedUndo = 0;
				showedTime = 0;
				showedTotalScore = 0;
				// A negative bestMedal is shown as 0.
				showedMedal = bestMedal > 0 ? bestMedal : 0;
				bNewRecord = false;
				bNewRecordFlag = false;
				resultStep = 1;
				isTotalCounting = true;
				playSoundResultTotal(0);
				break;
			case 1:
				// hard mode skips the used undo steps
				if (gameMode != 2) {
					resultStep = 2;
					// Score before any undo deduction.
					showedTotalScore = score;
				} else {
					resultStep = 4;
					showedTotalScore = score;
				}
				break;
			case 2:
				resultStep = 3;
				isTotalCounting = true;
				playSoundResultTotal(1);
				break;
			case 3:
				resultStep = 4;
				// Each undo costs 200, floored at 0. For example, 1000 with 3 undos gives 400, and
				// with 6 undos gives 0.
				score -= usedUndo * 200;
				if (score < 0) {
					score = 0;
				}
				showedTotalScore = score;
				break;
			case 4:
				resultStep = 5;
				isTotalCounting = true;
				playSoundResultTotal(2);
				break;
			case 5:
				// The first threshold met wins, so timeGold <= timeSilver <= timeBronze is
				// expected. A time above timeBronze earns no medal.
				if (playedTime <= timeGold) {
					medal = 3;
				} else if (playedTime <= timeSilver) {
					medal = 2;
				} else if (playedTime <= timeBronze) {
					medal = 1;
				} else {
					medal = 0;
				}
				// A better medal counts as a new record in step 6 even when the score is not
				// higher.
				if (medal > bestMedal) {
					bNewRecordFlag = true;
					resultStep = 6;
					resultMedalCounter = 500;
					isTotalCounting = true;
				} else {
					if (score > bestScore) {
						playSoundFinish();
						resultStep = 7;
						bNewRecord = true;
						initParticlesNewRecord();
					} else {
						playSoundFinish();
						resultStep = 8;
						initParticlesFinish();
					}
				}
				break;
			case 6:
				if (bNewRecordFlag || score > bestScore) {
					playSoundFinish();
					resultStep = 7;
					bNewRecord = true;
					initParticlesNewRecord();
				} else {
					playSoundFinish();
					resultStep = 8;
					initParticlesFinish();
				}
				break;
			case 7:
				resultStep = 8;
				break;
			default:
				break;
		}
	}

	/**
	 * One input handler for the result sequence. If a count is running, it jumps to its final
	 * value without changing resultStep, so the following call advances the step. At step 8 it
	 * acts as pressing OK.
	 */
	public void next() {
		if (isTotalCounting) {
			isTotalCounting = false;
			switch (resultStep) {
				case 1:
					showedMatches = matches;
					playSoundResultCounting(0);
					break;
				case 3:
					showedUsedUndo = usedUndo;
					playSoundResultCounting(1);
					break;
				case 5:
					showedTime = playedTime;
					playSoundResultCounting(2);
					break;
				// Skipping the medal animation plays the sound and particles for the final medal
				// only.
				case 6:
					showedMedal = medal;
					switch (showedMedal) {
						case 1:
							playSoundResultMedal(0);
							break;
						case 2:
							playSoundResultMedal(1);
							break;
						case 3:
							playSoundResultMedal(2);
							break;
						default:
							break;
					}
					initParticlesMedal();
					break;
				default:
					break;
			}
		} else if (resultStep != 8) {
			nextResultStep();
		} else {
			activatePressedControl(0);
			bPressedOk = true;
		}
	}

	/**
	 * Called per frame while isTotalCounting is set. Each counter climbs in about ten equal steps
	 * and is clamped so the last step can't overshoot the real value.
	 */
	public void updateTotal(long lTick) {
		int step;
		switch (resultStep) {
			case 1:
				playSoundResultCounting(0);
				if (showedMatches < matches) {
					// For example, 72 matches gives steps of 7, so the 11th frame reaches 77 and
					// is clamped to 72. Fewer than 10 matches counts up by 1.
					step = matches / 10;
					if (step < 1) {
						step = 1;
					}
					showedMatches += step;
				}
				if (showedMatches >= matches) {
					showedMatches = matches;
					initNextResultStep();
					isTotalCounting = false;
				}
				break;
			case 3:
				playSoundResultCounting(1);
				if (showedUsedUndo < usedUndo) {
					step = usedUndo / 10;
					if (step < 1) {
						step = 1;
					}
					showedUsedUndo += step;
				}
				if (showedUsedUndo >= usedUndo) {
					showedUsedUndo = usedUndo;
					initNextResultStep();
					isTotalCounting = false;
				}
				break;
			case 5:
				playSoundResultCounting(2);
				if (showedTime < playedTime) {
					step = playedTime / 10;
					// The floor of 1000 keeps short times from creeping. For example, 45000 gives
					// steps of 4500 and ends in 10 frames, while 3000 gives steps of 1000 and ends
					// in 3.
					if (step < 1000) {
						step = 1000;
					}
					showedTime += step;
				}
				if (showedTime >= playedTime) {
					showedTime = playedTime;
					initNextResultStep();
					isTotalCounting = false;
				}
				break;
			// Medals are revealed one at a time, one each time 500 of lTick has passed. The count
			// starts from bestMedal, set in step 0, so only medals above the previous best are
			// animated.
			case 6:
				if (showedMedal < medal) {
					if (resultMedalCounter > 0) {
						resultMedalCounter -= lTick;
						if (resultMedalCounter <= 0) {
							showedMedal++;
							switch (showedMedal) {
								case 1:
									playSoundResultMedal(0);
									break;
								case 2:
									playSoundResultMedal(1);
									break;
								case 3:
									playSoundResultMedal(2);
									break;
								default:
									break;
							}
							initParticlesMedal();
							if (showedMedal < medal) {
								resultMedalCounter = 500;
							} else {
								showedMedal = medal;
								initNextResultStep();
								isTotalCounting = false;
							}
						}
					}
				} else {
					showedMedal = medal;
					initNextResultStep();
					isTotalCounting = false;
				}
				break;
			default:
				break;
		}
	}
}
