// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class Image
{
	private static Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private final Bitmap bitmap;

	private Image(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	/** Decodes a Java resource of the app, the path as written ("/480x800/game_bg.png"). */
	public static Image createImage(String name) throws IOException
	{
		InputStream in = Image.class.getResourceAsStream(name);
		if(in == null)
		{
			throw new IOException("no resource " + name);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		Bitmap bitmap;
		try
		{
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
		if(bitmap == null)
		{
			throw new IOException("not an image: " + name);
		}
		return new Image(bitmap);
	}

	/** Not MIDP: the config of the images decoded after it. */
	public static void setImageConfig(Bitmap.Config imageConfig)
	{
		config = imageConfig;
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
