/*
 * Is the MIDlet entry point for the game on an Android MIDP layer. The constructor stores the
 * instance in a static singleton and registers the screen sizes that have assets, plus mappings
 * for other sizes. startApp creates the MainCanvas on first start and later only resumes it, and
 * pauseApp pairs with it through hideNotify. quitApp uses the singleton to stop sound and end the
 * MIDlet.
 */
package sk.minotra.mahjongmania2;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class X extends MIDlet
{
	public static X singleton = null;
	public static MainCanvas mainCanvas = null;
	public X()
	{
		// Any package name containing ".nook" disables the wake lock. This is set before the
		// resolutions are registered.
		if(InlogicMidletActivity.DEFAULT_ACTIVITY.getPackageName().contains(".nook"))
        {InlogicMidletActivity.bDisableWakeLock = true;}
		
		// quitApp relies on this field, so calling it before construction would throw a
		// NullPointerException.
		singleton = this;
		// The pairs are width then height, and every registered size is portrait, with width below
		// height.
		InlogicMidletActivity.addSupportedResolution(240, 320);InlogicMidletActivity.addSupportedResolution(240, 400);
		InlogicMidletActivity.addSupportedResolution(320, 480);InlogicMidletActivity.addSupportedResolution(360, 480);
		InlogicMidletActivity.addSupportedResolution(360, 640);InlogicMidletActivity.addSupportedResolution(480, 640);
		InlogicMidletActivity.addSupportedResolution(480, 800);InlogicMidletActivity.addSupportedResolution(480, 854);
		InlogicMidletActivity.addSupportedResolution(540, 960);

		InlogicMidletActivity.addSupportedResolution(600, 1024);InlogicMidletActivity.addSupportedResolution(640, 1024);
		InlogicMidletActivity.addSupportedResolution(768, 1024);
		InlogicMidletActivity.addSupportedResolution(720, 1280);InlogicMidletActivity.addSupportedResolution(768, 1280);
		InlogicMidletActivity.addSupportedResolution(800, 1280);


		InlogicMidletActivity.addSupportedResolution(768, 1366);
		InlogicMidletActivity.addSupportedResolution(900, 1440);InlogicMidletActivity.addSupportedResolution(1080, 1920);
		InlogicMidletActivity.addSupportedResolution(1200, 1920);InlogicMidletActivity.addSupportedResolution(1280, 1920);
		
		// Screen sizes without own assets are mapped to a supported resolution
		InlogicMidletActivity.addReplacementResolution(576, 1024, 540, 960);
		// The arguments are the screen width and height, then a target size. For example, 640x960
		// uses the 480x800 assets. Each target is one of the sizes registered above, and a target
		// can be larger than the screen, as with 900x1356 to 900x1440.
		InlogicMidletActivity.addReplacementResolution(640, 960, 480, 800);
		InlogicMidletActivity.addReplacementResolution(640, 1136, 540, 960);
		InlogicMidletActivity.addReplacementResolution(720, 960, 480, 640);
		InlogicMidletActivity.addReplacementResolution(720, 1152, 640, 1024);
		InlogicMidletActivity.addReplacementResolution(720, 1184, 480, 800);
		InlogicMidletActivity.addReplacementResolution(720, 1232, 600, 1024);
		InlogicMidletActivity.addReplacementResolution(768, 1152, 640, 1024);
		InlogicMidletActivity.addReplacementResolution(800, 1205, 640, 1024);
		InlogicMidletActivity.addReplacementResolution(800, 1232, 640, 1024);
		InlogicMidletActivity.addReplacementResolution(864, 1152, 768, 1024);
		InlogicMidletActivity.addReplacementResolution(864, 1280, 800, 1280);
		InlogicMidletActivity.addReplacementResolution(900, 1356, 900, 1440);
		InlogicMidletActivity.addReplacementResolution(900, 1600, 768, 1366);
		InlogicMidletActivity.addReplacementResolution(960, 1280, 768, 1024);
		InlogicMidletActivity.addReplacementResolution(960, 1440, 900, 1440);
		InlogicMidletActivity.addReplacementResolution(1024, 1280, 768, 1024);
		InlogicMidletActivity.addReplacementResolution(1050, 1680, 900, 1440);
		InlogicMidletActivity.addReplacementResolution(1080, 1776, 768, 1280);
		InlogicMidletActivity.addReplacementResolution(1080, 1848, 1080, 1920);
		InlogicMidletActivity.addReplacementResolution(1152, 2048, 1080, 1920);
		InlogicMidletActivity.addReplacementResolution(1200, 1836, 1280, 1920);
		InlogicMidletActivity.addReplacementResolution(1280, 1836, 1280, 1920);
		InlogicMidletActivity.addReplacementResolution(1440, 2392, 768, 1280);
		InlogicMidletActivity.addReplacementResolution(1440, 2560, 1080, 1920);

		InlogicMidletActivity.addReplacementResolution(1536, 1952, 768, 1024);
		InlogicMidletActivity.addReplacementResolution(1536, 2048, 768, 1024);

		InlogicMidletActivity.addReplacementResolution(1600, 2464, 1280, 1920);
		InlogicMidletActivity.addReplacementResolution(1600, 2560, 1200, 1920);
	}
	protected void startApp() throws MIDletStateChangeException
	{
		// Because mainCanvas is static, a null value marks the first start, and any later startApp
		// is a resume.
		if(mainCanvas == null)
		{
			mainCanvas = new MainCanvas();
			Display.getDisplay(this).setCurrent(mainCanvas);
			mainCanvas.startGame();
		}
		else
		{
			mainCanvas.showNotify();
		}
	}

	protected void pauseApp()
	{
		// A pause can arrive before any canvas exists, so hideNotify is skipped then.
		if(mainCanvas != null)
		{
			mainCanvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional)
	{
	}
	/**
	 * A failed platformRequest is swallowed, so a bad link leaves the game running.
	 */
	public void requestLink(String link)
    {
		try
		{
			platformRequest(link);
		}
		catch(Exception e)
		{		}
	}
	/**
	 * Stops sound first, then calls the empty destroyApp, then tells the platform the MIDlet has
	 * ended.
	 */
	public static void quitApp()
	{
		MainCanvas.soundManager.Stop();
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}

}
