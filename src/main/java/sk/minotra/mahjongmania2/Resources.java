/*
 * Loads the game's images, sprite sheets, bitmap fonts and text bundle, and caches them in public
 * static arrays indexed by the int constants declared here. initGraphicsDirs picks a resolution
 * folder from the display height, and initLangDirs picks a language folder. Each load method
 * builds its resource path from the matching folder at call time, so these setup calls must come
 * first. Image, sprite and font loads fill only empty slots, and a failed load leaves the slot
 * null so a later call tries again. Freeing images or sprites one at a time keeps them cached;
 * fonts and texts are cleared, and freeAllResources empties the image, sprite and font arrays.
 */
package sk.minotra.mahjongmania2;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.mahjongmania2.graphics.GFont;
import sk.minotra.mahjongmania2.text.ResourceBundle;

public class Resources {
    
    /**
     * The TOTAL_* sizes are declared further down but are compile-time constants, so these arrays
     * get their full length during class initialization. A slot stays null until its load method
     * succeeds.
     */
    public static Image[] resImgs = new Image[Resources.TOTAL_IMGS];
    public static Sprite[] resSprs = new Sprite[Resources.TOTAL_SPRS];
    public static GFont[] resGFonts = new GFont[Resources.TOTAL_GFONTS];

    /**
     * initLangDirs resets this flag to false, and nothing else in this class sets it.
     */
    public static boolean sysFont = false;

    
    /**
     * Font ids are slots in resGFonts; TOTAL_GFONTS must stay one past the highest id or loadGFont
     * will index past the array.
     */
    public static final int GFONT_MAIN_WHITE = 0;
    public static final int GFONT_MAIN_WHITE_SMALL = 1;
    public static final int GFONT_MAIN_DARK = 2;
    public static final int TOTAL_GFONTS = 3;

    /**
     * Sprite ids start at 2, and loadSprite has no case for 0 or 1, so those two slots of resSprs
     * are never filled. TOTAL_SPRS must stay one past the highest id.
     */
    public static final int SPR_ICONS = 2;
    public static final int SPR_ARROWS = 3;     
    public static final int SPR_MENU_BUTTON = 4;
    public static final int SPR_MEDALS = 5;
    public static final int SPR_CUPS = 6;
    public static final int SPR_STONES_SELECTOR = 7;
    public static final int SPR_STONES = 8;
    public static final int SPR_TILES = 9;
    public static final int SPR_BUTTONS = 10;
    public static final int SPR_TIME_BAR = 11;
    public static final int SPR_FIREWORK = 12;
    public static final int SPR_STONES_SELECTOR_ZOOM = 13;
    public static final int SPR_STONES_ZOOM = 14;
    public static final int SPR_TILES_ZOOM = 15;
    public static final int TOTAL_SPRS = 16;

    /**
     * Image ids 0 to 8 each have a path in loadImage; a new id needs both a case there and a
     * larger TOTAL_IMGS.
     */
    public static final int IMG_RES_ROTATION = 0;
    public static final int IMG_LOGO_INLOGIC = 1;
    public static final int IMG_LOGO = 2;
    public static final int IMG_BG = 3;
    public static final int IMG_DIALOG = 4;
    public static final int IMG_TOP = 5;
    public static final int IMG_TEXT_BRAKE = 6;
    public static final int IMG_SCORE_STAR = 7;
    public static final int IMG_BTN_SHADOW = 8;
    public static final int TOTAL_IMGS = 9;

    /**
     * Stays "/" until initGraphicsDirs runs, and is read only when a load builds its path.
     * Resources that are already cached keep the folder they were loaded from.
     */
    private static String graphicsBaseDir = "/";
    /**
     * Set by initLangDirs and read by loadText when it builds the bundle path.
     */
    private static String langDir = "/";
    public static String langCode = "";
    
    
    /**
     * Chooses the asset folder from displayH alone, taking the first threshold the height does not
     * exceed. For example, a height of 800 passes the 640 check and stops at 854, which gives
     * "/480x800/". A height of 600 gives "/360x640/".
     */
    public static void initGraphicsDirs(int displayW, int displayH){
        if (displayH <= 400){ // 240x320
            graphicsBaseDir = "/240x320/";
        }
        else        
        if (displayH <= 480){ // 320x480
            graphicsBaseDir = "/320x480/";
        }
        else            
        if (displayH <= 640){ // 360x640
            graphicsBaseDir = "/360x640/";
        }
        else            
        if (displayH <= 854){ // 480x800
            graphicsBaseDir = "/480x800/";
        }
        else                  
        if (displayH <= 960){ // 540x960
            graphicsBaseDir = "/540x960/";
        }
        else                  
        if (displayH <= 1024){ // 600x1024
            graphicsBaseDir = "/600x1024/";
        }
        else                  
        if (displayH <= 1280){ // 720x1280
            graphicsBaseDir = "/720x1280/";
        }
        
        else                  
        if (displayH <= 1440){ // 768x1366
            graphicsBaseDir = "/768x1366/";
        }
                        
        else{ // 1080x1920
            // Any height above 1440 falls through to the largest asset set.
            graphicsBaseDir = "/1080x1920/";
        }                
    }
    
