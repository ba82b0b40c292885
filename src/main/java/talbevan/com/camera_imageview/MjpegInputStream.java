/*
 * Opens an HTTP or HTTPS camera URL and wraps the answer in a buffered stream that yields Bitmaps:
 * one frame per part of a multipart answer, or the whole body as one JPEG. Opening tries
 * HttpURLConnection first and, on a 401 with retry allowed, falls back to HttpClient. An error
 * status or exception gives null. To find a frame, the stream uses mark/reset to look ahead for
 * the JPEG start marker, then takes Content-Length bytes or reads to the end marker. The first
 * decoded frame fixes a power-of-two sample size that later frames reuse.
 */
package talbevan.com.camera_imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import talbevan.com.util.BytesUtils;
import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;

// Pictures of a camera over HTTP: the frames of a multipart MJPEG stream, or a single JPEG answer (snapshot URL).
public class MjpegInputStream extends DataInputStream {
    private final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private final byte[] EOI_MARKER = {(byte) 0xFF, (byte) 0xD9};
    /**
     * Bounds every look-ahead: the mark limit, the marker scan and the snapshot read all stop near
     * 2 MiB.
     */
    private final static int FRAME_MAX_LENGTH = 2 * 1024 * 1024;
    /**
     * Connect and read time-outs in milliseconds: the normal open, and the shorter one for
     * scanning.
     */
    private final static int TIME_OUT = 5000;
    private final static int TIME_OUT_SCAN = 2000;
    private final static String TAG = "MjpegInputStream";
    /**
     * Length of the frame last cut by read_part, reset for each part.
     */
    private int mContentLength = -1;
    /**
     * -1 means not chosen yet; decode() sets it from the first frame it can size.
     */
    private int inSampleSize = -1;
    private boolean multipart;

    private MjpegInputStream(InputStream in, String content_type) {
        super(new BufferedInputStream(in));
        // Decides whether readJpegFrame reads parts or the whole body; a null content type counts
        // as a single picture.
        multipart = content_type != null && content_type.toLowerCase(Locale.getDefault()).contains("multipart");
    }

    // ___________________________________________________________________
    // Open stream (HttpURLConnection, basic auth; on 401 again via HttpClient,
    // which also answers a digest challenge)
    // -> return null when error occurs
    // ___________________________________________________________________
    public static MjpegInputStream read(String url, String _username, String _password) {
        return read(url, _username, _password, TIME_OUT, true);
    }

    // probing a candidate URL of a model: short time-out, no second try
    public static MjpegInputStream read_for_scan(String url, String _username, String _password) {
        return read(url, _username, _password, TIME_OUT_SCAN, false);
    }

    private static MjpegInputStream read(String url, String _username, String _password, int time_out, boolean retry) {
        MjpegInputStream input_stream = null;
        HttpURLConnection conn = null;
        try {
            if (url.toLowerCase(Locale.getDefault()).startsWith("https"))
                conn = NetworkUtils.send_getCommandHttpsURL(url, _username, _password, time_out, true);
            else
                conn = NetworkUtils.send_getCommandHttpURL(url, _username, _password, time_out, true);
            int Status_code = conn.getResponseCode();
            Utils.Log(TAG, "Status_code " + Status_code);
            // A 401 retries through HttpClient with no cookie store only under read();
            // read_for_scan returns null.
            if (Status_code == 401) {
                conn.disconnect();
                if (retry)
                    input_stream = read_http_client(url, _username, _password, null);
            } else if (Status_code == 403 || Status_code == 404 || Status_code >= 500) {
                conn.disconnect();
            } else {
                input_stream = new MjpegInputStream(conn.getInputStream(), conn.getContentType());
            }
        } catch (Exception | OutOfMemoryError e) {
            Utils.Log(TAG, url + " " + e);
            if (conn != null) conn.disconnect();
        }
        return input_stream;
    }

    // ___________________________________________________________________
    // Open stream via HttpClient (cookies of a login kept in cookieStore, may be null)
    // -> return null when error occurs
    // ___________________________________________________________________
    public static MjpegInputStream read_http_client(String url, String _username, String _password, CookieStore cookieStore) {
        MjpegInputStream input_stream = null;
        try {
            HttpResponse res = NetworkUtils.send_gethttpclient_mjpeg_stream(url, _username, _password, cookieStore);
            int Status_code = res.getStatusLine().getStatusCode();
            Utils.Log(TAG, "Status_code " + Status_code);
            if (Status_code == 401 || Status_code == 403 || Status_code == 404 || Status_code >= 500) {
                // The body is drained before giving up.
                if (res.getEntity() != null) res.getEntity().consumeContent();
            } else if (res.getEntity() != null) {
                Header type = res.getEntity().getContentType();
                input_stream = new MjpegInputStream(res.getEntity().getContent(), type == null ? null : type.getValue());
            }
        } catch (Exception | OutOfMemoryError e) {
            Utils.Log(TAG, url + " " + e);
        }
        return input_stream;
    }

