/*
 * Keeps a local SQLite store of saved cameras plus a table of numbered viewing slots (tbl_feed),
 * where each slot holds a camera id or 0 for empty. open() must run before any other method,
 * because every query goes through the writable handle it stores. Camera rows are written from
 * ContentValues built by Camera and read back by column into Camera, CameraInfo, Camera_for_list
 * or Item_Camera objects. Slots are paged into groups of 2, 4, 6 or 9 by slot id. The grid readers
 * blank out slots whose camera row no longer exists, and placing a camera returns its group index
 * under Utils.MODE.
 */
package talbevan.com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import talbevan.com.Object.Camera;
import talbevan.com.Object.Camera_for_list;
import talbevan.com.Object.Item_Camera;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.util.Utils;

import java.util.ArrayList;

public class CameraListDatabase extends SQLiteOpenHelper {

	/**
	 * Null until open() is called; every query and update method dereferences it directly.
	 */
	private SQLiteDatabase myDatabase;

	private static final String DATABASE_NAME = "CameraList.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs; fresh installs go
	 * straight to onCreate with the full current schema.
	 */
	private static final int CAMERALIST_DATABASE_VERSION = 3;

	public static final String TABLE_CAMERA_LIST = "tbl_camera_list";
	/**
	 * Column order matters: id, thumb and name are the first three columns, and
	 * get_list_camera_for_manage reads name by index 2. ptz_id serves as the run-in-background
	 * flag, written by update_run_backgroud and filtered on value 1 by
	 * get_id_cameralist_run_background.
	 */
	private static final String tbl_camera_list_CREATE = "CREATE TABLE "
			+ TABLE_CAMERA_LIST + " ([id] integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[thumb] text,"
			+ "[name] text NOT NULL," + "[url] text NOT NULL,"
			+ "[use_https] integer," + "[port] integer NOT NULL,"
			+ "[username] text NOT NULL," + "[password] text NOT NULL,"
			+ "[camera_type] integer," + "[model_id] integer NOT NULL,"
			+ "[ptz_id] integer," + "[control_port] integer,"
			+ "[control_https] integer," + "[Mirror] INTEGER DEFAULT 0,"
			+ "[InvertImage] INTEGER DEFAULT 0," + "[InvertPan] INTEGER DEFAULT 0,"
			+ "[InvertTilt] INTEGER DEFAULT 0,"
			+ "[AutoStartAudio] INTEGER DEFAULT 0,"
			+ "[GroupID] INTEGER DEFAULT 0," + "[Channel] INTEGER DEFAULT 0,"
			+ "[brand_id] INTEGER DEFAULT 0,"
			+ "[brand_name] text NOT NULL,"
			+ "[model_name] text NOT NULL,"
			+ "[second_url] text,"
			+ "[nums_address] INTERGER DEFAULT 1,"
			+ "[second_port] INTERGER DEFAULT 0)";

	/**
	 * These ALTER statements add the same columns the create statement defines, so upgraded and
	 * freshly created databases end up with the same columns (added columns go at the end of the
	 * row).
	 */
	private static final String add_second_url = "ALTER TABLE  "
			+ TABLE_CAMERA_LIST + " ADD COLUMN second_url text;";

	private static final String add_second_port = "ALTER TABLE  "
			+ TABLE_CAMERA_LIST + " ADD COLUMN second_port INTERGER DEFAULT 0;";
	private static final String add_nums_address = "ALTER TABLE  "
			+ TABLE_CAMERA_LIST
			+ " ADD COLUMN nums_address INTERGER DEFAULT 1;";

	/**
	 * One row per viewing slot: column 0 is the slot id, used as its grid position, and column 1
	 * is the shown camera's id, with 0 meaning an empty slot. Several methods read these two
	 * columns by index, so their order must stay.
	 */
	private static final String tbl_feed_CREATE = "CREATE TABLE tbl_feed([id] integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[camera_id] integer NOT NULL)";

