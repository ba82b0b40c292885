/*
 * Settings screen that builds its views from the current theme, shows the stored preferences, and
 * writes each change both to static fields in Utils and to DataSharePreference, so other screens
 * see it at once and it survives restarts. Change_Theme inflates the layout and binds every
 * listener. It runs on creation and again whenever a colour swatch is picked, so all view
 * references and handlers are rebuilt each time. Checkboxes that need storage access go through a
 * runtime permission request whose result callback finishes the change. A background
 * CheckUpdateTask downloads a camera model feed, inserts new models or rewrites flagged ones
 * through Utils.dbHelper, and reports the counts in a toast; the cancel_update and update_failed
 * fields are shared between that task, its dialogs and onDestroy.
 */
package talbevan.com.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.RSS.HandleDateXML;
import talbevan.com.RSS.HandleXML;
import talbevan.com.RSS.RSSDateItem;
import talbevan.com.RSS.RSSItem;
import talbevan.com.database.DataSharePreference;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import libs.ipcam.cameraapp.R;

import org.xmlpull.v1.XmlPullParserException;

public class Setting extends AppCompatActivity {

    /**
     * Both storage permissions are requested together, but check_write_setting only tests
     * WRITE_EXTERNAL_STORAGE before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] PERMISSION_GET_ACCOUNTS = {
            Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Request codes tell onRequestPermissionsResult which pending change to complete: the snapshot
     * checkbox, the record checkbox, or opening the Google Drive screen.
     */
    private final static int REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP = 1;
    private final static int REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD = 2;
    private final static int REQUEST_PERMISSION_GET_ACCOUNTS_CODE = 3;

    private Button[] bgr_button;

    /**
     * Non-cancelable canceling dialog created by the progress dialog's cancel listener and
     * dismissed in CheckUpdateTask.onCancelled; it is a field because those two run in different
     * callbacks.
     */
    private ProgressDialog progressDialogCancel;

    /**
     * Most recently started update task; onDestroy and the update button cancel it before anything
     * else.
     */
    private CheckUpdateTask task_update = null;

    /**
     * Polled once per feed item by UpdateAllBrand and do_update, which return early when it is
     * set; set by stop_update and by the progress dialog's cancel listener, cleared at the start
     * of each doInBackground.
     */
    private boolean cancel_update = false;

    /**
     * Set when a download or parse fails in a way treated as a connection error; onPostExecute
     * uses it to choose between the connection error text and the up-to-date message when nothing
     * was added or updated.
     */
    private boolean update_failed = false;

    /**
     * Request code for ScanCamera, matched in onActivityResult.
     */
    private final int SCAN_CAMERA = 111;

    /**
     * Result of the last feed download; Update1Brand reads it after do_update to decide whether to
     * store the feed date, which is why do_update resets it to null first.
     */
    private ArrayList<RSSItem> itemlist = null;

    private final String[] code_color = new String[]{"#787878", "#2b2b2b", "#ffffff", "#5959b3", "#bf8b57"};
    /**
     * Grid mode captured when the layout is built, compared in onPause to detect a mode change
     * made on this screen.
     */
    private int current_mode;
    /**
     * Five colour swatches whose index equals Utils.Theme_index (btn_color1 is 0 through
     * btn_color5 is 4); rebuilt by every Change_Theme call.
     */
    private ImageView[] bgr_button_new;

