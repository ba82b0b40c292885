/*
 * Opens an HTTP audio stream and splits it into frames. read sends the request, stores the
 * multipart subtype and boundary from the response headers in static fields, and wraps the body in
 * a buffered stream. Each readdata variant marks the stream, measures the part header, resets to
 * the mark, learns the payload length, then resets again and skips the header to return only the
 * payload. readdata and readdata_for_trendnet_1 switch to fixed 512-byte blocks once a part
 * carries no usable length.
 */
package talbevan.com.audionew;

import talbevan.com.util.BytesUtils;
import talbevan.com.util.NetworkUtils;
import talbevan.com.util.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

public class AudioInputStream extends DataInputStream{
	/**
	 * getEndOfSeqeunce stops right after this marker, which gives the length of each part header.
	 */
	private final byte[] SOI_MARKER = { (byte) 0x0d, (byte) 0x0a, (byte) 0x0d, (byte) 0x0a };
	private final static int HEADER_MAX_LENGTH = 100;
	/**
	 * Also the buffer size and the mark limit: everything read between mark and reset must fit in
	 * 4100 bytes, so longer frames are rejected.
	 */
	private final static int FRAME_MAX_LENGTH = 4000 + HEADER_MAX_LENGTH;
	private final static int TIME_OUT = 5000;
	private final static int DEFAULT_LENGTH = 512;
	private int mContentLength = -1;
	private static DefaultHttpClient httpclient;
	/**
	 * Once set it stays set for this stream, and later reads skip header parsing.
	 */
	private boolean is1Part = false;

	/**
	 * Static, so each successful request overwrites the values left by any earlier stream.
	 */
	private static String string_mp_subtype = null;
	private static String myboundary = null;
	
	byte[] header = null;
	byte[] frameData = null;

	
	int headerLen = -1;
	int headerLenPrev = -1;
    private String TAG = "MjpegInputStream";

	private int inSampleSize = -1;

	private AudioInputStream(InputStream in) {
		super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
	}

	// ___________________________________________________________________
	// Open stream
	// ___________________________________________________________________
	public static AudioInputStream read(final String url, String _username, String _password) {
		return read_http_client(url, _username, _password);
	}
	// ___________________________________________________________________
	// Get Boundary String
	// ___________________________________________________________________
	public String get_boundary(){
		return myboundary;
	}

	public String get_string_mp_subtype(){
		return string_mp_subtype;
	}

	// ___________________________________________________________________
	// Open stream via HttpClient, parsing boundary and multipart subtype
	// -> return null when error occurs
	// ___________________________________________________________________
	private static AudioInputStream read_http_client(final String url, final String _username, final String _password) {
		AudioInputStream input_stream = null;
		HttpResponse res;
		Utils.Log("url",url);
		try {
			res = NetworkUtils.send_gethttpclient_mjpeg_stream(url, _username, _password, null);
			int Status_code = res.getStatusLine().getStatusCode();
			Utils.Log("Status_code audio",Status_code+"");

			// Error statuses, and a response with no entity, fall through with input_stream still
			// null.
			if (Status_code == 401 || Status_code == 403 || Status_code == 404 || Status_code >= 500) {
			} else if (res.getEntity() != null) {
				Header[] headers = res.getAllHeaders();
				for (Header h : headers)
				{
					String string = h.getName() + " = " + h.getValue();
					// Matches on the joined "name = value" text, so the index is above zero when a
					// header value names multipart. Example: "Content-Type =
					// multipart/x-mixed-replace; boundary=abc" gives subtype "x-mixed-replace"
					// (from past "multipart/" up to the first ";") and boundary "abc". Without a
					// ";" the substring throws, and the catch below turns that into null.
					int number = string.toLowerCase(Locale.getDefault()).indexOf("multipart");
					if (number > 0){
						int b = string.toLowerCase(Locale.getDefault()).indexOf(";");
						string_mp_subtype = string.substring(number + "multipart".length() + 1, b);
						int a = string.toLowerCase(Locale.getDefault()).indexOf("boundary=");
						myboundary = string.substring(a + "boundary=".length());
						Utils.Log("myboundary",myboundary);
						break;
					}
				}
				input_stream = new AudioInputStream(res.getEntity().getContent());
			}
		} catch (Exception | OutOfMemoryError e) {
			if (httpclient != null && httpclient.getConnectionManager() != null)
				httpclient.getConnectionManager().shutdown();
		}
		return input_stream;
	}

