/*
 * MainCanvas calls every method under its own lock. update gets the previous frame's length in ms.
 * beforeShow and afterHide bracket a switch of screens, and the interruption pair brackets a pause
 * of the app.
 */
package sk.minotra.mahjongmania2.screen;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that MainCanvas runs: it is updated, painted and given the input while it is the
 * active one.
 */
public interface IScreen
{
	public void update(long lastRunLength);
	public void paint(Graphics g);
	public void keyPressed(int keyCode);
	public void keyReleased(int keyCode);
	public void pointerPressed(int x, int y);
	public void pointerDragged(int x, int y);
	public void pointerReleased(int x, int y);
	public void beforeShow();
	public void afterHide();
	public void beforeInteruption();
	public void afterInteruption();
}
