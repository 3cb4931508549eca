// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.midlet;

import android.content.Intent;
import android.net.Uri;

import inlogic.android.app.InlogicMidletActivity;

/**
 * The application, driven by InlogicMidletActivity: its onResume starts it, its onPause pauses it.
 */
public abstract class MIDlet
{
	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/** Not MIDP: the activity's onResume. */
	public final void callStartApp()
	{
		try
		{
			startApp();
		}
		catch(MIDletStateChangeException e)
		{
			e.printStackTrace();
		}
	}

	/** Not MIDP: the activity's onPause. */
	public final void callPauseApp()
	{
		pauseApp();
	}

	/** Finishes the activity, on its own thread; once it is destroyed the process ends. */
	public final void notifyDestroyed()
	{
		InlogicMidletActivity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
		activity.bMidletDestroyed = true;
		activity.runOnUiThread(activity::finish);
	}

	/** The descriptor's attributes are the manifest's meta-data; null when missing. */
	public String getAppProperty(String key)
	{
		return InlogicMidletActivity.DEFAULT_ACTIVITY.getMetaData(key);
	}

	/** Opens the url with a view intent; the MIDlet never has to exit first. */
	public boolean platformRequest(String url)
	{
		InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}
}
