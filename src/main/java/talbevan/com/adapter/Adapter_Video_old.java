package talbevan.com.adapter;

import android.content.Context;

import java.io.File;

// the videos recorded as folders of jpeg frames: the first frame is the thumb
public class Adapter_Video_old extends Adapter_Video {

	public Adapter_Video_old(Context context, String[] files, File folder) {
		super(context, files, folder);
	}

	@Override
	protected String get_thumb_path(String name) {
		return folder + "/" + name + "/0.jpg";
	}
}
