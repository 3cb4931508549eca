/*
 * Runs every menu screen outside actual play from one object: main menu, game-mode choice,
 * settings, instructions, about, the confirmation questions, level select and pause. The `screen`
 * field decides what update, paint and the pointer handlers do. Input never switches screens
 * directly; it calls nextScreen, which stores a target and a three-update countdown.
 * updateNextScreen later commits the switch, either rebuilding text and layout through
 * calculatePositions or handing control to a new ScreenGame. beforeShow must run before the first
 * update or paint, because it loads the fonts, images, sprites and settings that every painter
 * reads. Per-mode scores and saved games are read, created and deleted through numbered RMSObjects
 * connections.
 */
package sk.minotra.mahjongmania2.screen;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.GeneralDefs;
import sk.minotra.mahjongmania2.MainCanvas;
import sk.minotra.mahjongmania2.RMSObjects;
import sk.minotra.mahjongmania2.Resources;
import sk.minotra.mahjongmania2.Settings;
import sk.minotra.mahjongmania2.Sounds;
import sk.minotra.mahjongmania2.X;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.PreparedText;
import sk.minotra.mahjongmania2.util.Rectangle;

/**
 * One instance serves all menu screens in turn, so level, gameMode, isFromMainMenu and
 * bNewStonesArrangement carry over from one screen to the next until something reassigns them.
 */
public class ScreenMenu implements IScreen {

	/**
	 * Screen ids stored in `screen` and `nextScreen`; 0 to 7 are the menus that paint,
	 * calculatePositions and pointerPressed lay out and handle.
	 */
	static final byte	SCREEN_MAIN_MENU	= 0;
	static final byte	SCREEN_GAME_MODE	= 1;
	static final byte	SCREEN_SETTINGS		= 2;
	static final byte	SCREEN_INSTRUCTIONS	= 3;
	static final byte	SCREEN_ABOUT		= 4;
	static final byte	SCREEN_QUIT			= 5;
	static final byte	SCREEN_SELECT_LEVEL	= 6;
	static final byte	SCREEN_PAUSE		= 7;

	/**
	 * Yes/no question screens: paint draws each of them with paintQuestion, and paintControls
	 * gives them both a left (confirm) and a right (back) control.
	 */
	static final byte	SCREEN_RESET		= 8;
	static final byte	SCREEN_QUIT_TO_MENU	= 9;
	static final byte	SCREEN_RESTART		= 10;

	/**
	 * These targets are never painted as menus: when updateNextScreen commits one of them it
	 * creates a ScreenGame with mode 0, 1, 2 or 3 and hands it to the canvas.
	 */
	static final byte	SCREEN_GAME_EASY	= 11;
	static final byte	SCREEN_GAME_MEDIUM	= 12;
	static final byte	SCREEN_GAME_HARD	= 13;
	static final byte	SCREEN_GAME_TUTORIAL= 14;

	/**
	 * Mode number used by loadLevels, back, confirm and the ScreenGame calls: 0 easy, 1 medium, 2
	 * hard, 3 tutorial.
	 */
	private int			gameMode;

	/**
	 * Row indexes of the main menu, matching the order calculatePositions puts labels into str;
	 * the TOTAL_ values are row counts that size the menu loops and rectangle arrays.
	 */
	final byte			ID_PLAY;
	final byte			ID_SETTINGS;
	final byte			ID_INSTRUCTIONS;
	final byte			ID_ABOUT;
	final byte			TOTAL_MAIN_MENU;

	/**
	 * Settings rows; the reset row at index ID_RESET is only painted and tappable when
	 * isFromMainMenu is true, since the totals drop to TOTAL_SETTINGS - 1 otherwise.
	 */
	final byte			ID_SOUND;
	final byte			ID_AUTOFOCUS;
	final byte			ID_RESET;
	final byte			TOTAL_SETTINGS;
	
	/**
	 * Game-mode rows; their values equal the gameMode numbers, so back can highlight the row of
	 * the mode the player came from.
	 */
	final byte			ID_MODE_NONE;
	final byte			ID_MODE_EASY;
	final byte			ID_MODE_MEDIUM;
	final byte			ID_MODE_HARD;
	final byte			ID_MODE_TUTORIAL;
	final byte			TOTAL_GAME_MODE;

	/**
	 * Pause rows, in the order of the pause labels built by calculatePositions.
	 */
	final byte			ID_PAUSE_CONTINUE;
	final byte			ID_PAUSE_RESTART;
	final byte			ID_PAUSE_SETTINGS;
	final byte			ID_PAUSE_QUIT_TO_MENU;
	final byte			TOTAL_PAUSE;

	/**
	 * Image and sprite references are filled in beforeShow from the shared Resources arrays.
	 */
	Image				imgBg;
	Image				imgLogo;
	Image				imgLogoInlogic;
	Image				imgDialog;
	Image				imgTop;
	Image				imgScoreStar;
	Image				imgBtnShadow;

	Sprite				sprIcons;
	Sprite				sprArrows;
	Sprite				sprMenuButton;
	Sprite				sprMedals;
	Sprite				sprButtons;

	/**
	 * isLoading is true for the whole of beforeShow; isPressed makes the row at selectedItem draw
	 * with the pressed frame and dark font; isFromMainMenu decides where settings returns and
	 * whether its reset row exists.
	 */
	boolean				isLoading;
	boolean				isPressed;
	boolean				isFromMainMenu;

	/**
	 * level is a zero-based index from 0 to 63 into the per-level arrays and also fixes the page
	 * shown on level select.
	 */
	private int			screen;
	private int			level;

	/**
	 * Layout values computed once by initParameters from image sizes and the canvas size.
	 */
	private int			iLogoY;
	private int			iBookedSpaceY;
	private int			iDialogCenterY;
	private int			iDialogMaxWidth;
	private int			iDialogMaxHeight;

	/**
	 * rectMenu has TOTAL_MAIN_MENU entries and is shared by the main, game-mode and pause menus,
	 * which all have four rows.
	 */
	private Rectangle	rectMenu[];
	private Rectangle	rectSettings[];

	/**
	 * Level-grid geometry set by calculatePositionsSelectLevel; levelTilesY is also used by
	 * paintLevels to centre the page label above the grid.
	 */
	private int			levelTilesX;
	private int			levelTilesY;
	private int			spaceXLevelTiles;
	private int			spaceYLevelTiles;
	private int			levelTilesHeight;

	/**
	 * Per-level data for 64 levels; a medal below zero means none, otherwise it indexes
	 * GeneralDefs.MEDALS to pick the medal sprite frame.
	 */
	private int			medals[];
	private int			scores[];

	/**
	 * rectLevelTiles holds the 16 tiles of one page; rectInfo is the text area of the
	 * instructions, about or question screen currently shown.
	 */
	private Rectangle	rectLevelTiles[];
	private Rectangle	rectDialog;
	private Rectangle	rectInfo;
	/**
	 * Holds the wrapped text and the scroll offset; a new one is built whenever calculatePositions
	 * sets up the instructions, about or question screen.
	 */
	private PreparedText	preparedTextInfo;
	private int			iAboutHeight;
	/**
	 * Index 0 is the left control and index 1 the right control, as placed by initParameters;
	 * rectArrowsCollider holds larger touch areas than the drawn arrows.
	 */
	private Rectangle	rectControls[] = new Rectangle[2];
	private Rectangle	rectArrows[] = new Rectangle[2];
	private Rectangle	rectArrowsCollider[] = new Rectangle[2];
	private Rectangle	rectOptions[] = new Rectangle[2];
	/**
	 * Stays -1 until beforeShow sets it to 0; afterwards each committed transition overwrites it
	 * with the stored nextSelectedItem.
	 */
	private int			selectedItem = -1;
	/**
	 * Incremented on entry and decremented on exit by the loading and storage methods; while it is
	 * non-zero, update, pointerPressed and pointerDragged do nothing.
	 */
	private int			loadingCounter = 0;
	private int			iScrollerWidth = 0;
	private int			iScrollerShiftX = 0;
	/**
	 * textShift is the pending scroll distance for the instructions text, positive moving the text
	 * offset down; pointerY is -1 when no drag is active, otherwise the y where the drag began.
	 */
	private int			textShift = 0;
	private int			pointerY = -1;
	/**
	 * Requests that updateNextScreen carries out once the transition countdown ends, in place of
	 * rebuilding the layout.
	 */
	boolean				bChangeSound = false;
	boolean				bChangeAutofocus = false;
	boolean				bQuit = false;
	GFont				fontMainWhite;
	GFont				fontMainWhiteSmall;
	GFont				fontMainDark;
	private int			iTopY; // position Y
	private int			iTopYIn; // max Y when is displayed
	private int			iTopYOut; // max Y when is hidden
	/**
	 * iPage runs from 0 to iMaxPages - 1, each page showing 16 levels.
	 */
	private int			iPage;
	private int			iMaxPages;
	boolean []			levelsLocked;
	/**
	 * Each entry pairs with rectControls; set when a control is tapped and cleared by
	 * deactivatePressedControls when a transition commits or the layout is initialised.
	 */
	boolean []			bPressedControl = new boolean[2];
	/**
	 * Passed as the last argument of every ScreenGame created here; back from pause sets it false,
	 * while starting a level or restarting sets it true.
	 */
	boolean				bNewStonesArrangement = true;
	/**
	 * Up to four labels for the current menu; for instructions, about and the questions, entry 0
	 * holds the raw text before it is wrapped.
	 */
	String[]			str;

	MainCanvas			mainCanvas;

	/**
	 * nextScreenStep counts down once per update and zero means no switch is pending.
	 */
	int					iRepaintCounter = 0, nextScreenStep = 0, nextScreen = 0, nextSelectedItem = 0; //Store
												// information
												// for
												// screen
												// transition
												// between
												// screens
												// (current
												// screen
												// ->
												// selected
												// screen)
	int					iUpdateCounterPaintLevel = 0;
	/**
	 * iUpdateCounterPaintLevel gathers elapsed time for the blink of the selected level tile, and
	 * bShowedPaintLevel is the blink phase paintLevelButton reads.
	 */
	boolean				bShowedPaintLevel = true;

	int					iInstructionsTextShift = 0;

	/**
	 * Only stores the starting screen, mode and level and resets the state fields; nothing is
	 * loaded here, so beforeShow has to run before the screen is updated or painted.
	 */
	public ScreenMenu(MainCanvas mainCanvas, int screen, int gameMode, int level) {
		
		ID_PLAY                 = 0;
		ID_SETTINGS             = 1;
		ID_INSTRUCTIONS         = 2;
		ID_ABOUT                = 3;
		TOTAL_MAIN_MENU         = 4;

		ID_SOUND                = 0;
		ID_AUTOFOCUS            = 1;
		ID_RESET                = 2;

		TOTAL_SETTINGS          = 3;
		
		ID_MODE_NONE = -1;
		ID_MODE_EASY = 0;
		ID_MODE_MEDIUM = 1;
		ID_MODE_HARD = 2;
		ID_MODE_TUTORIAL = 3;
		TOTAL_GAME_MODE = 4;

		ID_PAUSE_CONTINUE       = 0;
		ID_PAUSE_RESTART        = 1;
		ID_PAUSE_SETTINGS       = 2;
		ID_PAUSE_QUIT_TO_MENU   = 3;
		TOTAL_PAUSE             = 4;

		bPressedControl = new boolean[ 2 ];
		
		rectControls = new Rectangle[2];
		rectArrows = new Rectangle[2];
		rectArrowsCollider = new Rectangle[2];
		rectOptions = new Rectangle[2];
		selectedItem = -1;
		loadingCounter = 0;
		iScrollerWidth = 0;
		iScrollerShiftX = 0;
		textShift = 0;
		pointerY = -1;
		bChangeSound = false;
		bChangeAutofocus = false;
		bQuit = false;

		bNewStonesArrangement = true;

		iRepaintCounter = 0; //Store information for screen transition between screens (current screen -> selected screen)
		nextScreenStep = 0;
		nextScreen = 0;
		nextSelectedItem = 0;
		
		iUpdateCounterPaintLevel = 0;
		bShowedPaintLevel = true;
		
		iInstructionsTextShift = 0;
		
		System.out.println( "\n \nSCREEN MENU" );
		
		this.mainCanvas = mainCanvas;
		this.screen = screen;
		this.gameMode = gameMode;
		this.level = level;
	}