	public CameraListDatabase(Context context) {
		super(context, DATABASE_NAME, null, CAMERALIST_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables are created together on first open; no upgrade step runs afterwards for a
		// new install.
		db.execSQL(tbl_camera_list_CREATE);
		db.execSQL(tbl_feed_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Utils.Log("old version", "o");
		// The branches are exclusive because re-adding a column that already exists fails. Version
		// 1 lacks all three columns, while version 2 already has second_url and nums_address and
		// only needs second_port.
		if (oldVersion < 2) {
			db.execSQL(add_second_url);
			db.execSQL(add_nums_address);
			db.execSQL(add_second_port);
		} else if (oldVersion == 2) {
			db.execSQL(add_second_port);
		}
	}

	public void open() throws SQLException {
		// The handle is shared by all later calls on this object, so this must be called once
		// before using them.
		myDatabase = getWritableDatabase();
	}

	/**
	 * Only builds the statement text and runs nothing. Text fields go through sqlLiteral, while
	 * numbers are concatenated as digits. control_port, control_https and ptz_id are not listed,
	 * so an executed statement leaves them at their column defaults.
	 */
	public String string_insert(Camera camera) {
		return "INSERT INTO " + TABLE_CAMERA_LIST
				+ " (name,url,port,username,password,model_id,use_https,camera_type,"
				+ "InvertPan,InvertTilt,AutoStartAudio,GroupID,thumb,InvertImage,Mirror,Channel,"
				+ "brand_id,brand_name,model_name,second_url,nums_address,second_port "
				+ ") VALUES(" + sqlLiteral(camera.name) + ","
				+ sqlLiteral(camera.url) + ","
				+ camera.port + "," + sqlLiteral(camera.username) + ","
				+ sqlLiteral(camera.password) + "," + camera.model_id + ","
				+ camera.use_https + "," + camera.camera_type + ","
				+ camera.InvertPan + "," + camera.InvertTilt + ","
				+ camera.AutoStartAudio + "," + camera.GroupID + ","
				+ sqlLiteral(camera.thumb) + "," + camera.InvertImage + "," + camera.Mirror
				+ "," + camera.Channel + "," + camera.brand_id + ","
				+ sqlLiteral(camera.brand_name) + "," + sqlLiteral(camera.model_name) + ","
				+ sqlLiteral(camera.second_url) + "," + camera.nums_address + ","
				+ camera.second_port + ")";
	}

	private static String sqlLiteral(String value) {
		// String.valueOf turns a null field into the text "null" before quoting, so it is stored
		// as that word rather than SQL NULL. sqlEscapeString wraps the value in single quotes and
		// doubles inner quotes, for example O'Neil becomes 'O''Neil'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	// CRUD operations
	public void insert_camera(Camera camera) {
		ContentValues values = camera.toContentValues();
		// Which columns are written depends entirely on the keys Camera.toContentValues puts in
		// the map.
		myDatabase.insert(TABLE_CAMERA_LIST, null, values);
	}

	public void insert_camera(ContentValues values) {
		myDatabase.insert(TABLE_CAMERA_LIST, null, values);
	}

	public void update_camera(Camera camera) {
		ContentValues values = camera.toContentValues();
		// Matches the row by camera.id; if no row has that id, nothing changes.
		myDatabase.update(TABLE_CAMERA_LIST, values, "id =" + camera.id, null);
	}

	public void delete_all_camera() {
		// Only camera rows are removed. tbl_feed slots still hold the old ids until a grid reader
		// finds them missing and resets them to 0.
		myDatabase.delete(TABLE_CAMERA_LIST, null, null);
	}

	// get One Camera
	public Camera get_one_camera(int id) {
		Camera camera = new Camera();
		String sql = "SELECT * FROM " + TABLE_CAMERA_LIST + " WHERE id = "
				+ id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			camera.id = id;
			camera.name = cursor.getString(cursor
					.getColumnIndex("name"));
			camera.thumb = cursor.getString(cursor
					.getColumnIndex("thumb"));
			camera.url = cursor.getString(cursor
					.getColumnIndex("url"));
			camera.use_https = cursor.getInt(cursor
					.getColumnIndex("use_https"));
			camera.port = cursor.getInt(cursor
					.getColumnIndex("port"));
			camera.username = cursor.getString(cursor
					.getColumnIndex("username"));
			camera.password = cursor.getString(cursor
					.getColumnIndex("password"));
			camera.camera_type = cursor.getInt(cursor
					.getColumnIndex("camera_type"));
			camera.model_id = cursor.getInt(cursor
					.getColumnIndex("model_id"));
			camera.control_port = cursor.getInt(cursor
					.getColumnIndex("control_port"));
			camera.control_https = cursor.getInt(cursor
					.getColumnIndex("control_https"));
			camera.Mirror = cursor.getInt(cursor.getColumnIndex("Mirror"));
			camera.InvertImage = cursor.getInt(cursor
					.getColumnIndex("InvertImage"));
			camera.InvertPan = cursor.getInt(cursor
					.getColumnIndex("InvertPan"));
			camera.InvertTilt = cursor.getInt(cursor
					.getColumnIndex("InvertTilt"));
			camera.AutoStartAudio = cursor.getInt(cursor
					.getColumnIndex("AutoStartAudio"));
			camera.GroupID = cursor.getInt(cursor
					.getColumnIndex("GroupID"));
			camera.Channel = cursor
					.getInt(cursor.getColumnIndex("Channel"));
			camera.brand_id = cursor.getInt(cursor
					.getColumnIndex("brand_id"));
			camera.brand_name = cursor.getString(cursor
					.getColumnIndex("brand_name"));
			camera.model_name = cursor.getString(cursor
					.getColumnIndex("model_name"));
			camera.ptz_id = cursor
					.getInt(cursor.getColumnIndex("ptz_id"));
			camera.second_url = cursor.getString(cursor
					.getColumnIndex("second_url"));
			// A NULL second_url becomes "" here, which get_list_camera does not do, so list
			// entries can still carry null.
			camera.second_url = camera.second_url != null ? camera.second_url
					: "";
			camera.nums_address = cursor.getInt(cursor
					.getColumnIndex("nums_address"));
			camera.second_port = cursor.getInt(cursor
					.getColumnIndex("second_port"));
		}
		cursor.close();
		return camera;
	}

	// get list camera
	public ArrayList<Camera> get_list_camera() {
		ArrayList<Camera> list = new ArrayList<Camera>();
		String sql = "SELECT * FROM " + TABLE_CAMERA_LIST;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			Camera camera = new Camera();
			camera.id = cursor.getInt(cursor
					.getColumnIndex("id"));
			camera.name = cursor.getString(cursor
					.getColumnIndex("name"));
			camera.thumb = cursor.getString(cursor
					.getColumnIndex("thumb"));
			camera.url = cursor.getString(cursor
					.getColumnIndex("url"));
			camera.use_https = cursor.getInt(cursor
					.getColumnIndex("use_https"));
			camera.port = cursor.getInt(cursor
					.getColumnIndex("port"));
			camera.username = cursor.getString(cursor
					.getColumnIndex("username"));
			camera.password = cursor.getString(cursor
					.getColumnIndex("password"));
			camera.camera_type = cursor.getInt(cursor
					.getColumnIndex("camera_type"));
			camera.model_id = cursor.getInt(cursor
					.getColumnIndex("model_id"));
			camera.control_port = cursor.getInt(cursor
					.getColumnIndex("control_port"));
			camera.control_https = cursor.getInt(cursor
					.getColumnIndex("control_https"));
			camera.Mirror = cursor.getInt(cursor.getColumnIndex("Mirror"));
			camera.InvertImage = cursor.getInt(cursor
					.getColumnIndex("InvertImage"));
			camera.InvertPan = cursor.getInt(cursor
					.getColumnIndex("InvertPan"));
			camera.InvertTilt = cursor.getInt(cursor
					.getColumnIndex("InvertTilt"));
			camera.AutoStartAudio = cursor.getInt(cursor
					.getColumnIndex("AutoStartAudio"));
			camera.GroupID = cursor.getInt(cursor
					.getColumnIndex("GroupID"));
			camera.Channel = cursor
					.getInt(cursor.getColumnIndex("Channel"));
			camera.brand_id = cursor.getInt(cursor
					.getColumnIndex("brand_id"));
			camera.brand_name = cursor.getString(cursor
					.getColumnIndex("brand_name"));
			camera.model_name = cursor.getString(cursor
					.getColumnIndex("model_name"));
			camera.ptz_id = cursor
					.getInt(cursor.getColumnIndex("ptz_id"));
			camera.second_url = cursor.getString(cursor
					.getColumnIndex("second_url"));
			camera.nums_address = cursor.getInt(cursor
					.getColumnIndex("nums_address"));
			camera.second_port = cursor.getInt(cursor
					.getColumnIndex("second_port"));

			list.add(camera);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	/**
	 * Builds exactly four entries for page `group`, one per slot, with null for empty slots. It
	 * fills added[i] with the shown camera id or 0, so added needs room for four. For example,
	 * with group 1 covering slots 5 to 8, if slot 6 names deleted camera 12, slot 6 is reset to 0,
	 * entry 1 is null and added[1] is 0.
	 */
	public ArrayList<CameraInfo> getListCameraInfoViewMode4(int group,
			int[] added) {
		ArrayList<CameraInfo> list_camera = new ArrayList<CameraInfo>();
		Cursor cursor = get_show_group_camera_mode4(group);
		cursor.moveToFirst();
		int i;
		for (i = 0; i < cursor.getCount(); i++) {
			// Column 1 is camera_id; a nonzero value is only used if the camera row still exists.
			if (cursor.getInt(1) != 0) {
				CameraInfo temp = new CameraInfo(cursor.getInt(1));
				if (check_have_in_camera_list(cursor.getInt(1))) {
					added[i] = cursor.getInt(1);
					list_camera.add(temp);
				} else {
					added[i] = 0;
					// Clears the stale slot by its id (column 0), so later reads and
					// update_and_view_camera treat it as free.
					update_show_camera(cursor.getInt(0), 0);
					list_camera.add(null);
				}
			} else {
				added[i] = 0;
				list_camera.add(null);
			}
			cursor.moveToNext();
		}
		// BETWEEN returns at most four rows, so missing slot rows are padded with null to keep the
		// list length at four.
		if (cursor.getCount() < 4) {
			for (i = cursor.getCount(); i < 4; i++) {
				added[i] = 0;
				list_camera.add(null);
			}
		}
		cursor.close();
		return list_camera;
	}

	/**
	 * Same procedure as the four-slot version, over six slots per page, with added needing room
	 * for six.
	 */
	public ArrayList<CameraInfo> getListCameraInfoViewMode6(int group,
			int[] added) {
		ArrayList<CameraInfo> list_camera = new ArrayList<CameraInfo>();
		Cursor cursor = get_show_group_camera_mode6(group);
		cursor.moveToFirst();
		int i;
		for (i = 0; i < cursor.getCount(); i++) {
			if (cursor.getInt(1) != 0) {
				CameraInfo temp = new CameraInfo(cursor.getInt(1));
				if (check_have_in_camera_list(cursor.getInt(1))) {
					added[i] = cursor.getInt(1);
					list_camera.add(temp);
				} else {
					added[i] = 0;
					update_show_camera(cursor.getInt(0), 0);
					list_camera.add(null);
				}
			} else {
				added[i] = 0;
				list_camera.add(null);
			}
			cursor.moveToNext();
		}
		if (cursor.getCount() < 6) {
			for (i = cursor.getCount(); i < 6; i++) {
				added[i] = 0;
				list_camera.add(null);
			}
		}
		cursor.close();
		return list_camera;
	}

	/**
	 * Same procedure as the four-slot version, over nine slots per page, with added needing room
	 * for nine.
	 */
	public ArrayList<CameraInfo> getListCameraInfoViewMode9(int group,
			int[] added) {
		ArrayList<CameraInfo> list_camera = new ArrayList<CameraInfo>();
		Cursor cursor = get_show_group_camera_mode9(group);
		cursor.moveToFirst();
		int i;
		for (i = 0; i < cursor.getCount(); i++) {
			if (cursor.getInt(1) != 0) {
				CameraInfo temp = new CameraInfo(cursor.getInt(1));
				if (check_have_in_camera_list(cursor.getInt(1))) {
					added[i] = cursor.getInt(1);
					list_camera.add(temp);
				} else {
					added[i] = 0;
					update_show_camera(cursor.getInt(0), 0);
					list_camera.add(null);
				}
			} else {
				added[i] = 0;
				list_camera.add(null);
			}
			cursor.moveToNext();
		}
		if (cursor.getCount() < 9) {
			for (i = cursor.getCount(); i < 9; i++) {
				added[i] = 0;
				list_camera.add(null);
			}
		}
		cursor.close();
		return list_camera;
	}

	/**
	 * One CameraInfo per camera row, built from the id column only, in query order.
	 */
	public ArrayList<CameraInfo> get_full_list_camera() {
		ArrayList<CameraInfo> list = new ArrayList<CameraInfo>();
		Cursor cursor = get_id_cameralist();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				CameraInfo cameraInfoView = new CameraInfo(cursor.getInt(0));
				list.add(cameraInfoView);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns an open cursor that the caller must close. Column 0 is id and column 1 is name.
	 */
	public Cursor get_id_cameralist() {
		String sql = "SELECT id,name FROM " + TABLE_CAMERA_LIST;
		return myDatabase.rawQuery(sql, null);
	}

	public Cursor get_id_cameralist_run_background() {
		// Selects only cameras whose ptz_id flag is 1, the value update_run_backgroud writes for
		// running in the background.
		String sql = "SELECT id,name FROM " + TABLE_CAMERA_LIST
				+ " where ptz_id=1";
		return myDatabase.rawQuery(sql, null);
	}

	public int get_count() {
		String sql = "select count(id) from " + TABLE_CAMERA_LIST;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		// count() always returns one row; the moveToFirst check still yields 0 if it somehow does
		// not.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * Pairs each camera id with its name, in query order.
	 */
	public ArrayList<Camera_for_list> get_short_list_camera() {
		ArrayList<Camera_for_list> list = new ArrayList<Camera_for_list>();
		Cursor cursor = get_id_cameralist();
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Camera_for_list camera = new Camera_for_list(cursor.getInt(0),
						cursor.getString(1));
				list.add(camera);
				cursor.moveToNext();
			}
			cursor.close();
		}
		cursor.close();
		return list;
	}

	public int[] get_list_id_camera_run_bacground() {

		Cursor cursor = get_id_cameralist_run_background();
		// Stays null when no camera is flagged, so callers get null rather than an empty array and
		// must check for it.
		int[] id = null;
		int count = cursor.getCount();
		if (cursor.moveToFirst()) {
			id = new int[count];
			for (int i = 0; i < cursor.getCount(); i++) {
				id[i] = (cursor.getInt(0));
				cursor.moveToNext();
			}
		}
		cursor.close();
		return id;
	}

	// LIST CAMERA SHOW
	public Cursor get_show_group_camera_mode4(int group) {
		// Group g covers slot ids g*4+1 through (g+1)*4, so group 2 selects slots 9 to 12. This
		// only lines up if slot ids run consecutively from 1.
		String sql = " SELECT * FROM tbl_feed  WHERE id BETWEEN "
				+ (group * 4 + 1) + " and " + ((group + 1) * 4);
		return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Group g covers slots g*6+1 to (g+1)*6, so group 1 selects slots 7 to 12.
	 */
	public Cursor get_show_group_camera_mode6(int group) {
		String sql = " SELECT * FROM tbl_feed  WHERE id BETWEEN "
				+ (group * 6 + 1) + " and " + ((group + 1) * 6);
		return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Group g covers slots g*9+1 to (g+1)*9, so group 0 selects slots 1 to 9.
	 */
	public Cursor get_show_group_camera_mode9(int group) {
		String sql = " SELECT * FROM tbl_feed  WHERE id BETWEEN "
				+ (group * 9 + 1) + " and " + ((group + 1) * 9);
		return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Group g covers slots g*2+1 to (g+1)*2, so group 3 selects slots 7 and 8.
	 */
	public Cursor get_show_group_camera_mode2(int group) {
		String sql = " SELECT * FROM tbl_feed  WHERE id BETWEEN "
				+ (group * 2 + 1) + " and " + ((group + 1) * 2);
		return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Checks that a camera row with this id exists; the grid readers use it to detect slots left
	 * pointing at deleted cameras.
	 */
	public boolean check_have_in_camera_list(int id_camera) {
		String sql = "SELECT id FROM " + TABLE_CAMERA_LIST + " WHERE id="
				+ id_camera;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		int c = cursor.getCount();
		cursor.close();
		return c > 0;
	}

	/**
	 * Addresses the slot by its own id; passing camera_id 0 empties that slot without removing the
	 * row.
	 */
	public void update_show_camera(int id, int camera_id) {
		String sql = "Update tbl_feed  set camera_id = " + camera_id
				+ " WHERE id =  " + id;
		myDatabase.execSQL(sql);

	}

	public void insert_show_camera(int id, int camera_id) {
		// Values are positional (slot id, then camera id). Reusing an existing slot id breaks the
		// primary key, and execSQL throws SQLException.
		String sql = "INSERT INTO tbl_feed VALUES(" + id + ","
				+ camera_id + ")";
		myDatabase.execSQL(sql);
	}

	public boolean is_added(int id) {
		// Looks at the camera_id column, so this answers whether the camera occupies any slot, not
		// whether a slot id exists.
		String sql = "SELECT * FROM tbl_feed  WHERE tbl_feed.camera_id=" + id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		boolean added = cursor.getCount() > 0;
		cursor.close();
		return added;
	}

	public boolean is_added_all(ArrayList<Camera_for_list> ListCamera) {
		// Stops at the first camera not in any slot. An empty list returns true.
		for (Camera_for_list c : ListCamera) {
			if (!is_added(c.IdCamera)) {
				return false;
			}
		}
		return true;
	}

	public boolean is_have_feeds(int id) {
		// Looks up by slot id, unlike check_is_have_feeds, which looks up by camera id.
		String sql = "SELECT * FROM tbl_feed WHERE id = " + id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		boolean have_feeds = cursor.getCount() != 0;
		cursor.close();
		return have_feeds;
	}


	public boolean is_Empty_CameraList() {
		// count(*) always yields one row, so reading column 0 after moveToFirst is valid even for
		// an empty table.
		Cursor cursor = myDatabase.rawQuery(
				"SELECT count(*) FROM " + TABLE_CAMERA_LIST, null);
		cursor.moveToFirst();
		boolean empty = cursor.getInt(0) == 0;
		cursor.close();
		return empty;
	}

	public boolean check_is_have_feeds(int id) {
		// Same test as is_added: true when any slot holds this camera.
		String sql = "SELECT * FROM tbl_feed WHERE "
				+ "camera_id = " + id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		boolean have_feeds = cursor.getCount() != 0;
		cursor.close();
		return have_feeds;
	}

	public int check_all_feeds() {
		// Counts all slot rows, empty ones included.
		String sql = "SELECT * FROM tbl_feed";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		int all = cursor.getCount();
		cursor.close();
		return all;
	}

	public void set_all_feed_zero() {
		// Empties every slot but keeps the rows, so their ids are reused by
		// update_and_view_camera.
		String sql = "UPDATE tbl_feed SET camera_id = 0";
		myDatabase.execSQL(sql);
	}

	/**
	 * Puts the camera into the lowest-numbered empty slot, or appends a new slot if none is free.
	 * It then returns the zero-based page holding that slot for Utils.MODE, which must be nonzero.
	 * With MODE 4, slot 8 gives 8/4-1 = 1 and slot 9 gives 9/4 = 2, the same as (slot-1)/MODE.
	 */
	public int update_and_view_camera(int idcamerainlist) {
		String sql_find_id = "SELECT id FROM tbl_feed"
				+ " WHERE camera_id = 0 ORDER BY id ASC";
		Cursor cursor_find = myDatabase.rawQuery(sql_find_id, null);
		int id_find;
		if (cursor_find.getCount() > 0) {
			cursor_find.moveToFirst();
			id_find = cursor_find.getInt(0);
			String sql_update_feed = "UPDATE tbl_feed SET camera_id = "
					+ idcamerainlist + " WHERE " + "id = " + id_find;
			myDatabase.execSQL(sql_update_feed);
			Utils.Log("!!!" + id_find);
		} else {
			// With no empty slot, every row is occupied, so the last occupied slot is the last row
			// and the new one follows it. With no rows at all, the new slot gets id 1.
			id_find = get_last_id_camera_view() + 1;
			insert_show_camera(id_find, idcamerainlist);
			Utils.Log("!!!" + id_find);
		}
		cursor_find.close();
		Log.i("Utils.MODE", "" + Utils.MODE);
		int in_group_to_view;
		if (id_find % Utils.MODE == 0) {
			in_group_to_view = id_find / Utils.MODE - 1;

		} else {
			in_group_to_view = id_find / Utils.MODE;
		}
		return in_group_to_view;
	}

	/**
	 * Returns the id of the last occupied slot in query order, or 0 when none is occupied. The
	 * count check covers the empty cursor, where moveToLast has no row.
	 */
	public int get_last_id_camera_view() {
		int result = 0;
		String sql = "SELECT * FROM tbl_feed"
				+ " WHERE camera_id != 0";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		cursor.moveToLast();
		if (cursor.getCount() > 0) {
			result = cursor.getInt(0);

		}
		cursor.close();
		return result;

	}

	/**
	 * Scans slots in query order and returns the id of the first one holding a camera, or 0 when
	 * the table is empty or every slot is empty.
	 */
	public int get_first_id_camera_view() {
		int result = 0;
		String sql = "SELECT * FROM tbl_feed";
		Cursor cursor = myDatabase.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (cursor.getInt(1) == 0) {
				while (cursor.moveToNext()) {
					if (cursor.getInt(1) != 0) {
						result = cursor.getInt(0);
						cursor.close();
						return result;
					}

				}
				cursor.close();
			} else {
				result = cursor.getInt(0);
				cursor.close();
			}

		}
		return result;

	}

	public Cursor get_show_camera() {
		// Returns an open cursor over all slots; the caller must close it.
		String sql = " SELECT * FROM tbl_feed";
		return myDatabase.rawQuery(sql, null);
	}

	public ArrayList<CameraInfo> getListCameraInfoViewMode2(int group,
			int[] added) {
		ArrayList<CameraInfo> list_camera = new ArrayList<CameraInfo>();
		Cursor cursor = get_show_group_camera_mode2(group);
		cursor.moveToFirst();
		int i;
		for (i = 0; i < cursor.getCount(); i++) {
			if (cursor.getInt(1) != 0) {
				CameraInfo temp = new CameraInfo(cursor.getInt(1));
				if (check_have_in_camera_list(cursor.getInt(1))) {
					added[i] = cursor.getInt(1);
					list_camera.add(temp);
				} else {
					added[i] = 0;
					update_show_camera(cursor.getInt(0), 0);
					list_camera.add(null);
				}
			} else {
				added[i] = 0;
				list_camera.add(null);
			}
			cursor.moveToNext();
		}
		if (cursor.getCount() < 2) {
			for (i = cursor.getCount(); i < 2; i++) {
				added[i] = 0;
				list_camera.add(null);
			}
		}
		cursor.close();
		return list_camera;

	}

	/**
	 * Camera Manage
	 */

	public ArrayList<Item_Camera> get_list_camera_for_manage() {

		ArrayList<Item_Camera> arrayList = new ArrayList<Item_Camera>();

		Cursor cursor = get_all_camera();

		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {

				int id = cursor.getInt(cursor
						.getColumnIndex("id"));
				String model = cursor.getString(cursor
						.getColumnIndex("brand_name"))
						+ " - "
						+ cursor.getString(cursor
								.getColumnIndex("model_name"));

				boolean in_gallery = is_added(id);

				String thumb = cursor.getString(cursor
						.getColumnIndex("thumb"));

				if (thumb == null)
					thumb = "";

				int run_in_backgroud = cursor.getInt(cursor
						.getColumnIndex("ptz_id"));

				// Index 2 is the name column under the table's column order.
				Item_Camera item = new Item_Camera(id, thumb,
						cursor.getString(2), in_gallery, model,
						run_in_backgroud);

				arrayList.add(item);

				cursor.moveToNext();

			}

		}
		cursor.close();
		return arrayList;

	}

	public Cursor get_all_camera() {
		// Returns an open cursor over full camera rows; the caller must close it.
		String sql = "SELECT * FROM " + TABLE_CAMERA_LIST;
		return myDatabase.rawQuery(sql, null);
	}

	public int get_last_id_camera_list() {
		int id = 0;

		// max(id) always yields exactly one row, and its value is NULL when the table is empty.
		Cursor cursor = myDatabase.rawQuery("SELECT max(id) from "
				+ TABLE_CAMERA_LIST, null);
		if (null != cursor && cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public void delete_camera(int id) {

		// Removes only the camera row. Slots naming it are cleared later by the grid readers or by
		// update_not_show_camera.
		String sql = "DELETE FROM " + TABLE_CAMERA_LIST + " WHERE id = " + id;
		myDatabase.execSQL(sql);

	}

	public void delete_camera_list(int model_id) {
		// Deletes every camera sharing this model id, not a single row.
		String sql = "DELETE FROM " + TABLE_CAMERA_LIST + " WHERE "
				+ "model_id = " + model_id;
		myDatabase.execSQL(sql);
	}

	public Cursor get_all_camera_id() {
		String sql = "SELECT id FROM " + TABLE_CAMERA_LIST;
		return myDatabase.rawQuery(sql, null);
	}

	/**
	 * Returns the page holding the first slot that shows this camera, using the same slot-to-page
	 * arithmetic as update_and_view_camera. When the camera is in no slot, slot 1 is assumed, so
	 * the result is page 0.
	 */
	public int view_camera_frommanage(int idcamerainlist) {
		String sql_find_id = "SELECT id FROM tbl_feed WHERE "
				+ "camera_id = " + idcamerainlist;
		Cursor cursor_find = myDatabase.rawQuery(sql_find_id, null);
		int id_find = 1;
		if (cursor_find.getCount() > 0) {
			cursor_find.moveToFirst();
			id_find = cursor_find.getInt(0);

		}
		cursor_find.close();
		int in_group_to_view;
		if (id_find % Utils.MODE == 0) {
			in_group_to_view = id_find / Utils.MODE - 1;

		} else {
			in_group_to_view = id_find / Utils.MODE;
		}
		return in_group_to_view;
	}

	public void update_not_show_camera(int id) {
		// Empties every slot showing this camera, however many there are.
		String sql = "Update tbl_feed  set camera_id"
				+ " = 0" + " WHERE camera_id =  " + id;
		myDatabase.execSQL(sql);

	}

	/**
	 * Returns the id (column 0) of the first camera row in query order, or 0 when there are no
	 * cameras.
	 */
	public int get_one_camera_id_auto_full_mode() {
		int id = 0;
		String sql = "SELECT * FROM " + TABLE_CAMERA_LIST;
		Cursor cursor = myDatabase.rawQuery(sql, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	public void update_thumb(int id, String thumb) {
		// The thumb is bound as a parameter, so its text is stored as given, quotes included.
		String sql = " UPDATE " + TABLE_CAMERA_LIST + " SET "
				+ "thumb = ? WHERE id = " + id;
		myDatabase.execSQL(sql, new String[] { thumb });
	}

	/**
	 * Returns "" both when no camera has this id and when its thumb is NULL.
	 */
	public String get_thumb(int id) {
		String sql = "SELECT thumb FROM "
				+ TABLE_CAMERA_LIST + " WHERE id = "
				+ id;
		Cursor cursor = myDatabase.rawQuery(sql, null);
		String str_thumb = "";
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			str_thumb = cursor.getString(0);
			if (str_thumb == null) {
				return "";
			}

		}
		cursor.close();
		return str_thumb;

	}

	/**
	 * Stores the run-in-background flag in ptz_id; only the value 1 is picked up by
	 * get_id_cameralist_run_background.
	 */
	public void update_run_backgroud(int id, int run_backgroud) {
		String sql = "Update " + TABLE_CAMERA_LIST + "  set "
				+ "ptz_id = " + run_backgroud + " WHERE "
				+ "id =  " + id;
		myDatabase.execSQL(sql);
	}

}
