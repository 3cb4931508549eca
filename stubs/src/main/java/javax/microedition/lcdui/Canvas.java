// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Paints into an offscreen bitmap of the size the activity picked; the view shows it scaled.
 */
public abstract class Canvas extends Displayable
{
	// repaint paints it and the view draws it, never both at once.
	private final Bitmap bitmap;

	protected Canvas()
	{
		// createBitmap throws on a zero size, so createView must run before any Canvas is built;
		// MIDP's Canvas constructor has no such order.
		bitmap = Bitmap.createBitmap(Display.canvasWidth, Display.canvasHeight, Bitmap.Config.ARGB_8888);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}

	/** Paints now, on the calling thread, and has the view redraw. */
	public final void repaint()
	{
		synchronized(bitmap)
		{
			// MIDP's repaint only queues a request for a later paint.
			paint(new Graphics(new android.graphics.Canvas(bitmap)));
		}
		if(Display.view != null)
		{
			Display.view.postInvalidate();
		}
	}

	/** The view draws the last painted picture scaled to width x height. */
	void draw(android.graphics.Canvas c, int width, int height)
	{
		synchronized(bitmap)
		{
			c.drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode)
	{
	}

	protected void keyReleased(int keyCode)
	{
	}

	protected void pointerPressed(int x, int y)
	{
	}

	protected void pointerDragged(int x, int y)
	{
	}

	protected void pointerReleased(int x, int y)
	{
	}

	protected void showNotify()
	{
	}

	protected void hideNotify()
	{
	}
}
