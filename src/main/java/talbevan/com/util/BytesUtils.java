/*
 * Static helpers that convert between ints, shorts and byte arrays in both byte orders, and read
 * or skip exact byte counts from an InputStream.
 */
package talbevan.com.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BytesUtils {

	/**
	 * Reads bytes 0 to 3, most significant first: {0,0,1,2} gives 258.
	 */
	public static int byteArrayToBigEndianInt(byte[] bytes) {
		int r = 0;
		for (int i = 0; i < 4; i++) {
			r += (bytes[i] & 0xFF) << ((4 - 1 - i) * 8);
		}
		return r;
	}

	/**
	 * Least significant byte first from offset: {0x34,0x12} gives 0x1234.
	 */
	public static short byteArrayToShort(byte[] bytes, int offset) {
		int r = 0;
		for (int i = 0; i < 2; i++) {
			r += (bytes[offset + i] & 0xFF) << (i * 8);
		}
		return (short) r;
	}

	/**
	 * Loops because one read may return fewer bytes than asked; returns -1 at end of stream or
	 * when length exceeds MAX_READ_SIZE, 2,097,152.
	 */
	public static int readIntoBuffer(InputStream in, byte[] buffer, int offset,
									 int length) throws IOException {

		if (length > MAX_READ_SIZE)
			return -1;

		int totalRead = 0;
		while (totalRead < length) {
			int read = in.read(buffer, offset + totalRead, length - totalRead);
			if (read < 0) {
				return -1;
			}
			totalRead += read;
		}
		return length;
	}

	/**
	 * Although the loop starts from the high byte, b[1 - i] puts the low byte first: 0x1234 gives
	 * {0x34, 0x12}.
	 */
	public static byte[] shortToByteArray(short value) {
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			int offset = (b.length - 1 - i) * 8;
			b[1 - i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}

	public static byte[] intToByteArrayLittle(int value) {
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xFF);
		b[1] = (byte) ((value >> 8) & 0xFF);
		b[2] = (byte) ((value >> 16) & 0xFF);
		b[3] = (byte) ((value >> 24) & 0xFF);
		return b;
	}

	public static byte[] intToByteArrayBig(int value) {
		byte[] b = new byte[4];
		b[3] = (byte) (value & 0xFF);
		b[2] = (byte) ((value >> 8) & 0xFF);
		b[1] = (byte) ((value >> 16) & 0xFF);
		b[0] = (byte) ((value >> 24) & 0xFF);
		return b;
	}

	public static int byteArrayToLittleInt(byte[] b) {
		return b[3] << 24 | (b[2] & 0xFF) << 16 | (b[1] & 0xFF) << 8
				| (b[0] & 0xFF);
	}

	/**
	 * Reads the first two bytes low byte first; fewer than two throws BufferUnderflowException.
	 */
	public static short bytesToShort(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}

    static final int SKIP_BUFFER_SIZE = 2048;

    static final int MAX_READ_SIZE = 2048 * 1024;
	  /**
	   * Discards in chunks of at most 2048 and returns how many bytes were skipped, fewer than
	   * asked at end of stream: 5000 reads 2048, 2048, 904.
	   */
	  public static int skipBytes(InputStream stream, int numBytes) throws IOException {
	    byte[] skipBuffer = new byte[SKIP_BUFFER_SIZE];
	    int oldCount = numBytes;
	    int count;
	    while (numBytes > 0) {
	      count = stream.read(skipBuffer, 0, Math.min(skipBuffer.length, numBytes));
	      // end of stream
	      if (count < 0) {
	        break;
	      }
	      numBytes -= count;
	    }
	    return oldCount - numBytes;
	  }
}
