/*
 * nativeInit must run before consumeNalUnitsFromDirectBuffer, which parses the bytes into packets,
 * decodes them and keeps only the newest picture, marking it ready. decodeFrameToDirectBuffer
 * converts that picture into the buffer once and clears the mark, while the width, height and size
 * getters read the same kept picture.
 */
package stubs.nativelibs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVCodecParserContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

import talbevan.com.nativelibs.H264Decoder;

/**
 * Stands in for the native library "h264decoder" behind talbevan.com.nativelibs.H264Decoder: H.264 NAL units
 * in, with FFmpeg (org.bytedeco:ffmpeg); the last whole picture out in the constructor's colour format
 * (2: ARGB_8888, laid out as Android's bitmap bytes R, G, B, A; otherwise RGB_565).
 */
@Implements(value = H264Decoder.class, isInAndroidSdk = false)
public class ShadowH264Decoder {

	private AVCodecContext dec;
	private AVCodecParserContext parser;
	private final AVPacket pkt = av_packet_alloc();
	private final AVFrame frame = av_frame_alloc(), next = av_frame_alloc();
	private SwsContext sws;
	private int format, bytes;
	private boolean ready;

	@Implementation
	protected void nativeInit(int color_format) {
		format = color_format == 2 ? AV_PIX_FMT_RGBA : AV_PIX_FMT_RGB565LE;
		bytes = color_format == 2 ? 4 : 2;
		dec = avcodec_alloc_context3(avcodec_find_decoder(AV_CODEC_ID_H264));
		avcodec_open2(dec, dec.codec(), (PointerPointer) null);
		parser = av_parser_init(AV_CODEC_ID_H264);
	}

	// the NAL units are put together into pictures; a negative number when they can't be decoded
	@Implementation
	protected int consumeNalUnitsFromDirectBuffer(ByteBuffer nalUnits, int numBytes, long packetPTS) {
		BytePointer in = new BytePointer(nalUnits).position(0);
		PointerPointer<BytePointer> out = new PointerPointer<>(1);
		IntPointer size = new IntPointer(1);
		while (numBytes > 0) {
			int used = av_parser_parse2(parser, dec, out, size, in, numBytes, packetPTS, packetPTS, 0);
			if (used < 0)
				return used;
			in.position(in.position() + used);
			numBytes -= used;
			if (size.get() > 0) {
				pkt.data(out.get(BytePointer.class, 0)).size(size.get());
				int ret = avcodec_send_packet(dec, pkt);
				if (ret < 0 && ret != AVERROR_INVALIDDATA)
					return ret;
				while (avcodec_receive_frame(dec, next) >= 0) {
					av_frame_unref(frame);
					av_frame_move_ref(frame, next);
					ready = true;
				}
			}
		}
		return 0;
	}

	@Implementation
	protected boolean isFrameReady() {
		return ready;
	}

	@Implementation
	protected int getWidth() {
		return frame.width();
	}

	@Implementation
	protected int getHeight() {
		return frame.height();
	}

	@Implementation
	protected int getOutputByteSize() {
		return frame.width() * frame.height() * bytes;
	}

	@Implementation
	protected int decodeFrameToDirectBuffer(ByteBuffer buffer) {
		if (!ready)
			return -1;
		ready = false;
		sws = sws_getCachedContext(sws, frame.width(), frame.height(), frame.format(), frame.width(), frame.height(), format,
				SWS_BILINEAR, null, null, (double[]) null);
		PointerPointer<BytePointer> rgb = new PointerPointer<BytePointer>(4).put(0, new BytePointer(buffer).position(0));
		IntPointer stride = new IntPointer(new int[] { frame.width() * bytes, 0, 0, 0 });
		return sws_scale(sws, frame.data(), frame.linesize(), 0, frame.height(), rgb, stride) < 0 ? -1 : 0;
	}
}
