/*
 * Renders a list of Brand objects as rows that show only the brand name, in the same way for the
 * list view and the drop-down view. A recycled view is reused when one is passed in, and the
 * ViewHolderItemBrand stored in its tag finds the name field once per row.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talbevan.com.Object.Brand;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class Adapter_Item_Brand extends ArrayAdapter<Brand>{

	 private LayoutInflater mInflater;
	
	public Adapter_Item_Brand(Context context, int resource,
			ArrayList<Brand> objects) {
		super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Brand rowData = getItem(position);
		// A row is inflated and tagged with a holder only when no recycled view is given; a
		// recycled view already carries its holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_brand, null);
			ViewHolderItemBrand holder = new ViewHolderItemBrand(convertView);
			convertView.setTag(holder);
		}
		ViewHolderItemBrand holder = (ViewHolderItemBrand) convertView.getTag();
		TextView brand_name = holder.get_BrandName();

        brand_name.setText(rowData.name);

		return convertView;
	}

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same binding as getView, so the drop-down rows look like the selected item.
        Brand rowData = getItem(position);
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_brand, null);
            ViewHolderItemBrand holder = new ViewHolderItemBrand(convertView);
            convertView.setTag(holder);
        }
        ViewHolderItemBrand holder = (ViewHolderItemBrand) convertView.getTag();
		TextView brand_name = holder.get_BrandName();

        brand_name.setText(rowData.name);

        return convertView;
    }
}
