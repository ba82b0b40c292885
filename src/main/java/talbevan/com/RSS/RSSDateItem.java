/*
 * Pairs a brand string with a date string, both starting empty.
 */
package talbevan.com.RSS;

public class RSSDateItem {
	public String Brand = "";
	public String Date = "";
}
