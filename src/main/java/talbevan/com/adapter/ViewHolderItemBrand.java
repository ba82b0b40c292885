/*
 * Holds a row view and finds its brand-name text view on first request, then keeps it for later
 * binds of the same row.
 */
package talbevan.com.adapter;

import android.view.View;
import android.widget.TextView;

import libs.ipcam.cameraapp.R;

public class ViewHolderItemBrand {
	private View mRow;
	private TextView brand_name= null;
	public ViewHolderItemBrand(View row) {

		mRow = row;
	}
	public TextView get_BrandName(){
		if(brand_name == null){
			brand_name = (TextView) mRow.findViewById(R.id.brand_name);
		}
		return brand_name;
	}
}
