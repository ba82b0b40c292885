package talbevan.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.camera.CameraStandIn;
import stubs.camera.FoscamTcpStandIn;
import talbevan.com.start.AppStart;
import talbevan.com.Object.Camera;
import talbevan.com.Talk.FoscamSD.Adpcm;
import talbevan.com.Talk.TalkClient;
import talbevan.com.Talk.TalkFactory;
import talbevan.com.audionew.AudioClient;
import talbevan.com.audionew.AudioFactory;
import talbevan.com.camera_control.CameraControl;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_control.Control;

// the full-screen view's camera commands, listening and talk-back, against the camera stand-in
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PtzAudioTalkTest.PcmTrack.class)
public class PtzAudioTalkTest {

	// AudioTrack.write(short[]) of the speaker, kept
	@Implements(AudioTrack.class)
	public static class PcmTrack extends ShadowAudioTrack {
		/**
		 * Static and synchronized: the player's thread adds samples while the test thread reads
		 * the size. start() clears it because it outlives each test.
		 */
		static final List<Short> written = Collections.synchronizedList(new ArrayList<>());

		/**
		 * Every sample is kept in call order and the whole size is reported written, so the player
		 * never sees a partial write.
		 */
		@Implementation
		protected int native_write_short(short[] data, int off, int size, int format, boolean blocking) {
			for (int i = 0; i < size; i++)
				written.add(data[off + i]);
			return size;
		}
	}