    /**
     * Returns null instead of throwing, so callers only need a null check. The path is printed
     * before the load, and "null" is printed after a failure.
     */
    public static Image createImage(String imgName){
        Image img = null;
        try{
            System.out.println(imgName);
            // Image.createImage(String) reads a resource from the application jar. A missing or
            // unreadable file throws, and the catch below leaves img as null.
            img = Image.createImage(imgName);
        }
        catch (Throwable th){
        }
        
        if (img == null){
            System.out.println("null");
        }
        return img;
    }

    /**
     * Cuts the image into a grid of equal frames. For a 450x250 image with 9 by 5 slices, each
     * frame is 50x50 and the sprite has 45 frames. A null image or a zero slice count throws
     * inside the try, and the method returns null.
     */
    public static Sprite createSprite(Image img, int slicesWidth, int slicesHeight){
        Sprite spr = null;
        try{
            // Integer division truncates. A 100-pixel-wide image in 3 slices gives 33-pixel
            // frames, which do not divide 100 evenly, so the Sprite constructor throws
            // IllegalArgumentException; the catch turns that into a null result.
            int sprWidth = img.getWidth() / slicesWidth;
            int sprHeight = img.getHeight() / slicesHeight;
            spr = new Sprite(img, sprWidth, sprHeight);
        }
        catch (Exception e){
            System.out.println("Error loading sprites");
        }
        
        return spr;
    }
    
    /**
     * Maps an image id to a file in the current graphics folder and loads it only if that slot is
     * still empty.
     */
    public static void loadImage(int idx){
        String imgPath = null;
        
        switch(idx){    
            case IMG_BG:
                imgPath = graphicsBaseDir + "game_bg.png"; 
                break;	
            case IMG_DIALOG:
                imgPath = graphicsBaseDir + "dialog_bg.png"; 
                break;
            case IMG_TOP:
                imgPath = graphicsBaseDir + "top_bg.png"; 
                break;
            case IMG_RES_ROTATION:
                imgPath = graphicsBaseDir + "rot.png"; 
                break;                      
            case IMG_LOGO_INLOGIC:
                imgPath = graphicsBaseDir + "inlogic.png"; 
                break;
            case IMG_LOGO:
                imgPath = graphicsBaseDir + "logo.png"; 
                break;
            case IMG_TEXT_BRAKE:
                imgPath = graphicsBaseDir + "text_brake.png"; 
                break;
            case IMG_SCORE_STAR:
                imgPath = graphicsBaseDir + "score_star.png"; 
                break;
            case IMG_BTN_SHADOW:
                imgPath = graphicsBaseDir + "btn_shadow.png"; 
                break;
        }
        // An id with no case leaves imgPath null, so nothing happens and the array is never
        // indexed, even for an out-of-range id.
        if (imgPath != null){
        	// Because this is cached, changing graphicsBaseDir does not reload an image until
        	// freeAllResources clears its slot.
        	if (resImgs[ idx ] == null){
                resImgs[ idx ] = createImage( imgPath );
        	}
        }
       
    }
    
    /**
     * Does nothing, so a loaded image stays in resImgs until freeAllResources runs.
     */
    public static void freeImage(int idx){

        // keep image for future loading
    }
    
    /**
     * Loads in array order. Duplicate ids are harmless because of the null check in loadImage.
     */
    public static void loadImages(int[] idx){
        for (int i = 0; i < idx.length; i++){
            loadImage( idx[i] );
        }
    }
    
    public static void freeImages(int[] idx){
        // keep images for future loadings
    }
    
