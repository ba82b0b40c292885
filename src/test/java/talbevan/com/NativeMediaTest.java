package talbevan.com;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.javacpp.PointerPointer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import libs.ipcam.cameraapp.R;
import stubs.camera.CameraStandIn;
import talbevan.com.start.AppStart;
import talbevan.com.Object.Camera;
import talbevan.com.activity.ListVideo;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

// recording to MP4 and the FFmpeg stream view, through the native classes' FFmpeg stand-ins
@RunWith(RobolectricTestRunner.class)
public class NativeMediaTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    private CameraStandIn camera;
    private CameraImageView view;
    private HttpServer http;

    @After
    public void stop_all() {
        if (view != null)
            view.stop();
        if (http != null)
            http.stop(0);
        if (camera != null)
            camera.stop();
    }

    // a camera added as EditCamera does, and its view as the full screen (mode 3) makes it
    private CameraImageView view(String model, int port, String password) throws Throwable {
        CameraInfo info = new CameraInfo(AppStart.add_camera("Door", "127.0.0.1", port, "admin", password, model));
        return view = CameraFactory.creat(app, info, handler, 1, 1, 3);
    }

    private boolean await(int seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + seconds * 1000000000L; System.nanoTime() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    private int count(int what) {
        int n = 0;
        for (Message m : messages)
            n += m.what == what ? 1 : 0;
        return n;
    }

    @Test
    public void full_screen_record_button_path_writes_an_mp4_the_video_list_shows() throws Throwable {
        ShadowStatFs.registerStats(FileUtils.getAppFolder(), 100000, 100000, 100000);
        camera = new CameraStandIn("admin", "secret");
        camera.start(0);
        CameraImageView view = view("FI8918W", camera.port(), "secret");
        assertTrue(await(5, () -> count(7) > 0)); // record able after the first picture
        await(2, () -> false); // the frame rate is measured from the first picture on
        view.set_name_save("Door_rec.mp4");
        view.Start_Record(false, 1);
        await(3, () -> false);
        int able = count(7);
        view.stop_record(false);
        assertTrue(await(10, () -> count(7) > able)); // the file is finished

        AVFormatContext ic = new AVFormatContext(null);
        assertEquals(0, avformat_open_input(ic, view.video_file_path, null, null));
        avformat_find_stream_info(ic, (PointerPointer) null);
        AVCodecContext dec = avcodec_alloc_context3(null);
        avcodec_parameters_to_context(dec, ic.streams(0).codecpar());
        avcodec_open2(dec, avcodec_find_decoder(dec.codec_id()), (PointerPointer) null);
        AVPacket pkt = av_packet_alloc();
        AVFrame frame = av_frame_alloc();
        int frames = 0;
        while (av_read_frame(ic, pkt) >= 0) {
            avcodec_send_packet(dec, pkt);
            while (avcodec_receive_frame(dec, frame) >= 0)
                frames += frame.width() == 640 && frame.height() == 480 ? 1 : 0;
            av_packet_unref(pkt);
        }
        assertEquals(3.0, ic.duration() / 1e6, 1.0); // 3 seconds at the measured frame rate
        avformat_close_input(ic);
        assertTrue(frames >= 20); // the stand-in sends 10 pictures a second

        ListView list = Robolectric.buildActivity(ListVideo.class).setup().get().findViewById(R.id.list_video);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(list.getAdapter().getItem(i));
        assertTrue(names.contains("Door_rec.mp4"));
    }

    // 20 grey pictures of an H.264 stream in FLV, made with the same FFmpeg library
    private static byte[] h264_stream(int width, int height) throws Exception {
        File file = File.createTempFile("stream", ".flv");
        file.deleteOnExit();
        AVFormatContext oc = new AVFormatContext(null);
        avformat_alloc_output_context2(oc, null, "flv", file.getPath());
        AVCodecContext enc = avcodec_alloc_context3(avcodec_find_encoder(AV_CODEC_ID_H264));
        enc.width(width).height(height).pix_fmt(AV_PIX_FMT_YUV420P).time_base(av_make_q(1, 10)).bit_rate(500000);
        avcodec_open2(enc, enc.codec(), (PointerPointer) null);
        avcodec_parameters_from_context(avformat_new_stream(oc, null).codecpar(), enc);
        AVIOContext pb = new AVIOContext(null);
        avio_open(pb, file.getPath(), AVIO_FLAG_WRITE);
        oc.pb(pb);
        avformat_write_header(oc, (PointerPointer) null);
        AVFrame frame = av_frame_alloc();
        frame.format(AV_PIX_FMT_YUV420P).width(width).height(height);
        av_frame_get_buffer(frame, 0);
        for (int plane = 0; plane < 3; plane++)
            for (int i = 0; i < frame.linesize(plane) * height / (plane == 0 ? 1 : 2); i++)
                frame.data(plane).put(i, (byte) (plane == 0 ? 180 : 128));
        AVPacket pkt = av_packet_alloc();
        for (int i = 0; i <= 20; i++) {
            frame.pts(i);
            avcodec_send_frame(enc, i < 20 ? frame : null);
            while (avcodec_receive_packet(enc, pkt) >= 0)
                av_write_frame(oc, pkt);
        }
        av_write_trailer(oc);
        avio_closep(oc.pb());
        avformat_free_context(oc);
        avcodec_free_context(enc);
        return Files.readAllBytes(file.toPath());
    }

    // the password holds a slash, an at sign and a colon, which the stream address carries encoded
    @Test
    public void http_stream_model_shows_its_pictures_and_its_end_reaches_the_reconnect_path() throws Throwable {
        byte[] stream = h264_stream(320, 240);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/flv", exchange -> {
            exchange.sendResponseHeaders(200, stream.length);
            exchange.getResponseBody().write(stream);
            exchange.close();
        }).setAuthenticator(new BasicAuthenticator("camera") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return user.equals("admin") && password.equals("sun/rise@7:30");
            }
        });
        http.start();
        CameraImageView view = view("FI9821W V2 (FLV)", http.getAddress().getPort(), "sun/rise@7:30");
        String key = "FULL_" + view.getCameraInfoView().ID;
        assertTrue(await(10, () -> Utils.memoryCache.getBitmap(key) != null));
        Bitmap picture = Utils.memoryCache.getBitmap(key);
        assertEquals(320, picture.getWidth());
        assertEquals(240, picture.getHeight());
        assertEquals(191, Color.green(picture.getPixel(160, 120)), 6); // Y 180 as RGB_565
        assertTrue(await(10, () -> count(2) > 0)); // the stream's end
    }

    @Test
    public void rtsp_stream_at_a_dead_address_reaches_the_reconnect_path() throws Throwable {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        CameraImageView view = view("FI9821W V2 (RTSP)", closed.getLocalPort(), "secret");
        assertTrue(await(10, () -> count(2) > 0));
        Message reconnect = messages.stream().filter(m -> m.what == 2).findFirst().get();
        assertEquals(view.getCameraInfoView().ID, reconnect.getData().getInt("id_camera"));
    }

    // a stream camera whose model this database holds no row for: its address names no path
    @Test
    public void stream_model_without_a_row_has_an_address_without_a_path() {
        CameraInfo info = new CameraInfo(new Camera("Door", 92, "FOSCAM", "FI9831P (RTSP)", 0, "http://127.0.0.1", 554,
                554, "admin", "secret", 0, 1, "", 1, 0));
        assertEquals("rtsp://admin:secret@127.0.0.1:554/", info.RTSP_URL);
    }
}