	public void update( long lastRunLenght ) {
		// Skipped entirely while loading, while storage work holds loadingCounter above zero, or
		// while the canvas reports an interruption, so no repaint is requested then either.
		if (!isLoading && loadingCounter == 0 && !mainCanvas.isInterrupted()) {
			// Runs first so that a transition committed in this tick already gets the per-screen
			// update of its new screen below.
			updateNextScreen();
			if ( screen == SCREEN_INSTRUCTIONS ) {
				updateInstructions();
			} else if ( screen == SCREEN_SELECT_LEVEL ) {
				updatePaintLevelCounter( lastRunLenght );
			}
			// Runs on every screen, so the status bar slides in on level select and back out after
			// leaving it.
			updateTop();
			mainCanvas.repaint();
		}
	}

	/**
	 * Moves iTopY toward iTopYIn on level select and toward iTopYOut elsewhere, by a quarter of
	 * the bar image height per update (at least 1) and clamped at the target; with an 80-pixel bar
	 * the step is 20, so sliding from -80 to 0 takes four updates.
	 */
	public void updateTop() {
		int iTopShiftStepY = imgTop.getHeight() >> 2;
		if ( iTopShiftStepY < 1 ) {
			iTopShiftStepY = 1;
		}
		
		if ( screen == SCREEN_SELECT_LEVEL ) {
			if ( iTopY != iTopYIn ) {
				iTopY += iTopShiftStepY;
				if ( iTopY > iTopYIn ) {
					iTopY = iTopYIn;
				}
			}
		} else {
			if ( iTopY != iTopYOut ) {
				iTopY -= iTopShiftStepY;
				if ( iTopY < iTopYOut ) {
					iTopY = iTopYOut;
				}
			}
		}
	}
	
	/**
	 * Adds each tick length and flips the blink phase once the sum reaches 375, resetting to 0 so
	 * any excess is dropped; with ticks of 50 the phase flips every eighth update (7 × 50 = 350 is
	 * short, 8 × 50 = 400 is enough).
	 */
	public void updatePaintLevelCounter( long lTick ) {
		iUpdateCounterPaintLevel += lTick;
		
		if ( iUpdateCounterPaintLevel >= 150 + 225 ) {
			iUpdateCounterPaintLevel = 0;
			bShowedPaintLevel = !bShowedPaintLevel;
		}
	}
	
	/**
	 * Clears both control flags so the pressed look of a control does not carry into the next
	 * screen.
	 */
	public void deactivatePressedControls() {
		for ( int i = 0; i < bPressedControl.length; i++ ) {
			if ( bPressedControl[ i ] ) {
				bPressedControl[ i ] = false;
			}
		}
	}

	/**
	 * When the countdown reaches zero the pending target becomes current; the checks run in order,
	 * so a game target wins, and otherwise only the first set flag among sound, autofocus and quit
	 * is handled. Those flag cases keep the same screen and skip calculatePositions, so the layout
	 * and str stay as they were apart from the label the toggle rewrites.
	 */
	public void updateNextScreen() {
		if ( nextScreenStep > 0 ) {
			nextScreenStep--;
			if ( nextScreenStep <= 0 ) {
				nextScreenStep = 0;

				deactivatePressedControls(); //release pressed control buttons
				
				if ( isPressed ) {
					isPressed = false;
				}
				// selectedItem is overwritten here, which is how back highlights the row the
				// player came from, for example ID_SETTINGS when leaving settings.
				screen = nextScreen;
				selectedItem = nextSelectedItem;

				if ( screen == SCREEN_GAME_TUTORIAL ) {
					// The tutorial game gets mode 3 and level -1; the other modes below pass the
					// selected level.
					mainCanvas.changeLastActiveScreen( new ScreenGame( mainCanvas, 3, -1, this.bNewStonesArrangement ) );
					mainCanvas.repaint();
					
				} else if ( screen == SCREEN_GAME_EASY ) {
					mainCanvas.changeLastActiveScreen( new ScreenGame( mainCanvas, 0, level, this.bNewStonesArrangement ) );
					mainCanvas.repaint();
					
				} else if ( screen == SCREEN_GAME_MEDIUM ) {
					mainCanvas.changeLastActiveScreen( new ScreenGame( mainCanvas, 1, level, this.bNewStonesArrangement ) );
					mainCanvas.repaint();
					
				} else if ( screen == SCREEN_GAME_HARD ) {
					mainCanvas.changeLastActiveScreen( new ScreenGame( mainCanvas, 2, level, this.bNewStonesArrangement ) );
					mainCanvas.repaint();
					
				} else if ( this.bChangeSound ) {
					this.bChangeSound = false;
					changeSound();
					
				} else if ( this.bChangeAutofocus ) {
					this.bChangeAutofocus = false;
					changeAutofocus();
					
				} else if ( this.bQuit ) {
					quit();
				
				} else {
					// Normal menu targets rebuild their labels, wrapped text and rectangles here.
					calculatePositions();
				}
			}
		}
	}

	/**
	 * Starts a three-update delay before the switch; calling it again while one is pending
	 * replaces the target and restarts the count, which is why keyReleased and pointerPressed
	 * refuse input while nextScreenStep is above zero.
	 */
	public void nextScreen( int nextScreen, int nextSelectedItem ) {
		this.nextScreen = nextScreen;
		this.nextSelectedItem = nextSelectedItem;
		this.nextScreenStep = 3;
	}

	/**
	 * The background is always drawn first and the controls last so they sit above the screen
	 * content; game targets 11 to 14 have no case, so only the background shows during their last
	 * frame here.
	 */
	public void paint( Graphics g ) {
		paintBg( g );

		switch (screen) {
		case SCREEN_MAIN_MENU:
		case SCREEN_GAME_MODE:
		case SCREEN_PAUSE:
			paintLogo( g );
			paintDialog( g );
			paintMenu( g );
			break;
		case SCREEN_SETTINGS:
			paintLogo( g );
			paintDialog( g );
			paintSettings( g );
			break;
		case SCREEN_INSTRUCTIONS:
			paintLogo( g );
			paintInstructions( g );
			break;
		case SCREEN_ABOUT:
			paintLogo( g );
			paintAbout( g );
			break;
		case SCREEN_QUIT:
		case SCREEN_RESET:
		case SCREEN_QUIT_TO_MENU:
		case SCREEN_RESTART:
			paintLogo( g );
			paintQuestion( g );
			break;
		case SCREEN_SELECT_LEVEL:
			paintStatusBar( g );
			paintLevels( g );
			paintArrows( g );
			break;
		}

		paintControls( g );
	}

	/**
	 * Draws the background image once at the canvas centre point, behind everything else.
	 */
	public void paintBg( Graphics g ) {
		g.drawImage( imgBg, MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96 );
	}

