/*
 * Holds the game's fixed tuning values: difficulty modes, level paging, timers, score bonuses and
 * penalties, board size, and per-level tile counts. Per-level counts sit in one flat table with a
 * row of TILE_TYPES entries per level id. getIDCountsForTileTypes maps a mode and level to a row
 * of that table, and getTilesCountOfType reads the small per-type table. Every member is static,
 * so nothing is shared beyond the constants.
 */
package sk.minotra.mahjongmania2;

public class GameDefs {
    static final byte ID_MODE_EASY = 0;
    static final byte ID_MODE_MEDIUM = 1;
    static final byte ID_MODE_HARD = 2;

    public static final byte LEVELS = 64;
    public static final byte LEVELS_PAGE = 16;
    public static final byte LEVELS_LINE = 4;
    /**
     * Derived by integer division, 16 / 4 = 4. If LEVELS_PAGE stops being a multiple of
     * LEVELS_LINE, the remainder is silently dropped.
     */
    public static final byte LEVELS_COLUMN = LEVELS_PAGE / LEVELS_LINE;

    public static final byte FRAME_SELECTOR = 4;

    public static final int DEFAULT_TIME = 60;
    public static final int COMBO_TIME = 4; //time bonus for combo in seconds
    public static final byte MATCHED_PAIRS_TO_COMBO = 2; //how many matched pairs to get work time bonus
    public static final int ONE_TILE_TIME = 3; //seconds penalty for using one autohint
    public static final int AUTOHINTING_TIME = 15; //autohint penalty after fail
    public static final int UNDO_PENAULTY_SCORE = 200; //score penalty after fail
    public static final int SCORE_MATCHING_PAIR = 100; //score points for matching 2 tiles

    public static final int TILES_X = 10; //number of tiles of final matrix
    public static final int TILES_Y = 8; //number of tiles of final matrix
    public static final int HIGHEST_LAYER = 12;//most upper layer allowed to have tiles
    public static final byte TILE_TYPES = 7;//AKA PAIR TYPES, which means final matrix can fill up to TILE_TYPES * 2 tiles
    public static final int WAITING_TIME_RESULT = 400;
    public static final int WAITING_TIME_MEDAL = 500;
    public static final int MESSAGE_TIME = 9600;

    /**
     * Has one entry per tile type, seven in all, in the same order as TILE_TYPES and the columns
     * of ID_COUNTS_FOR_TILE_TYPES.
     */
    public static final byte[] TILES_COUNT_OF_TYPE = new byte[] {9,9,9, // bamb,geta,kanj
                                                                4,3,2,2};// koko,4fruits,4season,yyg

