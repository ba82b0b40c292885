/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases directory, then acts
 * as the data-access layer over its brand, model, audio, setting and feed tables. Callers run
 * CreateDataBase first and then openDataBase, because openDataBase opens that file directly by
 * path and every query method works through the myDatabase handle it sets. CreateDataBase copies
 * the asset again whenever the version saved in shared preferences is below DATABASE_VERSION.
 * Methods either return an open Cursor that the caller must close, or read rows, close the cursor
 * themselves and return plain values. get_first_group is the one method that reads through a
 * separate helper held in Utils instead of myDatabase.
 */
package talbevan.com.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import talbevan.com.Object.Brand;
import talbevan.com.Object.Item_Model;
import talbevan.com.RSS.RSSItem;
import talbevan.com.audionew.AudioInfor;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Compared with the version saved in preferences: raising it makes the next CreateDataBase
	 * copy the asset again. It is also passed to SQLiteOpenHelper, whose onCreate and onUpgrade do
	 * nothing here.
	 */
	public static final int DATABASE_VERSION = 21;
    private static String DB_NAME = "data.jet";
    /**
     * Static and set by every constructor, so a helper must be constructed before checkDataBase,
     * copyDataBase or openDataBase build paths from it.
     */
    private static String DB_PATH ;

	/**
	 * Stays null until openDataBase runs; any query method called before that fails on the null
	 * handle.
	 */
	private SQLiteDatabase myDatabase;
	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.myContext = context;
        // For a files directory of /data/data/pkg/files the parent is /data/data/pkg, giving
        // /data/data/pkg/databases/ as the folder that holds DB_NAME.
        DB_PATH = context.getFilesDir().getParent() + "/databases/";
	}

	/**
	 * Left empty because the schema and rows come from the copied asset, not from SQL run by the
	 * helper.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * No migration step exists; a new schema reaches the device only by raising DATABASE_VERSION
	 * so that CreateDataBase copies the asset again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Opens the copied file by absolute path, separately from SQLiteOpenHelper's own connection,
	 * so the file must already exist from CreateDataBase.
	 */
	public void openDataBase() throws IOException {
		// Open the database
		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// The null check lets close run before openDataBase, and super.close also releases any
		// connection opened by getReadableDatabase.
		if (myDatabase != null)
			myDatabase.close();

		super.close();
	}

    /**
     * Copies the asset when the file is missing, or when it exists but the saved version is older;
     * for example a saved 20 against DATABASE_VERSION 21 triggers a copy and then saves 21.
     */
    public void CreateDataBase() throws IOException {
        Boolean dbExist = checkDataBase();

        if (dbExist) {
            if (DataSharePreference.GET_DATABASE_VERSION(Utils.context) < DATABASE_VERSION) {
                // Makes SQLiteOpenHelper create or open the file, then closes every handle so no
                // connection is open while the asset bytes are written over it.
                this.getReadableDatabase();
                this.close();
                try {
                    copyDataBase();
                } catch (IOException e) {
                    // The checked IOException is rethrown as an Error, so a failed copy is not
                    // caught by ordinary catch (Exception) blocks in callers.
                    throw new Error("Error copying database");
                }
                // Saved only after the copy succeeds, so a failed copy leaves the old version
                // stored and the copy is tried again on the next call.
                DataSharePreference.SET_DATABASE_VERSION(Utils.context, DATABASE_VERSION);
                Utils.Log("copy", "copy");
            }
            //Database was good
        } else {
            // A missing file is copied whatever version is saved in preferences.
            this.getReadableDatabase();
            this.close();
            try {

                copyDataBase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
            DataSharePreference.SET_DATABASE_VERSION(Utils.context, DATABASE_VERSION);
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */

    public boolean checkDataBase() {

        // Besides answering, this creates the databases folder when the file is absent; mkdir
        // makes only the last folder level and the result is still false because the file itself
        // is not created.
        File check = new File(DB_PATH + DB_NAME);
        if (!check.exists()) {
            File db_path = new File(DB_PATH);
            if (!db_path.exists())
                db_path.mkdir();
        }

        return check.exists();
    }

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring byte stream.
	 * */
	private void copyDataBase() throws IOException {


		// The asset is opened under the same name as the target file, so the asset and the
		// database file must keep matching names.
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		File outFile = new File(DB_PATH + DB_NAME);
		FileUtils.copyFile(myInput, outFile);
	}

	/**
	 * Removes only the brand row; its models stay until delete_model_with_brand is called with the
	 * same id.
	 */
	public void delete_brand(int brand_id) {

		String sql = "DELETE FROM tbl_brand WHERE id = " + brand_id;
		myDatabase.execSQL(sql);

	}

	/**
	 * Returns an unpositioned cursor that the caller must move and close.
	 */
	public Cursor get_info_audio(int idaudio) {
		String sql = "SELECT * FROM tbl_audio WHERE id = " + idaudio;
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Returns 0 when no model has this id, so 0 cannot be told apart from a stored audio id of 0.
	 */
	public int id_audio(int model_id) {
		String sql = "SELECT audio_id FROM tbl_model WHERE id =" + model_id;
		int res = 0;
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			res = cs.getInt(0);
		}
		cs.close();
		return res;
	}

	public int get_talk_id(int model_id) {

		String sql = "SELECT talk_id FROM tbl_model WHERE id =" + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
        int id = 0;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			id = cs.getInt(0);
		}
        cs.close();
		return id;
	}

	/**
	 * Requires the audio row to exist: with no row the read after moveToFirst throws instead of
	 * returning a default.
	 */
	public String get_url_audio(int idaudio) {
		String sql = "SELECT * FROM tbl_audio WHERE id = " + idaudio;
		Cursor cs = myDatabase.rawQuery(sql, null);
		cs.moveToFirst();
		String name = cs.getString(cs.getColumnIndex("audio_url"));
		cs.close();
		return name;
	}

	/**
	 * Columns are looked up by name, so their order in tbl_audio does not matter; like
	 * get_url_audio it needs the row to exist.
	 */
	public AudioInfor get_audio_infor(int audio_id) {

		AudioInfor audioInfor = new AudioInfor();
		String sql = "SELECT * FROM tbl_audio WHERE id = " + audio_id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		audioInfor.audio_kind = cursor.getInt(cursor
				.getColumnIndex("audio_kind"));
		audioInfor.audio_codec_id = cursor.getInt(cursor
				.getColumnIndex("audio_codec_id"));
		audioInfor.audio_bit_per_sample = cursor.getInt(cursor
				.getColumnIndex("audio_bit_per_sample"));
		audioInfor.audio_nb_channels = cursor.getInt(cursor
				.getColumnIndex("audio_nb_channels"));
		audioInfor.audio_sample_rate = cursor.getInt(cursor
				.getColumnIndex("audio_sample_rate"));
		audioInfor.audio_talk_device = cursor.getInt(cursor
				.getColumnIndex("audio_talk_device"));
		audioInfor.audio_url = cursor.getString(cursor
				.getColumnIndex("audio_url"));
		audioInfor.audio_settings = cursor.getString(cursor
				.getColumnIndex("audio_settings"));
		cursor.close();

		return audioInfor;
	}

	public void delete_model(int model_id) {

		String sql = "DELETE FROM tbl_model WHERE id = " + model_id;
		myDatabase.execSQL(sql);

	}

	public void delete_model_with_brand(int brand_id) {

		String sql = "DELETE FROM tbl_model WHERE brand_id = " + brand_id;
		myDatabase.execSQL(sql);

	}

	/**
	 * LIKE without wildcards still compares case-insensitively for ASCII in SQLite, so "foo" finds
	 * "FOO", and a % or _ inside the name acts as a wildcard.
	 */
	public boolean find_brand(String brand_name) {

		String sql = "SELECT * FROM tbl_brand WHERE name like ?";
		Cursor cs = myDatabase.rawQuery(sql, new String[] { String.valueOf(brand_name) });
        boolean find;
		find = cs.getCount() > 0;
		cs.close();
		return find;
	}

	public int find_id_brand(String brand_name) {
		String sql = "SELECT id FROM tbl_brand WHERE name like ?";
		Cursor cs = myDatabase.rawQuery(sql, new String[] { String.valueOf(brand_name) });
		// Moving before the count check is harmless: on an empty result the count test skips the
		// read and 0 is returned.
		cs.moveToFirst();
        int id = 0;
		if (cs.getCount() > 0) {
			id = cs.getInt(0);
		}
		cs.close();
		return id;
	}

	/**
	 * The brand id is placed in the SQL text while the name is bound, so only the name can carry
	 * quotes; matching is by LIKE as in find_brand.
	 */
	public boolean find_model(String model_name, int brand_id) {
		String sql;
		Cursor cs;
		sql = "SELECT * FROM tbl_model WHERE name like ? and brand_id="
				+ brand_id;
		cs = myDatabase.rawQuery(sql, new String[] { model_name });
        boolean find;
		find = cs.getCount() > 0;
		cs.close();
		return find;
	}

	public Cursor get_all_brand() {
		// The join keeps only brands with at least one model of type 0, 10 or 11; DISTINCT removes
		// the repeats a brand with several such models would produce.
		String sql = "SELECT DISTINCT tbl_brand.id, tbl_brand.name FROM tbl_brand INNER JOIN tbl_model ON tbl_model.brand_id = tbl_brand.id WHERE (tbl_model.model_type = 0 OR tbl_model.model_type = 10 OR tbl_model.model_type = 11) ORDER BY tbl_brand.name ASC";
        return myDatabase.rawQuery(sql, null);
	}

	public Cursor get_all_model() {
		String sql = "SELECT * FROM tbl_model";
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Returns 0 when the model does not exist.
	 */
	public int get_brand_by_model(int model_id) {
        int brand_id = 0;
		String sql = "SELECT brand_id FROM tbl_model WHERE id = " + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			brand_id = cs.getInt(0);
			cs.close();
		} else {
			cs.close();
		}
		return brand_id;
	}

	/**
	 * Callers that read this cursor by column index depend on the exact column order listed here,
	 * which both overloads share.
	 */
	public Cursor get_camera_control(int model_id) {
        String sql = "SELECT a.left, a.up, a.right, a.down, a.zoomin, "
                + "a.zoomout, "
                + "a.preset_1, a.preset_2, a.preset_3, "
                + "a.preset_4, a.preset_5, a.preset_6, "
                + "a.preset_7, a.preset_8, a.focus_auto, a.focus_minus, "
                + "a.focus_plus, a.bright_plus, a.bright_minus, a.light_on, "
                + "a.light_off, a.scan_horizontal , a.scan_vertical, " + "a.home,"
                + "a.Custom1,a.Custom2,a.Custom3,a.Custom4,a.Custom5,a.Custom6,a.Custom7,a.Custom8,a.Custom9,a.Custom10,"
                + "a.Custom1Name,a.Custom2Name,a.Custom3Name,a.Custom4Name,a.Custom5Name,a.Custom6Name,a.Custom7Name,a.Custom8Name,a.Custom9Name,a.Custom10Name,"
                + "a.PrivacyOn,a.PrivacyOff,a.RebootCam,a.AlarmOn, a.stop_pan"
                + " FROM tbl_model as a " + "WHERE id = " + model_id;
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Unlike find_model, the name is matched with = so the match is exact and case-sensitive.
	 */
	public Cursor get_camera_control(int brand_id, String model_name) {

        String sql = "SELECT a.left, a.up, a.right, a.down, a.zoomin, "
                + "a.zoomout, "
                + "a.preset_1, a.preset_2, a.preset_3, "
                + "a.preset_4, a.preset_5, a.preset_6, "
                + "a.preset_7, a.preset_8, a.focus_auto, a.focus_minus, "
                + "a.focus_plus, a.bright_plus, a.bright_minus, a.light_on, "
                + "a.light_off, a.scan_horizontal , a.scan_vertical, " + "a.home,"
                + "a.Custom1,a.Custom2,a.Custom3,a.Custom4,a.Custom5,a.Custom6,a.Custom7,a.Custom8,a.Custom9,a.Custom10,"
                + "a.Custom1Name,a.Custom2Name,a.Custom3Name,a.Custom4Name,a.Custom5Name,a.Custom6Name,a.Custom7Name,a.Custom8Name,a.Custom9Name,a.Custom10Name,"
                + "a.PrivacyOn,a.PrivacyOff,a.RebootCam,a.AlarmOn, a.stop_pan"
                + " FROM tbl_model as a "
                + "WHERE brand_id = " + brand_id + " AND name= ?";

        return myDatabase.rawQuery(sql, new String[] { String.valueOf(model_name) });
	}

	/**
	 * Next id is the id of the last returned row plus one; without ORDER BY that is the last row
	 * in scan order, not necessarily the largest id. Rows 1, 2, 5 in that order give 6; an empty
	 * table gives 1.
	 */
	public int get_id_brand() {
		String sql = "SELECT id FROM tbl_brand";
		Cursor cs = myDatabase.rawQuery(sql, null);
		int id;
		if (cs.getCount() > 0) {
			cs.moveToLast();
			id = cs.getInt(0) + 1;
		} else {
			id = 1;
		}
		cs.close();
		return id;
	}

	/**
	 * Exact name match; if several brands share the name, the id of the last returned row wins,
	 * and 0 means none.
	 */
	public int get_id_brand_by_name(String name) {
		String sql = "SELECT id FROM tbl_brand where name=?";
		Cursor cs = myDatabase.rawQuery(sql, new String[] { String.valueOf(name) });
		int id;
		if (cs.getCount() > 0) {
			cs.moveToLast();
			id = cs.getInt(0);
		} else {
			id = 0;
		}
		cs.close();
		return id;
	}

	/**
	 * Same rule as get_id_brand applied to tbl_model: last returned id plus one, or 1 when the
	 * table is empty.
	 */
	public int get_id_model() {
		String sql = "SELECT id FROM tbl_model";
		Cursor cs = myDatabase.rawQuery(sql, null);
		int id;
		if (cs.getCount() > 0) {
			cs.moveToLast();
			id = cs.getInt(0) + 1;
		} else {
			id = 1;
		}
		cs.close();
		return id;
	}

	/**
	 * Returns an empty string when no model has this id.
	 */
	public String get_model_name(int model_id) {
		String sql = "SELECT name FROM tbl_model WHERE id=" + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
        String name = "";
		if (cs.moveToFirst()) {
			name = cs.getString(0);
		}
		cs.close();
		return name;
	}

	/**
	 * The subquery finds the model's brand_id; when nothing matches, the returned Brand keeps
	 * whatever values its constructor set.
	 */
	public Brand get_brand(int model_id) {
		Brand brand = new Brand();
		String sql = "select id,name from tbl_brand where tbl_brand.id=(select brand_id from tbl_model where tbl_model.id="
				+ model_id + ")";
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.moveToFirst()) {
			brand.id = cs.getInt(0);
			brand.name = cs.getString(1);
		}
		cs.close();
		return brand;
	}

	/**
	 * Takes the first row the unordered query returns, so with several brands the choice follows
	 * scan order.
	 */
	public Brand get_app_brand() {
		Brand brand = new Brand();
		String sql = "select id,name from tbl_brand";
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.moveToFirst()) {
			brand.id = cs.getInt(0);
			brand.name = cs.getString(1);
		}
		cs.close();
		return brand;
	}

	/**
	 * Returns a Brand left as constructed when the id is absent, rather than null.
	 */
	public Brand get_app_brand(int id_brand) {
		Brand brand = new Brand();
		String sql = "select id,name from tbl_brand where id=" + id_brand;
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.moveToFirst()) {
			brand.id = cs.getInt(0);
			brand.name = cs.getString(1);
		}
		cs.close();
		return brand;
	}

	public Cursor get_model_by_brand(int brand_id) {
		String sql = "SELECT id, name FROM tbl_model WHERE brand_id = "
				+ brand_id + " ORDER BY name ASC";
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Column 0 is mjpeg and column 1 is jpeg for callers reading by index.
	 */
	public Cursor get_motion(int model_id) {
		String sql = "SELECT mjpeg, jpeg FROM tbl_model as a WHERE id = "
				+ model_id;
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * The second overload also returns id and name so the caller learns which row matched the
	 * brand and exact name.
	 */
	public Cursor get_motion(int brand_id, String model_name) {
		String sql = "SELECT mjpeg, jpeg, id,name FROM tbl_model as a "
				+ "WHERE brand_id = " + brand_id + " AND name= ?";
        return myDatabase.rawQuery(sql, new String[] { String.valueOf(model_name) });
	}
	public Cursor get_streaming_url(int brand_id, String model_name) {
		String sql = "SELECT streaming_url, id,name FROM tbl_model as a "
				+ "WHERE brand_id = " + brand_id + " AND name= ?";
        return myDatabase.rawQuery(sql, new String[] { String.valueOf(model_name) });
	}

	/**
	 * Sorting mjpeg descending puts models with a non-empty mjpeg path before those with an empty
	 * string.
	 */
	public Cursor get_all_model_motion(int brand_id) {
		String sql = "SELECT mjpeg, jpeg, id,name FROM tbl_model WHERE brand_id = "
				+ brand_id + " ORDER BY mjpeg DESC";
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * On an empty result moveToFirst fails, getInt then throws, and the catch returns the default
	 * 0 after closing the cursor.
	 */
	public int get_model_type(int model_id) {
		String sql = "SELECT a.model_type FROM tbl_model as a WHERE id = "
				+ model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
		cs.moveToFirst();
        int model_type = 0;
		try {
			model_type = cs.getInt(0);
		} catch (Exception e) {
			cs.close();
			return model_type;
		}
		cs.close();
		return model_type;
	}

	public Cursor get_setting() {
		String sql = "SELECT * FROM tbl_setting";
        return myDatabase.rawQuery(sql, null);
	}

	/**
	 * AudioID and MODEL_TYPE are parsed and written into the SQL text, so a non-numeric value
	 * throws NumberFormatException before anything is written. The 27 placeholders before
	 * audio_id, the 25 after it and the last one for streaming_url must match the bind array
	 * position by position; every trimmed field must be non-null.
	 */
	public void insert_model(int id_model, int id_brand, RSSItem camera) {
		String sql = "";
        sql = sql
                + "INSERT INTO tbl_model(id,brand_id,name,mjpeg,jpeg,left,up,right,down,zoomin,zoomout,preset_1,preset_2,preset_3,preset_4,preset_5,preset_6,preset_7,preset_8,focus_auto,focus_plus,focus_minus,bright_plus,bright_minus,light_on,light_off,scan_horizontal,scan_vertical,stop_pan,audio_id,home,Custom1,Custom2,Custom3,Custom4,Custom5,Custom6,Custom7,Custom8,Custom9,Custom10, Custom1Name,Custom2Name,Custom3Name,Custom4Name,Custom5Name,Custom6Name,Custom7Name,Custom8Name,Custom9Name,Custom10Name,PrivacyOn,PrivacyOff,RebootCam,AlarmOn,model_type,streaming_url) VALUES("
                + id_model
                + ","
                + id_brand
                + ", ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                + Integer.parseInt(camera.AudioID.trim())
                + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, "
                + Integer.parseInt(camera.MODEL_TYPE.trim()) + " ,?)";

        myDatabase.execSQL(sql, new String[] {
                camera.Name.trim(), camera.Mjeg.trim(), camera.Jpeg.trim(),
                camera.Left.trim(), camera.Up.trim(), camera.Right.trim(),
                camera.Down.trim(), camera.ZoomIn.trim(), camera.ZoomOut.trim(),
                camera.Preset1.trim(), camera.Preset2.trim(), camera.Preset3.trim(),
                camera.Preset4.trim(), camera.Preset5.trim(), camera.Preset6.trim(),
                camera.Preset7.trim(), camera.Preset8.trim(), camera.FocusAuto.trim(),
                camera.FocusPlus.trim(), camera.FocusMinus.trim(),
                camera.BrightPlus.trim(), camera.BrightMinus.trim(),
                camera.LightOn.trim(), camera.LightOff.trim(), camera.ScanHorz.trim(),
                camera.ScanVert.trim(), camera.Stop_pan.trim(), camera.Home.trim(),
                camera.CUSTOM_1.trim(), camera.CUSTOM_2.trim(), camera.CUSTOM_3.trim(),
                camera.CUSTOM_4.trim(), camera.CUSTOM_5.trim(), camera.CUSTOM_6.trim(),
                camera.CUSTOM_7.trim(), camera.CUSTOM_8.trim(), camera.CUSTOM_9.trim(),
                camera.CUSTOM_10.trim(), camera.CUSTOM_1NAME.trim(),
                camera.CUSTOM_2NAME.trim(), camera.CUSTOM_3NAME.trim(),
                camera.CUSTOM_4NAME.trim(), camera.CUSTOM_5NAME.trim(),
                camera.CUSTOM_6NAME.trim(), camera.CUSTOM_7NAME.trim(),
                camera.CUSTOM_8NAME.trim(), camera.CUSTOM_9NAME.trim(),
                camera.CUSTOM_10NAME.trim(), camera.PRIVACY_ON.trim(),
                camera.PRIVACY_OFF.trim(), camera.REBOOT_CAM.trim(),
                camera.ALARM_ON.trim(), camera.STREAMING_URL });

	}

	/**
	 * The name is bound so quotes in it need no escaping; the id goes into the SQL text.
	 */
	public void update_brand(int id, String name) {
		String sql = "UPDATE tbl_brand SET name = ? WHERE id = "
				+ id;
		myDatabase.execSQL(sql, new Object[] { name });
	}

	/**
	 * Both values are ints, so placing them in the SQL text needs no quoting.
	 */
	public void update_setting(int id, int value) {
		String sql = "update tbl_setting set value  = " + value + " WHERE id ="
				+ id;
		myDatabase.execSQL(sql);

	}

	/**
	 * info_1 to info_8 fill mjpeg, jpeg, left, up, right, down, zoomin and zoomout in that order,
	 * after the bound name.
	 */
	public void update_model(int id_model, int brand_id, String name,
                             String info_1, String info_2, String info_3, String info_4,
                             String info_5, String info_6, String info_7, String info_8) {
        String sql = "UPDATE tbl_model " + "SET brand_id = " + brand_id
                + ", " + "name =?, " + "mjpeg =?, " + "jpeg = ?, " + "left = ?, "
                + "up =?, " + "right =?, " + "down =?, " + "zoomin =?, "
                + "zoomout =? WHERE id = " + id_model;
		myDatabase.execSQL(sql, new Object[] { name, info_1, info_2, info_3,
				info_4, info_5, info_6, info_7, info_8 });
	}

	/**
	 * Leaves name and brand_id unchanged. The SET list puts CustomNName columns before CustomN
	 * columns, the reverse of insert_model, and the bind array below follows this SET order;
	 * reordering one without the other writes values into the wrong columns. AudioID and
	 * MODEL_TYPE must parse as integers.
	 */
	public void update_model(int model_id, RSSItem camera) {

        String sql = "UPDATE tbl_model " + "SET " +
                " mjpeg =?, " + "jpeg = ?, " + "left = ?, "
                + "up =?, " + "right =?, " + "down =?, "
                + "zoomin =?, "
                + "zoomout =?, "
                + "preset_1 =?, " + "preset_2 =?, " + "preset_3 =?, "
                + "preset_4 =?, " + "preset_5 =?, "
                + "preset_6 =?, "
                + "preset_7 =?, "
                + "preset_8 =?, "
                + "focus_auto =?, "
                + "focus_plus =?, "
                + "focus_minus =?, "
                + "bright_plus =?, "
                + "bright_minus =?, "
                + "light_on =?, "
                + "light_off =? , "
                + "scan_horizontal =?, "
                + "scan_vertical =?, "
                + "home =?, "
                + "audio_id =" + Integer.parseInt(camera.AudioID.trim()) + ", "
                + "stop_pan=?, "
                + "Custom1Name =?, "
                + "Custom2Name =?, "
                + "Custom3Name =?, "
                + "Custom4Name =?, "
                + "Custom5Name =?, "
                + "Custom6Name =?, "
                + "Custom7Name =?, "
                + "Custom8Name =?, "
                + "Custom9Name =?, "
                + "Custom10Name =?, "
                + "Custom1 =?, "
                + "Custom2 =?, "
                + "Custom3 =?, "
                + "Custom4 =?, "
                + "Custom5 =?, "
                + "Custom6 =?, "
                + "Custom7 =?, "
                + "Custom8 =?, "
                + "Custom9 =?, "
                + "Custom10 =?, "
                + "PrivacyOn =?, "
                + "PrivacyOff =?, "
                + "RebootCam =?, "
                + "AlarmOn =?, "
                + "model_type =" + Integer.parseInt(camera.MODEL_TYPE.trim())
				+ ", "
				+ "streaming_url =?"

                + "  " +
                " WHERE id = " + model_id;

		myDatabase.execSQL(sql, new Object[] {
				camera.Mjeg.trim(), camera.Jpeg.trim(), camera.Left.trim(),
				camera.Up.trim(), camera.Right.trim(), camera.Down.trim(),
				camera.ZoomIn.trim(), camera.ZoomOut.trim(), camera.Preset1,
				camera.Preset2.trim(), camera.Preset3.trim(), camera.Preset4,
				camera.Preset5.trim(), camera.Preset6.trim(), camera.Preset7,
				camera.Preset8.trim(), camera.FocusAuto.trim(),
				camera.FocusPlus.trim(), camera.FocusMinus.trim(),
				camera.BrightPlus.trim(), camera.BrightMinus.trim(),
				camera.LightOn.trim(), camera.LightOff.trim(),
				camera.ScanHorz.trim(), camera.ScanVert.trim(), camera.Home,
				camera.Stop_pan.trim(), camera.CUSTOM_1NAME.trim(),
				camera.CUSTOM_2NAME.trim(), camera.CUSTOM_3NAME.trim(),
				camera.CUSTOM_4NAME.trim(), camera.CUSTOM_5NAME.trim(),
				camera.CUSTOM_6NAME.trim(), camera.CUSTOM_7NAME.trim(),
				camera.CUSTOM_8NAME.trim(), camera.CUSTOM_9NAME.trim(),
				camera.CUSTOM_10NAME.trim(), camera.CUSTOM_1.trim(),
				camera.CUSTOM_2.trim(), camera.CUSTOM_3.trim(),
				camera.CUSTOM_4.trim(), camera.CUSTOM_5, camera.CUSTOM_6.trim(),
				camera.CUSTOM_7.trim(), camera.CUSTOM_8.trim(),
				camera.CUSTOM_9.trim(), camera.CUSTOM_10.trim(),
				camera.PRIVACY_ON.trim(), camera.PRIVACY_OFF.trim(),
				camera.REBOOT_CAM.trim(), camera.ALARM_ON.trim(),
				camera.STREAMING_URL.trim() });

	}

	public Cursor get_jpegs() {
        // Models of type 0 that have a jpeg path but an empty mjpeg path, with duplicate paths
        // removed.
        String sql = "SELECT DISTINCT jpeg FROM tbl_model WHERE model_type=0 and jpeg<>'' and mjpeg=''";
        return myDatabase.rawQuery(sql, null);

	}

	/**
	 * Every distinct non-empty mjpeg path among models of type 0.
	 */
	public Cursor get_mjpegs() {
        String sql = "SELECT DISTINCT mjpeg FROM tbl_model  " +
                " WHERE model_type=0 and mjpeg<>''";
        return myDatabase.rawQuery(sql, null);

	}

	/**
	 * Same as get_jpegs but limited to one brand.
	 */
	public Cursor get_jpegs(int brand_id) {
        String sql = "SELECT DISTINCT jpeg FROM tbl_model  WHERE model_type=0 and brand_id="
                + brand_id + " and jpeg<>'' and mjpeg=''";
        return myDatabase.rawQuery(sql, null);

	}

	/**
	 * Same as get_mjpegs but limited to one brand.
	 */
	public Cursor get_mjpegs(int brand_id) {
        String sql = "SELECT DISTINCT mjpeg FROM tbl_model  " +
                "WHERE model_type=0 and brand_id="
                + brand_id + " and mjpeg<>''";
        return myDatabase.rawQuery(sql, null);

	}

	/**
	 * Prefix match on the first character through LIKE, so it ignores ASCII case; a % or _ passed
	 * as ch acts as a wildcard.
	 */
	public Cursor get_mjpeg(char ch) {
        String sql = "SELECT DISTINCT mjpeg FROM tbl_model  " +
                " WHERE mjpeg<>'' and mjpeg like '" + ch + "%'";
		return myDatabase.rawQuery(sql, null);

	}

	public Cursor get_mjpeg(char ch, int id) {
        String sql = "SELECT DISTINCT mjpeg FROM tbl_model  " +
                " WHERE brand_id="
                + id + " and mjpeg<>'' and mjpeg like '" + ch + "%'";
		return myDatabase.rawQuery(sql, null);

	}

	/**
	 * Paths of models that have a jpeg but no mjpeg, starting with the given character.
	 */
	public Cursor get_jpeg(char ch) {
        String sql = "SELECT DISTINCT jpeg FROM tbl_model  " +
                " WHERE jpeg<>'' and mjpeg='' and  jpeg like '" + ch + "%'";
		return myDatabase.rawQuery(sql, null);

	}

	public Cursor get_jpeg(char ch, int id) {
        String sql = "SELECT DISTINCT jpeg FROM tbl_model  " +
                " WHERE  brand_id="
                + id + " and jpeg<>'' and mjpeg='' and jpeg like '" + ch
				+ "%'";
		return myDatabase.rawQuery(sql, null);

	}

	/**
	 * loai is written into the SQL text as a column name, so it must name an existing tbl_model
	 * column; only dk is bound. Returns the first matching id or 0.
	 */
	public int get_id_camera(String loai, String dk) {
		String sql = "SELECT id FROM tbl_model WHERE " + loai + "=?";
		Cursor cs = myDatabase.rawQuery(sql, new String[] { String.valueOf(dk) });
        int id = 0;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			id = cs.getInt(0);
		}
		cs.close();
		return id;
	}

	/**
	 * Same LIKE lookup as find_id_brand, returning 0 when no brand matches.
	 */
	public int get_brand_id(String brand_name) {
		String sql = "SELECT id FROM tbl_brand WHERE name like ?";
		Cursor cs = myDatabase.rawQuery(sql, new String[] { String.valueOf(brand_name) });
        int id = 0;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			id = cs.getInt(0);
		}
		cs.close();
		return id;
	}

	/**
	 * Returns an empty string when no brand has this id.
	 */
	public String get_brand_name(int id) {
		String sql = "SELECT name FROM tbl_brand WHERE id = '" + id + "'";
		Cursor cs = myDatabase.rawQuery(sql, null);
        String name = "";
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			name = cs.getString(0);
		}
		cs.close();
		return name;
	}

	/**
	 * Case-insensitive LIKE on the name within one brand; returns the first match or 0.
	 */
	public int get_model_id(String model_name, int brand_id) {
		String sql = "SELECT id FROM tbl_model WHERE name like ? AND brand_id="
				+ brand_id;
		Cursor cs = myDatabase.rawQuery(sql, new String[] { model_name });
        int id = 0;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			id = cs.getInt(0);
		}
		cs.close();
        return id;
	}

	/**
	 * True when at least one tbl_audio row has this id, which lets a caller choose between
	 * insert_audio and reuse.
	 */
	public boolean find_Audio_id(int audio_id) {
		String sql = "SELECT * FROM tbl_audio WHERE id =" + audio_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
        boolean find = cs.getCount() > 0;
		cs.close();
		return find;
	}

	/**
	 * Sets only id, url and codec; every other tbl_audio column keeps its table default.
	 */
	public void insert_audio(int id, String url, int audio_codec) {
		String sql = "INSERT INTO tbl_audio(id, audio_url, audio_codec) "
				+ "VALUES(" + id + "," + "?," + audio_codec + ")";
		myDatabase.execSQL(sql, new Object[] { url });
	}

	public Cursor get_id_camera2(String loai, String dk) {
		String sql = "SELECT id FROM tbl_model WHERE " + loai + " = ?";
        return myDatabase.rawQuery(sql, new String[] { String.valueOf(dk) });
	}

	/**
	 * An id of 0 drops the brand filter, so the search covers models of every brand.
	 */
	public Cursor get_id_camera2(String loai, String dk, int id) {
        String sql;
        if (id != 0) {
            sql = "SELECT id FROM tbl_model WHERE brand_id= "
                    + id
                    + " and "
                    + loai
                    + " = ?";
        } else {
            sql = "SELECT id FROM tbl_model WHERE " + loai + " = ?";
        }
        return myDatabase.rawQuery(sql, new String[] { String.valueOf(dk) });
	}

	/**
	 * Joins brand and model to build a label such as "Brand - Model"; an unknown model id gives an
	 * empty string.
	 */
	public String brand_model_result(int model_id) {
		String sql = "SELECT tbl_brand.name, tbl_model.name FROM tbl_brand INNER JOIN tbl_model "
				+ "ON tbl_model.brand_id = tbl_brand.id WHERE tbl_model.id = "
				+ model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
        String result = "";
		String brand_name, model_name;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			brand_name = cs.getString(0);
			model_name = cs.getString(1);
			result = brand_name + " - " + model_name;
		}
		cs.close();
		return result;
	}

	/**
	 * Doubling each single quote keeps quotes inside names part of the literal; for example Cam's
	 * becomes 'Cam''s'. Unlike get_model_id this uses =, so both names must match exactly.
	 */
	public int find_model_id(String model_name, String brand_name) {

		String sql = "SELECT tbl_model.id FROM tbl_brand INNER JOIN tbl_model "
				+ "ON tbl_model.brand_id = tbl_brand.id WHERE tbl_model.name = '"
				+ model_name.replace("'", "''") // Escape the ' character
				+ "' AND tbl_brand.name = '"
				+ brand_name.replace("'", "''") // Escape the ' character
				+ "'";

		Cursor cs = myDatabase.rawQuery(sql, null);
		int result = 0;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			result = cs.getInt(0);
		}
		cs.close();
		return result;

	}

	/**
	 * Requires the model row to exist; there is no empty-result default here.
	 */
	public String test_connect_mjpeg(int model_id) {
		String sql = "SELECT mjpeg FROM tbl_model WHERE id = " + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
		cs.moveToFirst();
        String path = cs.getString(0);
		cs.close();
		return path;
	}

	public String test_connect_jpeg(int model_id) {
		String sql = "SELECT jpeg FROM tbl_model WHERE id = " + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
		cs.moveToFirst();
        String path = cs.getString(0);
		cs.close();
		return path;
	}

	/**
	 * Clears the camera from every feed slot.
	 */
	public void set_all_feed_zero() {
		String sql = "UPDATE tbl_feed SET camera_id = 0";
		myDatabase.execSQL(sql);
	}

	/**
	 * Reads through Utils.dbHelperCameraList, not myDatabase. Takes the lowest feed id that has a
	 * camera and turns it into a zero-based group of Utils.MODE ids counted from 1, which equals
	 * (id - 1) / MODE. With MODE 4, ids 1 to 4 give 0 and ids 5 to 8 give 1; with no filled slot
	 * the result is 0. MODE must not be zero.
	 */
	public int get_first_group() {
		int first;
        int id_find = 0;
        String sql = "SELECT id FROM tbl_feed WHERE camera_id!=0 ORDER BY id ASC";
		Cursor cs = Utils.dbHelperCameraList.getReadableDatabase().rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();
            id_find = cs.getInt(0);

		}
		cs.close();
		if (id_find != 0) {
			// An exact multiple is the last id of its group, so one is subtracted: id 8 with MODE
			// 4 gives 8 / 4 - 1 = 1.
			if (id_find % Utils.MODE == 0) {
				first = (id_find / Utils.MODE) - 1;
			} else {
				first = id_find / Utils.MODE;
			}
		} else {
			first = 0;
		}
		return first;
	}

	/**
	 * The WHERE NOT EXISTS guard lets this run on every start: the Startup_View row is added with
	 * value 0 only when no row has that key, so an existing choice is kept.
	 */
	public void insert_auto_fullmode_setting() {
		String sql = "INSERT INTO tbl_setting(id,key,value) "
				+ "SELECT 9, 'Startup_View', 0 "
				+ "WHERE NOT EXISTS\t"
				+ "(SELECT id from tbl_setting WHERE key='Startup_View')";
		myDatabase.execSQL(sql);
	}

	/**
	 * Positional VALUES relies on tbl_brand having exactly the columns id then name in that order.
	 */
	public void insert_brand(int id, String name) {
		String sql = "INSERT INTO tbl_brand VALUES(" + id + "," + "?)";
		myDatabase.execSQL(sql, new Object[] { name });
	}

	/**
	 * Fills two parallel lists that share indexes, clearing both first. In the streaming build
	 * every brand is listed; otherwise only brands having models of type 0, 10 or 11.
	 */
	public void get_all_brand_name(ArrayList<Integer> Brand_IDs,
			ArrayList<String> Brand_Names) {

		Brand_IDs.clear();
		Brand_Names.clear();
        String sql;
		if(Utils.STREAMING_VERSION){
			sql="SELECT DISTINCT id,name from tbl_brand ORDER BY name ASC";
		}
		else
		{
			sql = "SELECT DISTINCT tbl_brand.id,tbl_brand.name" + " FROM tbl_brand "
					+ "INNER JOIN tbl_model ON tbl_model.brand_id = tbl_brand.id "
					+ "WHERE (tbl_model.model_type = 0 OR tbl_model.model_type = 10 OR tbl_model.model_type = 11)"
					+ " ORDER BY tbl_brand.name ASC";
		}

		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();

			// Iterates by row count, so moveToNext after the last row is harmless.
			for (int i = 0; i < cs.getCount(); i++) {
				Brand_IDs.add(cs.getInt(0));
				Brand_Names.add(cs.getString(1));
				cs.moveToNext();
			}
		}
		cs.close();

	}

	/**
	 * Same brand selection as get_all_brand_name, but returned as Brand objects in name order.
	 */
	public ArrayList<Brand> get_array_list_all_brand() {
		ArrayList<Brand> Brands = new ArrayList<>();
        String sql;
		if(Utils.STREAMING_VERSION){
			sql="SELECT DISTINCT id,name from tbl_brand ORDER BY name ASC";
		}
		else
		{
			sql = "SELECT DISTINCT tbl_brand.id,tbl_brand.name" + " FROM tbl_brand "
					+ "INNER JOIN tbl_model ON tbl_model.brand_id = tbl_brand.id "
					+ "WHERE (tbl_model.model_type = 0 OR tbl_model.model_type = 10 OR tbl_model.model_type = 11)"
					+ " ORDER BY tbl_brand.name ASC";

		}



		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();

			for (int i = 0; i < cs.getCount(); i++) {
                Brand brand = new Brand();
				brand.id = cs.getInt(0);
				brand.name = cs.getString(1);
				Brands.add(brand);
				cs.moveToNext();
			}
		}
		cs.close();
		return Brands;
	}


	/**
	 * Same selection as get_array_list_all_brand, but an "Unknown" brand with id 0 is put at index
	 * 0, so real brands start at index 1.
	 */
	public ArrayList<Brand> get_array_list_all_brand_for_scan() {
		ArrayList<Brand> Brands = new ArrayList<>();
		String sql;
		if(Utils.STREAMING_VERSION){
			sql="SELECT DISTINCT id,name from tbl_brand ORDER BY name ASC";
		}
		else
		{
			sql = "SELECT DISTINCT tbl_brand.id,tbl_brand.name" + " FROM tbl_brand "
					+ "INNER JOIN tbl_model ON tbl_model.brand_id = tbl_brand.id "
					+ "WHERE (tbl_model.model_type = 0 OR tbl_model.model_type = 10 OR tbl_model.model_type = 11)"
					+ " ORDER BY tbl_brand.name ASC";

		}

		Brands.add(new Brand(0, "Unknown"));
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();

			for (int i = 0; i < cs.getCount(); i++) {
				Brand brand = new Brand();
				brand.id = cs.getInt(0);
				brand.name = cs.getString(1);
				Brands.add(brand);
				cs.moveToNext();
			}
		}
		cs.close();
		return Brands;
	}


	/**
	 * Always uses the type-filtered query whatever STREAMING_VERSION is, after putting "Unknown"
	 * with id 0 at index 0 of both lists.
	 */
	public void get_all_brand_name_for_scan(ArrayList<Integer> Brand_IDs,
			ArrayList<String> Brand_Names) {

		Brand_IDs.clear();
		Brand_Names.clear();
		Brand_IDs.add(0);
		Brand_Names.add("Unknown");

		String sql = "SELECT DISTINCT tbl_brand.id,tbl_brand.name"
				+ " FROM tbl_brand "
				+ "INNER JOIN tbl_model ON tbl_model.brand_id = tbl_brand.id "
				+ "WHERE (tbl_model.model_type = 0 OR tbl_model.model_type = 10 OR tbl_model.model_type = 11)"
                + " ORDER BY tbl_brand.name ASC";
		Cursor cs = myDatabase.rawQuery(sql, null);
		if (cs.getCount() > 0) {
			cs.moveToFirst();

			for (int i = 0; i < cs.getCount(); i++) {
				Brand_IDs.add(cs.getInt(0));
				Brand_Names.add(cs.getString(1));
				cs.moveToNext();
			}
		}
		cs.close();

	}

	/**
	 * SQLite accepts == as the same operator as =, so the three model_type tests behave alike.
	 */
	public void get_model_by_brand(int brand_id,
			ArrayList<Integer> Model_ID, ArrayList<String> Model_name) {
        String sql;
		if(Utils.STREAMING_VERSION){
			sql = "SELECT id, name FROM tbl_model WHERE brand_id = "
					+ brand_id + "  ORDER BY name ASC";
		}
		else
		{
			sql = "SELECT id, name FROM tbl_model WHERE brand_id = "
					+ brand_id + " AND (model_type = 0 OR model_type = 10 OR model_type==11)  ORDER BY name ASC";
		}

		// The output lists are cleared only after the query runs, and then refilled in name order.
		Cursor cs = myDatabase.rawQuery(sql, null);
		Model_ID.clear();
		Model_name.clear();
		if (cs.getCount() > 0) {
			cs.moveToFirst();

			for (int i = 0; i < cs.getCount(); i++) {

				Model_ID.add(cs.getInt(0));
				Model_name.add(cs.getString(1));
				cs.moveToNext();
			}
		}

		cs.close();
	}

	/**
	 * Same filter as get_model_by_brand, but each row also carries model_type in an Item_Model.
	 */
	public ArrayList<Item_Model> get_model_list_by_brand(int brand_id) {
		String sql;
		if(Utils.STREAMING_VERSION){
			sql = "SELECT id, name,model_type FROM tbl_model WHERE brand_id = "
					+ brand_id + "  ORDER BY name ASC";
		}
		else
		{
			sql = "SELECT id, name,model_type FROM tbl_model WHERE brand_id = "
					+ brand_id + " AND (model_type = 0 OR model_type = 10 OR model_type==11)  ORDER BY name ASC";
		}


		Cursor cs = myDatabase.rawQuery(sql, null);
		ArrayList<Item_Model> item_models = new ArrayList<>();
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			for (int i = 0; i < cs.getCount(); i++) {
				item_models.add(new Item_Model(cs.getInt(0), cs.getString(1), cs.getInt(2)));
				cs.moveToNext();
			}
		}
		cs.close();
		return item_models;
	}

	/**
	 * Returns null, not an empty Item_Model, when the id is absent, so callers must check before
	 * use.
	 */
	public Item_Model get_item_model(int model_id) {
		String sql = "SELECT id, name,model_type FROM tbl_model WHERE id = " + model_id;
		Cursor cs = myDatabase.rawQuery(sql, null);
		Item_Model item_model = null;
		if (cs.getCount() > 0) {
			cs.moveToFirst();
			item_model = new Item_Model(cs.getInt(0), cs.getString(1), cs.getInt(2));
		}
		cs.close();
		return item_model;
	}

}
