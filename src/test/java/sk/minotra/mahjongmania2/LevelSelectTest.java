/*
 * The first test seeds medium and hard scores and checks that each mode's level select opens on
 * that mode's last unlocked level; it also checks that the tutorial item starts a game directly.
 * The second test seeds easy progress through index 17, pages with the arrows, and shows that a
 * locked level can be selected but not started.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;
import sk.minotra.mahjongmania2.util.Rectangle;

/** Jobs 6 and 7: the game mode menu and the level select. */
public class LevelSelectTest extends GameTest
{
	@Test
	public void eachModeOpensItsOwnLevelsAndTutorialStartsTheTutorial()
	{
		// Store 6 is medium and store 7 hard; they are unlocked through indexes 3 and 5 with medal
		// -1.
		saveScores(6, RMSObjects.scoresMedium, 3, 0, -1);
		saveScores(7, RMSObjects.scoresHard, 5, 0, -1);
		tapMenu(0);
		for(int mode = 0; mode < 3; mode++)
		{
			waitForMenu(GAME_MODE);
			tapMenu(mode);
			waitForMenu(SELECT_LEVEL);
			assertEquals(mode, getInt(menu(), "gameMode"));
			// the selection starts on the mode's last unlocked level
			assertEquals(new int[]{0, 3, 5}[mode], getInt(menu(), "level"));
			// Control 1 goes back to the mode page, which the loop waits for on its next pass.
			tapControl(1);
		}
		waitForMenu(GAME_MODE);
		tapMenu(3);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		assertEquals(3, getInt(game(), "gameMode"));
	}

	@Test
	public void arrowsPageALockedLevelRefusesAndASecondTapStarts()
	{
		saveScores(5, RMSObjects.scoresEasy, 17, 1234, 2);
		openMode(0);
		waitForMenu(SELECT_LEVEL);
		// level 18 (index 17) is the last unlocked, on page 2, with its best score and medal
		assertEquals(17, getInt(menu(), "level"));
		// Sixteen levels per page: index 17 is on page 1 (17 / 16 = 1), tile 1 (17 % 16 = 1).
		assertEquals(1, getInt(menu(), "iPage"));
		assertEquals(1234, ((int[])get(menu(), "scores"))[17]);
		assertEquals(2, ((int[])get(menu(), "medals"))[17]);
		Rectangle[] arrows = (Rectangle[])get(menu(), "rectArrowsCollider");
		tap(arrows[0]);
		assertEquals(0, getInt(menu(), "iPage"));
		tap(arrows[0]);
		// A second left arrow on page 0 does not go below 0.
		assertEquals(0, getInt(menu(), "iPage"));
		for(int i = 0; i < 4; i++)
		{
			tap(arrows[1]);
		}
		// Four right taps from page 0 stop at page 3, so there are four pages.
		assertEquals("4 pages", 3, getInt(menu(), "iPage"));
		tap(arrows[0]);
		tap(arrows[0]);
		Rectangle[] tiles = (Rectangle[])get(menu(), "rectLevelTiles");
		// a locked level is selected by the first tap and refuses the second
		tap(tiles[4]);
		// After two left taps from page 3 the menu is on page 1, so tile 4 is index 16 + 4 = 20,
		// which is past the unlocked 17.
		assertEquals(20, getInt(menu(), "level"));
		tap(tiles[4]);
		// The second tap on the locked level leaves nextScreen on the level select, so no game
		// starts.
		assertEquals(SELECT_LEVEL, getInt(screen(), "nextScreen"));
		tap(tiles[1]);
		assertEquals(17, getInt(menu(), "level"));
		assertEquals(SELECT_LEVEL, getInt(screen(), "nextScreen"));
		tap(tiles[1]);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		assertEquals(0, getInt(game(), "gameMode"));
		assertEquals(17, getInt(game(), "level"));
	}
}