    /**
     * Each case sets the file and its frame grid as columns by rows. The default is 1 by 1, which
     * no listed case keeps. Ids 0 and 1, and any id with no case, fall through with a null path
     * and load nothing.
     */
    public static void loadSprite(int idx){	
        String imgPath = null;
        int imgXSlices = 1;
        int imgYSlices = 1;
        
        switch(idx){
            case SPR_MEDALS: 
                imgPath = graphicsBaseDir + "medal.png";
                imgXSlices = 4; imgYSlices = 1;
                break;
            case SPR_STONES_SELECTOR:
                imgPath = graphicsBaseDir + "selector.png";
                imgXSlices = 4; imgYSlices = 1;
                break;
            case SPR_STONES_SELECTOR_ZOOM:
                imgPath = graphicsBaseDir + "selector_big.png";
                imgXSlices = 4; imgYSlices = 1;
                break;
            case SPR_STONES:
                imgPath = graphicsBaseDir + "stones_tiles.png";
                imgXSlices = 3; imgYSlices = 1;
                break;
            case SPR_STONES_ZOOM:
                imgPath = graphicsBaseDir + "stones_tiles_big.png";
                imgXSlices = 3; imgYSlices = 1;
                break;
            case SPR_ICONS:
                imgPath = graphicsBaseDir + "icons.png";
                imgXSlices = 11; imgYSlices = 2;
                break;
            case SPR_ARROWS:
                imgPath = graphicsBaseDir + "arows.png";
                imgXSlices = 2; imgYSlices = 1;
                break; 
            case SPR_MENU_BUTTON:
                imgPath = graphicsBaseDir + "buton_bg.png";
                imgXSlices = 1; imgYSlices = 2;
                break;
            case SPR_CUPS: 
                imgPath = graphicsBaseDir + "cups.png";
                imgXSlices = 4; imgYSlices = 1;
                break;
            case SPR_TILES:
                imgPath = graphicsBaseDir + "tiles.png";
                imgXSlices = 9; imgYSlices = 5;
                break;
            case SPR_TILES_ZOOM:
                imgPath = graphicsBaseDir + "tiles_big.png";
                imgXSlices = 9; imgYSlices = 5;
                break; 
            case SPR_BUTTONS:
                imgPath = graphicsBaseDir + "buton.png";
                imgXSlices = 4; imgYSlices = 1;
                break;
            case SPR_TIME_BAR:
                imgPath = graphicsBaseDir + "time_bar.png";
                imgXSlices = 3; imgYSlices = 1;
                break;
            case SPR_FIREWORK:
                imgPath = graphicsBaseDir + "firework.png";
                imgXSlices = 12; imgYSlices = 1;
                break;
            	
        }
        
        // The null-path guard comes before the array access, so an unknown id never indexes
        // resSprs.
        if (imgPath != null){
        	if (resSprs[idx] == null){
                // If the image fails to load, createImage returns null, createSprite catches the
                // resulting exception and returns null, and the slot stays empty for a retry.
                resSprs[ idx ] = createSprite( createImage( imgPath ), imgXSlices, imgYSlices );
        	}
        }
    }
    
    /**
     * Does nothing, so sprites stay in resSprs until freeAllResources clears the array.
     */
    public static void freeSprite(int idx){
        // keep sprites for future loadings
    }
    
    public static void loadSprites(int[] idx){
        for (int i = 0; i < idx.length; i++){
            loadSprite( idx[i] );
        }
    }
    
    public static void freeSprites(int[] idx){
        // keep sprites for future loadings
    }
    
