package stubs.nativelibs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avformat.AVIOContext;
import org.bytedeco.ffmpeg.avformat.AVStream;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.avutil.AVRational;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import talbevan.com.nativelibs.Record;

/**
 * Stands in for the native library "muxing" behind talbevan.com.nativelibs.Record: writes the frames the
 * Java side puts into its buffer to an MP4 file with FFmpeg (org.bytedeco:ffmpeg). The muxing context
 * lives in this shadow, so NewMuxing has nothing to do.
 */
@Implements(value = Record.class, isInAndroidSdk = false)
public class ShadowRecord {

	@RealObject
	private Record record;
	private AVFormatContext oc;
	private AVCodecContext enc;
	private AVStream st;
	private SwsContext sws;
	private AVFrame frame;
	private AVPacket pkt;
	private PointerPointer<BytePointer> pixels;
	private IntPointer stride;
	private int height, frames;

	// CameraImageView calls it as (path, buffer, width, height, fps, color_format); color_format is the bytes a
	// pixel of the view's bitmap: 4 = ARGB_8888 (R, G, B, A in memory), 3 = the FFmpeg view's RGB_565 bitmap
	@Implementation
	protected int InitRecord(String fileName, ByteBuffer buffer, int width, int height, int fps, int color_format) {
		oc = new AVFormatContext(null);
		if (avformat_alloc_output_context2(oc, null, null, fileName) < 0)
			return -1;
		enc = avcodec_alloc_context3(avcodec_find_encoder(oc.oformat().video_codec()));
		enc.width(width).height(height).pix_fmt(AV_PIX_FMT_YUV420P).time_base(av_make_q(1, fps)).framerate(av_make_q(fps, 1));
		enc.gop_size(fps).bit_rate(2000000);
		if ((oc.oformat().flags() & AVFMT_GLOBALHEADER) != 0)
			enc.flags(enc.flags() | AV_CODEC_FLAG_GLOBAL_HEADER);
		st = avformat_new_stream(oc, null);
		AVIOContext pb = new AVIOContext(null);
		if (avcodec_open2(enc, enc.codec(), (PointerPointer) null) < 0 || avcodec_parameters_from_context(st.codecpar(), enc) < 0
				|| avio_open(pb, fileName, AVIO_FLAG_WRITE) < 0) {
			avcodec_free_context(enc);
			avformat_free_context(oc);
			return -1;
		}
		st.time_base(enc.time_base());
		oc.pb(pb);
		avformat_write_header(oc, (PointerPointer) null);
		int format = color_format == 4 ? AV_PIX_FMT_RGBA : AV_PIX_FMT_RGB565LE;
		sws = sws_getContext(width, height, format, width, height, AV_PIX_FMT_YUV420P, SWS_BILINEAR, null, null, (double[]) null);
		pixels = new PointerPointer<BytePointer>(4).put(0, new BytePointer(buffer).position(0));
		stride = new IntPointer(new int[] { width * (color_format == 4 ? 4 : 2), 0, 0, 0 });
		frame = av_frame_alloc();
		frame.format(AV_PIX_FMT_YUV420P).width(width).height(height);
		av_frame_get_buffer(frame, 0);
		pkt = av_packet_alloc();
		this.height = height;
		frames = 0;
		return 0;
	}

	// encodes the frame in the buffer; the number of frames written, -1 on an error
	@Implementation
	protected int WriteFrameToFile() {
		if (av_frame_make_writable(frame) < 0)
			return -1;
		sws_scale(sws, pixels, stride, 0, height, frame.data(), frame.linesize());
		frame.pts(frames);
		return encode(frame) < 0 ? -1 : ++frames;
	}

	private int encode(AVFrame f) {
		int ret = avcodec_send_frame(enc, f);
		while (ret >= 0) {
			ret = avcodec_receive_packet(enc, pkt);
			if (ret < 0)
				return ret == AVERROR_EAGAIN() || ret == AVERROR_EOF ? 0 : ret;
			av_packet_rescale_ts(pkt, enc.time_base(), st.time_base());
			pkt.stream_index(st.index());
			ret = av_interleaved_write_frame(oc, pkt);
		}
		return ret;
	}

	// finishes the file, then the recorder is free again
	@Implementation
	protected void StopRecord() {
		if (oc == null)
			return;
		encode(null);
		av_write_trailer(oc);
		avio_closep(oc.pb());
		avcodec_free_context(enc);
		avformat_free_context(oc);
		sws_freeContext(sws);
		av_frame_free(frame);
		av_packet_free(pkt);
		oc = null;
		record.Send_Record_Able();
	}
}
