// Stand-in for the MIDP-on-Android layer, which cannot be had: only what this project calls.
package javax.microedition.midlet;

/**
 * MIDP also offers a constructor taking a message; this one has none.
 */
public class MIDletStateChangeException extends Exception
{
}
