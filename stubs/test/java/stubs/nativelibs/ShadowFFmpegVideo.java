package stubs.nativelibs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import talbevan.com.nativelibs.FFmpegVideo;

/**
 * Stands in for the native library "videoffmpeg" behind talbevan.com.nativelibs.FFmpegVideo: opens an RTSP or
 * HTTP stream with FFmpeg (org.bytedeco:ffmpeg), decodes its pictures as RGB_565 into the view's buffer
 * (set_bit_map after each) and, once StartAudio is called, its sound as 8 kHz mono PCM (didReceivedPcmData).
 * The stream's end or a read error is told through stop_from_native. The context lives in this shadow.
 * A naStop that comes while naInit is still opening the stream is kept: the stream then closes and naPlay returns.
 */
@Implements(value = FFmpegVideo.class, isInAndroidSdk = false)
public class ShadowFFmpegVideo {

	@RealObject
	private FFmpegVideo video;
	private int box_id;
	private volatile Stream stream;
	private volatile boolean stopped; // naStop came after the last naInit began

	// one opened stream; freed by its frame loop, or by naStop when no loop runs
	private static class Stream {
		AVFormatContext ic = new AVFormatContext(null);
		AVCodecContext picture, sound;
		int picture_index, sound_index, fps;
		int[] res;
		ByteBuffer buffer; // the view's buffer that rgb writes into: kept while the decoder can write to it
		AVFrame rgb = av_frame_alloc();
		SwsContext sws;
		SwrContext swr;
		int width, height;
		volatile boolean playing = true, audio;
		boolean looping;

		synchronized boolean start_loop() {
			looping = playing && !rgb.data(0).isNull();
			return looping;
		}

		synchronized void stop() {
			playing = false;
			if (!looping)
				free();
		}

		synchronized void free() {
			if (rgb == null)
				return;
			avformat_close_input(ic);
			ShadowFFmpegAudio.free(picture, sound, swr);
			sws_freeContext(sws);
			av_frame_free(rgb);
			rgb = null;
		}
	}

	@Implementation
	protected void CreatContext(int box_id) {
		this.box_id = box_id;
	}

	// connect_type 1 (Foscam): RTSP over TCP; 0 when opened, -1 when the stream can't be had
	@Implementation
	protected int naInit(String pathStream, int connect_type) {
		stopped = false;
		Stream s = new Stream();
		AVDictionary options = new AVDictionary(null);
		if (connect_type == 1)
			av_dict_set(options, "rtsp_transport", "tcp", 0);
		av_dict_set(options, "timeout", "5000000", 0);
		int ret = avformat_open_input(s.ic, pathStream, null, options);
		av_dict_free(options);
		if (ret >= 0 && avformat_find_stream_info(s.ic, (PointerPointer) null) >= 0) {
			s.picture_index = av_find_best_stream(s.ic, AVMEDIA_TYPE_VIDEO, -1, -1, (PointerPointer) null, 0);
			s.sound_index = av_find_best_stream(s.ic, AVMEDIA_TYPE_AUDIO, -1, -1, (PointerPointer) null, 0);
			s.picture = ShadowFFmpegAudio.open_decoder(s.ic, s.picture_index);
			s.sound = ShadowFFmpegAudio.open_decoder(s.ic, s.sound_index);
		}
		if (s.picture == null) {
			s.free();
			return -1;
		}
		s.res = new int[] { s.picture.width(), s.picture.height() };
		s.fps = (int) Math.round(av_q2d(av_guess_frame_rate(s.ic, s.ic.streams(s.picture_index), null)));
		stream = s;
		if (stopped)
			s.stop();
		if (s.sound != null)
			video.Enable_Audio();
		return 0;
	}

	@Implementation
	protected int[] naGetVideoRes() {
		Stream s = stream;
		return s == null ? new int[] { 0, 0 } : s.res;
	}

	@Implementation
	protected int naGetFrameRate() {
		Stream s = stream;
		return s == null ? 0 : s.fps;
	}

	// the view's buffer, filled with bitmap_width x bitmap_heigh RGB_565 pixels (Android's byte order)
	@Implementation
	protected int naSetup(ByteBuffer buffer, int bitmap_width, int bitmap_heigh) {
		Stream s = stream;
		if (s == null)
			return -1;
		synchronized (s) {
			if (s.rgb == null)
				return -1;
			s.buffer = buffer;
			s.width = bitmap_width;
			s.height = bitmap_heigh;
			return av_image_fill_arrays(s.rgb.data(), s.rgb.linesize(), new BytePointer(buffer).position(0),
					AV_PIX_FMT_RGB565LE, bitmap_width, bitmap_heigh, 1) < 0 ? -1 : 0;
		}
	}

	// the full screen (box 3) runs naGetVideoFrameLoop on a thread of its own, the other boxes play from here
	@Implementation
	protected void naPlay() {
		if (box_id != 3)
			new Thread(this::naGetVideoFrameLoop).start();
	}

	@Implementation
	protected void naGetVideoFrameLoop() {
		Stream s = stream;
		if (s == null || !s.start_loop())
			return;
		AVPacket pkt = av_packet_alloc();
		AVFrame frame = av_frame_alloc();
		while (s.playing && av_read_frame(s.ic, pkt) >= 0) {
			if (pkt.stream_index() == s.picture_index && avcodec_send_packet(s.picture, pkt) >= 0) {
				while (s.playing && avcodec_receive_frame(s.picture, frame) >= 0) {
					s.sws = sws_getCachedContext(s.sws, frame.width(), frame.height(), frame.format(), s.width, s.height,
							AV_PIX_FMT_RGB565LE, SWS_BILINEAR, null, null, (double[]) null);
					sws_scale(s.sws, frame.data(), frame.linesize(), 0, frame.height(), s.rgb.data(), s.rgb.linesize());
					video.set_bit_map();
				}
			} else if (pkt.stream_index() == s.sound_index && s.audio && avcodec_send_packet(s.sound, pkt) >= 0) {
				while (avcodec_receive_frame(s.sound, frame) >= 0) {
					if (s.swr == null)
						s.swr = ShadowFFmpegAudio.resampler(frame);
					byte[] pcm = ShadowFFmpegAudio.pcm(s.swr, frame);
					video.didReceivedPcmData(pcm, pcm.length);
				}
			}
			av_packet_unref(pkt);
		}
		av_packet_free(pkt);
		av_frame_free(frame);
		boolean lost = s.playing;
		s.free();
		if (lost)
			video.stop_from_native();
	}

	@Implementation
	protected void naStop() {
		stopped = true;
		Stream s = stream;
		if (s != null)
			s.stop();
	}

	@Implementation
	protected void StartAudio() {
		Stream s = stream;
		if (s != null)
			s.audio = true;
	}

	@Implementation
	protected void StopAudio() {
		Stream s = stream;
		if (s != null)
			s.audio = false;
	}
}
