package stubs.camera;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import talbevan.com.Talk.FoscamSD.Adpcm;

/**
 * Stand-in for a Foscam SD (MJPEG series) camera's binary audio/talk protocol on TCP (a device, so plain).
 * A message is "MO_O" or "MO_V", the operation (2 bytes, little-endian), 9 reserved bytes, the text length
 * (4 bytes LE), 4 reserved bytes, then the text. On an "MO_O" connection: login (0, answered 1), verify of user
 * and password (2 -> 3, result 0 or 1), audio start (8 -> 9) and talk start (11 -> 12) that give a connection id,
 * audio/talk end and keep-alive. An "MO_V" connection logs in (0) with that id: for audio the camera sends
 * IMA-ADPCM frames (2) of a 400 Hz tone, 160 bytes every 40 ms, encoded with the app's own Adpcm; for talk it
 * takes the phone's frames (3) and keeps their ADPCM bytes in {@link #talk}. While {@link #hang_up} is set, the camera
 * closes the connection at audio or talk start instead of answering it.
 * As on the camera, this shares the HTTP port: a connection whose first bytes are not "MO_" is handed on, byte for
 * byte, to the camera's HTTP server.
 */
public class FoscamTcpStandIn {

	public final String user, password;
	public final ByteArrayOutputStream talk = new ByteArrayOutputStream();
	public volatile boolean hang_up = false;
	private final Map<Integer, Boolean> sessions = new ConcurrentHashMap<>(); // connection id -> audio (or talk)
	private final AtomicInteger ids = new AtomicInteger(1);
	private final List<Socket> sockets = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private int http_port;

	public FoscamTcpStandIn(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public int start(int port, int http_port) throws IOException {
		this.http_port = http_port;
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					sockets.add(socket);
					new Thread(() -> serve(socket)).start();
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		accept.setDaemon(true);
		accept.start();
		return port();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
			for (Socket socket : sockets)
				socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// the samples of the camera's sound
	public static short tone(int n) {
		return (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000));
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			PushbackInputStream first = new PushbackInputStream(s.getInputStream(), 3);
			byte[] magic = new byte[3];
			new DataInputStream(first).readFully(magic);
			first.unread(magic);
			if (!new String(magic, StandardCharsets.US_ASCII).equals("MO_")) {
				relay(s, first);
				return;
			}
			DataInputStream in = new DataInputStream(first);
			OutputStream out = s.getOutputStream();
			boolean verified = false;
			byte[] head = new byte[23];
			while (true) {
				in.readFully(head);
				int op = le(head, 4, 2);
				byte[] text = new byte[le(head, 15, 4)];
				in.readFully(text);
				if (new String(head, 0, 4, StandardCharsets.US_ASCII).equals("MO_V")) {
					if (op == 0 && Boolean.TRUE.equals(sessions.get(le(text, 0, 4)))) {
						send_audio(out);
						return;
					}
					if (op == 3)
						synchronized (talk) {
							// Talk audio is only kept here and never played, unlike on the camera,
							// which sounds it.
							talk.write(text, 17, le(text, 13, 4));
						}
				} else if (op == 0) {
					// The camera id and firmware stay zero here, where the camera reports its own.
					out.write(message("MO_O", 1, new byte[27])); // result 0, camera id, firmware
				} else if (op == 2) {
					verified = user.equals(field(text, 0)) && password.equals(field(text, 13));
					out.write(message("MO_O", 3, new byte[] { (byte) (verified ? 0 : 1), 0, 0 }));
				} else if ((op == 8 || op == 11) && verified) {
					if (hang_up)
						return;
					int id = ids.getAndIncrement();
					sessions.put(id, op == 8);
					byte[] answer = new byte[6];
					put(answer, 2, id);
					out.write(message("MO_O", op + 1, answer));
				}
			}
		} catch (IOException | InterruptedException e) {
			// the app closed the connection, or the stand-in stopped
		}
	}

	// an HTTP connection: piped both ways to the HTTP server until either side closes
	private void relay(Socket client, InputStream in) throws IOException {
		try (Socket http = new Socket(InetAddress.getByName("127.0.0.1"), http_port)) {
			sockets.add(http);
			InputStream answer = http.getInputStream();
			OutputStream out = client.getOutputStream();
			new Thread(() -> pipe(answer, out, http, client)).start();
			pipe(in, http.getOutputStream(), client, http);
		}
	}

	private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
			// one side went away
		} finally {
			try {
				a.close();
				b.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void send_audio(OutputStream out) throws IOException, InterruptedException {
		Adpcm adpcm = new Adpcm();
		Adpcm.AdpcmState state = adpcm.new AdpcmState();
		adpcm.initState(state);
		short[] pcm = new short[320];
		for (int packet = 0, n = 0;; packet++) {
			for (int i = 0; i < pcm.length; i++)
				pcm[i] = tone(n++);
			byte[] text = new byte[177]; // time stamp, serial, gather time, format 0, length, data
			put(text, 0, packet * 4);
			put(text, 4, packet);
			put(text, 8, (int) (System.currentTimeMillis() / 1000));
			put(text, 13, 160);
			adpcm.code(state, pcm, 0, pcm.length, text, 17);
			out.write(message("MO_V", 2, text));
			Thread.sleep(40);
		}
	}

	private static byte[] message(String magic, int op, byte[] text) {
		byte[] m = new byte[23 + text.length];
		System.arraycopy(magic.getBytes(StandardCharsets.US_ASCII), 0, m, 0, 4);
		m[4] = (byte) op;
		m[5] = (byte) (op >> 8);
		put(m, 15, text.length);
		System.arraycopy(text, 0, m, 23, text.length);
		return m;
	}

	private static String field(byte[] text, int off) {
		int end = off;
		while (end < off + 13 && text[end] != 0)
			end++;
		return new String(text, off, end - off, StandardCharsets.UTF_8);
	}

	private static int le(byte[] b, int off, int len) {
		int v = 0;
		for (int i = len - 1; i >= 0; i--)
			v = (v << 8) | (b[off + i] & 0xff);
		return v;
	}

	private static void put(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}
}
