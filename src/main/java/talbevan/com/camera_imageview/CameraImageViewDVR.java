/*
 * Shows H.264 video from a DVR reached over TCP. The socket client connects and sends a login
 * package, and the received stream is parsed into OWSP TLV lists. TLVs of type 100 or 102 are
 * decoded into ARGB bitmaps, which are put in the shared memory cache and displayed. play() starts
 * one of two daemon workers: in list mode, a polling loop that connects, shows one frame, closes
 * and repeats; in other modes, one long session that hands every failure to stop_may_reconnect.
 * Both workers share the client, decoder, stream and direct buffers declared here, plus the
 * parent's running, pause and frame-state fields.
 */
package talbevan.com.camera_imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import talbevan.com.DVRMobilePort.OwspPackage;
import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.DVRMobilePort.TCPSocketClient;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.nativelibs.H264Decoder;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import libs.ipcam.cameraapp.R;

public class CameraImageViewDVR extends CameraImageView{

    /**
     * Stream from client.receive() for the current connection. It is replaced on each connect and
     * read by the parse loops.
     */
    private InputStream inputStream;
    /**
     * Direct staging buffer for one prefixed TLV payload. It starts at 2048 bytes and is swapped
     * for a larger one when a payload does not fit; it is never shrunk.
     */
    private ByteBuffer inBuffer;
    private static final byte[] prefix = {0, 0, 0, 1};
    private TCPSocketClient client;
    /**
     * Pixel buffer, null until the first ready frame. decode_frame reuses it while it is large
     * enough, and the list path allocates a fresh one per frame.
     */
    private ByteBuffer outbuffer = null;
    private H264Decoder decoder;
    /**
     * Ends the list worker's read loop for the current connection. It is set on a connect failure,
     * on a null stream, or once a frame has been shown.
     */
    private boolean stop_loop_dvr = false;
    /**
     * The layout constructors only set up inBuffer. Only the full constructor creates client and
     * decoder and starts playback.
     */
    public CameraImageViewDVR(Context context) {
        super(context);
        inBuffer = ByteBuffer.allocateDirect(2048);
    }

    public CameraImageViewDVR(Context context, AttributeSet attrs) {
        super(context, attrs);
        inBuffer = ByteBuffer.allocateDirect(2048);
    }

    public CameraImageViewDVR(Context context, CameraInfo cameraInfoView, Handler handler_notifi_and_save, int postion_in_grid, int count_reconnect, int mode_view) {
        super(context, cameraInfoView, handler_notifi_and_save, postion_in_grid, count_reconnect, mode_view);
        client = new TCPSocketClient();
        decoder = new H264Decoder(2);
        inBuffer = ByteBuffer.allocateDirect(2048);
        // Called last, so the worker starts only after client, decoder and inBuffer exist.
        play();
    }