    /**
     * Builds the bitmap font from an image whose height selects the matching width table and the
     * value cs. The same character set is used for every size.
     */
    private static GFont createGFontMain(Image img){
        
        // Holds 104 characters, and the width tables match them position by position. For the
        // 13-pixel font the table has 105 entries, one per character plus the trailing one.
        // Reordering or adding characters means changing every table to match.
        char[] chars = {
            'A','B','C','D', 'E','F',
            'G','H','I','J', 'K','L',
            'M','N','O','P', 'Q','R',
            'S','T','U','V', 'W','X',
            'Y','Z','Á','À', 'Ä','Å',
            'Â','Ã','Ç', 'Č','Ď','Ě',
            'É','È','Ë', 'Ê','Í','Ì',
            'Ï','Î','Ľ', 'Ň','Ñ','Ó',
            'Ò','Ö','Ô', 'Õ','Ú','Ù',
            'Ü','Û','Ů', 'Ý','Ŕ','Ř',
            'Ś','Š','Ť', 'Ž','ß','$',
            '#','&', '@','\\','/','€',
            '(',')','%',  '°','+','=',
            '÷','~','^',  '.',',',':',
            ';','\'', '\"','!','?','¡',
            '¿', '_','-', '0','1','2',
            '3','4','5', '6','7','8',
            '9','*'
            };
        
        // glyph widths per font height; the last entry is passed as an extra width
        short[] chw = null; 
        short cs = 0;
        
        // The font image height must be one of the listed cases. With any other height, chw stays
        // null and reading chw.length on the return line throws NullPointerException.
        switch(img.getHeight()){
            case 13:{
                    // cs rises with the font height, from 1 at 13 pixels to 4 at 76, and is passed
                    // to GFont as its fourth argument.
                    cs = 1; 
                    chw = new short[]{
                        5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 4, 7, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 3, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 7, 4, 4, 6, 3, 3, 7, 3, 5, 5, 5, 4, 5, 1, 2, 1, 2, 2, 4, 1, 5,
                        1, 5, 6, 4, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4
                        };
                } break;
            case 17:{
                    cs = 1; 
                    chw = new short[]{
                        9, 8, 7, 8, 8, 7, 8, 8, 4, 4, 7, 8, 9, 8, 8, 8, 8, 8, 8, 7, 9, 8, 10, 8, 8,
                        7, 10, 8, 10, 9, 9, 9, 9, 8, 8, 7, 8, 7, 8, 8, 4, 3, 4, 3, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
                        8, 8, 8, 8, 8, 7, 7, 7, 7, 7, 8, 7, 9, 5, 4, 7, 3, 3, 8, 5, 5, 6, 5, 6, 4, 2, 3, 2, 2, 3, 3, 2,
                        7, 2, 7, 6, 3, 7, 4, 7, 6, 8, 6, 7, 7, 6, 7, 6, 6
                        };
                } break;
                
            case 21:{
                    cs = 1; 
                    chw = new short[]{
                        11, 9, 9, 10, 10, 8, 10, 10, 5, 5, 9, 9, 12, 10, 10, 9, 10, 10, 9, 9, 10,
                        11, 12, 11, 9, 9, 11, 11, 11, 12, 11, 11, 10, 10, 11, 9, 10, 9, 9, 10, 4, 4, 5, 4, 8, 10, 9, 10,
                        10, 10, 10, 10, 11, 10, 9, 10, 10, 9, 10, 10, 9, 9, 8, 9, 10, 8, 9, 9, 11, 6, 5, 8, 4, 3, 11, 6,
                        6, 8, 6, 6, 6, 3, 3, 3, 2, 3, 4, 3, 8, 4, 8, 7, 4, 8, 5, 8, 9, 8, 8, 9, 8, 8, 9, 7, 7
                        };
                } break;
            case 24:{
                    cs = 1;
                    chw = new short[]{
                        12, 10, 11, 11, 10, 10, 11, 11, 6, 5, 11, 10, 13, 11, 11, 10, 11, 12, 10,
                        9, 12, 12, 13, 12, 10, 11, 12, 12, 13, 13, 12, 13, 11, 12, 11, 10, 11, 10, 11, 11, 4, 5, 5, 4,
                        9, 11, 11, 11, 11, 11, 12, 11, 11, 11, 11, 11, 11, 10, 11, 11, 10, 10, 10, 10, 11, 8, 11, 10,
                        12, 7, 5, 9, 4, 5, 12, 7, 6, 9, 6, 8, 6, 3, 4, 3, 2, 4, 4, 3, 9, 4, 9, 8, 4, 10, 5, 9, 10, 10,
                        9, 9, 9, 10, 9, 8, 9
                    };
                }break;
            case 30:{
                    cs = 1;
                    chw = new short[]{
                        16, 13, 13, 14, 14, 12, 15, 14, 7, 8, 13, 13, 17, 14, 14, 13, 15, 15, 13,
                        12, 15, 15, 18, 15, 13, 14, 16, 16, 16, 16, 16, 17, 14, 15, 15, 13, 14, 14, 13, 14, 6, 5, 8, 5,
                        12, 14, 14, 14, 14, 15, 15, 14, 14, 14, 14, 15, 15, 12, 15, 14, 13, 13, 12, 13, 14, 11, 14, 13,
                        15, 9, 7, 12, 5, 6, 15, 9, 8, 11, 9, 9, 9, 4, 5, 3, 4, 4, 5, 5, 12, 5, 11, 10, 6, 12, 7, 12, 12,
                        13, 11, 13, 11, 13, 11, 11, 12
                        };
                    
                } break;
            case 32:{
                    cs = 1;
                    chw = new short[]{
                        17, 14, 13, 16, 14, 13, 15, 15, 8, 7, 15, 13, 18, 14, 16, 14, 16, 15, 13,
                        13, 16, 16, 19, 16, 14, 14, 17, 17, 17, 17, 17, 17, 16, 15, 15, 15, 14, 15, 14, 15, 6, 6, 7, 6,
                        12, 15, 15, 15, 15, 15, 16, 15, 15, 15, 15, 15, 15, 14, 15, 15, 14, 13, 13, 14, 14, 13, 13, 15,
                        16, 9, 7, 13, 5, 6, 17, 9, 8, 12, 10, 9, 9, 4, 5, 4, 4, 4, 6, 5, 12, 5, 12, 11, 6, 13, 7, 13,
                        13, 13, 13, 12, 13, 12, 13, 11, 13
                        };
                    
                } break;
            case 36:{
                    cs = 2;
                    chw = new short[]{
                        19, 15, 16, 17, 16, 14, 18, 17, 8, 9, 16, 15, 20, 16, 18, 15, 18, 17, 16,
                        14, 17, 19, 21, 18, 16, 16, 19, 19, 19, 19, 19, 20, 17, 18, 17, 16, 16, 16, 16, 17, 6, 7, 9, 6,
                        14, 16, 17, 17, 17, 17, 18, 17, 17, 16, 17, 17, 18, 15, 17, 17, 15, 15, 15, 15, 16, 14, 16, 16,
                        18, 10, 8, 15, 6, 7, 18, 10, 10, 14, 10, 11, 10, 4, 6, 4, 5, 5, 6, 6, 13, 6, 13, 13, 6, 15, 8,
                        14, 15, 15, 14, 14, 14, 14, 15, 12, 14
                    };
                }break;
            case 43:{
                    cs = 3;
                    chw = new short[]{
                        22, 19, 19, 20, 19, 17, 21, 20, 11, 10, 20, 17, 24, 20, 20, 19, 21, 20, 19,
                        17, 21, 22, 25, 22, 18, 20, 23, 22, 23, 23, 23, 23, 20, 22, 20, 19, 19, 20, 19, 20, 8, 8, 10, 7,
                        17, 20, 20, 20, 21, 20, 21, 20, 20, 20, 20, 21, 21, 18, 20, 20, 19, 18, 17, 19, 19, 17, 18, 19,
                        22, 12, 9, 18, 8, 7, 23, 12, 12, 15, 13, 13, 12, 5, 7, 5, 5, 6, 8, 6, 17, 7, 16, 14, 8, 18, 9,
                        17, 18, 17, 17, 17, 17, 17, 17, 15, 18};
                } break;
            case 47:{
                    cs = 3;
                    chw = new short[]{
                        24, 21, 20, 22, 21, 19, 23, 22, 11, 12, 21, 19, 26, 22, 23, 20, 23, 22, 20,
                        19, 23, 24, 27, 24, 21, 21, 24, 25, 25, 25, 25, 25, 23, 23, 22, 21, 22, 21, 21, 22, 8, 9, 11, 8,
                        19, 22, 21, 22, 22, 23, 22, 23, 22, 22, 22, 22, 23, 19, 23, 22, 20, 20, 18, 21, 21, 18, 21, 20,
                        24, 13, 11, 19, 8, 8, 25, 13, 13, 17, 14, 14, 13, 6, 7, 6, 6, 6, 9, 7, 18, 7, 18, 16, 9, 19, 10,
                        19, 19, 19, 18, 19, 18, 19, 19, 16, 20
                        };
                } break;
            case 76:{
                    cs = 4;
                    chw = new short[]{
                        39, 34, 33, 35, 34, 30, 38, 35, 18, 19, 35, 30, 43, 35, 36, 33, 37, 36, 32,
                        32, 35, 40, 44, 39, 33, 34, 40, 39, 41, 41, 40, 41, 37, 37, 36, 34, 34, 34, 35, 35, 14, 13, 19,
                        12, 31, 35, 34, 36, 36, 37, 36, 36, 36, 35, 36, 36, 36, 32, 36, 36, 32, 32, 31, 34, 33, 30, 33,
                        33, 38, 22, 17, 31, 13, 13, 40, 21, 21, 28, 22, 23, 22, 8, 13, 9, 9, 11, 14, 11, 29, 11, 29, 26,
                        15, 30, 17, 30, 30, 32, 30, 30, 30, 29, 30, 27, 30};
                } break;
        }
        
       
        // Passes the whole width table plus a copy of its last entry as a separate fifth argument.
        return new GFont(img, chars, chw, cs, chw[chw.length - 1]);
    }
    
