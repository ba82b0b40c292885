/*
 * Keeps in-app purchase settings in static fields and passes purchase-state reads and writes on to
 * DataSharePreference and logging on to Utils.Log. Init_purchased must run before SKUS_PAID is
 * read, because its single slot is null until then.
 */
package talbevan.com.util;

import android.content.Context;

import talbevan.com.database.DataSharePreference;

public class PurchaseUtils {

	public static String base64EncodedPublicKey="";
	public static final int RC_REQUEST = 10001; 
	public static String SKU_IPCAM; 
	public static String[] SKUS_PAID = new String[1];
	/**
	 * Each call overwrites both SKU_IPCAM and SKUS_PAID[0].
	 */
	public static void Init_purchased(String sku){
		SKU_IPCAM = sku; SKUS_PAID[0] = SKU_IPCAM;
	}
	public static void set_key(String key) {base64EncodedPublicKey=key;}
	public static void set_is_purchase(Context context) {DataSharePreference.SET_IS_PURCHASE(context, true);}
	public static void set_is_unpurchase(Context context) {DataSharePreference.SET_IS_PURCHASE(context, false);}
	public static boolean get_purchase_status(Context context) {return DataSharePreference.GET_PURCHASE_STATUS(context);}
	public static void print_log(final String TAG,final String mesage) {	Utils.Log(TAG, mesage);}
	public static void print_error_log(final String TAG,final String mesage) {Utils.Log(TAG, mesage);}
}
