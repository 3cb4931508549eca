package sk.minotra.mahjongmania2.screen;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.GameDefs;
import sk.minotra.mahjongmania2.LevelTutorial;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.util.RandomNum;

public class ScreenGame implements IScreen {

	private int screen;
	private int gameMode;
	private int level;

	private long previousTime;
	private int playedTime;
	private int timeBronze;
	private int timeSilver;
	private int timeGold;
	private int maxTime;
	private int tilesCount; // Sum of all tiles (exist)

	private int maxLayer; // Max layer
	int leftMaxLayer; // Left edge
	int topMaxLayer; // Top edge

	private byte active[]; // Stone activity (-128 = inactive)
	private byte showed[]; // Stone (if stone exist than true otherwise false)
	private byte stones[]; // State of stone

	private byte posX[]; // Basic Positions X of tiles
	private byte posY[]; // Basic Positions Y of tiles
	private byte layers[]; // Layer of tile (for optimization)
	private byte tiles[]; // ID of tue tile

	private int minPosX, maxPosX, minPosY, maxPosY, minPos; // Min and Max
															// Positions X,Y,
															// Min Position
															// X,Y
	private int shiftLayerY; // shifting of tile on Y axis for layer 1 (shift
								// the level on Y axis (for get one layer))
	private int[] showedPosX, showedPosY; // Exact Positions by basic Positions
											// on the screen

	private int showedCursor; // Temporary cursor for sorting arrays
	private int[] pomPosX, pomPosY, pomShowed; // Temporary arrays
	private int dealingCursor; // Position for drawing tiles (in dealing mode)
	private int dealingCounter;

	private int[] markedTiles; // Positions of maximal two marked Tiles
	private byte[] markedTilesType; // Type of Tiles, they must be same
	private int[] hints; // Hint (two stones)

	private int tilesOrder[]; // Set of ID of tiles

	public int tutorialLayer; // Layer of level of Tutorial
	public int tutorialDialog; // Dialog of Tutorial

	private int comboMultiplier;
	private int combos;
	private int comboTime;
	boolean isCombo;

	boolean isHint, isDealing, isPause, isDialog, isCounting; // Boolean state

	Sprite sprButtons;
	Image imgTop;

	int tileWidth;
	int tileHeight;
	
	boolean bNewStonesArrangement;
	boolean[] bDealingStone;
	int[] iDealingStoneAlpha;
	int iDealingType;
	int iDealingActivateType; // 0 - by tile order, 1 - by tile index
	int iStopDealingId;
	boolean bStopDealing;
	int iHintAlpha;
	int iHintAlphaStepsCounter;
	int iHintAlphaDirection;
	int iHintAlphaCounter;
	int iHintAlphaDelayCounter;

	/** Method for searching any Hint tiles on the current gameboard */
	public boolean findHints() {
		for (int i = tilesCount - 1; i >= 0; i--) {
			// Skip if stones is not showed or they are inactive stones
			if (active[i] == -128 || showed[i] == -128) {
				continue;
			}

			for (int j = tilesCount - 1; j >= 0; j--) {
				// Skip if stones is not showed or they are inactive stones
				if (active[j] == -128 || showed[j] == -128) {
					continue;
				}

				// Looking for same tiles on the gameboard
				if (i != j
						&& (getTilesType(i) == 0 && getTilesType(j) == 0
								&& tiles[i] == tiles[j]
								|| getTilesType(i) == 1
								&& getTilesType(j) == 1 && tiles[i] == tiles[j]
								|| getTilesType(i) == 2
								&& getTilesType(j) == 2 && tiles[i] == tiles[j]
								|| getTilesType(i) == 3
								&& getTilesType(j) == 3 && tiles[i] == tiles[j]
								|| getTilesType(i) == 4
								&& getTilesType(j) == 4 && tiles[i] == tiles[j]
								|| getTilesType(i) == 6
								&& getTilesType(j) == 6 || getTilesType(i) == 5
								&& getTilesType(j) == 5)) {

					// Tiles which are already marked are not put into the Hint
					if (i != markedTiles[0] && i != markedTiles[1]) {
						hints[0] = i;
					}
					if (j != markedTiles[0] && j != markedTiles[1]) {
						hints[1] = j;
					}

					// Unmark tiles which are not part of the found pair
					for (int k = 0; k < 2; k++) {
						if (i != markedTiles[k] && j != markedTiles[k]
								&& markedTiles[k] != -128) {
							markedTiles[k] = -128;
						}
					}

					// Some pair was found
					return true;
				}
			}
		}

		return false;
	}