	/**
	 * Uses the integer percentage of width over height; 480 × 640 gives 75 and returns true, while
	 * 480 × 800 gives 60 and returns false.
	 */
	public boolean isSmallAspectRatio() {
		if ( MainCanvas.WIDTH * 100 / MainCanvas.HEIGHT >= 75 ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same integer percentage; 720 × 1280 gives 56 (72000 / 1280 truncated) and returns true,
	 * while 480 × 800 gives 60 and returns false.
	 */
	public boolean isBigAspectRatio() {
		if ( MainCanvas.WIDTH * 100 / MainCanvas.HEIGHT < 57 ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * On screens where isSmallAspectRatio holds the logo stays at iLogoY; otherwise it is pushed
	 * down by an eighth of its height, into the space the taller screen leaves.
	 */
	public void paintLogo( Graphics g ) {
		int shiftY;
		
		if ( isSmallAspectRatio() ) {
			shiftY = 0;
		} else {
			shiftY = imgLogo.getHeight() >> 3;
		}
		
		g.drawImage( imgLogo, ( MainCanvas.WIDTH >> 1 ) - ( imgLogo.getWidth() >> 1 ), iLogoY + shiftY, 20 );
	}

	/**
	 * Row count comes from the current screen and rows are drawn from rectMenu, so this relies on
	 * str and rectMenu having at least four entries, which calculatePositions and initParameters
	 * provide; a null label leaves just the button.
	 */
	public void paintMenu( Graphics g ) {
		int total = 0;

		switch (screen) {
		case SCREEN_MAIN_MENU:{ 
			total = TOTAL_MAIN_MENU;
			break;
		} case SCREEN_GAME_MODE:{ 
			total = TOTAL_GAME_MODE;
			break;
		} case SCREEN_PAUSE:{ 
			total = TOTAL_PAUSE;
			break;
		}
		}

		for ( int i = 0; i < total; i++ ) {
			// Only the row at selectedItem while isPressed uses frame 1 and the dark font, and the
			// white font's height is used to centre both fonts vertically.
			if ( i == selectedItem && isPressed ) {
				sprMenuButton.setFrame( 1 );
			} else {
				sprMenuButton.setFrame( 0 );
			}
			
			sprMenuButton.setPosition( rectMenu[ i ].x, rectMenu[ i ].y );
			sprMenuButton.paint( g );

			if ( str[ i ] != null ) {
				if ( i == selectedItem && isPressed ) {
					fontMainDark.drawString( g, str[ i ].toCharArray(), rectMenu[ i ].getCenterX(),
							rectMenu[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ), 80 );
				} else {
					fontMainWhite.drawString( g, str[ i ].toCharArray(), rectMenu[ i ].getCenterX(), rectMenu[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ),
							80 );
				}
			}
		}
	}

	/**
	 * Draws the settings rows from rectSettings, dropping the last (reset) row when settings were
	 * opened from pause.
	 */
	public void paintSettings( Graphics g ) {
		int total = TOTAL_SETTINGS;
		
		if ( !isFromMainMenu ) {
			total = TOTAL_SETTINGS - 1;
		}
		
		for ( int i = 0; i < total; i++ ) {
			if ( i == selectedItem && isPressed ) {
				sprMenuButton.setFrame( 1 );
			} else {
				sprMenuButton.setFrame( 0 );
			}
			
			sprMenuButton.setPosition( rectSettings[ i ].x, rectSettings[ i ].y );
			sprMenuButton.paint( g );
			
			if ( str[ i ] != null ) {
				if ( i == selectedItem && isPressed ) {
					fontMainDark.drawString( g, str[ i ].toCharArray(), rectSettings[ i ].getCenterX(),
							rectSettings[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ), 80 );
				} else {
					fontMainWhite.drawString( g, str[ i ].toCharArray(), rectSettings[ i ].getCenterX(), rectSettings[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ),
							80 );
				}
			}
			
		}
	}

	/**
	 * The dialog image is centred horizontally at iDialogCenterY, matching rectDialog from
	 * initParameters.
	 */
	public void paintDialog( Graphics g ) {
		g.drawImage( imgDialog, MainCanvas.WIDTH >> 1, iDialogCenterY, 96 );
	}

	public void paintInstructions( Graphics g ) {
		paintDialog( g );

		if ( preparedTextInfo != null ) {
			int iLines;
			
			// The clip is the text area plus the scroller width, so lines cannot spill above or
			// below the visible area while scrolled.
			g.setClip( rectInfo.x, rectInfo.y, rectInfo.width + iScrollerWidth, rectInfo.height );
			
			// Line count is text height divided by the small font height; if the text is not
			// taller than one line the loop below is skipped and nothing is drawn.
			iLines = preparedTextInfo.getTextHeight() / fontMainWhiteSmall.getHeight();
			if ( preparedTextInfo.getTextHeight() > fontMainWhiteSmall.getHeight() ) {
				for ( int i = 0; i < iLines; i++ ) {
					int iY = rectInfo.y + i * fontMainWhiteSmall.getHeight() - preparedTextInfo.getTextOffsetY();
					
					if ( iY + fontMainWhiteSmall.getHeight() >= rectInfo.y && iY <= rectInfo.getBottom() ) {
						fontMainWhiteSmall.drawString( g, preparedTextInfo.getText( i ).toCharArray(), rectInfo.x, iY, 20 );
					}
				}
			}
			
			// The full-canvas clip is restored before the scroller and the controls are painted.
			g.setClip( 0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT );
			
			paintScroller( g );
		}

	}

	/**
	 * The question text was already wrapped and measured by calculatePositions, so it is only
	 * drawn into rectInfo.
	 */
	public void paintQuestion( Graphics g ) {
		paintDialog( g );

		if ( preparedTextInfo != null ) {
			preparedTextInfo.drawText( g, rectInfo, 80 );
		}
	}

	/**
	 * The second logo is placed so that the logo plus the text block, iAboutHeight tall in total,
	 * is centred on the dialog; the first two prepared lines are then drawn in the large and small
	 * white fonts.
	 */
	public void paintAbout( Graphics g ) {
		paintDialog( g );
		
		g.drawImage( imgLogoInlogic, ( MainCanvas.WIDTH >> 1 ) - ( imgLogoInlogic.getWidth() >> 1 ), rectDialog.getCenterY() - ( iAboutHeight >> 1 ), 20 );
		if ( preparedTextInfo != null ) {
			//program name
			fontMainWhite.drawString( g, preparedTextInfo.getText( 0 ).toCharArray(), rectInfo.getCenterX(), rectInfo.y, 80 );
			
			//about info
			fontMainWhiteSmall.drawString( g, preparedTextInfo.getText( 1 ).toCharArray(), rectInfo.getCenterX(), rectInfo.y + fontMainWhite.getHeight(), 80 );
		}
	}
	
	/**
	 * The bar image follows iTopY, so it slides with updateTop, and its text row sits a quarter of
	 * the bar height below its top edge. iX1 and iX2 bound the row horizontally from
	 * iDialogMaxWidth, widened or narrowed per resolution bucket.
	 */
	public void paintStatusBar( Graphics g ) {
		int iCenterY;
		int iX1, iX2;
		String sText;
		
		g.drawImage( imgTop, MainCanvas.WIDTH >> 1, iTopY, 80 );
		iCenterY = iTopY + ( imgTop.getHeight() >> 2 );
		iX1 = ( MainCanvas.WIDTH >> 1 ) - ( iDialogMaxWidth >> 1 );
		iX2 = ( MainCanvas.WIDTH >> 1 ) + ( iDialogMaxWidth >> 1 );
		if ( MainCanvas.WIDTH >= 1080 && MainCanvas.HEIGHT >= 1920 ) {
			iX1 -= ( this.imgDialog.getWidth() * 100 / 380 ) >> 3;
			iX2 += ( this.imgDialog.getWidth() * 100 / 380 ) >> 3;
		} else if ( MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 800 ) {
			//must add 0
		} else if ( MainCanvas.WIDTH >= 360 && MainCanvas.HEIGHT >= 640 ) {
			iX1 += ( this.imgDialog.getWidth() * 100 / 380 ) >> 5;
			iX2 -= ( this.imgDialog.getWidth() * 100 / 380 ) >> 5;
		} else if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 ) {
			//must add 0
		} else {
			iX1 -= ( this.imgDialog.getWidth() * 100 / 380 ) >> 3;
			iX2 += ( this.imgDialog.getWidth() * 100 / 380 ) >> 3;
		}
		
		sText = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_LEVEL ) + " " + ( level + 1 );
		fontMainWhite.drawString( g, sText.toCharArray(), iX1, iCenterY - ( fontMainWhite.getHeight() >> 1 ), 20 );
		
		// The score is shown if it is positive or the level is unlocked, right-aligned at iX2 as
		// star, gap of a quarter star width, then number; with iX2 400, text 60, star 32 and gap
		// 8, the star goes at 300 and the text at 340, ending at 400.
		if ( this.scores[ level ] > 0 || !levelsLocked[ level ] ) {
			sText = String.valueOf( this.scores[ level ] );
			int shiftX = ( imgScoreStar.getWidth() >> 2 );
			iX2 -= fontMainWhite.stringWidth( sText.toCharArray() ) + shiftX + imgScoreStar.getWidth();
			g.drawImage( imgScoreStar, iX2, iCenterY - ( imgScoreStar.getHeight() >> 1 ), 20 );
			iX2 += imgScoreStar.getWidth() + shiftX;
			fontMainWhite.drawString( g, sText.toCharArray(), iX2, iCenterY - ( fontMainWhite.getHeight() >> 1 ), 20 );
		}
	}

	public void paintLevels( Graphics g ) {
		int pom = 0;
		int iCenterY;
		int iRightX;
		String sText;
		// Numbers are lifted by a sixteenth of the tile height, plus a further 1/64 on screens of
		// at least 720 × 1280 and 1/32 on those below 360 × 640.
		int iShiftTextY = sprButtons.getHeight() >> 4;
		
		if ( MainCanvas.WIDTH >= 720 && MainCanvas.HEIGHT >= 1280 ) {
			iShiftTextY = iShiftTextY + ( sprButtons.getHeight() >> 6 );
		} else if ( MainCanvas.WIDTH >= 360 && MainCanvas.HEIGHT >= 640 ) {
			//must add 0
		} else {
			iShiftTextY = iShiftTextY + ( sprButtons.getHeight() >> 5 );
		}
		
		for ( int i = 0; i < 16; i++ ) {
			// pom is the absolute level index, so on page 2 tile 5 is level 37 and is shown as 38.
			pom = i + iPage * 16;
			
			// The selected tile uses base frame 1 and others frame 0; locked tiles take overlay 2
			// plus the shadow image, unlocked ones overlay 3, which paintLevelButton leaves out
			// when the level has a medal.
			if ( pom == level && !levelsLocked[ pom ] ) {
				paintLevelButton( g, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 1, 3, medals[ pom ] >= 0 );
			} else if ( pom == level && levelsLocked[ pom ] ) {
				paintLevelButton( g, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 1, 2, false );
				//shadow
				g.drawImage( imgBtnShadow, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 20 );
			} else if ( levelsLocked[ pom ] ) {
				paintLevelButton( g, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 0, 2, false );
				//shadow
				g.drawImage( imgBtnShadow, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 20 );
			} else {
				paintLevelButton( g, rectLevelTiles[ i ].x, rectLevelTiles[ i ].y, 0, 3, medals[ pom ] >= 0 );
			}
			
			// Unlocked levels without a medal show their number in the dark font, those with a
			// medal show the medal sprite centred on the tile, and locked levels show their number
			// in the white font.
			if ( !levelsLocked[ pom ] ) {
				//level is unlocked
				if ( medals[ pom ] < 0 ) {
					//level is unlocked, is not completed and does not have any medal - draw number only
					fontMainDark.drawString( g, ( ( pom + 1 ) + "" ).toCharArray(), rectLevelTiles[ i ].getCenterX(),
							rectLevelTiles[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ) - iShiftTextY, 80 );
				} else {
					//level is unlocked and it has some medal - draw medal
					sprMedals.setFrame( GeneralDefs.MEDALS[ medals[ pom ] ] );
					sprMedals.setPosition( rectLevelTiles[ i ].getCenterX() - ( sprMedals.getWidth() >> 1 ), rectLevelTiles[ i ].getCenterY() - ( sprMedals.getHeight() >> 1 ) );
					sprMedals.paint( g );
				}
			} else {
				//level is locked - draw number
				fontMainWhite.drawString( g, ( ( pom + 1 ) + "" ).toCharArray(), rectLevelTiles[ i ].getCenterX(),
						rectLevelTiles[ i ].getCenterY() - ( fontMainWhite.getHeight() >> 1 ) - iShiftTextY, 80 );
			}
		}
		
		// Centres the page label vertically between the bottom of the fully shown bar and the top
		// of the grid.
		iCenterY = iTopYIn + imgTop.getHeight() + ( ( levelTilesY - iTopYIn - imgTop.getHeight() ) >> 1 );
		sText = "3/" + iMaxPages;
		// The right edge comes from the width of the sample text "3/" plus iMaxPages centred on
		// the screen, and the real label is drawn against that x.
		iRightX = ( MainCanvas.WIDTH >> 1 ) + ( fontMainWhite.stringWidth( sText.toCharArray() ) >> 1 );
		sText = ( iPage + 1 ) + "/" + iMaxPages;
		fontMainWhite.drawString( g, sText.toCharArray(), iRightX, iCenterY - ( fontMainWhite.getHeight() >> 1 ), 24 );
	}

	/**
	 * id1 picks the base frame; for the selected tile (id1 1) the blink phase swaps in frame 0
	 * every other interval, so the selected level flashes. The overlay frame id2 is drawn only
	 * when bMedal is false.
	 */
	public void paintLevelButton( Graphics g, int x, int y, int id1, int id2, boolean bMedal ) {
		boolean bOk = true;
		
		if ( id1 == 1 && !bShowedPaintLevel ) {
			bOk = false;
		}
		
		if ( bOk ) {
			sprButtons.setFrame( id1 );
		} else {
			sprButtons.setFrame( 0 );
		}
		sprButtons.setPosition( x, y );
		sprButtons.paint( g );
		
		//paint just shadow
		if ( !bMedal ) {//when level does not have any medal paint shadow otherwise the level is only unlocked and no played (draw just back image)
			sprButtons.setFrame( id2 );
			sprButtons.setPosition( x, y );
			sprButtons.paint( g );
		}
	}

	/**
	 * The left arrow is hidden on the first page and the right arrow on the last, matching the
	 * bounds nextPage and previousPage enforce.
	 */
	public void paintArrows( Graphics g ) {
		switch ( this.screen ) {
			case SCREEN_SELECT_LEVEL:
				//left arrow
				if ( iPage > 0 ) {
					sprArrows.setFrame( 0 );
					sprArrows.setPosition( rectArrows[ 0 ].x, rectArrows[ 0 ].y );
					sprArrows.paint( g );
				}
				
				//right arrow
				if ( iPage < iMaxPages - 1 ) {
					sprArrows.setFrame( 1 );
					sprArrows.setPosition( rectArrows[ 1 ].x, rectArrows[ 1 ].y );
					sprArrows.paint( g );
				}
			break;
		}
	}
	
	/**
	 * Only the right control is drawn on menu screens, with an icon frame chosen per screen; the
	 * question screens also draw the left control, which confirms.
	 */
	public void paintControls( Graphics g ) {
		switch (screen) {
		case SCREEN_MAIN_MENU: {
			paintControl( g, 1, 7 );
			break;
		} case SCREEN_GAME_MODE:
		case SCREEN_SETTINGS:
		case SCREEN_SELECT_LEVEL:
		case SCREEN_PAUSE:{
			paintControl( g, 1, 2 );
			break;
		} case SCREEN_INSTRUCTIONS:
		case SCREEN_ABOUT: {
			paintControl( g, 1, 2 );
			//right control (SELECT) is never displayed
			break;
		} case SCREEN_QUIT:
		case SCREEN_RESET:
		case SCREEN_QUIT_TO_MENU:
		case SCREEN_RESTART: {
			paintControl( g, 0, 6 );
			paintControl( g, 1, 3 );
			break;
		}
		}
	}
	
	/**
	 * Draws three layers: base frame 1, then frame 3 when pressed or 2 when not, then the icon
	 * centred on the control. Icons come in two sets 11 frames apart, the pressed look using
	 * iconFrame and the normal look iconFrame + 11.
	 */
	public void paintControl( Graphics g, int id, int iconFrame ) {
		sprButtons.setFrame( 1 );
		sprButtons.setPosition( rectControls[ id ].x, rectControls[ id ].y );
		sprButtons.paint( g );
		
		if ( bPressedControl[ id ] ) {
			sprButtons.setFrame( 3 );
		} else {
			sprButtons.setFrame( 2 );
		}
		sprButtons.setPosition( rectControls[ id ].x, rectControls[ id ].y );
		sprButtons.paint( g );
		
		if ( bPressedControl[ id ] ) {
			sprIcons.setFrame( iconFrame );
		} else {
			sprIcons.setFrame( iconFrame + 11 );
		}
		sprIcons.setPosition( rectControls[ id ].getCenterX() - ( sprIcons.getWidth() >> 1 ), rectControls[ id ].getCenterY() - ( sprIcons.getHeight() >> 1 ) );
		sprIcons.paint( g );
	}

	/**
	 * Key presses are ignored; the only key handling happens on release.
	 */
	public void keyPressed( int keyCode ) {}

	/**
	 * The page follows the selected level, so level 37 gives page 2; the blink restarts in the
	 * shown phase so a newly selected tile is visible at once.
	 */
	public void updatePage() {
		iPage = level / 16;
		this.iUpdateCounterPaintLevel = 0;
		this.bShowedPaintLevel = true;
	}
	
	/**
	 * Moves one level back, stopping at 0; the page follows through updatePage.
	 */
	public void levelLeft() {
		if ( level > 0 ) {
			level--;
			updatePage();
		}
	}
	
	/**
	 * Moves one level forward, stopping at 63.
	 */
	public void levelRight() {
		if ( level < 63 ) {
			level++;
			updatePage();
		}
	}
	
	/**
	 * Adding 4 moves one row down in the four-wide grid; from 61 it reaches 65 and is clamped to
	 * 63.
	 */
	public void levelDown() {
		if ( level < 63 ) {
			level += 4;
			if ( level > 63 ) {
				level = 63;
			}
			updatePage();
		}
	}
	
	/**
	 * Subtracting 4 moves one row up; from 2 it reaches -2 and is clamped to 0.
	 */
	public void levelUp() {
		if ( level > 0 ) {
			level -= 4;
			if ( level < 0 ) {
				level = 0;
			}
			updatePage();
		}
	}
	
	/**
	 * Only key code -7 is handled, and only when no transition is pending, so repeated releases
	 * cannot restart the countdown.
	 */
	public void keyReleased( int keyCode ) {
		if ( keyCode == -7 ) {
			if ( nextScreenStep <= 0 ) {
				back();	
			}
		}
	}

	/**
	 * Ignored while loading, during storage work, or while a transition is pending; each screen
	 * then tests its own rectangles against the touch point.
	 */
	public void pointerPressed( int x, int y ) {
		if ( !isLoading && loadingCounter == 0 && nextScreenStep <= 0 ) {
			int total;

			switch (screen) {
			case SCREEN_MAIN_MENU:
			case SCREEN_GAME_MODE:
			case SCREEN_PAUSE: {
				total = 0;
				
				switch (screen) {
				case SCREEN_MAIN_MENU:{ 
					total = TOTAL_MAIN_MENU;
					break;
				} case SCREEN_GAME_MODE:{ 
					total = TOTAL_GAME_MODE;
					break;
				} case SCREEN_SETTINGS:{ 
					if ( isFromMainMenu ) {
						total = TOTAL_SETTINGS;
					} else {
						total = TOTAL_SETTINGS - 1;
					}
					break;
				} case SCREEN_PAUSE:{ 
					total = TOTAL_PAUSE;
					break;
				}
				}
				// The first row containing the point becomes selected, is shown pressed and is
				// confirmed right away.
				for ( int i = 0; i < total; i++ ) {
					if ( this.rectMenu[ i ].contains( x, y ) ) {
						selectedItem = i;
						isPressed = true;
						confirm();
						break;
					}
				}
				// The right control is tested separately, so back is handled even when no menu row
				// was hit.
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				break;
			} case SCREEN_SETTINGS: {
				total = TOTAL_SETTINGS;
				if ( !isFromMainMenu ) {
					total = TOTAL_SETTINGS - 1;
				}
				for ( int i = 0; i < total; i++ ) {
					if ( this.rectSettings[ i ].contains( x, y ) ) {
						selectedItem = i;
						isPressed = true;
						confirm();
						break;
					}
				}
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				break;
				
			} case SCREEN_INSTRUCTIONS: {
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				// A drag can start only inside the dialog inset by one small-font line height (two
				// on the right, where the scroller sits), and only when no drag is already active.
				if ( pointerY == -1 && x > rectDialog.x + fontMainWhiteSmall.getHeight() && x < rectDialog.getRight() - ( fontMainWhiteSmall.getHeight() << 1 ) &&
						y > rectDialog.y + fontMainWhiteSmall.getHeight() && y < rectDialog.getBottom() - fontMainWhiteSmall.getHeight() ) {
					pointerY = y;
				}
				break;
				
			} case SCREEN_ABOUT: {
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				break;
				
			} case SCREEN_QUIT:{
				// Confirming quit sets bQuit and schedules a transition to the same screen;
				// updateNextScreen then calls quit when the countdown ends.
				if ( this.rectControls[ 0 ].contains( x, y ) ) {
					bPressedControl[ 0 ] = true;
					bQuit = true;
					nextScreen( screen, selectedItem );
				}
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				break;
				
			} case SCREEN_SELECT_LEVEL: {
				// The arrow touch areas take precedence over the tiles: the first tap on a tile
				// selects its level and a second tap on the already selected tile confirms it.
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				
				//left arrow
				if ( this.rectArrowsCollider[ 0 ].contains( x, y ) ) {
					// Paging does not change the selected level, so the highlighted tile can be on
					// another page until a tile on this page is tapped.
					previousPage();
					
				} else
				
				//right arrow
				if ( this.rectArrowsCollider[ 1 ].contains( x, y ) ) {
					nextPage();

				} else {
					//level
					for ( int i = 0; i < 16; i++ ) {
						if ( this.rectLevelTiles[ i ].contains( x, y ) ) {
							if ( level != iPage * 16 + i ) {
								//select level by simple tap on screen
								level = iPage * 16 + i;
								this.updatePage();
								playSoundClick();

							} else {
								//select level by tap on level that is already selected
								confirm();
							}
							
							break;
						}
					}
				}
				
				break;
				
			} case SCREEN_RESET:
			case SCREEN_QUIT_TO_MENU:
			// On these questions the left control confirms directly through confirm; the right
			// control cancels through back.
			case SCREEN_RESTART: {
				if ( this.rectControls[ 0 ].contains( x, y ) ) {
					bPressedControl[ 0 ] = true;
					confirm();
				}
				if ( this.rectControls[ 1 ].contains( x, y ) ) {
					bPressedControl[ 1 ] = true;
					back();
				}
				break;
				
			}
			}
		}
	}

	/**
	 * While a drag is active on instructions, finger movement since MainCanvas.lastPointerPressedY
	 * is added to textShift; moving from 300 up to 280 adds 20, pushing the text offset down.
	 * Leaving the dialog ends the drag, though this event's movement is still added.
	 */
	public void pointerDragged( int x, int y ) {
		if ( !isLoading && loadingCounter == 0 ) {
			if ( screen == SCREEN_INSTRUCTIONS && pointerY > -1 ) {
				if ( x < rectDialog.x || x > rectDialog.getRight() || y < rectDialog.y || y > rectDialog.getBottom() ) {
					pointerY = -1;
				}
				
				textShift += MainCanvas.lastPointerPressedY - y;
				// Storing the current y means the next event adds only the new movement, not the
				// total since the press.
				MainCanvas.lastPointerPressedY = y;
			}
		}
	}

	/**
	 * Ending the drag lets updateInstructions decay any leftover textShift instead of zeroing it,
	 * so the text glides to a stop.
	 */
	public void pointerReleased( int x, int y ) {
		if ( pointerY != -1 ) {
			pointerY = -1;
		}
	}

	/**
	 * Menu music is stopped when this screen is hidden.
	 */
	public void afterHide() {
		MainCanvas.soundManager.Stop();
	}

	/**
	 * Loading order matters: settings and texts first, fonts before initParameters reads the space
	 * width, images and sprites before any layout, then initParameters before calculatePositions,
	 * which reads iDialogCenterY, rectDialog and rectSettings.
	 */
	public void beforeShow() {
		System.out.println( "beforeShow()" );

		isLoading = true;
		isPressed = false;

		Settings.load();

		Resources.loadText( Resources.TEXT_MAIN );
		
		Resources.loadGFonts( new int[] {Resources.GFONT_MAIN_WHITE, Resources.GFONT_MAIN_WHITE_SMALL, Resources.GFONT_MAIN_DARK} );
		fontMainWhite = Resources.resGFonts[ Resources.GFONT_MAIN_WHITE ];
		fontMainWhiteSmall = Resources.resGFonts[ Resources.GFONT_MAIN_WHITE_SMALL ];
		fontMainDark = Resources.resGFonts[ Resources.GFONT_MAIN_DARK ];
		
		// Makes sure the three score stores exist with initial values before loadLevels reads
		// them.
		initScores();

		// The menu images and sprites are loaded with ARGB_8888 and the config is then set back to
		// ARGB_4444, so loads after this one use that format.
		Image.setImageConfig( Bitmap.Config.ARGB_8888 );
		Resources.loadImages( new int[] { Resources.IMG_BG, Resources.IMG_LOGO, Resources.IMG_LOGO_INLOGIC, Resources.IMG_DIALOG, Resources.IMG_TOP, Resources.IMG_SCORE_STAR, Resources.IMG_BTN_SHADOW } );
		imgBg = Resources.resImgs[ Resources.IMG_BG ];
		imgLogo = Resources.resImgs[ Resources.IMG_LOGO ];
		imgLogoInlogic = Resources.resImgs[ Resources.IMG_LOGO_INLOGIC ];
		imgDialog = Resources.resImgs[ Resources.IMG_DIALOG ];
		imgTop = Resources.resImgs[ Resources.IMG_TOP ];
		imgScoreStar = Resources.resImgs[ Resources.IMG_SCORE_STAR ];
		imgBtnShadow = Resources.resImgs[ Resources.IMG_BTN_SHADOW ];
		Resources.loadSprites( new int[] { Resources.SPR_ICONS, Resources.SPR_ARROWS, Resources.SPR_MENU_BUTTON, Resources.SPR_MEDALS, Resources.SPR_BUTTONS } );
		sprIcons = Resources.resSprs[ Resources.SPR_ICONS ];
		sprArrows = Resources.resSprs[ Resources.SPR_ARROWS ];
		sprMenuButton = Resources.resSprs[ Resources.SPR_MENU_BUTTON ];
		sprMedals = Resources.resSprs[ Resources.SPR_MEDALS ];
		sprButtons = Resources.resSprs[ Resources.SPR_BUTTONS ];
		Image.setImageConfig( Bitmap.Config.ARGB_4444 );

		selectedItem = 0;

		initParameters();

		calculatePositions();

		playMusicMenu();

		isLoading = false;
	}

	/**
	 * Computes layout that depends only on the canvas and image sizes, and starts the status bar
	 * fully hidden. The dialog centre sits midway between the logo bottom and the control row:
	 * with height 800, booked space 200 and buttons 100 it is 200 + (800 - 200 - 100) / 2 = 450.
	 */
	public void initParameters() {
		loadingCounter++;

		// The logo is inset from the top by 1/32 of its height, at least 1 pixel.
		iLogoY = imgLogo.getHeight() >> 5;
		if ( iLogoY < 1 ) {
			iLogoY = 1;
		}
		this.iBookedSpaceY = iLogoY + imgLogo.getHeight();

		this.iDialogCenterY = this.iBookedSpaceY + ( ( MainCanvas.HEIGHT - this.iBookedSpaceY - sprButtons.getHeight() ) >> 1 );

		// menu
		int iMenuX = ( MainCanvas.WIDTH >> 1 ) - ( sprMenuButton.getWidth() >> 1 );
		int iMenuSpaceY = 0;
		// Main menu buttons are stacked with no gap and centred on the dialog centre; the same
		// four rectangles serve the game-mode and pause menus.
		int iMenuHeight = sprMenuButton.getHeight() * TOTAL_MAIN_MENU + ( TOTAL_MAIN_MENU - 1 ) * iMenuSpaceY;
		int iMenuY = this.iDialogCenterY - ( iMenuHeight >> 1 );
		this.rectMenu = new Rectangle[ TOTAL_MAIN_MENU ];
		int i;
		for ( i = 0; i < TOTAL_MAIN_MENU; i++ ) {
			this.rectMenu[ i ] = new Rectangle( iMenuX, iMenuY + ( sprMenuButton.getHeight() + iMenuSpaceY ) * i, sprMenuButton.getWidth(), sprMenuButton.getHeight() );
		}
		//settings (this menu has different spaceY)
		iMenuSpaceY = sprMenuButton.getHeight() >> 2;
		// Settings rows get a gap of a quarter button height; buttons 80 high give gaps of 20 and
		// a block 3 × 80 + 2 × 20 = 280 high.
		iMenuHeight = sprMenuButton.getHeight() * TOTAL_SETTINGS + ( TOTAL_SETTINGS - 1 ) * iMenuSpaceY;
		iMenuY = this.iDialogCenterY - ( iMenuHeight >> 1 );
		this.rectSettings = new Rectangle[ TOTAL_SETTINGS ];
		for ( i = 0; i < TOTAL_SETTINGS; i++ ) {
			this.rectSettings[ i ] = new Rectangle( iMenuX, iMenuY + ( sprMenuButton.getHeight() + iMenuSpaceY ) * i, sprMenuButton.getWidth(), sprMenuButton.getHeight() );
		}

		//controls
		int iControlsX = sprButtons.getWidth() >> 3;
		// The controls sit on the bottom edge, inset from the left and right by an eighth of a
		// button width.
		int iControlsY = MainCanvas.HEIGHT - sprButtons.getHeight();
		rectControls = new Rectangle[ 2 ];
		rectControls[ 0 ] = new Rectangle( iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight() );
		rectControls[ 1 ] = new Rectangle( MainCanvas.WIDTH - sprButtons.getWidth() - iControlsX, iControlsY, sprButtons.getWidth(), sprButtons.getHeight() );
		
		//options
		int iOptionsY = MainCanvas.HEIGHT - ( MainCanvas.HEIGHT >> 2 ) - sprButtons.getHeight();
		rectOptions = new Rectangle[ 2 ];
		rectOptions[ 0 ] = new Rectangle( MainCanvas.WIDTH >> 2, iOptionsY, sprButtons.getWidth(), sprButtons.getHeight() );
		rectOptions[ 1 ] = new Rectangle( MainCanvas.WIDTH - ( MainCanvas.WIDTH >> 2 ) - sprButtons.getWidth(), iOptionsY, sprButtons.getWidth(), sprButtons.getHeight() );
		
		// dialogs
		iDialogMaxWidth = imgDialog.getWidth() - imgDialog.getWidth() * 100 / 380;
		// The usable dialog width subtracts imgDialog.getWidth() * 100 / 380, so a 380-pixel image
		// gives 280; screens below 320 × 480 lose a further quarter of that amount.
		if ( MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 800 ) {
			//must add 0
		} else if ( MainCanvas.WIDTH >= 360 && MainCanvas.HEIGHT >= 640 ) {
			//must add 0
		} else if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 ) {
			//must add 0
		} else {
			iDialogMaxWidth -= ( imgDialog.getWidth() * 100 / 380 ) >> 2;
		}
		iDialogMaxHeight = imgDialog.getHeight() - imgDialog.getHeight() * 100 / 380;

		// rectDialog matches where paintDialog draws the image and is used for centring text and
		// bounding instruction drags.
		this.rectDialog = new Rectangle( ( MainCanvas.WIDTH >> 1 ) - ( imgDialog.getWidth() >> 1 ), this.iDialogCenterY - ( imgDialog.getHeight() >> 1 ), imgDialog.getWidth(),
				imgDialog.getHeight() );
		
		//top
		this.iTopYIn = 0;
		// iTopY starts at the hidden position, so the bar slides in only once level select is
		// reached.
		this.iTopYOut = -this.imgTop.getHeight();
		iTopY = this.iTopYOut;

		//scroller
		iScrollerWidth = fontMainWhite.getSpaceWidth() - ( fontMainWhite.getSpaceWidth() >> 2 );
		// The scroller is three quarters of a space wide with a minimum of 4, and sits a quarter
		// of its width from the text; a 12-pixel space gives width 9 and gap 2.
		if ( iScrollerWidth < 4 ) {
			iScrollerWidth = 4;
		}
		iScrollerShiftX = iScrollerWidth >> 2;

		this.deactivatePressedControls(); //release pressed control buttons
		
		loadingCounter--;
	}

	/**
	 * Rebuilds the labels, wrapped text and rectangles of the current screen each time a normal
	 * transition commits; str is a fresh four-entry array, so labels from the previous screen
	 * never remain.
	 */
	public void calculatePositions() {
		loadingCounter++;

		this.str = new String[ 4 ];

		if ( screen == SCREEN_MAIN_MENU ) {
			this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_PLAY );
			this.str[ 1 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_SETTINGS ); //SETTINGS
			this.str[ 2 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_INSTRUCTIONS );//INSTRUCTIONS
			this.str[ 3 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_ABOUT );//ABOUT
			
		} else if ( screen == SCREEN_GAME_MODE ) {
			this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_MODE_EASY ); //EASY
			this.str[ 1 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_MODE_MEDIUM ); //MEDIUM
			this.str[ 2 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_MODE_HARD );//HARD
			this.str[ 3 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_MODE_TUTORIAL );//TUTORIAL
			
		} else if ( screen == SCREEN_SETTINGS ) {
			// Labels get an ON or OFF suffix from the current settings, and the rows are recentred
			// for two or three entries, so the smaller set from pause stays centred; with two rows
			// the third rectangle keeps its earlier position.
			this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_SOUND ); //SOUND
			this.str[ 1 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_AUTOFOCUS );//AUTOFOCUS
			this.str[ 2 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_RESET );//RESET
			if ( Settings.bMusic ) {
				this.str[ 0 ] = this.str[ 0 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_ON );//ON
			} else {
				this.str[ 0 ] = this.str[ 0 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_OFF );//OFF
			}
			if ( Settings.bAutofocus ) {
				this.str[ 1 ] = this.str[ 1 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_ON );//ON
			} else {
				this.str[ 1 ] = this.str[ 1 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_OFF );//OFF
			}
			int iMenuSpaceY = sprMenuButton.getHeight() >> 2;
			int iMenuX = ( MainCanvas.WIDTH >> 1 ) - ( sprMenuButton.getWidth() >> 1 );
			int total = TOTAL_SETTINGS;
			if ( !isFromMainMenu ) {
				total = TOTAL_SETTINGS - 1;
			}
			int iMenuHeight = sprMenuButton.getHeight() * total + ( total - 1 ) * iMenuSpaceY;
			int iMenuY = this.iDialogCenterY - ( iMenuHeight >> 1 );
			for ( int i = 0; i < total; i++ ) {
				this.rectSettings[ i ] = new Rectangle( iMenuX, iMenuY + ( sprMenuButton.getHeight() + iMenuSpaceY ) * i, sprMenuButton.getWidth(), sprMenuButton.getHeight() );
			}
			
		} else if ( screen == SCREEN_INSTRUCTIONS ) {
			// Any drag or pending scroll from a previous visit is cleared, and the new
			// PreparedText below starts with its own offset.
			pointerY = -1;
			textShift = 0;
			this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_HELP_1 ) + "\n\n\n" + 
					Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_HELP_2A ) + " 192 " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_HELP_2B )  + "\n\n\n" + 
					Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_HELP_3_TOUCH );
			
			int iShiftX = imgDialog.getWidth() >> 5;
			int iShiftY = imgDialog.getHeight() >> 5;
			// Text width is the usable dialog width minus a 1/32 margin, the scroller and its gap;
			// below 320 × 480 one scroller width is given back.
			int iWidth = iDialogMaxWidth - iShiftX - iScrollerWidth - iScrollerShiftX;
			
			if ( MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 800 ) {
				//must add 0
			} else if ( MainCanvas.WIDTH >= 360 && MainCanvas.HEIGHT >= 640 ) {
				//must add 0
			} else if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 ) {
				//must add 0
			} else {
				iWidth += iScrollerWidth;
			}
			
			int iHeight = iDialogMaxHeight - iShiftY;
			// x is centred and then moved left by half a scroller width to leave room for the
			// scroller; on screens of at least 480 × 800 the width is trimmed afterwards, so the
			// text gets narrower but keeps the same left edge.
			int iX = ( MainCanvas.WIDTH >> 1 ) - ( iWidth >> 1 ) - ( iScrollerWidth >> 1 );
			int iY = rectDialog.getCenterY() - ( iHeight >> 1 );
			
			if ( MainCanvas.WIDTH >= 480 && MainCanvas.HEIGHT >= 800 ) {
				iWidth -= iScrollerWidth;
			} else if ( MainCanvas.WIDTH >= 360 && MainCanvas.HEIGHT >= 640 ) {
				//must add 0
			} else if ( MainCanvas.WIDTH >= 320 && MainCanvas.HEIGHT >= 480 ) {
				//must add 0
			}
			
			preparedTextInfo = new PreparedText( fontMainWhiteSmall );
			preparedTextInfo.prepareText( this.str[ 0 ], iWidth );
			rectInfo = new Rectangle( iX, iY, iWidth, iHeight );
			
		} else if ( screen == SCREEN_ABOUT ) {
			// The app name comes from the MIDlet-Name property in upper case, followed on a second
			// line by the version text and the MIDlet-Version property.
			int iTextHeight;
			int iAboutInfoY;
			
			this.str[ 0 ] = X.singleton.getAppProperty( "MIDlet-Name" ).toUpperCase() + "\n" + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_VERSION ) + " " +
					X.singleton.getAppProperty( "MIDlet-Version" ).toUpperCase();
			preparedTextInfo = new PreparedText( fontMainWhite );
			// Wrapped to 1/32 more than the usable dialog width.
			preparedTextInfo.prepareText( this.str[ 0 ], iDialogMaxWidth + ( iDialogMaxWidth >> 5 ) );
			iTextHeight = preparedTextInfo.getTextHeight();
			
			// The block is logo plus text plus half a line of spacing, capped at the usable dialog
			// height; the text area is then placed so its bottom meets the bottom of the centred
			// block.
			iAboutHeight = imgLogoInlogic.getHeight() + iTextHeight + ( fontMainWhite.getHeight() >> 1 );
			if ( iAboutHeight > iDialogMaxHeight ) {
				iAboutHeight = iDialogMaxHeight;
			}
			
			iAboutInfoY = rectDialog.getCenterY() + ( iAboutHeight >> 1 ) - iTextHeight;
			rectInfo = new Rectangle( ( MainCanvas.WIDTH >> 1 ) - ( iDialogMaxWidth >> 1 ), iAboutInfoY, iDialogMaxWidth, iTextHeight );
			
		} else if ( screen == SCREEN_QUIT ||
				screen == SCREEN_RESET ||
				screen == SCREEN_QUIT_TO_MENU || screen == SCREEN_RESTART ) {
			// The chosen question is wrapped to the usable dialog width, and rectInfo is exactly
			// the text height, centred on the dialog.
			int iDialogHeight;
			int iDialogY;
			
			switch (screen) {
			case SCREEN_QUIT:
				this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_QUIT_QUESTION );
				break;
			case SCREEN_RESET:
				this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_RESET_QUESTION );
				break;
			case SCREEN_QUIT_TO_MENU:
				this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_QUIT_TO_MENU_QUESTION );
				break;
			case SCREEN_RESTART:
				this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_RESTART_QUESTION );
				break;
			}
			
			preparedTextInfo = new PreparedText( fontMainWhite );
			preparedTextInfo.prepareText( this.str[ 0 ], iDialogMaxWidth );
			
			iDialogHeight = preparedTextInfo.getTextHeight();
			
			iDialogY = rectDialog.getCenterY() - ( iDialogHeight >> 1 );
			rectInfo = new Rectangle( ( MainCanvas.WIDTH >> 1 ) - ( iDialogMaxWidth >> 1 ), iDialogY, iDialogMaxWidth, iDialogHeight );
			
		} else if ( screen == SCREEN_SELECT_LEVEL ) {
			// Order matters: calculatePositionsSelectLevel allocates the arrays loadLevels fills,
			// and updatePage reads the level loadLevels picks.
			this.calculatePositionsSelectLevel();
			this.loadLevels();
			this.updatePage();
			
			//play status bar show up effect
			this.playSoundStatusBarIn();
			
		} else if ( screen == SCREEN_PAUSE ) {
			// Pause labels use the same four rectMenu rows as the main menu.
			this.str[ 0 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_CONTINUE ); //CONTINUE
			this.str[ 1 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_RESTART );//RESTART
			this.str[ 2 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_SETTINGS );//SETTINGS
			this.str[ 3 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_QUIT_TO_MENU );//QUIT TO MENU
		} 

		loadingCounter--;
	}

	/**
	 * Plays the "no" sound for every screen, then schedules the parent screen with the row that
	 * led here selected; on pause, back means continue the current game.
	 */
	public void back() {
		//play sound
		playSoundNo();
		
		switch (screen) {
		case SCREEN_MAIN_MENU: {
			nextScreen( SCREEN_QUIT, selectedItem );
			break;
		} case SCREEN_GAME_MODE: {
			nextScreen( SCREEN_MAIN_MENU, ID_PLAY );
			break;
		} case SCREEN_SETTINGS: {
			if ( isFromMainMenu ) {
				nextScreen( SCREEN_MAIN_MENU, ID_SETTINGS );
			} else {
				nextScreen( SCREEN_PAUSE, ID_PAUSE_SETTINGS );
			}
			break;
		} case SCREEN_INSTRUCTIONS: {
			nextScreen( SCREEN_MAIN_MENU, ID_INSTRUCTIONS );
			break;
		} case SCREEN_ABOUT: {
			nextScreen( SCREEN_MAIN_MENU, ID_ABOUT );
			break;
		} case SCREEN_QUIT: {
			nextScreen( SCREEN_MAIN_MENU, selectedItem );
			break;
		} case SCREEN_SELECT_LEVEL: {
			switch (gameMode) {
			case 0: {
				nextScreen( SCREEN_GAME_MODE, ID_MODE_EASY );
				break;
			} case 1: {
				nextScreen( SCREEN_GAME_MODE, ID_MODE_MEDIUM );
				break;
			} case 2: {
				nextScreen( SCREEN_GAME_MODE, ID_MODE_HARD );
				break;
			}
			}
			break;
		} case SCREEN_PAUSE: {
			// Continuing passes false to ScreenGame, while starting or restarting a level passes
			// true.
			this.bNewStonesArrangement = false; //Back
			
			//continue
			switch (gameMode) {
			case 0: {
				nextScreen( SCREEN_GAME_EASY, selectedItem );
				break;
			} case 1: {
				nextScreen( SCREEN_GAME_MEDIUM, selectedItem );
				break;
			} case 2: {
				nextScreen( SCREEN_GAME_HARD, selectedItem );
				break;
			} case 3: {
				nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
				break;
			}
			}
			
			this.mainCanvas.repaint();
			break;
		} case SCREEN_RESET: {
			nextScreen( SCREEN_SETTINGS, ID_RESET );
			break;
		} case SCREEN_QUIT_TO_MENU: {
			nextScreen( SCREEN_PAUSE, ID_PAUSE_QUIT_TO_MENU );
			break;
		} case SCREEN_RESTART: {
			nextScreen( SCREEN_PAUSE, ID_PAUSE_RESTART );
			break;
		}
		}
	}
	
	/**
	 * Allocates the 16 page tiles and the 64-level arrays, then lays out a 4 × 4 grid with gaps of
	 * 1/16 button size (at least 1). The grid is centred in the space left after a two-line label
	 * and the bottom control row, then offset by the label: with height 800, grid 430, label 60
	 * and buttons 100, y is (800 - 430 - 60 - 100) / 2 + 60 = 165.
	 */
	public void calculatePositionsSelectLevel() {
		rectLevelTiles = new Rectangle[ 16 ];
		levelsLocked = new boolean[ 64 ];
		scores = new int[ 64 ];
		medals = new int[ 64 ];
		iMaxPages = 4;
		
		int iLabelHeight = fontMainWhite.getHeight() << 1;
		
		spaceXLevelTiles = sprButtons.getWidth() >> 4;
		spaceYLevelTiles = sprButtons.getHeight() >> 4;
		if ( spaceXLevelTiles < 1 ) {
			spaceXLevelTiles = 1;
		}
		if ( spaceYLevelTiles < 1 ) {
			spaceYLevelTiles = 1;
		}

		levelTilesHeight = sprButtons.getHeight() * 4 + spaceYLevelTiles * 3;
		int levelTilesWidth = sprButtons.getWidth() * 4 + spaceXLevelTiles * 3;
		levelTilesX = ( MainCanvas.WIDTH >> 1 ) - ( levelTilesWidth >> 1 );
		levelTilesY = ( ( MainCanvas.HEIGHT - levelTilesHeight - iLabelHeight - sprButtons.getHeight() ) >> 1 ) + iLabelHeight;
		if ( isSmallAspectRatio() ) {
			levelTilesY = levelTilesY + ( sprButtons.getHeight() >> 2 );
		}
		
		int width = sprButtons.getWidth();
		int height = sprButtons.getHeight();
		int x, y;
		for ( int i = 0; i < 16; i++ ) {
			// Tile i sits in column i % 4 and row i / 4, so tile 6 is column 2 of row 1.
			x = levelTilesX + ( i % 4 ) * ( sprButtons.getWidth() + spaceXLevelTiles );
			y = levelTilesY + ( i / 4 ) * ( sprButtons.getHeight() + spaceYLevelTiles );
			rectLevelTiles[ i ] = new Rectangle( x, y, width, height );
		}
		
		width = this.sprArrows.getWidth();
		height = this.sprArrows.getHeight();
		// The left arrow is placed around the middle of the left margin, moved a further quarter
		// arrow width left on screens of at least 240 × 320 and kept at least 1 pixel from the
		// edge; the right arrow mirrors it.
		int iArrowX = ( levelTilesX >> 1 ) - ( width >> 2 );
		if ( MainCanvas.WIDTH >= 240 && MainCanvas.HEIGHT >= 320 ) {
			iArrowX = iArrowX - ( width >> 2 );
		}
		if ( iArrowX < 1 ) {
			iArrowX = 1;
		}
		int iArrowY = levelTilesY + ( levelTilesHeight >> 1 ) - ( height >> 1 );
		rectArrows[ 0 ] = new Rectangle( iArrowX, iArrowY, width, height );
		rectArrows[ 1 ] = new Rectangle( MainCanvas.WIDTH - width - iArrowX, iArrowY, width, height );
		
		// colliderHeight equals half the grid height and colliderCenterY lands on the grid middle,
		// so each arrow's touch area covers the middle half of the grid's height, from the screen
		// edge to a quarter arrow width beyond the arrow.
		int colliderHeight = ( ( sprButtons.getHeight() + spaceYLevelTiles ) * 4 - spaceYLevelTiles ) >> 1;
		int colliderCenterY = levelTilesY + colliderHeight;
		int colliderY = colliderCenterY - ( colliderHeight >> 1 );
		int colliderWidth = iArrowX + width + ( width >> 2 );
		rectArrowsCollider[ 0 ] = new Rectangle( 0, colliderY, colliderWidth, colliderHeight );
		rectArrowsCollider[ 1 ] = new Rectangle( MainCanvas.WIDTH - colliderWidth, colliderY, colliderWidth, colliderHeight );
		
	}
	
	/**
	 * Plays the click only when the page actually moves; the selected level is left unchanged.
	 */
	public void nextPage() {
		if ( iPage < iMaxPages - 1 ) {
			playSoundClick();
			iPage++;
		}
	}
	
	public void previousPage() {
		if ( iPage > 0 ) {
			playSoundClick();
			iPage--;
		}
	}
	
	/**
	 * The first switch picks the sound and the second the action; level select has no case in the
	 * first because it plays its own yes or locked sound.
	 */
	public void confirm() {
		//play sound
		switch ( screen ) {
			case SCREEN_MAIN_MENU:
			case SCREEN_SETTINGS:
			case SCREEN_PAUSE:
				playSoundClick();
				break;
			case SCREEN_GAME_MODE:
				// Tutorial plays the yes sound because it starts a game directly, skipping level
				// select.
				if ( selectedItem == 3 ) {
					playSoundYes();
				} else {
					playSoundClick();
				}
				break;
			case SCREEN_QUIT:
			case SCREEN_RESET:
			case SCREEN_QUIT_TO_MENU:
			case SCREEN_RESTART:
				playSoundYes();
				break;
		}
		
		switch ( screen ) {
			case SCREEN_MAIN_MENU:
				switch (selectedItem) {
					// Play opens game-mode selection with easy highlighted; settings, instructions
					// and about mark isFromMainMenu so back and the settings layout know where
					// they came from.
					case 0: {
						//play
						nextScreen( SCREEN_GAME_MODE, ID_MODE_EASY );
						break;
					} case 1: {
						isFromMainMenu = true;
						nextScreen( SCREEN_SETTINGS, ID_SOUND );
						break;
					} case 2: {
						isFromMainMenu = true;
						nextScreen( SCREEN_INSTRUCTIONS, selectedItem );
						break;
					} case 3: {
						isFromMainMenu = true;
						nextScreen( SCREEN_ABOUT, selectedItem );
						break;
					}
				}
				break;
			case SCREEN_GAME_MODE:
				switch ( selectedItem ) {
					case 0: {
						System.out.println( "EASY" );
						this.gameMode = 0;
						nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
						
						break;
					} case 1: {
						System.out.println( "MEDIUM" );
						this.gameMode = 1;
						nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
						
						break;
					} case 2: {
						System.out.println( "HARD" );
						this.gameMode = 2;
						nextScreen( SCREEN_SELECT_LEVEL, selectedItem );
						
						break;
					} case 3: {
						// The tutorial's save is deleted before it starts, so it always begins
						// fresh.
						System.out.println( "TUTORIAL" );
						this.gameMode = 3;
						
						this.deleteSavedGame( this.gameMode ); //clear saves if exists
						
						nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
						
						break;
					}
				}
				break;
			case SCREEN_SETTINGS:
				switch (selectedItem) {
					case 0: {
						// The toggle itself happens only when the same-screen transition commits,
						// through changeSound or changeAutofocus in updateNextScreen.
						this.bChangeSound = true;
						nextScreen( screen, selectedItem );
						
						break;
					} case 1: {
						this.bChangeAutofocus = true;
						nextScreen( screen, selectedItem );
						
						break;
					} case 2: {
						nextScreen( SCREEN_RESET, selectedItem );
						
						break;
					}
				}
				break;
			case SCREEN_SELECT_LEVEL:
				// Checks the selected level, which may not be on the page shown; unlocked levels
				// delete the mode's saved game and start a new arrangement.
				if ( !this.levelsLocked[ level ] ) {
					//level is unlocked
					playSoundYes();
					
					//clear saves if exists
					this.deleteSavedGame( this.gameMode );
					
					this.bNewStonesArrangement = true;
					
					switch (gameMode) {
					case 0:
						nextScreen( SCREEN_GAME_EASY, selectedItem );
						break;
					case 1:
						nextScreen( SCREEN_GAME_MEDIUM, selectedItem );
						break;
					case 2:
						nextScreen( SCREEN_GAME_HARD, selectedItem );
						break;
					case 3:
						nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
						break;
					}
					
				} else {
					//level is locked
					playSoundLockedLevel();
				}
				break;
			case ScreenMenu.SCREEN_PAUSE:
				switch (selectedItem) {
					case 0: {
						// Continue reuses back, which resumes the game without a new arrangement.
						this.back();
	
						break;
					} case 1: {
						nextScreen( SCREEN_RESTART, selectedItem );
						break;
						
					} case 2: {
						// Opening settings from pause hides the reset row and makes back return to
						// pause.
						isFromMainMenu = false;
						nextScreen( ScreenMenu.SCREEN_SETTINGS, ID_SOUND );
						break;
						
					} case 3: {
						nextScreen( ScreenMenu.SCREEN_QUIT_TO_MENU, selectedItem );
						break;
					}
				}
				break;
			case ScreenMenu.SCREEN_QUIT:
				this.bQuit = true;
				this.nextScreen( screen, selectedItem );
				break;
			case ScreenMenu.SCREEN_RESET:
				// Reset deletes at once instead of waiting for a transition; reset then schedules
				// the return to settings.
				this.reset();
				break;
			case ScreenMenu.SCREEN_QUIT_TO_MENU:
				// Quitting to the menu drops the saved game of the current mode.
				this.deleteSavedGame( this.gameMode ); // clear saves
				nextScreen( SCREEN_MAIN_MENU, ID_PLAY );
				break;
			case ScreenMenu.SCREEN_RESTART:
				//Clear saved game
				this.deleteSavedGame( this.gameMode );
				
				this.bNewStonesArrangement = true; //Level restart
				
				switch (gameMode) {
					case 0: {
						nextScreen( SCREEN_GAME_EASY, selectedItem );
						break;
					} case 1: {
						nextScreen( SCREEN_GAME_MEDIUM, selectedItem );
						break;
					} case 2: {
						nextScreen( SCREEN_GAME_HARD, selectedItem );
						break;
					} case 3: {
						nextScreen( SCREEN_GAME_TUTORIAL, selectedItem );
						break;
					}
				}
			break;
		}
	}

	/**
	 * Flips the sound setting and rewrites only the sound label, because updateNextScreen calls
	 * this in place of calculatePositions.
	 */
	public void changeSound() {
		//set new boolean value
		if ( !Settings.bMusic ) {
			soundOn();
		} else {
			soundOff();
		}

		//update text
		int id = ID_SOUND;
		this.str[ id ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_SOUND );
		if ( Settings.bMusic ) {
			this.str[ id ] = this.str[ id ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_ON );//ON
		} else {
			this.str[ id ] = this.str[ id ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_OFF );//OFF
		}

	}

	/**
	 * Flips autofocus and rewrites only label 1, for the same reason as changeSound.
	 */
	public void changeAutofocus() {
		//set new boolean value
		if ( !Settings.bAutofocus ) {
			autofocusOn();
		} else {
			autofocusOff();
		}
		
		//update text
		this.str[ 1 ] = Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_AUTOFOCUS );//AUTOFOCUS
		if ( Settings.bAutofocus ) {
			this.str[ 1 ] = this.str[ 1 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_ON );//ON
		} else {
			this.str[ 1 ] = this.str[ 1 ] + " " + Resources.resTexts[ Resources.TEXT_MAIN ].getHashedString( Resources.TEXT_MAIN_OFF );//OFF
		}

	}

	/**
	 * Sound stops when the app is interrupted.
	 */
	public void beforeInteruption() {
		MainCanvas.soundManager.Stop();
	}

	/**
	 * Clears any pressed row and restarts the menu music after the interruption ends.
	 */
	public void afterInteruption() {
		isPressed = false;
		playMusicMenu();
	}

	// sound on
	public void soundOn() {
		// Acts only when music is off: the flag is saved, sound is enabled and menu music
		// restarted before the click plays.
		if ( !Settings.bMusic ) {
			Settings.bMusic = true;
			Settings.save();
			MainCanvas.soundManager.SetSoundOn( true );
			playMusicMenu();

			//play sound
			playSoundClick();
		}
	}

	// sound off
	public void soundOff() {
		// Stops playback before disabling sound, and saves the new flag.
		if ( Settings.bMusic ) {
			Settings.bMusic = false;
			Settings.save();
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.SetSoundOn( false );
		}

	}

	// autofocus on
	public void autofocusOn() {
		// Saves only when the value actually changes; autofocusOff below does the same.
		if ( !Settings.bAutofocus ) {
			Settings.bAutofocus = true;
			Settings.save();
		}
	}

	// autofocus off
	public void autofocusOff() {
		if ( Settings.bAutofocus ) {
			Settings.bAutofocus = false;
			Settings.save();
		}
	}

	/**
	 * Deletes all scores and saves, then returns to settings with the reset row highlighted.
	 */
	public void reset() {
		//play sound
		playSoundYes();
		
		//DELETE ALL SAVES
		this.deleteAllScoresAndSaves();
		
		nextScreen( SCREEN_SETTINGS, ID_RESET );
	}

	/**
	 * Plays the yes sound, then quits the app through X.quitApp.
	 */
	public void quit() {
		//play sound
		playSoundYes();
		
		X.quitApp();
	}

	/**
	 * Every level starts locked, with score 0 and no medal, and stays so if the store fails to
	 * load. Stores 5, 6 and 7 hold easy, medium and hard scores; each is created if missing,
	 * loaded, copied and freed again. Tutorial mode unlocks all 64 levels.
	 */
	public void loadLevels() {
		loadingCounter++;
		int i;
		int levelsCount = 64;
		
		for ( i = 0; i < levelsCount; i++ ) {
			levelsLocked[ i ] = true;
			scores[ i ] = 0;
			medals[ i ] = -1;
		}
		
		switch (gameMode) {
		case 0: {
			RMSObjects.createRMSConnect( 5 );
			if ( !RMSObjects.rmsConnects[ 5 ].isExist() ) {
				RMSObjects.rmsConnects[ 5 ].create();
			}
			if ( RMSObjects.rmsConnects[ 5 ].load() ) {
				for ( i = 0; i < levelsCount; i++ ) {
					this.levelsLocked[ i ] = RMSObjects.scoresEasy.getLocked( i );
					this.scores[ i ] = RMSObjects.scoresEasy.getScore( i );
					this.medals[ i ] = RMSObjects.scoresEasy.getMedal( i );
				}
			}
			RMSObjects.freeRMSConnect( 5 );
			break;
		} case 1: {
			RMSObjects.createRMSConnect( 6 );
			if ( !RMSObjects.rmsConnects[ 6 ].isExist() ) {
				RMSObjects.rmsConnects[ 6 ].create();
			}
			if ( RMSObjects.rmsConnects[ 6 ].load() ) {
				for ( i = 0; i < levelsCount; i++ ) {
					this.levelsLocked[ i ] = RMSObjects.scoresMedium.getLocked( i );
					this.scores[ i ] = RMSObjects.scoresMedium.getScore( i );
					this.medals[ i ] = RMSObjects.scoresMedium.getMedal( i );
				}
			}
			RMSObjects.freeRMSConnect( 6 );
			break;
		} case 2: {
			RMSObjects.createRMSConnect( 7 );
			if ( !RMSObjects.rmsConnects[ 7 ].isExist() ) {
				RMSObjects.rmsConnects[ 7 ].create();
			}
			if ( RMSObjects.rmsConnects[ 7 ].load() ) {
				for ( i = 0; i < 64; i++ ) {
					this.levelsLocked[ i ] = RMSObjects.scoresHard.getLocked( i );
					this.scores[ i ] = RMSObjects.scoresHard.getScore( i );
					this.medals[ i ] = RMSObjects.scoresHard.getMedal( i );
				}
			}
			RMSObjects.freeRMSConnect( 7 );
			break;
		} case 3: {
			for ( i = 0; i < levelsCount; i++ ) {
				this.levelsLocked[ i ] = false; //in TUTORIAL game mode levels are not needed.
			}
			break;
		}
		}
		
		this.levelsLocked[ 0 ] = false; //first level is always unlocked
		
		if ( gameMode != 3 ) {//TUTORIAL is special
			//calculate last unlocked level
			for ( i = 63; i >= 0; i-- ) {
				// For the scored modes the selection jumps to the highest unlocked level; with
				// levels 0 to 20 unlocked it becomes 20, which updatePage shows on page 1.
				if ( !this.levelsLocked[ i ] ) {
					level = i;
					break;
				}
			}
		}
		
		loadingCounter--;
	}

	/**
	 * Stores 1 to 4 hold the saved games of modes 0 to 3; a missing store is created, and the
	 * result is false when the mode is unknown or the store fails to load.
	 */
	public boolean isSavedLevel( int gameMode ) {
		loadingCounter++;
		boolean isSaved = false;

		switch (gameMode) {
		case 0:
			RMSObjects.createRMSConnect( 1 );
			if ( !RMSObjects.rmsConnects[ 1 ].isExist() ) {
				RMSObjects.rmsConnects[ 1 ].create();
			}
			if ( RMSObjects.rmsConnects[ 1 ].load() ) {
				isSaved = RMSObjects.savedEasy.isSavedGame();
			}
			RMSObjects.freeRMSConnect( 1 );
			break;
		case 1:
			RMSObjects.createRMSConnect( 2 );
			if ( !RMSObjects.rmsConnects[ 2 ].isExist() ) {
				RMSObjects.rmsConnects[ 2 ].create();
			}
			if ( RMSObjects.rmsConnects[ 2 ].load() ) {
				isSaved = RMSObjects.savedMedium.isSavedGame();
			}
			RMSObjects.freeRMSConnect( 2 );
			break;
		case 2:
			RMSObjects.createRMSConnect( 3 );
			if ( !RMSObjects.rmsConnects[ 3 ].isExist() ) {
				RMSObjects.rmsConnects[ 3 ].create();
			}
			if ( RMSObjects.rmsConnects[ 3 ].load() ) {
				isSaved = RMSObjects.savedHard.isSavedGame();
			}
			RMSObjects.freeRMSConnect( 3 );
			break;
		case 3:
			RMSObjects.createRMSConnect( 4 );
			if ( !RMSObjects.rmsConnects[ 4 ].isExist() ) {
				RMSObjects.rmsConnects[ 4 ].create();
			}
			if ( RMSObjects.rmsConnects[ 4 ].load() ) {
				isSaved = RMSObjects.savedTutorial.isSavedTutorial();
			}
			RMSObjects.freeRMSConnect( 4 );
			break;
		}
		
		loadingCounter--;
		return isSaved;
	}

	/**
	 * For modes 0 to 2 the store is deleted only if it loads; the tutorial store is deleted
	 * without loading first.
	 */
	public void deleteSavedGame( int gameMode ) {
		loadingCounter++;
		switch (gameMode) {
		case 0:
			RMSObjects.createRMSConnect( 1 );
			if ( RMSObjects.rmsConnects[ 1 ].load() ) {
				RMSObjects.rmsConnects[ 1 ].delete();
			}
			RMSObjects.freeRMSConnect( 1 );
			break;
		case 1:
			RMSObjects.createRMSConnect( 2 );
			if ( RMSObjects.rmsConnects[ 2 ].load() ) {
				RMSObjects.rmsConnects[ 2 ].delete();
			}
			RMSObjects.freeRMSConnect( 2 );
			break;
		case 2:
			RMSObjects.createRMSConnect( 3 );
			if ( RMSObjects.rmsConnects[ 3 ].load() ) {
				RMSObjects.rmsConnects[ 3 ].delete();
			}
			RMSObjects.freeRMSConnect( 3 );
			break;
		case 3:
			RMSObjects.createRMSConnect( 4 );
			RMSObjects.rmsConnects[ 4 ].delete();
			RMSObjects.freeRMSConnect( 4 );
			break;
		}
		
		loadingCounter--;
	}
	
	/**
	 * Deletes the four saved-game stores, 1 to 4, without checking whether they load.
	 */
	public void deleteSaves() {
		loadingCounter++;
		RMSObjects.createRMSConnect( 1 );
		RMSObjects.rmsConnects[ 1 ].delete();
		RMSObjects.freeRMSConnect( 1 );
		RMSObjects.createRMSConnect( 2 );
		RMSObjects.rmsConnects[ 2 ].delete();
		RMSObjects.freeRMSConnect( 2 );
		RMSObjects.createRMSConnect( 3 );
		RMSObjects.rmsConnects[ 3 ].delete();
		RMSObjects.freeRMSConnect( 3 );
		RMSObjects.createRMSConnect( 4 );
		RMSObjects.rmsConnects[ 4 ].delete();
		RMSObjects.freeRMSConnect( 4 );
		loadingCounter--;
	}

	/**
	 * Deletes the three score stores, 5 to 7.
	 */
	public void deleteScores() {
		loadingCounter++;
		RMSObjects.createRMSConnect( 5 );
		RMSObjects.rmsConnects[ 5 ].delete();
		RMSObjects.freeRMSConnect( 5 );
		RMSObjects.createRMSConnect( 6 );
		RMSObjects.rmsConnects[ 6 ].delete();
		RMSObjects.freeRMSConnect( 6 );
		RMSObjects.createRMSConnect( 7 );
		RMSObjects.rmsConnects[ 7 ].delete();
		RMSObjects.freeRMSConnect( 7 );
		loadingCounter--;
	}

	/**
	 * Creates each score store with initial scores and saves it only when it does not exist yet;
	 * existing scores are left as they are.
	 */
	public void initScores() {
		loadingCounter++;
		RMSObjects.createRMSConnect( 5 );
		if ( !RMSObjects.rmsConnects[ 5 ].isExist() ) {
			RMSObjects.rmsConnects[ 5 ].create();
			RMSObjects.scoresEasy.initScores();
			RMSObjects.rmsConnects[ 5 ].save();
		}
		RMSObjects.freeRMSConnect( 5 );
		RMSObjects.createRMSConnect( 6 );
		if ( !RMSObjects.rmsConnects[ 6 ].isExist() ) {
			RMSObjects.rmsConnects[ 6 ].create();
			RMSObjects.scoresMedium.initScores();
			RMSObjects.rmsConnects[ 6 ].save();
		}
		RMSObjects.freeRMSConnect( 6 );
		RMSObjects.createRMSConnect( 7 );
		if ( !RMSObjects.rmsConnects[ 7 ].isExist() ) {
			RMSObjects.rmsConnects[ 7 ].create();
			RMSObjects.scoresHard.initScores();
			RMSObjects.rmsConnects[ 7 ].save();
		}
		RMSObjects.freeRMSConnect( 7 );
		loadingCounter--;
	}

	public void deleteAllScoresAndSaves() {
		// Scores are deleted and immediately recreated with initial values, so loadLevels still
		// finds all three stores; saved games for all four modes are then removed.
		deleteScores();
		initScores();
		deleteSavedGame(0);
		deleteSavedGame(1);
		deleteSavedGame(2);
		deleteSavedGame(3);
		System.out.println("ALL SCORES AND SAVES DELETED!!!");
	}
	
	/**
	 * Applies the pending textShift to the text offset each update. While a drag is active the
	 * shift is consumed at once, so the text follows the finger; after release it decays toward
	 * zero by HEIGHT / 64 per update. With height 800 the step is 12: a shift of 30 applies 30,
	 * then 18, then 6, and stops.
	 */
	private void updateInstructions() {
		if ( this.textShift < 0 ) {
			// Upward scrolling is not clamped here; the final check below keeps the offset from
			// going under 0.
			preparedTextInfo.setTextOffsetY( preparedTextInfo.getTextOffsetY() + this.textShift );
			
			if ( this.pointerY > -1 ) {
				this.textShift = 0;
			} else {
				this.textShift += ( MainCanvas.HEIGHT >> 6 );
				if ( this.textShift > 0 ) {
					this.textShift = 0;
				}
			}
		}
		
		if ( this.textShift > 0 ) {
			int textOffsetY = preparedTextInfo.getTextOffsetY() + this.textShift;
			
			// Downward scrolling stops once the text's bottom reaches the bottom of the visible
			// area; text shorter than the area gives a limit of 0.
			int maxOffsetY = preparedTextInfo.getTextHeight() - rectInfo.height;
			if ( maxOffsetY < 0 ) {
				maxOffsetY = 0;
			}
			if ( textOffsetY > maxOffsetY ) {
				textOffsetY = maxOffsetY;
			}
			preparedTextInfo.setTextOffsetY( textOffsetY );
			
			if ( this.pointerY > -1 ) {
				this.textShift = 0;
			} else {
				this.textShift -= ( MainCanvas.HEIGHT >> 6 );
				if ( this.textShift < 0 ) {
					this.textShift = 0;
				}
			}
		}
		
		if ( preparedTextInfo.getTextOffsetY() < 0 ) {
			preparedTextInfo.setTextOffsetY( 0 );
		}
	}
	
	/**
	 * Draws the scroller track right of the text area, its outline lineWidth pixels thick, and a
	 * slider a quarter of the track's height. The slider appears only when the text is taller than
	 * the visible area, its position proportional to the offset: with track 200 and lineWidth 2
	 * the slider is 50, the free run 146, and half the maximum offset places it 73 pixels down.
	 */
	private void paintScroller( Graphics g ) {
		int iSliderHeight;
		int iY;
		int iX;
		int iScrollerHeight;
		
		int lineWidth = iScrollerWidth >> 2;
		if ( lineWidth < 1 ) {
			lineWidth = 1;
		}
		// The track is the text area's height minus two line widths, centred on the text area.
		iScrollerHeight = rectInfo.height - ( lineWidth << 1 );
		iSliderHeight = iScrollerHeight >> 2;
		iX = rectInfo.getRight() + iScrollerShiftX + iScrollerWidth;
		iY = rectInfo.getCenterY() - ( iScrollerHeight >> 1 );
		
		g.setColor( 0x693A24 );
		for ( int i = 0; i < lineWidth; i++ ) {
			g.drawRect( iX + i, iY + i, iScrollerWidth - ( i << 1 ) - 1, iScrollerHeight - ( i << 1 ) - 1 );
		}
		
		int maxOffset = preparedTextInfo.getTextHeight() - rectInfo.height;
		if ( maxOffset > 0 ) {
			int textOffset = preparedTextInfo.getTextOffsetY();
			if ( textOffset < 0 ) {
				textOffset = 0;
			}
			
			int scrollOffset = ( iScrollerHeight - iSliderHeight - ( lineWidth << 1 ) ) * textOffset / maxOffset;
			g.fillRect( iX, iY + lineWidth + scrollOffset, iScrollerWidth, iSliderHeight );
		}
	}
	
	/**
	 * Does nothing while the canvas is interrupted; otherwise the current sound stops before the
	 * menu music starts.
	 */
	public void playMusicMenu() {
		if ( !this.mainCanvas.isInterrupted() ) {
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play( Sounds.MUSIC_MENU, -1 );
		}
	}

	/**
	 * Each of these one-line helpers plays a single menu sound effect from Sounds.GAME_SOUND_FILES
	 * by its index.
	 */
	public void playSoundClick() {
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[ Sounds.SOUND_MENU_CLICK ] );
	}

	public void playSoundYes() {
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[ Sounds.SOUND_MENU_YES ] );
	}
	
	public void playSoundNo() {
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[ Sounds.SOUND_MENU_NO ] );
	}
	
	public void playSoundLockedLevel() {
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[ Sounds.SOUND_MENU_LOCKED_LEVEL ] );
	}
	
	public void playSoundStatusBarIn() {
		SoundManager.playSfx( Sounds.GAME_SOUND_FILES[ Sounds.SOUND_MENU_STATUS_BAR_IN ] );
	}

};
