// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the MIDlet named by the meta-data "MIDlet-Class" and shows its current Canvas, scaled to
 * fill the screen, at a canvas size picked from the resolutions the MIDlet lists.
 */
public class InlogicMidletActivity extends Activity
{
	public static InlogicMidletActivity DEFAULT_ACTIVITY = null;
	public static boolean bDisableWakeLock = false;
	// Width and height, width the smaller; a replacement adds the size used instead.
	private static final ArrayList<int[]> supportedResolutions = new ArrayList<int[]>();
	private static final ArrayList<int[]> replacementResolutions = new ArrayList<int[]>();
	private MIDlet midlet = null;
	// Set by MIDlet.notifyDestroyed: the MIDlet has ended.
	public boolean bMidletDestroyed = false;

	public static void addSupportedResolution(int width, int height)
	{
		supportedResolutions.add(new int[]{width, height});
	}

	public static void addReplacementResolution(int width, int height, int toWidth, int toHeight)
	{
		replacementResolutions.add(new int[]{width, height, toWidth, toHeight});
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The MIDlet's constructor reads the activity and lists the resolutions anew.
		DEFAULT_ACTIVITY = this;
		supportedResolutions.clear();
		replacementResolutions.clear();
		try
		{
			midlet = (MIDlet)Class.forName(getMetaData("MIDlet-Class")).getDeclaredConstructor().newInstance();
		}
		catch(ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
		if(!bDisableWakeLock)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] size = canvasSize(Math.min(metrics.widthPixels, metrics.heightPixels), Math.max(metrics.widthPixels, metrics.heightPixels));
		setContentView(Display.getDisplay(midlet).createView(this, size[0], size[1]));
	}

	/**
	 * A supported screen size as it is, a replaced one's target; else the largest supported size
	 * that fits the screen, else the smallest.
	 */
	private static int[] canvasSize(int width, int height)
	{
		for(int[] r : replacementResolutions)
		{
			if(r[0] == width && r[1] == height)
			{
				return new int[]{r[2], r[3]};
			}
		}
		int[] largest = null, smallest = null;
		for(int[] s : supportedResolutions)
		{
			if(s[0] == width && s[1] == height)
			{
				return s;
			}
			if(s[0] <= width && s[1] <= height && (largest == null || s[0] * s[1] > largest[0] * largest[1]))
			{
				largest = s;
			}
			if(smallest == null || s[0] * s[1] < smallest[0] * smallest[1])
			{
				smallest = s;
			}
		}
		return largest != null ? largest : smallest;
	}

	protected void onResume()
	{
		super.onResume();
		midlet.callStartApp();
	}

	protected void onPause()
	{
		midlet.callPauseApp();
		super.onPause();
	}

	/** A MIDP device ends the application with its MIDlet; no other destroy ends the process. */
	protected void onDestroy()
	{
		super.onDestroy();
		if(bMidletDestroyed && isFinishing())
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/** Android's back key is the MIDP key -7. */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Display.getDisplay(midlet).keyEvent(-7, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Display.getDisplay(midlet).keyEvent(-7, false);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** A meta-data value of this activity, else of the application; null when neither has it. */
	@SuppressWarnings("deprecation")
	public String getMetaData(String name)
	{
		try
		{
			PackageManager pm = getPackageManager();
			// aapt may store a value such as "1.0" as a number, so any type is read as text.
			for(Bundle data : new Bundle[]{pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData,
					pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData})
			{
				if(data != null && data.get(name) != null)
				{
					return String.valueOf(data.get(name));
				}
			}
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}
		return null;
	}
}
