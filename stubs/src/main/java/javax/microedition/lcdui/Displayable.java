// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.lcdui;

public abstract class Displayable
{
	public abstract int getWidth();

	public abstract int getHeight();
}
