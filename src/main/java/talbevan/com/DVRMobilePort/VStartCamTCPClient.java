/*
 * Opens a TCP connection in the constructor, then sends a hand-built HTTP/1.1 GET request for an
 * audio or a video stream over it and hands back the response as an InputStream. Both request
 * methods share the one socket opened by the constructor, so the object must be built (and
 * connected) before either is called.
 */
package talbevan.com.DVRMobilePort;

import talbevan.com.util.Utils;

import java.io.IOException;
import java.io.InputStream;

public class VStartCamTCPClient {

	int port = 0;
	String url = "";
	public byte[] Data_Connection_ID = new byte[4];
	public TCPSocketClient tcpSocketClient;
	long time_start = 0;
	long timestamp_long = 0;
	long gathertime_long = 0;

	/**
	 * Connects at once, so a failed connect throws out of the constructor and no half-built client
	 * is returned.
	 */
	public VStartCamTCPClient(String url, int port) throws IOException,
			SocketException {
		this.port = port;
		this.url = url;
		tcpSocketClient = new TCPSocketClient();
		tcpSocketClient.connect(url, port);

	}

	/**
	 * Asks for the audio stream with stream id 2 and fixed credentials, sends the request, and
	 * returns whatever receive() yields; on a SocketException it returns null, so callers must
	 * check for null.
	 */
	public InputStream Connect() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder
				.append("GET /audiostream.cgi?streamid="+ 2 + "&user=" + "demo_user"
								+ "&pwd=" + "YOUR_PASSWORD" + " HTTP/1.1" + "\r\n");
		stringBuilder.append("Accept: */*" + "\r\n");
		stringBuilder.append("Host: " + url.replaceFirst("^\\w+://", "") + ":" + port + "\r\n");
		stringBuilder.append("User-Agent: Mozilla/5.0" + "\r\n");
		stringBuilder.append("Accept-Encoding: gzip, deflate" + "\r\n");
		stringBuilder.append("DNT: 1" + "\r\n");
		stringBuilder.append("Connection: Keep-Alive" + "\r\n");
		// The empty line ends the header block; without it the server keeps waiting for more
		// headers.
		stringBuilder.append("\r\n");
		// the password is masked before the request is logged
		Utils.Log("VStartCamTCPClient",
				stringBuilder.toString().replaceAll("pwd=[^& ]*", "pwd=***"));
		try {
			// getBytes() uses the platform default charset, which is fine here as the request is
			// plain ASCII.
			tcpSocketClient.send(stringBuilder.toString().getBytes());
			return tcpSocketClient.receive();

		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Same request flow and null-on-SocketException result as Connect, but for the video stream
	 * with rate 0 and resolution 32.
	 */
	public InputStream Connect1() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("GET /videostream.cgi?rate=" + 0 + "&resolution="
				+ 32 + "&user=demo_viewer" + "&pwd=" + "YOUR_PASSWORD" + " HTTP/1.1"
				+ "\r\n");
		stringBuilder.append("Accept: */*" + "\r\n");
		stringBuilder.append("Host: " + url.replaceFirst("^\\w+://", "") + ":" + port + "\r\n");
		stringBuilder.append("User-Agent: Mozilla/5.0" + "\r\n");
		stringBuilder.append("Accept-Encoding: gzip, deflate" + "\r\n");
		stringBuilder.append("DNT: 1" + "\r\n");
		stringBuilder.append("Connection: Keep-Alive" + "\r\n");
		stringBuilder.append("\r\n");
		// the password is masked before the request is logged
		Utils.Log("VStartCamTCPClient",
				stringBuilder.toString().replaceAll("pwd=[^& ]*", "pwd=***"));
		try {
			tcpSocketClient.send(stringBuilder.toString().getBytes());
			return tcpSocketClient.receive();
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
	}
}
