/*
 * Runs one board of tile-matching solitaire and then its result screen. update() advances the
 * state each frame, paint() draws it, and pointerPressed and keyReleased turn taps and keys into
 * tile marking, undo, shuffle, restart, pause or result steps. beforeShow() must run first: it
 * loads assets, then either restores a saved board or builds a new one from level data, and starts
 * the dealing animation. Tile state lives in parallel per-tile arrays (faces, visibility, grid
 * position, layer, activity, shading, screen positions), which the layout, matching, hint, undo
 * and save code all share. Clearing every tile moves screen from SCREEN_GAME to SCREEN_RESULT,
 * where a step machine counts up the totals and then stores the score and unlocks the next level.
 */
package sk.minotra.mahjongmania2.screen;

import android.graphics.Bitmap;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.GameDefs;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.LevelTutorial;
import sk.minotra.mahjongmania2.LevelsReader;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.saves.SavedItem;
import sk.minotra.mahjongmania2.saves.SavedTutorialItem;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.RandomNum;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * Tile state is kept in parallel arrays indexed by tile id. In showed and active the value
 * NULL (-128) means removed or blocked.
 *
 * Game screen. tiles, removed, showed, layers, posX, posY and active are parallel arrays indexed
 * by tile number, and -128 marks an empty or absent entry.
 */
