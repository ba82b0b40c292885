package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for a Foscam IP camera (a device, so plain): a loopback HTTP server that answers what the app asks a
 * Foscam camera for, with its credentials checked (basic auth, or user/pwd and usr/pwd in the URL).
 * Every request it receives is kept in {@link #requests}. On the same port, as on the camera, {@link #foscam}
 * answers the Foscam SD audio/talk exchange.
 * Pictures: 640x480 JPEG frames of a scene that shows the camera's clock (tenths of a second, as 12 bright or dark
 * squares) while {@link #moving}, and stands still otherwise. Foscam SD: videostream.cgi (MJPEG), snapshot.cgi;
 * Foscam HD: CGIProxy.fcgi snapPicture2, setSnapConfig, getSubVideoStreamType, setSubStreamFormat and GetMJStream
 * (MJPEG only once the sub stream is set to MJPEG, format=1).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.camera.CameraStandIn -Dexec.args="8080 admin secret"
 */
public class CameraStandIn {

	public final String user, password;
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public volatile boolean moving = true;
	private volatile int sub_stream_format = 0; // Foscam HD sub stream: 0 H.264, 1 MJPEG
	private HttpServer http;
	public FoscamTcpStandIn foscam;
	private ExecutorService executor;

	public CameraStandIn(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // reached through the camera's port
		executor = Executors.newCachedThreadPool();
		http.setExecutor(executor);
		http.createContext("/", this::handle);
		http.start();
		foscam = new FoscamTcpStandIn(user, password);
		return foscam.start(port, http.getAddress().getPort());
	}

	public int port() {
		return foscam.port();
	}

	public void stop() {
		http.stop(0);
		foscam.stop();
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		if (!authorized(exchange)) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		URI uri = exchange.getRequestURI();
		String path = uri.getPath(), cmd = param(uri, "cmd", "cmd");
		boolean cgi = path.equals("/cgi-bin/CGIProxy.fcgi");
		if (path.equals("/videostream.cgi") || cgi && "GetMJStream".equals(cmd) && sub_stream_format == 1) {
			stream(exchange);
		} else if (path.equals("/snapshot.cgi") || cgi && "snapPicture2".equals(cmd)) {
			send(exchange, "image/jpeg", frame());
		} else if (cgi && "getSubVideoStreamType".equals(cmd)) {
			send(exchange, "text/plain", cgi_result("<streamType>" + sub_stream_format + "</streamType>"));
		} else if (cgi && "setSubStreamFormat".equals(cmd)) {
			sub_stream_format = Integer.parseInt(param(uri, "format", "format"));
			send(exchange, "text/plain", cgi_result(""));
		} else if (cgi && "setSnapConfig".equals(cmd)) {
			// The snapshot settings are only acknowledged: frames stay 640x480 JPEG here, where
			// the camera applies them.
			send(exchange, "text/plain", cgi_result(""));
		} else if (!command(exchange)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	// a PTZ, preset, light or reboot command: answered as the camera does, in plain text
	private boolean command(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cmd = param(exchange.getRequestURI(), "cmd", "cmd");
		boolean cgiProxy = path.endsWith("/CGIProxy.fcgi") && cmd != null && (cmd.startsWith("ptz")
				|| cmd.startsWith("zoom") || cmd.endsWith("InfraLed") || cmd.equals("rebootSystem"));
		if (!cgiProxy && !path.endsWith("/decoder_control.cgi") && !path.endsWith("/reboot.cgi"))
			return false;
		// Nothing moves, lights up or reboots here, and every such command reports success; the
		// camera acts on it.
		send(exchange, "text/plain", cgiProxy ? cgi_result("") : "ok.\n".getBytes());
		return true;
	}

	static byte[] cgi_result(String values) {
		return ("<CGI_Result>\n<result>0</result>\n" + values + "\n</CGI_Result>\n").getBytes();
	}

	static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	// multipart MJPEG, 10 frames a second, until the viewer goes away
	void stream(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "multipart/x-mixed-replace;boundary=ipcamera");
		exchange.getResponseHeaders().add("Connection", "close");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			while (true) {
				byte[] jpeg = frame();
				out.write(("--ipcamera\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n").getBytes());
				out.write(jpeg);
				out.write("\r\n".getBytes());
				out.flush();
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException e) {
			exchange.close();
		}
	}

	byte[] frame() throws IOException {
		long clock = moving ? System.currentTimeMillis() / 100 : 0;
		int[] pixels = new int[640 * 480];
		for (int i = 0; i < pixels.length; i++) {
			int square = i % 640 / 160 + i / 640 / 160 * 4;
			pixels[i] = (clock >> square & 1) == 1 ? 0xe0e0e0 : 0x202020;
		}
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 640, 480, pixels, 0, 640);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	boolean authorized(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()));
			if (pair.equals(user + ":" + password))
				return true;
		}
		String query = exchange.getRequestURI().getRawQuery();
		return query != null && user.equals(param(exchange.getRequestURI(), "user", "usr"))
				&& password.equals(param(exchange.getRequestURI(), "pwd", "pwd"));
	}

	static String param(URI uri, String name, String other) {
		String query = uri.getQuery();
		if (query == null)
			return null;
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			String key = eq < 0 ? kv : kv.substring(0, eq);
			if (key.equals(name) || key.equals(other))
				return eq < 0 ? "" : kv.substring(eq + 1);
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		CameraStandIn camera = new CameraStandIn(args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "");
		int port = camera.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("camera stand-in on 127.0.0.1:" + port + " user " + camera.user);
	}
}
