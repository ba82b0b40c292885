/*
 * Creates, edits or clones a camera record. The activity reads the mode flags and camera id from
 * the launching intent, loads brands and models from the database helpers, and fills the form. It
 * keeps one shared Camera object that listeners update as the user types. Before saving or
 * testing, get_infor_camera_from_user normalises ports, channel and the scheme prefix on each
 * address, so both paths check the same values. A test run opens a blocking dialog around a live
 * view from CameraFactory; closing it keeps the last frame, which save stores as the thumbnail
 * before it updates or inserts the record and returns.
 */
package talbevan.com.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Object.Brand;
import talbevan.com.Object.Camera;
import talbevan.com.Object.Item_Model;
import talbevan.com.adapter.Adapter_Item_Brand_Index;
import talbevan.com.adapter.Adapter_Item_Model;
import talbevan.com.camera_control.CameraInfo;
import talbevan.com.camera_imageview.CameraFactory;
import talbevan.com.camera_imageview.CameraImageView;
import talbevan.com.util.BitmapUtils;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import libs.ipcam.cameraapp.R;

/**
 * Every listener below reads and mutates the camera field in place, so onCreate must assign it
 * before any listener can fire.
 */
@SuppressLint("NewApi")
public class EditCamera extends AppCompatActivity {

    private AppCompatEditText edt_name;
    private AppCompatEditText edt_hostname;
    private AppCompatEditText edt_port, edt_control_port;
    private AppCompatEditText edt_username;
    private AppCompatEditText edt_password;
    private AppCompatEditText edt_channel;
    private AppCompatSpinner spinner_model;
    /**
     * The record behind the form: a fresh Camera when adding, or the stored record loaded by
     * CameraID when editing or cloning.
     */
    private Camera camera;
    private boolean edit = false;
    private boolean clone = false;
    /**
     * When true, back_intent reopens ManageCameras before finishing.
     */
    private boolean Manage = false;
    private Bundle bundle;
    private Adapter_Item_Brand_Index adapter_item_brand_index;
    private SwitchCompat switch_https;
    /**
     * The scheme that is put in front of each address when the form is read back. It follows the
     * https switch and is restored from the stored record when editing.
     */
    private String protocol = "http";
    private TextView txt_brand;
    /**
     * The slot index passed in for a new camera. Save places the inserted camera into this slot
     * unless the value is -1.
     */
    private int position = -1;
    /**
     * Models of the current brand, in spinner order, so a spinner position indexes this list
     * directly.
     */
    private ArrayList<Item_Model> Models = new ArrayList<>();
    private ArrayList<Brand> Brands = new ArrayList<>();
    private ListView listview_brand;
    private Dialog dialog;
    private RadioButton radio_one_url;
    private RadioButton radio_two_url;
    private EditText edt_second_hostname;
    private EditText edt_second_port;
    /**
     * True while the test dialog is open. Any settings change that happens meanwhile stops the
     * test.
     */
    private boolean is_testing = false;
    private CameraImageView img_test_connect;
    private static final String TAG = "EditCamera";
    /**
     * The last frame captured by a test run. Save stores it as the camera's thumbnail; the next
     * test recycles it.
     */
    private Bitmap bitmap_thumb = null;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme must run before setContentView so the inflated views take the selected theme.
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.insert_camera);

        edt_name = (AppCompatEditText) findViewById(R.id.edt_name);
        edt_hostname = (AppCompatEditText) findViewById(R.id.edt_host_name);
        edt_port = (AppCompatEditText) findViewById(R.id.edt_port_number);
        edt_control_port = (AppCompatEditText) findViewById(R.id.edt_control_port_number);
        edt_username = (AppCompatEditText) findViewById(R.id.edt_username);
        edt_password = (AppCompatEditText) findViewById(R.id.edt_password);
        edt_channel = (AppCompatEditText) findViewById(R.id.edt_channel);
        spinner_model = (AppCompatSpinner) findViewById(R.id.s_model);
        switch_https = (SwitchCompat) findViewById(R.id.protocol);
        radio_one_url = (RadioButton) findViewById(R.id.radio_type_one_address);
        radio_two_url = (RadioButton) findViewById(R.id.radio_type_two_address);
        edt_second_hostname = (EditText) findViewById(R.id.edt_second_host_name);
        edt_second_port = (EditText) findViewById(R.id.edt_2nd_port_number);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.save));
        TextView txt_title = (TextView) findViewById(R.id.tille);
        Intent mIntent = getIntent();
        bundle = mIntent.getExtras();
        // Missing extras read as false, so a bare intent opens the screen in plain add mode.
        Manage = bundle.getBoolean("Manage");
        edit = bundle.getBoolean("Edit");
        clone = bundle.getBoolean("Clone");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LinearLayout layout_brand = (LinearLayout) findViewById(R.id.layout_brand);
        // APP_TYPE 2 fixes the brand to Utils.App_Brand, so the brand row is hidden and its models
        // load at once. Otherwise all brands are loaded and both the label and the button open the
        // picker.
        if (Utils.APP_TYPE == 2) {
            layout_brand.setVisibility(View.GONE);
            get_model_by_brand(spinner_model, Utils.App_Brand.id);
        } else {
            txt_brand = (TextView) findViewById(R.id.txt_brand);
            // This must run before the add branch below, which reads Brands.get(0) when APP_TYPE
            // is 1.
            get_brand();
            txt_brand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    show_select_brand();
                }
            });
            findViewById(R.id.btn_select_brand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_select_brand();
                }
            });
        }
        if (edit) {
            txt_title.setText(getString(R.string.editcamera));
        } else {
            txt_title.setText(getString(R.string.addcamera));
        }
        // Edit and clone both load the stored record into the form. Add starts from the first
        // brand when APP_TYPE is 1, or from the app's fixed brand otherwise, and selects that
        // brand's first model.
        if (edit || clone) {
            put_infor_camera_to_view();
        } else {
            if (Utils.APP_TYPE == 1) {
                camera = new Camera();
                camera.brand_id = Brands.get(0).id;
                camera.brand_name = Brands.get(0).name;
                txt_brand.setText(camera.brand_name);

            } else {
                camera = new Camera(Utils.App_Brand);
            }

            // The slot position is read only when adding. Edits never change slot assignments.
            position = bundle.getInt("position", -1);
            get_model_by_brand(spinner_model, camera.brand_id);
            spinner_model.setSelection(0);
        }

        // The switch swaps only the default ports: 80 becomes 443 when turned on and 443 becomes
        // 80 when turned off, and an empty field gets the new default. A custom port such as 8080
        // is kept either way. Any change stops a running test, because its stream was opened with
        // the old settings.
        switch_https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (edt_port.getText().toString().equals("80") || edt_port.getText().toString().equals("")) {
                        edt_port.setText("443");
                    }
                    camera.use_https = 1;
                    protocol = "https";
                } else {
                    if (edt_port.getText().toString().equals("443") || edt_port.getText().toString().equals("")) {
                        edt_port.setText("80");
                    }
                    camera.use_https = 0;
                    protocol = "http";
                }
                if (is_testing) {
                    stopTest();
                }

            }
        });
        edt_port.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // An empty port field falls back to 80, or to 443 when https is on, without
                // rewriting the field.
                if (edt_port.getText().toString().trim().equals("")) {
                    camera.port = camera.use_https != 0 ? 443 : 80;
                } else {
                    try {
                        camera.port = Integer.parseInt(edt_port.getText().toString().trim());
                    } catch (Exception e) {
                        // A non-numeric entry is replaced by the default. The setText call fires
                        // this watcher again, and that second pass parses the number cleanly.
                        camera.port = camera.use_https != 0 ? 443 : 80;
                        edt_port.setText(String.valueOf(camera.port));

                    }
                }
                if (is_testing) {
                    stopTest();
                }
            }
        });
        spinner_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) {
                // arg2 is the spinner position, which indexes Models. camera_type is assigned
                // before check_type_to_display because that method decides which fields to show
                // from it.
                camera.camera_type = Models.get(arg2).type;

                check_type_to_display();
                camera.model_id = Models.get(arg2).id;
                camera.model_name = Models.get(arg2).name;
                if (is_testing) {
                    stopTest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // detect state checkbox

        final CheckBox cb_InverTilt = (CheckBox) findViewById(R.id.cb_InvertTilt);
        final CheckBox cb_InvertPan = (CheckBox) findViewById(R.id.cb_InvertPan);
        final CheckBox cb_InvertImage = (CheckBox) findViewById(R.id.cb_InvertImage);
        final CheckBox cb_MirrorImage = (CheckBox) findViewById(R.id.cb_Mirror);

        // The checkboxes start from the camera's stored flags, where 1 means on and 0 means off.
        // This is why they are set up only after camera is assigned above.
        cb_InverTilt.setChecked(camera.InvertTilt == 1);
        cb_InvertPan.setChecked(camera.InvertPan == 1);
        cb_InvertImage.setChecked(camera.InvertImage == 1);
        cb_MirrorImage.setChecked(camera.Mirror == 1);

        cb_InverTilt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    camera.InvertTilt = 1;
                } else {
                    camera.InvertTilt = 0;
                }
            }
        });
        cb_InvertPan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    camera.InvertPan = 1;
                } else {
                    camera.InvertPan = 0;
                }
            }
        });
        cb_InvertImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    camera.InvertImage = 1;
                } else {
                    camera.InvertImage = 0;
                }
            }
        });
        cb_MirrorImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    camera.Mirror = 1;
                } else {
                    camera.Mirror = 0;
                }
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back_intent();
            }
        });
        // The second address and second port rows appear only when the record already holds two
        // addresses. The radio handler toggles them later.
        if (camera.nums_address == 2) {
            findViewById(R.id.lay_second_address).setVisibility(View.VISIBLE);
            findViewById(R.id.lay_2nd_port).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lay_second_address).setVisibility(View.GONE);
            findViewById(R.id.lay_2nd_port).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_testconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen closes the test dialog. Its dismiss listener then keeps the last
        // frame and stops the test view.
        if (is_testing)
            stopTest_noToast();
    }

    /**
     * Receives status messages from the test camera view, which test() creates with this handler.
     * Only what 2 is acted on. Returning false passes every message on to the handler's own
     * handleMessage.
     */
    private final Handler handler_Mode_Edit = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // unable to connect
                case 2:
                    // The test dialog is closed first, so the alert shows over the form rather
                    // than behind it.
                    stopTest_noToast();
                    AlertDialog.Builder _dialog = new AlertDialog.Builder(EditCamera.this);
                    _dialog.setTitle(getString(R.string.unable_to_connect));
                    _dialog.setMessage(getString(R.string.please_verify_your_ip));
                    _dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface _dialog, int which) {
                        }
                    });
                    _dialog.show();
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through back_intent so the manage screen is reopened when needed. The event is
        // still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back_intent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns its argument unchanged. The name, credentials and addresses all pass through it.
     */
    private String format_data(String string) {
        return string;
    }

    private void back_intent() {
        if (Manage) {
            Intent intent = new Intent(EditCamera.this, ManageCameras.class);
            startActivity(intent);
        }
        finish();

    }

    /**
     * Reloads Models for the given brand and binds a new adapter, which resets the spinner.
     * Callers that need a particular model call setSelection afterwards, as
     * put_infor_camera_to_view does with findIndexModel.
     */
    private void get_model_by_brand(Spinner spinner, int brand_id) {
        Models = Utils.dbHelper.get_model_list_by_brand(brand_id);
        Adapter_Item_Model adapter_model = new Adapter_Item_Model(EditCamera.this, camviewer.mobi.for_foscam.R.layout.item_model, Models);
        adapter_model.setDropDownViewResource(camviewer.mobi.for_foscam.R.layout.item_model);
        spinner.setAdapter(adapter_model);
        // In the Amazon build, adding a camera takes the first model's id, name and type straight
        // away instead of waiting for the spinner callback.
        if (Utils.AMAZON_VERSION) {
            if (!edit && !clone) {
                camera.model_id = Models.get(0).id;
                camera.model_name = Models.get(0).name;
                camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);
                check_type_to_display();
            }
        }
    }


    /**
     * Copies every form field into camera and normalises it. Both save and test call this first,
     * so their checks always see the values that would be stored.
     */
    private void get_infor_camera_from_user() {
        camera.name = format_data(edt_name.getText().toString().trim());
        camera.url = edt_hostname.getText().toString().trim();
        // second_url is read only while the two-address option is chosen. Otherwise it keeps
        // whatever value it had.
        if (radio_two_url.isChecked()) {
            camera.second_url = edt_second_hostname.getText().toString().trim();
        }

        camera.use_https = switch_https.isChecked() ? 1 : 0;
        // Empty or non-numeric ports fall back to 80, or to 443 with https, and the field is
        // rewritten to show the fallback. The control port below follows the same rule.
        try {
            camera.port = Integer.parseInt(edt_port.getText().toString().trim());
        } catch (Exception e) {
            camera.port = camera.use_https == 0 ? 80 : 443;
            edt_port.setText(String.valueOf(camera.port));
        }
        try {
            camera.control_port = Integer.parseInt(edt_control_port.getText().toString().trim());
        } catch (Exception e) {
            camera.control_port = camera.use_https == 0 ? 80 : 443;
            edt_control_port.setText(String.valueOf(camera.control_port));
        }
        try {
            camera.Channel = Integer.parseInt(edt_channel.getText().toString().trim());
        } catch (Exception e) {
            // A non-numeric channel becomes 0 and is written back into the field.
            camera.Channel = 0;
            edt_channel.setText(String.valueOf(camera.Channel));
        }
        camera.username = format_data(edt_username.getText().toString().trim());
        camera.password = format_data(edt_password.getText().toString().trim());
        // The type is looked up again by model id, so the stored type always matches the stored
        // model.
        camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);
        if (camera.camera_type != 11) {
            if (!camera.url.equals("") && !camera.url.equals(null)) {
                camera.url = format_data(camera.url);
                String temp = camera.url.toLowerCase(Locale.getDefault());

                if (!temp.toUpperCase().contains("HTTPS://") && !temp.toUpperCase().contains("HTTP://")) {
                    camera.url = protocol + "://" + camera.url;
                } else {
                    if (temp.toUpperCase().contains("HTTPS://")) {
                        camera.url = protocol + camera.url.substring(5);
                    } else if (temp.toUpperCase().contains("HTTP://")) {
                        camera.url = protocol + camera.url.substring(4);
                    }
                }

            }
        }
        // The second address follows the same scheme rules as the first, and an unusable second
        // port defaults to 80 or 443. nums_address records which layout was chosen for save, test
        // and the next load.
        if (radio_two_url.isChecked()) {
            if (camera.camera_type != 11) {
                if (!camera.second_url.equals("") && !camera.second_url.equals(null)) {
                    camera.second_url = format_data(camera.second_url);
                    String temp = camera.second_url.toLowerCase(Locale.getDefault());

                    if (!temp.toUpperCase().contains("HTTPS://") && !temp.toUpperCase().contains("HTTP://")) {
                        camera.second_url = protocol + "://" + camera.second_url;
                    } else {
                        if (temp.toUpperCase().contains("HTTPS://")) {
                            camera.second_url = protocol + camera.second_url.substring(5);
                        } else if (temp.toUpperCase().contains("HTTP://")) {
                            camera.second_url = protocol + camera.second_url.substring(4);
                        }
                    }
                }
            }
            try {
                camera.second_port = Integer.parseInt(edt_second_port.getText().toString().trim());
            } catch (Exception e) {
                camera.second_port = camera.use_https != 0 ? 443 : 80;
                edt_second_port.setText(String.valueOf(camera.second_port));

            }
            camera.nums_address = 2;
        } else {
            camera.nums_address = 1;
        }
    }

    /**
     * Loads the stored record by the CameraID extra and fills the form. The address is shown
     * without its scheme, because the https switch stands for the scheme instead.
     */
    private void put_infor_camera_to_view() {
        camera = Utils.dbHelperCameraList.get_one_camera(bundle.getInt("CameraID"));
        // A clone starts with an empty thumb name, so saving it never deletes the source camera's
        // thumbnail file. Its ptz_id is reset to 0.
        if (clone) {
            camera.thumb = "";
            camera.ptz_id = 0;
        }
        camera.url = camera.url.toLowerCase(Locale.getDefault());

        if (camera.use_https == 1) {
            if (camera.camera_type != 11)
                camera.url = camera.url.substring(8);
            protocol = "https";
        } else {
            if (camera.camera_type != 11)
                camera.url = camera.url.substring(7);
            protocol = "http";
        }
        // The second address is stripped by the same rule, and the two-address radio and its rows
        // are turned on.
        if (camera.nums_address == 2) {
            if (camera.use_https == 1) {
                if (camera.camera_type != 11)
                    camera.second_url = camera.second_url.substring(8);
                protocol = "https";
            } else {
                if (camera.camera_type != 11)
                    camera.second_url = camera.second_url.substring(7);
                protocol = "http";
            }
            radio_two_url.setChecked(true);
            radio_one_url.setChecked(false);
            findViewById(R.id.lay_second_address).setVisibility(View.VISIBLE);
            edt_second_hostname.setText(camera.second_url);
            edt_second_port.setText(String.valueOf(camera.second_port));
        } else {
            findViewById(R.id.lay_second_address).setVisibility(View.GONE);
            radio_two_url.setChecked(false);
            radio_one_url.setChecked(true);
        }
        if (Utils.APP_TYPE == 1)
            txt_brand.setText(camera.brand_name);
        edt_name.setText(camera.name);
        edt_hostname.setText(camera.url);
        edt_port.setText(String.valueOf(camera.port));
        // A second port of 0 is treated as unset and shows the main port instead.
        if (camera.second_port == 0) {
            camera.second_port = camera.port;
        }
        edt_second_port.setText(String.valueOf(camera.second_port));
        edt_control_port.setText(String.valueOf(camera.control_port));
        edt_username.setText(camera.username);
        edt_password.setText(camera.password);
        edt_channel.setText(String.valueOf(camera.Channel));
        // Models must be loaded for the stored brand before findIndexModel can find the stored
        // model's position. check_type_to_display then shapes the form for that model's type.
        get_model_by_brand(spinner_model, camera.brand_id);
        spinner_model.setSelection(findIndexModel());
        check_type_to_display();
    }

    /**
     * Counts up from 0 until the model id in Models matches camera.model_id, and returns that
     * spinner index.
     */
    private int findIndexModel() {
        int i = 0;
        while (Models.get(i).id != camera.model_id) {
            i++;
        }
        return i;
    }

    /**
     * Counts up from 0 until the brand id in Brands matches camera.brand_id.
     */
    private int findBrand() {
        int i = 0;
        while (Brands.get(i).id != camera.brand_id) {
            i++;
        }
        return i;
    }


    /**
     * Shows or hides fields by camera_type. Type 10 shows the channel. Type 11 relabels the
     * address as a UUID. Types 0 and 12 show a single port, and every other type labels the port
     * as RTSP and shows the control port. When editing or cloning, the https switch mirrors the
     * stored flag; when adding, it defaults to off, or to on for type 11.
     */
    private void check_type_to_display() {
        if (camera.camera_type == 10) {
            findViewById(R.id.txt_channel).setVisibility(View.VISIBLE);
            edt_channel.setVisibility(View.VISIBLE);
            if (edit || clone) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(false);
            }
            ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));
            findViewById(R.id.layout_control_port).setVisibility(View.GONE);

        } else if (camera.camera_type == 11) {
            ((TextView) findViewById(R.id.txt_url)).setText("UUID");
            edt_hostname.setHint("camera's UUID");
            findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
            edt_channel.setVisibility(View.INVISIBLE);
            if (edit || clone) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(true);
            }
            ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));
            findViewById(R.id.layout_control_port).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.txt_url)).setText(getString(R.string.hostname));
            edt_hostname.setHint(getString(R.string.cameraaddress));
            findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
            edt_channel.setVisibility(View.INVISIBLE);
            if (edit || clone) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(false);
            }
            // Types 0 and 12 need only one port. Any other type in this branch gets the RTSP port
            // label plus a separate control port.
            if (camera.camera_type == 0 || camera.camera_type == 12) {
                ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));
                findViewById(R.id.layout_control_port).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.rtsp_port));
                findViewById(R.id.layout_control_port).setVisibility(View.VISIBLE);
            }
        }
        // The radios are synced from nums_address, because this also runs after a record is
        // loaded.
        if (camera.nums_address == 2) {
            ((RadioButton) findViewById(R.id.radio_type_one_address)).setChecked(false);
            ((RadioButton) findViewById(R.id.radio_type_two_address)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.radio_type_one_address)).setChecked(true);
            ((RadioButton) findViewById(R.id.radio_type_two_address)).setChecked(false);
        }
    }

    /**
     * Fills Brands from the database. show_select_brand and the default brand for a new camera
     * both read this list.
     */
    private void get_brand() {
        Brands = Utils.dbHelper.get_array_list_all_brand();
        Adapter_Item_Brand_Index adapter_brand = new Adapter_Item_Brand_Index(EditCamera.this, camviewer.mobi.for_foscam.R.layout.item_brand, Brands);

        adapter_brand.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

    }

    /**
     * Same as stopTest_noToast, but tells the user the test was stopped by a settings change.
     */
    private void stopTest() {
        stopTest_noToast();
        Toast.makeText(EditCamera.this, EditCamera.this.getString(R.string.stop_test), Toast.LENGTH_SHORT).show();

    }

    private void stopTest_noToast() {
        is_testing = false;
        // Dismissing runs the listener set in test(), which keeps the last frame and stops the
        // camera view.
        dialog.dismiss();
    }

    /**
     * Reads the form, checks the model and addresses, then shows a live view of the camera in a
     * modal dialog.
     */
    private void test() {
        get_infor_camera_from_user();
        // A model id of -1 means no model has been chosen.
        if (camera.model_id == -1) {
            Toast.makeText(this, R.string.please_select_model, Toast.LENGTH_SHORT).show();
        } else {
            if (camera.url.equals("") || camera.url.equals(null)) {
                Toast.makeText(this, R.string.please_enter_url, Toast.LENGTH_SHORT).show();
                return;
            }
            // A second address is required only when two addresses are chosen.
            if ((camera.nums_address == 2) && (camera.second_url.equals("") || camera.second_url.equals(null))) {
                Toast.makeText(this, R.string.please_enter_second_url, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog = new Dialog(this, android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_dialog_test_camera);
            // The dialog cannot be cancelled by touch or back, so it closes only through the stop
            // button or stopTest.
            dialog.setCancelable(false);
            FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.frame_img_result_test);
            ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
            AppCompatButton btn_stoptest = (AppCompatButton) dialog.findViewById(R.id.btn_stoptest);
            progressBar.setVisibility(View.VISIBLE);
            // Clears the cached TEST frame and recycles the previous test bitmap, so a new run
            // starts without an old image.
            Utils.memoryCache.remove("TEST");
            if (bitmap_thumb != null) {
                bitmap_thumb.recycle();
            }
            bitmap_thumb = null;

            CameraInfo info = new CameraInfo(camera);
            try {
                // The view is built from a CameraInfo snapshot of the current settings. If the
                // factory throws, a plain CameraImageView is added instead so the dialog still
                // opens.
                img_test_connect = CameraFactory.creat(getApplicationContext(), info, handler_Mode_Edit, 0, 0, CameraFactory.TYPE_MODE_TEST);
            } catch (IOException | SocketException e) {
                e.printStackTrace();
                img_test_connect = new CameraImageView(getApplicationContext());
            }
            frameLayout.addView(img_test_connect);
            is_testing = true;

            btn_stoptest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // get_bitmap is read before stop, so the last frame shown survives as
                    // bitmap_thumb for save to use.
                    bitmap_thumb = img_test_connect.get_bitmap();
                    img_test_connect.stop();
                    is_testing = false;
                }
            });
            dialog.show();

        }


    }

    /**
     * Reads the form, validates it, stores any new thumbnail, writes the record and leaves the
     * screen.
     */
    private void save() {
        get_infor_camera_from_user();

        // The checks run in order: model, then name, then first address, then second address. Only
        // the first failure is reported.
        if (camera.model_id == -1) {
            Toast.makeText(this, getString(R.string.please_select_model), Toast.LENGTH_SHORT).show();
        } else if (camera.name.equals("") || camera.name.equals(null)) {
            Toast.makeText(this, getString(R.string.please_enter_a_name), Toast.LENGTH_SHORT)
                    .show();
        } else if (camera.url.equals("") || camera.url.equals(null)) {
            Toast.makeText(this, getString(R.string.please_enter_url),
                    Toast.LENGTH_SHORT).show();
        } else if (camera.nums_address == 2 && (camera.second_url.equals("") || camera.second_url.equals(null))) {
            Toast.makeText(this, R.string.please_enter_second_url, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Utils.Log(TAG, camera.model_id + "");

            // check thumb

            if (bitmap_thumb != null) {
                // A frame from a test replaces the thumbnail. The old jpg in the thumb folder is
                // deleted first, except for clones, whose thumb name was cleared on load anyway.
                if (!camera.thumb.equals("") && !clone) {
                    String path = FileUtils.get_thumb_folder() + "/" + camera.thumb + ".jpg";
                    File file = new File(path);
                    file.delete();
                }
                camera.thumb = BitmapUtils.save_camera_thumb(bitmap_thumb);
                Utils.Log("bitmap_thumb", camera.thumb);
            } else {
                Utils.Log("bitmap_thumb", "null");
            }

            // Edit updates the stored record. Add and clone both insert a new one.
            if (edit) {
                Utils.dbHelperCameraList.update_camera(camera);
            } else {
                Utils.dbHelperCameraList.insert_camera(camera);

                // When a slot was passed in, the newly inserted camera, read back as the last id,
                // goes into that slot. An existing entry in the slot is updated; otherwise a new
                // one is inserted.
                if (position != -1) {
                    int id = Utils.dbHelperCameraList.get_last_id_camera_list();
                    Utils.Log(TAG, id + "");
                    boolean check = Utils.dbHelperCameraList.is_have_feeds(position);
                    if (check) {
                        Utils.dbHelperCameraList.update_show_camera(position, id);
                    } else {
                        Utils.dbHelperCameraList.insert_show_camera(position, id);
                    }

                }
            }
            back_intent();

        }
    }

    /**
     * Public with a View parameter, the form a layout onClick handler needs. It saves exactly like
     * the save button does.
     */
    public void SaveCamera(View view) {
        save();
    }

    /**
     * Opens a searchable brand list. Picking a brand stores it on camera, reloads that brand's
     * models into the spinner and closes the list.
     */
    private void show_select_brand() {
        Utils.Log("Brands", Brands.size() + "");
        final Dialog dialog = new Dialog(this);
        adapter_item_brand_index = new Adapter_Item_Brand_Index(EditCamera.this, camviewer.mobi.for_foscam.R.layout.item_brand, Brands);
        adapter_item_brand_index.filter("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.listbrand);
        EditText edtSearch = (EditText) dialog.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the search text refilters the adapter with the full current text.
                adapter_item_brand_index.filter(s.toString());
            }
        });
        listview_brand = (ListView) dialog.findViewById(R.id.listview);
        listview_brand.setAdapter(adapter_item_brand_index);
        listview_brand.setFastScrollEnabled(true);
        listview_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The brand comes from the adapter at the clicked position, so it matches the row
                // shown after filtering.
                Brand b = (Brand) arg0.getItemAtPosition(position);
                camera.brand_id = b.id;
                camera.brand_name = b.name;
                txt_brand.setText(camera.brand_name);
                get_model_by_brand(spinner_model, camera.brand_id);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Toggles the second address and second port rows. Choosing two addresses refills them from
     * the camera's stored second address and port.
     */
    public void onRadioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.radio_type_one_address:
                findViewById(R.id.lay_second_address).setVisibility(View.GONE);
                findViewById(R.id.lay_2nd_port).setVisibility(View.GONE);


                break;
            case R.id.radio_type_two_address:
                findViewById(R.id.lay_second_address).setVisibility(View.VISIBLE);
                findViewById(R.id.lay_2nd_port).setVisibility(View.VISIBLE);
                if (!(camera.second_url == "")) {
                    edt_second_hostname.setText(camera.second_url);
                    edt_second_port.setText(String.valueOf(camera.second_port));
                }

                break;
        }
    }

    /**
     * Shows an explanation of the two-address option. Its OK button only closes the dialog.
     */
    public void onInforClicked(View view) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setMessage(getString(R.string.want_to_use_2_addresses));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface,
                                int which) {
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

}
