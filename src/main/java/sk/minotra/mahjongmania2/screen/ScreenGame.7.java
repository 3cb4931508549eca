package sk.minotra.mahjongmania2.screen;

import java.io.IOException;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.LevelTutorial;
import sk.minotra.mahjongmania2.LevelsReader;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Game screen. tiles, removed, showed, layers, posX, posY and active are parallel arrays indexed
 * by tile number, and -128 marks an empty or absent entry.
 */
public class ScreenGame implements IScreen
{
	private int screen;
	
	private int loadingCounter;
	
	private Rectangle rectDialog;
	private static PreparedText preparedTextInfo;
	private Rectangle rectTextInfo;
	private Rectangle[] rectControls;
	
	Sprite sprButtons;

	Sprite sprTilesZoom;
	Sprite sprStonesZoom;
	Sprite sprStonesSelectorZoom;

	private byte[] tiles;				// typ dlazdice
	private int[] removed;				// vektor dlazdic ktore su odstranene
	private int removedCursor;			// koncova pozicia vo vektore removed
	
	private byte[] showed;			// zobrazenie dlazdice, -128 ak nie je zobrazena
	private int[] markedTiles;			// vektor oznacenych dlazdic, max velkost je 2
	private byte[] markedTilesType;	// typ oznacenych dlazdic
	private int[] hints;				// dvojica dlazdic pre napovedu
	
	boolean bNewRecord;
	boolean bNewRecordFlag;
	boolean bNewStonesArrangement;	// ak je nastavena, nastavia sa nove kamene
	
	private int score;
	private int resultStep;
	private int comboTime;
	private int combos;
	private int comboMultiplier;
	
	private int showedMatches;
	private int showedUsedUndo;
	private int showedTime;
	private int showedTotalScore;
	private int showedMedal;
	
	private int usedUndo;
	private int medal;
	private int matches;			// vytvorene dvojice
	private int points;
	private int maxTime;
	private int playedTime;		// ako dlho sa hralo
	private byte[] active;
	
	public int tutorialLayer;
	public int tutorialDialog;
	public int tutorialCounter;
	

	boolean isCounting;
	boolean isRemoving;
	boolean isOutOfMoves;
	boolean isNoSolution;
	boolean isFinished;
	boolean isUpdating;
	boolean isDialog;
	boolean isHint;
	boolean isPause;
	
	private int gameMode;

	private int level;				// cislo levelu
	
	private byte[] layers;		// vrstvy dlazdic
	private byte[] posX;		// pozicia dlazdic x
	private byte[] posY;		// pozicia dlazdic y

	private int tilesCount;			// celkovy pocet dlazdic

	GFont fontMainWhite;

	int iDialogMaxHeight;
	int iDialogMaxWidth;
	


	// #end class fields--------------------------------------------------------


