package sk.minotra.mahjongmania2.screen;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Tile state is kept in parallel arrays indexed by tile id. In showed and active the byte value
 * 0x80 means removed or blocked.
 */
public class ScreenGame implements IScreen {
	
	//tiles location on grid
	private byte[] posX;
	private byte[] posY;
	
	//tiles layer
	private byte[] layers;
	
	//tiles hide/show
	private byte[] showed;

	//tiles type(color)
	private byte[] tiles;
	
	//Active tiles are these one which are not covered with 
	//other tiles and also is on the edge at least at one side (right or left)
	//Inactive tiles are these ones which aren't on the edge(on right and left side 
	//at least one tile)
	private byte[] active;
	public int tutorialDialog;
	
	//drawing state of each tile (1 - normal, 2 - shadowed)
	private byte[] stones;
	
	/**
	 * Stack of removed tile ids, written two per match. removedCursor is the number of tiles
	 * removed so far. Undo pops the top pair and sets its slots back to -128.
	 */
	private int[] removed;
	
	private int removedCursor;
	GFont fontMainWhite;
	
	boolean isFinished;
	
	//multiplier by combo
	private int comboMultiplier;
	boolean[] bPressedControl;
	
	//dialog window
	private Rectangle rectDialog;
	private int resultMedalY;
	private int resultRecordY;
		
	
	private int nextModeCounter;
	
	boolean isTotalCounting;
	
	//combo tracking
	private int comboTime;
	private int combos;
	boolean isCombo;

	boolean isOutOfMoves;
	boolean isNoSolution;
	
	public int tutorialLayer;
	private int finishCounter;

	private int[] markedTiles;
	
	private int gameMode;
	
	int[] flyingScoreStep;
	int[] flyingScoreValue;
	int[] flyingScoreCenterX;
	int[] flyingScoreY;
	int iFlyingScoreStepY;
	
	boolean isRemoving;
	
	private int tilesCount;
		
	Sprite sprStones;
	Sprite sprStonesZoom;
	
	private int maxUndo; 
	
	private int usedUndo;
	private int shiftLayerY;
	int iDealingStoneAlpha[];
	boolean bAfterUndo;
	
	private int matches;
	private int points;
	private int score;
	
	private int showedMatches;
	private int showedUsedUndo;
	private int showedTime;
	private int showedTotalScore;
	private int showedMedal;

	private int loadingCounter;
	Sprite sprMedals;
	private int medal;
	
	private int bestMedal;
	private int screen;
	private int playedTime;  
	private Rectangle[] rectControls;
	Sprite sprMedalsSmall;
	int iTbX;
	int iTbY;
	int disapStep;
	int[] disapTiles;
	private int shadowTileLeftRight;
	private int shadowTileUp;
	private int shadowTileDown;
	int iNextScreenCounter;
	boolean bFinishDelay;
	boolean bShadowTiles;
	private int[] showedPosX;
	private int[] showedPosY;
	private int particlesSpeed;
	boolean bNewRecord;
	boolean bNewRecordFlag;
	Sprite sprFirework;
	boolean isUndo;
	MainCanvas mainCanvas;

	public void updateDisappearingTiles() {
		if (disapStep > 0)
			disapStep--;
	}
	
