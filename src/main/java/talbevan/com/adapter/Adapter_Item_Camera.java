/*
 * Binds each Item_Camera to a row that shows its name, its model, a thumbnail and a gallery
 * marker. The thumbnail is decoded from <thumb folder>/<mThumb>.jpg on every bind. When mThumb is
 * empty or the file can't be decoded, a no-picture drawable is shown instead.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.Object.Item_Camera;
import talbevan.com.util.FileUtils;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class Adapter_Item_Camera extends ArrayAdapter<Item_Camera> {

	private LayoutInflater mInflater;

	private int img_gallery = R.drawable.ingallery;
	private int img_nopic = R.drawable.cameralist_nopic;

	public Adapter_Item_Camera(Context context, int resource,
			ArrayList<Item_Camera> objects) {
		super(context, resource, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item_Camera rowData = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_camera_new, null);
			ViewHolderItemCamera holder = new ViewHolderItemCamera(convertView);
			convertView.setTag(holder);
		}
		ViewHolderItemCamera holder = (ViewHolderItemCamera) convertView.getTag();
		TextView name = holder.get_TextName();
		TextView model = holder.get_TextModel();
		ImageView thumb = holder.get_imgthumb();
		ImageView ingallery = holder.get_imggallery();
		name.setText(rowData.mName);
		model.setText(rowData.mModel);
		// Every branch sets the thumbnail, so a recycled row never keeps the previous camera's
		// image.
		if (!rowData.mThumb.equals("")) {
			String path = FileUtils.get_thumb_folder() + "/" + rowData.mThumb + ".jpg";

			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm != null) {
				thumb.setImageBitmap(bm);
			} else {
				thumb.setImageResource(img_nopic);
			}

		} else {
			thumb.setImageResource(img_nopic);
		}

		if (rowData.mInGallery) {
			ingallery.setImageResource(img_gallery);
		} else {
			// The marker is cleared rather than left alone because rows are reused.
			ingallery.setImageBitmap(null);
		}
		return convertView;
	}

}
