/*
 * Bundles a camera's id, thumbnail string, name, gallery flag, model text and an int stored as
 * run_backgroud, all copied from the constructor arguments.
 */
package talbevan.com.Object;

public class Item_Camera {
	public int mId;
	public String mThumb;
	public String mName;
	public boolean mInGallery;
	public String mModel;
	public int run_backgroud;
	public Item_Camera(int id, String tb, String name, boolean InGallery,String model,int run_bg) {
		mId = id;
		mThumb = tb;
		mName = name;
		mInGallery = InGallery;
		mModel = model;
		run_backgroud = run_bg;
	}
}