	public void shuffle()
	{			
		// Rearranges the values of the shown tiles so that matching pairs go to active tiles
		// first, then repeats until at least one move exists.
		loadingCounter++;

		activatePressedControl(1);
		
		// sound
		playSoundShuffle();
				
		// Marked tiles and hints hold tile indices whose values are about to change, so they are
		// cleared first.
		initMarkedTiles();
		initHints();
		
		resetCombos();
		
		// docasne polia pre shuffle
		int showedCursor = 0;
		int pairedCursor = 0;
		// Both temporary arrays are sized to tilesCount, so they fit even when every tile is
		// shown. -128 marks an empty slot.
		byte[] TILES_SHOWED = new byte[tilesCount];
		byte[] TILES_PAIRED = new byte[tilesCount];
		
		// init docasnych poli
		for(int i=0; i<tilesCount; i++)
		{
			TILES_SHOWED[i] = -128;
			TILES_PAIRED[i] = -128;
		}
		
		// update TILES_SHOWED a nastavenie tiles na -128
		for(int i=0; i<tilesCount; i++)
		{
			// Only shown tiles are rearranged. Removed tiles (showed == -128) keep their tiles
			// value and are skipped by both refill passes.
			if(showed[i] == -128)
				continue;
			
			TILES_SHOWED[showedCursor] = tiles[i];
			showedCursor++;
			// Clearing the value marks this position as one the refill loops must fill.
			tiles[i] = -128;
		}
	
		// update TILES_PAIRED
		for(int i=0; i<showedCursor; i++)
		{			
			if(TILES_SHOWED[i] == -128)
				continue;
			
			for(int j=0; j<showedCursor; j++)
			{
				if(TILES_SHOWED[j] == -128 || i == j)
					continue;
				
				// Types 0–4 pair only when the byte values are equal. Any two tiles of type 5 pair
				// with each other whatever their values, and likewise any two of type 6. The first
				// partner found for i is taken.
				if((getTilesType(i, TILES_SHOWED) == 0 && getTilesType(j, TILES_SHOWED) == 0 && TILES_SHOWED[i] == TILES_SHOWED[j])
						||
						(getTilesType(i, TILES_SHOWED) == 1 && getTilesType(j, TILES_SHOWED) == 1 && TILES_SHOWED[i] == TILES_SHOWED[j])
						||
						(getTilesType(i, TILES_SHOWED) == 2 && getTilesType(j, TILES_SHOWED) == 2 && TILES_SHOWED[i] == TILES_SHOWED[j])
						||
						(getTilesType(i, TILES_SHOWED) == 3 && getTilesType(j, TILES_SHOWED) == 3 && TILES_SHOWED[i] == TILES_SHOWED[j])
						||
						(getTilesType(i, TILES_SHOWED) == 4 && getTilesType(j, TILES_SHOWED) == 4 && TILES_SHOWED[i] == TILES_SHOWED[j])
						||
						(getTilesType(i, TILES_SHOWED) == 6 && getTilesType(j, TILES_SHOWED) == 6)
						||
						(getTilesType(i, TILES_SHOWED) == 5 && getTilesType(j, TILES_SHOWED) == 5)
					)
				{
					// The pair is stored side by side so that the refill loops give both values to
					// consecutive positions. Marking both as -128 stops either from being paired
					// again.
					TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
					TILES_PAIRED[pairedCursor+1] = TILES_SHOWED[j];
					pairedCursor += 2;
					
					TILES_SHOWED[i] = -128;
					TILES_SHOWED[j] = -128;
					
					break;
				}
			
			}
		}

		// update TILES_PAIRED
		for(int i=0; i<showedCursor; i++)
		{			
			// Values that found no partner go after all the pairs, so they land on the positions
			// filled last.
			if(TILES_SHOWED[i] != -128)
			{
				TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
				pairedCursor++;
				TILES_SHOWED[i] = -128;
			}
		}

		// update TILES
		int pomPairedCursor = 0;
		
		// Refill runs from the highest index down and fills active tiles first (active[i] !=
		// -128). Consecutive slots of TILES_PAIRED hold matching pairs, so the active tiles get
		// matching pairs before any other tile is filled.
		for(int i=tilesCount-1; i>=0; i--)
		{		
			if(showed[i] != -128 && tiles[i] == -128 && active[i] != -128)
			{
				tiles[i] = TILES_PAIRED[pomPairedCursor];
				TILES_PAIRED[pomPairedCursor] = -128;
				pomPairedCursor++;
			}
		}
		
		// Second pass fills the rest of the shown tiles (active[i] == -128) with what is left.
		// After both passes pomPairedCursor equals showedCursor, because every value taken out of
		// tiles is written back exactly once.
		for(int i=tilesCount-1; i>=0; i--)
		{		
			if(showed[i] != -128 && tiles[i] == -128 && active[i] == -128)
			{
				tiles[i] = TILES_PAIRED[pomPairedCursor];
				TILES_PAIRED[pomPairedCursor] = -128;
				pomPairedCursor++;
			}
		}
		
		calculateMaxLayer();
		setStones();
		
		// Reshuffles until existsMoves() is true. Each nested call raises and lowers
		// loadingCounter itself, so the count stays balanced.
		if(!existsMoves())
			shuffle();
		else
			noOutOfMoves();

		loadingCounter--;	
	}
	


