/*
 * All texts are loaded into a map once, in the constructor, and getHashedString then looks them up
 * by number. Lines with no '=' or with '=' first are skipped.
 */
package sk.minotra.mahjongmania2.text;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language, read from a UTF-8 resource of lines "number=text", in which the
 * two characters \n stand for a line break.
 */
public class ResourceBundle
{
	private final HashMap<Integer, String> texts = new HashMap<Integer, String>();

	public ResourceBundle(MIDlet midlet, String path)
	{
		try(BufferedReader in = new BufferedReader(new InputStreamReader(midlet.getClass().getResourceAsStream(path), StandardCharsets.UTF_8)))
		{
			String line;
			while((line = in.readLine()) != null)
			{
				int eq = line.indexOf('=');
				if(eq > 0)
				{
					// The number is trimmed but the text is not, so "5= Hi" keeps its leading
					// space. A later line with the same number replaces the earlier one, and a key
					// that is not a number stops reading there.
					texts.put(Integer.valueOf(line.substring(0, eq).trim()), line.substring(eq + 1).replace("\\n", "\n"));
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("Texts not read from " + path + ": " + e);
		}
	}
	/**
	 * The text with that number, or an empty string when there is none.
	 */
	public String getHashedString(int number)
	{
		String s = texts.get(number);
		return s == null ? "" : s;
	}
}
