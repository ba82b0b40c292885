/*
 * Caches the sub-views of a camera list row: each getter looks its view up in the row on the first
 * call and returns the stored reference after that. Adapters keep one instance in each row's tag,
 * so the lookups happen once per row rather than on every bind.
 */
package talbevan.com.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import libs.ipcam.cameraapp.R;

public class ViewHolderItemCamera {
	/**
	 * The row whose children the getters search; set once by the constructor.
	 */
	private View mRow;
	private TextView txtname = null;;
	private ImageView Img_thumb = null;
	private ImageView Img_ingallery = null;
	private TextView txtmodel = null ;
	public ViewHolderItemCamera(View row) {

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
	public  ImageView get_imggallery(){
		if(Img_ingallery == null){
			Img_ingallery = (ImageView) mRow.findViewById(R.id.cameralist_img_ingallery);
		}
		return Img_ingallery;
	}
	public TextView get_TextModel(){
		if(txtmodel == null){
			txtmodel = (TextView) mRow.findViewById(R.id.cameralist_txtmodel);
		}
		return txtmodel;
	}
}
