/*
 * Lists Brand names with a fast-scroll section index (# followed by A to Z) and a text filter. The
 * caller's list stays the source, while a second list holds the brands now visible. getCount,
 * getItem and the section lookup all read the visible list. filter rebuilds that list from the
 * source and notifies the view.
 */
package talbevan.com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import talbevan.com.Object.Brand;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class Adapter_Item_Brand_Index extends ArrayAdapter<Brand> implements SectionIndexer{

    private LayoutInflater mInflater;
    /**
     * The caller's list; it is never changed here, and filter copies from it.
     */
    private ArrayList<Brand> orginal_List ;
    /**
     * The visible rows; it starts as a copy of the whole source list.
     */
    private ArrayList<Brand> filter_List ;

    /**
     * Section labels: index 0 is # for names starting with a digit, and indexes 1 to 26 are the
     * letters.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public Adapter_Item_Brand_Index(Context context, int resource,
                           ArrayList<Brand> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        orginal_List= objects;
        filter_List = new ArrayList<Brand>();
        filter_List.addAll(orginal_List);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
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

    @Override
    public int getCount() {
        return filter_List.size();
    }

    @Override
    public Brand getItem(int position) {
        return filter_List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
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

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++) {
            sections[i] = String.valueOf(mSections.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Walks down from the requested section and returns the first row whose first character
        // matches. For example, asking for C with no C names but some B names returns the first B
        // row. Section 0 matches leading digits 0 to 9, and no match at all gives row 0. Both
        // arguments to match are single characters, so the test is an exact, case-sensitive
        // compare.
        for (int i=sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == 0) {
                    for (int k = 0; k <= 9; k++) {

                        if (match(String.valueOf(getItem(j).name.charAt(0)), String.valueOf(k))) {
                            return j;
                        }
                    }
                } else {
                    if (match(String.valueOf(getItem(j).name.charAt(0)), String.valueOf(mSections.charAt(i)))) {

                        return j;
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Checks whether name occurs as a contiguous run inside text; once a partial
     * match has started, a mismatch ends the search.
     * @param text the text to search
     * @param name the string to search for
     * @return true - if a match has been found, otherwise false
     */
    public static boolean match(String text, String name) {
        if(      text == null || name == null ||
                 name.length() > text.length() ) {
            return false;
        }
        int nameLen = name.length(); // identifier length
        int nameOff = 0; // identifier offset
        int textOff = 0; // text offset
        // Example: text "xab" and name "ab": x is skipped, a and b match, nameOff reaches 2, and
        // the result is true. With text "aab", the second a mismatches after a partial match, so
        // the result is false.
        do {
            if(name.charAt(nameOff) == text.charAt(textOff)) {
                ++textOff;
                ++nameOff;
            } else if(nameOff > 0) {
                break;
            } else {
                ++textOff;
            }
        } while(textOff < text.length() && nameOff < nameLen);
        return nameOff == nameLen;
    }
    public void filter(String charText) {

        // Lower-casing both sides makes this a case-insensitive substring test; blank or all-space
        // input restores every brand.
        charText = charText.toLowerCase().trim();
        filter_List.clear();
        if (charText.length() == 0) {
            filter_List.addAll(orginal_List);
        }
        else
        {
            for (Brand b : orginal_List)
            {
                if (b.name.toLowerCase().contains(charText))
                {
                    filter_List.add(b);
                }
            }
        }
        // Redraws the view from the rebuilt filter_List.
        notifyDataSetChanged();
    }
}
