/*
 * Starts the game's launcher activity under Robolectric at a chosen screen size and replays a
 * plain-text input script. Every input is dispatched to the decor view, and after it waitMs idles
 * the main looper so the game can react. launch reads the size and script path from system
 * properties. The tests call start, tap, drag, back and waitMs directly, and they share the static
 * controller that startApp sets.
 */
package sk.minotra.mahjongmania2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as Android does, from the manifest's launcher activity, and replays an input
 * script (README). Run by "mvn test -Plaunch"; the tests drive the game through the same calls.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher
{
	/**
	 * Set by startApp and used by every input method and by GameTest's teardown, so an activity
	 * must have been started before any of them is called.
	 */
	public static ActivityController<InlogicMidletActivity> controller;

	@Test
	public void launch() throws Exception
	{
		// "480x800" splits on "x" into width 480 and height 800; a value without an "x" fails at
		// size[1].
		String[] size = System.getProperty("launch.size", "480x800").split("x");
		start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		String script = System.getProperty("launch.script", "");
		// With no script property the game only starts and quits.
		if(!script.isEmpty())
		{
			run(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
		}
		X.quitApp();
	}

	/** Starts the launcher activity on a screen of width x height pixels. */
	public static InlogicMidletActivity start(int width, int height)
	{
		ShadowLog.stream = System.out;
		// Every media source the game opens reports a 500 ms duration and prepares with no delay,
		// so music starts without a real file.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// For example, 480x800 gives "w480dp-h800dp-port-mdpi"; at mdpi one dp is one pixel, so
		// tap coordinates are screen pixels.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-port-mdpi");
		return startApp();
	}

	/** Starts the launcher activity as a new process of the app would. */
	public static InlogicMidletActivity startApp()
	{
		// A new process starts with no canvas and no loaded art.
		X.mainCanvas = null;
		Resources.freeAllResources();
		// setup() takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		// The 300 ms lets the game's first frames and posted work run before a caller looks at its
		// state.
		waitMs(300);
		return controller.get();
	}

	public static void run(String script) throws Exception
	{
		for(String line : script.split("\n"))
		{
			// Each line is trimmed and split on runs of whitespace, e.g. "drag 240 700 240 300". A
			// blank line yields the single word "", which the empty case skips; missing or
			// non-numeric arguments throw.
			String[] w = line.trim().split("\\s+");
			switch(w[0])
			{
				case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "drag": drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
				case "back": back(); break;
				case "wait": waitMs(Integer.parseInt(w[1])); break;
				case "pause": controller.pause(); break;
				case "resume": controller.resume(); break;
				case "shot": shot(w[1]); break;
				case "": break;
				default: throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
	}

	static View view()
	{
		return controller.get().getWindow().getDecorView();
	}

	static void touch(int action, int x, int y)
	{
		long now = SystemClock.uptimeMillis();
		// A one-pointer event with the same down time and event time; it is recycled right after
		// dispatch because the view does not hold it.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	public static void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The 60 ms between down and up and the 150 ms after give the game's loop time to see the
		// press, then the release.
		waitMs(60);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(150);
	}

	public static void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for(int i = 1; i <= 10; i++)
		{
			waitMs(30);
			// Ten moves, 30 ms apart, each at the point i/10 of the way. For example, from y 795
			// to 595, step 5 sends y = 795 + (-200) * 5 / 10 = 695.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(150);
	}

	public static void back()
	{
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitMs(150);
	}

	/** Lets the game's own loop run for ms milliseconds, running what it posts to the main thread. */
	public static void waitMs(long ms)
	{
		long end = System.currentTimeMillis() + ms;
		do
		{
			// The looper is idled on each 10 ms pass, so work posted to the main thread runs while
			// real time passes.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				// The interrupt flag is restored instead of swallowed; the loop still runs until
				// the deadline.
				Thread.currentThread().interrupt();
			}
		}
		while(System.currentTimeMillis() < end);
		// One more idle after the deadline, so even waitMs(0) runs what is pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the activity's view into a bitmap and writes target/screens/NAME.png. */
	public static void shot(String name) throws Exception
	{
		View v = view();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		try(FileOutputStream out = new FileOutputStream(new File(dir, name + ".png")))
		{
			// PNG is lossless, so the quality argument of 100 has no effect on the file.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
