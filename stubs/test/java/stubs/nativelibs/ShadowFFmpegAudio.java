package stubs.nativelibs;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avformat.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swresample.*;

import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avformat.AVFormatContext;
import org.bytedeco.ffmpeg.avutil.AVChannelLayout;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swresample.SwrContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.nio.ByteBuffer;

import talbevan.com.nativelibs.FFmpegAudio;

/**
 * Stands in for the native library "audioffmpeg" behind talbevan.com.nativelibs.FFmpegAudio, with FFmpeg
 * (org.bytedeco:ffmpeg): the sound data its callers hand it (naInit + decode) or the sound of an RTSP stream
 * (naInitRtsp + playRtsp) becomes 8 kHz mono 16-bit PCM for didReceivedPcmData, the format of the callers'
 * AudioTrack. The stream's end or a read error is told through stopRtsp. The context lives in this shadow.
 */
@Implements(value = FFmpegAudio.class, isInAndroidSdk = false)
public class ShadowFFmpegAudio {

	@RealObject
	private FFmpegAudio audio;
	private AVFormatContext ic;
	private AVCodecContext dec;
	private SwrContext swr;
	private int index;
	private volatile boolean playing;

	static AVCodecContext open_decoder(AVFormatContext ic, int index) {
		if (index < 0)
			return null;
		AVCodecContext c = avcodec_alloc_context3(avcodec_find_decoder(ic.streams(index).codecpar().codec_id()));
		if (avcodec_parameters_to_context(c, ic.streams(index).codecpar()) < 0 || avcodec_open2(c, c.codec(), (PointerPointer) null) < 0) {
			avcodec_free_context(c);
			return null;
		}
		return c;
	}

	static SwrContext resampler(AVFrame frame) {
		AVChannelLayout mono = new AVChannelLayout();
		av_channel_layout_default(mono, 1);
		SwrContext s = new SwrContext(null);
		swr_alloc_set_opts2(s, mono, AV_SAMPLE_FMT_S16, 8000, frame.ch_layout(), frame.format(), frame.sample_rate(), 0, null);
		swr_init(s);
		return s;
	}

	static byte[] pcm(SwrContext swr, AVFrame frame) {
		int n = Math.max(1, swr_get_out_samples(swr, frame.nb_samples()));
		BytePointer out = new BytePointer(2L * n);
		n = Math.max(0, swr_convert(swr, new PointerPointer<BytePointer>(1).put(0, out), n, frame.extended_data(), frame.nb_samples()));
		byte[] pcm = new byte[2 * n];
		out.get(pcm);
		out.close();
		return pcm;
	}

	static void free(AVCodecContext a, AVCodecContext b, SwrContext swr) {
		if (a != null)
			avcodec_free_context(a);
		if (b != null)
			avcodec_free_context(b);
		if (swr != null)
			swr_free(swr);
	}

	// called by AudioACAS and MultiPartClient as (codec_id, bit_per_coded_sample, channels, sample_rate); 1 when ready
	@Implementation
	protected synchronized int naInit(int codec_id, int bit_per_coded_sample, int channels, int sample_rate) {
		dec = avcodec_alloc_context3(avcodec_find_decoder(codec_id));
		av_channel_layout_default(dec.ch_layout(), channels);
		dec.bits_per_coded_sample(bit_per_coded_sample).sample_rate(sample_rate);
		if (avcodec_open2(dec, avcodec_find_decoder(codec_id), (PointerPointer) null) < 0) {
			free(dec, null, null);
			dec = null;
			return -1;
		}
		return 1;
	}

	@Implementation
	protected synchronized void decode(ByteBuffer in, int size) {
		if (dec == null)
			return;
		byte[] data = new byte[size];
		ByteBuffer copy = in.duplicate();
		copy.rewind();
		copy.get(data);
		AVPacket pkt = av_packet_alloc();
		av_new_packet(pkt, size);
		pkt.data().put(data);
		play(pkt);
		av_packet_free(pkt);
	}

	private void play(AVPacket pkt) {
		if (avcodec_send_packet(dec, pkt) < 0)
			return;
		AVFrame frame = av_frame_alloc();
		while (avcodec_receive_frame(dec, frame) >= 0) {
			if (swr == null)
				swr = resampler(frame);
			byte[] pcm = pcm(swr, frame);
			audio.didReceivedPcmData(pcm, pcm.length);
		}
		av_frame_free(frame);
	}

	@Implementation
	protected void CreatContext() {
		playing = true;
	}

	// 0 when the stream's sound can be played, -1 otherwise
	@Implementation
	protected synchronized int naInitRtsp(String url) {
		ic = new AVFormatContext(null);
		AVDictionary options = new AVDictionary(null);
		av_dict_set(options, "timeout", "5000000", 0);
		if (avformat_open_input(ic, url, null, options) >= 0 && avformat_find_stream_info(ic, (PointerPointer) null) >= 0) {
			index = av_find_best_stream(ic, AVMEDIA_TYPE_AUDIO, -1, -1, (PointerPointer) null, 0);
			dec = open_decoder(ic, index);
		}
		av_dict_free(options);
		if (dec == null) {
			close();
			return -1;
		}
		return 0;
	}

	@Implementation
	protected void playRtsp() {
		AVPacket pkt = av_packet_alloc();
		while (playing && ic != null && av_read_frame(ic, pkt) >= 0) {
			if (pkt.stream_index() == index)
				play(pkt);
			av_packet_unref(pkt);
		}
		av_packet_free(pkt);
		boolean lost = playing;
		close();
		if (lost)
			audio.stopRtsp();
	}

	@Implementation
	protected synchronized void finish() {
		playing = false;
		if (ic == null)
			close();
	}

	private synchronized void close() {
		free(dec, null, swr);
		dec = null;
		swr = null;
		if (ic != null)
			avformat_close_input(ic);
		ic = null;
	}
}
