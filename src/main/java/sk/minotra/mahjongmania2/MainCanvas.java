/*
 * startGame must run once the canvas has its size. It sets the shared sizes and resource folders,
 * picks the language, loads settings and sound, shows the menu and starts the loop thread. The
 * loop and every platform callback forward to the single screen field, which only
 * changeLastActiveScreen replaces. WIDTH, HEIGHT, lastPointerPressedY and soundManager are shared
 * through static fields.
 */
package sk.minotra.mahjongmania2;

import android.app.Activity;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.mahjongmania2.fx.SoundManager;
import sk.minotra.mahjongmania2.screen.IScreen;
import sk.minotra.mahjongmania2.screen.ScreenMenu;

/**
 * Runs the game: a thread updates the active screen about 25 times a second and repaints it,
 * and every key and pointer event goes to that screen. Updates, painting, input and screen
 * changes all hold this canvas's lock, so they never overlap. The thread ends when the activity
 * finishes, as it does after X.quitApp.
 */
public class MainCanvas extends Canvas implements Runnable
{
	public static int WIDTH, HEIGHT;
	public static int lastPointerPressedY;
	public static SoundManager soundManager;

	/**
	 * Target frame length in ms; 40 gives 25 frames a second.
	 */
	private static final long FRAME_TIME = 40;

	private IScreen screen = null;
	/**
	 * Volatile so that a read from another thread sees the latest hideNotify or showNotify.
	 */
	private volatile boolean bInterrupted = false;
	private Activity activity;

	public void startGame()
	{
		WIDTH = getWidth();
		HEIGHT = getHeight();
		Resources.initGraphicsDirs(WIDTH, HEIGHT);
		activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
		String lang = java.util.Locale.getDefault().getLanguage();
		// A device language with no m.csr of its own falls back to the /lang/en folder.
		if(MainCanvas.class.getResource("/lang/" + lang + "/m.csr") == null)
			lang = "en";
		Resources.initLangDirs(lang);
		// Settings load before the sound manager is made, so the music flag it gets is the stored
		// one.
		Settings.load();
		soundManager = new SoundManager();
		soundManager.SetSoundOn(Settings.bMusic);
		// The menu is set before the thread starts, because run calls screen.update without a null
		// check.
		changeLastActiveScreen(new ScreenMenu(this, 0, 0, 0));
		Thread thread = new Thread(this, "game loop");
		// A daemon thread does not keep the process alive by itself.
		thread.setDaemon(true);
		thread.start();
	}
	public void run()
	{
		// The first update gets a full frame as its elapsed time, since no frame has run before
		// it.
		long lLastRun = FRAME_TIME;
		while(!activity.isFinishing() && !activity.isDestroyed())
		{
			long lStart = System.currentTimeMillis();
			// repaint() takes the canvas bitmap's lock after this one, as the screens' own calls
			// from update and input do; the other order could deadlock.
			synchronized(this)
			{
				screen.update(lLastRun);
				repaint();
			}
			// A frame that took 15 ms sleeps 25; one that took 50 ms does not sleep, and the next
			// update is told about 50.
			long lWait = FRAME_TIME - (System.currentTimeMillis() - lStart);
			if(lWait > 0)
			{
				try
				{
					Thread.sleep(lWait);
				}
				catch(InterruptedException e)
				{
					return;
				}
			}
			// Measured after the sleep, so the next update gets the whole frame time, wait
			// included.
			lLastRun = System.currentTimeMillis() - lStart;
		}
	}
	/**
	 * The old screen's afterHide() runs, then the new one's beforeShow(); from then on the new
	 * screen is updated, painted and given the input.
	 */
	public synchronized void changeLastActiveScreen(IScreen newScreen)
	{
		// There is no old screen on the first call, from startGame.
		if(screen != null)
			screen.afterHide();
		newScreen.beforeShow();
		screen = newScreen;
	}
	public boolean isInterrupted()
	{
		return bInterrupted;
	}
	public synchronized void hideNotify()
	{
		bInterrupted = true;
		// Called under the lock, so the screen hears of the pause between updates and never during
		// one.
		if(screen != null)
			screen.beforeInteruption();
	}
	public synchronized void showNotify()
	{
		bInterrupted = false;
		if(screen != null)
			screen.afterInteruption();
	}
	protected synchronized void paint(Graphics g)
	{
		if(screen != null)
			screen.paint(g);
	}
	public synchronized void keyPressed(int keyCode)
	{
		if(screen != null)
			screen.keyPressed(keyCode);
	}
	public synchronized void keyReleased(int keyCode)
	{
		if(screen != null)
			screen.keyReleased(keyCode);
	}
	public synchronized void pointerPressed(int x, int y)
	{
		lastPointerPressedY = y;
		if(screen != null)
			screen.pointerPressed(x, y);
	}
	public synchronized void pointerDragged(int x, int y)
	{
		if(screen != null)
			screen.pointerDragged(x, y);
	}
	public synchronized void pointerReleased(int x, int y)
	{
		if(screen != null)
			screen.pointerReleased(x, y);
	}
}
