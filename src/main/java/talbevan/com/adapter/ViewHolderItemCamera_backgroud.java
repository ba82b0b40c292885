/*
 * Looks up and caches the name, model, thumbnail and run-in-background checkbox of a camera row,
 * the same way ViewHolderItemCamera does for its row, with the checkbox in place of the gallery
 * marker. Adapter_Item_Camera_Run_backgroud stores one instance in each row's view tag, so each
 * lookup runs once per row.
 */
package talbevan.com.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import libs.ipcam.cameraapp.R;

public class ViewHolderItemCamera_backgroud {
	private View mRow;
	private TextView txtname = null;;
	private ImageView Img_thumb = null;
	private TextView txtmodel = null ;
	/**
	 * Null until get_checkbox_run_background first finds it in the row.
	 */
	private CheckBox cb_run_background ;
	public ViewHolderItemCamera_backgroud(View row) {

		mRow = row;
	}
	public TextView get_TextName(){
		if(txtname == null){
			txtname = (TextView) mRow.findViewById(R.id.cameralist_txtnamecamera);
		}
		return txtname;
	}
	public  ImageView get_imgthumb(){
		if(Img_thumb == null){
			Img_thumb = (ImageView) mRow.findViewById(R.id.cameralist_img_thumbnail);
		}
		return Img_thumb;
	}
	public TextView get_TextModel(){
		if(txtmodel == null){
			txtmodel = (TextView) mRow.findViewById(R.id.cameralist_txtmodel);
		}
		return txtmodel;
	}
	public CheckBox get_checkbox_run_background(){
		if(cb_run_background == null){
			cb_run_background = (CheckBox) mRow.findViewById(R.id.cb_run_background);
		}
		return cb_run_background;
	}
}
