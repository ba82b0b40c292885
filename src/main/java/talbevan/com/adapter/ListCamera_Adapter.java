/*
 * Shows a plain text list of cameras by name and greys out those that the camera-list database
 * reports as already added. It holds the caller's list directly, so changes to that list appear
 * once the view is refreshed.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import talbevan.com.Object.Camera_for_list;
import talbevan.com.util.Utils;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class ListCamera_Adapter extends BaseAdapter{
	
	
	private ArrayList<Camera_for_list> Item;
	private LayoutInflater mInflater;
	
	public ListCamera_Adapter(ArrayList<Camera_for_list> items, Context context){
		Item = items;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return Item.size();
	}

	@Override
	public Object getItem(int position) {
		return Item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	 /**
	  * Caches the row's text view so that findViewById runs only when a row is first inflated.
	  */
	 class ViewHolder
	    {
	        TextView rowtext;
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.item_listcamera_simple, null);
			holder = new ViewHolder();
			holder.rowtext = (TextView) convertView.findViewById(R.id.rowtext);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.rowtext.setText(Item.get(position).Cameraname);
		// Queries the database for every bound row: light grey for added cameras and near-black
		// otherwise. Both branches set a colour because rows are reused.
		if(Utils.dbHelperCameraList.is_added(Item.get(position).IdCamera))
		{
			holder.rowtext.setTextColor(Color.parseColor("#cfcfcf"));
		}
		else
		{
			holder.rowtext.setTextColor(Color.parseColor("#242424"));
		}
		
		return convertView;
	}

}