	/**
	 * Restarts the current layout with a new dealing. bNewStonesArrangement must be set before
	 * initGame so that new stones are placed.
	 */
	public void restart()
	{
		loadingCounter++;
		
		activatePressedControl(0);

		// sound
		playSoundRestart();
	
		if(Settings.bAutofocus)
		{
			// With autofocus on, the zoom goes back to 1.0 before the layer shift and shown
			// positions are recomputed, so those are based on the unzoomed size.
			sprTilesZoom.setZoomRatio(1.0);
			sprStonesZoom.setZoomRatio(1.0);
			sprStonesSelectorZoom.setZoomRatio(1.0);
			
			calculateShiftLayer();
			calculateShowedPos();			
		}
		
		bNewStonesArrangement = true; // aby sa nastavili nove kamene

		initGame(true);
		
		isPause = false;

		closeDialog();
		initMarkedTiles();
		resetCombos();
		initInfo();
		updateInfo();
		
		prepareTiles();
		
		initDealing();
		
		if(Settings.bAutofocus)
			initAutofocus();

		// initAutofocus runs last, after prepareTiles and initDealing have set up the new board.
		loadingCounter--;		
	}
	


	/**
	 * Needs showed and removed to be already sized to tilesCount. Every tile becomes shown and the
	 * removed list is emptied.
	 */
	public void initGame(boolean bResetPlayedTime)
	{		
		isDialog = false;
		isOutOfMoves = false;
		isNoSolution = false;
		isCounting = false;
		isUpdating = false;
		isRemoving = false;
		isFinished = false;
				
		initHints();
		
		resetCombos();
		resetPoints(bResetPlayedTime);

		initMarkedTiles();
		
		//nastavenie premennych			
		for(int i=0; i<tilesCount; i++)
		{
			showed[i] = 1;
			removed[i] = -128; 
		}
		
		removedCursor = 0;
		
		calculateMaxLayer();
		
		// tutorial
		if(gameMode == 3)
			loadTutorialTiles();
		else
			setTiles();
	}
	

	public void initInfo()
	{
		// A new PreparedText is made for each call. It is static, so all ScreenGame instances
		// share it.
		preparedTextInfo = new PreparedText(fontMainWhite);
	}
	

	
	