    public void set_sample_size(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public int get_sample_size() {
        return inSampleSize;
    }

    // true when the answer holds a picture
    public boolean is_get() throws IOException {
        // Consumes a frame, and if no sample size is set yet, this fixes it for a 160x120 target
        // for all later frames.
        return readJpegFrame(160, 120) != null;
    }

    // next frame of a multipart stream
    public Bitmap readMjpegFrame(int width, int height) throws IOException {
        return decode(read_part(false), width, height);
    }

    // the picture of a snapshot answer (a multipart answer gives its next frame)
    public Bitmap readJpegFrame(int width, int height) throws IOException {
        if (multipart)
            return readMjpegFrame(width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops at end of stream or once at least 2 MiB are held; the check comes before each
        // read, so the last read can add up to 8 KiB more.
        while (out.size() < FRAME_MAX_LENGTH && (n = read(buffer)) != -1)
            out.write(buffer, 0, n);
        // An empty body gives null rather than a decode attempt.
        return decode(out.size() == 0 ? null : out.toByteArray(), width, height);
    }

    // the whole answer as one JPEG, at the given sample size
    public Bitmap readJpegStream(int inSampleSize) throws IOException {
        // Stored so get_sample_size reports it. The stream is decoded directly, without looking
        // for markers.
        this.inSampleSize = inSampleSize;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeStream(this, null, options);
    }

    // IK-WP41A: a frame is cut at the JPEG markers, the part headers' length is not used
    public Bitmap readMjpegFrame_toshiba_IK_WP41A(int width, int height) throws IOException {
        return decode(read_part(true), width, height);
    }

    public Bitmap readJpegFrame_toshiba_IK_WP41A(int width, int height) throws IOException {
        return readMjpegFrame_toshiba_IK_WP41A(width, height);
    }

    // a part: its header up to the JPEG start, then Content-Length bytes, or up to the JPEG end marker
    private byte[] read_part(boolean by_markers) throws IOException {
        // The mark lets the scan read ahead and then reset, so the header bytes can then be read
        // for real.
        mark(FRAME_MAX_LENGTH);
        // Bytes before FF D8. For a 30-byte part header, FF sits at index 30 and D8 at 31, the
        // scan returns 32, and 32 - 2 = 30. End of stream before a marker throws EOFException from
        // readUnsignedByte.
        int headerLen = getStartOfSequence(this, SOI_MARKER);
        reset();
        if (headerLen < 0)
            return null;
        byte[] header = new byte[headerLen];
        // The stream now starts at FF D8. Bytes left after the previous frame, such as a trailing
        // CRLF and the boundary line, end up in this header and are skipped.
        readFully(header);
        mContentLength = -1;
        if (!by_markers) {
            try {
                // Properties takes ':' as a separator, so "Content-Length: 5000" loads as that key
                // with "5000". A non-numeric value throws NumberFormatException, an
                // IllegalArgumentException, and falls back to the marker scan too.
                mContentLength = parseContentLength(header);
            } catch (IllegalArgumentException e) {
                Utils.Log(TAG, "no Content-Length");
            }
        }
        // A missing, zero or negative length, or marker mode, scans for FF D9. The result counts
        // from FF D8 through FF D9 inclusive, so it is the full JPEG size.
        if (mContentLength <= 0) {
            mark(FRAME_MAX_LENGTH);
            mContentLength = getEndOfSeqeunce(this, EOI_MARKER);
            reset();
        }
        if (mContentLength <= 0)
            return null;
        byte[] frameData = new byte[mContentLength];
        if (BytesUtils.readIntoBuffer(this, frameData, 0, mContentLength) < 0)
            return null;
        return frameData;
    }

    private int getEndOfSeqeunce(DataInputStream in, byte[] sequence) throws IOException {
        int seqIndex = 0;
        byte c;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            c = (byte) in.readUnsignedByte();
            if (c == sequence[seqIndex]) {
                seqIndex++;
                if (seqIndex == sequence.length)
                    return i + 1;
            } else {
                // A mismatched byte restarts the match, but an FF counts as a fresh first byte.
                // For FF FF D8, the second FF keeps index 1 and D8 completes the marker.
                seqIndex = c == sequence[0] ? 1 : 0;
            }
        }
        // No marker within FRAME_MAX_LENGTH bytes.
        return -1;
    }

    private int getStartOfSequence(DataInputStream in, byte[] sequence) throws IOException {
        int end = getEndOfSeqeunce(in, sequence);
        return (end < 0) ? (-1) : (end - sequence.length);
    }

    private int parseContentLength(byte[] headerBytes) throws IOException, IllegalArgumentException {
        Properties props = new Properties();
        props.load(new ByteArrayInputStream(headerBytes));
        // Header names match without regard to case; the first Content-Length found is used.
        for (String name : props.stringPropertyNames()) {
            if (name.equalsIgnoreCase("Content-Length"))
                return Integer.parseInt(props.getProperty(name).trim());
        }
        throw new IllegalArgumentException("Content-Length");
    }

    // decoded sub-sampled toward width x height; the sample size found on the first frame is kept
    private Bitmap decode(byte[] frameData, int width, int height) {
        if (frameData == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The size pass runs only until a sample size is fixed.
        if (inSampleSize == -1) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(frameData, 0, frameData.length, options);
            // Undecodable bytes return null and leave the sample size at -1, so the next frame
            // tries again.
            if (options.outWidth <= 0)
                return null;
            inSampleSize = 1;
            // Doubles while half the current scaled size still covers the target. For a 1280x720
            // frame and a 320x240 target: 640x360 covers it, so 2; 320x180 fails on height, so 2
            // stays and the frame decodes at 640x360.
            while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height)
                inSampleSize *= 2;
            options.inJustDecodeBounds = false;
        }
        options.inSampleSize = inSampleSize;
        try {
            return BitmapFactory.decodeByteArray(frameData, 0, frameData.length, options);
        } catch (OutOfMemoryError e) {
            Utils.Log(TAG, "OutOfMemoryError");
            return null;
        }
    }
}
