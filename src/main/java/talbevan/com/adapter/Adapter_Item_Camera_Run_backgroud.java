/*
 * Lists cameras with a checkbox that turns background running on or off for each camera and writes
 * the choice straight to the camera-list database. The checkbox reflects the item's run_backgroud
 * field, 1 for on and 0 for off. The constructor flag or setEnable can disable all checkboxes, and
 * the flag takes effect on rows as they are next bound.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.Object.Item_Camera;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class Adapter_Item_Camera_Run_backgroud extends ArrayAdapter<Item_Camera>{

	 private LayoutInflater mInflater;
	 
	 private int img_nopic = R.drawable.cameralist_nopic;
	 /**
	  * Applied to each checkbox at bind time; after setEnable, rows change only when rebound, e.g.
	  * after notifyDataSetChanged.
	  */
	 private boolean click_able = true ;
	public Adapter_Item_Camera_Run_backgroud(Context context, int resource,
			ArrayList<Item_Camera> objects, boolean b){
			
		super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        click_able = b ;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Item_Camera rowData = getItem(position);
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_list_camera_run_background, null);
			ViewHolderItemCamera_backgroud holder = new ViewHolderItemCamera_backgroud(convertView);
			convertView.setTag(holder);
		}
		 ViewHolderItemCamera_backgroud holder = (ViewHolderItemCamera_backgroud) convertView.getTag();
        TextView name = holder.get_TextName();
        TextView model = holder.get_TextModel();
        ImageView thumb = holder.get_imgthumb();
        final CheckBox cb_run_backgroud = holder.get_checkbox_run_background();

        name.setText(rowData.mName);
        model.setText(rowData.mModel);
        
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

         // Set from the data on each bind, so a recycled checkbox shows this camera's state and
         // not the previous one's.
         cb_run_backgroud.setChecked(rowData.run_backgroud == 1);
		Utils.Log(rowData.mId+" "+rowData.run_backgroud);
		// A click listener, unlike a change listener, doesn't fire on the setChecked above, so
		// binding never writes to the database. It is replaced on each bind so it captures the
		// current rowData.
		cb_run_backgroud.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updates the in-memory item as well as the database, so later binds agree with
				// the stored value.
				int i = cb_run_backgroud.isChecked() ? 1 : 0;
				rowData.run_backgroud = i;
				Utils.dbHelperCameraList.update_run_backgroud(rowData.mId,i);
			}
		});

         cb_run_backgroud.setEnabled(click_able);


		return convertView;
	}

    public void setEnable(boolean b ){
        click_able = b;
    }

}