	public void updateInfo()
	{
		// tutorial
		if(gameMode == 3)
		{
			updateTextTutorial();
		}
		else
		{
			// pripravovany text
			int x = (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1);
			// Centres the text box horizontally on the screen and vertically on the dialog. For
			// example, WIDTH 240 and iDialogMaxWidth 200 give x = 120 - 100 = 20.
			int y = rectDialog.getCenterY() - (iDialogMaxHeight >> 1);
			rectTextInfo = new Rectangle(x, y, iDialogMaxWidth, iDialogMaxHeight);	

			if(isFinished)
			{
				// Picks one of ten closing texts. Case 9, and any value outside 0–8, uses the
				// default text.
				int rand = RandomNum.getRandomUInt(10);
				
				switch(rand)
				{
					case 0:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(117), rectTextInfo.width);	
						break;
					case 1:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(118), rectTextInfo.width);	
						break;
					case 2:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(119), rectTextInfo.width);	
						break;
					case 3:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(120), rectTextInfo.width);	
						break;
					case 4:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(121), rectTextInfo.width);	
						break;
					case 5:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(122), rectTextInfo.width);	
						break;
					case 6:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(123), rectTextInfo.width);	
						break;
					case 7:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(124), rectTextInfo.width);	
						break;
					case 8:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(125), rectTextInfo.width);	
						break;
					default:
						preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(126), rectTextInfo.width);	
						break;
				}
			}
			else
			{
				// While the game is not finished, the text depends only on isNoSolution.
				if(!isNoSolution)
					preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(112), rectTextInfo.width);	
				else
					preparedTextInfo.prepareText(Resources.resTexts[0].getHashedString(114), rectTextInfo.width);
			}
		}
	}

	


	
	public void calculateControls()
	{
		// Three buttons along the bottom edge, with a left margin of one eighth of the button
		// width. For example, a button 48 wide gives a margin of 6. On a 240-wide screen the
		// middle button is at x = 96 and the right one at x = 240 - 48 - 6 = 186.
		int iControlsX = sprButtons.getWidth() >> 3;
		int iControlsY = MainCanvas.HEIGHT - sprButtons.getHeight();
		
		rectControls = new Rectangle[3];
		rectControls[0] = new Rectangle(iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight());
		rectControls[1] = new Rectangle((MainCanvas.WIDTH >> 1) - (sprButtons.getWidth() >> 1), iControlsY, sprButtons.getWidth(), sprButtons.getHeight());
		rectControls[2] = new Rectangle(MainCanvas.WIDTH - sprButtons.getWidth() - iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight());	
	}

	


	
	public void loadLevel()
	{
		// Reset first so that a failed readLevel leaves tilesCount at 0. In that case layers, posX
		// and posY keep their previous arrays.
		tilesCount = 0;
		
		// pre tutorial level
		if(gameMode == 3)
		{
			// The tutorial board is fixed: 26 tiles copied from LevelTutorial.
			tilesCount = 26;

			layers = new byte[tilesCount];
			posX = new byte[tilesCount];
			posY = new byte[tilesCount];
			
			for(int i=0; i<tilesCount; i++)
			{
				layers[i] = LevelTutorial.layers[i];
				posX[i] = LevelTutorial.posX[i];
				posY[i] = LevelTutorial.posY[i];
			}
			
			return;
		}

		// inak
		LevelsReader level = new LevelsReader();
		
		try
		{
			level.readLevel(gameMode, this.level);
			
			tilesCount = level.tilesCount;
			
			layers = new byte[tilesCount];
			posX = new byte[tilesCount];
			posY = new byte[tilesCount];
			
			for(int i=0; i<tilesCount; i++)
			{
				layers[i] = level.layers[i];
				posX[i] = level.posX[i];
				posY[i] = level.posY[i];
			}		
		} 
		catch (IOException e)
		{
			// The error is only printed. The caller is not told and sees tilesCount 0.
			e.printStackTrace();
		}
	}
	
	
	


	
	public boolean loadGame()
	{
		loadingCounter++;
		
		boolean isOK = false;
		
		// Game modes 0, 1 and 2 use RMS slots 1, 2 and 3, and the tutorial (mode 3) uses slot 4.
		// The store is created if it is missing, then loaded.
		switch(gameMode)
		{		
			case 0:
				
				SavedItem savedEasyItem = null;

				RMSObjects.createRMSConnect(1);
				
				if(!RMSObjects.rmsConnects[1].isExist())
					RMSObjects.rmsConnects[1].create();
				
				if (RMSObjects.rmsConnects[1].load())
					savedEasyItem = RMSObjects.savedEasy.getSavedGame();
				
				// The connection is freed before the saved fields are read. From here on only the
				// returned item is used.
				RMSObjects.freeRMSConnect(1);

				if(savedEasyItem != null)
				{
					level = savedEasyItem.level;
					
					matches = savedEasyItem.matches;
					points = savedEasyItem.points;
					playedTime = savedEasyItem.playedTime;
					maxTime = savedEasyItem.maxTime;

					removedCursor = savedEasyItem.removedCursor;
					// tilesCount must be restored before the arrays below are sized from it. The
					// arrays are reallocated here, and layers, posX, posY and active are not set
					// by this method.
					tilesCount = savedEasyItem.tilesCount;
					screen = savedEasyItem.screen;

					combos = savedEasyItem.combos;
					comboTime = savedEasyItem.comboTime;
					comboMultiplier = savedEasyItem.comboMultiplier;
										
					resultStep = savedEasyItem.resultStep;
					
					score = savedEasyItem.score;

					usedUndo = savedEasyItem.usedUndo;
					medal = savedEasyItem.medal;			

					showedMatches = savedEasyItem.showedMatches;
					showedUsedUndo = savedEasyItem.showedUsedUndo;
					showedTime = savedEasyItem.showedTime;
					showedTotalScore = savedEasyItem.showedTotalScore;
					showedMedal = savedEasyItem.showedMedal;
			

					tiles = new byte[tilesCount];
					removed = new int[tilesCount];
					showed = new byte[tilesCount];
					markedTiles = new int[2];
					markedTilesType = new byte[2];
					hints = new int[2];		
					
					for(int i=0; i<tilesCount; i++)
						tiles[i] = savedEasyItem.tiles[i];			
					for(int i=0; i<tilesCount; i++)
						removed[i] = savedEasyItem.removed[i];			
					for(int i=0; i<tilesCount; i++)
						showed[i] = savedEasyItem.showed[i];					
					for(int i=0; i<2; i++)
						markedTiles[i] = savedEasyItem.markedTiles[i];					
					for(int i=0; i<2; i++)
						markedTilesType[i] = savedEasyItem.markedTilesType[i];					
					for(int i=0; i<2; i++)
						hints[i] = savedEasyItem.hints[i];		
					
					isOutOfMoves = savedEasyItem.isOutOfMoves;
					isNoSolution = savedEasyItem.isNoSolution;
					isHint = savedEasyItem.isHint;
					isDialog = savedEasyItem.isDialog;
					isFinished = savedEasyItem.isFinished;
					
					bNewRecord = savedEasyItem.bNewRecord;
					bNewRecordFlag = savedEasyItem.bNewRecordFlag;
					
					isOK = true;
				}				
				break;
				
			case 1:
				
				SavedItem savedMediumItem = null;

				RMSObjects.createRMSConnect(2);
				
				if(!RMSObjects.rmsConnects[2].isExist())
					RMSObjects.rmsConnects[2].create();
				
				if (RMSObjects.rmsConnects[2].load())
					savedMediumItem = RMSObjects.savedMedium.getSavedGame();
				
				RMSObjects.freeRMSConnect(2);

				if(savedMediumItem != null)
				{					
					level = savedMediumItem.level;

					matches = savedMediumItem.matches;
					points = savedMediumItem.points;
					playedTime = savedMediumItem.playedTime;
					maxTime = savedMediumItem.maxTime;

					removedCursor = savedMediumItem.removedCursor;
					tilesCount = savedMediumItem.tilesCount;
					screen = savedMediumItem.screen;
					
					combos = savedMediumItem.combos;
					comboTime = savedMediumItem.comboTime;
					comboMultiplier = savedMediumItem.comboMultiplier;
										
					resultStep = savedMediumItem.resultStep;
					
					score = savedMediumItem.score;

					usedUndo = savedMediumItem.usedUndo;
					medal = savedMediumItem.medal;			

					showedMatches = savedMediumItem.showedMatches;
					showedUsedUndo = savedMediumItem.showedUsedUndo;
					showedTime = savedMediumItem.showedTime;
					showedTotalScore = savedMediumItem.showedTotalScore;
					showedMedal = savedMediumItem.showedMedal;
			

					tiles = new byte[tilesCount];
					removed = new int[tilesCount];
					showed = new byte[tilesCount];
					markedTiles = new int[2];
					markedTilesType = new byte[2];
					hints = new int[2];		
					
					for(int i=0; i<tilesCount; i++)
						tiles[i] = savedMediumItem.tiles[i];			
					for(int i=0; i<tilesCount; i++)
						removed[i] = savedMediumItem.removed[i];			
					for(int i=0; i<tilesCount; i++)
						showed[i] = savedMediumItem.showed[i];					
					for(int i=0; i<2; i++)
						markedTiles[i] = savedMediumItem.markedTiles[i];					
					for(int i=0; i<2; i++)
						markedTilesType[i] = savedMediumItem.markedTilesType[i];					
					for(int i=0; i<2; i++)
						hints[i] = savedMediumItem.hints[i];		
					
					isOutOfMoves = savedMediumItem.isOutOfMoves;
					isNoSolution = savedMediumItem.isNoSolution;
					isHint = savedMediumItem.isHint;
					isDialog = savedMediumItem.isDialog;
					isFinished = savedMediumItem.isFinished;
					
					bNewRecord = savedMediumItem.bNewRecord;
					bNewRecordFlag = savedMediumItem.bNewRecordFlag;
					
					isOK = true;
				}				
				break;
				
				
			case 2:
				
				SavedItem savedHardItem = null;

				RMSObjects.createRMSConnect(3);
				
				if(!RMSObjects.rmsConnects[3].isExist())
					RMSObjects.rmsConnects[3].create();
				
				if (RMSObjects.rmsConnects[3].load())
					savedHardItem = RMSObjects.savedHard.getSavedGame();
				
				RMSObjects.freeRMSConnect(3);

				if(savedHardItem != null)
				{					
					level = savedHardItem.level;

					matches = savedHardItem.matches;
					points = savedHardItem.points;
					playedTime = savedHardItem.playedTime;
					maxTime = savedHardItem.maxTime;

					removedCursor = savedHardItem.removedCursor;
					tilesCount = savedHardItem.tilesCount;
					screen = savedHardItem.screen;
					
					combos = savedHardItem.combos;
					comboTime = savedHardItem.comboTime;
					comboMultiplier = savedHardItem.comboMultiplier;
										
					resultStep = savedHardItem.resultStep;
					
					score = savedHardItem.score;

					usedUndo = savedHardItem.usedUndo;
					medal = savedHardItem.medal;			

					showedMatches = savedHardItem.showedMatches;
					showedUsedUndo = savedHardItem.showedUsedUndo;
					showedTime = savedHardItem.showedTime;
					showedTotalScore = savedHardItem.showedTotalScore;
					showedMedal = savedHardItem.showedMedal;
			

					tiles = new byte[tilesCount];
					removed = new int[tilesCount];
					showed = new byte[tilesCount];
					markedTiles = new int[2];
					markedTilesType = new byte[2];
					hints = new int[2];		
					
					for(int i=0; i<tilesCount; i++)
						tiles[i] = savedHardItem.tiles[i];			
					for(int i=0; i<tilesCount; i++)
						removed[i] = savedHardItem.removed[i];			
					for(int i=0; i<tilesCount; i++)
						showed[i] = savedHardItem.showed[i];					
					for(int i=0; i<2; i++)
						markedTiles[i] = savedHardItem.markedTiles[i];					
					for(int i=0; i<2; i++)
						markedTilesType[i] = savedHardItem.markedTilesType[i];					
					for(int i=0; i<2; i++)
						hints[i] = savedHardItem.hints[i];		
					
					isOutOfMoves = savedHardItem.isOutOfMoves;
					isNoSolution = savedHardItem.isNoSolution;
					isHint = savedHardItem.isHint;
					isDialog = savedHardItem.isDialog;
					isFinished = savedHardItem.isFinished;
					
					bNewRecord = savedHardItem.bNewRecord;
					bNewRecordFlag = savedHardItem.bNewRecordFlag;
					
					isOK = true;
				}				
				break;
				
			case 3:		
				SavedTutorialItem savedTutorialItem = null;

				RMSObjects.createRMSConnect(4);
				
				if(!RMSObjects.rmsConnects[4].isExist())
					RMSObjects.rmsConnects[4].create();
				
				if (RMSObjects.rmsConnects[4].load())
					savedTutorialItem = RMSObjects.savedTutorial.getSavedTutorial();
				
				RMSObjects.freeRMSConnect(4);

				if(savedTutorialItem != null)
				{
					// A tutorial save holds no level, points, maxTime, score, medal, undo or
					// result-display values, and no isOutOfMoves or isNoSolution. Those fields
					// keep their current values.
					tutorialLayer = savedTutorialItem.tutorialLayer;
					tutorialDialog = savedTutorialItem.tutorialDialog;
					tutorialCounter = savedTutorialItem.tutorialCounter;
					
					matches = savedTutorialItem.matches;
					playedTime = savedTutorialItem.playedTime;

					removedCursor = savedTutorialItem.removedCursor;
					tilesCount = savedTutorialItem.tilesCount;
					screen = savedTutorialItem.screen;

					combos = savedTutorialItem.combos;
					comboTime = savedTutorialItem.comboTime;
					comboMultiplier = savedTutorialItem.comboMultiplier;
										

					tiles = new byte[tilesCount];
					removed = new int[tilesCount];
					showed = new byte[tilesCount];
					markedTiles = new int[2];
					markedTilesType = new byte[2];
					hints = new int[2];		
					
					for(int i=0; i<tilesCount; i++)
						tiles[i] = savedTutorialItem.tiles[i];			
					for(int i=0; i<tilesCount; i++)
						removed[i] = savedTutorialItem.removed[i];			
					for(int i=0; i<tilesCount; i++)
						showed[i] = savedTutorialItem.showed[i];					
					for(int i=0; i<2; i++)
						markedTiles[i] = savedTutorialItem.markedTiles[i];					
					for(int i=0; i<2; i++)
						markedTilesType[i] = savedTutorialItem.markedTilesType[i];					
					for(int i=0; i<2; i++)
						hints[i] = savedTutorialItem.hints[i];		
					
					isHint = savedTutorialItem.isHint;
					isDialog = savedTutorialItem.isDialog;
					isFinished = savedTutorialItem.isFinished;
					
					isOK = true;
				}				
				break;
		}
		
		// Lowered before returning on both paths. An unknown gameMode or an empty save returns
		// false and leaves the state unchanged.
		loadingCounter--;
		
		if (isOK)
		{
			System.out.println("GAME LOADED");
			return true;
		}
		else
		{
			System.out.println("GAME NOT LOADED");
			return false;
		}
	}
		
}
