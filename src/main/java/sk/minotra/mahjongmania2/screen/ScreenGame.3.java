package sk.minotra.mahjongmania2.screen;

import android.graphics.Bitmap;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.util.Particles;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

    private int finishCounter;
    int iTopY, iTopYOut, iTopYIn, iPlaygroundCenterY, iDialogCenterY, iDialogMaxHeight, iDialogMaxWidth;
    GFont fontMainWhite, fontMainWhiteSmall;
    Sprite sprButtons, sprStones, sprMedalsSmall, sprMedals, sprIcons, sprTimebar, sprFirework, sprTiles, sprStonesSelector, sprStonesZoom, sprTilesZoom, sprStonesSelectorZoom;
    Image imgBg, imgLogo, imgDialog, imgTop, imgTextBrake;
    boolean isCounting, isDialog, isFinished, isLoading, isNoSolution, isOutOfMoves, isPause, isRemoving, isUpdating;
    private byte[] layers, posX, posY, showed;
    /**
     * In markedTiles, Byte.MIN_VALUE marks an empty slot. Tiles whose showed entry is
     * Byte.MIN_VALUE are left out of all layout.
     */
    private int[] markedTiles, pomPosX, pomPosY, showedPosX, showedPosY;
    private Rectangle rectDialog, rectGameArea, rectTilesArea, rectTilesNew;
    private int removedCursor;
    private int tilesCount;
    public int tutorialDialog, tutorialLayer;
    private Rectangle[] rectControls;
    private int loadingCounter;
    private int shadowTileUp, shadowTileDown, shiftLayerY;
    public int tutorialDelayCounter;
    private int resultStep, resultMedalCounter;
    boolean isAutofocus, isUndo;
    int tilesCountX, tilesCountY, tileWidth, tileHeight, tilesNewX, tilesNewY, topMaxLayer, disapStep;
    int iTutorialUndoCounter;
    boolean isNextTutorial;
    MainCanvas mainCanvas;
    private int gameMode, level;

    /**
     * Shows the undo control pressed. updateTutorialUndo keeps it pressed for five more calls,
     * then undoes on the sixth and moves on.
     */
    public void initTutorialUndo() {
        activatePressedControl(1);
        iTutorialUndoCounter = 6;
    }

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

    public void pointerPressedTutorial(int x, int y) {
        // Taps are ignored during the delay, counting, removal, or a pending tutorial step.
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
                            // Both slots filled means a pair is pending, so further taps are
                            // ignored.
                            if (markedTiles[0] != Byte.MIN_VALUE && markedTiles[1] != Byte.MIN_VALUE) {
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
                            if (markedTiles[0] != Byte.MIN_VALUE && markedTiles[1] != Byte.MIN_VALUE) {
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
                            if (markedTiles[0] != Byte.MIN_VALUE && markedTiles[1] != Byte.MIN_VALUE) {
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
                            if (markedTiles[0] != Byte.MIN_VALUE && markedTiles[1] != Byte.MIN_VALUE) {
                                break;
                            }
                            markTile(x, y);
                            break;
                        case 2:
                            // Only the undo control advances this step, to dialog 3 with the
                            // scripted undo.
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
                            if (markedTiles[0] != Byte.MIN_VALUE && markedTiles[1] != Byte.MIN_VALUE) {
                                break;
                            }
                            markTile(x, y);
                            break;
                        case 2:
                            // A tap past 100 skips the finish count ahead to 100, and clicks only
                            // when it actually skips.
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
                    // markTile sees this tap as well. Undo needs a mode other than 2 and at least
                    // one removed pair (removedCursor below tilesCount).
                    if (rectControls[1].contains(x, y) && gameMode != 2 && removedCursor < tilesCount) {
                        undo();
                    }
                }
            } else {
                if (rectControls[0].contains(x, y)) {
                    restart();
                }
                // Shuffle is offered neither when no solution exists nor in mode 2.
                if (!isNoSolution) {
                    if (rectControls[1].contains(x, y) && gameMode != 2) {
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

    public void pause() {
        isPause = true;
        // Saves before switching, so the menu returns to a stored game.
        saveGame();
        mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 7, gameMode, level));
        mainCanvas.repaint();
    }

    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }

    public void beforeShow() {
        isLoading = true;
        Settings.load();
        Particles.resetParticles();

        Resources.loadText(0);
        Resources.loadGFonts(new int[]{0, 1});
        fontMainWhite = Resources.resGFonts[0];
        fontMainWhiteSmall = Resources.resGFonts[1];

        Image.setImageConfig(Bitmap.Config.ARGB_8888);
        Resources.loadImages(new int[]{3, 2, 4, 5, 6});
        imgBg = Resources.resImgs[3];
        imgLogo = Resources.resImgs[2];
        imgDialog = Resources.resImgs[4];
        imgTop = Resources.resImgs[5];
        imgTextBrake = Resources.resImgs[6];

        Resources.loadSprites(new int[]{2, 6, 5, 7, 8, 9, 10, 11, 12});
        sprIcons = Resources.resSprs[2];
        sprMedals = Resources.resSprs[6];
        sprMedalsSmall = Resources.resSprs[5];
        sprStonesSelector = Resources.resSprs[7];
        sprStones = Resources.resSprs[8];
        sprTiles = Resources.resSprs[9];
        sprButtons = Resources.resSprs[10];
        sprTimebar = Resources.resSprs[11];
        sprFirework = Resources.resSprs[12];

        // The zoom sprites are loaded only with autofocus on and stay null otherwise. Every
        // autofocus method reads them.
        if (Settings.bAutofocus) {
            Resources.loadSprites(new int[]{15, 14, 13});
            sprTilesZoom = Resources.resSprs[15];
            sprStonesZoom = Resources.resSprs[14];
            sprStonesSelectorZoom = Resources.resSprs[13];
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
        // loadLevel and initTimes must run before either calculate call in both branches.
        if (loadGame()) {
            loadLevel();
            initTimes();
            calculateSavedGame();
        } else {
            loadLevel();
            initTimes();
            calculateNewGame();
        }
        prepareTiles();
        if (Settings.bAutofocus) {
            initAutofocus();
        }
        playSoundStatusBarIn();
        playMusicGame();
        isLoading = false;
    }

    public void initParameters() {
        iTopYIn = 0;
        iTopYOut = -imgTop.getHeight();
        iTopY = iTopYOut;
        // Centre of the space between the top bar and the button strip. With HEIGHT 800, a top bar
        // of 80 and buttons of 100: 80 + 620 / 2 = 390.
        iPlaygroundCenterY = iTopYIn + imgTop.getHeight() + (((MainCanvas.HEIGHT - iTopYIn - imgTop.getHeight() - sprButtons.getHeight()) >> 1));
        iDialogCenterY = iPlaygroundCenterY;
        // Leaves out 100/380 of the dialog width, so a width of 380 gives 280. Small screens lose
        // another quarter of that margin, giving 255.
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
        initGameArea();
        updateAutofocus(false);
    }

    /**
     * Equal top and bottom margins of 1.5 top-bar heights, and side margins of a quarter. With a
     * top bar of 80 and HEIGHT 800: x = 20, y = 120, h = 800 − 240 = 560.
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
     * Bounding box of the visible tiles' screen positions. With no visible tile, x and y stay at
     * the screen size and w and h come out negative.
     */
    public void initTilesAreas() {
        int x = MainCanvas.WIDTH;
        int y = MainCanvas.HEIGHT;
        int w = 0;
        int h = 0;
        int sprWidth = sprStonesZoom.getWidth();
        int sprHeight = sprStonesZoom.getHeight();
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE) {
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

        // Below 10 half-tile units the area uses the grid size instead, for example tilesCountX 8
        // × tileWidth 40 / 2 = 160.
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

    public void updateAutofocus(boolean animation) {
        setTilesCounts();
        initTilesAreas();
        // Without animation the layout converges at once: five fit passes, five passes of
        // ddaAutofocus, then five more fit passes. With animation only the flag is set, and
        // updateAutofocus() does the work per frame.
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

    public boolean setTilesArea(boolean animation) {
        boolean isChanged = false;
        double zoom;
        double zoomX = (double) rectGameArea.width / (double) rectTilesArea.width;
        double zoomY = (double) rectGameArea.height / (double) rectTilesArea.height;

        // The smaller ratio is taken so that the area fits in both directions.
        if (zoomX <= zoomY) {
            zoom = zoomX;
        } else {
            zoom = zoomY;
        }

        if (animation) {

            int stepX = sprStones.getWidth();
            int stepY = sprStones.getHeight();
            // Zooms within 2% of 1 (|zoom − 1| × 1000 ≤ 20) count as settled and return false,
            // which ends the animation.
            if (Math.abs((zoom - 1d) * 1000) > 20) {
                // Grows or shrinks one stone size per frame while both sides differ by more than a
                // step. Otherwise it snaps straight to the zoom.
                if (stepX < Math.abs(rectGameArea.width - rectTilesArea.width) && stepY < Math.abs(rectGameArea.height - rectTilesArea.height)) {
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
            // The first scaling can leave a rounding gap. The second pass uses whichever ratio is
            // closer to 1. This branch always reports a change.
            rectTilesArea.width = (int) (rectTilesArea.width * zoom);
            rectTilesArea.height = (int) (rectTilesArea.height * zoom);

            if (rectTilesArea.width != rectGameArea.width || rectTilesArea.height != rectGameArea.height) {

                zoomX = (double) rectGameArea.width / (double) rectTilesArea.width;
                zoomY = (double) rectGameArea.height / (double) rectTilesArea.height;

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

    public boolean setTileSize() {
        boolean isChanged = false;

        // Only the face height is compared; the layer shift and both shadows are taken off the
        // sprite height.
        int actualTileHeight = sprStonesZoom.getHeight() - shiftLayerY - shadowTileUp - shadowTileDown;
        int newTileHeight = newTileHeight();
        // Rescales only on a change of more than one pixel. The new ratio multiplies the current
        // one, and all three zoom sprites must share it so that tiles, stones and selector stay
        // aligned.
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

    public int newTileHeight() {
        int newTileHeight, newShiftLayerY, newMaxHeight, newTileWidth, newMaxWidth;

        newTileHeight = tileHeight;
        newShiftLayerY = shiftLayerY;
        // Positions are in half-tile units and each layer adds one shift. For example, tileHeight
        // 50, tilesCountY 16, topMaxLayer 3 and shift 6 give 50 × 8 + 4 × 6 = 424.
        newMaxHeight = (int) (newTileHeight * (tilesCountY / 2.0d) + (topMaxLayer + 1) * newShiftLayerY);
        // A gap of one pixel or less keeps the current height, which avoids endless ±1 rescaling.
        if (Math.abs(rectTilesArea.height - newMaxHeight) > 1) {

            if (rectTilesArea.height > newMaxHeight) {
                do {
                    newTileHeight++;

                    // Integer division: the factor stays 0 until newTileHeight reaches tileHeight,
                    // so while shrinking the layer shift falls to the clamp of 1 at once
                    // (tileHeight 50, newTileHeight 49 gives 0, then 1). It doubles only at 2 ×
                    // tileHeight.
                    newShiftLayerY = shiftLayerY * (newTileHeight / tileHeight);
                    if (newShiftLayerY < 1) {
                        newShiftLayerY = 1;
                    }
                    newMaxHeight = (int) (newTileHeight * (tilesCountY / 2.0d) + (topMaxLayer + 1) * newShiftLayerY);
                } while (rectTilesArea.height > newMaxHeight);
                // The grow loop stops on the first height that reaches or passes the area, so it
                // steps back one when it overshoots. The shrink loop stops on the first fit and
                // needs no step back.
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

        // Scales the width by the same ratio as the height, in thousandths to stay in integer
        // math. For example, tileHeight 50, tileWidth 40 and newTileHeight 60 give 1200 × 40 /
        // 1000 = 48.
        newTileWidth = ((newTileHeight * 1000 / tileHeight) * tileWidth) / 1000;
        newMaxWidth = (int) (newTileWidth * (tilesCountX / 2.0d));
        // If the width overflows, the height drops by just one pixel here. The repeated passes in
        // updateAutofocus(false) make up the rest.
        if (rectTilesArea.width < newMaxWidth) {
            newTileHeight--;
        }

        return newTileHeight;
    }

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
            // Shifts by half the growth so that the animated area keeps its centre.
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

    public void setShowedPos(boolean animation) {
        double tileHalfWidth, tileHalfHeight;

        tileHalfWidth = (double) tileWidth / 2.0d;
        tileHalfHeight = (double) tileHeight / 2.0d;

        int maxPosX = 0, maxPosY = 0, rightShift = tilesCount, topShift = tilesCount;
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE) {
                if (maxPosX < posX[i]) {
                    maxPosX = posX[i];
                }
                if (maxPosY < posY[i]) {
                    maxPosY = posY[i];
                }
            }
        }
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE) {
                if (posX[i] == maxPosX && rightShift > layers[i]) {
                    rightShift = layers[i];
                }
                if (posY[i] == maxPosY && topShift > layers[i]) {
                    topShift = layers[i];
                }

            }
        }

        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE) {
                // Layout is anchored at the bottom-right of rectTilesNew; each posX or posY unit
                // is half a tile. A tile at maxPosX gets x = right − tileWidth, and one unit less
                // moves it half a tile left.
                showedPosX[i] = (int) (rectTilesNew.getRight() - (maxPosX - posX[i]) * tileHalfWidth - tileWidth);
                // topShift is the lowest layer on the bottom row, so that layer is raised by
                // exactly one shiftLayerY and higher layers by one more each.
                showedPosY[i] = (int) (rectTilesNew.getBottom() - (maxPosY - posY[i]) * tileHalfHeight - (layers[i] + 1 - topShift) * shiftLayerY - tileHeight);

                // pomPos is overwritten only when animation is true; otherwise it keeps its
                // earlier value.
                if (animation) {
                    pomPosX[i] = showedPosX[i];
                    pomPosY[i] = showedPosY[i];
                }
            }
        }
    }

    public void setShowedPosRemoved(int id1, int id2) {
        int ID[] = {id1, id2};
        double tileHalfWidth, tileHalfHeight;

        tileHalfWidth = (double) tileWidth / 2.0d;
        tileHalfHeight = (double) tileHeight / 2.0d;

        int maxPosX = 0, maxPosY = 0, rightShift = tilesCount, topShift = tilesCount;
        // maxPosX and maxPosY skip the two given tiles, so those tiles are placed relative to the
        // layout after their removal. Only these two tiles are moved.
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE && i != ID[0] && i != ID[1]) {
                if (maxPosX < posX[i]) {
                    maxPosX = posX[i];
                }
                if (maxPosY < posY[i]) {
                    maxPosY = posY[i];
                }
            }
        }
        for (int i = 0; i < tilesCount; i++) {
            if (showed[i] != Byte.MIN_VALUE) {
                if (posX[i] == maxPosX && rightShift > layers[i]) {
                    rightShift = layers[i];
                }
                if (posY[i] == maxPosY && topShift > layers[i]) {
                    topShift = layers[i];
                }

            }
        }

        for (int i = 0; i < 2; i++) {
            if (showed[ID[i]] != Byte.MIN_VALUE) {
                showedPosX[ID[i]] = (int) (rectTilesNew.getRight() - (maxPosX - posX[ID[i]]) * tileHalfWidth - tileWidth);
                showedPosY[ID[i]] = (int) (rectTilesNew.getBottom() - (maxPosY - posY[ID[i]]) * tileHalfHeight - (layers[ID[i]] + 1 - topShift) * shiftLayerY - tileHeight);
                pomPosX[ID[i]] = showedPosX[ID[i]];
                pomPosY[ID[i]] = showedPosY[ID[i]];
            }
        }
    }

    public void updateAutofocus() {
        // Waits while disapStep > 0. After an undo it zooms before scrolling, otherwise it scrolls
        // before zooming. The second step runs only after the first returns true, and isAutofocus
        // clears only when both do.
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
}
