/*
 * Plain holder for one audio configuration: stream path, codec id, sample rate, sample size,
 * channels and related settings.
 */
package talbevan.com.audionew;

public class AudioInfor {
	public String audio_settings;
	public int audio_kind;	
	public String audio_url;
	
	public int audio_codec_id;
	public int audio_sample_rate;
	public int audio_bit_per_sample;
	public int audio_nb_channels;
	public int audio_talk_device;
	
	public AudioInfor(){
	}
}