    // one row of TILE_TYPES counts per level id
    public static final byte[] ID_COUNTS_FOR_TILE_TYPES = new byte[] {
4,4,4,0,0,0,0,
2,4,4,4,0,0,0,
4,4,4,4,0,0,0,
6,6,4,4,0,0,0,
6,6,4,4,0,0,0,
8,4,4,4,4,0,0,
4,4,4,4,4,0,0,
8,8,8,4,0,0,0,
8,8,8,4,0,0,0,
8,8,8,0,4,0,0,
8,8,8,4,0,4,0,
8,8,12,4,4,4,0,
8,8,12,4,4,4,0,
8,8,8,0,4,4,0,
8,8,8,4,4,0,0,
8,8,8,4,4,4,0,
8,8,8,4,4,4,0,
8,8,8,4,4,4,0,
10,10,12,2,6,4,0,
8,8,8,2,6,4,0,
8,8,8,2,6,4,0,
8,8,8,4,4,4,4,
8,8,8,4,4,4,4,
12,8,8,4,4,4,4,
12,8,8,4,4,4,4,
12,12,12,4,4,4,4,
12,10,6,4,4,4,4,
12,8,8,8,4,4,4,
12,8,8,8,4,4,4,
12,12,8,4,4,4,4,
12,12,12,4,4,4,4,
10,12,16,8,6,4,4,
10,12,16,8,6,4,4,
12,10,10,8,4,4,4,
12,12,12,8,4,4,4,
16,12,12,4,4,4,4,
16,12,12,4,4,4,4,
16,16,12,4,4,4,4,
16,16,14,8,6,4,4,
14,16,10,8,4,4,4,
14,16,10,8,4,4,4,
16,16,12,4,8,4,4,
16,16,16,4,4,4,4,
16,16,16,8,4,4,4,
16,16,16,8,4,4,4,
16,22,20,8,2,4,4,
16,20,16,8,0,4,4,
16,16,16,12,4,4,4,
16,16,16,12,4,4,4,
16,16,16,8,8,4,4,
20,16,16,8,8,4,4,
20,16,24,8,8,4,4,
20,16,24,8,8,4,4,
16,16,16,12,8,4,4,
20,16,16,8,12,4,4,
20,20,16,8,8,4,4,
20,20,16,8,8,4,4,
20,20,20,8,8,4,4,
24,22,22,12,4,4,4,
20,24,16,8,8,4,4,
20,24,16,8,8,4,4,
20,20,20,8,12,4,4,
20,20,20,12,8,4,4,
20,20,20,12,12,4,4,
20,20,20,12,12,4,4,
22,24,26,12,8,4,4,
24,26,18,12,4,4,4,
20,20,20,16,12,4,4,
20,20,20,16,12,4,4,
24,20,20,12,12,4,4,
24,24,20,12,12,4,4,
24,24,28,12,8,8,4,
24,24,28,12,8,8,4,
24,26,20,8,12,4,8,
24,24,20,16,12,4,4,
24,24,24,12,12,4,4,
24,24,24,12,12,4,4,
24,24,24,16,12,4,4,
24,24,32,8,12,8,8,
30,28,20,8,6,8,8,
30,28,20,8,6,8,8,
24,24,28,16,12,4,4,
28,24,24,16,12,4,4,
28,28,24,16,12,4,4,
28,28,24,16,12,4,4,
30,32,32,12,6,8,4,
26,30,20,16,12,8,4,
28,32,24,16,12,4,4,
28,32,24,16,12,4,4,
28,28,28,16,12,4,4,
32,28,28,16,12,4,4,
34,34,36,8,12,4,4,
34,34,36,8,12,4,4,
32,28,28,12,12,8,8,
32,28,32,16,12,4,4,
32,32,28,16,12,4,4,
32,32,28,16,12,4,4,
32,32,32,16,12,4,4,
32,34,38,12,12,8,4,
34,34,30,12,6,8,8,
32,32,36,16,12,4,4,
36,32,32,16,12,4,4,
36,32,36,16,12,4,4,
36,32,40,16,12,8,4,
36,36,32,16,8,4,8,
36,36,32,16,12,4,4,
36,36,32,16,12,4,8,
36,36,36,16,12,4,4,
32,32,44,16,12,8,8,
36,40,28,16,12,8,4,
36,36,36,16,12,8,4,
38,38,38,16,6,8,4,
42,40,30,12,12,8,8,
40,40,42,16,6,8,8,
42,44,32,12,6,8,8,
44,40,36,12,12,8,4,
40,46,38,12,12,0,8,
48,44,38,12,6,4,8,
46,40,46,12,12,4,8,
42,44,30,12,12,8,12,
44,50,34,12,12,8,4,
50,50,34,8,6,8,8,
38,40,46,16,12,12,8,
44,46,36,16,18,12,8
};

    /**
     * Turns a mode and a level within that mode into a row id of ID_COUNTS_FOR_TILE_TYPES, then
     * returns that row. Modes share the table at different offsets, so their ranges of rows
     * overlap. A GameMode matching no case leaves level at 0 and returns the first easy row.
     */
    public static byte[] getIDCountsForTileTypes(int GameMode, int curLevel) {
        int level = 0;
        switch (GameMode) {
            case ID_MODE_EASY:
                level = curLevel;
                break;
            case ID_MODE_MEDIUM:
                // Medium starts at row 64 / 2 + 2 = 34. For example, curLevel 0 reads row 34,
                // whose values are 12,12,12,8,4,4,4.
                level = (LEVELS / 2) + 2 + curLevel;
                break;
            case ID_MODE_HARD:
                // Hard starts at row 64 - 4 = 60, so curLevel 63 reads row 123. No check stops a
                // larger curLevel from running past the table.
                level = LEVELS - 4 + curLevel;
                break;
        }

        // Builds a new array on each call, so a caller can change the result without touching the
        // shared table.
        byte[] ret = new byte[TILE_TYPES];

        for (int i = 0; i < TILE_TYPES; i++) {
            // Finds the row by its flat offset. For example, level 34 and type 2 give 34 * 7 + 2 =
            // 240.
            ret[i] = ID_COUNTS_FOR_TILE_TYPES[level * TILE_TYPES + i];
        }
        return ret;
    }

    public static byte getTilesCountOfType(int type) {
        // Does no range check, so a type outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        return TILES_COUNT_OF_TYPE[type];
    }
}