    /**
     * Loads one of the three font images from the graphics folder and wraps it with
     * createGFontMain. An unknown id in range does nothing.
     */
    public static void loadGFont(int idx){
        Image img = null;
        // This check comes before the switch, so an id at or above TOTAL_GFONTS, or below zero,
        // throws ArrayIndexOutOfBoundsException here.
        if (resGFonts[ idx ] == null){
	        switch(idx)
	        {
	            case GFONT_MAIN_WHITE:
	                img = createImage(graphicsBaseDir + "fontWhite.png");
	                // A missing font image leaves the slot null, so the next loadGFont call tries
	                // again.
	                if (img != null){
	                    resGFonts[ idx ] = createGFontMain( img );
	                }
	            break;
	            case GFONT_MAIN_WHITE_SMALL:
	                img = createImage(graphicsBaseDir + "fontWhiteSmall.png");
	                if (img != null){
	                    resGFonts[ idx ] = createGFontMain( img );
	                }
	            break;
	            case GFONT_MAIN_DARK:
	                img = createImage(graphicsBaseDir + "fontDark.png");
	                if (img != null){
	                    resGFonts[ idx ] = createGFontMain( img );
	                }
	            break;            
	        }
        }
    }

    /**
     * Unlike the image and sprite free methods, this clears the slot, so the next loadGFont call
     * rereads the file from the current graphics folder.
     */
    public static void freeGFont(int idx){
        resGFonts[ idx ] = null;
    }
    