	/**
	 * Must run before markedTiles is cleared, because it reads both marked ids and then calls
	 * initMarkedTiles itself.
	 */
	public void initDisappearing(int flyingScore) {
		int i;
		int halfW;
		int halfH;
		
		// Centre of the tile face, leaving out the side shadows, top and bottom shadow and the
		// layer shift. It uses the zoomed sprite when autofocus is on.
		if (Settings.bAutofocus){
			halfW = (int) ((sprStonesZoom.getWidth() - 2 * shadowTileLeftRight) >> 1);
			halfH = (int) ((sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1);
		}
		else{
			halfW = (int) ((sprStones.getWidth() - 2 * shadowTileLeftRight) >> 1);
			halfH = (int) ((sprStones.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1);
		}
		disapStep = 5; //5 disappear steps
		for (i = 0; i < 2; i++) {
			disapTiles[i] = markedTiles[i];
			initParticlesRemoveTile(showedPosX[markedTiles[i]] + halfW,
					showedPosY[markedTiles[i]] + halfH);
			// Only one score label per pair, placed on the second tile, and none in tutorial mode
			// 3.
			if( i==1 && gameMode!=3)
			initFlyingScore(flyingScore,
					showedPosX[markedTiles[i]] + halfW,
					showedPosY[markedTiles[i]] + halfH);
		}		
		
		showed[markedTiles[0]] = (byte) 0x80;
		showed[markedTiles[1]] = (byte) 0x80;
		initMarkedTiles();
		setStones();

		// setStones recomputes every tile, so the tutorial's locked lower layers are reapplied
		// here.
		if (gameMode == 3) {
			inactiveLowerLayers();
			if (tutorialLayer == 1 && tutorialDialog == 0){
				setInactiveStones();
			}
		}				
	}
	
	/**
	 * Tutorial lock: layer 0 shades layers below 4, layer 1 below 3, layer 2 below 2, layer 3
	 * below 1, and layer 4 none.
	 */
	public void inactiveLowerLayers() {
	   int pom = 0;
	   switch (tutorialLayer) {
	        case 0:
	         pom = 4;
             break;
	        case 1:
	         pom = 3;
             break;
            case 2:
             pom = 2;
             break;
            case 3:
             pom = 1;
             break;
            case 4:
              break;
	        default:
              break;
	   }
       
       if (pom > 0){
          for (int i = 0; i < tilesCount; i++) {
	       if (layers[i] < pom){
	          active[i] = (byte) 0x80;
		      stones[i] = 2;
	       }
          }		   
       }
	}
	
    public void outOfMoves() {
		isOutOfMoves = true;
		// check possible moves
		if (gameMode == 2) 
			isNoSolution = true;
		else if (!this.existsSolution()) {
			isNoSolution = true;
		}
		initHints();
		updateInfo();
		openDialog();
	}
	
	public void noOutOfMoves() {
		
		closeDialog();

		isOutOfMoves = false;
		isNoSolution = false;

	}

	public void initFlyingScoreParameters() {
		for (int i = 0; i < flyingScoreStep.length; i++) {
			flyingScoreStep[i] = 0;
			flyingScoreValue[i] = 0;
			flyingScoreCenterX[i] = 0;
			flyingScoreY[i] = 0;
		}
	}

	/**
	 * Creates new FlyingScore addition value in the first free slot
	 * 
	 * @param value
	 *            - value displayed on screen
	 */
	public void initFlyingScore(int value, int iX, int iY) {
		// If every slot is in use, the value is dropped and nothing is shown.
		for (int i = 0; i < flyingScoreStep.length; i++)
			if (flyingScoreStep[i] <= 0) {
				flyingScoreStep[i] = 1;
				flyingScoreValue[i] = value;
				flyingScoreCenterX[i] = iX;
				flyingScoreY[i] = iY - (fontMainWhite.getHeight() >> 1);
				break;
			}
	}

	public void updateFlyingScore() {
		// The rise per update is computed once, the first time it is needed. Example: a 32 px font
		// gives 16 + 2 = 18 px per update, and 20 px on screens at least 1920 tall.
		if (iFlyingScoreStepY == 0) {
			iFlyingScoreStepY = (fontMainWhite.getHeight() >> 1)
					+ (fontMainWhite.getHeight() >> 4);
			if (MainCanvas.HEIGHT >= 1920)
				iFlyingScoreStepY = iFlyingScoreStepY
						+ (fontMainWhite.getHeight() >> 4);
		}
		for (int i = 0; i < flyingScoreStep.length; i++)
			if (flyingScoreStep[i] > 0) {
				flyingScoreY[i] = flyingScoreY[i] - iFlyingScoreStepY;
				// The slot is freed only after the text has moved fully above the top edge.
				if (flyingScoreY[i] <= (-fontMainWhite.getHeight())) {
					flyingScoreStep[i] = 0;
					flyingScoreValue[i] = 0;
					flyingScoreCenterX[i] = 0;
					flyingScoreY[i] = 0;
				}
			}
	}

	public void removeTiles(){
		isRemoving = true;
		playSoundYes();
		// The pair must be recorded before calculateMaxLayer, and initDisappearing must run before
		// anything that clears markedTiles.
		removed[removedCursor] = markedTiles[0];
		removed[removedCursor + 1] = markedTiles[1];
		removedCursor += 2;
		calculateMaxLayer();

		
		initHints();
		
		//mark combos
		if (isCombo == false) {
		    combos = 0; 	
		    comboTime = 0;
		    isCombo = true;
		 }
		 else 	{
		    comboTime = 0;
		    if(gameMode!=3)	    	
		      combos++;
		    else if(gameMode == 3){
		    	// The tutorial adds 2 at tile counts 10 and 12 so that its combo step always
		    	// fires.
		    	if (tutorialLayer == 1 && tutorialDialog == 3){
		    		if (removedCursor == 10){
		    		  combos = combos + 2;
		    		}		    		
		    		else if (removedCursor == 12){
		    	
		    		  combos = combos + 2;
		    		}
		    	}		    		
		    }		    
		    
		    if (combos == 2){
		    	playSoundCombo();
		       combos = 0;
               comboMultiplier++;			
		    }
		 }
		
		// removedCursor counts tiles, so 2 means the first pair removed and 12 means the sixth.
		if(gameMode == 3){
			switch (tutorialLayer) {
		        case 0:
				  if (tutorialDialog == 4 && removedCursor == 2 ||
			          tutorialDialog == 6 && removedCursor ==6)
				    initNextTutorial();
		          break;
		        case 1:
				  if (tutorialDialog == 3 && removedCursor ==12)
					initNextTutorial();
	              break;
		        case 2:
				  if (tutorialDialog == 1 && removedCursor ==16)
					initNextTutorial();
		          break;
		        case 3:
				  if (tutorialDialog == 1 && removedCursor ==18 ||
			          tutorialDialog == 5 && removedCursor ==20)
					initNextTutorial();
		          break;
		        case 4:
				  if (tutorialDialog == 1 && removedCursor ==26)
					initNextTutorial();
		          break;
		        default:		        	
		          break;
			}
		}
		
		final int flyingScore = comboMultiplier * 100;
		matches++;
		points += flyingScore;
		initDisappearing(flyingScore);
		// Autofocus is skipped after the last pair, because no tiles remain to focus on.
		if (Settings.bAutofocus && removedCursor < tilesCount){
			updateAutofocus(true);
	   }	
		if(gameMode!=3)
		 checkOutOfMoves();
		
		isRemoving = false;

	}
		
	public void createParticles(int mX, int mY, int mBaseLife, int mLife, final int mCount) {
		final int mVelX = particlesSpeed;
		final int mVelY = particlesSpeed;
		// The count is split into four direction quadrants. Example: 40 gives 10 each, as (+,+),
		// (-,+), (-,-) and (+,-). When the count is not a multiple of 4, the last quadrant gets
		// the remainder.
		for (int i = 0; i < mCount; i++) {
			int life = mBaseLife + RandomNum.getRandomUInt(mLife);
			final int randFrame = RandomNum.getRandomUInt(12);
			int velX;
			int velY;

			if (i < (mCount >> 2)) {
				velX = RandomNum.getRandomUInt(mVelX);
				velY = RandomNum.getRandomUInt(mVelY);
			} else if (i < (mCount >> 1)) {
				velX = -RandomNum.getRandomUInt(mVelX);
				velY = RandomNum.getRandomUInt(mVelY);
			} else if (i < (mCount >> 1) + (mCount >> 2)) {
				velX = -RandomNum.getRandomUInt(mVelX);
				velY = -RandomNum.getRandomUInt(mVelY);
			} else {
				velX = RandomNum.getRandomUInt(mVelX);
				velY = -RandomNum.getRandomUInt(mVelY);
			}
			Particles.createParticle(mX, mY, velX, velY, 0, 0, sprFirework, randFrame, life);
		}
	}
	
	public void initParticlesTutorial() {
		createParticles(MainCanvas.WIDTH >> 1, rectDialog.getCenterY(), 5, 20, 40);
	}

	public void initParticlesMedal() {
		createParticles(MainCanvas.WIDTH >> 1, resultMedalY + (sprMedals.getHeight() >> 1), 5, 20, 40);
	}

	public void initParticlesNewRecord() {
		createParticles(MainCanvas.WIDTH >> 1, resultRecordY + (fontMainWhite.getHeight() >> 1), 5, 20, 40);
	}

	public void initParticlesFinish() {
		createParticles(MainCanvas.WIDTH >> 1, rectDialog.getCenterY(), 10, 30, 60);
	}

	public void initParticlesRemoveTile(int x, int y) {
		createParticles(x, y, 5, 10, 30);
	}
	
	public void initParticlesTimebarStar() {
		createParticles(iTbX + (sprMedalsSmall.getWidth() >> 1), iTbY + (sprMedalsSmall.getHeight() >> 1), 5, 10, 30);
	}

	public void resetPoints(boolean bResetPlayedTime) {
		if (bResetPlayedTime)
			this.playedTime = 0;
		matches = 0;
		points = 0;
		score = 0;
		medal = 0;
		usedUndo = 0;
		showedMatches = 0;
		showedUsedUndo = 0;
		showedTime = 0;
		showedTotalScore = 0;
		showedMedal = 0;
		bNewRecord = false;
		bNewRecordFlag = false;
	}
	
	public void gameCompletedAfterPause() {
		if (gameMode == 3 && tutorialLayer == 4 && tutorialDialog > 0)
			initFinish();
		loadBestScore();
		calculateTexts();
		calculateControls();

	    isTotalCounting = false;
	    initNextResultStep();
		
	}
	
	

	public void initNextResultStep() {
		nextModeCounter = 400;
	}

	/**
	 * When the counter runs out it is reloaded to 400 before advancing, so each result step waits
	 * one full period.
	 */
	public void updateNextMode( long lTick) {
		if (nextModeCounter > 0) {
			nextModeCounter -= lTick;
		}
		else {
			initNextResultStep();
			nextResultStep();
		}
	}
	
	public void initFinish() {
		isFinished = true;
		finishCounter = 9600;

		playSoundFinish();
		
	}
	
	public void updateFinish(long lTick) {
		
		if (finishCounter > 0) {
			finishCounter += -lTick;
		}
		else {
				if (!bFinishDelay) {
					closeDialog();

					Particles.resetParticles(); 
					
					showedMatches = 0;
					showedUsedUndo = 0;
					showedTime = 0;
					showedTotalScore = 0;
					showedMedal = bestMedal > 0 ? bestMedal : 0;
					saveGame();
					bFinishDelay = true;					
				}else if(bFinishDelay) {
					gameCompletedAfterPause();
					nextScreen(1);
					if (!mainCanvas.isInterrupted()){
						MainCanvas.soundManager.Stop();
						MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, 1);
					}
				}
			}
		
	}
	
	public void nextScreen(int nextScreen) {
		screen = nextScreen;
	}	
	
	public void checkGameCompleted() {
		if (removedCursor == tilesCount) {
			initFinish();
			Particles.resetParticles();
			updateInfo();
			openDialog();
			initParticlesFinish();
		}
	}
		
	public void checkOutOfMoves() {
		// This is not reported once the game is finished or every tile has been removed.
		if (!existsMoves() && !isFinished && removedCursor < tilesCount) {
			this.outOfMoves();
		} else {
			this.noOutOfMoves();
		}
	}
	
	public void setInactiveStones() {
		 for (int i = 0; i < tilesCount; i++) {
			 active[i] = (byte) 0x80;
			 stones[i] = 2;
		 }
		
	}
	
	/**
	 * Returns false when the tile ends up free and still shown, and true otherwise.
	 */
	public boolean setStone(int id) { 
		boolean result = true;
			active[id] = 1;
			stones[id] = 1;
			
			boolean isLeft = false;
			boolean isRight = false;

			for (int j = 0; j < tilesCount; j++) {
				//Check left/right side only if actual layer of tile has the same layer as checked tile
				if (showed[j] != (byte) 0x80 && layers[j] == layers[id]) {
					//Check for 3 situations which represents left/right side is blocked
                    for (int k = 0; k < 3; k++){					
						// Tiles are 2 grid units wide. A same-layer tile 2 units to the side, with
						// a row offset of -1 to +1, blocks that side. The tile is blocked only
						// when both sides are.
						if (posX[j] == posX[id] -2 && posY[j] == posY[id] -1 + k && isLeft ==false) {
							isLeft = true;
						}
						if (posX[j] == posX[id] +2 && posY[j] == posY[id] -1 + k && isRight == false) {
							isRight = true;
						}
					}
				}
			}
			if(isLeft && isRight){
				active[id] = (byte) 0x80;
				if((gameMode == 3) || (bShadowTiles && gameMode != 2) )
				 stones[id] = 2;
				
			}
			
			// A visible tile one layer up, within ±1 in both x and y, covers this one. Layer 12
			// has nothing above it, so the check is skipped.
			if (layers[id]<12) {			
				for (int j = 0; j < tilesCount; j++) {
					if (showed[j] != (byte) 0x80 && layers[j] == layers[id] + 1) {
						for (int k = 0; k < 3; k++){			
							for (int l = 0; l < 3; l++){			
								if (posX[j] == posX[id] - 1 + k && posY[j] == posY[id] - 1 + l) {
									active[id] = (byte) 0x80;
									if((gameMode == 3) || (bShadowTiles && gameMode != 2) ||(gameMode == 2) )
									 stones[id] = 2;
								}
							}
						}
					}
				}
			}
			
       return active[id] == 1 && showed[id] != (byte) 0x80? false : result;
	}
	
	public void setStones() {
		for (int i = 0; i < tilesCount; i++) {
				setStone(i);
		}
		
		// Mode 2 never draws shaded tiles, so shading from setStone is undone here.
		if(gameMode == 2)
		 for (int i = 0; i < tilesCount; i++) {
			 if(stones[i] ==2)
			  stones[i] = 1;
		 }
		if(gameMode == 3)
			inactiveLowerLayers();
	}
	
	//deals tile pairs from TILES_POM into tiles in random order
	public void organizeTiles(byte[] TILES_POM) {
		// Precondition: TILES_POM holds matching pairs at indices (2k, 2k+1). Whole pairs are
		// dealt, so every type keeps an even count. The caller's array is consumed: used entries
		// become 0x80.
		int cursor = 0;
        int rand1;
		for (int i = 0; i < (tilesCount >> 1); i++) {			
			rand1 = RandomNum.getRandomUInt(tilesCount >> 1) << 1;
			// Probes forward by 2 with wrap-around. Exactly one pair is used per iteration, so a
			// free pair always remains and the loop ends.
			while (TILES_POM[rand1] == (byte) 0x80)
				rand1 = (rand1 + 2) % tilesCount;
			
			int rand2 = rand1 + 1;
			if (rand2 == tilesCount)
				rand2 = 0;
			tiles[cursor] = TILES_POM[rand1];
			tiles[cursor + 1] = TILES_POM[rand2];
			cursor = cursor + 2;
			TILES_POM[rand1] = (byte) 0x80;
			TILES_POM[rand2] = (byte) 0x80;
        }
	}
	
	/**
	 * Is there at least one possible move?
	 * 
	 * @return true if two active visible tiles can be matched
	 */
	public boolean existsMoves() {
		boolean found = false;
		int activeCount = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (active[i] != (byte) 0x80 && showed[i] != (byte) 0x80)
				activeCount++;
	   }
	
		if(activeCount>1){
			for (int i = 0; i < tilesCount; i++) {
				if (active[i] != (byte) 0x80 && showed[i] != (byte) 0x80)
					for (int j = 0; j < tilesCount; j++) {
						if (active[j] != (byte) 0x80 && showed[j] != (byte) 0x80) {
							// Types 0 to 4 match only equal tile values. Any two tiles of type 5,
							// or any two of type 6, match whatever their values.
							if (i != j
									&& ((getTilesType(i) == 0 && getTilesType(j) == 0 && tiles[i] == tiles[j])
											|| (getTilesType(i) == 1
													&& getTilesType(j) == 1 && tiles[i] == tiles[j])
											|| (getTilesType(i) == 2
													&& getTilesType(j) == 2 && tiles[i] == tiles[j])
											|| (getTilesType(i) == 3
													&& getTilesType(j) == 3 && tiles[i] == tiles[j])
											|| (getTilesType(i) == 4
													&& getTilesType(j) == 4 && tiles[i] == tiles[j])
											|| (getTilesType(i) == 6 && getTilesType(j) == 6)
											|| (getTilesType(i) == 5 && getTilesType(j) == 5))) {
							found = true;
								return found;
							}
						}
					}
			}
		}
		
		return found;
	}
	