    @Override
    public void play() {
        // List mode starts paused, so the list worker only sleeps and does not connect until pause
        // is cleared.
        pause = (mode_view == CameraFactory.TYPE_MODE_IN_LIST) ? true : false;
        running = true;
        if (mode_view == CameraFactory.TYPE_MODE_IN_LIST) {
            thread_view = new Thread(new LocalThread_ListCamera());
        } else thread_view = new Thread(new LocalThread_DVR());
        // Daemon, so this worker alone does not keep the process alive.
        thread_view.setDaemon(true);
        thread_view.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (client.isConnected()) try {
            client.close();
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop_may_reconnect() {
        // The socket is closed before sendMessage_reconnect, so the old connection is released
        // ahead of any new attempt.
        super.stop_may_reconnect();
        if (client.isConnected()) try {
            client.close();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        sendMessage_reconnect();
    }

    private void decode_frame(OwspPackage.TLV tlv) {
        // Grows the staging buffer to payload plus prefix. For example, a 5000-byte payload needs
        // 5004 bytes and replaces the 2048-byte default, while payloads up to 2044 bytes reuse it.
        if (inBuffer.capacity() < tlv.header.tlv_len + 4)
            inBuffer = ByteBuffer.allocateDirect(tlv.header.tlv_len + 4);
        ((Buffer) inBuffer).rewind();
        // The rewind above puts the prefix at byte 0, so prefix and payload fill bytes 0 to
        // tlv_len+3 and match the length passed to the decoder.
        inBuffer.put(prefix);
        inBuffer.put(tlv.value, 0, tlv.header.tlv_len);
        try {
            // A failure here takes the reconnect path. The list variant passes position instead of
            // 0 as the last argument and only closes the socket.
            decoder._consumeNalUnitsFromDirectBuffer(inBuffer, tlv.header.tlv_len + 4, 0);
        } catch (SocketException e2) {
            e2.printStackTrace();
            stop_may_reconnect();
        }

        if (decoder.isFrameReady()) {
            Utils.Log("isFrameReady","isFrameReady");
            // The output buffer is reallocated only when the decoder reports a larger output size
            // than it holds.
            if (outbuffer == null
                    || outbuffer.capacity() < decoder
                    .getOutputByteSize())
                outbuffer = ByteBuffer.allocateDirect(decoder
                        .getOutputByteSize());
            ((Buffer) outbuffer).rewind();
            try {
                decoder._decodeFrameToDirectBuffer(outbuffer);
            } catch (SocketException e) {
                stop_may_reconnect();
            }
            // ARGB_8888 uses four bytes per pixel, so copyPixelsFromBuffer needs at least
            // width*height*4 bytes in outbuffer; for 640x480 that is 1,228,800.
            bitmaptemp = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
            bitmaptemp.copyPixelsFromBuffer(outbuffer);
            Utils.memoryCache.putBitmap(KEY_BITMAP, bitmaptemp);
            // The frame is shown only if the cache hands it back and the view is still running.
            if (Utils.memoryCache.getBitmap(KEY_BITMAP) != null && running) {
                setImage();
                count_frame++;
                // Only the first shown frame of a session records the start time and size and
                // enables saving and recording. LocalThread_DVR resets first_image each time it
                // runs.
                if (first_image) {
                    time_start = System.currentTimeMillis();
                    width = decoder.getWidth();
                    height = decoder.getHeight();
                    first_image = false;
                    Utils.Log("ImageInDVR", "width height = " + width + height);
                    sendMessage_SaveAble(true);
                    sendMessage_RecordAble(true);
                }
                // Each shown frame is written while recording is on, after count_frame has counted
                // it.
                if (is_record && running) write_frame();
            }

        }
    }

    /**
     * Thumbnail version of decode_frame. On failure it closes the socket so the read ends, rather
     * than reconnecting, and it does not count frames, track size or record.
     */
    private void decode_frame_listCamera(OwspPackage.TLV tlv) {

        if (inBuffer.capacity() < tlv.header.tlv_len + 4)
            inBuffer = ByteBuffer.allocateDirect(tlv.header.tlv_len + 4);
        ((Buffer) inBuffer).rewind();
        inBuffer.put(prefix);
        inBuffer.put(tlv.value, 0, tlv.header.tlv_len);
        try {
            decoder._consumeNalUnitsFromDirectBuffer(inBuffer, tlv.header.tlv_len + 4, position);
        } catch (SocketException e1) {
            e1.printStackTrace();
            try {
                client.close();
            } catch (SocketException e2) {
                e2.printStackTrace();
            }
        }

        if (decoder.isFrameReady()) {
            // A fresh output buffer is allocated for each ready frame rather than reused.
            outbuffer = ByteBuffer.allocateDirect(decoder.getOutputByteSize());
            ((Buffer) outbuffer).rewind();
            try {
                decoder._decodeFrameToDirectBuffer(outbuffer);
            } catch (SocketException e1) {
                e1.printStackTrace();
                try {
                    client.close();
                    return;
                } catch (SocketException e2) {
                    e2.printStackTrace();
                }
            }
            bitmaptemp = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(), Bitmap.Config.ARGB_8888);
            bitmaptemp.copyPixelsFromBuffer(outbuffer);
            Utils.memoryCache.putBitmap(KEY_BITMAP, bitmaptemp);
            if (Utils.memoryCache.getBitmap(KEY_BITMAP) != null && running) {
                setImage();
                // One shown frame is enough. The read loop stops at its next check, though the
                // remaining TLVs in the current list are still decoded.
                stop_loop_dvr = true;
            }
        }

    }

    /**
     * List-mode poller. Each cycle waits, connects, shows one frame, closes and sleeps, repeating
     * until running is false. An interrupt is only logged and does not end it.
     */
    class LocalThread_ListCamera implements Runnable{

        private boolean first_load = true;

        @Override
        public void run() {
            while (running) {
                stop_loop_dvr = false;
                try {
                    // Staggers cameras by grid position: position 0 waits 1000 ms and position 3
                    // waits 1600 ms, so list cameras do not all connect at once.
                    Thread.sleep((position * 200) + 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // While paused, the cycle only sleeps, and first_load stays true until the first
                // unpaused cycle.
                if (!pause) {
                    if(first_load) {
                        // On the first unpaused cycle, if no list image is cached but a full-view
                        // one is, that one is shown as a placeholder.
                        if ((Utils.memoryCache.getBitmap("LIST_" + mCameraInfoView.ID) == null) &&
                                (Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID) != null))
                            setImage(Utils.memoryCache.getBitmap("FULL_" + mCameraInfoView.ID));
                        first_load = false;
                    }
                    try {
                        client.connect(mCameraInfoView);
                        byte[] loginPackage = new OwspPackage().composeLoginPackage(mCameraInfoView.USER, mCameraInfoView.PASS, (byte) mCameraInfoView.CHANNEL, "123456", "Android");
                        client.send(loginPackage);
                        inputStream = client.receive();
                        if (inputStream == null) {
                            stop_loop_dvr = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The unavailable image is shown only when nothing is cached under
                        // KEY_BITMAP, so an earlier thumbnail stays on screen. post runs the
                        // change on the UI thread.
                        if(Utils.memoryCache.getBitmap(KEY_BITMAP) == null)
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageResource(R.drawable.camera_not_available);
                            }
                        });
                        stop_loop_dvr = true;
                    } catch (SocketException e) {
                        e.printStackTrace();
                        if(Utils.memoryCache.getBitmap(KEY_BITMAP) == null)
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageResource(R.drawable.camera_not_available);
                            }
                        });
                        stop_loop_dvr = true;
                    }
                    catch (Exception e) {
                        stop_loop_dvr = true;
                    }
                    while (!stop_loop_dvr) {
                        // Each read makes a new OwspPackage, unlike the DVR loop, which reuses
                        // one.
                        OwspPackage owspPackage = new OwspPackage();
                        try {
                            List<OwspPackage.TLV> tlvList = owspPackage.parseOwspPackage(inputStream);
                            if(tlvList == null || tlvList.isEmpty()) {
                                // A null or empty TLV list counts as the end of this connection's
                                // stream.
                                break;
                            }
                            for (int i = 0; i < tlvList.size(); i++) {
                                switch (tlvList.get(i).header.tlv_type) {
                                    case 100:
                                        decode_frame_listCamera(tlvList.get(i));
                                        break;
                                    case 102:
                                        decode_frame_listCamera(tlvList.get(i));
                                        break;
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        } catch (SocketException e) {
                            e.printStackTrace();
                            break;
                        }

                    }
                    // The socket is closed after every unpaused cycle, whether or not a frame
                    // arrived.
                    try {
                        client.close();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Fixed 3 s gap between cycles. With the stagger, position 0 polls about every
                    // 4 s plus connection time.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class LocalThread_DVR implements Runnable {
        @Override
        public void run() {
            // Reset so that the first frame of this connection reports its size and enables save
            // and record.
            first_image = true;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                client.connect(mCameraInfoView);
                byte[] loginPackage = new OwspPackage().composeLoginPackage(mCameraInfoView.USER, mCameraInfoView.PASS, (byte) mCameraInfoView.CHANNEL, "123456", "Android");
                client.send(loginPackage);
                inputStream = client.receive();
                if (inputStream == null) {
                    if (running) stop_may_reconnect();
                }
            } catch (IOException | SocketException e) {
                // A connect or login failure asks for a reconnect only while running, then ends
                // this thread.
                e.printStackTrace();
                if (running) stop_may_reconnect();
                return;
            } catch (Exception e) {
                if (running) stop_may_reconnect();
                return;
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // One OwspPackage is reused for every read on this connection.
            OwspPackage owspPackage = new OwspPackage();
            while (running) {
                try {
                    List<OwspPackage.TLV> tlvList = owspPackage.parseOwspPackage(inputStream);
                    // A null or empty list ends the loop, which then reconnects below if the view
                    // is still running.
                    if (tlvList == null || tlvList.isEmpty()) {
                        break;
                    }
                    for (int i = 0; i < tlvList.size(); i++) {
                        switch (tlvList.get(i).header.tlv_type) {
                            case 100:
                                decode_frame(tlvList.get(i));
                                break;

                            case 102:
                                decode_frame(tlvList.get(i));
                                break;
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // Out of memory, read errors and socket errors each request a reconnect and
                    // leave the loop.
                    e.printStackTrace();
                    stop_may_reconnect();
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                    stop_may_reconnect();
                    break;
                } catch (SocketException e) {
                    e.printStackTrace();
                    stop_may_reconnect();
                    break;
                }
            }
            // Leaving the loop while still running, as on an empty list, requests a reconnect. If
            // running is already false, the thread just ends.
            if(running) stop_may_reconnect();
        }
    }


}