	// ___________________________________________________________________
	// native HttpURLConnect
	// ___________________________________________________________________
	public static AudioInputStream read_http(final String url, String _username, String _password) {
		AudioInputStream input_stream = null;
		HttpURLConnection conn;
		try {
			conn = NetworkUtils.send_getCommandHttpURL(url, _username, _password, TIME_OUT, true);
			int Status_code = conn.getResponseCode();
			Utils.Log("Status_code", Status_code + "");
			// A 401 on the plain connection retries the same request through read_http_client.
			if (Status_code == 401) {
				input_stream = read_http_client(url, _username, _password);
			} else if (Status_code == 403 || Status_code == 404 || Status_code >= 500) {
				input_stream = null;
			} else {
				input_stream = new AudioInputStream(conn.getInputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
		return input_stream;
	}

	// ___________________________________________________________________
	// Close stream
	// ___________________________________________________________________
	
	public void safeclose() {
		try {
			this.close();
		} catch (IOException e1) {
	           e1.printStackTrace();
	        }
		
		if (httpclient != null && httpclient.getConnectionManager() != null)
			httpclient.getConnectionManager().shutdown();
	}
	
	/**
	 * Reads byte by byte from the current position and returns how many bytes were consumed
	 * through the end of the sequence: a 60-byte header ending in the marker returns 60. End of
	 * stream returns the count read so far, and no match within FRAME_MAX_LENGTH bytes returns -1.
	 * A mismatch restarts matching at the next byte.
	 */
	private int getEndOfSeqeunce(DataInputStream in, byte[] sequence) throws IOException {
		int seqIndex = 0;
		byte c;
		for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
			try {
				c = (byte) in.readUnsignedByte();
			} catch (EOFException e) {
				return i;
			}
			
			if (c == sequence[seqIndex]) {
				seqIndex++;
				if (seqIndex == sequence.length){
					return i + 1;
				}
				Utils.Log("index",i+"");
			} else {
				seqIndex = 0;
			}
		}
		return -1;
	}
	
	private int getStartOfSequence(DataInputStream in, byte[] sequence) throws IOException {
		int end = getEndOfSeqeunce(in, sequence);
		// A marker ending at 60 starts at 56; -1 passes through unchanged.
		return (end < 0) ? (-1) : (end - sequence.length);
	}

	/**
	 * Properties.load accepts "key: value" lines, so "Content-Length: 320" gives 320. A missing
	 * key makes parseInt(null) throw NumberFormatException, and a malformed escape makes load
	 * throw IllegalArgumentException.
	 */
	private int parseContentLength(byte[] headerBytes) throws IOException, IllegalArgumentException {
		ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
		
		Properties props = new Properties();
		props.load(headerIn);
		String CONTENT_LENGTH = "Content-Length";
		return Integer.parseInt(props.getProperty(CONTENT_LENGTH));
	}

	public byte[] readdata() throws IOException {
		if (!is1Part){
			
			// The mark lets the header scan be undone, so reset returns to the part start and the
			// header can be read into an array.
			mark(FRAME_MAX_LENGTH);
			byte[] header = null;
			int headerLen = getEndOfSeqeunce(this, SOI_MARKER);
			Utils.Log("headerLen",headerLen+"");
			reset();
			
			//get 1 header
			if (headerLen > 0){
				header = new byte[headerLen];
				readFully(header);
				try {
					mContentLength = parseContentLength(header);
					Utils.Log("mContentLength1",mContentLength+"");
				} catch (NumberFormatException nfe) {
					// Without a Content-Length, the payload length becomes the byte count from the
					// header end through the end of the boundary text.
					mContentLength = getEndOfSeqeunce(this, myboundary.getBytes());
					Utils.Log("mContentLength2",mContentLength+"");
				} catch (IllegalArgumentException e) {
					mContentLength = getEndOfSeqeunce(this, myboundary.getBytes());
					Utils.Log("mContentLength3",mContentLength+"");
				}
			}
			else{	
				return null;
			}
			//get frame data
			if (mContentLength > 0){
				if (mContentLength > FRAME_MAX_LENGTH) {
					throw new IOException("Invalid frame length: " + mContentLength);
				}
				// This second reset returns to the part start, and skipping headerLen bytes lands
				// on the payload. A 60-byte header with length 320 consumes 380 bytes, returns
				// 320, and leaves the stream at the next part.
				reset();
				//skip header
				byte[] frameData = new byte[mContentLength];
				skipBytes(headerLen);
				readFully(frameData);
				return frameData;
			}
			else{
				// A zero or negative length switches this stream to fixed 512-byte blocks for
				// every later call.
				is1Part = true;
				return null;
			}
		}
		else{
			// readFully blocks until all 512 bytes arrive and throws EOFException if the stream
			// ends first.
			byte[] frameData = new byte[DEFAULT_LENGTH];
			readFully(frameData);
			return frameData;
		}
	}
	
	public byte[] readdata_1part() throws IOException {
		byte[] frameData = new byte[DEFAULT_LENGTH];
		readFully(frameData);
		return frameData;
	}
	
	public byte[] readdata_for_trendnet_1() throws IOException {
		if (!is1Part){
			
			mark(FRAME_MAX_LENGTH);
			byte[] header = null;
			int headerLen = getEndOfSeqeunce(this, SOI_MARKER);
			Utils.Log("headerLen",headerLen+"");
			reset();
			
			//get 1 header
			if (headerLen >= 0){
				header = new byte[headerLen];
				readFully(header);
				try {
					mContentLength = parseContentLength(header);
					Utils.Log("mContentLength1",mContentLength+"");
				} catch (NumberFormatException nfe) {
					mContentLength = getEndOfSeqeunce(this, myboundary.getBytes());
					Utils.Log("mContentLength2",mContentLength+"");
				} catch (IllegalArgumentException e) {
					mContentLength = getEndOfSeqeunce(this, myboundary.getBytes());
					Utils.Log("mContentLength3",mContentLength+"");
				}
			}
			else{	
				return null;
			}
			//get frame data
			if (mContentLength > 0){
				reset();
				//skip header and the 28 bytes before the audio data
				if (mContentLength < 28 || mContentLength > FRAME_MAX_LENGTH) {
					throw new IOException("Invalid frame length: " + mContentLength);
				}
				// A part of length 348 yields 320 bytes: the read skips headerLen plus 28 and
				// copies the rest.
				byte[] frameData = new byte[mContentLength - 28];
				skipBytes(headerLen + 28);
				readFully(frameData);
				return frameData;
			}
			else{
				is1Part = true;
				return null;
			}
		}
		else{
			byte[] frameData = new byte[DEFAULT_LENGTH];
			readFully(frameData);
			return frameData;
		}
	}
	
	public byte[] readdata_for_trendnet_2() throws IOException {
		if (!is1Part){
			
			mark(FRAME_MAX_LENGTH);
			byte[] header = null;
			// Here the header is always 40 bytes and is not scanned for a marker. The mark/reset
			// pair still lets the header be read and then skipped.
			int headerLen = 40;
			Utils.Log("headerLen",headerLen+"");
			reset();
			
			header = new byte[headerLen];
			readFully(header);
			// data length is a little-endian int at offset 8 of the header
			try {
				byte[] b = new byte[4];
				System.arraycopy(header, 8, b, 0, 4);
				// Example: bytes 0x40 0x01 0x00 0x00 at offsets 8 to 11 give 0x0140, a 320-byte
				// payload.
				mContentLength = BytesUtils.byteArrayToLittleInt(b);
				Utils.Log("mContentLength1",mContentLength+"");
				Utils.Log("mContentLength1",Arrays.toString(b));
			} catch (IllegalArgumentException e) {

			}
			
			//get frame data
			if (mContentLength > 0){
				if (mContentLength > FRAME_MAX_LENGTH) {
					throw new IOException("Invalid frame length: " + mContentLength);
				}
				// After reset, skipping the 40 header bytes lands on the payload, so a 320-byte
				// frame consumes 360 bytes.
				reset();
				//skip header
				byte[] frameData = new byte[mContentLength];
				skipBytes(headerLen);
				readFully(frameData);
				return frameData;
			}
			else{
				// Returns null after consuming the 40-byte header; this reader never sets is1Part.
				return null;
			}
		}
		else{
			return null;
		}
	}
}
