package sk.minotra.mahjongmania2.screen;

import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

	MainCanvas mainCanvas;
	
	private int screen;
	
    private int gameMode;        // game mode - easy, medium, hard, dda
	private int level;

	// scoring
    private int bestScore;
    private int bestMedal;
    private int score;
    private int medal;

    /**
     * Counts record store work that is still running. Each increment is matched by a decrement in
     * the same method.
     */
    private int loadingCounter;
    
    // dealing tiles in the beginning of the game
    private Rectangle rectGameArea;
    private Rectangle rectTilesNew;

    // current dealing tiles - used everywhere
    private int dealingSpeed;

    /**
     * Current combo level, which playSoundCombo maps to one of twelve sounds.
     */
    private int comboMultiplier;

    /**
     * Writes the current score for this level. gameMode 0, 1 and 2 use record store 5, 6 and 7
     * with the easy, medium and hard tables. Any other mode stores nothing but still prints the
     * log line. Each store is created if missing, then saved and freed.
     */
    public void saveScore() {
        switch (gameMode) {
            case 0 :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                RMSObjects.scoresEasy.setScore(level, score);
                RMSObjects.rmsConnects[5].save();
                RMSObjects.freeRMSConnect(5);
                break;
            case 1 :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                RMSObjects.scoresMedium.setScore(level, score);
                RMSObjects.rmsConnects[6].save();
                RMSObjects.freeRMSConnect(6);
                break;
            case 2 :
                RMSObjects.createRMSConnect(7);
                if (!RMSObjects.rmsConnects[7].isExist()) {
                    RMSObjects.rmsConnects[7].create();
                }
                RMSObjects.scoresHard.setScore(level, score);
                RMSObjects.rmsConnects[7].save();
                RMSObjects.freeRMSConnect(7);
                break;
            default :
                break;
        }

		System.out.println("SAVED NEW BEST SCORE");
    }

    /**
     * Same store per mode as saveScore, but it writes the medal for this level.
     */
    public void saveMedal() {
        switch (gameMode) {
            case 0 :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                RMSObjects.scoresEasy.setMedal(level, medal);
                RMSObjects.rmsConnects[5].save();
                RMSObjects.freeRMSConnect(5);
                break;
            case 1 :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                RMSObjects.scoresMedium.setMedal(level, medal);
                RMSObjects.rmsConnects[6].save();
                RMSObjects.freeRMSConnect(6);
                break;
            case 2 :
                RMSObjects.createRMSConnect(7);
                if (!RMSObjects.rmsConnects[7].isExist()) {
                    RMSObjects.rmsConnects[7].create();
                }
                RMSObjects.scoresHard.setMedal(level, medal);
                RMSObjects.rmsConnects[7].save();
                RMSObjects.freeRMSConnect(7);
                break;
            default :
                break;
                
        }
		
		System.out.println("SAVED NEW BEST SCORE");
    }
    
    /**
     * Unlocks level + 1 in the table for the current mode. The level < 63 check keeps level + 1 at
     * 63 or below. Only a locked level is changed, but the store is saved either way.
     */
    public void unlockNextLevel() {
        // Held above zero for as long as this record store access runs.
        loadingCounter++;

        // unlock next level
        switch (gameMode) {
            case 0 :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                if (level < 63 && RMSObjects.scoresEasy.getLocked(level + 1)) {
                    RMSObjects.scoresEasy.setUnlocked(level + 1);
                    System.out.println("UNLOCKED NEW LEVEL");
                }
                RMSObjects.rmsConnects[5].save();
                RMSObjects.freeRMSConnect(5);
                break;
            case 1 :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                if (level < 63 && RMSObjects.scoresMedium.getLocked(level + 1)) {
                    RMSObjects.scoresMedium.setUnlocked(level + 1);
                    System.out.println("UNLOCKED NEW LEVEL");
                }
                RMSObjects.rmsConnects[6].save();
                RMSObjects.freeRMSConnect(6);
                break;
            case 2 :
                RMSObjects.createRMSConnect(7);
                if (!RMSObjects.rmsConnects[7].isExist()) {
                    RMSObjects.rmsConnects[7].create();
                }
                if (level < 63 && RMSObjects.scoresHard.getLocked(level + 1)) {
                    RMSObjects.scoresHard.setUnlocked(level + 1);
                    System.out.println("UNLOCKED NEW LEVEL");
                }
                RMSObjects.rmsConnects[7].save();
                RMSObjects.freeRMSConnect(7);
                break;
            default :
                break;
        }

        loadingCounter--;
    }
    
    /**
     * Both values are reset first, so an unknown mode or a failed load leaves them at 0.
     */
    public void loadBestScore() {
        loadingCounter++;
        bestScore = 0;
        bestMedal = 0;

        switch (gameMode) {
            case 0 :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                if (RMSObjects.rmsConnects[5].load()) {
                    bestScore = RMSObjects.scoresEasy.getScore(level);
                    bestMedal = RMSObjects.scoresEasy.getMedal(level);
                }
                RMSObjects.freeRMSConnect(5);
                break;
            case 1 :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                if (RMSObjects.rmsConnects[6].load()) {
                    bestScore = RMSObjects.scoresMedium.getScore(level);
                    bestMedal = RMSObjects.scoresMedium.getMedal(level);
                }
                RMSObjects.freeRMSConnect(6);
                break;
            case 2 :
                RMSObjects.createRMSConnect(7);
                if (!RMSObjects.rmsConnects[7].isExist()) {
                    RMSObjects.rmsConnects[7].create();
                }
                if (RMSObjects.rmsConnects[7].load()) {
                    bestScore = RMSObjects.scoresHard.getScore(level);
                    bestMedal = RMSObjects.scoresHard.getMedal(level);
                }
                RMSObjects.freeRMSConnect(7);
                break;
            default :
                break;
        }
        loadingCounter--;
    }
    
    
    
    /**
     * Moves rectTilesNew one step so its centre approaches the centre of rectGameArea. The step is
     * the direction vector scaled by 2^shift and divided by the approximate distance, so each step
     * is about 2^shift pixels long. For dealingSpeed 8, shift is held between 4 and 6. From (0,0)
     * towards (100,40), hyp gives 120, 120>>4 is 7 and is clamped to 6, and the step is 6400/120 =
     * 53 by 2560/120 = 21.
     */
    public void ddaAutofocus() {
        int s1 = rectTilesNew.getCenterX(),
         s2 = rectTilesNew.getCenterY();
        int d1 = rectGameArea.getCenterX(),
         d2 = rectGameArea.getCenterY();
        int deltaX = d1 - s1, deltaY = d2 - s2;
        int addX = 0, addY = 0;
        int count = hyp(s1, s2, d1, d2);
        // Farther targets use a larger shift, so long trips use longer steps, within the clamp
        // below.
        int shift = count >> 4;
        if (shift>dealingSpeed - (dealingSpeed>>2)) shift = dealingSpeed - (dealingSpeed>>2);
        else if (shift < dealingSpeed>>1) shift = dealingSpeed>>1;
        // Coincident centres make hyp return 0, so the division is skipped and the rectangle stays
        // put.
        if (s1 != d1 || s2 != d2) {
            addX = (deltaX << shift) / count;
            addY = (deltaY << shift) / count;
        }
        rectTilesNew.x += addX;
        rectTilesNew.y += addY;

        // The deltas are measured before this move. Once a single step covers the remaining
        // distance on both axes, the centre is snapped exactly onto the target instead of
        // overshooting it.
        if (Math.abs(deltaX) <= Math.abs(addX) && Math.abs(deltaY) <= Math.abs(addY)) {
            rectTilesNew.x = d1 - (rectTilesNew.width >> 1);
            rectTilesNew.y = d2 - (rectTilesNew.height >> 1);
        }
    }

    // approximate distance between two points
    public int hyp(int x1, int y1, int x2, int y2)
    {
    int dx, dy;
    
    dx = (x2-x1);
    if (dx<0) dx=-dx;
    dy = (y2-y1);
    if (dy<0) dy=-dy;
    
    return (dx+dy)-( ( (dx<=dy) ? dx : dy )>>1 );
    }
    
	/**
	 * Plays nothing while the canvas is interrupted. The current track is stopped first so that
	 * two tracks never overlap.
	 */
	public void playMusicGame() {
		if (!mainCanvas.isInterrupted()) {
			MainCanvas.soundManager.Stop();
			
			switch (screen) {
				case 0:
					// The in-game music loops (-1). gameMode 3 gets the second game track.
					if(gameMode != 3)
						MainCanvas.soundManager.Play(Sounds.MUSIC_GAME1, -1);
					else
						MainCanvas.soundManager.Play(Sounds.MUSIC_GAME2, -1);
					break;
				case 1:
					// The result music plays only once.
					MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT, 1);
					break;
				default:
					break;

			}
		}

	}
	
	/**
     * Plays the sound of tiles merging; a different sound is played for each combo multiplier.
	 */
	public void playSoundCombo() {
		if (comboMultiplier <= 1) { 
        	// multiplier 1 = no combo
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_1]);
		} else if (comboMultiplier == 2) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_2]);
		} else if (comboMultiplier == 3) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_3]);
		} else if (comboMultiplier == 4) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_4]);
		} else if (comboMultiplier == 5) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_5]);
		} else if (comboMultiplier == 6) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_6]);
		} else if (comboMultiplier == 7) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_7]);
		} else if (comboMultiplier == 8) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_8]);
		} else if (comboMultiplier == 9) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_9]);
		} else if (comboMultiplier == 10) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_10]);
		} else if (comboMultiplier == 11) {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_11]);
		} else {
			SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_COMBO_12]);
		}
	}
	
	/**
	 * One of five dealing sounds is chosen at random. Any value other than 0 to 3 plays the fifth.
	 */
	public void playSoundDealing() {
		switch (RandomNum.getRandomUInt(5)) {
			case 0:		
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_1]); break;
			case 1: 	
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_2]); break;
			case 2: 	
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_3]); break;
			case 3: 	
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_4]); break;
			default: 	
				SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DEALING_5]); break;
		}
	}

	/**
	 * This uses the same effect as playSoundDeselectStone, so changing that sound changes both.
	 */
	public void playSoundDealingEnd() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
	}
	
	public void playSoundSelectStone() {
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SELECT_STONE]);
	}
	
	public void playSoundDeselectStone() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_DESELECT_STONE]);
	}

	public void playSoundBlockedStone() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_BLOCKED_STONE]);
	}

	public void playSoundHint() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_HINT]);
	}
	
	public void playSoundRestart() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_RESTART]);
	}

	public void playSoundShuffle() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_SHUFFLE]);
	}

	public void playSoundUndo() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_UNDO]);
	}
	
	public void playSoundClick() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_CLICK]);
	}
    
    public void playSoundYes() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_YES]);
	}
    
	public void playSoundNo() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_NO]);
	}

	/**
	 * t selects one of three sounds. Any value other than 0 or 1 plays the third, the same rule as
	 * in the two methods below.
	 */
	public void playSoundResultTotal(int t) {
		switch (t) {
			case 0: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_1]); break;
			case 1: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_2]); break;
			default: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_TOTAL_3]); break;
		}
	}

	public void playSoundResultMedal(int t) {
		switch (t) {
			case 0: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_1]); break;
			case 1: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_2]); break;
			default: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_CUP_3]); break;
		}
	}

	public void playSoundResultCounting(int t) {
		switch (t) {
			case 0: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_1]); break;
			case 1: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_2]); break;
			default: SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_RESULT_COUNTING_3]); break;
		}
	}

	public void playSoundFinish() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_FINISH]);
	}

	public void playSoundStatusBarIn() {
		SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_MENU_STATUS_BAR_IN]);
	}
    
    public void playSoundStarLost() {
        SoundManager.playSfx(Sounds.GAME_SOUND_FILES[Sounds.SOUND_GAME_STAR_LOST]);
	}
	
}
