/*
 * Downloads an XML document from the URL given at construction and copies the text of its Brand
 * and Date elements into one RSSDateItem. The connection gets a 10 s read and 15 s connect
 * timeout. The input stream is closed in finally whether parsing succeeds or throws.
 */
package talbevan.com.RSS;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// the date of the last update of a brand's models: <channel><item><Brand/><Date/></item></channel>
public class HandleDateXML {
	private String urlString = null;

	public HandleDateXML(String url) {
		this.urlString = url;
	}

	public RSSDateItem loadXmlFromNetwork() throws XmlPullParserException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		InputStream in = conn.getInputStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			RSSDateItem item = new RSSDateItem();
			// Name of the most recently opened element; any end tag clears it, so text between
			// elements is never taken as a Brand or Date value.
			String tag = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (event == XmlPullParser.END_TAG) {
					// Stops at the first closing item, so later items are ignored; without one the
					// loop runs to the document end and unset fields stay as constructed.
					if ("item".equals(parser.getName()))
						break;
					tag = null;
				} else if (event == XmlPullParser.TEXT && "Brand".equals(tag)) {
					item.Brand = parser.getText();
				} else if (event == XmlPullParser.TEXT && "Date".equals(tag)) {
					item.Date = parser.getText();
				}
			}
			return item;
		} finally {
			in.close();
		}
	}
}