	/** Initialize dealing mode */
	public void initDealing() {
		setInactiveStones();

		iDealingType = RandomNum.getRandomUInt(2);
		iDealingActivateType = RandomNum.getRandomUInt(2);

		// Temporary arrays
		pomPosX = new int[tilesCount];
		pomPosY = new int[tilesCount];
		pomShowed = new int[tilesCount];
		for (int i = 0; i < tilesCount; i++) {
			pomPosX[i] = -128;
			pomPosY[i] = -128;
			pomShowed[i] = -128;
		}
		showedCursor = 0;

		bDealingStone = new boolean[tilesCount];
		iDealingStoneAlpha = new int[tilesCount];

		for (int i = 0; i < tilesCount; i++) {
			pomPosX[i] = showedPosX[i];
			pomPosY[i] = showedPosY[i];

			bDealingStone[i] = true;
			iDealingStoneAlpha[i] = 0;

			if (showed[i] != -128) {
				// pomShowed collects the indices of visible tiles in order; showedCursor ends as
				// their count.
				pomShowed[showedCursor] = i;
				showedCursor++;
			}
		}

		bStopDealing = false;
		iStopDealingId = 0;

		dealingCursor = 0;
		dealingCounter = 0;

		isDealing = true;
	}
	
	/** Fade in one stone while dealing */
	public void updateDealingStone(int id) {
		if (bDealingStone[id] && iDealingStoneAlpha[id] < 255) {
			// Three steps fade a stone in: 0, 86, 172, then 258 clamped to 255.
			iDealingStoneAlpha[id] += 86;
			if (iDealingStoneAlpha[id] > 255) {
				iDealingStoneAlpha[id] = 255;
			}
			if (iDealingStoneAlpha[id] == 255) {
				bDealingStone[id] = false;
				playSoundDealing();
			}
		}
	}

	/** Update for dealing mode */
	public void updateDealing() {
		// Without the new arrangement there is no animation: all stones are shown and set at once.
		if(!bNewStonesArrangement) {
			showAllStones();
			setStones();
			stopDealing();
		} else {
		
		if (bStopDealing == false) {
			if (showedCursor > 0) {
				for (int i = 0; i < dealingCursor; i++) {
					if (bDealingStone[i] && iDealingStoneAlpha[i] < 255) updateDealingStone(i);
				}
			}
			
			// Dealing ends only after every stone below showedCursor has finished fading.
			if (dealingCursor >= showedCursor) {
				boolean isOK = true;
				for (int i = 0; i < showedCursor; i++) {
					if (bDealingStone[i]) {
						isOK = false;
						break;
					}
				}
				if (isOK) {
					iStopDealingId = 0;
					bStopDealing = true;
				}
				return;
			}

			dealingCounter++;

			// Mode 3 deals at half speed
			if (gameMode == 3) {
				if (dealingCounter % 2 == 0)
					dealingCursor++;
			} else
				dealingCursor++;
		
		} else {
			if (iStopDealingId < tilesOrder.length) {
				playSoundDealingEnd();
				boolean bSetNextStone = false;
				// Keeps placing stones in the same frame while setStone reports that another stone
				// should follow.
				do {
					if (iDealingActivateType == 0) {
						if (tilesOrder[iStopDealingId] != -128) {
							// Processing tiles by tilesOrder
							bSetNextStone = setStone(tilesOrder[iStopDealingId]);
							if (bSetNextStone) iStopDealingId++;
						}
					} else {
						bSetNextStone = setStone(iStopDealingId);
						if (bSetNextStone) iStopDealingId++;
					}
				// if there is more than one stone to put, then add it
				} while (bSetNextStone && iStopDealingId < tilesCount);
				iStopDealingId++;
				
				if (iStopDealingId >= tilesCount) stopDealing();
			}
			
		}
		}
	}
	