    public static void loadGFonts(int[] idx){
        for (int i = 0; i < idx.length; i++){
            loadGFont( idx[i] );
        }
    }

    /**
     * Clears each listed slot. It is the same as calling freeGFont in a loop, and an out-of-range
     * id throws.
     */
    public static void freeGFonts(int[] idx){
        for (int i = 0; i < idx.length; i++){
            resGFonts[ idx[i] ] = null;
        }
    }
    
    /**
     * Stores the code and builds the text folder from it, so "de" gives "/lang/de/". It must run
     * before loadText, or the bundle path is built from the default "/".
     */
    public static void initLangDirs(String langCode) {
        Resources.langCode = langCode;

        // platform font
        sysFont = false;
        langDir = "/lang/" + langCode +"/";
    }
    /**
     * Sized by the compile-time constant TOTAL_TEXTS, which is declared just below, so there is
     * one slot per text id.
     */
    public static ResourceBundle[] resTexts = new ResourceBundle[ Resources.TOTAL_TEXTS ];
    public static final int TEXT_MAIN = 0;
	public static final int TOTAL_TEXTS = 1;
	/**
	 * Builds the path of the bundle file inside the current language folder.
	 */
	public static void loadText(int idx){
        String textPath = null;
        
        switch(idx){
            case TEXT_MAIN:
            	System.out.println("langDir = " + langDir);
                textPath = langDir + "m.csr";
            break;   
        }

        // Unlike the other loaders, this has no null check, so each call builds a new bundle and
        // replaces the old one. An id with no case passes a null textPath to ResourceBundle.
        resTexts[idx] = new ResourceBundle(X.singleton, textPath);
    }
    
    /**
     * Clears one bundle slot so the next loadText call rereads it, for example after initLangDirs
     * switches language.
     */
    public static void freeText(int i){
    	resTexts[ i ] = null;
    }
    
    /**
     * Text ids are fixed numbers with gaps between them rather than a continuous run, so a new id
     * must be given an unused value by hand.
     */
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M1 = 86;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_1 = 87;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M2_2 = 88;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_KEYBOARD = 89;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M3_TOUCH = 90;  
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L1_M4 = 91;      
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_1 = 92;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M1_2 = 93;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M2 = 94;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO1 = 95;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L2_M3_COMBO2 = 96;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L3_M1 = 97;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M1 = 98;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_KEYBOARD = 99;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M2_TOUCH = 100;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L4_M3 = 101;    
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L5_M1 = 102;
    public static final int TEXT_MAIN_TUTORIAL_CLASSIC_L5_M2 = 103;    
    public static final int TEXT_MAIN_HELP_1 = 105;
    public static final int TEXT_MAIN_HELP_2A = 106;
    public final static int TEXT_MAIN_HELP_2B = 1060;
    public static final int TEXT_MAIN_HELP_3_KEYBOARD = 107;
    public static final int TEXT_MAIN_HELP_3_TOUCH = 108;    

