/*
 * List adapter over file names. Each row shows the name and a thumbnail decoded from the JPEG path
 * that get_thumb_path builds, by default in the video-thumbnail folder. Subclasses change only
 * that path.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.util.FileUtils;

import java.io.File;

import libs.ipcam.cameraapp.R;

// the mp4 videos of a folder, with their thumbs
public class Adapter_Video extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	protected File folder;

	public Adapter_Video(Context context, String[] files, File folder) {
		super(context, R.layout.item_video, files);
		mInflater = LayoutInflater.from(context);
		this.folder = folder;
	}

	protected String get_thumb_path(String name) {
		// The name is used whole, so a row named a.mp4 looks for a.mp4.jpg in the thumbnail
		// folder.
		return FileUtils.getFolderThumbVideos() + "/" + name + ".jpg";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; only its text and image are replaced below.
			convertView = mInflater.inflate(R.layout.item_video, null);
		}
		String name = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_video_name)).setText(name);
		ImageView thumb = (ImageView) convertView.findViewById(R.id.img_video_thumb);
		// decodeFile returns null for a missing or unreadable file, which clears the image, so a
		// recycled row never keeps another video's thumbnail.
		thumb.setImageBitmap(BitmapFactory.decodeFile(get_thumb_path(name)));
		return convertView;
	}
}