	public void showAllStones() {
		// Forces the fade to finish so the dealing loop sees every stone as done.
		if (dealingCursor < showedCursor) dealingCursor = showedCursor;
		
		for (int i = 0; i < showedCursor; i++) {
			if (bDealingStone[i]) {
				bDealingStone[i] = false;
				if(iDealingStoneAlpha[i] < 255) iDealingStoneAlpha[i] = 255;
			}
		}
	}
	
	public void stopDealing() {
		if (gameMode == 2) {
			for (int i = 0; i < tilesCount; i++) {
				// In mode 2, stones left in state 2 after dealing become state 1.
				if (stones[i] == 2)
					stones[i] = 1;
			}
		}

		if (gameMode == 3) {
			inactiveLowerLayers();
		}
		
		if (tutorialLayer == 1 && tutorialDialog == 0)
			setInactiveStones();

		// Restarting the clock here keeps the dealing animation out of the played time.
		initPreviousTime();

		if (gameMode != 3 && gameMode != 2) {
			initAutohinting();
		}

		if (gameMode != 3) {
			checkOutOfMoves();
		}
		
		isDealing = false;
	}

	/** Reset combo values */
	public void resetCombos() {
		combos = 0;
		comboTime = 0;
		comboMultiplier = 1;
		isCombo = false;
	}

	/** Setting true for dialog */
	public void openDialog() {
		isDialog = true;
	}

	/** Setting false for dialog */
	public void closeDialog() {
		isDialog = false;
		initPreviousTime();
	}

	/** Load tiles for tutorial mode */
	public void loadTutorialTiles() {
		tiles = new byte[tilesCount];
		for (int i = 0; i < tilesCount; i++) {
			// LevelTutorial.tiles must hold at least tilesCount entries.
			tiles[i] = LevelTutorial.tiles[i];
		}
	}

	/**
	 * Stop sound and pause or save the game before an interruption
	 */
	@Override
	public void beforeInteruption() {
		MainCanvas.soundManager.Stop();
		
		switch(screen) {
		case 0:
			// Screen 0 pauses the game; screen 1 is marked paused and then saved.
			pause(); // Pause the current game
			break;
		case 1:
			isPause = true;
			
			saveGame();
			break;
		}
		
	}

	/**
	 * Resume after an interruption
	 */
	@Override
	public void afterInteruption() {
		isPause = false;
		
		// Music resumes only on screen 0.
		if(screen == 0) playMusicGame();
	}

	/** For time counter */
	public void initPreviousTime() {
		previousTime = System.currentTimeMillis();
	}

	/** Counting Combo Time and playing Time */
	public void updateTime() {
		// Calculating Combo Time (when is not pause)
		if (isCombo) {
			if (comboTime < 4000) { // 4 sec
				// Must run before previousTime is updated below, since it uses the same elapsed
				// interval as playedTime.
				comboTime += System.currentTimeMillis() - previousTime;
			} else {
				isCombo = false;
				comboTime = 0;
				comboMultiplier = 1;
			}
		}
		
		// No autohinting in modes 2 and 3
		if (gameMode != 3 && gameMode != 2 && !isHint) {
			calculateAutohinting();
		}
		
		int oldPlayedTime = playedTime;
		playedTime += System.currentTimeMillis() - previousTime;
		previousTime = System.currentTimeMillis();

		// Play event sound when is lost star
		if (oldPlayedTime <= timeGold && playedTime > timeGold) {
			playSoundStarLost();
			initParticlesTimebarStar();
		} else if (oldPlayedTime <= timeSilver && playedTime > timeSilver) {
			playSoundStarLost();
			initParticlesTimebarStar();
		} else if (oldPlayedTime <= timeBronze && playedTime > timeBronze) {
			playSoundStarLost();
			initParticlesTimebarStar();
		} else if (oldPlayedTime <= maxTime && playedTime > maxTime) {
			playSoundStarLost();
			initParticlesTimebarStar();
		}
	}

