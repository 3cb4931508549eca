package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

public class ScreenGame implements IScreen {

    private static PreparedText preparedTextInfo;
    private static PreparedText preparedTextTutorial;

    @Override
    public void keyPressed(int keyCode) {
    }

    /**
     * Only key code -7 is handled. Nothing reacts while loading, counting or updating.
     */
    @Override
    public void keyReleased(int keyCode) {
        if (keyCode == -7) {
            if (isLoading || isCounting || isUpdating) {
                return;
            }
            switch (screen) {
                case 0:
                    if (!isFinished) {
                        playSoundNo();
                        // Outside the tutorial, once the board is stuck the key leaves for menu
                        // screen 6 instead of pausing.
                        if (gameMode != 3 && (isOutOfMoves || isNoSolution)) {
                            mainCanvas.changeLastActiveScreen(
                                    new ScreenMenu(mainCanvas, 6, gameMode, level));
                            mainCanvas.repaint();
                        } else {
                            pause();
                        }
                    }
                    break;
                case 1:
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

    private int screen;
    int iDialogCenterY;
    private int bestScore;
    private int gameMode;
    private int level;
    private int usedUndo;
    private int showedMatches;
    private int showedUsedUndo;
    private int showedTime;
    private int showedTotalScore;
    private int maxUndo;
    private int resultMatchesY;
    private int resultUsedUndoY;
    private int resultTimeY;
    private int resultTotalScoreY;
    private int resultMedalY;
    private int resultRecordY;
    private int showedMedal;
    boolean bNewRecord;
    private int resultStep;
    int[] iDealingStoneAlpha;
    int iDealingType;
    private byte[] layers;
    private byte[] stones;
    private byte[] tiles;
    private int tilesCount;
    private byte[] posX;
    private byte[] posY;
    private byte[] showed;
    private int[] showedPosX;
    private int[] showedPosY;
    private int[] pomPosX;
    private int[] pomPosY;
    private int[] markedTiles;
    private int removedCursor;
    private int maxPosX;
    private int maxPosY;
    private int updateCounter;
    private int frameSelector;
    boolean isDialog;
    boolean isCounting;
    boolean isDealing;
    boolean bStopDealing;
    boolean isFinished;
    boolean isHint;
    boolean isLoading;
    boolean isNoSolution;
    boolean isOutOfMoves;
    boolean isPause;
    boolean isUpdating;
    private int resultTextBrakeY;
    MainCanvas mainCanvas;
    Sprite sprStones;
    Sprite sprStonesZoom;
    Sprite sprTiles;
    Sprite sprTilesZoom;
    Sprite sprIcons;
    private int[] hints;
    Sprite sprStonesSelector;
    Sprite sprButtons;
    private Rectangle rectTextInfo;
    private Rectangle rectTextTutorial;
    int disapStep;
    int[] disapTiles;
    int[] flyingScoreStep;
    int[] flyingScoreValue;
    int[] flyingScoreCenterX;
    int[] flyingScoreY;

    public int tutorialDialog;
    public int tutorialLayer;
    GFont fontMainWhite;
    GFont fontMainWhiteSmall;
    private Rectangle[] rectControls;
    private int[] tilesOrder;
    int iHintAlpha;
    Sprite sprStonesSelectorZoom;
    private int minPos;
    private int shadowTileLeftRight;
    private int shadowTileUp;
    Image imgDialog;
    Image imgTextBrake;

    Sprite sprMedals;

    String strTotalScore;
    String strRecord;
    String strNewRecord;
    String strMatches;
    String strUsedUndo;
    String strTime;
    boolean[] bPressedControl;
    boolean bPressedPause;

    boolean bAfterUndo;

    /**
     * Chooses which of the three control slots to paint and with which icon frame. Nothing is
     * drawn until sprIcons has been loaded.
     */
    public void paintControls(Graphics g) {

        if (sprIcons == null) {
            return;
        }

        switch (screen) {
            case 0:
                if (!isFinished) {
                    if (gameMode == 3) {
                        paintControl(g, 1, 2);
                    } else {
                        if (isOutOfMoves) {
                            paintControl(g, 0, 8);

                            if (gameMode != 2 && !isNoSolution) {

                                paintControl(g, 1, 10);

                            }
                        } else {
                            if (gameMode != 2) {
                                paintControl(g, 1, 2);
                                // remaining undo count next to the undo control
                                int shiftX = fontMainWhite.getSpaceWidth() >> 1;
                                // The gap is half a space width, but never less than 2 px.
                                if (shiftX < 2) {
                                    shiftX = 2;
                                }
                                fontMainWhite.drawString(g, "X".toCharArray(),
                                        rectControls[1].getRight() + shiftX,
                                        rectControls[1].getCenterY() - (fontMainWhite.getHeight()
                                                >> 1) - (fontMainWhite.getHeight() >> 3),
                                        20);

                                // The count starts after the gap, the "X" and another gap. A space
                                // width of 6 gives a gap of 3, and an "X" width of 8 then puts the
                                // count at getRight() + 14.
                                shiftX += fontMainWhite.stringWidth("X".toCharArray()) + shiftX;
                                
                                fontMainWhite
                                        .drawString(g,
                                                (new StringBuilder(String.valueOf(maxUndo - usedUndo))).toString()
                                                        .toCharArray(),
                                                rectControls[1].getRight() + shiftX,
                                                rectControls[1].getCenterY() - (fontMainWhite.getHeight()
                                                        >> 1) - (fontMainWhite.getHeight() >> 3),
                                                20);
                                
                            }
                        }
                    }

                    // Slot 2 uses icon 9 during normal play and in the tutorial. Once out of moves
                    // or without a solution it switches to icon 4.
                    if (gameMode == 3 || (!isOutOfMoves && !isNoSolution)) {
                        paintControl(g, 2, 9);
                    } else {
                        paintControl(g, 2, 4);
                    }

                } else // finished
                {
                    paintControl(g, 0, 6);
                }
                break;

            case 1:
                if (resultStep == 8) {
                    paintControl(g, 0, 6);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Paints one control slot. Slots 0 and 2 are active unless a tutorial step disables slot 0.
     * Slot 1 (undo) is active only when the rules below allow it.
     */
    public void paintControl(Graphics g, int id, int iconFrame) {

        boolean bBlink = false;
        boolean bActive = true;

        // find active states
        if (id == 0) {
            // active
            bActive = true;

            // set inactive
            if (gameMode == 3) {
                // In tutorial layer 3, slot 0 is disabled during dialogs 2 and 3 so that only the
                // undo control can be used.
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

            boolean isUndoMode = (gameMode != 2);

            // change active/blink states
            if (gameMode == 3) {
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
                    // Undo needs at least one removed pair (removedCursor of at least 2), a
                    // removedCursor below tilesCount, and undos left.
                    if (removedCursor < tilesCount && removedCursor >= 2 && usedUndo < maxUndo) {
                        bActive = true;
                    }

                }
            } else { // isOutOfMoves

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

                // The icon sheet holds the pressed and inactive look at iconFrame and the raised
                // look 11 frames later.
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
                    // Blinks over a 20-update cycle: frame 0 for 10 updates, then frame 1 for 10.
                    // While dealing it stays on frame 0.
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
     * Builds the paint order, lowest layer first, so that tiles on higher layers are drawn over
     * the ones below them. Slots that get no tile are filled with -128, and the paint loops skip
     * them.
     */
    public void prepareTiles() {
        // Allocated on the first call only and reused afterwards, so its length is the tilesCount
        // at that first call.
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
                // Walks one diagonal where x + y equals j, starting at y = 0. For j = 2 the cells
                // are visited as (2,0), (1,1), (0,2). Each layer is therefore painted diagonal by
                // diagonal.
                while (x >= 0) {
                    for (int k = 0; k < tilesCount; k++) {
                        if (layers[k] == i && posX[k] == x && posY[k] == y) {
                            tilesOrder[cursor] = k;
                            cursor++;
                            // Only the first tile found on a given layer and cell is taken, so a
                            // second tile with the same layer and position never gets a slot.
                            // Tiles whose x + y falls outside minPos to maxPosX + maxPosY are also
                            // left out.
                            break;
                        }
                    }
                    x--;
                    y++;
                } // vertical
            } // horizontal
        } // layers

        // The remaining slots get the -128 sentinel. Every loop over tilesOrder checks for it
        // before using the value as an index.
        for (int i = cursor; i < tilesCount; i++) {
            tilesOrder[i] = -128;
        }
    }

    /**
     * Paints the tiles that rest at their final position, in tilesOrder. Tiles still moving during
     * dealing are painted by paintDealingTiles instead.
     */
    public void paintStones(Graphics g) {
        for (int i = 0; i < tilesCount; i++) {
            if (tilesOrder[i] == -128) {
                continue;
            }

            // Alpha is reset for every tile because the dealing, undo and hint branches below
            // leave a lowered alpha behind.
            g.setAlpha(255);

            boolean bDrawStone = false;
            int x = pomPosX[tilesOrder[i]];
            int y = pomPosY[tilesOrder[i]];
            int newX = x - shadowTileLeftRight;
            int newY = y - shadowTileUp;
            boolean bDisap = false;

            // Only two tiles can be disappearing at once. They are drawn as the plain stone frame
            // 1, with no face and no selector.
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
                } else if (showed[tilesOrder[i]] != -128) {
                    if (isDealing) {
                        bDrawStone = true;

                        // With dealing type 0 the alpha is looked up by paint slot, so tiles fade
                        // in along the paint order. Any other type looks it up by tile index.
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
                        // Hint tiles are drawn only while isHint is set, at iHintAlpha. Otherwise
                        // no branch sets bDrawStone and the pair is left out of this frame.
                        bDrawStone = true;
                        g.setAlpha(iHintAlpha);
                    }

                    // A tile whose animated position differs from its final position is skipped
                    // here, so it is never painted twice in one frame.
                    if (bDrawStone && x == showedPosX[tilesOrder[i]] && y == showedPosY[tilesOrder[i]]) {
                        sprStonesZoom.setFrame(stones[tilesOrder[i]]);
                        sprStonesZoom.setPosition(newX, newY);
                        sprStonesZoom.paint(g);

                        // Stone frame 0 gets no face, and neither does a face of -128.
                        if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != -128) {
                            sprTilesZoom.setFrame(tiles[tilesOrder[i]]);
                            sprTilesZoom.setPosition(newX, newY);
                            sprTilesZoom.paint(g);
                        }

                        // The selector is hidden during dealing. An empty mark is -128, so that
                        // value must never match a tile index.
                        if (!isDealing && ((markedTiles[0] != -128 && tilesOrder[i] == markedTiles[0]) ||
                                (markedTiles[1] != -128 && tilesOrder[i] == markedTiles[1]))) {
                            sprStonesSelectorZoom.setFrame(frameSelector);
                            // Centers the selector horizontally on the stone and aligns it to the
                            // stone's top.
                            sprStonesSelectorZoom.setPosition((sprStonesZoom.getWidth() >> 1) + newX -
                                    (sprStonesSelectorZoom.getWidth() >> 1), newY);
                            sprStonesSelectorZoom.paint(g);
                        }
                    }
                }
            } else {
                // This branch mirrors the zoomed one above, using the normal-size sprites.
                if (bDisap) {
                    sprStones.setFrame(1);
                    sprStones.setPosition(newX, newY);
                    sprStones.paint(g);
                } else if (showed[tilesOrder[i]] != -128) {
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

                        if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != -128) {
                            sprTiles.setFrame(tiles[tilesOrder[i]]);
                            sprTiles.setPosition(newX, newY);
                            sprTiles.paint(g);
                        }

                        if (!isDealing && ((markedTiles[0] != -128 && tilesOrder[i] == markedTiles[0]) ||
                                (markedTiles[1] != -128 && tilesOrder[i] == markedTiles[1]))) {
                            sprStonesSelector.setFrame(frameSelector);
                            sprStonesSelector.setPosition((sprStones.getWidth() >> 1) + newX -
                                    (sprStonesSelector.getWidth() >> 1), newY);
                            sprStonesSelector.paint(g);
                        }
                    }
                }
            }

        }

        // Leaves full opacity for whatever is painted after the tiles.
        g.setAlpha(255);
    }

    /**
     * Paints only the tiles still in flight during dealing, at full alpha and without a selector.
     * Removed tiles (showed == -128) are skipped.
     */
    public void paintDealingTiles(Graphics g) {
        if (!isDealing) {
            return;
        }

        for (int i = 0; i < tilesCount; i++) {
            if (tilesOrder[i] == -128 || showed[tilesOrder[i]] == -128) {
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

                if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != -128) {
                    sprTilesZoom.setFrame(tiles[tilesOrder[i]]);
                    sprTilesZoom.setPosition(newX, newY);
                    sprTilesZoom.paint(g);
                }
            } else { 
                sprStones.setFrame(stones[tilesOrder[i]]);
                sprStones.setPosition(newX, newY);
                sprStones.paint(g);

                if (stones[tilesOrder[i]] != 0 && tiles[tilesOrder[i]] != -128) {
                    sprTiles.setFrame(tiles[tilesOrder[i]]);
                    sprTiles.setPosition(newX, newY);
                    sprTiles.paint(g);
                }
            }
        }
    }

    public void paintDialogComplete(Graphics g) {
        if (!isDialog) {
            return;
        }

        if (gameMode == 3) {
            // The tutorial text waits until dealing has finished.
            if (isDealing) {
                return;
            }

            paintDialog(g);

            if (preparedTextTutorial != null) {
                // The text is offset by minus half the spare height. For example, a rect height of
                // 100 and a text height of 60 give -20. The grouping differs from the info case
                // below, but both compute (height - textHeight) >> 1.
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

    public void paintFlyingScore(Graphics g) {
        // Only entries with a positive step are drawn. A step of zero or less marks the entry as
        // inactive.
        for (int i = 0; i < flyingScoreStep.length; i++) {
            if (flyingScoreStep[i] <= 0) {
                continue;
            }

            fontMainWhite.drawString(g, (new StringBuilder(String.valueOf(flyingScoreValue[i]))).toString().
                    toCharArray(),
                    flyingScoreCenterX[i], flyingScoreY[i], 80);

        }
    }


    public void paintDialog(Graphics g) {
        g.drawImage(imgDialog, MainCanvas.WIDTH >> 1, iDialogCenterY, 96);
    }

    /**
     * The result lines appear step by step as resultStep rises: matches from step 1, undo from
     * step 3, and time from step 5. Total score, medal and record are always shown.
     */
    public void paintResultDialog(Graphics g) {
        paintDialog(g);

        int iCenterX = MainCanvas.WIDTH >> 1;
        fontMainWhite.drawString(g, (new StringBuilder(String.valueOf(strTotalScore))).append(" ").
                append(showedTotalScore).toString().toCharArray(), iCenterX,
                resultTotalScoreY, 80);

        sprMedals.setFrame(GeneralDefs.MEDALS[showedMedal]);
        sprMedals.setPosition(iCenterX - (sprMedals.getWidth() >> 1), resultMedalY);
        sprMedals.paint(g);

        if (bNewRecord) {
            fontMainWhite.drawString(g, strNewRecord.toCharArray(), iCenterX,
                    resultRecordY, 80);
        } else {
            // The small font is centered vertically on the line height of the large font, so the
            // record line keeps the position the new-record text would use.
            fontMainWhiteSmall.drawString(g, (new StringBuilder(String.valueOf(strRecord))).append(" ").
                    append(bestScore).toString().toCharArray(), iCenterX,
                    resultRecordY + (fontMainWhite.getHeight() >> 1) - (fontMainWhiteSmall.getHeight() >> 1),
                    80);
        }

        if (resultStep >= 1) {
            fontMainWhiteSmall.drawString(g, (new StringBuilder(String.valueOf(strMatches))).append(" ")
                    .append(showedMatches).toString().toCharArray(),
                    iCenterX, resultMatchesY, 80);
        }

        // Mode 2 has no undo, so its undo line is never shown.
        if (gameMode != 2 && resultStep >= 3) {
            fontMainWhiteSmall.drawString(g, (new StringBuilder(String.valueOf(strUsedUndo))).append(" ")
                    .append(showedUsedUndo).toString().toCharArray(),
                    iCenterX, resultUsedUndoY, 80);
        }

        if (resultStep >= 5) {
            // showedTime is in milliseconds. For example, 3725000 gives 1 h, 2 min, 5 s, shown as
            // "1:02:05". Below one hour the hours are dropped, so 125000 shows as "02:05".
            int timeInSec = showedTime / 1000;

            int hrs = timeInSec / 3600;
            timeInSec -= (hrs * 3600);

            int min = (timeInSec / 60);
            timeInSec -= (min * 60);

            int sec = timeInSec;

            String sHrs = (new StringBuilder(String.valueOf(hrs))).toString();
            String sMin = (new StringBuilder(String.valueOf((min < 10 ? "0" : "")))).append(min).toString();
            String sSec = (new StringBuilder(String.valueOf((sec < 10 ? "0" : "")))).append(sec).toString();

            String sTime = (new StringBuilder(String.valueOf((hrs > 0 ?
                    (new StringBuilder(String.valueOf(sHrs))).append(":").toString() : "")))).append(sMin).append(":")
                    .
                            append(sSec).toString();

            fontMainWhiteSmall
                    .drawString(g,
                            (new StringBuilder(String.valueOf(strTime))).append(" ").append(sTime).toString().
                                    toCharArray(),
                            iCenterX, resultTimeY, 80);
        }

        g.drawImage(imgTextBrake, (MainCanvas.WIDTH >> 1), resultTextBrakeY, 80);
    }

    /**
     * A tap on the pause control pauses the game. Any other tap while dealing skips the deal;
     * otherwise it goes to the tutorial or game handler.
     */
    @Override
    public void pointerPressed(int x, int y) {
        if (isLoading || isCounting || isUpdating) {
            return;
        }

        switch (screen) {
            case 0:
                if (rectControls[2].contains(x, y)) {
                    if (!isFinished) {
                        playSoundNo();
                        bPressedPause = true;
                        activatePressedControl(2);
                    }
                } else { // outside the pause control
                    if (!isPause) {
                        if (isDealing) {
                            playSoundDealingEnd();
                            // Stones are revealed only if dealing was not already stopped. They
                            // are then placed and dealing ends, in that order.
                            if (!bStopDealing) {
                                showAllStones();
                            }
                            setStones();
                            stopDealing();
                        } else {
                            if (gameMode == 3) {
                                pointerPressedTutorial(x, y);
                            } else {
                                pointerPressedGame(x, y);
                            }
                        }
                    }
                }
                break;

            case 1:
                // Before step 8 any tap advances the result screen. At step 8 only a tap on
                // control 0 does.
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

}
