package stubs.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for a Foscam IP camera (a device, so plain): a loopback HTTP server that answers what the app asks a
 * Foscam camera for, with its credentials checked (basic auth, or user/pwd and usr/pwd in the URL).
 * Every request it receives is kept in {@link #requests}. Beside it, {@link #foscam} answers the Foscam SD
 * audio/talk exchange on its own TCP port.
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.camera.CameraStandIn -Dexec.args="8080 admin secret"
 */
public class CameraStandIn {

	public final String user, password;
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer http;
	public FoscamTcpStandIn foscam;

	public CameraStandIn(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		http.start();
		foscam = new FoscamTcpStandIn(user, password);
		foscam.start(0);
		return port();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		foscam.stop();
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		if (!authorized(exchange)) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
			exchange.sendResponseHeaders(401, -1);
			exchange.close();
			return;
		}
		if (command(exchange))
			return;
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}

	// a PTZ, preset, light or reboot command: answered as the camera does, in plain text
	private boolean command(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cmd = param(exchange.getRequestURI(), "cmd", "cmd");
		boolean cgiProxy = path.endsWith("/CGIProxy.fcgi") && cmd != null && (cmd.startsWith("ptz")
				|| cmd.startsWith("zoom") || cmd.endsWith("InfraLed") || cmd.equals("rebootSystem"));
		if (!cgiProxy && !path.endsWith("/decoder_control.cgi") && !path.endsWith("/reboot.cgi"))
			return false;
		byte[] body = (cgiProxy ? "<CGI_Result>\n<result>0</result>\n</CGI_Result>\n" : "ok.\n").getBytes();
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
		return true;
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
		System.out.println("Foscam audio/talk (TCP) on 127.0.0.1:" + camera.foscam.port());
	}
}
