package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

	private int screen;

	MainCanvas mainCanvas;

	private int tilesCount;
	private int particlesSpeed;
	private int dealingSpeed;

	private byte[] tiles;

	private int[] removed;

	Sprite sprStones;
	Sprite sprStonesZoom;

	private Rectangle rectGameArea;
	private Rectangle rectDialog;
	int iDialogMaxWidth;
	int iDialogMaxHeight;

	String strTime;
	String strTotalScore;
	String strRecord;
	String strNewRecord;

	boolean isHint;
	boolean isDealing;
	boolean isFinished;
	boolean isDialog;
	boolean isCombo;

	int tilesCountX;
	int tilesCountY;
	int tileWidth;
	int tileHeight;

	// rectangle of whole tiles area - used for zoom
	private Rectangle rectTilesArea;
	private Rectangle rectTilesNew;

	private byte[] posX;
	private byte[] posY;

	private byte[] showed;
	private byte[] stones;
	private byte[] active;
	private int[] showedPosX;
	private int[] showedPosY;
	private int[] pomPosX;
	private int[] pomPosY;
	private int[] pomShowed;
	private int[] tilesOrder;

	private int[] markedTiles;
	private byte[] markedTilesType;
	private int[] hints;

	int tilesNewX;
	int tilesNewY;

	String strCombo;
	String strMatches;
	String strUsedUndo;

	private static PreparedText preparedTextTutorial;
	private Rectangle rectTextTutorial;

	private int score;
	private int maxUndo;
	private int maxTime;
	private int timeBronze;
	private int timeSilver;
	private int timeGold;

	boolean bShadowTiles;

	private int shadowTileLeftRight;
	private int shadowTileUp;
	private int shadowTileDown;
	private int shiftLayerY;

	private int basicShadowTileLeftRight;
	private int basicShadowTileUp;
	private int basicShadowTileDown;
	private int basicShiftLayerY;

	private long previousTime;
	private int autohintingTime;

	private int comboMultiplier;
	private int finishCounter;

	public int tutorialLayer;
	public int tutorialDialog;
	public int tutorialCounter;
	public int tutorialDelayCounter;

	boolean isNextTutorial;

	private int gameMode;

	GFont fontMainWhiteSmall;

	public boolean zoom() {
		boolean isOk = true;

		// Rezoom when the tiles overflow the game area in either direction, or are more than half
		// a tile smaller in both directions.
		if (rectTilesArea.width > rectGameArea.width || rectTilesArea.height > rectGameArea.height  ||
			(rectTilesArea.width < rectGameArea.width - (tileWidth >> 1)  &&  rectTilesArea.height < rectGameArea.height - (tileHeight >> 1))) {
			if (setTilesArea(true) && setTileSize()) {
				setTilesAreaNew(true);
				setShowedPos(true);
				initTilesAreas();
				// Returns false after a rezoom and true when nothing changed.
				isOk = false;
			}
		}

		return isOk;
	}

	public boolean scroll() {
		boolean isOk = true;

		// Within 2 px of the game-area centre on both axes, snap exactly onto the centre.
		if (Math.abs(rectGameArea.getCenterX() - rectTilesNew.getCenterX()) <= 2 &&
			Math.abs(rectGameArea.getCenterY() - rectTilesNew.getCenterY()) <= 2) {

			if (rectTilesNew.getCenterX() - rectGameArea.getCenterX() != 0) {
				rectTilesNew.x -= (rectTilesNew.getCenterX() - rectGameArea.getCenterX());
			}
			if (rectTilesNew.getCenterY() - rectGameArea.getCenterY() != 0) {
				rectTilesNew.y -= (rectTilesNew.getCenterY() - rectGameArea.getCenterY());
			}
		} else if (Math.abs(rectGameArea.getCenterX() - rectTilesNew.getCenterX()) > 1 ||
				   Math.abs(rectGameArea.getCenterY() - rectTilesNew.getCenterY()) > 1) {
			// Otherwise step toward the centre with ddaAutofocus, but not while dealing; false
			// means it is still moving.
			if (!isDealing) {
				ddaAutofocus();

				setShowedPos(true);
				initTilesAreas();

				isOk = false;
			}
		}

		return isOk;
	}

	public void setTilesCounts() {
		// minX and minY start at tilesCount, so they are only valid starting minima while
		// positions stay below tilesCount.
		int minX = tilesCount;
		int maxX = 0;
		int minY = tilesCount;
		int maxY = 0;
		for (int i = 0; i < tilesCount; i++) {
			// -128 marks a tile that is no longer shown, so it does not count toward the bounds.
			if (showed[i] != -128) {
				if (minX > posX[i]) {
					minX = posX[i];
				}
				if (maxX < posX[i]) {
					maxX = posX[i];
				}

				if (minY > posY[i]) {
					minY = posY[i];
				}
				if (maxY < posY[i]) {
					maxY = posY[i];
				}
			}
		}
		// The span gets +2 to leave a border, e.g. posX 3..14 gives 14 - 3 + 2 = 13.
		tilesCountX = maxX - minX + 2;//okraje zvacsuju
		tilesCountY = maxY - minY + 2;//
		// tilesNewX/Y keep the real span; only tilesCountX/Y are raised to at least 10.
		tilesNewX = tilesCountX;
		tilesNewY = tilesCountY;
		if (tilesCountX < 10) {
			tilesCountX = 10;
		}
		if (tilesCountY < 10) {
			tilesCountY = 10;
		}
	}

	public void initTimes() {
		// Time is in ms: 144 tiles give 432000, plus 6000 in mode 0, so 438000.
		maxTime = tilesCount * 1000 * 3;// 3 seconds per tile
		switch (gameMode) {
			case 0:
				maxTime += 6000;
				break;
			case 1:
				maxTime += 3000;
				break;
		}

		// Bronze is the full limit, silver two thirds and gold one third of it.
		timeBronze = maxTime;
		timeSilver = maxTime * 2 / 3;
		timeGold = maxTime / 3;

		initTimebar();
		initPreviousTime();

		// One undo per 16 tiles, kept in 3..9, e.g. 144 tiles give 9; mode 0 then adds 2 and mode
		// 2 allows none.
		maxUndo = tilesCount / 16;
		if (maxUndo < 3) {
			maxUndo = 3;
		} else if (maxUndo > 9) {
			maxUndo = 9;
		}

		bShadowTiles = true;

		switch (gameMode) {
			case 0:
				maxUndo += 2;
				break;
			case 2:
				maxUndo = 0;
				bShadowTiles = false;
				break;
		}
	}

	public void initTexts() {
		strCombo = Resources.resTexts[0].getHashedString(127);

		strMatches = Resources.resTexts[0].getHashedString(39);
		strUsedUndo = Resources.resTexts[0].getHashedString(40);
		strTime = Resources.resTexts[0].getHashedString(41);
		strTotalScore = Resources.resTexts[0].getHashedString(42);
		strRecord = Resources.resTexts[0].getHashedString(44);
		strNewRecord = Resources.resTexts[0].getHashedString(43);
	}

	public void initArrays() {
		//initialize new game arrays
		tiles = new byte[tilesCount];
		showed = new byte[tilesCount];
		removed = new int[tilesCount];
		stones = new byte[tilesCount];
		active = new byte[tilesCount];
		showedPosX = new int[tilesCount];
		showedPosY = new int[tilesCount];
		pomPosX = new int[tilesCount];
		pomPosY = new int[tilesCount];
		pomShowed = new int[tilesCount];
		tilesOrder = new int[tilesCount];

		// Two entries hold the pair of tiles being matched.
		markedTiles = new int[2];
		markedTilesType = new byte[2];
		hints = new int[2];

		for (int i = 0; i < tilesCount; i++) {
			// -128 is the empty marker in every array; showed starts at 1 so all tiles are
			// visible.
			tiles[i] = -128;
			showed[i] = 1;
			removed[i] = -128;
			stones[i] = -128;
			active[i] = -128;
			showedPosX[i] = -128;
			showedPosY[i] = -128;
			pomPosX[i] = -128;
			pomPosY[i] = -128;
			pomShowed[i] = -128;
			tilesOrder[i] = -128;
		}
		for (int i = 0; i < 2; i++) {
			markedTiles[i] = -128;
			markedTilesType[i] = -128;
			hints[i] = -128;
		}

	}

	public void initArrays2() {
		//initialize arrays not restored from a saved game
		stones = new byte[tilesCount];
		active = new byte[tilesCount];
		showedPosX = new int[tilesCount];
		showedPosY = new int[tilesCount];
		pomPosX = new int[tilesCount];
		pomPosY = new int[tilesCount];
		pomShowed = new int[tilesCount];
		tilesOrder = new int[tilesCount];

		for (int i = 0; i < tilesCount; i++) {
			stones[i] = -128;
			active[i] = -128;
			showedPosX[i] = -128;
			showedPosY[i] = -128;
			pomPosX[i] = -128;
			pomPosY[i] = -128;
			pomShowed[i] = -128;
			tilesOrder[i] = -128;
		}
	}

	public void initSpeeds() {
		// Taller screens deal faster.
		if (MainCanvas.HEIGHT >= 1920) {
			dealingSpeed = 8;
		} else if (MainCanvas.HEIGHT >= 1440) {
			dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1366) {
			dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1280) {
			dealingSpeed = 7;
		} else if (MainCanvas.HEIGHT >= 1024) {
			dealingSpeed = 6;
		} else if (MainCanvas.HEIGHT >= 800) {
			dealingSpeed = 6;
		} else if (MainCanvas.HEIGHT >= 640) {
			dealingSpeed = 5;
		} else if (MainCanvas.HEIGHT >= 480) {
			dealingSpeed = 5;
		} else {
			dealingSpeed = 4;
		}

		// e.g. a width of 480 gives a particle speed of 80.
		particlesSpeed = MainCanvas.WIDTH / 6;
	}

	public void calculateSavedGame() {
		// Arrays must exist before the layout steps below fill them.
		initArrays2();

		loadBestScore();

		// Tile size is set here, so this must come before controls and positions.
		calculateShiftLayer();

		calculateControls();

		calculateMinMaxPos();
		calculateMaxLayer();
		calculateShowedPos();

		// Mode 3 is the tutorial: restore its dialog and stone state for the saved stage.
		if (gameMode == 3) {
			calculateTextTutorial();
			if (isDialog) {
				openDialog();
			}

			showAllStones();

			setStones();

			if (tutorialLayer == 0 && tutorialDialog == 0) {
				//1. tutorial
				setInactiveStones();
				initTutorial();
			} else if (tutorialLayer == 1) {
				if (tutorialDialog == 0) {
					setInactiveStones();
				}
				if (tutorialDialog == 3) {
					initPreviousTime();
				}
			}

			inactiveLowerLayers();
		} else {
			// Outside the tutorial no dialog survives a restore.
			isDialog = false;
		}

		// A multiplier above 1 means a combo was running when the game was saved.
		if (comboMultiplier > 1) {
			isCombo = true;
		}
		initInfo();
		updateInfo();
		initHints();

		// A game that was already finished goes straight to its completion handling.
		if (isFinished) {
			gameCompletedAfterPause();
		}

		initDealing();
	}

	public void calculateNewGame() {
		screen = 0;

		initArrays();
		
		loadBestScore();
		
		calculateShiftLayer();

		calculateControls();

		calculateMinMaxPos();
		calculateMaxLayer();
		calculateShowedPos();

		initGame(true);

		if (gameMode == 3) {
			// A new tutorial always restarts from its first stage with no score.
			score = 0;
			tutorialLayer = 0;
			tutorialDialog = 0;

			calculateTextTutorial();

			setInactiveStones();
			initTutorial();
			openDialog();

			inactiveLowerLayers();
		} else {
			isDialog = false;
		}

		initMarkedTiles();

		resetCombos();

		initInfo();
		updateInfo();

		initDealing();
	}

	public void calculateShiftLayer() {
		// The sprite height picks the shadow sizes and the per-layer vertical offset; unknown
		// heights use the values for 90.
		switch (sprStones.getHeight()) {
			case 34:
				shadowTileLeftRight = 0;
				shadowTileUp = 0;
				shadowTileDown = 0;
				shiftLayerY = 3;
				break;
			case 46:
				shadowTileLeftRight = 0;
				shadowTileUp = 0;
				shadowTileDown = 0;
				shiftLayerY = 4;
				break;
			case 52:
				shadowTileLeftRight = 0;
				shadowTileUp = 0;
				shadowTileDown = 1;
				shiftLayerY = 5;
				break;
			case 70:
				shadowTileLeftRight = 1;
				shadowTileUp = 0;
				shadowTileDown = 1;
				shiftLayerY = 6;
				break;
			case 80:
				shadowTileLeftRight = 0;
				shadowTileUp = 0;
				shadowTileDown = 1;
				shiftLayerY = 7;
				break;
			case 90:
				shadowTileLeftRight = 0;
				shadowTileUp = 1;
				shadowTileDown = 1;
				shiftLayerY = 8;
				break;
			case 108:
				shadowTileLeftRight = 1;
				shadowTileUp = 1;
				shadowTileDown = 1;
				shiftLayerY = 10;
				break;
			case 120:
				shadowTileLeftRight = 1;
				shadowTileUp = 1;
				shadowTileDown = 2;
				shiftLayerY = 11;
				break;
			case 163:
				shadowTileLeftRight = 1;
				shadowTileUp = 1;
				shadowTileDown = 2;
				shiftLayerY = 14;
				break;
			default:
				shadowTileLeftRight = 0;
				shadowTileUp = 1;
				shadowTileDown = 1;
				shiftLayerY = 8;
				break;
		}

		// The base values are kept so zoom can rescale them from the unzoomed sprite.
		basicShadowTileLeftRight = shadowTileLeftRight;
		basicShadowTileUp = shadowTileUp;
		basicShadowTileDown = shadowTileDown;
		basicShiftLayerY = shiftLayerY;

		if (Settings.bAutofocus) {
			updateShiftLayerZoom();
		} else {
			tileWidth = sprStones.getWidth() - (shadowTileLeftRight << 1);
			// e.g. height 70 gives 70 - 6 - 0 - 1 = 63.
			tileHeight = sprStones.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
		}
	}

	public void updateShiftLayerZoom() {
		// scale factors of the zoomed sprite, in thousandths
		int pomX = sprStonesZoom.getWidth() * 1000 / sprStones.getWidth();
		int pomY = sprStonesZoom.getHeight() * 1000 / sprStones.getHeight();

		shadowTileLeftRight = basicShadowTileLeftRight * pomX / 1000;
		shadowTileUp = basicShadowTileUp * pomY / 1000;
		shadowTileDown = basicShadowTileDown * pomY / 1000;
		shiftLayerY = basicShiftLayerY * pomY / 1000;

		if (shadowTileLeftRight < 0) {shadowTileLeftRight = 0;}
		if (shadowTileUp < 0) {shadowTileUp = 0;}
		if (shadowTileDown < 0) {shadowTileDown = 0;}
		// The layer shift stays at least 1 so stacked layers still get an offset.
		if (shiftLayerY < 1) {shiftLayerY = 1;}

		tileWidth = sprStonesZoom.getWidth() - (shadowTileLeftRight << 1);
		tileHeight = sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
	}

	public void calculateTextTutorial() {
		int maxBlockWidth = iDialogMaxWidth;
		int maxBlockHeight = iDialogMaxHeight;

		// The text block is centred on the dialog.
		int textOffsetX = rectDialog.getCenterX() - (maxBlockWidth >> 1);
		int textOffsetY = rectDialog.getCenterY() - (maxBlockHeight >> 1);
		rectTextTutorial = new Rectangle(textOffsetX, textOffsetY, maxBlockWidth, maxBlockHeight);

		preparedTextTutorial = new PreparedText(fontMainWhiteSmall);
		updateTextTutorial();
	}

	public void updateTextTutorial() {
		// Stages with no text of their own show a single space.
		String text = " ";
		//update text
		switch (tutorialLayer) {
			case 0:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[0].getHashedString(86); break;
					case 1: text = Resources.resTexts[0].getHashedString(87); break;
					case 2: text = Resources.resTexts[0].getHashedString(88); break;
					case 3: text = Resources.resTexts[0].getHashedString(90); break;
					case 5: text = Resources.resTexts[0].getHashedString(91); break;
				}
				break;
			case 1:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[0].getHashedString(92); break;
					case 1: text = Resources.resTexts[0].getHashedString(93); break;
					case 2: text = Resources.resTexts[0].getHashedString(94); break;
					case 4:
						// This stage picks one of two texts at random on every call.
						if (RandomNum.getRandomUInt(2) == 0) {
							text = Resources.resTexts[0].getHashedString(95);
						} else {
							text = Resources.resTexts[0].getHashedString(96);
						}
						break;
				}
				break;
			case 2:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[0].getHashedString(97); break;
				}
				break;
			case 3:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[0].getHashedString(98); break;
					case 2: text = Resources.resTexts[0].getHashedString(100); break;
					case 4: text = Resources.resTexts[0].getHashedString(101); break;
				}
				break;
			case 4:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[0].getHashedString(102); break;
					case 2: text = Resources.resTexts[0].getHashedString(103); break;
				}
				break;
		}

		// Wrapping leaves 1/64 of the dialog width spare.
		preparedTextTutorial.prepareText(text, iDialogMaxWidth - (iDialogMaxWidth >> 6));
	}

	public void updateTutorialMain(long lTick) {
		// The delay counts down once per call, while tutorialCounter counts down by lTick.
		if (tutorialDelayCounter > 0) {
			updateTutorialDelay();
		} else {
			switch (tutorialLayer) {
				case 0:
					switch (tutorialDialog) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 5:
							updateTutorial(lTick);
							break;
					}
					break;
				case 1:
					switch (tutorialDialog) {
						case 0:
						case 1:
						case 2:
						case 4:
							updateTutorial(lTick);
							break;
						case 3:
							// In this stage the game timer runs.
							updateTime();
							break;
					}
					break;
				case 2:
					switch (tutorialDialog) {
						case 0:
							updateTutorial(lTick);
							break;
					}
					break;
				case 3:
					switch (tutorialDialog) {
						case 0:
						case 4:
							updateTutorial(lTick);
							break;
						case 3:
							updateTutorialUndo();
							break;
					}
					break;
				case 4:
					switch (tutorialDialog) {
						case 0:
							updateTutorial(lTick);
							break;
						case 2:
							if (isFinished) {
								updateFinishTutorial(lTick);
							}
							break;
					}
					break;
			}
		}
	}

	public void initTutorial() {
		// Each stage advances on its own once this runs out, counted down by lTick.
		tutorialCounter = 12000;
	}

	public void initNextTutorial() {
		// nextTutorial runs after 8 more calls.
		tutorialDelayCounter = 8;
	}

	public void updateTutorial(long lTick) {
		if (tutorialDelayCounter > 0) {
			//do nothing
		} else if (tutorialCounter > 0) {
			tutorialCounter -= lTick;
		} else {
			nextTutorial();
		}
	}

	public void updateTutorialDelay() {
		if (tutorialDelayCounter > 0) {
			tutorialDelayCounter--;

			if (tutorialDelayCounter <= 0) {
				nextTutorial();
			}
		}
	}

	public void nextTutorial() {
		// Set only while the stage changes and cleared at the end.
		isNextTutorial = true;

		switch (tutorialLayer) {
			case 0:
				switch (tutorialDialog) {
					case 0:
						// Zeroed so this stage's own countdown cannot fire again.
						tutorialCounter = 0;

						setStones();
						tutorialDialog++;
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 1:
					case 2:
						tutorialDialog++;
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 3:
					case 5:
						closeDialog();
						tutorialDialog++;
						break;
					// Stage 4 is not reached from a counter here; it advances only when
					// nextTutorial is called again.
					case 4:
						tutorialDialog++;
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 6:
						tutorialDialog = 0;
						tutorialLayer = 1;

						setInactiveStones();
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
				}
				break;
			case 1:
				switch (tutorialDialog) {
					case 0:
					case 1:
						tutorialDialog++;

						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 2:
						closeDialog();
						tutorialDialog++;

						setStones();
						resetCombos();
						// The timed stage starts counting from now.
						initPreviousTime();
						break;
					case 3:
						tutorialDialog++;

						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 4:
						resetCombos();
						tutorialDialog = 0;
						tutorialLayer = 2;

						setStones();
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
				}
				break;
			case 2:
				switch (tutorialDialog) {
					case 0:
						closeDialog();
						tutorialDialog++;
						break;
					case 1:
						tutorialDialog = 0;
						tutorialLayer = 3;

						setStones();
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
				}
				break;
			case 3:
				switch (tutorialDialog) {
					case 0:
					case 2:
					case 4:
						closeDialog();
						tutorialDialog++;
						break;
					case 1:
					case 3:
						tutorialDialog++;
						initTutorial();
						updateTextTutorial();
						openDialog();
						break;
					case 5:
						tutorialDialog = 0;
						tutorialLayer = 4;

						// No initTutorial here, so tutorialCounter keeps its previous value.
						setStones();

						updateTextTutorial();
						openDialog();
						break;
				}
				break;
			case 4:
				switch (tutorialDialog) {
					case 0:
						closeDialog();
						tutorialDialog++;
						break;
					case 1:
						tutorialDialog++;

						initFinish();
						updateTextTutorial();
						initParticlesTutorial();

						openDialog();
						break;
					case 2:
						// Cuts the finish short to at most 100.
						if (finishCounter > 100) {
							finishCounter = 100;
						}
						break;
				}
				break;
		}

		isNextTutorial = false;
	}

	public void updateFinishTutorial(long lTick) {
		if (finishCounter > 0) {
			finishCounter -= lTick;
		} else {
			stopFinishTutorial();
		}
	}

	public void stopFinishTutorial() {
		// The finished tutorial is not kept for resuming; control returns to the menu.
		deleteSavedGame();
		mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, 1, 0, 0));
		mainCanvas.repaint();
	}

	public void initAutohinting() {
		// 15000 ms with no move before a hint appears.
		autohintingTime = 15000;
	}

	public void calculateAutohinting() {
		if (autohintingTime > 0) {
			// Counts down by the ms since previousTime.
			autohintingTime -= System.currentTimeMillis() - previousTime;
		} else if (findHints()) {
			playSoundHint();

			isHint = true;
		}
	}

}
