/*
 * Downloads an XML feed over HTTP and turns each item element inside its channel into a filled
 * RSSItem. loadXmlFromNetwork opens a GET stream for the URL given at construction and hands it to
 * parse, which sets up a pull parser, steps onto the root element and calls readFeed. readFeed
 * walks the channel's children, passing each item to readItem and discarding anything else with
 * skip. readItem matches each child's name against xmltags and stores the text that readTAG reads
 * into the matching RSSItem field.
 */
package talbevan.com.RSS;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HandleXML {
	private XmlPullParserFactory xmlFactoryObject;
	public volatile boolean parsingComplete = true;
	/**
	 * Fixed at construction; each call to loadXmlFromNetwork fetches this same address again.
	 */
	private String urlString = null;

	public HandleXML(String url) {
		this.urlString = url;
	}

    /**
     * A null namespace given to require matches any namespace, which suits namespace processing
     * being turned off in parse.
     */
    private static final String ns = null;
	/**
	 * Order matters: readItem tests the name against each index and assigns a fixed RSSItem field
	 * per index, so inserting or reordering an entry here shifts every later field. Matching is
	 * case-sensitive, so feed tags must use exactly these spellings.
	 */
	private final static String[] xmltags = { "Brand", "Name", "Mjeg", "Jpeg",
			"Left", "Right", "Up", "Down", "ZoomIn", "ZoomOut",
			"Preset1", "Preset2", "Preset3", "Preset4", "Preset5", "Preset6",
			"Preset7", "Preset8", "FocusAuto", "FocusPlus",
			"FocusMinus", "BrightPlus", "BrightMinus", "LightOn","LightOff","ScanHorz","ScanVert",
			"Home", "ForceUpdate", "AudioID", "AudioURL", "UpdatedDate",
			"Custom_1", "Custom_2", "Custom_3", "Custom_4", "Custom_5",
			"Custom_6", "Custom_7", "Custom_8", "Custom_9", "Custom_10",
			"Custom_1Name", "Custom_2Name", "Custom_3Name", "Custom_4Name",
			"Custom_5Name", "Custom_6Name", "Custom_7Name", "Custom_8Name",
			"Custom_9Name", "Custom_10Name", "PrivacyOn", "PrivacyOff",
			"RebootCam", "AlarmOn", "AudioCodec","ModelType", "StreamingUrl", "StopPan"};

	/**
	 * Closes the given stream in every case, including when parsing throws, and returns whatever
	 * readFeed builds.
	 */
	public ArrayList<RSSItem> parse(InputStream in)
			throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(in,null);
            // Moves to the first start tag, the document's root, which is where readFeed expects
            // to begin.
            parser.nextTag();

			return readFeed(parser);
		} finally {
			in.close();
		}
	}

	/**
	 * Blocking network call: connection failures, timeouts and HTTP error responses surface as
	 * IOException, and malformed XML as XmlPullParserException, with no partial list returned.
	 */
	public ArrayList<RSSItem> loadXmlFromNetwork() throws XmlPullParserException,
			IOException {

		InputStream stream = null;

		try {
			stream = downloadUrl(urlString);
			return parse(stream);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	private InputStream downloadUrl(String urlString) throws IOException {
		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The read timeout of 10 s limits each wait for data and the connect timeout of 15 s
		// limits opening the connection; exceeding either throws SocketTimeoutException, an
		// IOException.
		conn.setReadTimeout(10000 /* milliseconds */);
		conn.setConnectTimeout(15000 /* milliseconds */);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);

		// The stream returned is the response body, and the caller is responsible for closing it.
		conn.connect();
		return conn.getInputStream();
	}

	private ArrayList<RSSItem> readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		ArrayList<RSSItem> entries = new ArrayList<RSSItem>();

        // Advances from the root start tag to its first child tag, so the feed must be laid out as
        // root, then channel, then items.
        parser.nextTag();

		// If the first child is anything but channel, this throws XmlPullParserException and no
		// entries are returned.
		parser.require(XmlPullParser.START_TAG, ns, "channel");

        // readItem and skip each consume a child through its own end tag, so the first END_TAG
        // seen here is channel's, which ends the loop. Text between children, such as whitespace,
        // is passed over. A channel with no item children yields an empty list.
        while (parser.next() != XmlPullParser.END_TAG){
        if (parser.getEventType()==XmlPullParser.START_TAG){
        String name = parser.getName();
            // Any non-item child, such as a title element, is discarded whole, together with its
            // nested content.
            if (name.equals("item")){entries.add(readItem(parser));}else{skip(parser);}
        }
        }
        return entries;

    }
	/**
	 * Expects the parser on an item start tag and returns with it on the matching end tag.
	 */
	private RSSItem readItem(XmlPullParser parser) throws XmlPullParserException,
			IOException {

        RSSItem currentitem = new RSSItem();
        parser.require(XmlPullParser.START_TAG, ns, "item");
        // Each readTAG or skip leaves the parser on the child's end tag, so the next call here
        // moves past it; the loop stops at item's own end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name= parser.getName();
                // If a tag occurs twice in one item, the later value overwrites the earlier one; a
                // tag that never appears leaves that field as RSSItem initialises it.
                if (xmltags[0].equals(name)) {
                    currentitem.Brand = readTAG(parser,xmltags[0]);
                } else if (xmltags[1].equals(name)) {
                    currentitem.Name = readTAG(parser,xmltags[1]);
                } else if (xmltags[2].equals(name)) {
                    currentitem.Mjeg = readTAG(parser,xmltags[2]);
                } else if (xmltags[3].equals(name)) {
                    currentitem.Jpeg = readTAG(parser,xmltags[3]);
                } else if (xmltags[4].equals(name)) {
                    currentitem.Left = readTAG(parser,xmltags[4]);
                } else if (xmltags[5].equals(name)) {
                    currentitem.Right = readTAG(parser,xmltags[5]);
                } else if (xmltags[6].equals(name)) {
                    currentitem.Up = readTAG(parser,xmltags[6]);
                } else if (xmltags[7].equals(name)) {
                    currentitem.Down = readTAG(parser,xmltags[7]);
                } else if (xmltags[8].equals(name)) {
                    currentitem.ZoomIn = readTAG(parser,xmltags[8]);
                } else if (xmltags[9].equals(name)) {
                    currentitem.ZoomOut = readTAG(parser,xmltags[9]);
                } else if (xmltags[10].equals(name)) {
                    currentitem.Preset1 = readTAG(parser,xmltags[10]);
                } else if (xmltags[11].equals(name)) {
                    currentitem.Preset2 = readTAG(parser,xmltags[11]);
                } else if (xmltags[12].equals(name)) {
                    currentitem.Preset3 = readTAG(parser,xmltags[12]);
                } else if (xmltags[13].equals(name)) {
                    currentitem.Preset4 = readTAG(parser,xmltags[13]);
                } else if (xmltags[14].equals(name)) {
                    currentitem.Preset5 = readTAG(parser,xmltags[14]);
                } else if (xmltags[15].equals(name)) {
                    currentitem.Preset6 = readTAG(parser,xmltags[15]);
                } else if (xmltags[16].equals(name)) {
                    currentitem.Preset7 = readTAG(parser,xmltags[16]);
                } else if (xmltags[17].equals(name)) {
                    currentitem.Preset8 = readTAG(parser,xmltags[17]);
                } else if (xmltags[18].equals(name)) {
                    currentitem.FocusAuto = readTAG(parser,xmltags[18]);
                } else if (xmltags[19].equals(name)) {
                    currentitem.FocusPlus = readTAG(parser,xmltags[19]);
                } else if (xmltags[20].equals(name)) {
                    currentitem.FocusMinus = readTAG(parser,xmltags[20]);
                } else if (xmltags[21].equals(name)) {
                    currentitem.BrightPlus = readTAG(parser,xmltags[21]);
                } else if (xmltags[22].equals(name)) {
                    currentitem.BrightMinus = readTAG(parser,xmltags[22]);
                } else if (xmltags[23].equals(name)) {
                    currentitem.LightOn = readTAG(parser,xmltags[23]);
                } else if (xmltags[24].equals(name)) {
                    currentitem.LightOff = readTAG(parser,xmltags[24]);
                } else if (xmltags[25].equals(name)) {
                    currentitem.ScanHorz = readTAG(parser,xmltags[25]);
                } else if (xmltags[26].equals(name)) {
                    currentitem.ScanVert = readTAG(parser,xmltags[26]);
                } else if (xmltags[27].equals(name)) {
                    currentitem.Home = readTAG(parser,xmltags[27]);
                } else if (xmltags[28].equals(name)) {
                    currentitem.ForceUpdate = readTAG(parser,xmltags[28]);
                } else if (xmltags[29].equals(name)) {
                    currentitem.AudioID = readTAG(parser,xmltags[29]);
                } else if (xmltags[30].equals(name)) {
                    currentitem.AudioURL = readTAG(parser,xmltags[30]);
                } else if (xmltags[31].equals(name)) {
                    currentitem.UpdatedDate = readTAG(parser,xmltags[31]);
                } else if (xmltags[32].equals(name)) {
                    currentitem.CUSTOM_1 = readTAG(parser,xmltags[32]);
                } else if (xmltags[33].equals(name)) {
                    currentitem.CUSTOM_2 = readTAG(parser,xmltags[33]);
                } else if (xmltags[34].equals(name)) {
                    currentitem.CUSTOM_3 = readTAG(parser,xmltags[34]);
                } else if (xmltags[35].equals(name)) {
                    currentitem.CUSTOM_4 = readTAG(parser,xmltags[35]);
                } else if (xmltags[36].equals(name)) {
                    currentitem.CUSTOM_5 = readTAG(parser,xmltags[36]);
                } else if (xmltags[37].equals(name)) {
                    currentitem.CUSTOM_6 = readTAG(parser,xmltags[37]);
                } else if (xmltags[38].equals(name)) {
                    currentitem.CUSTOM_7 = readTAG(parser,xmltags[38]);
                } else if (xmltags[39].equals(name)) {
                    currentitem.CUSTOM_8 = readTAG(parser,xmltags[39]);
                } else if (xmltags[40].equals(name)) {
                    currentitem.CUSTOM_9 = readTAG(parser,xmltags[40]);
                } else if (xmltags[41].equals(name)) {
                    currentitem.CUSTOM_10 = readTAG(parser,xmltags[41]);
                } else if (xmltags[42].equals(name)) {
                    currentitem.CUSTOM_1NAME = readTAG(parser,xmltags[42]);
                } else if (xmltags[43].equals(name)) {
                    currentitem.CUSTOM_2NAME = readTAG(parser,xmltags[43]);
                } else if (xmltags[44].equals(name)) {
                    currentitem.CUSTOM_3NAME = readTAG(parser,xmltags[44]);
                } else if (xmltags[45].equals(name)) {
                    currentitem.CUSTOM_4NAME = readTAG(parser,xmltags[45]);
                } else if (xmltags[46].equals(name)) {
                    currentitem.CUSTOM_5NAME = readTAG(parser,xmltags[46]);
                } else if (xmltags[47].equals(name)) {
                    currentitem.CUSTOM_6NAME = readTAG(parser,xmltags[47]);
                } else if (xmltags[48].equals(name)) {
                    currentitem.CUSTOM_7NAME = readTAG(parser,xmltags[48]);
                } else if (xmltags[49].equals(name)) {
                    currentitem.CUSTOM_8NAME = readTAG(parser,xmltags[49]);
                } else if (xmltags[50].equals(name)) {
                    currentitem.CUSTOM_9NAME = readTAG(parser,xmltags[50]);
                } else if (xmltags[51].equals(name)) {
                    currentitem.CUSTOM_10NAME = readTAG(parser,xmltags[51]);
                } else if (xmltags[52].equals(name)) {
                    currentitem.PRIVACY_ON = readTAG(parser,xmltags[52]);
                } else if (xmltags[53].equals(name)) {
                    currentitem.PRIVACY_OFF = readTAG(parser,xmltags[53]);
                } else if (xmltags[54].equals(name)) {
                    currentitem.REBOOT_CAM = readTAG(parser,xmltags[54]);
                } else if (xmltags[55].equals(name)) {
                    currentitem.ALARM_ON = readTAG(parser,xmltags[55]);
                } else if (xmltags[56].equals(name)) {
                    currentitem.AudioCodec = readTAG(parser,xmltags[56]);
                } else if (xmltags[57].equals(name)) {
                    currentitem.MODEL_TYPE = readTAG(parser,xmltags[57]);
                } else if (xmltags[58].equals(name)) {
                    currentitem.STREAMING_URL = readTAG(parser,xmltags[58]);
                } else if (xmltags[59].equals(name)) {
                    // Any name not matched in this chain falls to the final else and is skipped
                    // with its contents, so unrecognised elements do not stop the parse.
                    currentitem.Stop_pan = readTAG(parser,xmltags[59]);
                }else
                {skip(parser);}
            }
        }

		return currentitem;

	}
	/**
	 * Returns the element's text, or an empty string for an empty element: for <Up></Up> the next
	 * event is END_TAG, so result stays empty and the parser already sits on the end tag.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        int eventType = parser.next();
        if (eventType == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text to the end tag; if a child element followed the text, the parser
            // would land on its start tag and readTAG's END_TAG check would throw.
            parser.nextTag();
        }
        return result;
    }
    /**
     * Requires a TAGName start tag and returns on the matching end tag, so only leaf elements
     * holding plain text are accepted.
     */
    private String readTAG(XmlPullParser parser, String TAGName) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, TAGName);
        String text = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, TAGName);
         return text;
    }



	/**
	 * Discards the current element and everything inside it by counting depth until the matching
	 * end tag: for <a><b/></a>, depth goes 1, 2, 1, 0 and the parser stops on </a>.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Depth counting only works if it starts on a start tag, so any other position is refused
		// with IllegalStateException.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			// Text and other event types leave depth unchanged.
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