	/** Set show values of tile from tiles */
	public void setTiles() {
		byte TILES_POM[] = new byte[tilesCount];
		
		// Deleting tiles map
		for (int i = 0; i < tilesCount; i++) {
			tiles[i] = (byte) -128;
			TILES_POM[i] = (byte) -128;
		}

		// Setting tiles for all of level gamemode
		byte ID_COUNTS_FOR_TILE_TYPES[] = GameDefs.getIDCountsForTileTypes(gameMode, level);
		int cursor = 0;
		for (int i = 0; i < 7; i++) {
			if (ID_COUNTS_FOR_TILE_TYPES[i] > 0) {
				int pom = 0;

				// Random first Tile ID of concrete type
				switch (i) {
				case 0: // Bamboo
				case 1: // Character
				case 2: // Dots
					pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(0));
					break;
				case 3: // Winds
					pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(3));
					break;
				case 4: // Dragons
					pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(4));
					break;
				case 5: // Flowers
				case 6: // Seasons
					pom = RandomNum.getRandomUInt(GameDefs.getTilesCountOfType(5));
					break;
				}

				// Each type count is halved into pairs; for example, a count of 8 gives 4 pairs,
				// that is, 8 tiles.
				int count = ID_COUNTS_FOR_TILE_TYPES[i] >> 1; // Number of pairs
				