	private final CameraStandIn cam = new CameraStandIn("admin", "secret");
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> got = new ArrayList<>();
	/**
	 * The looper recycles a message once it has been handled, so a copy is kept for await to read
	 * later.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));

	@Before
	public void start() throws Exception {
		cam.start(0);
		PcmTrack.written.clear();
	}

	@After
	public void stop() {
		cam.stop();
		// The microphone source is process-wide, so clearing it keeps one test's sine from feeding
		// another test's recorder.
		ShadowAudioRecord.clearSource();
	}

	private CameraInfo camera(String model, int port, String password) {
		return new CameraInfo(AppStart.add_camera(model, "127.0.0.1", port, "admin", password, model));
	}

	// the string of the next message `what` the view's handler gets
	private String await(int what) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. The main looper only runs when idled by hand,
		// so each round idles it to deliver what the view's handler was sent.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : got)
				if (m.what == what) {
					// The matched message is taken out, so two awaits of one what need two
					// messages.
					got.remove(m);
					return m.getData().getString("string");
				}
			Thread.sleep(50);
		}
		// fail throws, and the return only satisfies the compiler.
		fail("no message " + what);
		return null;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void foscam_mjpeg_camera_pans_and_stores_a_preset_by_decoder_control() throws Exception {
		CameraControl control = Control.getControl(camera("FI8918W", cam.port(), "secret"), handler);
		control.PAN_LEFT();
		assertEquals("Pan Left", await(1));
		control.SET_PRESET_2();
		assertEquals("Set Preset 2", await(1));
		assertTrue(cam.requests.contains("/decoder_control.cgi?command=4&user=admin&pwd=secret"));
		assertTrue(cam.requests.contains("/decoder_control.cgi?command=32&user=admin&pwd=secret"));
	}

	@Test
	public void foscam_hd_camera_tilts_and_adds_a_preset_by_name() throws Exception {
		CameraControl control = Control.getControl(camera("FI9821W V2", cam.port(), "secret"), handler);
		control.PAN_UP();
		assertEquals("Tilt Up", await(1));
		assertFalse(control.ADDPRESET.isEmpty()); // the view offers "Add Preset"
		control.ADD_PRESET("Door");
		assertEquals("Add PresetDoor", await(1));
		assertTrue(cam.requests.contains("/cgi-bin/CGIProxy.fcgi?cmd=ptzMoveUp&usr=admin&pwd=secret"));
		assertTrue(cam.requests.contains("/cgi-bin/CGIProxy.fcgi?cmd=ptzAddPresetPoint&name=Door&usr=admin&pwd=secret"));
	}

	// a D-Link DCS-5300 (brand 81, no command rows in this database): a control with none, and no preset to go to
	// before the camera's preset list is read, nor after the stand-in fails to give it
	@Test
	public void camera_without_command_rows_has_a_control_with_no_presets() throws Exception {
		CameraInfo info = new CameraInfo(new Camera("Door", 81, "D-Link", "DCS-5300", 0, "http://127.0.0.1", cam.port(),
				cam.port(), "admin", "secret", 0, 0, "", 1, 0));
		CameraControl control = Control.getControl(info, handler);
		control.GO_PRESET_1();
		await(4);
		await(4); // the preset list read
		control.GO_PRESET_8();
		assertFalse(control.isHasControl());
	}

	// a camera of brand 94 redirected to an address that names no port: its commands go to that scheme's port
	@Test
	public void redirected_camera_without_a_port_takes_the_default_port() throws Exception {
		ServerSocket redirect = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (true) {
				try (Socket s = redirect.accept()) {
					// Reads the request's header lines up to the blank line, then answers every
					// request with the same redirect.
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					while (!request.readLine().isEmpty()) ;
					s.getOutputStream().write("HTTP/1.1 302 Found\r\nLocation: http://127.0.0.1/\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (IOException e) {
					// Closing the server socket in the finally block makes accept throw, which
					// ends this thread.
					return;
				}
			}
		}).start();
		// These properties are process-wide, hence cleared in the finally block before the next
		// test runs.
		System.setProperty("http.proxyHost", "127.0.0.1"); // the camera's host is reached at the redirecting server
		System.setProperty("http.proxyPort", "" + redirect.getLocalPort());
		try {
			CameraInfo info = new CameraInfo(new Camera("Door", 94, "Camera", "Cam", 0, "http://door.example.com", 8080,
					8080, "admin", "secret", 0, 0, "", 1, 0));
			Control.getControl(info, handler);
			waitFor(() -> info.CONTROL_PORT != 8080);
			assertEquals("http://127.0.0.1", info.URL);
			// The Location names no port, so the http default of 80 applies.
			assertEquals(80, info.CONTROL_PORT);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			redirect.close();
		}
	}

	@Test
	public void listening_plays_the_camera_adpcm_sound_as_pcm() throws Exception {
		AudioClient audio = AudioFactory.newAudio(camera("FI8918W", cam.port(), "secret"), handler, context);
		audio.start();
		// A 960-sample window. The first 40 samples are left out while the decoder's step size
		// adapts, and each later sample may be off by up to 400.
		waitFor(() -> PcmTrack.written.size() >= 960);
		audio.stop();
		for (int n = 40; n < 960; n++)
			assertEquals(FoscamTcpStandIn.tone(n), PcmTrack.written.get(n), 400);
	}

	@Test
	public void talk_back_sends_the_microphone_as_adpcm() throws Exception {
		ByteArrayOutputStream mic = new ByteArrayOutputStream();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int n = 0;

			@Override
			public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
				// Two bytes a sample, low byte first, matching the little-endian read below. n
				// runs on across calls, so the sine has no jumps.
				for (int i = 0; i < size; i += 2, n++) {
					short s = (short) (5000 * Math.sin(n * 0.7));
					data[off + i] = (byte) s;
					data[off + i + 1] = (byte) (s >> 8);
				}
				mic.write(data, off, size);
				try {
					Thread.sleep(40); // 320 samples at 8 kHz
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		TalkClient talk = TalkFactory.newTalkClient(camera("FI8918W", cam.port(), "secret"), handler, context);
		talk.start();
		// ADPCM packs two samples a byte, so 480 bytes are the first 960 microphone samples.
		waitFor(() -> cam.foscam.talk.size() >= 480);
		talk.stop();

		short[] pcm = new short[960];
		// Throws if fewer than 1920 bytes were recorded. The comparison rests on the client coding
		// samples in the order read, from a fresh state.
		ByteBuffer.wrap(mic.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
		Adpcm adpcm = new Adpcm();
		Adpcm.AdpcmState state = adpcm.new AdpcmState();
		adpcm.initState(state);
		byte[] want = new byte[480];
		adpcm.code(state, pcm, 0, 960, want, 0);
		byte[] received;
		synchronized (cam.foscam.talk) {
			received = Arrays.copyOf(cam.foscam.talk.toByteArray(), 480);
		}
		assertArrayEquals(want, received);
	}

	@Test
	public void adpcm_encode_then_decode_follows_the_signal() {
		short[] pcm = new short[800];
		for (int n = 0; n < pcm.length; n++)
			pcm[n] = (short) (6000 * Math.sin(n * 0.24) + 3000 * Math.sin(n * 0.86));
		Adpcm adpcm = new Adpcm();
		Adpcm.AdpcmState state = adpcm.new AdpcmState();
		adpcm.initState(state);
		byte[] coded = new byte[400];
		// 800 samples code to 400 bytes, two per byte.
		assertEquals(400, adpcm.code(state, pcm, 0, 800, coded, 0));
		short[] back = new short[800];
		// code() has moved the state on, and the decoder must start from the state the encoder
		// started from.
		adpcm.initState(state);
		assertEquals(800, adpcm.decode(state, coded, 0, 400, back, 0));
		for (int n = 40; n < pcm.length; n++)
			assertEquals(pcm[n], back[n], 600);
	}

	@Test
	public void talk_back_with_a_wrong_password_reports_it_cannot_connect() throws Exception {
		TalkClient talk = TalkFactory.newTalkClient(camera("FI8918W", cam.port(), "wrong"), handler, context);
		talk.start();
		assertEquals("Cannot connect", await(9));
		talk.stop();
	}

	/**
	 * Each await may wait about 10 s.
	 */
	@Test(timeout = 60000)
	public void listening_and_talk_back_report_a_camera_that_hangs_up_before_starting() throws Exception {
		cam.foscam.hang_up = true;
		CameraInfo camera = camera("FI8918W", cam.port(), "secret");
		AudioFactory.newAudio(camera, handler, context).start();
		// Listening and talk-back report with different what values and different wording.
		assertEquals("Can't connect", await(8));
		TalkClient talk = TalkFactory.newTalkClient(camera, handler, context);
		talk.start();
		assertEquals("Cannot connect", await(9));
		talk.stop();
	}
}
