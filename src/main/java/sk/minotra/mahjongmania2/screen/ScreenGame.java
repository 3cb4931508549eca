package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame
        implements IScreen {

    final byte          SCREEN_GAME = 0;
    final byte          SCREEN_RESULT = 1;
    private int         screen;
    
    static final byte   ID_MODE_EASY = 0;
    static final byte   ID_MODE_MEDIUM = 1;
    static final byte   ID_MODE_HARD = 2;
    static final byte   ID_MODE_TUTORIAL = 3;
    static final byte   TOTAL_ID_GAME_MODE = 4;
    
    // Game
    private int         frameSelector;
    // SPRITES
    Sprite              sprMedalsSmall;
    Sprite              sprStones;
    Sprite              sprStonesZoom;
    Sprite              sprStonesSelector;
    Sprite              sprStonesSelectorZoom;
    Sprite              sprTiles;
    Sprite              sprTilesZoom;
    Sprite              sprButtons;
    Sprite              sprMedals;
    Sprite              sprFirework;
    Sprite              sprIcons;
    // AREAS
    private Rectangle   rectControls[] = new Rectangle[3];
    private Rectangle   rectGameArea;
    private Rectangle   rectTilesArea;
    private Rectangle   rectTilesNew;
    // Playground
    final byte          NULL = -128;
    private int         updateCounter;

    
    // Arrays
    private byte        tiles[];
    private int         tilesCount;
    private byte        stones[];
    boolean             bDealingStone[];
    private byte        posX[];
    private byte        posY[];
    private int         pomPosX[];
    private int         pomPosY[];
    private int         pomShowed[];
    private byte        layers[];
    private int         minPos;
    private int         minPosX;
    private int         minPosY;
    private int         maxPosX;
    private int         maxPosY;
    private int         maxLayer;
    private byte        active[];
    private int         hints[];
    private byte        showed[];
    private int         showedCursor;
    private int         showedPosX[];
    private int         showedPosY[];
    private int         markedTiles[];
    private byte        markedTilesType[];
    private int         removed[];
    private int         removedCursor;
    private int         tilesOrder[];
    
    private int         dealingCounter;
    private int         dealingSpeed;
    private int         dealingCursor;
    
    private int         particlesSpeed;
    
    private int         loadingCounter;
    
    private int         autohintingTime;
    private int         comboMultiplier;
    private int         comboTime;
    private int         combos;
    private int         finishCounter;
    private long        previousTime;
    
    // Game data
    private int         gameMode;
    private int         level;
    
    private int         usedUndo;
    private int         maxUndo;
    private int         maxTime;
    private int         playedTime;
    private int         timeBronze;
    private int         timeSilver;
    private int         timeGold;
    private int         medal;
    private int         bestMedal;
    
    private int         matches;
    private int         points;
    private int         score;
    private int         bestScore;
    
    boolean             bShadowTiles = true;
    boolean             bPressedPause = false;
    boolean             bPressedOk = false;
    boolean             bPressedContinue = false;
    private int         shadowTileLeftRight = 0;
    private int         shadowTileUp = 0;
    private int         shadowTileDown = 0;
    private int         shiftLayerY = 0;
    private int         basicShadowTileLeftRight = 0;
    private int         basicShadowTileUp = 0;
    private int         basicShadowTileDown = 0;
    private int         basicShiftLayerY = 0;

    public int          tutorialCounter;
    
    private int         nextModeCounter;
    
    // Screen Game
    GFont               fontMainWhite;
    GFont               fontMainWhiteSmall;
    
    int                 iPlaygroundCenterY;

    // NEW STONES POSITION
    int                 tilesCountX;
    int                 tilesCountY;
    int                 tileWidth;
    int                 tileHeight;
    int                 tilesNewX;
    int                 tilesNewY;
    int                 leftMaxLayer;
    int                 topMaxLayer;
    
    int                 iTopY;
    int                 iTopYIn;
    int                 iTopYOut;
    Image               imgTop;
    
    // Timebar
    int                 iTbShiftX;
    int                 iTbShiftY;
    int                 iTbWidth;
    int                 iTbHeight;
    int                 iTbX;
    int                 iTbY;
    int                 iTbTimeShiftLeft;
    int                 iTbTimeShiftRight;
    int                 iTbTimeShiftY;
    int                 iTbTimeWidth;
    int                 iTbTimeHeight;
    int                 iTbTimeX;
    int                 iTbTimeY;
    int                 iTbTimeBronzeX;
    int                 iTbTimeSilverX;
    int                 iTbTimeGoldX;
    int                 iTbTimePointerX;
    int                 iTbTimeSegment;
    
    
    int disapStep;
    int[]      disapTiles=new int[2];
    
    int[]       flyingScoreStep=new int[10];
    int[]       flyingScoreValue=new int[10];
    int[]       flyingScoreCenterX=new int[10];
    int[]       flyingScoreY=new int[10];
    boolean     bNewStonesArrangement=true;
    int         iNextScreenCounter=0;
    int         iTutorialUndoCounter=0;
    boolean     isNextTutorial=false;
    
    final int   DEALING_STONE_ALPHA_STEP=86;
    final int   DEALING_STONE_ALPHA_STEP_2=48;
    final int   DEALING_STONE_ALPHA_MAX=255;
    
    int         iDealingStoneAlpha[];
    int         iDealingType=0;
    int         iDealingActivateType=0;
    boolean     bStopDealing=false;
    int         iStopDealingId=0;
    boolean     isDealing,isRemoving;

    final int   HINT_ALPHA_STEP=64;
    final int   HINT_ALPHA_DELAY=350;
    final int   HINT_ALPHA_MAX=255;
    final int   HINT_ALPHA_MIN=0;
    
    int         iHintAlpha=255;
    int         iHintAlphaDirection=-1;
    int         iHintAlphaDelayCounter=0;
    int         iHintAlphaCounter=0;
    int         iHintAlphaStepsCounter=0;
    
    int iFlyingScoreStepY=0;
    
    boolean     isAutofocus,isUndo;
    boolean     isFinished;
    boolean     bFinishDelay=false;
    
    Sprite      sprTimebar;
    Image       imgDialog,imgBg,imgTextBrake,imgLogo;
    String      strTime
        ,strMatches
        ,strUsedUndo
        ,strCombo
        ,strRecord
        ,strNewRecord
        ,strTotalScore
        ;
    
    private int resultTimeY;
    private int resultMatchesY;
    private int resultMedalY;
    private int resultUsedUndoY;
    private int resultTotalScoreY;
    private int resultTextBrakeY;
    private int resultRecordY;
    private Rectangle rectDialog;
    
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedTotalScore;
    private int showedMedal;
    
    boolean bAfterUndo=false;
    final byte TUTORIAL_LAYER1 = 0;
    final byte TUTORIAL_LAYER2 = 1;
    final byte TUTORIAL_LAYER3 = 2;
    final byte TUTORIAL_LAYER4 = 3;
    final byte TUTORIAL_LAYER5 = 4;
    public int tutorialDelayCounter=0;
    public int tutorialLayer,tutorialDialog;
    
    final byte   RESULT_INIT = 0; 
    final byte   RESULT_MATCHES = 1; 
    final byte   RESULT_TOTAL_SCORE_1 = 2; 
    final byte   RESULT_USED_UNDO = 3; 
    final byte   RESULT_TOTAL_SCORE_2 = 4; 
    final byte   RESULT_TIME = 5; 
    final byte   RESULT_CUP = 6;
    final byte   RESULT_NEW_RECORD = 7;
    final byte   RESULT_END = 8;
    
    private int resultStep=0; 
    private int resultMedalCounter=0;
    boolean bNewRecord=false,bNewRecordFlag=false;
    
    boolean[]  bPressedControl=new boolean[3];
    
    private static PreparedText preparedTextInfo;
    private static PreparedText preparedTextTutorial;
    private Rectangle rectTextInfo;
    private Rectangle rectTextTutorial;
    
    int iDialogCenterY, iDialogMaxHeight, iDialogMaxWidth;
    MainCanvas         mainCanvas;
    
    public ScreenGame( MainCanvas mainCanvas, int gameMode, int level, boolean bNewStonesArrangement ) {
       System.out.println("\n \nSCREEN GAME");
        this.mainCanvas = mainCanvas;
        this.gameMode = gameMode;
        this.level = level;
        this.bNewStonesArrangement = bNewStonesArrangement;
        System.out.println( "gameMode: " + gameMode + ", level: " + level );
        
    }

    /**
     * Runs once per tick. The top bar, the delayed key action and the timebar are updated before
     * the pause check, so they keep moving while the game is paused.
     */
    public void update( long lLastRunLenght ) {
        if (mainCanvas.isInterrupted()) {
            return;
        }
        updateTop();
        updateNextScreen();
        updateTimebar();
        switch (screen) {
            case SCREEN_GAME:
                if (!isPause) {
                    updateCounter++;
                    if (isDealing) {
                        updateDealing();
                    } else {
                        if (gameMode == ID_MODE_TUTORIAL) {
                            if (Settings.bAutofocus) {
                                updateAutofocus();
                            }
                            updateTutorialMain(lLastRunLenght);
                        } else if (!isFinished) {
                            if (Settings.bAutofocus) {
                                updateAutofocus();
                            }
                            // The clock stops while a dialog is open, when no moves are left, and
                            // once removedCursor reaches tilesCount. The tutorial and finished
                            // branches never call updateTime, so the clock does not run there.
                            if (!isPause && !isOutOfMoves && !isDialog && removedCursor < tilesCount) {
                                updateTime();
                            }
                            
                            updateHints(lLastRunLenght);
                            checkGameCompleted();
                        } else {
                            updateFinish(lLastRunLenght);
                        }
                        
                        // Cycles 0..3 on every second update, so each selector frame is held for 2
                        // updates and the full loop takes 8.
                        if (updateCounter % 2 == 0) {
                            frameSelector = (frameSelector + 1) % 4;
                        }
                        if (bAfterUndo) {
                            updateAfterUndo();
                        }
                    }
                    Particles.update();
                    
                    updateDisappearingTiles();
                    updateFlyingScore();
                    mainCanvas.repaint();
                }
                break;
            case SCREEN_RESULT:
                if (!isPause) {
                    updateCounter++;
                    // Runs the result steps until RESULT_END. Total counting takes over only when
                    // nothing else is counting or updating.
                    if (!isTotalCounting || isCounting || isUpdating) {
                        if (resultStep != RESULT_END) {
                            updateNextMode(lLastRunLenght);
                        }
                    } else {
                        updateTotal(lLastRunLenght);
                    }
                    Particles.update();
                    mainCanvas.repaint();
                }
                break;
            default:
                break;
        }
    }
    /**
     * iNextScreenCounter delays a button's effect. The action fires only on the update where it
     * drops from 1 to 0; at 0 or below nothing happens.
     */
    public void updateNextScreen() {
        if (iNextScreenCounter<=0)
            return;
        iNextScreenCounter--;
        if (iNextScreenCounter>0) {
            return;
        }
        iNextScreenCounter=0;
        // Flags are checked in order pause, ok, continue, and only the first one set is acted on.
        // Later flags stay set for a later trigger.
        deactivatePressedControls();
        if (bPressedPause){
            bPressedPause=false;
            // Outside the tutorial, once out of moves or with no solution, pause opens the menu
            // screen instead of the pause dialog.
            if (gameMode == ID_MODE_TUTORIAL || (!isOutOfMoves && !isNoSolution)) {
                pause();
            } else {
                mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, 6, gameMode, level));
                mainCanvas.repaint();
            }
            return;
        }
        if (bPressedOk){
            bPressedOk=false;
            resultEnd();
            return;
        }
        if (bPressedContinue){
            bPressedContinue=false;
            if (screen==SCREEN_GAME)
                pause();
            else
            if (screen==SCREEN_RESULT){
                // The result music is stopped before it is started again, so continuing from the
                // result screen restarts it from the beginning.
                MainCanvas.soundManager.Stop();
                MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT,1);
            }
            return;
        }
    }
    public void updateTop() {
        // Moves a quarter of the top image height per update, but at least 1 pixel. With an image
        // shorter than 4 pixels, a step of 0 would leave iTopY stuck.
        int iTopShiftStepY=imgTop.getHeight()>>2;
        if (iTopShiftStepY<1)
            iTopShiftStepY=1;
        if (screen==SCREEN_GAME || screen == SCREEN_RESULT) {
            // Slides in on the game and result screens and out otherwise. The clamp stops the last
            // step from overshooting the target.
            if (iTopY!=iTopYIn){
                iTopY+=iTopShiftStepY;
                if (iTopY>iTopYIn)
                    iTopY=iTopYIn;
            }
        } else {
            if (iTopY!=iTopYOut){
                iTopY-=iTopShiftStepY;
                if (iTopY<iTopYOut)
                    iTopY=iTopYOut;
            }
        }
    }

    
    public void updateTimebar() {
        if (screen == SCREEN_GAME) {
            // Recomputed every update because iTopY moves while the top bar slides. It must match
            // the formula in initTimebar.
            iTbY = iTopY
                    + (imgTop.getHeight() >> 2)
                    - (iTbHeight >> 1)
                    + (iTbShiftY >> 1);
            if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
                iTbY -= (iTbShiftY >> 2);
            }

            iTbTimeY = iTbY
                    + (iTbHeight >> 1)
                    - (iTbTimeHeight >> 1)
                    - iTbTimeShiftY;
            // The fill shrinks from the right as time passes. For example, iTbTimeWidth 200,
            // iTbTimeSegment 30 and playedTime 1500 give a pointer 150 pixels right of iTbTimeX.
            iTbTimePointerX = iTbTimeX
                    + iTbTimeWidth
                    - playedTime / iTbTimeSegment;
            // Once playedTime passes maxTime, the pointer is held at the left edge, so the fill
            // width never goes negative.
            if (iTbTimePointerX < iTbTimeX) {
                iTbTimePointerX = iTbTimeX;
            }
        }
    }


    public void paint( Graphics g ){
        switch (screen) {
            case SCREEN_GAME:
                paintBg(g);
                paintControls(g);
                paintStones(g);
                paintDealingTiles(g);
                paintFlyingScore(g);
                paintStatusBar(g);
                // This condition and the one after paintDialogComplete are exact complements, so
                // particles are painted exactly once per frame. They go above the dialog in the
                // last tutorial dialog and in a finished game, and below it otherwise.
                if ((gameMode != ID_MODE_TUTORIAL
                        || tutorialLayer != TUTORIAL_LAYER5
                        || tutorialDialog != 2)
                        && (gameMode == ID_MODE_TUTORIAL
                        || !isFinished)) {
                    Particles.paint(g);
                }
                paintDialogComplete(g);
                if ((gameMode == ID_MODE_TUTORIAL
                        && tutorialLayer == TUTORIAL_LAYER5
                        && tutorialDialog == 2)
                        || (gameMode != ID_MODE_TUTORIAL
                        && isFinished)) {
                    Particles.paint(g);
                }
                break;
            case SCREEN_RESULT:
                paintBg(g);
                paintControls(g);
                paintStatusBar(g);
                paintResultDialog(g);
                Particles.paint(g);
                break;
            default:
                break;
        }
    }
    
    boolean isOutOfMoves=false,isNoSolution=false,isCombo,isPause,isCounting,isTotalCounting,isDialog,isHint,isLoading,isUpdating;
    
    public void paintBg(Graphics g) {
        g.drawImage(imgBg, MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
    }
    
    public void initTimebar() {
        // Every timebar measure scales with the sprite size, so the layout keeps its proportions
        // across resolutions.
        iTbShiftX = sprTimebar.getWidth() * 1000 / 5222;
        iTbShiftY = sprTimebar.getHeight() * 1000 / 7833;

        // The bar is three sprite frames wide; paintStatusBar draws frames 0, 1 and 2 side by
        // side.
        iTbWidth = sprTimebar.getWidth() * 3;
        iTbHeight = sprTimebar.getHeight();

        iTbX = (MainCanvas.WIDTH >> 1) - (iTbWidth >> 1) - iTbShiftX;

        iTbY = iTopY
                + (imgTop.getHeight() >> 2)
                - (iTbHeight >> 1)
                + (iTbShiftY >> 1);
        // This must stay identical to the adjustment in updateTimebar, or the bar jumps on the
        // first update.
        if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
            iTbY -= (iTbShiftY >> 2);
        }

        iTbTimeShiftLeft = sprTimebar.getWidth() * 1000 / 1740;
        iTbTimeShiftRight = sprTimebar.getWidth() * 1000 / 2136;
        iTbTimeShiftY = sprTimebar.getHeight() * 1000 / 31333;

        iTbTimeWidth = iTbWidth - iTbTimeShiftLeft - iTbTimeShiftRight;
        iTbTimeHeight = sprTimebar.getHeight() * 1000 / 9400;
        
        iTbTimeX = iTbX + iTbTimeShiftLeft;

        iTbTimeY = iTbY + (iTbHeight >> 1) - (iTbTimeHeight >> 1) - iTbTimeShiftY;

        // maxTime must be at least iTbTimeWidth. Otherwise the segment is 0 and the divisions
        // below throw ArithmeticException. The result is truncated, so the bar can run out a
        // little after maxTime.
        iTbTimeSegment=maxTime/iTbTimeWidth;
        iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;
        if (iTbTimePointerX < iTbTimeX) {
            iTbTimePointerX = iTbTimeX;
        }
        // Each medal marker sits where the pointer will be when playedTime equals that threshold,
        // moved left by half a small medal so it is centred there.
        iTbTimeBronzeX = iTbTimeX + iTbTimeWidth - timeBronze / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
        iTbTimeSilverX = iTbTimeX + iTbTimeWidth - timeSilver / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
        iTbTimeGoldX = iTbTimeX + iTbTimeWidth - timeGold / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
    }
    
    public void paintStatusBar(Graphics g) {

        g.drawImage(imgTop, MainCanvas.WIDTH >> 1, iTopY, 80);
        if (screen == SCREEN_GAME) {
            boolean bOk = true;
            // the timebar blinks during the first tutorial dialogs
            if (gameMode == ID_MODE_TUTORIAL
                    && tutorialLayer == TUTORIAL_LAYER2
                    && tutorialDialog >= 0
                    && tutorialDialog <= 2
                    && !isDealing) {
                if (updateCounter % 20 < 10) {
                    bOk = false;
                }
            }
            if (bOk) {
                // The tiers are tested gold, silver, bronze. Each tier is reachable only when
                // timeGold ≤ timeSilver ≤ timeBronze.
                if (playedTime <= timeGold) {
                    g.setColor(0xFFF000);
                } else if (playedTime <= timeSilver) {
                    g.setColor(0xDCDCDC);
                } else if (playedTime <= timeBronze) {
                    g.setColor(0xE5BD86);
                }

                // Past timeBronze, no fill and no medal are drawn, only the empty frames.
                if (playedTime <= timeBronze) {
                    g.fillRect(iTbTimeX, iTbTimeY, iTbTimePointerX - iTbTimeX, iTbTimeHeight);
                }

                int x = iTbX;
                int y = iTbY;
                for (int i = 0; i < 3; i++) {
                    sprTimebar.setFrame(i);
                    sprTimebar.setPosition(x, y);
                    sprTimebar.paint(g);
                    x += sprTimebar.getWidth();
                }

                x = iTbX;
                // GET MEDAL
                if (playedTime <= timeGold) {
                    sprMedalsSmall.setFrame(GeneralDefs.MEDALS[3]);
                    sprMedalsSmall.setPosition(x, y);
                    sprMedalsSmall.paint(g);
                } else if (playedTime <= timeSilver) {
                    sprMedalsSmall.setFrame(GeneralDefs.MEDALS[2]);
                    sprMedalsSmall.setPosition(x, y);
                    sprMedalsSmall.paint(g);
                } else if (playedTime <= timeBronze) {
                    sprMedalsSmall.setFrame(GeneralDefs.MEDALS[1]);
                    sprMedalsSmall.setPosition(x, y);
                    sprMedalsSmall.paint(g);
                }
            }
            // The multiplier text appears only from X2 upward.
            if (comboMultiplier > 1) {
                int iComboMultiplierCenterY = iTopY + (imgTop.getHeight() >> 2);
                int iComboMultiplierX = (MainCanvas.WIDTH >> 1) + (iTbWidth >> 1) - (fontMainWhite.getSpaceWidth() >> 1);
                String s = "X" + comboMultiplier;
                fontMainWhite.drawString(g, s.toCharArray(), iComboMultiplierX, iComboMultiplierCenterY - (fontMainWhite.getHeight() >> 1), 24);
            }
        } else {
            int iCenterY = iTopY + (imgTop.getHeight() >> 2);
            int iX = MainCanvas.WIDTH >> 1;
            // level is zero-based, so it is shown plus one.
            String sText = Resources.resTexts[0].getHashedString(17) + " " + (level + 1);
            fontMainWhite.drawString(g, sText.toCharArray(), iX, iCenterY - (fontMainWhite.getHeight() >> 1), 80);
        }
    }
}
