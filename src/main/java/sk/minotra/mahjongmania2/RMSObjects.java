/*
 * Each store name is paired by index with the handler that reads and writes it, so the two arrays
 * must keep the same order. The handlers are created once with the class. A slot of rmsConnects
 * stays null until createRMSConnect fills it.
 */
package sk.minotra.mahjongmania2;

import sk.minotra.mahjongmania2.rms.RMSConnect;
import sk.minotra.mahjongmania2.rms.RMSHandler;
import sk.minotra.mahjongmania2.saves.SavedGames;
import sk.minotra.mahjongmania2.saves.SavedTutorial;
import sk.minotra.mahjongmania2.saves.Scores;

/**
 * The eight stores: 0 settings, 1 to 3 the saved easy, medium and hard game, 4 the saved
 * tutorial, 5 to 7 the easy, medium and hard scores. The handlers keep what was last loaded or
 * set for as long as the app runs; the connections live from createRMSConnect to freeRMSConnect.
 */
public class RMSObjects
{
	public static SavedGames savedEasy = new SavedGames(), savedMedium = new SavedGames(), savedHard = new SavedGames();
	public static SavedTutorial savedTutorial = new SavedTutorial();
	public static Scores scoresEasy = new Scores(), scoresMedium = new Scores(), scoresHard = new Scores();

	private static final String[] names = { "settings", "savedEasy", "savedMedium", "savedHard", "savedTutorial", "scoresEasy", "scoresMedium", "scoresHard" };
	/**
	 * Slots 1 to 7 hold the same objects as the public fields, so loading through those
	 * connections updates the objects the game reads.
	 */
	private static final RMSHandler[] handlers = { new Settings(), savedEasy, savedMedium, savedHard, savedTutorial, scoresEasy, scoresMedium, scoresHard };

	public static RMSConnect[] rmsConnects = new RMSConnect[names.length];

	public static void createRMSConnect(int i)
	{
		// Replaces any connection already in the slot; an index outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		rmsConnects[i] = new RMSConnect(names[i], handlers[i]);
	}

	public static void freeRMSConnect(int i)
	{
		// Nothing stays open between the calls of a connection, so clearing the slot closes it.
		rmsConnects[i] = null;
	}
}
