// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * The one display. The activity shows the view made by createView and passes its keys to
 * keyEvent; both go to the current Displayable when it is a Canvas.
 */
public class Display
{
	private static final Display display = new Display();
	// The canvas size the activity picked, and the view showing the current Canvas.
	static int canvasWidth, canvasHeight;
	static View view = null;
	private Displayable current = null;

	public static Display getDisplay(MIDlet midlet)
	{
		// The midlet argument is ignored and one Display is shared, where MIDP gives each MIDlet
		// its own.
		return display;
	}

	public void setCurrent(Displayable next)
	{
		// Unlike MIDP, null is stored rather than ignored, and neither hideNotify nor showNotify
		// is called on the Canvas leaving or arriving.
		current = next;
		if(view != null)
		{
			view.postInvalidate();
		}
	}

	public Displayable getCurrent()
	{
		return current;
	}

	/**
	 * Not MIDP: the activity's view for a canvas of the given size. It draws the current Canvas
	 * scaled to fill it, and gives the Canvas its touches in canvas pixels.
	 */
	public View createView(Context context, int width, int height)
	{
		canvasWidth = width;
		canvasHeight = height;
		view = new View(context)
		{
			protected void onDraw(android.graphics.Canvas c)
			{
				if(current instanceof Canvas)
				{
					((Canvas)current).draw(c, getWidth(), getHeight());
				}
			}

			public boolean onTouchEvent(MotionEvent e)
			{
				if(!(current instanceof Canvas))
				{
					return false;
				}
				Canvas canvas = (Canvas)current;
				int x = (int)(e.getX() * canvasWidth / getWidth());
				int y = (int)(e.getY() * canvasHeight / getHeight());
				switch(e.getActionMasked())
				{
					case MotionEvent.ACTION_DOWN: canvas.pointerPressed(x, y); break;
					case MotionEvent.ACTION_MOVE: canvas.pointerDragged(x, y); break;
					case MotionEvent.ACTION_UP: canvas.pointerReleased(x, y); break;
				}
				return true;
			}
		};
		return view;
	}

	/** Not MIDP: a key of the activity, as a MIDP key code, pressed or released. */
	public void keyEvent(int keyCode, boolean pressed)
	{
		if(current instanceof Canvas)
		{
			if(pressed)
			{
				((Canvas)current).keyPressed(keyCode);
			}
			else
			{
				((Canvas)current).keyReleased(keyCode);
			}
		}
	}
}
