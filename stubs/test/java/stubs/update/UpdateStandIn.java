package stubs.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera-model update server (the app's updates.example/cameras): a loopback HTTP server holding
 * model rows. CameraBrand.aspx?brand=B answers the date of B's newest row, camera.aspx[?brand=B] the rows (of B),
 * both as the <rss><channel><item> XML that the app's HandleDateXML and HandleXML read. The app reaches it when the
 * run names it as its HTTP proxy (http.proxyHost/http.proxyPort): it answers for whatever host a request names.
 */
public class UpdateStandIn {

	// the tags of an item, as HandleXML reads them; the numbers default to 0, the rest to empty
	static final String[] TAGS = ("Brand Name Mjeg Jpeg Left Right Up Down ZoomIn ZoomOut Preset1 Preset2 Preset3"
			+ " Preset4 Preset5 Preset6 Preset7 Preset8 FocusAuto FocusPlus FocusMinus BrightPlus BrightMinus LightOn"
			+ " LightOff ScanHorz ScanVert Home ForceUpdate AudioID AudioURL UpdatedDate Custom_1 Custom_2 Custom_3"
			+ " Custom_4 Custom_5 Custom_6 Custom_7 Custom_8 Custom_9 Custom_10 Custom_1Name Custom_2Name Custom_3Name"
			+ " Custom_4Name Custom_5Name Custom_6Name Custom_7Name Custom_8Name Custom_9Name Custom_10Name PrivacyOn"
			+ " PrivacyOff RebootCam AlarmOn AudioCodec ModelType StreamingUrl StopPan").split(" ");
	static final String NUMBERS = " ForceUpdate AudioID AudioCodec ModelType ";
	private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
	private final List<Map<String, String>> models = new CopyOnWriteArrayList<>();
	private HttpServer http;
	// while set, camera.aspx fails (404) as a server that drops the model download
	public volatile boolean models_down;

	// a model row changed at `updated`: tag, value, tag, value...
	public void add(Date updated, String... tag_values) {
		Map<String, String> model = new HashMap<>();
		for (int i = 0; i < tag_values.length; i += 2)
			model.put(tag_values[i], tag_values[i + 1]);
		model.put("UpdatedDate", format.format(updated));
		models.add(model);
	}

	public int start() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
		String brand = query != null && query.startsWith("brand=") ? query.substring(6) : null;
		StringBuilder items = new StringBuilder();
		Date newest = null;
		for (Map<String, String> model : models) {
			if (brand != null && !brand.equalsIgnoreCase(model.get("Brand")))
				continue;
			Date date = parse(model.get("UpdatedDate"));
			newest = newest == null || date.after(newest) ? date : newest;
			items.append("<item>");
			for (String tag : TAGS)
				items.append('<').append(tag).append('>')
						.append(escape(model.getOrDefault(tag, NUMBERS.contains(" " + tag + " ") ? "0" : "")))
						.append("</").append(tag).append('>');
			items.append("</item>");
		}
		if (path.endsWith("/CameraBrand.aspx") && newest != null)
			send(exchange, "<item><Brand>" + escape(brand) + "</Brand><Date>" + format.format(newest) + "</Date></item>");
		else if (path.endsWith("/camera.aspx") && !models_down)
			send(exchange, items.toString());
		else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private Date parse(String date) {
		try {
			return format.parse(date);
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, String items) throws IOException {
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><rss><channel>" + items + "</channel></rss>").getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