				for (int j = 0; j < count; j++) {
					switch (i) {
					case 0: // Bamboo
						TILES_POM[cursor] = (byte) (0 + pom);
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor]);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(0);
						break;
					case 1: // Character
						TILES_POM[cursor] = (byte) (16 + pom);
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor]);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(1);
						break;
					case 2: // Dots
						TILES_POM[cursor] = (byte) (25 + pom);
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor]);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(2);
						break;
					case 3: // Winds
						TILES_POM[cursor] = (byte) (9 + pom);
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor]);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(3);
						break;
					case 4: // Dragons
						TILES_POM[cursor] = (byte) (13 + pom);
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor]);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(4);
						break;
					case 5: // Flowers
						// Flowers and seasons use two different ids per pair, e.g. pom 1 gives
						// flower ids 40 and 41; they still match because matching compares only
						// their type.
						TILES_POM[cursor] = (byte) (38 + (pom << 1));
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor] + 1);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(5);
						break;
					case 6: // Seasons
						TILES_POM[cursor] = (byte) (34 + (pom << 1));
						TILES_POM[cursor + 1] = (byte) (TILES_POM[cursor] + 1);
						pom = (pom + 1) % GameDefs.getTilesCountOfType(6);
						break;
					}
					cursor += 2;
				}
			}
		}

		organizeTiles(TILES_POM);
	}

	/**
	 * Mark tile(s) after click on tile(s) and if they are same remove them
	 */
	public void markTile(int iPosX, int iPosY) {
		// Set BUSY for operating with GameField
		isCounting = true;

		// Search for clicked tile from the top layer down
		int id = -128;
		// Searches from the top layer down, so the topmost tile under the point wins; the first
		// visible tile hit ends the search even if it is inactive, so covered tiles below it are
		// never picked.
		for(int i = maxLayer; i >= 0; i--){
			for(int j = 0; j < tilesCount; j++){
				// Skip if only tile is not visible
				if(showed[j] != -128){
					// Search only in tiles on this layer
					if(layers[j] == i){
						// If clicked tile, then it must be on it rectangle
						if (iPosX > showedPosX[j] && iPosX < (showedPosX[j] + tileWidth) && iPosY > showedPosY[j] && iPosY < (showedPosY[j] + tileHeight)) {
							// founded tile must be active			
							if(active[j] != -128){
								id = j;
							}
							else{
								playSoundBlockedStone(); // Play sound when user clicks on inactive stone
							}
							// When found some visible tile, then end the main finding loop
							i = -128;
							j = tilesCount;
						}
					}
				}
			}
		}
		
		if(id == -128){ // Not found required element x,y
			// Release gamefield for operating the game
			isCounting = false;
			return;
		}
		else{ // Found required element x,y
			// If is some Hint showed, then remove the clicked tile from it
			if(hints[0] != -128 || hints[1] != -128){
				if(id == hints[0]) hints[0] = -128;
				if(id == hints[1]) hints[1] = -128;
				
				// Remove whole hint if is it empty (both tiles are -128)
				if(hints[0] == -128 && hints[1] == -128){
					isHint = false;
				}
			}
			
			// Finding type of clicked tile
			byte markedTilesTypePom = getTilesType(id);
			
			// Selecting or removing tiles
			if (markedTiles[0] == -128) { // If is clicked tile first of list for removing
				playSoundSelectStone();
				markedTiles[0] = id; // Save clicked tile ID
				markedTilesType[0] = markedTilesTypePom; // Save clicked tile type
			} else { // If is clicked tile already marked
				if (id == markedTiles[0]) { // If is clicked tile already marked and if clicking again on it, set unmarked
					playSoundDeselectStone();
					markedTiles[0] = -128; // Reset first tile id
					markedTilesType[0] = -128; // Reset first tile type
				} else { // Did not click on already marked tile
					if (markedTilesTypePom == 0 // Bamboo
							|| markedTilesTypePom == 1 // Character
							|| markedTilesTypePom == 2 // Dots
							|| markedTilesTypePom == 3 // Wind
							|| markedTilesTypePom == 4) { // Dragons
						markedTiles[1] = id; // then save clicked tile in second array for removing
						// A normal tile removes the pair only on an equal id; otherwise the new
						// tile becomes the sole mark.
						if (tiles[markedTiles[1]] == tiles[markedTiles[0]]) { // If selected tiles are same, then remove it
							removeTiles(); // Remove tiles and do effects
						}
						else{			
							// Tiles aren't same; so the clicked tile becomes the first marked tile
							playSoundSelectStone();
							markedTiles[0] = id; // Set selected tile into [0]
							markedTilesType[0] = getTilesType(id); // Set selected tile into [0]
							markedTiles[1] = -128;
							markedTilesType[1] = -128;
						}
					}
					else if(markedTilesTypePom == 5 // Flowers
							|| markedTilesTypePom == 6){ // Seasons
						// First markedTiles is already marked, so check if is same kind now
						if(markedTilesType[0] == markedTilesTypePom){
							markedTiles[1] = id;
							removeTiles(); // Remove tiles and do effects
						}
						else{
							playSoundSelectStone();
							markedTiles[0] = id; // Set selected tile into [0]
							markedTilesType[0] = getTilesType(id); // Set selected tile into [0]
							markedTiles[1] = -128;
							markedTilesType[1] = -128;
						}
					}
				}
			}
			
			// Reset autohinting (not in modes 2 and 3)
			if(gameMode != 3 && gameMode != 2){
				initAutohinting();
			}
		}

		// Release gamefield for operating the game
		isCounting = false;
	}

	/** Get tile type: return number of tilea type (from 0 to 6) as byte */
	public byte getTilesType(int id) {
		// Id ranges: 0-8 bamboo, 9-12 winds, 13-15 dragons, 16-24 characters, 25-33 dots, 38-41
		// flowers; every other value, including the season ids 34-37, falls through to 6.
		return (byte) (tiles[id] >= 0 && tiles[id] <= 8 ? 0 : tiles[id] >= 16
				&& tiles[id] <= 24 ? 1 : tiles[id] >= 25 && tiles[id] <= 33 ? 2
				: tiles[id] >= 9 && tiles[id] <= 12 ? 3
						: tiles[id] >= 13 && tiles[id] <= 15 ? 4
								: tiles[id] >= 38 && tiles[id] <= 41 ? 5 : 6);
	}

	/** Get tile type from the given array of tiles */
	public byte getTilesType(int id, byte[] POM) {
		return (byte) (POM[id] >= 0 && POM[id] <= 8 ? 0 : POM[id] >= 16
				&& POM[id] <= 24 ? 1 : POM[id] >= 25 && POM[id] <= 33 ? 2
				: POM[id] >= 9 && POM[id] <= 12 ? 3
						: POM[id] >= 13 && POM[id] <= 15 ? 4
								: POM[id] >= 38 && POM[id] <= 41 ? 5 : 6);
	}

	/** Calculate Min and Max Position */
	public void calculateMinMaxPos() {
		// Precondition: tilesCount is at least 1, since index 0 seeds the bounds.
		minPosX = posX[0];
		maxPosX = posX[0];
		minPosY = posY[0];
		maxPosY = posY[0];

		for (int i = 1; i < tilesCount; i++) {
			if (posX[i] > maxPosX)
				maxPosX = posX[i];
			if (posX[i] < minPosX)
				minPosX = posX[i];
			if (posY[i] > maxPosY)
				maxPosY = posY[i];
			if (posY[i] < minPosY)
				minPosY = posY[i];
		}

		// minPos is the smaller of the two minima; for example, minX 2 and minY 0 give 0.
		minPos = minPosX <= minPosY ? minPosX : minPosY;
	}

	public void calculateMaxLayer() {
		int left = tilesCount;
		int top = tilesCount;
		// Precondition: shiftLayerY is nonzero. With tileHeight 40 and shiftLayerY 4, limitTop3 is
		// 10 and limitTop2 is 5.
		int limitTop2 = (tileHeight/shiftLayerY)>>1;
		int limitTop3 = tileHeight/shiftLayerY;
		topMaxLayer = 0;
		int topMaxLayer2 = 0;
		int topMaxLayer3 = 0;
		
		maxLayer = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == -128)
				continue;

			if (maxLayer < layers[i])
				maxLayer = layers[i];
			if (left > posX[i])
				left = posX[i];
			if (top > posY[i])
				top = posY[i];
		}
		
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == -128)
				continue;

			if (posX[i] == left && leftMaxLayer < layers[i])
				leftMaxLayer = layers[i];
			if (posY[i] == top && topMaxLayer < layers[i])
				topMaxLayer = layers[i];
			if (posY[i] == top + 1 && topMaxLayer2 < layers[i])
				topMaxLayer2 = layers[i];
			if (posY[i] == top + 2 && topMaxLayer3 < layers[i])
				topMaxLayer3 = layers[i];
		}
		
		// The rows one and two below the top can stack high enough to rise above the top row on
		// screen, so topMaxLayer is raised to cover them.
		if (topMaxLayer+limitTop2 < topMaxLayer2) topMaxLayer = topMaxLayer2 - limitTop2;
		if (topMaxLayer+limitTop3 < topMaxLayer3) topMaxLayer = topMaxLayer3 - limitTop3;
	}

	/**
	 * Calculate showed Positions (on the screen) from all Positions (from posX,
	 * posY array)
	 */
	public void calculateShowedPos() {
		int stonesHalfWidth = tileWidth >> 1;
		int stonesHalfHeight = tileHeight >> 1;
		// Grid positions are in half-tile units on a board 10 tiles wide; for example, WIDTH 240
		// and tileWidth 20 give a 20 pixel margin.
		int marginXGrid = (MainCanvas.WIDTH - tileWidth * 10) >> 1;
		int marginYGrid = imgTop.getHeight()
				+ ((MainCanvas.HEIGHT - imgTop.getHeight()
						- sprButtons.getHeight() - ((stonesHalfHeight<<1) * 8)) >> 1);
		showedPosX = new int[tilesCount];
		showedPosY = new int[tilesCount];

		for (int i = 0; i < tilesCount; i++) {
			showedPosX[i] = -128;
			showedPosY[i] = -128;
		}

		// Calculate the matrix position of tiles
		for (int i = 0; i < tilesCount; i++) {
			showedPosX[i] = posX[i] * stonesHalfWidth + marginXGrid;
			// Each higher layer is drawn shiftLayerY pixels further up.
			showedPosY[i] = posY[i] * stonesHalfHeight + marginYGrid - shiftLayerY
					* layers[i];
		}

		// Center the matrix on the screen
		int left = MainCanvas.WIDTH, right = 0, up = MainCanvas.HEIGHT, down = 0;

		// Find bounds of all tiles
		for (int i = 0; i < tilesCount; i++) {
			if (showedPosX[i] < left) {
				left =  showedPosX[i];
			}

			if ((showedPosX[i] + tileWidth) > right) {
				right = (showedPosX[i] + tileWidth);
			}

			if (showedPosY[i] < up)
				up = showedPosY[i];
			if ((showedPosY[i] + tileHeight) > down)
				down = (showedPosY[i] + tileHeight);
		}

		// Shift all tiles (the same direction)
		int shiftX = 0, shiftY = 0;


		int centerX = (left + right) >> 1;
		int centerY = (up + down) >> 1;
		int referCenterX = MainCanvas.WIDTH >> 1;
		// The target center is the middle of the area between the top image and the buttons.
		int referCenterY = imgTop.getHeight()
				+ ((MainCanvas.HEIGHT - imgTop.getHeight() - sprButtons
						.getHeight()) >> 1);
		if (centerX != referCenterX)
			shiftX = referCenterX - centerX;
		if (centerY != referCenterY)
			shiftY = referCenterY - centerY;

		// X
		if (shiftX != 0) {
			for (int i = 0; i < tilesCount; i++) {
				showedPosX[i] += shiftX;
			}
		}

		// Y
		if (shiftY != 0) {
			for (int i = 0; i < tilesCount; i++) {
				showedPosY[i] += shiftY;
			}
		}
		
	}

	/**
	 * Get the absolute difference of two values
	 */
	public int getDistance(int first, int second) {
		// Absolute difference; for example, (3, 7) and (7, 3) both give 4.
		return first < second ? second - first : first > second ? first
				- second : 0;
	}

	/** Initialize marked tiles */
	public void initMarkedTiles() {
		for (int i = 0; i < 2; i++) {
			// The type is reset only for slots that held a tile.
			if (markedTiles[i] != -128) {
				markedTiles[i] = -128;
				markedTilesType[i] = (byte) -128;
			}
		}
	}

	/** Initialize Hint */
	public void initHints() {
		initAutohinting();

		hints[0] = -128;
		hints[1] = -128;
		isHint = false;
	}
	
	/** Blinking of the Hint tiles */
	public void updateHints(long lTick) {
		if (isHint) {
			if (iHintAlphaCounter <= 0) {
				if (iHintAlphaDirection > 0) {
					// Four steps fade in: 64, 128, 192, then 256 clamped to 255, followed by a
					// hold of 350 lTick units.
					iHintAlpha += 64;
					if (iHintAlpha > 255) iHintAlpha = 255;
					if (iHintAlpha == 255) {
						iHintAlphaDelayCounter = 7*50;
						iHintAlphaDirection = 0;
					}
				} else if (iHintAlphaDirection < 0) {
					iHintAlpha -= 64;
					if (iHintAlpha < 0) iHintAlpha = 0;
					if (iHintAlpha == 0) iHintAlphaDirection = 1;
				} else {
					if (iHintAlphaDelayCounter > 0) {
						iHintAlphaDelayCounter -= lTick;
						if (iHintAlphaDelayCounter <= 0) {
							iHintAlphaDirection = -1;
							iHintAlphaStepsCounter++;
							// After two full flashes, blinking waits 1400 lTick units before it
							// starts again.
							if (iHintAlphaStepsCounter >= 2) iHintAlphaCounter = 7*200;
						}
					}
				}
			} else {
				iHintAlphaCounter -= lTick;
				if (iHintAlphaCounter <= 0) {
					iHintAlphaStepsCounter = 0;
				}
			}
		} else {
			// With no hint showing, alpha is kept at full so the next hint starts from 255.
			if (iHintAlpha != 255) {
				iHintAlpha = 255;
				iHintAlphaStepsCounter = 0;
			} 
		}
	}
}
