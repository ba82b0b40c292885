package talbevan.com.Talk.FoscamSD;

/**
 * IMA (DVI) ADPCM, 4 bits a sample, as the Foscam SD cameras send and take their sound:
 * 16-bit PCM 8 kHz mono, two samples a byte, the first in the high nibble.
 */
public class Adpcm {

	private static final int[] indexTable = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

	private static final int[] stepsizeTable = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34,
			37, 41, 45, 50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
			337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
			2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493,
			10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };

	// predictor state, carried from one packet to the next
	public class AdpcmState {
		public int valprev;
		public int index;
	}

	public Adpcm() {
	}

	public void initState(AdpcmState state) {
		state.valprev = 0;
		state.index = 0;
	}

	// nSamples samples from in[inOff] into nSamples / 2 bytes at out[outOff]; returns the bytes written
	public int code(AdpcmState state, short[] in, int inOff, int nSamples, byte[] out, int outOff) {
		int valpred = state.valprev;
		int index = state.index;
		int step = stepsizeTable[index];
		int outp = outOff;
		int outputbuffer = 0;
		for (int i = 0; i < nSamples; i++) {
			int diff = in[inOff + i] - valpred;
			int delta = 0;
			if (diff < 0) {
				delta = 8;
				diff = -diff;
			}
			int vpdiff = step >> 3;
			if (diff >= step) {
				delta |= 4;
				diff -= step;
				vpdiff += step;
			}
			step >>= 1;
			if (diff >= step) {
				delta |= 2;
				diff -= step;
				vpdiff += step;
			}
			step >>= 1;
			if (diff >= step) {
				delta |= 1;
				vpdiff += step;
			}
			valpred = next_value(valpred, delta, vpdiff);
			index = next_index(index, delta);
			step = stepsizeTable[index];
			if ((i & 1) == 0) {
				outputbuffer = (delta << 4) & 0xf0;
			} else {
				out[outp++] = (byte) (outputbuffer | delta);
			}
		}
		if ((nSamples & 1) == 1) {
			out[outp++] = (byte) outputbuffer;
		}
		state.valprev = valpred;
		state.index = index;
		return outp - outOff;
	}

	// nBytes bytes from in[inOff] into 2 * nBytes samples at out[outOff]; returns the samples written
	public int decode(AdpcmState state, byte[] in, int inOff, int nBytes, short[] out, int outOff) {
		int valpred = state.valprev;
		int index = state.index;
		for (int i = 0; i < nBytes * 2; i++) {
			int delta = (i & 1) == 0 ? (in[inOff + i / 2] >> 4) & 0x0f : in[inOff + i / 2] & 0x0f;
			int step = stepsizeTable[index];
			int vpdiff = step >> 3;
			if ((delta & 4) != 0)
				vpdiff += step;
			if ((delta & 2) != 0)
				vpdiff += step >> 1;
			if ((delta & 1) != 0)
				vpdiff += step >> 2;
			valpred = next_value(valpred, delta, vpdiff);
			index = next_index(index, delta);
			out[outOff + i] = (short) valpred;
		}
		state.valprev = valpred;
		state.index = index;
		return nBytes * 2;
	}

	private static int next_value(int valpred, int delta, int vpdiff) {
		valpred += (delta & 8) != 0 ? -vpdiff : vpdiff;
		return Math.max(-32768, Math.min(32767, valpred));
	}

	private static int next_index(int index, int delta) {
		return Math.max(0, Math.min(88, index + indexTable[delta]));
	}
}
