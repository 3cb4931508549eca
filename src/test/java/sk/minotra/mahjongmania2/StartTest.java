/*
 * Checks that the launch intent targets the MIDlet activity, that this activity becomes
 * DEFAULT_ACTIVITY and that the display shows X.mainCanvas. The main menu must then come up with
 * English texts, the 480x800 canvas and graphics folder, looping music and a painted screen. A
 * second test restarts under a German locale and expects the texts to fall back to English.
 */
package sk.minotra.mahjongmania2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import inlogic.android.app.InlogicMidletActivity;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: the manifest's launcher activity starts X, which shows the main menu with its music. */
public class StartTest extends GameTest
{
	@Test
	public void launcherActivityStartsTheMainMenuWithMusic() throws Exception
	{
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		assertEquals(InlogicMidletActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(activity, InlogicMidletActivity.DEFAULT_ACTIVITY);
		assertTrue(X.singleton != null && X.mainCanvas != null);
		assertSame(X.mainCanvas, Display.getDisplay(X.singleton).getCurrent());
		waitForMenu(MAIN_MENU);
		assertEquals("texts loaded", "PLAY", ((String[])get(menu(), "str"))[0]);
		assertEquals(480, MainCanvas.WIDTH);
		assertEquals(800, MainCanvas.HEIGHT);
		Field dir = Resources.class.getDeclaredField("graphicsBaseDir");
		dir.setAccessible(true);
		assertEquals("/480x800/", dir.get(null));
		MediaPlayer music = music();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
		assertTrue(music.isLooping());
		Bitmap screen = (Bitmap)get(X.mainCanvas, "bitmap");
		synchronized(X.mainCanvas)
		{
			// The top byte of Bitmap.getPixel at the canvas centre (240, 400) is its alpha; 0xFF
			// there means something opaque was drawn.
			assertEquals("the menu is painted", 0xFF, screen.getPixel(240, 400) >>> 24);
		}
	}

	@Test
	public void aLanguageWithoutTextsFallsBackToEnglish()
	{
		RuntimeEnvironment.setQualifiers("+de");
		restartApp(() -> {});
		assertEquals("de", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("en", Resources.langCode);
		assertEquals("PLAY", ((String[])get(menu(), "str"))[0]);
	}
}