    public static final int TEXT_MAIN_OUT_OF_MOVES_KEYBOARD = 111;
    public static final int TEXT_MAIN_OUT_OF_MOVES_TOUCH = 112;
    public static final int TEXT_MAIN_OUT_OF_MOVES_RESTART_KEYBOARD = 113;
    public static final int TEXT_MAIN_OUT_OF_MOVES_RESTART_TOUCH = 114;
    public static final int TEXT_MAIN_OUT_OF_TIME_RESTART_KEYBOARD = 115;
    public static final int TEXT_MAIN_OUT_OF_TIME_RESTART_TOUCH = 116;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT1 = 117;    
	public static final int TEXT_MAIN_END_LEVEL_TEXT2 = 118;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT3 = 119;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT4 = 120;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT5 = 121;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT6 = 122;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT7 = 123;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT8 = 124;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT9 = 125;    
    public static final int TEXT_MAIN_END_LEVEL_TEXT10 = 126;        
    
	public static final int TEXT_MAIN_COMBO = 127;
    public static final int TEXT_MAIN_AUTOFOCUS = 128;  
	
    public static final int TEXT_MAIN_INSTRUCTIONS = 8;
    
    public static final int TEXT_MAIN_MODE_EASY = 30;
    public static final int TEXT_MAIN_MODE_MEDIUM = 31;
    public static final int TEXT_MAIN_MODE_HARD = 32;
    public static final int TEXT_MAIN_MODE_TUTORIAL = 33;
 
    public static final int TEXT_MAIN_TIME = 41;
    public static final int TEXT_MAIN_TOTAL = 42;
    public static final int TEXT_MAIN_NEW_RECORD = 43;
    
 
    
    public static final int TEXT_MAIN_QUIT_TO_MENU = 15;
    public static final int TEXT_MAIN_QUIT_TO_MENU_QUESTION = 16;

 
    public static final int TEXT_MAIN_MATCHES = 39;
    public static final int TEXT_MAIN_RECORD = 44;

    public static final int TEXT_MAIN_CONTINUE = 132;
    public static final int TEXT_MAIN_CONTINUE_QUESTION = 133;
    public static final int TEXT_MAIN_RESET = 14;
    public static final int TEXT_MAIN_RESET_QUESTION = 134;
    public static final int TEXT_MAIN_RESTART = 135;
    public static final int TEXT_MAIN_RESTART_QUESTION = 136;    

    
    public static final int TEXT_MAIN_EXIT_APP_QUESTION = 21;

    public static final int TEXT_MAIN_ENABLE_MUSIC_QUESTION = 3;    
        
    public static final int TEXT_MAIN_SETTINGS = 7;
    public static final int TEXT_MAIN_LEVEL = 17;
    public static final int TEXT_MAIN_SOUND = 11;
    public static final int TEXT_MAIN_ON = 18;
    public static final int TEXT_MAIN_OFF = 19;
    public static final int TEXT_MAIN_VERSION = 20;
    
    public static final int TEXT_MAIN_ABOUT = 9;
    public static final int TEXT_MAIN_MORE_GAMES = 10;
    
    public static final int TEXT_MAIN_YES = 4;
    public static final int TEXT_MAIN_NO = 5;
    
    public static final int TEXT_MAIN_PLAY = 6;	
    public static final int TEXT_MAIN_QUIT_QUESTION = 2;
    public static final int TEXT_MAIN_USED_UNDO = 40;
    
    
    /**
     * Clears images, sprites and fonts so the next load calls read them again, for example after
     * initGraphicsDirs picks a different folder. resTexts is left as it is; use freeText for that.
     */
    public static void freeAllResources(){
        for (int i = 0; i < resImgs.length; i++){
            resImgs[i] = null;
        }
        for (int i = 0; i < resSprs.length; i++){
            resSprs[i] = null;
        }
        for (int i = 0; i < resGFonts.length; i++){
            resGFonts[i] = null;
        }        
    }
}