    @Override
    @TargetApi(9)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Change_Theme both applies the theme and inflates the layout, so it must run here before
        // any view is looked up.
        Change_Theme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.Log("onPause setting", Utils.MODE + "");
        // When the grid mode changed on this screen, the current group is reset to the database's
        // first group before the user goes back to the matrix.
        if (current_mode != Utils.MODE) {
            Utils.group = Utils.dbHelper.get_first_group();
            Utils.Log("group_to_back", Utils.group + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop_update();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens MatrixActivity and finishes this screen; the event is still passed to
        // super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Setting.this, MatrixActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; any other result code leaves this screen open.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {

                    case SCAN_CAMERA: {
                        // ScanCamera reports through the boolean returnKey extra whether to go
                        // straight back to the matrix; with RESULT_OK the data intent is expected
                        // to carry extras.
                        boolean returnkey = data.getExtras().getBoolean("returnKey");
                        if (returnkey) {
                            Intent intent = new Intent(Setting.this, MatrixActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Layout onClick handler for the grid radio buttons: the checked button sets Utils.MODE to 2,
     * 4, 6 or 9, and the mode is stored afterwards even when no case matched, keeping the previous
     * value.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_mode2:
                if (checked) {
                    Utils.MODE = 2;

                }
                break;
            case R.id.radio_mode4:
                if (checked) {
                    Utils.MODE = 4;

                }
                break;
            case R.id.radio_mode6:
                if (checked) {
                    Utils.MODE = 6;
                }
                break;
            case R.id.radio_mode9:
                if (checked) {
                    Utils.MODE = 9;
                }
                break;
        }

        DataSharePreference.SET_MODE_VIEW(getApplicationContext(), Utils.MODE);
    }

    /**
     * Chooses what a double tap does in the gallery: zoom when true, return to the matrix when
     * false; both the static flag and the preference are written.
     */
    public void onRadioGalleryModeClick(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.radio_double_tap_to_zoom_mode:
                if (checked) {
                    Utils.Double_tab_to_zoom_mode = true;
                    DataSharePreference.SET_DOUBLE_TAP_TO_ZOOM_MODE(getApplicationContext(), true);
                }
                break;
            case R.id.radio_double_tap_to_return_matrix_mode:
                if (checked) {
                    Utils.Double_tab_to_zoom_mode = false;
                    DataSharePreference.SET_DOUBLE_TAP_TO_ZOOM_MODE(getApplicationContext(), false);
                }
                break;
        }

    }

    /**
     * Returns true when external storage can be written. Below API 23 permissions are granted at
     * install, so the check is skipped. Otherwise a missing permission triggers a request under
     * permision_code and returns false, leaving onRequestPermissionsResult to apply the setting
     * once the user answers.
     */
    private boolean check_write_setting(final int permision_code) {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWritePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, permision_code);
                return false;
            }
        } else
            return true;
    }

    /**
     * Layout onClick handler for the motion-detection checkboxes. Record and snapshot changes are
     * applied here only when storage permission already exists; otherwise the permission callback
     * applies them. Alert needs no permission and is stored at once.
     */
    public void onCheckBoxClick(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.cb_record_when_motion:
                if (check_write_setting(REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD)) {
                    Utils.record_when_motion_detect = checked;
                    DataSharePreference.SET_RECORD_WHEN_MOTION_DETECT(getApplicationContext(), checked);
                }
                break;
            case R.id.cb_alert:
                Utils.alert_when_motion_detect = checked;
                DataSharePreference.SET_ALERT_WHEN_MOTION_DETECT(getApplicationContext(), checked);
                break;
            case R.id.cb_take_snapshot:
                if (check_write_setting(REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP)) {
                    Utils.take_snapshot_when_motion_detect = checked;
                    DataSharePreference.SET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(getApplicationContext(), checked);
                }
                break;
            case R.id.cb_email:
                // Email alerts need a sender address: with an empty stored address the setup
                // dialog is shown, and the box is forced back off and saved as false.
                if (checked) {
                    if (DataSharePreference.GET_MAIL_FROM(this).equals("")) {
                        show_request_setup_email();
                        ((CheckBox) view).setChecked(false);
                        Utils.sent_email_when_motion_detect = false;
                        DataSharePreference.SET_SENT_EMAIL_WHEN_MOTION_DETECT(getApplicationContext(), false);
                    } else {
                        Utils.sent_email_when_motion_detect = true;
                        DataSharePreference.SET_SENT_EMAIL_WHEN_MOTION_DETECT(getApplicationContext(), true);
                    }
                } else {
                    Utils.sent_email_when_motion_detect = false;
                    DataSharePreference.SET_SENT_EMAIL_WHEN_MOTION_DETECT(getApplicationContext(), false);
                }
                break;
        }
    }

    /**
     * The flag stops the update loops between items, and cancel(true) interrupts the background
     * thread.
     */
    private void stop_update() {
        cancel_update = true;
        if (task_update != null) {
            task_update.cancel(true);
        }
    }


    /**
     * Single-brand update: downloads a small feed holding the last change date for
     * Utils.App_Brand, and fetches the full model list only when that date is newer than the one
     * stored after the previous update.
     */
    private void Update1Brand(final int[] num) {
        // Pattern is month/day/year with 12-hour time and an AM/PM marker; Locale.US makes the
        // marker parse the same way whatever the device language.
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        HandleDateXML handleDateXML = new HandleDateXML("http://updates.example/cameras/CameraBrand.aspx?brand="
                + Utils.App_Brand.name);


        try {
            RSSDateItem rssDateItem = handleDateXML.loadXmlFromNetwork();
            Date date_from_rss = f.parse(rssDateItem.Date.trim());
            // The stored value is milliseconds since the epoch; a positive comparison means the
            // feed changed since the last stored update.
            if (date_from_rss.compareTo(new Date(DataSharePreference.GET_DATE_UPDATE(getApplicationContext()))) > 0) {

                do_update("http://updates.example/cameras/camera.aspx?brand=" + Utils.App_Brand.name, num);
                // The feed's own date, not the current time, is saved, and only when the list
                // downloaded and the user did not cancel, so an interrupted update is tried again
                // next time.
                if (itemlist != null && !cancel_update)
                    DataSharePreference.SET_DATE_UPDATE(getApplicationContext(), date_from_rss.getTime());
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            // A malformed date feed is only logged and is not treated as a connection failure.
            Utils.Log("XmlPullParserException", "XmlPullParserException");
            e.printStackTrace();
        } catch (IOException e) {
            // Network failure sets update_failed so the final toast reports that the server could
            // not be reached.
            e.printStackTrace();
            update_failed = true;
            Utils.Log("IOException", "IOException");
        } catch (ParseException | java.text.ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-brand update: walks every item of the full feed, creating brands as needed. num[1]
     * counts models added and num[0] counts existing models rewritten because the item's
     * ForceUpdate is "1"; items already present without that flag are skipped.
     */
    private void UpdateAllBrand(final int[] num) {


        try {
            itemlist = new ArrayList<>();

            HandleXML handleXML = new HandleXML("http://updates.example/cameras/camera.aspx");

            // The empty list assigned above is replaced by the downloaded one.
            itemlist = handleXML.loadXmlFromNetwork();

            if (itemlist != null) {

                for (RSSItem temp : itemlist) {
                    // Cancellation is checked before each item; rows written for earlier items
                    // stay in the database.
                    if (cancel_update)
                        return;
                    String brandname = temp.Brand.trim();
                    String modelname = temp.Name.trim();
                    // A brand id of 0 marks a brand not yet in the database; find_model is still
                    // called with it, and the brand is inserted only when the model is new.
                    int brand_id = Utils.dbHelper.get_brand_id(brandname);
                    boolean find_model = Utils.dbHelper.find_model(modelname.trim(), brand_id);
                    if (!find_model) {
                        if (brand_id == 0) {
                            brand_id = Utils.dbHelper.get_id_brand();
                            Utils.dbHelper.insert_brand(brand_id, brandname);
                        }
                        int id_model = Utils.dbHelper.get_id_model();
                        // The audio row is inserted before the model only for a nonzero AudioID
                        // that is not stored yet, so models sharing one audio entry create it
                        // once.
                        if (Integer.parseInt(temp.AudioID) != 0) {
                            if (!Utils.dbHelper.find_Audio_id(Integer.parseInt(temp.AudioID))) {

                                Utils.dbHelper.insert_audio(Integer.parseInt(temp.AudioID), temp.AudioURL, Integer.parseInt(temp.AudioCodec));
                            }
                        }
                        // Example: a feed with one unknown model of a known brand and two known
                        // models flagged "1" ends with num = {2, 1}.
                        Utils.dbHelper.insert_model(id_model, brand_id, temp);
                        num[1] += 1;

                    } else if (temp.ForceUpdate.equals("1")) {
                        int model_id = Utils.dbHelper.get_model_id(modelname, brand_id);
                        Utils.dbHelper.update_model(model_id, temp);
                        Utils.Log("update", temp.Name);
                        Utils.Log("custom1", temp.CUSTOM_1NAME);

                        num[0] += 1;
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Download and XML errors both count as failures here.
            e.printStackTrace();
            update_failed = true;
        } catch (Exception e) {
            // Other exceptions, such as a NumberFormatException from a non-numeric AudioID or
            // AudioCodec, end the loop at that item without marking the update as failed.
            e.printStackTrace();
        }

    }


    /**
     * Downloads the model list at url and keeps only items whose brand, trimmed and upper-cased,
     * equals Utils.App_Brand.name upper-cased. Matching items are inserted under
     * Utils.App_Brand.id when new, or rewritten when ForceUpdate is "1", counting into num just as
     * UpdateAllBrand does.
     */
    private void do_update(String url, final int[] num) {
        HandleXML handleXML = new HandleXML(url);
        // Reset so a failed download leaves itemlist null and Update1Brand does not store the new
        // date.
        itemlist = null;

        try {
            itemlist = handleXML.loadXmlFromNetwork();
        } catch (XmlPullParserException e) {
            // A parse error just leaves the list null; only an IOException marks the update as
            // failed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            update_failed = true;
        }
        if (itemlist != null) {

            for (RSSItem temp : itemlist) {
                Utils.Log("RSSItem", temp.Name);
                if (cancel_update)
                    return;
                // The feed's brand is compared ignoring case and surrounding spaces; the app brand
                // name is upper-cased but not trimmed.
                if ((temp.Brand).toUpperCase().trim().equals(Utils.App_Brand.name.toUpperCase())) {

                    String modelname = temp.Name.trim();

                    boolean find_model = Utils.dbHelper.find_model(modelname.trim(), Utils.App_Brand.id);
                    if (!find_model) {

                        int id_model = Utils.dbHelper.get_id_model();
                        if (Integer.parseInt(temp.AudioID) != 0) {
                            if (!Utils.dbHelper.find_Audio_id(Integer.parseInt(temp.AudioID))) {

                                Utils.dbHelper.insert_audio(Integer.parseInt(temp.AudioID), temp.AudioURL, Integer.parseInt(temp.AudioCodec));
                            }
                        }

                        Utils.dbHelper.insert_model(id_model, Utils.App_Brand.id, temp);

                        num[1] += 1;

                    } else if (temp.ForceUpdate.equals("1")) {
                        int model_id = Utils.dbHelper.get_model_id(modelname, Utils.App_Brand.id);
                        Utils.dbHelper.update_model(model_id, temp);

                        num[0] += 1;
                    }

                }
            }
        }
    }

    /**
     * Layout onClick handler for the five colour swatches: moves the tick from the old swatch to
     * the clicked one, records its index, stores it, then rebuilds the screen under the new theme.
     * btn_color1 to btn_color5 map to 0 to 4, the index used for bgr_button_new and
     * CustomTheme.THEME.
     */
    public void Select_Theme(View view) {
        bgr_button_new[Utils.Theme_index].setImageBitmap(null);
        ((ImageView) view).setImageResource(R.drawable.ic_done_white_24dp);
        switch (view.getId()) {
            case R.id.btn_color1:
                Utils.Theme_index = 0;
                break;
            case R.id.btn_color2:
                Utils.Theme_index = 1;
                break;
            case R.id.btn_color3:
                Utils.Theme_index = 2;
                break;
            case R.id.btn_color4:
                Utils.Theme_index = 3;
                break;
            case R.id.btn_color5:
                Utils.Theme_index = 4;
                break;
        }
        DataSharePreference.SET_BACKGROUND_COLOR(getApplicationContext(), Utils.Theme_index);
        // Change_Theme re-inflates the layout, so the tick set above lands on a discarded view;
        // the rebuilt swatch array gets it again from Theme_index.
        Change_Theme();

    }
    public void Goto_GoogleDriveActivity(View view) {
        Intent intent = new Intent(Setting.this, GoogleDriveActivity.class);
        startActivity(intent);
    }

    /**
     * Applies the selected theme, inflates the settings layout, fills every control from the
     * static Utils fields and attaches all listeners. It runs again on every theme change, so
     * nothing here may assume a single call; listeners on the old views are dropped with them.
     */
    public void Change_Theme() {
        // setTheme must come before setContentView, because the theme is read when the views are
        // inflated.
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.setting_new);

        Spinner spinner_video_length = (Spinner) findViewById(R.id.s_video_length);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.video_length, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_video_length.setAdapter(adapter);
        // Utils.video_length is in milliseconds and the spinner lists whole minutes starting at
        // one, so position = minutes - 1; for example 180000 ms is 3 minutes and position 2.
        spinner_video_length.setSelection((Utils.video_length / 60000) - 1);
        spinner_video_length.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reverse mapping: position i is i + 1 minutes, so position 4 stores 300000 ms.
                DataSharePreference.SET_VIDEO_LENGTH(getApplicationContext(), (i + 1) * 60000);
                Utils.video_length = (i + 1) * 60000;
                Utils.Log("Utils.video_length " + Utils.video_length);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // When Utils.AMAZON_VERSION is set, the Google Drive row and the line before it are
        // hidden.
        if (Utils.AMAZON_VERSION) {
            findViewById(R.id.layout_google_drive).setVisibility(View.GONE);
            findViewById(R.id.line_before_google_drive).setVisibility(View.GONE);
        }
        RadioButton radio_mode2 = (RadioButton) findViewById(R.id.radio_mode2);
        RadioButton radio_mode4 = (RadioButton) findViewById(R.id.radio_mode4);
        RadioButton radio_mode6 = (RadioButton) findViewById(R.id.radio_mode6);
        RadioButton radio_mode9 = (RadioButton) findViewById(R.id.radio_mode9);
        ((TextView) findViewById(R.id.txt_appPath)).setText(getString(R.string.videos_images_path) + FileUtils.getAppFolder());
        // Recorded so onPause can tell whether the user picked another mode; a mode other than 2,
        // 4, 6 or 9 leaves every grid radio unchecked.
        current_mode = Utils.MODE;
        if (Utils.MODE == 2)
            radio_mode2.setChecked(true);
        else if (Utils.MODE == 4)
            radio_mode4.setChecked(true);
        else if (Utils.MODE == 6)
            radio_mode6.setChecked(true);
        else if (Utils.MODE == 9)
            radio_mode9.setChecked(true);
        RadioButton radio_double_tap_to_zoom_mode = (RadioButton) findViewById(R.id.radio_double_tap_to_zoom_mode);
        RadioButton radio_double_tap_to_return_matrix_mode = (RadioButton) findViewById(R.id.radio_double_tap_to_return_matrix_mode);

        if (Utils.Double_tab_to_zoom_mode)
            radio_double_tap_to_zoom_mode.setChecked(true);
        else
            radio_double_tap_to_return_matrix_mode.setChecked(true);

        final SwitchCompat switch_fullmode = (SwitchCompat) findViewById(R.id.switch_fullmode);
        final SwitchCompat switch_label = (SwitchCompat) findViewById(R.id.switch_label);

        SwitchCompat switch_screen_lock = (SwitchCompat) findViewById(R.id.switch_screen_lock);
        /*----------- Set Theme ---------------------------------*/
        bgr_button_new = new ImageView[5];
        bgr_button_new[0] = (ImageView) findViewById(R.id.btn_color1);
        bgr_button_new[1] = (ImageView) findViewById(R.id.btn_color2);
        bgr_button_new[2] = (ImageView) findViewById(R.id.btn_color3);
        bgr_button_new[3] = (ImageView) findViewById(R.id.btn_color4);
        bgr_button_new[4] = (ImageView) findViewById(R.id.btn_color5);

        // Shows the tick on the swatch of the theme in use; Theme_index must be between 0 and 4.
        bgr_button_new[Utils.Theme_index].setImageResource(R.drawable.ic_done_white_24dp);

        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(getString(R.string.help));
        btn_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Help.class);
                startActivity(intent);

            }
        });

        TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.settings));

        // Switches are set before their listeners are attached, so restoring the saved state does
        // not write it back.
        switch_label.setChecked(Utils.show_label);
        switch_screen_lock.setChecked(Utils.keep_screen);
        switch_fullmode.setChecked(Utils.auto_full_mode);
        switch_label.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                Utils.show_label = isChecked;
                DataSharePreference.SET_SHOW_LABLE(getApplicationContext(),
                        isChecked);
            }
        });

        switch_screen_lock.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                Utils.keep_screen = isChecked;
                DataSharePreference.SET_KEEP_SCREEN(getApplicationContext(),
                        isChecked);
            }
        });

        // A running update is asked to stop without interrupting its thread, then a new task with
        // its own counters is started.
        findViewById(R.id.btn_checkforupdate).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (task_update != null) {
                    task_update.cancel(false);

                }
                task_update = new CheckUpdateTask();
                task_update.execute();
            }
        });

        findViewById(R.id.btn_left).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, MatrixActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // The result returns to onActivityResult under SCAN_CAMERA.
        findViewById(R.id.btn_setting_scancamera).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Setting.this, ScanCamera.class);
                intent.putExtra("FromEdit", false);
                startActivityForResult(intent, SCAN_CAMERA);

            }
        });

        switch_fullmode.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                Utils.auto_full_mode = isChecked;

                DataSharePreference.SET_START_FULL_MODE(
                        getApplicationContext(), isChecked);
            }
        });


        findViewById(R.id.btn_google_drive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without GET_ACCOUNTS the user first sees an explanation dialog whose OK starts
                // the permission request; the Drive screen then opens from
                // onRequestPermissionsResult if the permission is granted.
                if (ActivityCompat.checkSelfPermission(Setting.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                    show_dialog_google_drive();
                } else {
                    Goto_GoogleDriveActivity(view);
                }
            }

        });

        findViewById(R.id.txt_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AppCompatDialog dialog = new AppCompatDialog(Setting.this);
                dialog.setTitle(getString(R.string.user_agreement));
                dialog.setContentView(R.layout.layout_my_dialog);
                WebView wv = (WebView) dialog.findViewById(R.id.webView_accident);
                // The agreement text is a bundled HTML asset shown in a WebView inside a dialog.
                wv.loadUrl("file:///android_asset/SDC_LICENSE.html");
                dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.txt_Privacy_Policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // The policy page depends on Utils.APP_OF_PAGE and opens in whatever app handles
                // ACTION_VIEW for that URL.
                if (Utils.APP_OF_PAGE == 1) {
                    url = "http://vendor.example/?index&policy";
                } else {
                    url = "http://viewer.example/policy.php";
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        ((CheckBox) findViewById(R.id.cb_alert)).setChecked(Utils.alert_when_motion_detect);
        ((CheckBox) findViewById(R.id.cb_record_when_motion)).setChecked(Utils.record_when_motion_detect);
        ((CheckBox) findViewById(R.id.cb_take_snapshot)).setChecked(Utils.take_snapshot_when_motion_detect);
        ((CheckBox) findViewById(R.id.cb_email)).setChecked(Utils.sent_email_when_motion_detect);
    }

    /**
     * Opens BackgroundMode and finishes this screen, so leaving BackgroundMode does not return
     * here.
     */
    public void backgroud_mode_click(View view) {
        Intent intent = new Intent(this, BackgroundMode.class);
        startActivity(intent);
        finish();
    }

    /**
     * Completes changes held back by check_write_setting: a grant turns the matching motion option
     * on and saves it, while a denial unticks its checkbox and shows a toast. grantResults[0] is
     * the answer for READ_EXTERNAL_STORAGE, the first entry of PERMISSIONS_STORAGE. An empty
     * grantResults counts as a denial. A GET_ACCOUNTS grant opens the Drive screen; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_CODE_FOR_SNAP:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Alow
                    Utils.take_snapshot_when_motion_detect = true;
                    DataSharePreference.SET_TAKE_SNAPSHOT_WHEN_MOTION_DETECT(getApplicationContext(), true);
                } else {
                    ((CheckBox) findViewById(R.id.cb_take_snapshot)).setChecked(false);
                    Toast.makeText(this, getString(R.string.WRITE_EXTERNAL_STORAGE_permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_EXTERNAL_STORAGE_CODE_FOR_RECORD:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Alow
                    Utils.record_when_motion_detect = true;
                    DataSharePreference.SET_RECORD_WHEN_MOTION_DETECT(getApplicationContext(), true);
                } else {
                    ((CheckBox) findViewById(R.id.cb_record_when_motion)).setChecked(false);
                    Toast.makeText(this, getString(R.string.WRITE_EXTERNAL_STORAGE_permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PERMISSION_GET_ACCOUNTS_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//Alow
                    Intent intent = new Intent(Setting.this, GoogleDriveActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Also called with a null view from the email setup dialog; the view is not used.
     */
    public void Set_up_email(View view) {
        Intent intent = new Intent(this, SetUpEmail.class);
        startActivity(intent);
    }

    /**
     * Non-cancelable dialog with only an OK button, so leaving it always starts the GET_ACCOUNTS
     * request.
     */
    private void show_dialog_google_drive() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.get_accounts));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ActivityCompat.requestPermissions(Setting.this, PERMISSION_GET_ACCOUNTS, REQUEST_PERMISSION_GET_ACCOUNTS_CODE);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Offers to open SetUpEmail; Cancel only dismisses, and the checkbox stays off as
     * onCheckBoxClick already set it.
     */
    private void show_request_setup_email() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.set_up_email));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Set_up_email(null);
            }
        });
        dialog.setNegativeButton(getString( R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Runs the model update on a background thread between a progress dialog and a result toast.
     * num[0] counts updated models and num[1] added ones; both update methods write into this
     * array.
     */
    private class CheckUpdateTask extends AsyncTask<String, Void, String> {

        private final int[] num = new int[]{0, 0};
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            // Cancelable dialog: cancelling it shows a second, non-cancelable canceling dialog,
            // interrupts the task and sets cancel_update so the update loops stop at the next
            // item.
            progressDialog = ProgressDialog.show(Setting.this,
                    getString(R.string.checkforupdate),
                    getString(R.string.please_wait), true, true, new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            progressDialogCancel = ProgressDialog.show(
                                    Setting.this,
                                    getString(R.string.canceling),
                                    getString(R.string.please_wait), true, false);
                            cancel(true);
                            cancel_update = true;
                        }
                    });
            super.onPreExecute();

            progressDialog.show();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialogCancel != null) {
                progressDialogCancel.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Flags are cleared on the background thread before the update is chosen: APP_TYPE 1
            // updates every brand, any other value only Utils.App_Brand.
            cancel_update = false;
            update_failed = false;
            if (Utils.APP_TYPE == 1)
                UpdateAllBrand(num);
            else
                Update1Brand(num);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            // The toast is chosen by the counts: {3, 0} reports 3 updated, {0, 2} reports 2 added,
            // {3, 2} reports 5 added and updated, and {0, 0} reports a connection failure if
            // update_failed is set, otherwise that the app is up to date.
            if (num[0] != 0 && num[1] == 0)//Update
            {
                Toast.makeText(Setting.this, "We have updated "
                        + num[0] + " drivers", Toast.LENGTH_LONG).show();
            } else if (num[0] == 0 && num[1] != 0)//add
            {
                Toast.makeText(Setting.this, "We have added "
                        + num[1] + " drivers", Toast.LENGTH_LONG).show();
            } else if (num[0] != 0 && num[1] != 0) {
                int sum = num[0] + num[1];
                Toast.makeText(Setting.this, "We have added and updated "
                        + sum + " drivers", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Setting.this, update_failed ? getString(R.string.can_not_connect) : "Your app is up to date",
                        Toast.LENGTH_LONG).show();
            }
            num[0] = 0;
            num[1] = 0;
        }

    }
}
