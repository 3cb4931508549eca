/*
 * Plays the tutorial through by reading its layer, dialog and delay counters and answering each
 * stage as it comes. A task stage gets a pair removed, the undo stage gets the undo control, and
 * any other stage gets a tap to move its dialog on. layers and undone record which layers were
 * reached and that undo was used. A pause in the middle must return to the same stage with the
 * same board.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

import sk.minotra.mahjongmania2.screen.ScreenGame;

/** Job 12: the tutorial's five stages, driven by its own state, to the game mode menu. */
public class TutorialTest extends GameTest
{
	/** Stages (layer/dialog) whose task is to remove the free pairs. */
	static final List<String> TASKS = Arrays.asList("0/4", "0/6", "1/3", "2/1", "3/1", "3/5", "4/1");

	TreeSet<Integer> layers = new TreeSet<Integer>();
	boolean undone;

	/** layer/dialog/busy of the tutorial shown, or "menu". */
	static String state()
	{
		if(!(screen() instanceof ScreenGame))
		{
			return "menu";
		}
		synchronized(X.mainCanvas)
		{
			ScreenGame g = game();
			// While either counter is above 0 the stage is busy, and the player loop only waits.
			boolean busy = getInt(g, "tutorialDelayCounter") > 0 || getInt(g, "iTutorialUndoCounter") > 0;
			return getInt(g, "tutorialLayer") + "/" + getInt(g, "tutorialDialog") + "/" + busy;
		}
	}

	/** Does what each stage asks until the state is stop: taps dialogs, removes pairs, taps undo. */
	void playTutorialUntil(String stop)
	{
		// At most 200 answers are given; if stop has not been reached by then, the assert below
		// fails and shows the state reached.
		for(int i = 0; i < 200; i++)
		{
			String s = state();
			if(s.equals(stop))
			{
				return;
			}
			// Takes "layer/dialog", for example "3/2" from "3/2/false"; this only works while both
			// are single digits.
			String stage = s.substring(0, 3);
			if(s.endsWith("true"))
			{
				GameLauncher.waitMs(40);
				continue;
			}
			layers.add(stage.charAt(0) - '0');
			if(TASKS.contains(stage))
			{
				removePair();
				continue;
			}
			if(stage.equals("3/2"))
			{
				int before = getInt(game(), "removedCursor");
				tapControl(1);
				// The undo must take back one pair, which is two places off removedCursor.
				waitFor(() -> getInt(game(), "removedCursor") == before - 2);
				undone = true;
			}
			else
			{
				// any tap but on the pause control moves a dialog on (and cuts the finish short)
				GameLauncher.tap(MainCanvas.WIDTH / 2, 10);
			}
			// Waits for the state to change, so the same stage is not answered twice.
			waitFor(() -> !state().equals(s));
		}
		assertEquals(stop, state());
	}

	@Test
	public void tutorialPlaysThroughItsStagesAndAPauseKeepsItsStage() throws ReflectiveOperationException
	{
		openMode(3);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading"));
		GameLauncher.tap(5, 400);
		waitFor(() -> !is(game(), "isDealing"));
		playTutorialUntil("1/0/false");
		byte[] showed = ((byte[])get(game(), "showed")).clone();
		tapControl(2);
		waitForMenu(PAUSE);
		tapMenu(0);
		waitFor(() -> screen() instanceof ScreenGame && !is(screen(), "isLoading") && !is(screen(), "isDealing"));
		assertEquals("1/0/false", state());
		assertEquals(6, getInt(game(), "removedCursor"));
		assertArrayEquals(showed, (byte[])get(game(), "showed"));
		playTutorialUntil("3/4/false");
		// this dialog is left to run out, as if its 12 s had passed
		set(game(), "tutorialCounter", 0);
		waitFor(() -> state().equals("3/5/false"));
		playTutorialUntil("4/0/false");
		GameLauncher.waitMs(500);
		assertEquals("the last stage's first dialog stays up", "4/0/false", state());
		playTutorialUntil("menu");
		assertEquals("[0, 1, 2, 3, 4]", layers.toString());
		assertTrue(undone);
		waitForMenu(GAME_MODE);
	}
}