public class ScreenGame
        implements IScreen {


    final byte          SCREEN_GAME = 0;
    final byte          SCREEN_RESULT = 1;
    /**
     * Selects which branch update() and paint() run, SCREEN_GAME or SCREEN_RESULT. loadGame
     * restores it from a save, and updateFinish switches it to the result screen.
     */
    private int         screen;
    
    /**
     * Values of gameMode. They also choose the record store slot: 1 to 3 for saved boards of easy,
     * medium and hard, 4 for the tutorial, and 5 to 7 for the per-level score stores of the three
     * normal modes.
     */
    static final byte   ID_MODE_EASY = 0;
    static final byte   ID_MODE_MEDIUM = 1;
    static final byte   ID_MODE_HARD = 2;
    static final byte   ID_MODE_TUTORIAL = 3;
    static final byte   TOTAL_ID_GAME_MODE = 4;
    
    // Game
    private int         frameSelector;
    // SPRITES
    Sprite              sprMedalsSmall;
    /**
     * Unzoomed sprites are used when Settings.bAutofocus is off. The Zoom variants are loaded only
     * when it is on, and setTileSize rescales them.
     */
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
    // dealing tiles in the beginning of the game
    private Rectangle   rectGameArea;
    // rectangle of whole tiles area - used for zoom
    private Rectangle   rectTilesArea;
    /**
     * Bounding box of the shown tiles' layout. setShowedPos places tiles against its right and
     * bottom edges, and scroll and ddaAutofocus move it toward the centre of rectGameArea.
     */
    private Rectangle   rectTilesNew;
    // Playground
    final byte          NULL = -128;
    /**
     * Frame counter that advances only while not paused. It drives the 20-frame blink cycles and
     * the selector animation, which steps every second frame.
     */
    private int         updateCounter;

    
    // Arrays
    // ID of tue tile
    //tiles type(color)
    // typ dlazdice
    private byte        tiles[];
    // Sum of all tiles (exist)
    // celkovy pocet dlazdic
    private int         tilesCount;
    // State of stone
    //drawing state of each tile (1 - normal, 2 - shadowed)
    private byte        stones[];
    /**
     * True while the stone at that index still has to fade in during dealing. showAllStones and
     * updateDealingStone clear it.
     */
    boolean             bDealingStone[];
    // Basic Positions X of tiles
    //tiles location on grid
    // pozicia dlazdic x
    private byte        posX[];
    // Basic Positions Y of tiles
    // pozicia dlazdic y
    private byte        posY[];
    // Temporary arrays
    private int         pomPosX[];
    /**
     * pomPosX/pomPosY hold where each tile is currently drawn. paintStones draws a tile only once
     * this equals its target in showedPosX/showedPosY, and paintDealingTiles draws the rest.
     */
    private int         pomPosY[];
    /**
     * Indices of the shown tiles, collected by initDealing from slot 0 up to showedCursor.
     */
    private int         pomShowed[];
    // Layer of tile (for optimization)
    //tiles layer
    // vrstvy dlazdic
    private byte        layers[];
    /**
     * The smaller of minPosX and minPosY. prepareTiles starts its diagonal sweep from this value.
     */
    private int         minPos;
    // Min and Max
    // Positions X,Y,
    // Min Position
    // X,Y
    private int         minPosX;
    private int         minPosY;
    private int         maxPosX;
    private int         maxPosY;
    // Max layer
    private int         maxLayer;
    // Stone activity (-128 = inactive)
    //Active tiles are these one which are not covered with 
    //other tiles and also is on the edge at least at one side (right or left)
    //Inactive tiles are these ones which aren't on the edge(on right and left side 
    //at least one tile)
    private byte        active[];
    // Hint (two stones)
    // dvojica dlazdic pre napovedu
    private int         hints[];
    // Stone (if stone exist than true otherwise false)
    //tiles hide/show
    // zobrazenie dlazdice, -128 ak nie je zobrazena
    private byte        showed[];
    // Temporary cursor for sorting arrays
    private int         showedCursor;
    // Exact Positions by basic Positions
    // on the screen
    private int         showedPosX[];
    /**
     * showedPosX/showedPosY are the target top-left screen coordinates of each tile, before the
     * shadow offsets that the paint code subtracts.
     */
    private int         showedPosY[];
    /**
     * In markedTiles, NULL marks an empty slot. Tiles whose showed entry is NULL are left out of
     * all layout.
     */
    // Positions of maximal two marked Tiles
    // vektor oznacenych dlazdic, max velkost je 2
    private int         markedTiles[];
    // Type of Tiles, they must be same
    // typ oznacenych dlazdic
    private byte        markedTilesType[];
    /**
     * Stack of removed tile ids, written two per match. removedCursor is the number of tiles
     * removed so far. Undo pops the top pair and sets its slots back to -128.
     */
    // vektor dlazdic ktore su odstranene
    private int         removed[];
    // koncova pozicia vo vektore removed
    private int         removedCursor;
    // Set of ID of tiles
    private int         tilesOrder[];
    
    /**
     * Counts dealing frames. In the tutorial the dealing cursor advances only on even counts.
     */
    private int         dealingCounter;
    // current dealing tiles - used everywhere
    private int         dealingSpeed;
    // Position for drawing tiles (in dealing mode)
    private int         dealingCursor;
    
    /**
     * Upper bound for random particle velocity on each axis, a sixth of the screen width (set by
     * initSpeeds).
     */
    private int         particlesSpeed;
    
    /**
     * Nesting counter that undo, shuffle, restart and storage calls raise and lower.
     * pointerPressedGame marks tiles only while it is zero.
     */
    private int         loadingCounter;
    
    /**
     * Milliseconds left before a hint appears by itself. initAutohinting sets it to 15000, and
     * calculateAutohinting counts it down.
     */
    private int         autohintingTime;
    //multiplier by combo
    private int         comboMultiplier;
    //combo tracking
    private int         comboTime;
    /**
     * Matches counted toward the next multiplier step. Reaching 2 raises comboMultiplier and
     * resets this to 0.
     */
    private int         combos;
    /**
     * Milliseconds left on the finish dialog. A tap cuts it to 100 so the sequence moves on almost
     * at once.
     */
    private int         finishCounter;
    /**
     * Wall-clock time of the last clock update. Elapsed time is measured from it, so it must be
     * reset after any period that should not count, such as dealing or an open dialog.
     */
    private long        previousTime;
    
    // Game data
    // game mode - easy, medium, hard, dda
    private int         gameMode;
    // cislo levelu
    private int         level;
    
    private int         usedUndo;
    /**
     * Undo limit set in initTimes: tilesCount / 16 clamped to 3..9, plus 2 in easy mode, and 0 in
     * hard mode.
     */
    private int         maxUndo;
    /**
     * Time budget in milliseconds: 3000 per tile plus 6000 in easy or 3000 in medium. It is also
     * the bronze limit.
     */
    private int         maxTime;
    // ako dlho sa hralo
    private int         playedTime;
    /**
     * Medal limits on playedTime. Bronze is maxTime, silver two thirds of it and gold one third.
     * Example: 144 tiles in easy give maxTime 438000, silver 292000 and gold 146000.
     */
    private int         timeBronze;
    private int         timeSilver;
    private int         timeGold;
    /**
     * Medal earned, 0 for none up to 3. nextResultStep decides it at step 5 from playedTime.
     */
    private int         medal;
    /**
     * Stored best medal for this level, read by loadBestScore. Used for comparison and as the
     * starting value of the medal count-up.
     */
    private int         bestMedal;
    
    // vytvorene dvojice
    private int         matches;
    /**
     * Running score. Each match adds 100 times comboMultiplier and each undo takes 200, never
     * below zero.
     */
    private int         points;
    /**
     * Result-screen total. Result step 0 copies it from points, and step 3 subtracts 200 per used
     * undo.
     */
    private int         score;
    // scoring
    private int         bestScore;
    
    /**
     * Lets setStone shade side-blocked stones. initTimes turns it off in hard mode.
     */
    boolean             bShadowTiles = true;
    /**
     * Flags for the pause, OK and continue actions. updateNextScreen acts on them once the
     * pressed-control delay ends, so the pressed button is seen first.
     */
    boolean             bPressedPause = false;
    boolean             bPressedOk = false;
    boolean             bPressedContinue = false;
    /**
     * Pixel margins of the stone sprite around the tile face. calculateShiftLayer picks them from
     * the sprite height, and updateShiftLayerZoom rescales them for the zoomed sprite.
     */
    private int         shadowTileLeftRight = 0;
    private int         shadowTileUp = 0;
    private int         shadowTileDown = 0;
    // shifting of tile on Y axis for layer 1 (shift
    // the level on Y axis (for get one layer))
    private int         shiftLayerY = 0;
    /**
     * Unzoomed copies of the margins and layer shift. updateShiftLayerZoom always scales from
     * these, so repeated zooming does not compound rounding.
     */
    private int         basicShadowTileLeftRight = 0;
    private int         basicShadowTileUp = 0;
    private int         basicShadowTileDown = 0;
    private int         basicShiftLayerY = 0;

    /**
     * Milliseconds before the current tutorial text advances by itself. initTutorial sets it to
     * 12000.
     */
    public int          tutorialCounter;
    
    /**
     * Milliseconds until the result sequence takes its next step. initNextResultStep sets it to
     * 400.
     */
    private int         nextModeCounter;
    
    // Screen Game
    GFont               fontMainWhite;
    GFont               fontMainWhiteSmall;
    
    /**
     * Vertical centre of the space between the top bar and the bottom button row. Dialogs are
     * centred on it.
     */
    int                 iPlaygroundCenterY;

    // NEW STONES POSITION
    int                 tilesCountX;
    /**
     * tilesCountX/Y hold the half-cell span of the shown tiles plus 2, raised to at least 10.
     * tilesNewX/Y hold the same span without that floor.
     */
    int                 tilesCountY;
    /**
     * tileWidth/tileHeight are the face size of a tile without shadow and layer shift. Grid
     * positions step by half of these.
     */
    int                 tileWidth;
    int                 tileHeight;
    int                 tilesNewX;
    int                 tilesNewY;
    // Left edge
    int                 leftMaxLayer;
    // Top edge
    int                 topMaxLayer;
    
    /**
     * Current y of the top bar image. updateTop slides it between iTopYOut, a bar height above the
     * screen, and iTopYIn.
     */
    int                 iTopY;
    int                 iTopYIn;
    int                 iTopYOut;
    Image               imgTop;
    
    // Timebar
    int                 iTbShiftX;
    /**
     * Timebar geometry, derived by initTimebar from the timebar sprite size and refreshed
     * vertically by updateTimebar.
     */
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
    /**
     * Right end of the coloured time fill. It moves left as playedTime grows and stops at
     * iTbTimeX.
     */
    int                 iTbTimePointerX;
    /**
     * Milliseconds of play represented by one pixel of fill width.
     */
    int                 iTbTimeSegment;
    
    
    /**
     * Frames left in the disappearing effect. While it is positive, paintStones draws the two
     * disapTiles with stone frame 1.
     */
    int disapStep;
    int[]      disapTiles=new int[2];
    
    /**
     * Ten slots for floating score numbers. A slot is free while its step is 0 or less.
     */
    int[]       flyingScoreStep=new int[10];
    int[]       flyingScoreValue=new int[10];
    int[]       flyingScoreCenterX=new int[10];
    int[]       flyingScoreY=new int[10];
    // ak je nastavena, nastavia sa nove kamene
    boolean     bNewStonesArrangement=true;
    /**
     * Frames until a pressed control's action runs. activatePressedControl sets it to 3.
     */
    int         iNextScreenCounter=0;
    /**
     * Frames left in the scripted undo press of the tutorial.
     */
    int         iTutorialUndoCounter=0;
    /**
     * True while nextTutorial runs. pointerPressedTutorial ignores taps meanwhile.
     */
    boolean     isNextTutorial=false;
    
    /**
     * Alpha steps for fading stones in. A step of 86 takes a stone from 0 to 255 in three frames:
     * 86, 172, then 258 clamped to 255.
     */
    final int   DEALING_STONE_ALPHA_STEP=86;
    final int   DEALING_STONE_ALPHA_STEP_2=48;
    final int   DEALING_STONE_ALPHA_MAX=255;
    
    /**
     * Per-stone alpha used during dealing and after an undo. 255 means fully shown.
     */
    int         iDealingStoneAlpha[];
    /**
     * Chosen at random in initDealing. 0 reads the fade alpha by position in the draw order, 1 by
     * tile index.
     */
    int         iDealingType=0;
    // 0 - by tile order, 1 - by tile index
    int         iDealingActivateType=0;
    /**
     * Switches updateDealing from fading stones in to the phase that runs setStone on the tiles
     * one after another.
     */
    boolean     bStopDealing=false;
    /**
     * Next index handled by that activation phase.
     */
    int         iStopDealingId=0;
    boolean     isDealing,isRemoving;

    /**
     * Hint blink parameters: alpha moves in steps of 64 between 0 and 255, with a 350 ms hold at
     * full alpha.
     */
    final int   HINT_ALPHA_STEP=64;
    final int   HINT_ALPHA_DELAY=350;
    final int   HINT_ALPHA_MAX=255;
    final int   HINT_ALPHA_MIN=0;
    
    int         iHintAlpha=255;
    /**
     * -1 while fading out, 1 while fading in, 0 while holding at 255.
     */
    int         iHintAlphaDirection=-1;
    int         iHintAlphaDelayCounter=0;
    /**
     * Rest time in milliseconds after two blink cycles. No blinking happens while it is positive.
     */
    int         iHintAlphaCounter=0;
    int         iHintAlphaStepsCounter=0;
    
    /**
     * Pixels a floating score rises per frame. updateFlyingScore computes it from the font height
     * on first use.
     */
    int iFlyingScoreStepY=0;
    
    /**
     * isAutofocus asks updateAutofocus() for one animated zoom or scroll step per frame. isUndo
     * makes that animation zoom before scrolling.
     */
    boolean     isAutofocus,isUndo;
    boolean     isFinished;
    /**
     * Splits the end of the finish countdown over two frames: the first saves, the second switches
     * to the result screen.
     */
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
    
    /**
     * Vertical positions of the result lines, computed by calculateTexts.
     */
    private int resultTimeY;
    private int resultMatchesY;
    private int resultMedalY;
    private int resultUsedUndoY;
    private int resultTotalScoreY;
    private int resultTextBrakeY;
    private int resultRecordY;
    //dialog window
    private Rectangle rectDialog;
    
    /**
     * Values currently displayed on the result screen. updateTotal counts them up toward matches,
     * usedUndo, playedTime and medal.
     */
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedTotalScore;
    private int showedMedal;
    
    /**
     * True while the two stones restored by undo fade back in. updateAfterUndo clears it.
     */
    boolean bAfterUndo=false;
    /**
     * Tutorial stages. tutorialLayer holds one of them, and tutorialDialog holds the step within
     * that stage.
     */
    final byte TUTORIAL_LAYER1 = 0;
    final byte TUTORIAL_LAYER2 = 1;
    final byte TUTORIAL_LAYER3 = 2;
    final byte TUTORIAL_LAYER4 = 3;
    final byte TUTORIAL_LAYER5 = 4;
    /**
     * Frames to wait before nextTutorial fires after a scripted event. Taps are ignored while it
     * is positive.
     */
    public int tutorialDelayCounter=0;
    // Layer of level of Tutorial
    // Dialog of Tutorial
    // tutorial
    public int tutorialLayer,tutorialDialog;
    
    /**
     * Result steps in the order nextResultStep walks through them. Other code also compares
     * resultStep with the literal values, for example 8 for RESULT_END.
     */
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
    /**
     * Milliseconds between revealing each further medal level at step 6.
     */
    private int resultMedalCounter=0;
    /**
     * bNewRecord shows the new-record line. bNewRecordFlag marks that the medal beats the stored
     * one.
     */
    boolean bNewRecord=false,bNewRecordFlag=false;
    
    /**
     * Pressed look of the left, middle and right controls, at indices 0, 1 and 2.
     */
    boolean[]  bPressedControl=new boolean[3];
    
    /**
     * Static, so all instances share these prepared texts. initInfo and calculateTextTutorial
     * replace them.
     */
    private static PreparedText preparedTextInfo;
    private static PreparedText preparedTextTutorial;
    private Rectangle rectTextInfo;
    private Rectangle rectTextTutorial;
    
    /**
     * Dialog placement and usable text area, set by initParameters.
     */
    int iDialogCenterY, iDialogMaxHeight, iDialogMaxWidth;
    MainCanvas         mainCanvas;
    
    /**
     * Only stores the arguments; beforeShow does all loading. Passing false for
     * bNewStonesArrangement makes updateDealing finish dealing at once instead of animating.
     */
    public ScreenGame( MainCanvas mainCanvas, int gameMode, int level, boolean bNewStonesArrangement ) {
       System.out.println("\n \nSCREEN GAME");
        this.mainCanvas = mainCanvas;
        this.gameMode = gameMode;
        this.level = level;
        this.bNewStonesArrangement = bNewStonesArrangement;
        System.out.println( "gameMode: " + gameMode + ", level: " + level );
        
    }

    /**
     * Called once per frame with the last frame length in milliseconds. The top bar slide, delayed
     * control actions and timebar position update even while paused, but board and result logic
     * run only when not paused. Nothing runs while the canvas reports an interruption.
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
                        // The tutorial follows its own script instead of the timer, hint and
                        // completion checks. In normal modes the clock runs only while no dialog
                        // or out-of-moves state is open and tiles remain.
                        if (gameMode == ID_MODE_TUTORIAL) {
                            if (Settings.bAutofocus) {
                                updateAutofocus();
                            }
                            updateTutorialMain(lLastRunLenght);
                        } else if (!isFinished) {
                            if (Settings.bAutofocus) {
                                updateAutofocus();
                            }
                            if (!isPause && !isOutOfMoves && !isDialog && removedCursor < tilesCount) {
                                updateTime();
                            }
                            
                            updateHints(lLastRunLenght);
                            checkGameCompleted();
                        } else {
                            updateFinish(lLastRunLenght);
                        }
                        
                        // The selector cycles through frames 0 to 3, one step every second update.
                        if (updateCounter % 2 == 0) {
                            frameSelector = (frameSelector + 1) % 4;
                        }
                        if (bAfterUndo) {
                            updateAfterUndo();
                        }
                    }
                    // Particles, the disappearing effect and floating scores keep animating during
                    // dealing as well.
                    Particles.update();
                    
                    updateDisappearingTiles();
                    updateFlyingScore();
                    mainCanvas.repaint();
                }
                break;
            case SCREEN_RESULT:
                if (!isPause) {
                    updateCounter++;
                    // A count-up in progress (isTotalCounting) is advanced by updateTotal.
                    // Otherwise the 400 ms step timer moves to the next step until the final one.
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
     * Runs the action of a pressed control once iNextScreenCounter has counted down, so the
     * pressed button is drawn for a few frames first. The flags are checked in the order pause,
     * OK, continue, and only the first one set is handled.
     */
    public void updateNextScreen() {
        if (iNextScreenCounter<=0)
            return;
        iNextScreenCounter--;
        if (iNextScreenCounter>0) {
            return;
        }
        iNextScreenCounter=0;
        // The pressed look is cleared before the action so it does not stay on.
        deactivatePressedControls();
        if (bPressedPause){
            bPressedPause=false;
            // With no moves left outside the tutorial, the pause control leaves to level select
            // instead of opening the pause menu.
            if (gameMode == ID_MODE_TUTORIAL || (!isOutOfMoves && !isNoSolution)) {
                pause();
            } else {
                mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, gameMode, level));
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
                MainCanvas.soundManager.Stop();
                MainCanvas.soundManager.Play(Sounds.MUSIC_RESULT,1);
            }
            return;
        }
    }
    /**
     * Slides the top bar a quarter of its height per frame, at least 1 pixel, and clamps at the
     * target. Example: a 120-pixel bar moves 30 pixels per frame and reaches iTopYIn 0 from -120
     * in four frames.
     */
    public void updateTop() {
        int iTopShiftStepY=imgTop.getHeight()>>2;
        if (iTopShiftStepY<1)
            iTopShiftStepY=1;
        if (screen==SCREEN_GAME || screen == SCREEN_RESULT) {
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

    
    /**
     * Repeats the vertical part of initTimebar each frame so the timebar follows the sliding top
     * bar, and moves the fill end left as playedTime grows. Example: with 1000 ms per pixel and
     * 200 pixels of fill width, 50000 ms played puts the pointer 50 pixels left of the right end.
     */
    public void updateTimebar() {
        if (screen == SCREEN_GAME) {
            iTbY = iTopY
                    + (imgTop.getHeight() >> 2)
                    - (iTbHeight >> 1)
                    + (iTbShiftY >> 1);
            // Smaller screens raise the bar by a further quarter of iTbShiftY.
            if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
                iTbY -= (iTbShiftY >> 2);
            }

            iTbTimeY = iTbY
                    + (iTbHeight >> 1)
                    - (iTbTimeHeight >> 1)
                    - iTbTimeShiftY;
            iTbTimePointerX = iTbTimeX
                    + iTbTimeWidth
                    - playedTime / iTbTimeSegment;
            // Once playedTime exceeds the time that fits the fill, the pointer stops at the left
            // end and the fill is empty.
            if (iTbTimePointerX < iTbTimeX) {
                iTbTimePointerX = iTbTimeX;
            }
        }
    }


    /**
     * Draw order gives the layering: background, controls, settled stones, moving stones, floating
     * scores, top bar, then the dialog. Exactly one of the two particle calls runs: particles go
     * under the dialog normally, and over it when the finish dialog is showing (the last tutorial
     * step or a finished normal game).
     */
    public void paint( Graphics g ){
        switch (screen) {
            case SCREEN_GAME:
                paintBg(g);
                paintControls(g);
                paintStones(g);
                paintDealingTiles(g);
                paintFlyingScore(g);
                paintStatusBar(g);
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
    
    // Boolean state
    boolean isOutOfMoves=false,isNoSolution=false,isCombo,isPause,isCounting,isTotalCounting,isDialog,isHint,isLoading,isUpdating;
    
    public void paintBg(Graphics g) {
        g.drawImage(imgBg, MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
    }
    
    /**
     * Derives the timebar layout from the timebar sprite size; the bar is three sprite widths wide
     * and centred horizontally. It needs maxTime and the medal limits, which is why initTimes
     * calls it after setting them. Each medal marker sits left of the fill's right end by its
     * limit divided by iTbTimeSegment, minus half a marker. Example: maxTime 438000 over 300
     * pixels gives 1460 ms per pixel, so the gold marker sits 100 pixels from the right end.
     */
    public void initTimebar() {
        iTbShiftX = sprTimebar.getWidth() * 1000 / 5222;
        iTbShiftY = sprTimebar.getHeight() * 1000 / 7833;

        iTbWidth = sprTimebar.getWidth() * 3;
        iTbHeight = sprTimebar.getHeight();

        iTbX = (MainCanvas.WIDTH >> 1) - (iTbWidth >> 1) - iTbShiftX;

        iTbY = iTopY
                + (imgTop.getHeight() >> 2)
                - (iTbHeight >> 1)
                + (iTbShiftY >> 1);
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

        // Integer milliseconds per pixel of fill. Dividing playedTime by it converts elapsed time
        // into pixels.
        iTbTimeSegment=maxTime/iTbTimeWidth;
        iTbTimePointerX = iTbTimeX + iTbTimeWidth - playedTime / iTbTimeSegment;
        if (iTbTimePointerX < iTbTimeX) {
            iTbTimePointerX = iTbTimeX;
        }
        iTbTimeBronzeX = iTbTimeX + iTbTimeWidth - timeBronze / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
        iTbTimeSilverX = iTbTimeX + iTbTimeWidth - timeSilver / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
        iTbTimeGoldX = iTbTimeX + iTbTimeWidth - timeGold / iTbTimeSegment - (sprMedalsSmall.getWidth() >> 1);
    }
    
    /**
     * Draws the top bar. In game it adds the time fill, the three timebar frames, the medal still
     * reachable and the combo multiplier; on the result screen it shows the level number counted
     * from one.
     */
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
                // Off for frames 0 to 9 and on for 10 to 19 of each 20-frame cycle.
                if (updateCounter % 20 < 10) {
                    bOk = false;
                }
            }
            if (bOk) {
                // The fill colour follows the best medal still reachable. Past timeBronze no fill
                // and no medal icon are drawn.
                if (playedTime <= timeGold) {
                    g.setColor(0xFFF000);
                } else if (playedTime <= timeSilver) {
                    g.setColor(0xDCDCDC);
                } else if (playedTime <= timeBronze) {
                    g.setColor(0xE5BD86);
                }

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
                    // Medal icons are mapped through GeneralDefs.MEDALS: index 3 is used within
                    // the gold limit, 2 within silver and 1 within bronze.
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
            // The multiplier is shown only above 1, right of the timebar's central span.
            if (comboMultiplier > 1) {
                int iComboMultiplierCenterY = iTopY + (imgTop.getHeight() >> 2);
                int iComboMultiplierX = (MainCanvas.WIDTH >> 1) + (iTbWidth >> 1) - (fontMainWhite.getSpaceWidth() >> 1);
                String s = "X" + comboMultiplier;
                fontMainWhite.drawString(g, s.toCharArray(), iComboMultiplierX, iComboMultiplierCenterY - (fontMainWhite.getHeight() >> 1), 24);
            }
        } else {
            int iCenterY = iTopY + (imgTop.getHeight() >> 2);
            int iX = MainCanvas.WIDTH >> 1;
            String sText = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_LEVEL) + " " + (level + 1);
            fontMainWhite.drawString(g, sText.toCharArray(), iX, iCenterY - (fontMainWhite.getHeight() >> 1), 80);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
        // Only this key code acts. In game it does what the right control does; on the result
        // screen it advances the sequence. It is ignored while loading or counting.
        if (keyCode == -7) {
            if (isLoading || isCounting || isUpdating) {
                return;
            }
            switch (screen) {
                case SCREEN_GAME:
                    if (!isFinished) {
                        playSoundNo();
                        // With no moves left outside the tutorial, the key leaves to level select
                        // instead of pausing.
                        if (gameMode != ID_MODE_TUTORIAL && (isOutOfMoves || isNoSolution)) {
                            mainCanvas.changeLastActiveScreen(
                                    new ScreenMenu(mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, gameMode, level));
                            mainCanvas.repaint();
                        } else {
                            pause();
                        }
                    }
                    break;
                case SCREEN_RESULT:
                    if (isCounting || isUpdating) {
                        return;
                    }
                    next();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Chooses what goes in the three control slots, 0 left, 1 middle and 2 right. The icon frame
     * passed is the one shown pressed or inactive; paintControl adds 11 for the normal active
     * look.
     */
    public void paintControls(Graphics g) {

        if (sprIcons == null) {
            return;
        }

        switch (screen) {
            case SCREEN_GAME:
                if (!isFinished) {
                    if (gameMode == ID_MODE_TUTORIAL) {
                        paintControl(g, 1, 2);
                    } else {
                        // Out of moves, restart goes on the left and, unless in hard mode or with
                        // no pair left at all, shuffle goes in the middle.
                        if (isOutOfMoves) {
                            paintControl(g, 0, 8);

                            if (gameMode != ID_MODE_HARD && !isNoSolution) {

                                paintControl(g, 1, 10);

                            }
                        } else {
                            if (gameMode != ID_MODE_HARD) {
                                paintControl(g, 1, 2);
                                // remaining undo count next to the undo control
                                int shiftX = fontMainWhite.getSpaceWidth() >> 1;
                                if (shiftX < 2) {
                                    shiftX = 2;
                                }
                                fontMainWhite.drawString(g, "X".toCharArray(),
                                        rectControls[1].getRight() + shiftX,
                                        rectControls[1].getCenterY() - (fontMainWhite.getHeight()
                                                >> 1) - (fontMainWhite.getHeight() >> 3),
                                        20);

                                // The count starts after the X plus the gap on both sides, leaving
                                // one gap between the X and the number.
                                shiftX += fontMainWhite.stringWidth("X".toCharArray()) + shiftX;
                                
                                fontMainWhite
                                        .drawString(g,
                                                String.valueOf(maxUndo - usedUndo).toCharArray(),
                                                rectControls[1].getRight() + shiftX,
                                                rectControls[1].getCenterY() - (fontMainWhite.getHeight()
                                                        >> 1) - (fontMainWhite.getHeight() >> 3),
                                                20);
                                
                            }
                        }
                    }

                    if (gameMode == ID_MODE_TUTORIAL || (!isOutOfMoves && !isNoSolution)) {
                        paintControl(g, 2, 9);
                    } else {
                        paintControl(g, 2, 4);
                    }

                } else // finished
                {
                    // Finished board: only the left control remains, as the button that confirms
                    // the finish dialog.
                    paintControl(g, 0, 6);
                }
                break;

            case SCREEN_RESULT:
                // 8 is RESULT_END; the left control appears only when the sequence has ended.
                if (resultStep == 8) {
                    paintControl(g, 0, 6);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Works out whether the control is active and blinking, then draws a background frame (1
     * active, 0 inactive, alternating while blinking), an overlay frame (3 pressed, 2 otherwise)
     * and the icon centred in rectControls[id]. Controls 0 and 2 are active outside the tutorial's
     * scripted undo; control 1 is active only when an undo or shuffle is allowed.
     */
    public void paintControl(Graphics g, int id, int iconFrame) {

        boolean bBlink = false;
        boolean bActive = true;

        // find active states
        if (id == 0) {
            // active
            bActive = true;

            // set inactive
            if (gameMode == ID_MODE_TUTORIAL) {
                // During tutorial stage 3 steps 2 and 3, the scripted undo steps, the left control
                // is shown inactive.
                switch (tutorialLayer) {
                    case 3:
                        if ((tutorialDialog == 2) || (tutorialDialog == 3)) {
                            bActive = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (id == 1) {
            // inactive
            bActive = false;
            bBlink = false;

            boolean isUndoMode = (gameMode != ID_MODE_HARD);

            // change active/blink states
            if (gameMode == ID_MODE_TUTORIAL) {
                switch (tutorialLayer) {
                    case 3:
                        if (tutorialDialog == 2) {
                            bActive = true;
                            bBlink = true;
                        } else if (tutorialDialog == 3) {
                            bActive = true;
                        }
                        break;
                    default:
                        break;
                }
            } else if (!isOutOfMoves) {
                if (isUndoMode) {
                    // Undo needs at least one removed pair, tiles still on the board and undos
                    // left.
                    if (removedCursor < tilesCount && removedCursor >= 2 && usedUndo < maxUndo) {
                        bActive = true;
                    }

                }
            } else { // isOutOfMoves

                // Out of moves, the middle control works as shuffle, allowed unless in hard mode
                // or with no pair left at all.
                if (isUndoMode && !isNoSolution) {
                    bActive = true;
                }
            }

        } else if (id == 2) {
            // active
            bActive = true;
        }

        if (id == 0 || id == 2) {
            if (bActive) {
                sprButtons.setFrame(1);
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                if (bPressedControl[id]) {
                    sprButtons.setFrame(3);
                } else {
                    sprButtons.setFrame(2);
                }
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                if (bPressedControl[id]) {
                    sprIcons.setFrame(iconFrame);
                } else {
                    sprIcons.setFrame(iconFrame + 11);
                }
                sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1),
                        rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
                sprIcons.paint(g);

            } else { // inactive
                sprButtons.setFrame(0);
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                sprButtons.setFrame(2);
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                sprIcons.setFrame(iconFrame);
                sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1),
                        rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
                sprIcons.paint(g);
            }
        } else if (id == 1) {
            if (bActive) {
                if (bBlink) {
                    // While blinking, the active background shows only on frames 10 to 19 of each
                    // 20, and never during dealing.
                    if (updateCounter % 20 < 10) {
                        sprButtons.setFrame(0);
                    } else {
                        if (!isDealing) {
                            sprButtons.setFrame(1);
                        } else {
                            sprButtons.setFrame(0);
                        }
                    }
                    sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                    sprButtons.paint(g);

                    sprButtons.setFrame(2);
                    sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                    sprButtons.paint(g);

                    sprIcons.setFrame(iconFrame + 11);
                    sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1),
                            rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
                    sprIcons.paint(g);

                } else {
                    sprButtons.setFrame(1);
                    sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                    sprButtons.paint(g);

                    if (bPressedControl[id]) {
                        sprButtons.setFrame(3);
                    } else {
                        sprButtons.setFrame(2);
                    }
                    sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                    sprButtons.paint(g);

                    if (bPressedControl[id]) {
                        sprIcons.setFrame(iconFrame);
                    } else {
                        sprIcons.setFrame(iconFrame + 11);
                    }
                    sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1),
                            rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
                    sprIcons.paint(g);
                }
            } else {
                sprButtons.setFrame(0);
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                sprButtons.setFrame(2);
                sprButtons.setPosition(rectControls[id].x, rectControls[id].y);
                sprButtons.paint(g);

                sprIcons.setFrame(iconFrame);
                sprIcons.setPosition(rectControls[id].getCenterX() - (sprIcons.getWidth() >> 1),
                        rectControls[id].getCenterY() - (sprIcons.getHeight() >> 1));
                sprIcons.paint(g);
            }
        }
    }

    /**
     * Builds tilesOrder, the order stones are painted in: layer by layer from the bottom, and
     * within a layer along diagonals of increasing x + y. Stones with larger x + y are therefore
     * drawn over their neighbours. Each layer and grid position takes the first matching tile
     * only. Example: for diagonal 2 the positions (2,0), (1,1) and (0,2) are checked in that
     * order.
     */
    public void prepareTiles() {
        if (tilesOrder == null) {
            tilesOrder = new int[tilesCount];
        }

        int cursor = 0;
        int maxLayerPom = 0;

        for (int i = 0; i < tilesCount; i++) {
            if (layers[i] > maxLayerPom) {
                maxLayerPom = layers[i];
            }
        }

        // layers
        for (int i = 0; i <= maxLayerPom; i++) {
            // horizontal
            for (int j = minPos; j <= (maxPosX + maxPosY); j++) {

                // vertical
                int x = j;
                int y = 0;
                while (x >= 0) {
                    for (int k = 0; k < tilesCount; k++) {
                        if (layers[k] == i && posX[k] == x && posY[k] == y) {
                            tilesOrder[cursor] = k;
                            cursor++;
                            break;
                        }
                    }
                    x--;
                    y++;
                } // vertical
            } // horizontal
        } // layers

        // Slots not filled by the sweep are marked NULL, and the paint loops skip them.
        for (int i = cursor; i < tilesCount; i++) {
            tilesOrder[i] = NULL;
        }
    }

    /**
     * Paints every stone in tilesOrder with its face and selection marker, using the zoomed
     * sprites when autofocus is on. A stone is drawn here only once its drawn position matches its
     * target; stones still moving are left to paintDealingTiles. Alpha comes from the dealing
     * fade, the after-undo fade or the hint blink, and a stone listed in hints is skipped while
     * isHint is false.
     */
    public void paintStones(Graphics g) {
        for (int i = 0; i < tilesCount; i++) {
            if (tilesOrder[i] == NULL) {
                continue;
            }

            // Reset for every stone because the branches below may lower it.
            g.setAlpha(255);

            boolean bDrawStone = false;
            int x = pomPosX[tilesOrder[i]];
            int y = pomPosY[tilesOrder[i]];
            int newX = x - shadowTileLeftRight;
            int newY = y - shadowTileUp;
            boolean bDisap = false;

            // The removed pair's showed entries are already NULL, so this check keeps them visible
            // with frame 1 for the effect's frames.
            if (disapStep > 0) {
                for (int j = 0; j < 2; j++) {
                    if (disapTiles[j] == tilesOrder[i]) {
                        bDisap = true;
                    }
                }
            }

            if (Settings.bAutofocus) {
                if (bDisap) {
                    sprStonesZoom.setFrame(1);
                    sprStonesZoom.setPosition(newX, newY);
                    sprStonesZoom.paint(g);
                } else if (showed[tilesOrder[i]] != NULL) {
                    if (isDealing) {
                        bDrawStone = true;

                        // iDealingType 0 reads the fade by draw position i, type 1 by tile index.
                        if (iDealingType == 0) {
                            g.setAlpha(iDealingStoneAlpha[i]);
                        } else {
                            g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
                        }
                    } else if (bAfterUndo && (iDealingStoneAlpha[tilesOrder[i]] < 255)) {
                        bDrawStone = true;

                        g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
                    } else if (tilesOrder[i] != hints[0] && tilesOrder[i] != hints[1]) {
                        bDrawStone = true;
                    } else if ((tilesOrder[i] == hints[0] || tilesOrder[i] == hints[1]) && isHint) {
                        bDrawStone = true;
                        g.setAlpha(iHintAlpha);
                    }

                    if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]]) {
                        sprStonesZoom.setFrame(stones[tilesOrder[i]]);
                        sprStonesZoom.setPosition(newX, newY);
                        sprStonesZoom.paint(g);

                        // Stone frame 0 carries no face, and NULL faces are not drawn.
                        if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != NULL) {
                            sprTilesZoom.setFrame(tiles[tilesOrder[i]]);
                            sprTilesZoom.setPosition(newX, newY);
                            sprTilesZoom.paint(g);
                        }

                        if (!isDealing && ((markedTiles[0] != NULL && tilesOrder[i] == markedTiles[0]) ||
                                (markedTiles[1] != NULL && tilesOrder[i] == markedTiles[1]))) {
                            sprStonesSelectorZoom.setFrame(frameSelector);
                            // Centres the selector horizontally over the stone, aligned to its top
                            // edge.
                            sprStonesSelectorZoom.setPosition((sprStonesZoom.getWidth() >> 1) + newX -
                                    (sprStonesSelectorZoom.getWidth() >> 1), newY);
                            sprStonesSelectorZoom.paint(g);
                        }
                    }
                }
            } else {
                // Same logic as above with the unzoomed sprites.
                if (bDisap) {
                    sprStones.setFrame(1);
                    sprStones.setPosition(newX, newY);
                    sprStones.paint(g);
                } else if (showed[tilesOrder[i]] != NULL) {
                    if (isDealing) {
                        bDrawStone = true;

                        if (iDealingType == 0) {
                            g.setAlpha(iDealingStoneAlpha[i]);
                        } else {
                            g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
                        }
                    } else if (bAfterUndo && (iDealingStoneAlpha[tilesOrder[i]] < 255)) {
                        bDrawStone = true;

                        g.setAlpha(iDealingStoneAlpha[tilesOrder[i]]);
                    } else if (tilesOrder[i] != hints[0] && tilesOrder[i] != hints[1]) {
                        bDrawStone = true;
                    } else if ((tilesOrder[i] == hints[0] || tilesOrder[i] == hints[1]) && isHint) {
                        bDrawStone = true;
                        g.setAlpha(iHintAlpha);
                    }

                    if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]]) {
                        sprStones.setFrame(stones[tilesOrder[i]]);
                        sprStones.setPosition(newX, newY);
                        sprStones.paint(g);

                        if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != NULL) {
                            sprTiles.setFrame(tiles[tilesOrder[i]]);
                            sprTiles.setPosition(newX, newY);
                            sprTiles.paint(g);
                        }

                        if (!isDealing && ((markedTiles[0] != NULL && tilesOrder[i] == markedTiles[0]) ||
                                (markedTiles[1] != NULL && tilesOrder[i] == markedTiles[1]))) {
                            sprStonesSelector.setFrame(frameSelector);
                            sprStonesSelector.setPosition((sprStones.getWidth() >> 1) + newX -
                                    (sprStonesSelector.getWidth() >> 1), newY);
                            sprStonesSelector.paint(g);
                        }
                    }
                }
            }

        }

        // Leave alpha opaque for anything drawn afterwards.
        g.setAlpha(255);
    }

    /**
     * During dealing, draws only the stones whose drawn position differs from their target, that
     * is, those still moving. They are drawn at the alpha paintStones left behind, which is 255.
     * paintStones draws the rest.
     */
    public void paintDealingTiles(Graphics g) {
        if (!isDealing) {
            return;
        }

        for (int i = 0; i < tilesCount; i++) {
            if (tilesOrder[i] == NULL || showed[tilesOrder[i]] == NULL) {
                continue;
            }


            int x = pomPosX[tilesOrder[i]];
            int y = pomPosY[tilesOrder[i]];
            int newX = x - shadowTileLeftRight;
            int newY = y - shadowTileUp;

            // only tiles still moving towards their final position
            if (x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]]) {
                continue;
            }

            if (Settings.bAutofocus) {
                sprStonesZoom.setFrame(stones[tilesOrder[i]]);
                sprStonesZoom.setPosition(newX, newY);
                sprStonesZoom.paint(g);

                if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != NULL) {
                    sprTilesZoom.setFrame(tiles[tilesOrder[i]]);
                    sprTilesZoom.setPosition(newX, newY);
                    sprTilesZoom.paint(g);
                }
            } else { 
                sprStones.setFrame(stones[tilesOrder[i]]);
                sprStones.setPosition(newX, newY);
                sprStones.paint(g);

                if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != NULL) {
                    sprTiles.setFrame(tiles[tilesOrder[i]]);
                    sprTiles.setPosition(newX, newY);
                    sprTiles.paint(g);
                }
            }
        }
    }

    /**
     * Draws the dialog image and its prepared text: the tutorial text (except during dealing) or
     * the info text for completion or out of moves. The vertical offset is the negated half of the
     * space left over in the text rectangle.
     */
    public void paintDialogComplete(Graphics g) {
        if (!isDialog) {
            return;
        }

        if (gameMode == ID_MODE_TUTORIAL) {
            if (isDealing) {
                return;
            }

            paintDialog(g);

            if (preparedTextTutorial != null) {
                preparedTextTutorial
                        .setTextOffsetY(-(((rectTextTutorial.height - preparedTextTutorial.getTextHeight() >> 1))));
                preparedTextTutorial.drawText(g, rectTextTutorial, 80);
            }

        } else {
            paintDialog(g);
            
            if (preparedTextInfo != null) {
                preparedTextInfo
                        .setTextOffsetY(-(((rectTextInfo.height - preparedTextInfo.getTextHeight()) >> 1)));
                preparedTextInfo.drawText(g, rectTextInfo, 80);
            }
        }
    }

    /**
     * Draws the value of each active score slot at its current position; updateFlyingScore moves
     * them.
     */
    public void paintFlyingScore(Graphics g) {
        for (int i = 0; i < flyingScoreStep.length; i++) {
            if (flyingScoreStep[i] <= 0) {
                continue;
            }

            fontMainWhite.drawString(g, String.valueOf(flyingScoreValue[i]).toCharArray(),
                    flyingScoreCenterX[i], flyingScoreY[i], 80);

        }
    }


    public void paintDialog(Graphics g) {
        g.drawImage(imgDialog, MainCanvas.WIDTH >> 1, iDialogCenterY, 96);
    }

    /**
     * Result lines appear as resultStep passes them: matches from step 1, used undo from step 3
     * (never in hard mode), time from step 5. Total, medal and record are always drawn using their
     * displayed values.
     */
    public void paintResultDialog(Graphics g) {
        paintDialog(g);

        int iCenterX = MainCanvas.WIDTH >> 1;
        fontMainWhite.drawString(g, (strTotalScore + " " + showedTotalScore).toCharArray(), iCenterX,
                resultTotalScoreY, 80);

        sprMedals.setFrame(GeneralDefs.MEDALS[showedMedal]);
        sprMedals.setPosition(iCenterX - (sprMedals.getWidth() >> 1), resultMedalY);
        sprMedals.paint(g);

        if (bNewRecord) {
            fontMainWhite.drawString(g, strNewRecord.toCharArray(), iCenterX,
                    resultRecordY, 80);
        } else {
            fontMainWhiteSmall.drawString(g, (strRecord + " " + bestScore).toCharArray(), iCenterX,
                    resultRecordY + (fontMainWhite.getHeight() >> 1) - (fontMainWhiteSmall.getHeight() >> 1),
                    80);
        }

        if (resultStep >= 1) {
            fontMainWhiteSmall.drawString(g, (strMatches + " " + showedMatches).toCharArray(),
                    iCenterX, resultMatchesY, 80);
        }

        if (gameMode != ID_MODE_HARD && resultStep >= 3) {
            fontMainWhiteSmall.drawString(g, (strUsedUndo + " " + showedUsedUndo).toCharArray(),
                    iCenterX, resultUsedUndoY, 80);
        }

        if (resultStep >= 5) {
            // Formats showedTime as mm:ss, with an hours field added from one hour on. Example:
            // 125000 ms gives 02:05, and 3725000 ms gives 1:02:05.
            int timeInSec = showedTime / 1000;

            int hrs = timeInSec / 3600;
            timeInSec -= (hrs * 3600);

            int min = (timeInSec / 60);
            timeInSec -= (min * 60);

            int sec = timeInSec;

            String sHrs = String.valueOf(hrs);
            String sMin = (min < 10 ? "0" : "") + min;
            String sSec = (sec < 10 ? "0" : "") + sec;

            String sTime = (hrs > 0 ? sHrs + ":" : "") + sMin + ":" + sSec;

            fontMainWhiteSmall
                    .drawString(g,
                            (strTime + " " + sTime).toCharArray(),
                            iCenterX, resultTimeY, 80);
        }

        g.drawImage(imgTextBrake, (MainCanvas.WIDTH >> 1), resultTextBrakeY, 80);
    }

    /**
     * Ignored while loading or counting. In game, the right control requests a pause through the
     * delayed-action path; while dealing, any other tap finishes dealing at once; otherwise the
     * tap goes to the tutorial or game handler unless paused. On the result screen a tap advances,
     * but at the final step only a tap on the left control does.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (isLoading || isCounting || isUpdating) {
            return;
        }

        switch (screen) {
            case SCREEN_GAME:
                if (rectControls[2].contains(x, y)) {
                    if (!isFinished) {
                        playSoundNo();
                        // The pause takes effect only after the press delay, in updateNextScreen.
                        bPressedPause = true;
                        activatePressedControl(2);
                    }
                } else { // outside the pause control
                    if (!isPause) {
                        // Skipping the deal: every fade is completed unless the activation phase
                        // has already begun, stone activity is recomputed, and dealing ends.
                        if (isDealing) {
                            playSoundDealingEnd();
                            if (!bStopDealing) {
                                showAllStones();
                            }
                            setStones();
                            stopDealing();
                        } else {
                            if (gameMode == ID_MODE_TUTORIAL) {
                                pointerPressedTutorial(x, y);
                            } else {
                                pointerPressedGame(x, y);
                            }
                        }
                    }
                }
                break;

            case SCREEN_RESULT:
                // Before the last step any tap advances; at the last step only the left control
                // does.
                if (resultStep != 8 || rectControls[0].contains(x, y)) {
                    if (!isCounting && !isUpdating) {
                        next();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Starts the tutorial's scripted undo: the middle control shows as pressed for six frames
     * before updateTutorialUndo performs the undo.
     */
    public void initTutorialUndo() {
        activatePressedControl(1);
        iTutorialUndoCounter = 6;
    }

    /**
     * Re-pressing each frame also restarts the press delay, so the button stays down; on the last
     * frame the undo runs and the next tutorial step is scheduled.
     */
    public void updateTutorialUndo() {
        if (iTutorialUndoCounter > 0) {
            iTutorialUndoCounter--;
            if (iTutorialUndoCounter <= 0) {
                undo();
                initNextTutorial();
            } else {
                activatePressedControl(1);
            }
        }
    }

    /**
     * Tutorial taps by stage and step. Text steps advance on any tap, and play steps pass the tap
     * to markTile while fewer than two tiles are marked. Stage 3 step 2 waits for the undo
     * control, and the final step shortens the finish and accepts the left control. Taps are
     * ignored during delays, removals and a running nextTutorial.
     */
    public void pointerPressedTutorial(int x, int y) {
        if (tutorialDelayCounter <= 0 && !isCounting && !isRemoving && !isNextTutorial) {
            switch (tutorialLayer) {
                case 0:
                    switch (tutorialDialog) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            nextTutorial();
                            playSoundClick();
                            break;
                        case 4:
                        case 6:
                            if (markedTiles[0] != NULL && markedTiles[1] != NULL) {
                                break;
                            }
                            markTile(x, y);
                            break;
                    }
                    break;
                case 1:
                    switch (tutorialDialog) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            nextTutorial();
                            playSoundClick();
                            break;
                        case 3:
                            if (markedTiles[0] != NULL && markedTiles[1] != NULL) {
                                break;
                            }
                            markTile(x, y);
                            break;
                    }
                    break;
                case 2:
                    switch (tutorialDialog) {
                        case 0:
                            nextTutorial();
                            playSoundClick();
                            break;
                        case 1:
                            if (markedTiles[0] != NULL && markedTiles[1] != NULL) {
                                break;
                            }
                            markTile(x, y);
                            break;
                    }
                    break;
                case 3:
                    switch (tutorialDialog) {
                        case 0:
                        case 4:
                            nextTutorial();
                            playSoundClick();
                            break;
                        case 1:
                        case 5:
                            if (markedTiles[0] != NULL && markedTiles[1] != NULL) {
                                break;
                            }
                            markTile(x, y);
                            break;
                        case 2:
                            // Only the undo control continues this step; it closes the text and
                            // starts the scripted undo.
                            if (rectControls[1].contains(x, y)) {
                                closeDialog();
                                tutorialDialog = 3;
                                initTutorialUndo();
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (tutorialDialog) {
                        case 0:
                            nextTutorial();
                            playSoundClick();
                            break;
                        case 1:
                            if (markedTiles[0] != NULL && markedTiles[1] != NULL) {
                                break;
                            }
                            markTile(x, y);
                            break;
                        case 2:
                            // Cuts the remaining finish time to 100 ms; the click plays only on
                            // the first such tap.
                            if (finishCounter > 100) {
                                finishCounter = 100;
                                playSoundClick();
                            }

                            if (rectControls[0].contains(x, y)) {
                                activatePressedControl(0);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * With the info dialog open and not out of moves, a tap closes it, or on the finish dialog
     * shortens the countdown and accepts the left control. Otherwise, while no operation holds
     * loadingCounter, a tap marks a tile and may also trigger undo through the middle control. Out
     * of moves, the left control restarts and the middle one shuffles when allowed.
     */
    public void pointerPressedGame(int x, int y) {
        if (isDialog && !isOutOfMoves) {
            if (!isFinished) {
                closeDialog();
            } else {
                if (finishCounter > 100) {
                    finishCounter = 100;
                    playSoundClick();
                }
                if (rectControls[0].contains(x, y)) {
                    activatePressedControl(0);
                }
            }
        } else if (!isFinished && loadingCounter == 0) {
            if (!isOutOfMoves) {
                if (!isCounting && !isRemoving && !isPause) {
                    markTile(x, y);
                    // removedCursor below tilesCount keeps undo from running once the board is
                    // empty.
                    if (rectControls[1].contains(x, y) && gameMode != ID_MODE_HARD && removedCursor < tilesCount) {
                        undo();
                    }
                }
            } else {
                if (rectControls[0].contains(x, y)) {
                    restart();
                }
                // Shuffle is offered only while some pair remains on the board; with none left,
                // restart is the only way on.
                if (!isNoSolution) {
                    if (rectControls[1].contains(x, y) && gameMode != ID_MODE_HARD) {
                        shuffle();
                    }
                }
            }
        }
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }

    /**
     * Saves the board before handing over to the pause menu screen; isPause stops update from
     * advancing the game meanwhile.
     */
    public void pause() {
        isPause = true;
        saveGame();
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.SCREEN_PAUSE, gameMode, level));
        mainCanvas.repaint();
    }

    /**
     * Music stops whenever this screen is hidden.
     */
    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }

    /**
     * Loads assets and builds the game state in an order that later steps rely on: fonts, images
     * and sprites first (zoom sprites only with autofocus), then screen parameters, counters and
     * texts, then level data and times, then the saved or new-board setup, the draw order and
     * autofocus. isLoading blocks input for the whole time.
     */
    public void beforeShow() {
        isLoading = true;
        Settings.load();
        Particles.resetParticles();

        Resources.loadText(Resources.TEXT_MAIN);
        Resources.loadGFonts(new int[]{Resources.GFONT_MAIN_WHITE, Resources.GFONT_MAIN_WHITE_SMALL});
        fontMainWhite = Resources.resGFonts[Resources.GFONT_MAIN_WHITE];
        fontMainWhiteSmall = Resources.resGFonts[Resources.GFONT_MAIN_WHITE_SMALL];

        // Images loaded in this block use ARGB_8888; the configuration is set back to ARGB_4444
        // afterwards.
        Image.setImageConfig(Bitmap.Config.ARGB_8888);
        Resources.loadImages(new int[]{Resources.IMG_BG, Resources.IMG_LOGO, Resources.IMG_DIALOG, Resources.IMG_TOP, Resources.IMG_TEXT_BRAKE});
        imgBg = Resources.resImgs[Resources.IMG_BG];
        imgLogo = Resources.resImgs[Resources.IMG_LOGO];
        imgDialog = Resources.resImgs[Resources.IMG_DIALOG];
        imgTop = Resources.resImgs[Resources.IMG_TOP];
        imgTextBrake = Resources.resImgs[Resources.IMG_TEXT_BRAKE];

        Resources.loadSprites(new int[]{Resources.SPR_ICONS, Resources.SPR_CUPS, Resources.SPR_MEDALS, Resources.SPR_STONES_SELECTOR, Resources.SPR_STONES, Resources.SPR_TILES, Resources.SPR_BUTTONS, Resources.SPR_TIME_BAR, Resources.SPR_FIREWORK});
        sprIcons = Resources.resSprs[Resources.SPR_ICONS];
        sprMedals = Resources.resSprs[Resources.SPR_CUPS];
        sprMedalsSmall = Resources.resSprs[Resources.SPR_MEDALS];
        sprStonesSelector = Resources.resSprs[Resources.SPR_STONES_SELECTOR];
        sprStones = Resources.resSprs[Resources.SPR_STONES];
        sprTiles = Resources.resSprs[Resources.SPR_TILES];
        sprButtons = Resources.resSprs[Resources.SPR_BUTTONS];
        sprTimebar = Resources.resSprs[Resources.SPR_TIME_BAR];
        sprFirework = Resources.resSprs[Resources.SPR_FIREWORK];

        if (Settings.bAutofocus) {
            Resources.loadSprites(new int[]{Resources.SPR_TILES_ZOOM, Resources.SPR_STONES_ZOOM, Resources.SPR_STONES_SELECTOR_ZOOM});
            sprTilesZoom = Resources.resSprs[Resources.SPR_TILES_ZOOM];
            sprStonesZoom = Resources.resSprs[Resources.SPR_STONES_ZOOM];
            sprStonesSelectorZoom = Resources.resSprs[Resources.SPR_STONES_SELECTOR_ZOOM];
            // Zoom sprites start at scale 1; autofocus rescales them to fit the board.
            sprTilesZoom.setZoomRatio(1.0d);
            sprStonesZoom.setZoomRatio(1.0d);
            sprStonesSelectorZoom.setZoomRatio(1.0d);
        }
        Image.setImageConfig(Bitmap.Config.ARGB_4444);
        resultStep = 0;
        resultMedalCounter = 0;
        isPause = false;
        isUpdating = false;
        initParameters();
        initSpeeds();
        initFlyingScoreParameters();
        initTexts();
        // loadGame restores faces, visibility and counters, but positions and layers are not
        // saved, so loadLevel must still run. It also replaces tilesCount from the level data.
        if (loadGame()) {
            loadLevel();
            // initTimes needs tilesCount, so it follows loadLevel; it recomputes maxTime even when
            // a save supplied one.
            initTimes();
            calculateSavedGame();
        } else {
            loadLevel();
            initTimes();
            calculateNewGame();
        }
        // Paint order depends only on positions and layers, so it is built once both setups have
        // run.
        prepareTiles();
        if (Settings.bAutofocus) {
            initAutofocus();
        }
        playSoundStatusBarIn();
        playMusicGame();
        isLoading = false;
    }

    /**
     * Puts the top bar off screen so updateTop slides it in, and sizes the dialog's usable text
     * area. That area is the dialog size minus 100/380 of it, less a further quarter of that
     * margin in width on small screens. Example: a 380-pixel-wide dialog gives 280 pixels, or 255
     * on a small screen.
     */
    public void initParameters() {
        iTopYIn = 0;
        iTopYOut = -imgTop.getHeight();
        iTopY = iTopYOut;
        // Centre between the bottom of the top bar and the top of the button row.
        iPlaygroundCenterY = iTopYIn + imgTop.getHeight() + (((MainCanvas.HEIGHT - iTopYIn - imgTop.getHeight() - sprButtons.getHeight()) >> 1));
        iDialogCenterY = iPlaygroundCenterY;
        iDialogMaxWidth = imgDialog.getWidth() - (imgDialog.getWidth() * 100 / 380);
        if (MainCanvas.WIDTH < 320 || MainCanvas.HEIGHT < 480) {
            iDialogMaxWidth -= (imgDialog.getWidth() * 100 / 380) >> 2;
        }
        iDialogMaxHeight = imgDialog.getHeight() - (imgDialog.getHeight() * 100 / 380);
        rectDialog = new Rectangle((MainCanvas.WIDTH >> 1) - (imgDialog.getWidth() >> 1), iDialogCenterY - (imgDialog.getHeight() >> 1), imgDialog.getWidth(), imgDialog.getHeight());
        deactivatePressedControls();
    }

// AUTOFOCUS
    public void initAutofocus() {
        // Sets the target area, then fits and centres the tiles immediately, without animation.
        initGameArea();
        updateAutofocus(false);
    }

    /**
     * Game area for autofocus: inset horizontally by a quarter of the top bar height, starting one
     * and a half bar heights down. Its height is the remaining screen minus that top offset again,
     * which leaves a matching margin at the bottom. Example: bar 100, screen 480x800 gives x 25, y
     * 150, width 430, height 500.
     */
    public void initGameArea() {
        int x = imgTop.getHeight() >> 2;
        int y = imgTop.getHeight() + (imgTop.getHeight() >> 1);
        int h = MainCanvas.HEIGHT - y;
        int w = MainCanvas.WIDTH - (x << 1);
        h -= y;
        rectGameArea = new Rectangle(x, y, w, h);
    }

    /**
     * Recomputes rectTilesNew as the bounding box of the shown tiles at their targets, using the
     * zoomed sprite size. It also recomputes rectTilesArea, the size the layout should be fitted
     * to, centred in the game area. When the span is under 10 half-cells, the size for the floored
     * span of 10 is used instead, so a small layout is fitted as if it were that wide.
     * setTilesCounts must have run first.
     */
    public void initTilesAreas() {
        int x = MainCanvas.WIDTH;
        int y = MainCanvas.HEIGHT;
        int w = 0;
        int h = 0;
        int sprWidth = sprStonesZoom.getWidth();
        int sprHeight = sprStonesZoom.getHeight();
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL) {
                if (x > showedPosX[i]) {
                    x = showedPosX[i];
                }
                if (w < showedPosX[i] + sprWidth) {
                    w = showedPosX[i] + sprWidth;
                }
                if (y > showedPosY[i]) {
                    y = showedPosY[i];
                }
                if (h < showedPosY[i] + sprHeight) {
                    h = showedPosY[i] + sprHeight;
                }
            }
        }
        w -= x;
        h -= y;
        rectTilesNew = new Rectangle(x, y, w, h);

        // tilesNewX holds the unfloored span, so this fires exactly when setTilesCounts raised
        // tilesCountX to 10.
        if (tilesNewX < 10) {
            double pom = tilesCountX / 2.0d;
            w = (int) (tileWidth * pom);
        }
        if (tilesNewY < 10) {
            double pom = tilesCountY / 2.0d;
            h = (int) (tileHeight * pom + ((topMaxLayer + 1) * shiftLayerY));
        }
        x = rectGameArea.getCenterX() - (w >> 1);
        y = rectGameArea.getCenterY() - (h >> 1);
        rectTilesArea = new Rectangle(x, y, w, h);
    }

    /**
     * Without animation it fits the layout immediately: five rounds of resizing, five centring
     * moves, then five more rounds of resizing, each followed by recomputing tile positions and
     * areas. With animation it only sets isAutofocus, and updateAutofocus() then does one step per
     * frame.
     */
    public void updateAutofocus(boolean animation) {
        setTilesCounts();
        initTilesAreas();
        if (!animation) {
            for (int i = 0; i < 5; i++) {
                if (setTilesArea(animation)) {
                    if (setTileSize()) {
                        setTilesAreaNew(animation);
                        setShowedPos(true);
                        initTilesAreas();
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                ddaAutofocus();
                setShowedPos(true);
                initTilesAreas();
            }
            for (int i = 0; i < 5; i++) {
                if (setTilesArea(animation)) {
                    if (setTileSize()) {
                        setTilesAreaNew(animation);
                        setShowedPos(true);
                        initTilesAreas();
                    }
                }
            }
        } else {
            isAutofocus = true;
        }
    }

    /**
     * Scales rectTilesArea toward the game area by the smaller of the width and height ratios, so
     * the result fits both ways. Animated, it grows or shrinks by one stone size per call until
     * the gap is under a step, then snaps by the ratio; it does nothing once the ratio is within
     * 2% of 1. Unanimated, it applies the ratio, then corrects by whichever new ratio is closer to
     * 1, and recentres. Returns whether the area changed.
     */
    public boolean setTilesArea(boolean animation) {
        boolean isChanged = false;
        double zoom;
        double zoomX = (double) rectGameArea.width / rectTilesArea.width;
        double zoomY = (double) rectGameArea.height / rectTilesArea.height;

        if (zoomX <= zoomY) {
            zoom = zoomX;
        } else {
            zoom = zoomY;
        }

        if (animation) {

            int stepX = sprStones.getWidth();
            int stepY = sprStones.getHeight();
            // (zoom - 1) * 1000 above 20 in size means more than a 2% change is still needed.
            if (Math.abs((zoom - 1d) * 1000) > 20) {
                if (stepX < Math.abs(rectGameArea.width - rectTilesArea.width) && stepY < Math.abs(rectGameArea.height - rectTilesArea.height)) {
                    // Shrink when the layout is larger than the game area.
                    if (zoom < 1d) {
                        stepX = -stepX;
                        stepY = -stepY;
                    }
                    rectTilesArea.width += stepX;
                    rectTilesArea.height += stepY;
                } else {
                    rectTilesArea.width = (int) (rectTilesArea.width * zoom);
                    rectTilesArea.height = (int) (rectTilesArea.height * zoom);
                }

                rectTilesArea.x = rectGameArea.getCenterX() - (rectTilesArea.width >> 1);
                rectTilesArea.y = rectGameArea.getCenterY() - (rectTilesArea.height >> 1);

                isChanged = true;
            }
        } else {
            // Unanimated, this branch always recentres and reports a change.
            rectTilesArea.width = (int) (rectTilesArea.width * zoom);
            rectTilesArea.height = (int) (rectTilesArea.height * zoom);

            if (rectTilesArea.width != rectGameArea.width || rectTilesArea.height != rectGameArea.height) {

                zoomX = (double) rectGameArea.width / rectTilesArea.width;
                zoomY = (double) rectGameArea.height / rectTilesArea.height;

                if (Math.abs(1 - zoomX) <= Math.abs(1 - zoomY)) {
                    zoom = zoomX;
                } else {
                    zoom = zoomY;
                }
                rectTilesArea.width = (int) (rectTilesArea.width * zoom);
                rectTilesArea.height = (int) (rectTilesArea.height * zoom);
            }
            rectTilesArea.x = rectGameArea.getCenterX() - (rectTilesArea.width >> 1);
            rectTilesArea.y = rectGameArea.getCenterY() - (rectTilesArea.height >> 1);

            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Compares the face height of the zoomed sprite with the height newTileHeight wants. If they
     * differ by more than one pixel, the zoom of all three zoom sprites is multiplied by their
     * quotient and the margins and face size are refreshed. Example: a current face of 60 and a
     * wanted 66 multiply the zoom by 1.1.
     */
    public boolean setTileSize() {
        boolean isChanged = false;

        int actualTileHeight = sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
        int newTileHeight = newTileHeight();
        if (Math.abs(newTileHeight - actualTileHeight) > 1) {
            double zoom = (newTileHeight / (double) actualTileHeight);
            double pomZoom;

            pomZoom = sprStonesZoom.getZoomRatioY() * zoom;
            sprTilesZoom.setZoomRatio(pomZoom);
            sprStonesZoom.setZoomRatio(pomZoom);
            sprStonesSelectorZoom.setZoomRatio(pomZoom);

            updateShiftLayerZoom();

            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Searches one pixel at a time for the tile height whose layout height fits
     * rectTilesArea.height, then steps down once more if the matching width would be too wide. The
     * layout height is half a tile per half-cell row plus one layer shift per top layer. Example:
     * tileHeight 60, tilesCountY 10, topMaxLayer 2, shiftLayerY 6 and an area 400 high: it grows
     * to 77 (403 pixels), then backs off to 76 (398 pixels).
     */
    public int newTileHeight() {
        int newTileHeight, newShiftLayerY, newMaxHeight, newTileWidth, newMaxWidth;

        newTileHeight = tileHeight;
        newShiftLayerY = shiftLayerY;
        newMaxHeight = (int) (newTileHeight * (tilesCountY / 2.0d) + (topMaxLayer + 1) * newShiftLayerY);
        if (Math.abs(rectTilesArea.height - newMaxHeight) > 1) {

            if (rectTilesArea.height > newMaxHeight) {
                do {
                    newTileHeight++;

                    // The layer shift scales only by whole multiples of the original tile height,
                    // and is at least 1.
                    newShiftLayerY = shiftLayerY * (newTileHeight / tileHeight);
                    if (newShiftLayerY < 1) {
                        newShiftLayerY = 1;
                    }
                    newMaxHeight = (int) (newTileHeight * (tilesCountY / 2.0d) + (topMaxLayer + 1) * newShiftLayerY);
                } while (rectTilesArea.height > newMaxHeight);
                // The loop ends on the first height that overflows, so one step back is the
                // largest that fits.
                if (newMaxHeight > rectTilesArea.height) {
                    newTileHeight--;
                }

            } else if (rectTilesArea.height < newMaxHeight) {
                do {
                    newTileHeight--;

                    newShiftLayerY = shiftLayerY * (newTileHeight / tileHeight);
                    if (newShiftLayerY < 1) {
                        newShiftLayerY = 1;
                    }
                    newMaxHeight = (int) (newTileHeight * (tilesCountY / 2.0d) + (topMaxLayer + 1) * newShiftLayerY);
                } while (rectTilesArea.height < newMaxHeight);
            }
        }

        // Width follows the tile's aspect ratio, computed in thousandths to stay in integers.
        newTileWidth = ((newTileHeight * 1000 / tileHeight) * tileWidth) / 1000;
        newMaxWidth = (int) (newTileWidth * (tilesCountX / 2.0d));
        // Too wide at this height: one pixel less.
        if (rectTilesArea.width < newMaxWidth) {
            newTileHeight--;
        }

        return newTileHeight;
    }

    /**
     * Resizes rectTilesNew to the layout size of the unfloored span at the current tile size.
     * Animated, it keeps the box centred where it already is; otherwise it centres it in the game
     * area.
     */
    public void setTilesAreaNew(boolean animation) {

        if (animation) {
            double pom;
            int pomWidth = rectTilesNew.width;
            int pomHeight = rectTilesNew.height;
            pom = tilesNewX / 2.0d;
            int newWidth = (int) (tileWidth * pom);
            pom = tilesNewY / 2.0d;
            int newHeight = (int) (tileHeight * pom + ((topMaxLayer + 1) * shiftLayerY));
            rectTilesNew.width = newWidth;
            rectTilesNew.height = newHeight;
            rectTilesNew.x -= ((newWidth - pomWidth) >> 1);
            rectTilesNew.y -= ((newHeight - pomHeight) >> 1);

        } else {
            double pom = tilesNewX / 2.0d;
            rectTilesNew.width = (int) (tileWidth * pom);
            pom = tilesNewY / 2.0d;
            rectTilesNew.height = (int) (tileHeight * pom + ((topMaxLayer + 1) * shiftLayerY));

            rectTilesNew.x = rectGameArea.getCenterX() - (rectTilesNew.width >> 1);
            rectTilesNew.y = rectGameArea.getCenterY() - (rectTilesNew.height >> 1);
        }
    }

    /**
     * Places every shown tile relative to the right and bottom edges of rectTilesNew. Each
     * half-cell left of the rightmost column moves a tile half a tile width left, and each
     * half-cell above the bottom row moves it half a tile height up. Each layer above the lowest
     * layer found in the bottom row lifts it one more shiftLayerY. Example: tileWidth 40,
     * rightmost column 10, a tile at column 6 lands at right - 80 - 40.
     */
    public void setShowedPos(boolean animation) {
        double tileHalfWidth, tileHalfHeight;

        tileHalfWidth = tileWidth / 2.0d;
        tileHalfHeight = tileHeight / 2.0d;

        int maxPosX = 0, maxPosY = 0, rightShift = tilesCount, topShift = tilesCount;
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL) {
                if (maxPosX < posX[i]) {
                    maxPosX = posX[i];
                }
                if (maxPosY < posY[i]) {
                    maxPosY = posY[i];
                }
            }
        }
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL) {
                if (posX[i] == maxPosX && rightShift > layers[i]) {
                    rightShift = layers[i];
                }
                if (posY[i] == maxPosY && topShift > layers[i]) {
                    topShift = layers[i];
                }

            }
        }

        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL) {
                showedPosX[i] = (int) (rectTilesNew.getRight() - (maxPosX - posX[i]) * tileHalfWidth - tileWidth);
                showedPosY[i] = (int) (rectTilesNew.getBottom() - (maxPosY - posY[i]) * tileHalfHeight - (layers[i] + 1 - topShift) * shiftLayerY - tileHeight);

                // With the flag set, drawn positions are moved to the targets too, so tiles jump
                // there instead of sliding.
                if (animation) {
                    pomPosX[i] = showedPosX[i];
                    pomPosY[i] = showedPosY[i];
                }
            }
        }
    }

    /**
     * Called by undo after the two tiles are shown again, so they get positions in the current
     * layout using the same formula as setShowedPos. Their drawn positions are set too, so they
     * appear in place.
     */
    public void setShowedPosRemoved(int id1, int id2) {
        int ID[] = {id1, id2};
        double tileHalfWidth, tileHalfHeight;

        tileHalfWidth = tileWidth / 2.0d;
        tileHalfHeight = tileHeight / 2.0d;

        int maxPosX = 0, maxPosY = 0, rightShift = tilesCount, topShift = tilesCount;
        // maxPosX, maxPosY and the shifts skip the two given tiles, so those tiles are placed
        // relative to the layout after their removal. Only these two tiles are moved.
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL && i != ID[0] && i != ID[1]) {
                if (maxPosX < posX[i]) {
                    maxPosX = posX[i];
                }
                if (maxPosY < posY[i]) {
                    maxPosY = posY[i];
                }
            }
        }
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != NULL && i != ID[0] && i != ID[1]) {
                if (posX[i] == maxPosX && rightShift > layers[i]) {
                    rightShift = layers[i];
                }
                if (posY[i] == maxPosY && topShift > layers[i]) {
                    topShift = layers[i];
                }

            }
        }

        for (int i = 0; i < 2; i++) {
            if (showed[ID[i]] != NULL) {
                showedPosX[ID[i]] = (int) (rectTilesNew.getRight() - (maxPosX - posX[ID[i]]) * tileHalfWidth - tileWidth);
                showedPosY[ID[i]] = (int) (rectTilesNew.getBottom() - (maxPosY - posY[ID[i]]) * tileHalfHeight - (layers[ID[i]] + 1 - topShift) * shiftLayerY - tileHeight);
                pomPosX[ID[i]] = showedPosX[ID[i]];
                pomPosY[ID[i]] = showedPosY[ID[i]];
            }
        }
    }

    /**
     * Per-frame animated fit, run while isAutofocus is set and no tile is disappearing. Normally
     * it scrolls first and then zooms; after an undo it zooms first and then scrolls. Each returns
     * false while it still moved something, the second runs only once the first is done, and when
     * both are done the animation stops.
     */
    public void updateAutofocus() {
        if (isAutofocus && disapStep <= 0) {
            if (isUndo) {
                boolean isOk = zoom();
                if (isOk) {
                    isOk = scroll();
                }
                if (isOk) {
                    if (isUndo) {
                        isUndo = false;
                    }
                    isAutofocus = false;
                }
            } else {
                boolean isOk = scroll();
                if (isOk) {
                    isOk = zoom();
                }
                if (isOk) {
                    if (isUndo) {
                        isUndo = false;
                    }
                    isAutofocus = false;
                }
            }
        }
    }

	/**
	 * Work is needed when the layout overflows the game area, or is smaller by more than half a
	 * tile in both directions. Then one animated resize step runs, and if the tile size changed,
	 * positions and areas are recomputed and false is returned. Otherwise it returns true.
	 */
	public boolean zoom() {
		boolean isOk = true;

		if (rectTilesArea.width > rectGameArea.width || rectTilesArea.height > rectGameArea.height  ||
			(rectTilesArea.width < rectGameArea.width - (tileWidth >> 1)  &&  rectTilesArea.height < rectGameArea.height - (tileHeight >> 1))) {
			if (setTilesArea(true) && setTileSize()) {
				setTilesAreaNew(true);
				setShowedPos(true);
				initTilesAreas();
				isOk = false;
			}
		}

		return isOk;
	}

	/**
	 * Within 2 pixels of the game area's centre on both axes, it snaps rectTilesNew exactly onto
	 * the centre and reports done. Further off, it takes one ddaAutofocus step, recomputes
	 * positions and reports not done. During dealing it reports done without moving. A snap moves
	 * only the box, not the tiles, until positions are next recomputed.
	 */
	public boolean scroll() {
		boolean isOk = true;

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
			if (!isDealing) {
				ddaAutofocus();

				setShowedPos(true);
				initTilesAreas();

				isOk = false;
			}
		}

		return isOk;
	}

	/**
	 * Measures the span of the shown tiles in half-cell grid units, plus 2 for the edges. Example:
	 * columns 2 to 6 give 6, which is kept in tilesNewX while tilesCountX is raised to 10.
	 */
	public void setTilesCounts() {
		int minX = tilesCount;
		int maxX = 0;
		int minY = tilesCount;
		int maxY = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL) {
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
		tilesCountX = maxX - minX + 2;//okraje zvacsuju
		tilesCountY = maxY - minY + 2;//
		tilesNewX = tilesCountX;
		tilesNewY = tilesCountY;
		if (tilesCountX < 10) {
			tilesCountX = 10;
		}
		if (tilesCountY < 10) {
			tilesCountY = 10;
		}
	}

	/**
	 * Sets the time budget and medal limits, then the timebar and clock, then the undo limit.
	 * Example: 144 tiles give 9 undos (11 in easy), and 32 tiles give 2, raised to 3. Hard mode
	 * has no undos and no side shading.
	 */
	public void initTimes() {
		maxTime = tilesCount * 1000 * 3;// 3 seconds per tile
		switch (gameMode) {
			case ID_MODE_EASY:
				maxTime += 6000;
				break;
			case ID_MODE_MEDIUM:
				maxTime += 3000;
				break;
		}

		timeBronze = maxTime;
		timeSilver = maxTime * 2 / 3;
		timeGold = maxTime / 3;

		// The timebar layout divides by maxTime and the medal limits, so it must follow them.
		initTimebar();
		initPreviousTime();

		maxUndo = tilesCount / 16;
		if (maxUndo < 3) {
			maxUndo = 3;
		} else if (maxUndo > 9) {
			maxUndo = 9;
		}

		bShadowTiles = true;

		switch (gameMode) {
			case ID_MODE_EASY:
				maxUndo += 2;
				break;
			case ID_MODE_HARD:
				maxUndo = 0;
				bShadowTiles = false;
				break;
		}
	}

	/**
	 * Caches the labels of the result screen from the main text table.
	 */
	public void initTexts() {
		strCombo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_COMBO);

		strMatches = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_MATCHES);
		strUsedUndo = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_USED_UNDO);
		strTime = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TIME);
		strTotalScore = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TOTAL);
		strRecord = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_RECORD);
		strNewRecord = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_NEW_RECORD);
	}

	/**
	 * Every tile starts shown (showed 1) and every other entry NULL; initGame deals the faces
	 * later.
	 */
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

		markedTiles = new int[2];
		markedTilesType = new byte[2];
		hints = new int[2];

		for (int i = 0; i < tilesCount; i++) {
			tiles[i] = NULL;
			showed[i] = 1;
			removed[i] = NULL;
			stones[i] = NULL;
			active[i] = NULL;
			showedPosX[i] = NULL;
			showedPosY[i] = NULL;
			pomPosX[i] = NULL;
			pomPosY[i] = NULL;
			pomShowed[i] = NULL;
			tilesOrder[i] = NULL;
		}
		for (int i = 0; i < 2; i++) {
			markedTiles[i] = NULL;
			markedTilesType[i] = NULL;
			hints[i] = NULL;
		}

	}

	/**
	 * For a restored board, loadGame already supplied faces, visibility, the removed stack, marks
	 * and hints, so only the derived arrays are rebuilt.
	 */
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
			stones[i] = NULL;
			active[i] = NULL;
			showedPosX[i] = NULL;
			showedPosY[i] = NULL;
			pomPosX[i] = NULL;
			pomPosY[i] = NULL;
			pomShowed[i] = NULL;
			tilesOrder[i] = NULL;
		}
	}

	/**
	 * dealingSpeed grows with screen height from 4 to 8; ddaAutofocus uses it to bound its step
	 * size. Example: a screen 800 high gets 6.
	 */
	public void initSpeeds() {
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

		particlesSpeed = MainCanvas.WIDTH / 6;
	}

	/**
	 * Rebuilds a restored board: derived arrays, best score, sizes and positions, then the
	 * tutorial text and stone states for the saved stage, hints, and the result setup when the
	 * save was made after completion. Dealing still runs, starting with all stones inactive.
	 */
	public void calculateSavedGame() {
		initArrays2();

		loadBestScore();

		calculateShiftLayer();

		calculateControls();

		calculateMinMaxPos();
		calculateMaxLayer();
		calculateShowedPos();

		// The tutorial enables only certain stones for the saved stage. Stage 0 step 0 and stage 1
		// step 0 start with everything blocked, and inactiveLowerLayers blocks the lower layers of
		// the other stages.
		if (gameMode == ID_MODE_TUTORIAL) {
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
				// Stage 1 step 3 is timed, so the clock restarts from now.
				if (tutorialDialog == 3) {
					initPreviousTime();
				}
			}

			inactiveLowerLayers();
		} else {
			// Outside the tutorial the saved dialog flag is dropped; stopDealing rechecks for a
			// dead board and reopens the dialog if needed.
			isDialog = false;
		}

		// A saved multiplier above 1 reopens the combo window.
		if (comboMultiplier > 1) {
			isCombo = true;
		}
		initInfo();
		updateInfo();
		initHints();

		// A board saved after completion goes on to the result sequence.
		if (isFinished) {
			gameCompletedAfterPause();
		}

		initDealing();
	}

	/**
	 * Sets up a fresh board: arrays, best score, sizes and positions, then initGame deals the
	 * faces. The tutorial starts at stage 0 step 0 with its first text open and all stones
	 * blocked. Ends by starting the dealing animation.
	 */
	public void calculateNewGame() {
		screen = SCREEN_GAME;

		initArrays();
		
		loadBestScore();
		
		calculateShiftLayer();

		calculateControls();

		calculateMinMaxPos();
		calculateMaxLayer();
		calculateShowedPos();

		initGame(true);

		if (gameMode == ID_MODE_TUTORIAL) {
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

	/**
	 * Picks the shadow margins and per-layer vertical shift for the known stone sprite heights,
	 * with a default for other heights, and keeps them as the unzoomed basics. The face size is
	 * the sprite size minus these margins. Example: a sprite 70 high gives shiftLayerY 6 and a
	 * face 70 - 6 - 0 - 1 = 63 high.
	 */
	public void calculateShiftLayer() {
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

		basicShadowTileLeftRight = shadowTileLeftRight;
		basicShadowTileUp = shadowTileUp;
		basicShadowTileDown = shadowTileDown;
		basicShiftLayerY = shiftLayerY;

		// With autofocus the face size comes from the zoomed sprite instead.
		if (Settings.bAutofocus) {
			updateShiftLayerZoom();
		} else {
			tileWidth = sprStones.getWidth() - (shadowTileLeftRight << 1);
			tileHeight = sprStones.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
		}
	}

	/**
	 * Scales the basic margins by the zoomed sprite's size ratio and rederives the face size;
	 * shiftLayerY stays at least 1. Example: a zoomed sprite 105 high against 70 gives a ratio of
	 * 1500, so a shift of 6 becomes 9.
	 */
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
		if (shiftLayerY < 1) {shiftLayerY = 1;}

		tileWidth = sprStonesZoom.getWidth() - (shadowTileLeftRight << 1);
		tileHeight = sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
	}

	/**
	 * Centres the tutorial text box in rectDialog at the dialog's usable size and prepares the
	 * text for the current step.
	 */
	public void calculateTextTutorial() {
		int maxBlockWidth = iDialogMaxWidth;
		int maxBlockHeight = iDialogMaxHeight;

		int textOffsetX = rectDialog.getCenterX() - (maxBlockWidth >> 1);
		int textOffsetY = rectDialog.getCenterY() - (maxBlockHeight >> 1);
		rectTextTutorial = new Rectangle(textOffsetX, textOffsetY, maxBlockWidth, maxBlockHeight);

		preparedTextTutorial = new PreparedText(fontMainWhiteSmall);
		updateTextTutorial();
	}

	/**
	 * Chooses the text for the current tutorial stage and step; steps without a text keep a single
	 * space. Stage 1 step 4 picks one of two texts at random. The text is wrapped to the usable
	 * width minus a sixty-fourth of it.
	 */
	public void updateTextTutorial() {
		String text = " ";
		//update text
		switch (tutorialLayer) {
			case 0:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M1); break;
					case 1: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_1); break;
					case 2: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_2); break;
					case 3: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_TOUCH); break;
					case 5: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L1_M4); break;
				}
				break;
			case 1:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_1); break;
					case 1: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_2); break;
					case 2: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M2); break;
					case 4:
						if (RandomNum.getRandomUInt(2) == 0) {
							text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO1);
						} else {
							text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO2);
						}
						break;
				}
				break;
			case 2:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L3_M1); break;
				}
				break;
			case 3:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M1); break;
					case 2: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_TOUCH); break;
					case 4: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L4_M3); break;
				}
				break;
			case 4:
				switch (tutorialDialog) {
					case 0: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L5_M1); break;
					case 2: text = Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_TUTORIAL_CLASSIC_L5_M2); break;
				}
				break;
		}

		preparedTextTutorial.prepareText(text, iDialogMaxWidth - (iDialogMaxWidth >> 6));
	}

	/**
	 * Per-frame tutorial driver. While a delay runs, only the delay counts down. Otherwise text
	 * steps count toward auto-advance, stage 1 step 3 runs the clock, stage 3 step 3 plays the
	 * scripted undo, and the final step runs the finish countdown.
	 */
	public void updateTutorialMain(long lTick) {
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
							// The timed combo exercise: only the clock runs, and removals advance
							// the script.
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
		tutorialCounter = 12000;
	}

	/**
	 * The next tutorial step fires after eight update frames.
	 */
	public void initNextTutorial() {
		tutorialDelayCounter = 8;
	}

	/**
	 * Counts tutorialCounter down by the frame time and advances once it has run out.
	 */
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

	/**
	 * Advances the tutorial script by one step. Text steps increment tutorialDialog, restart the
	 * 12-second counter, refresh the text and open the dialog; play steps close the dialog. The
	 * last step of a stage moves to the next stage and recomputes which stones can be played.
	 * isNextTutorial is set during the call so taps are ignored.
	 */
	public void nextTutorial() {
		isNextTutorial = true;

		switch (tutorialLayer) {
			case 0:
				switch (tutorialDialog) {
					case 0:
						tutorialCounter = 0;

						// Leaving the first text makes stones playable, within the layer limit of
						// stage 0.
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

						// Before the timed combo exercise: playable stones, a fresh combo state
						// and a restarted clock.
						setStones();
						resetCombos();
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

						setStones();
						initTutorial();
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

						// Final step: the board is marked finished, the closing text is shown and
						// particles fire.
						initFinish();
						updateTextTutorial();
						initParticlesTutorial();

						openDialog();
						break;
					case 2:
						if (finishCounter > 100) {
							finishCounter = 100;
						}
						break;
				}
				break;
		}

		isNextTutorial = false;
	}

	/**
	 * Counts the finish time down, then leaves the tutorial for the mode menu and deletes its
	 * saved state.
	 */
	public void updateFinishTutorial(long lTick) {
		if (finishCounter > 0) {
			finishCounter -= lTick;
		} else {
			stopFinishTutorial();
		}
	}

	public void stopFinishTutorial() {
		deleteSavedGame();
		mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.SCREEN_GAME_MODE, 0, 0));
		mainCanvas.repaint();
	}

	public void initAutohinting() {
		autohintingTime = 15000;
	}

	/**
	 * Counts the 15-second idle timer down by the time since previousTime, so it must run before
	 * updateTime moves previousTime on. Once the timer has expired, each call searches for a pair
	 * and shows it if found.
	 */
	public void calculateAutohinting() {
		if (autohintingTime > 0) {
			autohintingTime -= System.currentTimeMillis() - previousTime;
		} else if (findHints()) {
			playSoundHint();

			isHint = true;
		}
	}

	/** Method for searching any Hint tiles on the current gameboard */
	public boolean findHints() {
		// Scans from the highest index down and takes the first matching pair of active, shown
		// tiles.
		for (int i = tilesCount - 1; i >= 0; i--) {
			// Skip if stones is not showed or they are inactive stones
			if (active[i] == NULL || showed[i] == NULL) {
				continue;
			}

			// Types 0 to 4 match only on equal faces; types 5 and 6 match any face of the same
			// type.
			for (int j = tilesCount - 1; j >= 0; j--) {
				// Skip if stones is not showed or they are inactive stones
				if (active[j] == NULL || showed[j] == NULL) {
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
						// A tile that is already marked is left out of the hint, so only its
						// missing partner blinks.
						hints[0] = i;
					}
					if (j != markedTiles[0] && j != markedTiles[1]) {
						hints[1] = j;
					}

					// Unmark tiles which are not part of the found pair
					for (int k = 0; k < 2; k++) {
						if (i != markedTiles[k] && j != markedTiles[k]
								&& markedTiles[k] != NULL) {
							markedTiles[k] = NULL;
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
		// Marks every stone blocked and shaded, picks the fade indexing and the activation order
		// at random, copies target positions into drawn positions, and lists the shown tile
		// indices in pomShowed. All fades start at 0.
		setInactiveStones();

		iDealingType = RandomNum.getRandomUInt(2);
		iDealingActivateType = RandomNum.getRandomUInt(2);

		// Temporary arrays
		pomPosX = new int[tilesCount];
		pomPosY = new int[tilesCount];
		pomShowed = new int[tilesCount];
		for (int i = 0; i < tilesCount; i++) {
			pomPosX[i] = NULL;
			pomPosY[i] = NULL;
			pomShowed[i] = NULL;
		}
		showedCursor = 0;

		bDealingStone = new boolean[tilesCount];
		iDealingStoneAlpha = new int[tilesCount];

		for (int i = 0; i < tilesCount; i++) {
			pomPosX[i] = showedPosX[i];
			pomPosY[i] = showedPosY[i];

			bDealingStone[i] = true;
			iDealingStoneAlpha[i] = 0;

			if (showed[i] != NULL) {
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
		// At 255 the stone counts as dealt and one of the dealing sounds plays.
		if (bDealingStone[id] && iDealingStoneAlpha[id] < 255) {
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
		// With bNewStonesArrangement false, dealing finishes at once. Otherwise, in phase one
		// dealingCursor grows by one per frame (every other frame in the tutorial) and stones
		// below it fade in. Once the cursor covers all shown stones and every fade has finished,
		// phase two runs.
		if(!bNewStonesArrangement) {
			showAllStones();
			setStones();
			stopDealing();
		} else {
		
		if (bStopDealing == false) {
			if (showedCursor > 0) {
				// Only indices below the cursor fade, so each frame one more stone starts its
				// fade.
				for (int i = 0; i < dealingCursor; i++) {
					if (bDealingStone[i] && iDealingStoneAlpha[i] < 255) updateDealingStone(i);
				}
			}
			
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
			if (gameMode == ID_MODE_TUTORIAL) {
				if (dealingCounter % 2 == 0)
					dealingCursor++;
			} else
				dealingCursor++;
		
		} else {
			// Phase two: each frame runs setStone on consecutive stones until one turns out free
			// and shown, so playable stones light up one per frame. The order is tilesOrder or
			// plain index, depending on iDealingActivateType.
			if (iStopDealingId < tilesOrder.length) {
				playSoundDealingEnd();
				boolean bSetNextStone = false;
				do {
					if (iDealingActivateType == 0) {
						if (tilesOrder[iStopDealingId] != NULL) {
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
				// Steps past the stone that ended this frame's run.
				iStopDealingId++;
				
				if (iStopDealingId >= tilesCount) stopDealing();
			}
			
		}
		}
	}
	
	/**
	 * Ends the fade phase at once: the cursor jumps to the end, and every pending fade is set to
	 * 255.
	 */
	public void showAllStones() {
		if (dealingCursor < showedCursor) dealingCursor = showedCursor;
		
		for (int i = 0; i < showedCursor; i++) {
			if (bDealingStone[i]) {
				bDealingStone[i] = false;
				if(iDealingStoneAlpha[i] < 255) iDealingStoneAlpha[i] = 255;
			}
		}
	}
	
	/**
	 * Finishes dealing. Hard mode draws shaded stones normally, the tutorial reapplies its layer
	 * limits, and the clock and hint timer restart. Outside the tutorial, a board with no moves
	 * opens the out-of-moves dialog right away.
	 */
	public void stopDealing() {
		if (gameMode == ID_MODE_HARD) {
			for (int i = 0; i < tilesCount; i++) {
				if (stones[i] == 2)
					stones[i] = 1;
			}
		}

		if (gameMode == ID_MODE_TUTORIAL) {
			inactiveLowerLayers();
		}
		
		if (tutorialLayer == 1 && tutorialDialog == 0)
			setInactiveStones();

		// Time spent dealing does not count as play time.
		initPreviousTime();

		if (gameMode != ID_MODE_TUTORIAL && gameMode != ID_MODE_HARD) {
			initAutohinting();
		}

		if (gameMode != ID_MODE_TUTORIAL) {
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
		// Restarts the clock so time with the dialog open is not counted.
		initPreviousTime();
	}

	/** Load tiles for tutorial mode */
	public void loadTutorialTiles() {
		// The tutorial uses fixed faces in a fixed order; they are not dealt at random.
		tiles = new byte[tilesCount];
		for (int i = 0; i < tilesCount; i++) {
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
		case SCREEN_GAME:
			pause(); // Pause the current game
			break;
		case SCREEN_RESULT:
			// On the result screen an interruption pauses and saves but stays on this screen.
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
		
		// Game music restarts only on the game screen.
		if(screen == SCREEN_GAME) playMusicGame();
	}

	/** For time counter */
	public void initPreviousTime() {
		previousTime = System.currentTimeMillis();
	}

	/** Counting Combo Time and playing Time */
	public void updateTime() {
		// Calculating Combo Time (when is not pause)
		if (isCombo) {
			// comboTime grows by each frame's elapsed time. Once 4000 ms have built up since the
			// last match, the window closes and the multiplier drops back to 1.
			if (comboTime < 4000) { // 4 sec
				comboTime += System.currentTimeMillis() - previousTime;
			} else {
				isCombo = false;
				comboTime = 0;
				comboMultiplier = 1;
			}
		}
		
		// No autohinting in modes 2 and 3
		if (gameMode != ID_MODE_TUTORIAL && gameMode != ID_MODE_HARD && !isHint) {
			// Runs before previousTime is moved on, so it sees the same elapsed time as the clock.
			calculateAutohinting();
		}
		
		// playedTime and previousTime advance together, so each millisecond counts once. The
		// checks below are chained, so at most one medal-loss effect fires per frame.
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
		// Builds the face list pair by pair from per-type counts for this mode and level, then
		// organizeTiles deals the pairs to board slots at random. Each type starts at a random
		// face and cycles through its faces, so pairs repeat once every face has been used. Pairs
		// of types 0 to 4 are two equal faces; flower and season pairs are two neighbouring faces
		// of their group.
		byte TILES_POM[] = new byte[tilesCount];
		
		// Deleting tiles map
		for (int i = 0; i < tilesCount; i++) {
			tiles[i] = NULL;
			TILES_POM[i] = NULL;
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
					// The starting face of all three numbered types is drawn from type 0's face
					// count.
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

				int count = ID_COUNTS_FOR_TILE_TYPES[i] >> 1; // Number of pairs
				
				for (int j = 0; j < count; j++) {
					switch (i) {
					case 0: // Bamboo
						TILES_POM[cursor] = (byte) (0 + pom);
						TILES_POM[cursor + 1] = TILES_POM[cursor];
						pom = (pom + 1) % GameDefs.getTilesCountOfType(0);
						break;
					case 1: // Character
						TILES_POM[cursor] = (byte) (16 + pom);
						TILES_POM[cursor + 1] = TILES_POM[cursor];
						pom = (pom + 1) % GameDefs.getTilesCountOfType(1);
						break;
					case 2: // Dots
						TILES_POM[cursor] = (byte) (25 + pom);
						TILES_POM[cursor + 1] = TILES_POM[cursor];
						pom = (pom + 1) % GameDefs.getTilesCountOfType(2);
						break;
					case 3: // Winds
						TILES_POM[cursor] = (byte) (9 + pom);
						TILES_POM[cursor + 1] = TILES_POM[cursor];
						pom = (pom + 1) % GameDefs.getTilesCountOfType(3);
						break;
					case 4: // Dragons
						TILES_POM[cursor] = (byte) (13 + pom);
						TILES_POM[cursor + 1] = TILES_POM[cursor];
						pom = (pom + 1) % GameDefs.getTilesCountOfType(4);
						break;
					case 5: // Flowers
						// Each flower pair takes two consecutive faces, so the step doubles.
						// Example: pom 1 gives faces 40 and 41.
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
		int id = NULL;
		// Searches from the top layer down and stops at the first shown tile whose face rectangle
		// strictly contains the point, so a covering tile wins over the tiles below it. If that
		// tile is blocked, nothing is selected.
		for(int i = maxLayer; i >= 0; i--){
			for(int j = 0; j < tilesCount; j++){
				// Skip if only tile is not visible
				if(showed[j] != NULL){
					// Search only in tiles on this layer
					if(layers[j] == i){
						// If clicked tile, then it must be on it rectangle
						if (iPosX > showedPosX[j] && iPosX < (showedPosX[j] + tileWidth) && iPosY > showedPosY[j] && iPosY < (showedPosY[j] + tileHeight)) {
							// founded tile must be active			
							if(active[j] != NULL){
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
		
		if(id == NULL){ // Not found required element x,y
			// Release gamefield for operating the game
			isCounting = false;
			return;
		}
		else{ // Found required element x,y
			// If is some Hint showed, then remove the clicked tile from it
			if(hints[0] != NULL || hints[1] != NULL){
				if(id == hints[0]) hints[0] = NULL;
				if(id == hints[1]) hints[1] = NULL;
				
				// Remove whole hint if is it empty (both tiles are -128)
				if(hints[0] == NULL && hints[1] == NULL){
					isHint = false;
				}
			}
			
			// Finding type of clicked tile
			byte markedTilesTypePom = getTilesType(id);
			
			// Selecting or removing tiles
			if (markedTiles[0] == NULL) { // If is clicked tile first of list for removing
				playSoundSelectStone();
				markedTiles[0] = id; // Save clicked tile ID
				markedTilesType[0] = markedTilesTypePom; // Save clicked tile type
			} else { // If is clicked tile already marked
				if (id == markedTiles[0]) { // If is clicked tile already marked and if clicking again on it, set unmarked
					playSoundDeselectStone();
					markedTiles[0] = NULL; // Reset first tile id
					markedTilesType[0] = NULL; // Reset first tile type
				} else { // Did not click on already marked tile
					// The first marked tile's type is not checked here; equal faces already imply
					// equal types.
					if (markedTilesTypePom == 0 // Bamboo
							|| markedTilesTypePom == 1 // Character
							|| markedTilesTypePom == 2 // Dots
							|| markedTilesTypePom == 3 // Wind
							|| markedTilesTypePom == 4) { // Dragons
						markedTiles[1] = id; // then save clicked tile in second array for removing
						if (tiles[markedTiles[1]] == tiles[markedTiles[0]]) { // If selected tiles are same, then remove it
							removeTiles(); // Remove tiles and do effects
						}
						else{			
							// Tiles aren't same; so the clicked tile becomes the first marked tile
							playSoundSelectStone();
							markedTiles[0] = id; // Set selected tile into [0]
							markedTilesType[0] = getTilesType(id); // Set selected tile into [0]
							markedTiles[1] = NULL;
							markedTilesType[1] = NULL;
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
							markedTiles[1] = NULL;
							markedTilesType[1] = NULL;
						}
					}
				}
			}
			
			// Reset autohinting (not in modes 2 and 3)
			if(gameMode != ID_MODE_TUTORIAL && gameMode != ID_MODE_HARD){
				initAutohinting();
			}
		}

		// Release gamefield for operating the game
		isCounting = false;
	}

	/** Get tile type: return number of tilea type (from 0 to 6) as byte */
	public byte getTilesType(int id) {
		// Face ranges: 0 to 8 type 0, 9 to 12 type 3, 13 to 15 type 4, 16 to 24 type 1, 25 to 33
		// type 2, 38 to 41 type 5. Every other value, NULL included, counts as type 6.
		return (byte) (tiles[id] >= 0 && tiles[id] <= 8 ? 0 : tiles[id] >= 16
				&& tiles[id] <= 24 ? 1 : tiles[id] >= 25 && tiles[id] <= 33 ? 2
				: tiles[id] >= 9 && tiles[id] <= 12 ? 3
						: tiles[id] >= 13 && tiles[id] <= 15 ? 4
								: tiles[id] >= 38 && tiles[id] <= 41 ? 5 : 6);
	}

	/** Get tile type from the given array of tiles */
	public byte getTilesType(int id, byte[] POM) {
		// Same mapping applied to a caller's array; shuffle uses it on its temporary face list.
		return (byte) (POM[id] >= 0 && POM[id] <= 8 ? 0 : POM[id] >= 16
				&& POM[id] <= 24 ? 1 : POM[id] >= 25 && POM[id] <= 33 ? 2
				: POM[id] >= 9 && POM[id] <= 12 ? 3
						: POM[id] >= 13 && POM[id] <= 15 ? 4
								: POM[id] >= 38 && POM[id] <= 41 ? 5 : 6);
	}

	/** Calculate Min and Max Position */
	public void calculateMinMaxPos() {
		// Extents over all tiles, shown or not, starting from tile 0, so at least one tile is
		// required.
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

		// prepareTiles starts its first diagonal here.
		minPos = minPosX <= minPosY ? minPosX : minPosY;
	}

	/**
	 * Finds the highest layer among shown tiles and the highest layer in the leftmost column and
	 * the top row. topMaxLayer is then raised when the next two rows stand much higher: row 1
	 * counts beyond half of tileHeight / shiftLayerY, row 2 beyond the whole ratio. Example:
	 * tileHeight 60 and shift 6 give a ratio of 10, so a top row at layer 0 and a second row at
	 * layer 7 give topMaxLayer 2.
	 */
	public void calculateMaxLayer() {
		int left = tilesCount;
		int top = tilesCount;
		int limitTop2 = (tileHeight/shiftLayerY)>>1;
		int limitTop3 = tileHeight/shiftLayerY;
		topMaxLayer = 0;
		int topMaxLayer2 = 0;
		int topMaxLayer3 = 0;
		
		maxLayer = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == NULL)
				continue;

			if (maxLayer < layers[i])
				maxLayer = layers[i];
			if (left > posX[i])
				left = posX[i];
			if (top > posY[i])
				top = posY[i];
		}
		
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] == NULL)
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
		
		if (topMaxLayer+limitTop2 < topMaxLayer2) topMaxLayer = topMaxLayer2 - limitTop2;
		if (topMaxLayer+limitTop3 < topMaxLayer3) topMaxLayer = topMaxLayer3 - limitTop3;
	}

	/**
	 * Calculate showed Positions (on the screen) from all Positions (from posX,
	 * posY array)
	 */
	public void calculateShowedPos() {
		// Unzoomed layout. Each tile goes to posX half widths and posY half heights from a margin
		// that would centre a board 10 tiles wide and 8 high, lifted one shiftLayerY per layer.
		// The whole set is then shifted so its bounding box centre lands on the playfield centre.
		// Every tile is placed, whether shown or not.
		int stonesHalfWidth = tileWidth >> 1;
		int stonesHalfHeight = tileHeight >> 1;
		int marginXGrid = (MainCanvas.WIDTH - tileWidth * 10) >> 1;
		int marginYGrid = imgTop.getHeight()
				+ ((MainCanvas.HEIGHT - imgTop.getHeight()
						- sprButtons.getHeight() - ((stonesHalfHeight<<1) * 8)) >> 1);
		showedPosX = new int[tilesCount];
		showedPosY = new int[tilesCount];

		for (int i = 0; i < tilesCount; i++) {
			showedPosX[i] = NULL;
			showedPosY[i] = NULL;
		}

		// Calculate the matrix position of tiles
		for (int i = 0; i < tilesCount; i++) {
			showedPosX[i] = posX[i] * stonesHalfWidth + marginXGrid;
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
		// Reference centre: halfway between the top bar and the button row.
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
		return first < second ? second - first : first > second ? first
				- second : 0;
	}

	/** Initialize marked tiles */
	public void initMarkedTiles() {
		for (int i = 0; i < 2; i++) {
			if (markedTiles[i] != NULL) {
				markedTiles[i] = NULL;
				markedTilesType[i] = NULL;
			}
		}
	}

	/** Initialize Hint */
	public void initHints() {
		initAutohinting();

		hints[0] = NULL;
		hints[1] = NULL;
		isHint = false;
	}
	
	/** Blinking of the Hint tiles */
	public void updateHints(long lTick) {
		// Blink cycle while a hint is shown: fade out in steps of 64 to 0, fade back in to 255,
		// and hold for 350 ms. After two cycles it rests for 1400 ms before blinking again. When
		// the hint ends, alpha is restored to 255.
		if (isHint) {
			if (iHintAlphaCounter <= 0) {
				if (iHintAlphaDirection > 0) {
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
							// After the second hold, blinking pauses for 1400 ms, measured by
							// frame time.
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
			if (iHintAlpha != 255) {
				iHintAlpha = 255;
				iHintAlphaStepsCounter = 0;
			} 
		}
	}

	public void updateDisappearingTiles() {
		if (disapStep > 0)
			disapStep--;
	}
	
	/**
	 * Starts the five-frame removal effect for the two marked tiles: particles at each face centre
	 * and, outside the tutorial, the score popup over the second tile. It then hides both tiles,
	 * clears the marks and recomputes which stones are free. The marks must still be set when this
	 * is called.
	 */
	public void initDisappearing(int flyingScore) {
		int i;
		int halfW;
		int halfH;
		
		if (Settings.bAutofocus){
			halfW = (sprStonesZoom.getWidth() - 2 * shadowTileLeftRight) >> 1;
			halfH = (sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1;
		}
		else{
			halfW = (sprStones.getWidth() - 2 * shadowTileLeftRight) >> 1;
			halfH = (sprStones.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown) >> 1;
		}
		disapStep = 5; //5 disappear steps
		for (i = 0; i < 2; i++) {
			disapTiles[i] = markedTiles[i];
			initParticlesRemoveTile(showedPosX[markedTiles[i]] + halfW,
					showedPosY[markedTiles[i]] + halfH);
			if( i==1 && gameMode!=ID_MODE_TUTORIAL)
			initFlyingScore(flyingScore,
					showedPosX[markedTiles[i]] + halfW,
					showedPosY[markedTiles[i]] + halfH);
		}		
		
		// Hidden only after the effects are placed, since they read the marked ids and positions.
		showed[markedTiles[0]] = NULL;
		showed[markedTiles[1]] = NULL;
		initMarkedTiles();
		setStones();

		// The tutorial keeps its lower layers blocked after each removal.
		if (gameMode == ID_MODE_TUTORIAL) {
			inactiveLowerLayers();
			if (tutorialLayer == 1 && tutorialDialog == 0){
				setInactiveStones();
			}
		}				
	}
	
	/**
	 * Blocks and shades every tile below a layer that depends on the tutorial stage: below 4 in
	 * stage 0, 3 in stage 1, 2 in stage 2 and 1 in stage 3, and none in stage 4, so each stage
	 * opens one more layer.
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
	          active[i] = NULL;
		      stones[i] = 2;
	       }
          }		   
       }
	}
	
    /**
     * Enters the out-of-moves state. Hard mode never offers a shuffle; elsewhere a shuffle is
     * offered only while some pair of matching tiles remains shown, free or not. Hints are cleared
     * and the matching message is shown.
     */
    public void outOfMoves() {
		isOutOfMoves = true;
		// check possible moves
		if (gameMode == ID_MODE_HARD) 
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
		// Takes the first free slot of ten; if all are busy, the value is not shown. The y is
		// lifted by half the font height so the text centres on the given point.
		for (int i = 0; i < flyingScoreStep.length; i++)
			if (flyingScoreStep[i] <= 0) {
				flyingScoreStep[i] = 1;
				flyingScoreValue[i] = value;
				flyingScoreCenterX[i] = iX;
				flyingScoreY[i] = iY - (fontMainWhite.getHeight() >> 1);
				break;
			}
	}

	/**
	 * Each active score rises by a little over half a font height per frame (slightly more on
	 * screens 1920 or more high) and frees its slot once a full font height above the top.
	 * Example: a font 32 high gives 16 + 2 = 18 pixels per frame.
	 */
	public void updateFlyingScore() {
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
				if (flyingScoreY[i] <= (-fontMainWhite.getHeight())) {
					flyingScoreStep[i] = 0;
					flyingScoreValue[i] = 0;
					flyingScoreCenterX[i] = 0;
					flyingScoreY[i] = 0;
				}
			}
	}

	/**
	 * Handles the matched pair in markedTiles: pushes both ids on the removed stack, clears hints
	 * and updates the combo. In the tutorial it schedules the scripted step at fixed removal
	 * counts. It adds 100 times the multiplier to points, starts the removal effect, and outside
	 * the tutorial checks for a dead board. isRemoving blocks taps meanwhile.
	 */
	public void removeTiles(){
		isRemoving = true;
		playSoundYes();
		removed[removedCursor] = markedTiles[0];
		removed[removedCursor + 1] = markedTiles[1];
		removedCursor += 2;
		// The layer extents used by autofocus change once the pair is gone from the stack.
		calculateMaxLayer();

		
		initHints();
		
		//mark combos
		if (isCombo == false) {
		    // The first match after the window closed only opens it; later matches inside the
		    // window count toward the multiplier.
		    combos = 0; 	
		    comboTime = 0;
		    isCombo = true;
		 }
		 else 	{
		    comboTime = 0;
		    if(gameMode!=ID_MODE_TUTORIAL)	    	
		      combos++;
		    else if(gameMode == ID_MODE_TUTORIAL){
		    	// In the tutorial only the scripted combo exercise counts, adding 2 at removal
		    	// counts 10 and 12, so each of those matches raises the multiplier.
		    	if (tutorialLayer == 1 && tutorialDialog == 3){
		    		if (removedCursor == 10){
		    		  combos = combos + 2;
		    		}		    		
		    		else if (removedCursor == 12){
		    	
		    		  combos = combos + 2;
		    		}
		    	}		    		
		    }		    
		    
		    // Every second counted match raises the multiplier. Example: the first match opens the
		    // window, the second makes combos 1, and the third makes 2, which raises the
		    // multiplier to 2 and resets combos.
		    if (combos == 2){
		    	playSoundCombo();
		       combos = 0;
               comboMultiplier++;			
		    }
		 }
		
		// Each scripted step ends when removedCursor reaches its fixed count, that is, after the
		// expected number of pairs.
		if(gameMode == ID_MODE_TUTORIAL){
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
		
		// This match's value, taken after any multiplier increase above.
		final int flyingScore = comboMultiplier * 100;
		matches++;
		points += flyingScore;
		initDisappearing(flyingScore);
		// Autofocus animates toward the smaller layout unless the board is now empty.
		if (Settings.bAutofocus && removedCursor < tilesCount){
			updateAutofocus(true);
	   }	
		if(gameMode!=ID_MODE_TUTORIAL)
		 checkOutOfMoves();
		
		isRemoving = false;

	}
		
	/**
	 * Spawns mCount particles at one point, a quarter in each sign combination of velocity (+x+y,
	 * -x+y, -x-y, +x-y), with random speeds below particlesSpeed, a life of mBaseLife plus a
	 * random part below mLife, and a random frame out of 12. Example: with 40 particles, indices 0
	 * to 9 take +x+y and 30 to 39 take +x-y.
	 */
	public void createParticles(int mX, int mY, int mBaseLife, int mLife, final int mCount) {
		final int mVelX = particlesSpeed;
		final int mVelY = particlesSpeed;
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
	
	/**
	 * Centred on the medal icon at the left end of the timebar.
	 */
	public void initParticlesTimebarStar() {
		createParticles(iTbX + (sprMedalsSmall.getWidth() >> 1), iTbY + (sprMedalsSmall.getHeight() >> 1), 5, 10, 30);
	}

	/**
	 * Clears the result counters and displayed values; playedTime only when asked, so a caller can
	 * keep elapsed time.
	 */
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
	
	/**
	 * Prepares the result sequence: reloads the stored best, lays out the result lines and
	 * controls, and arms the 400 ms step timer with no count-up running. The tutorial's final step
	 * first re-enters the finished state.
	 */
	public void gameCompletedAfterPause() {
		if (gameMode == ID_MODE_TUTORIAL && tutorialLayer == 4 && tutorialDialog > 0)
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
	 * Counts the step timer down; when it runs out, the timer is rearmed and the sequence advances
	 * by one step.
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
	
	/**
	 * Marks the board finished and gives the finish dialog 9600 ms.
	 */
	public void initFinish() {
		isFinished = true;
		finishCounter = 9600;

		playSoundFinish();
		
	}
	
	/**
	 * When the finish time runs out, the first frame closes the dialog, clears particles, resets
	 * the displayed result values and saves. The next frame sets up the result sequence, switches
	 * to SCREEN_RESULT and starts the result music unless interrupted.
	 */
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
					// The medal display starts from the stored best, so the count-up shows only
					// the improvement.
					showedMedal = bestMedal > 0 ? bestMedal : 0;
					saveGame();
					bFinishDelay = true;					
				}else if(bFinishDelay) {
					gameCompletedAfterPause();
					nextScreen(SCREEN_RESULT);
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
	
	/**
	 * The board is complete when every tile id is on the removed stack.
	 */
	public void checkGameCompleted() {
		if (removedCursor == tilesCount) {
			initFinish();
			Particles.resetParticles();
			updateInfo();
			openDialog();
			initParticlesFinish();
		}
	}
		
	/**
	 * Enters or leaves the out-of-moves state; leaving also closes any open dialog.
	 */
	public void checkOutOfMoves() {
		if (!existsMoves() && !isFinished && removedCursor < tilesCount) {
			this.outOfMoves();
		} else {
			this.noOutOfMoves();
		}
	}
	
	/**
	 * Marks every stone blocked and shaded; setStone and setStones later free the open ones.
	 */
	public void setInactiveStones() {
		 for (int i = 0; i < tilesCount; i++) {
			 active[i] = NULL;
			 stones[i] = 2;
		 }
		
	}
	
	/**
	 * Recomputes whether one stone is free. It is blocked when its layer holds shown neighbours on
	 * both sides, two half-cells away within one half-cell row up or down. It is also blocked when
	 * a shown tile on the next layer up overlaps it, within one half-cell in both directions.
	 * Blocked stones get stone frame 2 as the mode allows. Returns false only when the stone ends
	 * free and shown, which updateDealing uses to end a run.
	 */
	public boolean setStone(int id) { 
		boolean result = true;
			active[id] = 1;
			stones[id] = 1;
			
			boolean isLeft = false;
			boolean isRight = false;

			for (int j = 0; j < tilesCount; j++) {
				//Check left/right side only if actual layer of tile has the same layer as checked tile
				if (showed[j] != NULL && layers[j] == layers[id]) {
					//Check for 3 situations which represents left/right side is blocked
                    for (int k = 0; k < 3; k++){					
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
				active[id] = NULL;
				if((gameMode == ID_MODE_TUTORIAL) || (bShadowTiles && gameMode != ID_MODE_HARD) )
				 stones[id] = 2;
				
			}
			
			// Cover is checked only for layers below 12.
			if (layers[id]<12) {			
				for (int j = 0; j < tilesCount; j++) {
					if (showed[j] != NULL && layers[j] == layers[id] + 1) {
						for (int k = 0; k < 3; k++){			
							for (int l = 0; l < 3; l++){			
								if (posX[j] == posX[id] - 1 + k && posY[j] == posY[id] - 1 + l) {
									active[id] = NULL;
									if((gameMode == ID_MODE_TUTORIAL) || (bShadowTiles && gameMode != ID_MODE_HARD) ||(gameMode == ID_MODE_HARD) )
									 stones[id] = 2;
								}
							}
						}
					}
				}
			}
			
       return active[id] == 1 && showed[id] != NULL? false : result;
	}
	
	/**
	 * Recomputes every stone. Hard mode then draws blocked stones unshaded, and the tutorial
	 * reapplies its layer limits.
	 */
	public void setStones() {
		for (int i = 0; i < tilesCount; i++) {
				setStone(i);
		}
		
		if(gameMode == ID_MODE_HARD)
		 for (int i = 0; i < tilesCount; i++) {
			 if(stones[i] ==2)
			  stones[i] = 1;
		 }
		if(gameMode == ID_MODE_TUTORIAL)
			inactiveLowerLayers();
	}
	
	//deals tile pairs from TILES_POM into tiles in random order
	public void organizeTiles(byte[] TILES_POM) {
		// Precondition: TILES_POM holds matching pairs at indices (2k, 2k+1). Whole pairs are
		// dealt, so every type keeps an even count. The caller's array is consumed: used entries
		// become NULL.
		int cursor = 0;
        int rand1;
		for (int i = 0; i < (tilesCount >> 1); i++) {			
			// Picks a random even index, then walks forward two at a time, wrapping around, to the
			// next unused pair. Whole pairs are consumed, so an unused pair exists on every pass
			// of the loop. Pairs fill tiles in order from index 0. Example: with 8 tiles and the
			// pairs at 0 and 2 used, a pick of 2 moves to 4.
			rand1 = RandomNum.getRandomUInt(tilesCount >> 1) << 1;
			while (TILES_POM[rand1] == NULL)
				rand1 = (rand1 + 2) % tilesCount;
			
			int rand2 = rand1 + 1;
			if (rand2 == tilesCount)
				rand2 = 0;
			tiles[cursor] = TILES_POM[rand1];
			tiles[cursor + 1] = TILES_POM[rand2];
			cursor = cursor + 2;
			TILES_POM[rand1] = NULL;
			TILES_POM[rand2] = NULL;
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
			if (active[i] != NULL && showed[i] != NULL)
				activeCount++;
	   }
	
		// The search is skipped when fewer than two stones are free; the match rule is the same as
		// in findHints.
		if(activeCount>1){
			for (int i = 0; i < tilesCount; i++) {
				if (active[i] != NULL && showed[i] != NULL)
					for (int j = 0; j < tilesCount; j++) {
						if (active[j] != NULL && showed[j] != NULL) {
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
	
	/**
	 * Same rule over all shown tiles, free or not: reports whether any pair remains on the board
	 * at all. The count of free stones still gates the search.
	 */
	public boolean existsSolution() {
		boolean found = false;
		int activeCount = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (active[i] != NULL && showed[i] != NULL)
				activeCount++;
	   }
	
		if(activeCount>1){
		for (int i = 0; i < tilesCount; i++) {
			if (showed[i] != NULL)
				for (int j = 0; j < tilesCount; j++) {
					if (showed[j] != NULL) {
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
	
	/**
	 * Shows control id as pressed and starts the 3-frame delay, after which updateNextScreen
	 * clears it and runs any pending action.
	 */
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
	
	/**
	 * Fades each stone below 255 up by 48 per frame (48, 96 and so on up to 240, then 255 on the
	 * sixth frame) and ends the after-undo state when none are left below 255.
	 */
	public void updateAfterUndo() {
		int iCount = 0;
		for (int i = 0; i < tilesCount; i++) {
			if (iDealingStoneAlpha[i] < 255) {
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
	
	/**
	 * Reverses the last match when allowed: the top pair of the removed stack is shown again with
	 * a fresh fade-in, 200 points (not below 0) and one undo are charged, and marks, hints and
	 * combo are reset. In hard mode maxUndo is 0, so nothing happens. Afterwards stones are
	 * recomputed and, outside the tutorial, a -200 popup appears over the middle control and the
	 * out-of-moves state is rechecked.
	 */
	public void undo() {
		loadingCounter++;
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
    		// Read from the top of the stack before it is popped below.
    		showed[removed[removedCursor - 1]] = 1;
    		showed[removed[removedCursor - 2]] = 1;
    		
    		iDealingStoneAlpha[removed[removedCursor - 1]] = 0;
    		iDealingStoneAlpha[removed[removedCursor - 2]] = 0;
    		bAfterUndo = true;
    		
    		if (Settings.bAutofocus){
    			isUndo = true;
    			// Needs the ids still on the stack, so it runs before they are cleared.
    			setShowedPosRemoved(removed[removedCursor - 1], removed[removedCursor - 2]);
    			updateAutofocus(true);
    	  }	

    		// Pop the pair; removedCursor again counts the removed tiles.
    		removed[removedCursor - 1] = NULL;
    		removed[removedCursor - 2] = NULL;
    		removedCursor = removedCursor - 2;
    		calculateMaxLayer();
    		setStones();
    		   		
    		if(gameMode != ID_MODE_TUTORIAL){
    			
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
	


	/**
	 * Redeals the faces of the shown tiles: collects them, groups them into matching pairs, and
	 * places the pairs on free stones first (scanning from the highest index) and then on blocked
	 * ones. When at least two stones are free, the first pair therefore lands on free stones. If
	 * no move exists afterwards, it shuffles again.
	 */
	public void shuffle()
	{			
		loadingCounter++;

		activatePressedControl(1);
		
		// sound
		playSoundShuffle();
				
		initMarkedTiles();
		initHints();
		
		resetCombos();
		
		// docasne polia pre shuffle
		int showedCursor = 0;
		// These locals are separate from the fields of the same name.
		int pairedCursor = 0;
		byte[] TILES_SHOWED = new byte[tilesCount];
		byte[] TILES_PAIRED = new byte[tilesCount];
		
		// init docasnych poli
		for(int i=0; i<tilesCount; i++)
		{
			TILES_SHOWED[i] = NULL;
			TILES_PAIRED[i] = NULL;
		}
		
		// update TILES_SHOWED a nastavenie tiles na -128
		for(int i=0; i<tilesCount; i++)
		{
			// Faces of shown tiles are collected and their slots cleared to NULL, which marks the
			// slots to refill.
			if(showed[i] == NULL)
				continue;
			
			TILES_SHOWED[showedCursor] = tiles[i];
			showedCursor++;
			tiles[i] = NULL;
		}
	
		// update TILES_PAIRED
		for(int i=0; i<showedCursor; i++)
		{			
			if(TILES_SHOWED[i] == NULL)
				continue;
			
			// Pairs each face with the first other unused face it matches under the same rule as
			// existsMoves.
			for(int j=0; j<showedCursor; j++)
			{
				if(TILES_SHOWED[j] == NULL || i == j)
					continue;
				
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
					TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
					TILES_PAIRED[pairedCursor+1] = TILES_SHOWED[j];
					pairedCursor += 2;
					
					TILES_SHOWED[i] = NULL;
					TILES_SHOWED[j] = NULL;
					
					break;
				}
			
			}
		}

		// update TILES_PAIRED
		for(int i=0; i<showedCursor; i++)
		{			
			// Faces left without a partner are appended after the pairs.
			if(TILES_SHOWED[i] != NULL)
			{
				TILES_PAIRED[pairedCursor] = TILES_SHOWED[i];
				pairedCursor++;
				TILES_SHOWED[i] = NULL;
			}
		}

		// update TILES
		int pomPairedCursor = 0;
		
		// Free stones take the first pairs.
		for(int i=tilesCount-1; i>=0; i--)
		{		
			if(showed[i] != NULL && tiles[i] == NULL && active[i] != NULL)
			{
				tiles[i] = TILES_PAIRED[pomPairedCursor];
				TILES_PAIRED[pomPairedCursor] = NULL;
				pomPairedCursor++;
			}
		}
		
		for(int i=tilesCount-1; i>=0; i--)
		{		
			if(showed[i] != NULL && tiles[i] == NULL && active[i] == NULL)
			{
				tiles[i] = TILES_PAIRED[pomPairedCursor];
				TILES_PAIRED[pomPairedCursor] = NULL;
				pomPairedCursor++;
			}
		}
		
		calculateMaxLayer();
		setStones();
		
		if(!existsMoves())
			shuffle();
		else
			noOutOfMoves();

		loadingCounter--;	
	}
	


	/**
	 * Starts the same level over with a new deal. With autofocus on, it first resets zoom to 1 and
	 * the unzoomed positions. Then it redeals the faces, clears the board state, and runs dealing
	 * and autofocus again. initGame(true) also resets playedTime.
	 */
	public void restart()
	{
		loadingCounter++;
		
		activatePressedControl(0);

		// sound
		playSoundRestart();
	
		if(Settings.bAutofocus)
		{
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
		
		// Positions and layers did not change, but the order is rebuilt along with the rest.
		prepareTiles();
		
		initDealing();
		
		if(Settings.bAutofocus)
			initAutofocus();

		loadingCounter--;		
	}
	


	/**
	 * Resets all per-board flags, the score and the marks, shows every tile again with an empty
	 * removed stack, and deals faces: the fixed ones in the tutorial, random pairs otherwise. The
	 * parameter decides whether playedTime restarts.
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
			removed[i] = NULL; 
		}
		
		removedCursor = 0;
		
		// Needs the showed entries reset above, since it counts only shown tiles.
		calculateMaxLayer();
		
		// tutorial
		if(gameMode == ID_MODE_TUTORIAL)
			loadTutorialTiles();
		else
			setTiles();
	}
	

	public void initInfo()
	{
		preparedTextInfo = new PreparedText(fontMainWhite);
	}
	

	
	
	/**
	 * Prepares the dialog text for the current state: the tutorial text, one of ten random
	 * completion texts, or an out-of-moves text. The out-of-moves text is a different one when no
	 * pair is left. The text box is centred in the dialog at its usable size.
	 */
	public void updateInfo()
	{
		// tutorial
		if(gameMode == ID_MODE_TUTORIAL)
		{
			updateTextTutorial();
		}
		else
		{
			// pripravovany text
			int x = (MainCanvas.WIDTH >> 1) - (iDialogMaxWidth >> 1);
			int y = rectDialog.getCenterY() - (iDialogMaxHeight >> 1);
			rectTextInfo = new Rectangle(x, y, iDialogMaxWidth, iDialogMaxHeight);	

			if(isFinished)
			{
				// A value of 9, like any value outside 0 to 8, selects the tenth text.
				int rand = RandomNum.getRandomUInt(10);
				
				switch(rand)
				{
					case 0:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT1), rectTextInfo.width);	
						break;
					case 1:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT2), rectTextInfo.width);	
						break;
					case 2:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT3), rectTextInfo.width);	
						break;
					case 3:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT4), rectTextInfo.width);	
						break;
					case 4:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT5), rectTextInfo.width);	
						break;
					case 5:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT6), rectTextInfo.width);	
						break;
					case 6:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT7), rectTextInfo.width);	
						break;
					case 7:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT8), rectTextInfo.width);	
						break;
					case 8:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT9), rectTextInfo.width);	
						break;
					default:
						preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_END_LEVEL_TEXT10), rectTextInfo.width);	
						break;
				}
			}
			else
			{
				if(!isNoSolution)
					preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OUT_OF_MOVES_TOUCH), rectTextInfo.width);	
				else
					preparedTextInfo.prepareText(Resources.resTexts[Resources.TEXT_MAIN].getHashedString(Resources.TEXT_MAIN_OUT_OF_MOVES_RESTART_TOUCH), rectTextInfo.width);
			}
		}
	}

	


	
	/**
	 * Places the three buttons along the bottom edge: the left one inset by an eighth of the
	 * button width, the middle one centred, the right one mirrored.
	 */
	public void calculateControls()
	{
		int iControlsX = sprButtons.getWidth() >> 3;
		int iControlsY = MainCanvas.HEIGHT - sprButtons.getHeight();
		
		rectControls = new Rectangle[3];
		rectControls[0] = new Rectangle(iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight());
		rectControls[1] = new Rectangle((MainCanvas.WIDTH >> 1) - (sprButtons.getWidth() >> 1), iControlsY, sprButtons.getWidth(), sprButtons.getHeight());
		rectControls[2] = new Rectangle(MainCanvas.WIDTH - sprButtons.getWidth() - iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight());	
	}

	


	
	/**
	 * Loads grid positions and layers: the tutorial's fixed 26 tiles, or the level file for this
	 * mode and level. On an IOException the stack trace is printed and the method returns.
	 */
	public void loadLevel()
	{
		tilesCount = 0;
		
		// pre tutorial level
		if(gameMode == ID_MODE_TUTORIAL)
		{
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
			e.printStackTrace();
		}
	}
	
	
	


	
	/**
	 * Restores board and score state for the current mode from its record store, creating the
	 * store if missing. Positions and layers are not part of a save; loadLevel supplies them.
	 * Returns whether a save was found. loadingCounter is raised during the read.
	 */
	public boolean loadGame()
	{
		loadingCounter++;
		
		boolean isOK = false;
		
		switch(gameMode)
		{		
			case ID_MODE_EASY:
				
				SavedItem savedEasyItem = null;

				RMSObjects.createRMSConnect(1);
				
				if(!RMSObjects.rmsConnects[1].isExist())
					RMSObjects.rmsConnects[1].create();
				
				if (RMSObjects.rmsConnects[1].load())
					savedEasyItem = RMSObjects.savedEasy.getSavedGame();
				
				RMSObjects.freeRMSConnect(1);

				if(savedEasyItem != null)
				{
					// The saved level replaces the one passed to the constructor.
					level = savedEasyItem.level;
					
					matches = savedEasyItem.matches;
					points = savedEasyItem.points;
					playedTime = savedEasyItem.playedTime;
					maxTime = savedEasyItem.maxTime;

					removedCursor = savedEasyItem.removedCursor;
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
				
			case ID_MODE_MEDIUM:
				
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
				
				
			case ID_MODE_HARD:
				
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
				
			case ID_MODE_TUTORIAL:		
				SavedTutorialItem savedTutorialItem = null;

				RMSObjects.createRMSConnect(4);
				
				if(!RMSObjects.rmsConnects[4].isExist())
					RMSObjects.rmsConnects[4].create();
				
				if (RMSObjects.rmsConnects[4].load())
					savedTutorialItem = RMSObjects.savedTutorial.getSavedTutorial();
				
				RMSObjects.freeRMSConnect(4);

				if(savedTutorialItem != null)
				{
					// The tutorial save adds its stage, step and counter but has no points, limits
					// or result fields.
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

	/**
	 * Writes a snapshot of the board, counters and flags into the mode's record store, copying
	 * each array into the saved item. Positions, activity and shading are not saved;
	 * calculateSavedGame rebuilds them after loading.
	 */
	public void saveGame() {
		loadingCounter++;
		switch (gameMode) {
			case ID_MODE_EASY:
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
				RMSObjects.createRMSConnect(1);
				if (!RMSObjects.rmsConnects[1].isExist()) {
					RMSObjects.rmsConnects[1].create();
				}
				RMSObjects.savedEasy.saveGame(savedEasyItem);
				RMSObjects.rmsConnects[1].save();
				RMSObjects.freeRMSConnect(1);
				break;
			case ID_MODE_MEDIUM:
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
			case ID_MODE_HARD:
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
			case ID_MODE_TUTORIAL:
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
	 * Removes the mode's saved board; called when a level or the tutorial ends.
	 */
	public void deleteSavedGame() {
		loadingCounter++;
		switch (gameMode) {
			case ID_MODE_EASY:
				RMSObjects.createRMSConnect(1);
				RMSObjects.rmsConnects[1].delete();
				RMSObjects.freeRMSConnect(1);
				break;
			case ID_MODE_MEDIUM:
				RMSObjects.createRMSConnect(2);
				RMSObjects.rmsConnects[2].delete();
				RMSObjects.freeRMSConnect(2);
				break;
			case ID_MODE_HARD:
				RMSObjects.createRMSConnect(3);
				RMSObjects.rmsConnects[3].delete();
				RMSObjects.freeRMSConnect(3);
				break;
			case ID_MODE_TUTORIAL:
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
	 * Stacks the result lines around the dialog centre: matches, used undo, time, separator,
	 * total, medal, record. The block height is six font heights plus a quarter, plus the medal.
	 * Small screens tighten the gaps, hard mode moves matches down and time up by half a font
	 * height where the undo line is missing, and tall screens move the first three lines down a
	 * little.
	 */
	public void calculateTexts() {
		int iShiftY = 0;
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
		resultTextBrakeY = iY + (fontMainWhite.getHeight() >> 2) - (imgTextBrake.getHeight() >> 1);
		iY += fontMainWhite.getHeight() >> 1;
		resultTotalScoreY = iY;
		iY += fontMainWhite.getHeight() + (fontMainWhite.getHeight() >> 1) - (iShiftY >> 1);
		resultMedalY = iY;
		iY += sprMedals.getHeight() + (fontMainWhite.getHeight() >> 2) - (iShiftY >> 1);
		resultRecordY = iY;

		if (gameMode == ID_MODE_HARD) {
			resultMatchesY += fontMainWhite.getHeight() >> 1;
			resultTimeY -= fontMainWhite.getHeight() >> 1;
		}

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
	 * Leaves the result screen: stores a better score or medal, unlocks the next level, deletes
	 * the save and opens level select on the next level.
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
		mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.SCREEN_SELECT_LEVEL, gameMode, level + 1));
		mainCanvas.repaint();
	}

	/**
	 * Advances the result sequence. Steps 1, 3 and 5 start the count-ups of matches, used undo and
	 * time, and steps 2 and 4 apply their effect to the total. Step 5 decides the medal, step 6
	 * counts medals up, step 7 shows a new record, and 8 ends the sequence. Example: points 2400
	 * with 3 undos end at 2400 - 600 = 1800.
	 */
	public void nextResultStep() {
		switch (resultStep) {
			case 0:
				score = points;
				showedMatches = 0;
				showedUsedUndo = 0;
				showedTime = 0;
				showedTotalScore = 0;
				showedMedal = bestMedal > 0 ? bestMedal : 0;
				bNewRecord = false;
				bNewRecordFlag = false;
				resultStep = 1;
				isTotalCounting = true;
				playSoundResultTotal(0);
				break;
			case 1:
				// hard mode skips the used undo steps
				if (gameMode != ID_MODE_HARD) {
					resultStep = 2;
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
				if (playedTime <= timeGold) {
					medal = 3;
				} else if (playedTime <= timeSilver) {
					medal = 2;
				} else if (playedTime <= timeBronze) {
					medal = 1;
				} else {
					medal = 0;
				}
				// A better medal than the stored one is counted up at step 6, and the sequence
				// always reaches the new-record line through bNewRecordFlag.
				if (medal > bestMedal) {
					bNewRecordFlag = true;
					resultStep = 6;
					resultMedalCounter = 500;
					isTotalCounting = true;
				} else {
					// Without a better medal, a better score alone still shows the new-record
					// line.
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
	 * Tap or key on the result screen. During a count-up it jumps to the final value (for medals
	 * it also plays the final medal sound). Between steps it advances at once. At the end it
	 * presses the left control and sets bPressedOk, so resultEnd runs after the short delay.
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
	 * One count-up frame. Matches and undos rise by a tenth of their total, at least 1 per frame;
	 * time by a tenth, at least 1000 ms; medals by one every 500 ms. When a value reaches its
	 * target, the step timer is rearmed and counting stops. Example: 57 matches count 5, 10, up to
	 * 55, then 60 clamped to 57.
	 */
	public void updateTotal(long lTick) {
		int step;
		switch (resultStep) {
			case 1:
				playSoundResultCounting(0);
				if (showedMatches < matches) {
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

    /**
     * Stores this level's score in the mode's score store (slots 5 to 7); the tutorial has none.
     */
    public void saveScore() {
        switch (gameMode) {
            case ID_MODE_EASY :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                RMSObjects.scoresEasy.setScore(level, score);
                RMSObjects.rmsConnects[5].save();
                RMSObjects.freeRMSConnect(5);
                break;
            case ID_MODE_MEDIUM :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                RMSObjects.scoresMedium.setScore(level, score);
                RMSObjects.rmsConnects[6].save();
                RMSObjects.freeRMSConnect(6);
                break;
            case ID_MODE_HARD :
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

    public void saveMedal() {
        switch (gameMode) {
            case ID_MODE_EASY :
                RMSObjects.createRMSConnect(5);
                if (!RMSObjects.rmsConnects[5].isExist()) {
                    RMSObjects.rmsConnects[5].create();
                }
                RMSObjects.scoresEasy.setMedal(level, medal);
                RMSObjects.rmsConnects[5].save();
                RMSObjects.freeRMSConnect(5);
                break;
            case ID_MODE_MEDIUM :
                RMSObjects.createRMSConnect(6);
                if (!RMSObjects.rmsConnects[6].isExist()) {
                    RMSObjects.rmsConnects[6].create();
                }
                RMSObjects.scoresMedium.setMedal(level, medal);
                RMSObjects.rmsConnects[6].save();
                RMSObjects.freeRMSConnect(6);
                break;
            case ID_MODE_HARD :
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
     * Unlocks level + 1 in the mode's score store when it is locked and the current level is below
     * 63.
     */
    public void unlockNextLevel() {
        loadingCounter++;

        // unlock next level
        switch (gameMode) {
            case ID_MODE_EASY :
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
            case ID_MODE_MEDIUM :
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
            case ID_MODE_HARD :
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
     * Reads the stored best score and medal for this level. Both stay 0 when the store does not
     * load, and in the tutorial.
     */
    public void loadBestScore() {
        loadingCounter++;
        bestScore = 0;
        bestMedal = 0;

        switch (gameMode) {
            case ID_MODE_EASY :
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
            case ID_MODE_MEDIUM :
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
            case ID_MODE_HARD :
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
     * Moves rectTilesNew one step toward the game area's centre. The step is the offset scaled to
     * about 2^shift pixels. shift is the approximate distance divided by 16, clamped between
     * dealingSpeed / 2 and dealingSpeed - dealingSpeed / 4. If the step reaches or passes the
     * centre on both axes, the box snaps there. Example: offset (100, 0) with dealingSpeed 6 gives
     * shift 6, clamped to 5, so the step is 32 pixels.
     */
    public void ddaAutofocus() {
        int s1 = rectTilesNew.getCenterX(),
         s2 = rectTilesNew.getCenterY();
        int d1 = rectGameArea.getCenterX(),
         d2 = rectGameArea.getCenterY();
        int deltaX = d1 - s1, deltaY = d2 - s2;
        int addX = 0, addY = 0;
        int count = hyp(s1, s2, d1, d2);
        int shift = count >> 4;
        if (shift>dealingSpeed - (dealingSpeed>>2)) shift = dealingSpeed - (dealingSpeed>>2);
        else if (shift < dealingSpeed>>1) shift = dealingSpeed>>1;
        if (s1 != d1 || s2 != d2) {
            addX = (deltaX << shift) / count;
            addY = (deltaY << shift) / count;
        }
        rectTilesNew.x += addX;
        rectTilesNew.y += addY;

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
    
    // Sum of the axis distances minus half the smaller one. Example: (3, 4) gives 7 - 1 = 6,
    // against an exact 5.
    return (dx+dy)-( ( (dx<=dy) ? dx : dy )>>1 );
    }
    
	/**
	 * Restarts the music for the current screen unless interrupted: game music (a separate track
	 * in the tutorial) with a repeat count of -1, or the result music with 1.
	 */
	public void playMusicGame() {
		if (!mainCanvas.isInterrupted()) {
			MainCanvas.soundManager.Stop();
			
			switch (screen) {
				case SCREEN_GAME:
					if(gameMode != ID_MODE_TUTORIAL)
						MainCanvas.soundManager.Play(Sounds.MUSIC_GAME1, -1);
					else
						MainCanvas.soundManager.Play(Sounds.MUSIC_GAME2, -1);
					break;
				case SCREEN_RESULT:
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
		// Multipliers of 12 and above share the last sound.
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
	
	public void playSoundDealing() {
		// One of five dealing sounds, chosen at random.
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
	 * Reuses the deselect sound.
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
	 * t picks one of three sounds; any value above 1 selects the third.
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
