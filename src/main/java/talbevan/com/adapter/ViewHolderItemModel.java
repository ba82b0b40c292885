/*
 * Wraps one list row view and looks up its model name and type text views lazily, caching each so
 * findViewById runs at most once per row.
 */
package talbevan.com.adapter;

import android.view.View;
import android.widget.TextView;

import libs.ipcam.cameraapp.R;

public class ViewHolderItemModel {
	private View mRow;
	public ViewHolderItemModel(View tableRow){
		mRow = tableRow;	
	}
	
	private TextView model_name =null;
	private TextView model_type =null;

	public TextView get_ModelName(){
		if (model_name==null)
			model_name = (TextView) mRow.findViewById(R.id.model_name);
		return model_name;
	}
	
	public TextView get_ModelType(){
		if (model_type==null)
			model_type = (TextView) mRow.findViewById(R.id.model_type);
		return model_type;
	}

}