	public boolean existsSolution() {
		boolean found = false;
		int activeCount = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (active[i] != (byte) 0x80 && showed[i] != (byte) 0x80)
				activeCount++;
	   }
	
		if(activeCount>1){
		// Unlike existsMoves, this ignores blocking and only asks whether any two shown tiles
		// could match. It still returns false when fewer than two tiles are free.
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != (byte) 0x80)
				for (int j = 0; j < tilesCount; j++) {
					if (showed[j] != (byte) 0x80) {
						if (i != j
								&& ((getTilesType(i) == 0 && getTilesType(j) == 0 && tiles[i] == tiles[j])
										|| (getTilesType(i) == 1
												&& getTilesType(j) == 1 && tiles[i] == tiles[j])
										|| (getTilesType(i) == 2
												&& getTilesType(j) == 2 && tiles[i] == tiles[j])
										|| (getTilesType(i) == 3
												&& getTilesType(j) == 3 && tiles[i] == tiles[j])
										|| (getTilesType(i) == 4
												&& getTilesType(j) == 4 && tiles[i] == tiles[j])
										|| (getTilesType(i) == 6 && getTilesType(j) == 6)
										|| (getTilesType(i) == 5 && getTilesType(j) == 5))) {
							found = true;
							return found;
						}
					}
				}
		}
		}
		
		return found;
	}
	
	public void activatePressedControl(int id) {
			bPressedControl[id] = true;
		
		iNextScreenCounter = 3;
	}
	
	public void deactivatePressedControls() {
		for (int i = 0; i < bPressedControl.length; i++) {
			if (bPressedControl[i]) {	
				bPressedControl[i] = false;
			}
		}
	}
	
	public void updateAfterUndo() {
		int iCount = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (iDealingStoneAlpha[i] < 255) {
				// Alpha rises 48 per update, so a restored tile goes from 0 to 255 in 6 updates
				// (240, then clamped).
				iDealingStoneAlpha[i] = iDealingStoneAlpha[i] + 96 / 2;
				if (iDealingStoneAlpha[i] > 255)
					iDealingStoneAlpha[i] = 255;
				if (iDealingStoneAlpha[i] < 255)
					iCount++;
			}
		}
		if (iCount == 0) {
			bAfterUndo = false;
		}
	}
	
	public void undo() {
		loadingCounter++;
		// Needs at least one removed pair and undos left. The penalty is 200 points, and points
		// never go below 0.
		if (removedCursor >= 2 && usedUndo<maxUndo) {

			playSoundUndo();

			activatePressedControl(1);
			usedUndo++;
			initMarkedTiles();
			initHints();


			resetCombos();
			int flyingScore = -2 * 100;			
            points = points + flyingScore;
            if (points < 0)
                points = 0;        
    		if(matches>0)
    			matches--;
    		showed[removed[removedCursor - 1]] = 1;
    		showed[removed[removedCursor - 2]] = 1;
    		
    		iDealingStoneAlpha[removed[removedCursor - 1]] = 0;
    		iDealingStoneAlpha[removed[removedCursor - 2]] = 0;
    		bAfterUndo = true;
    		
    		if (Settings.bAutofocus){
    			isUndo = true;
    			// Must run while removedCursor still points past the pair being restored.
    			setShowedPosRemoved(removed[removedCursor - 1], removed[removedCursor - 2]);
    			updateAutofocus(true);
    	  }	

    		removed[removedCursor - 1] = -128;
    		removed[removedCursor - 2] = -128;
    		// Layers and blocking are recomputed only after the pair is back on the board and off
    		// the stack.
    		removedCursor = removedCursor - 2;
    		calculateMaxLayer();
    		setStones();
    		   		
    		if(gameMode != 3){
    			
    		    this.initFlyingScore(flyingScore, rectControls[1].getCenterX(), rectControls[1].getCenterY()); 
    			
    			if (!existsMoves()) {
    				this.outOfMoves();
    			} else {
    				this.noOutOfMoves();
    			}
    			
    		}
    	
		}
		loadingCounter--;
	}		

}
