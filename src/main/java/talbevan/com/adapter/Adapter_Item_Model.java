/*
 * Renders Item_Model entries as rows showing the model name and a type label, identically in the
 * list view and in the drop-down.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talbevan.com.Object.Item_Model;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class Adapter_Item_Model extends ArrayAdapter<Item_Model> {

	private LayoutInflater mInflater;

	public Adapter_Item_Model(Context context, int resource,
			ArrayList<Item_Model> objects) {
		super(context, resource, objects);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item_Model rowData = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_model, null);
			ViewHolderItemModel holder = new ViewHolderItemModel(convertView);
			convertView.setTag(holder);
		}
		ViewHolderItemModel holder = (ViewHolderItemModel) convertView.getTag();
		TextView model_name = holder.get_ModelName();
		TextView model_type = holder.get_ModelType();

		model_name.setText(rowData.name);
		// A type above 0 shows Streaming, except types 10 and 11, which show no label, as 0 and
		// negative types do. For example, type 3 shows Streaming and type 10 shows blank. The else
		// branch clears the text so that a recycled row doesn't keep an old label.
		if (rowData.type > 0 && rowData.type != 10 && rowData.type != 11) {
			model_type.setText("Streaming");
		} else {
			model_type.setText("");
		}

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		Item_Model rowData = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_model, null);
			ViewHolderItemModel holder = new ViewHolderItemModel(convertView);
			convertView.setTag(holder);
		}
		ViewHolderItemModel holder = (ViewHolderItemModel) convertView.getTag();
		TextView model_name = holder.get_ModelName();
		TextView model_type = holder.get_ModelType();

		model_name.setText(rowData.name);
		// Same label rule as getView.
		if (rowData.type > 0 && rowData.type != 10 && rowData.type != 11) {
			model_type.setText("Streaming");
		} else {
			model_type.setText("");
		}
		return convertView;
	}
}
