/*
 * Parses an int and returns default_value when the text, null included, is not a valid integer.
 */
package talbevan.com.util;

public class StringUtils {
	public static int parseInt(String string, int default_value)
	{
		int result = default_value;
		try
		{
			result = Integer.valueOf(string);
		}
		catch(NumberFormatException e)
		{}
		return result;
	}
}
