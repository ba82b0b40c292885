/*
 * Activity form that adds, edits or clones a camera record, then tests or saves it. onCreate reads
 * the Manage, Edit and Clone extras. It either builds a new Camera with the default brand or loads
 * one from the camera-list database and fills the fields. Its listeners then write every user
 * change straight into the shared `camera` object. Test Connect copies the fields into `camera`
 * and shows a dialog hosting a CameraImageView from CameraFactory; closing that dialog keeps the
 * last frame in bitmap_thumb. Save validates the fields, writes that frame as the thumbnail,
 * updates or inserts the row and can bind a new camera to a display slot. The is_testing flag and
 * the `dialog` field are shared by the test path, the listeners that stop a running test and
 * handler_Mode_Edit.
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
import android.support.v7.widget.AppCompatAutoCompleteTextView;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.DVRMobilePort.SocketException;
import talbevan.com.Object.Camera;
import talbevan.com.Object.Item_Model;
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

@SuppressLint("NewApi")
public class EditCamera_OLD extends AppCompatActivity {
	private static final String TAG = "EditCamera";
	/**
	 * Set from the "Edit" and "Clone" extras; when neither is true the form builds a new camera,
	 * and only Edit leads to an update instead of an insert on save.
	 */
	private boolean edit = false;
	private boolean clone = false;
	/**
	 * When true, back_intent starts ManageCameras before finishing this activity.
	 */
	private boolean Manage = false;
	/**
	 * Scheme written in front of the host by get_infor_camera_from_user; kept in step by the https
	 * switch and by put_infor_camera_to_view.
	 */
	private String protocol = "http";
	/**
	 * Display slot from the "position" extra, read only for new cameras; -1 means save binds the
	 * new camera to no slot.
	 */
	private int position=-1;

	private CameraImageView img_test_connect;
	private AppCompatEditText edt_name;
	private AppCompatEditText edt_hostname;
	private AppCompatEditText edt_port;
    private AppCompatEditText edt_control_port;
	private AppCompatEditText edt_username;
	private AppCompatEditText edt_password;
	private AppCompatEditText edt_channel;
	private AppCompatSpinner spinner_model ;
	private AppCompatAutoCompleteTextView autotxtBrand;
	private SwitchCompat switch_https;

	private Dialog dialog;

	private Bundle bundle;
	/**
	 * Models for the current brand; spinner positions index straight into this list, so it is
	 * replaced together with the spinner adapter in get_model_by_brand.
	 */
	private ArrayList<Item_Model> Models = new ArrayList<>();


	/**
	 * Parallel lists filled by get_brand: the same index gives a brand's id and name, and index 0
	 * is the default brand for a new camera.
	 */
	private final ArrayList<Integer> Brand_IDs = new ArrayList<>();
	private final ArrayList<String> Brand_Names =new ArrayList<>();
    private ArrayAdapter<String> adapter_brand;

	/**
	 * Record being edited; many listeners write into it, so it is assigned in onCreate before any
	 * of them are registered.
	 */
	private Camera camera;
	
	/**
	 * True while the test dialog is open; listeners that change connection settings check it and
	 * stop the test, since the stream was opened with old values.
	 */
	private boolean is_testing = false;
	/**
	 * Last frame taken when the test dialog closes; save stores it as the thumbnail, and the next
	 * test recycles it first.
	 */
	private Bitmap bitmap_thumb = null;
	
	/**
	 * Only message code 2 is handled; returning false leaves the message marked as not consumed.
	 */
	private final Handler handler_Mode_Edit = new Handler( new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what)
			{
			case 2 :
				//Connection Error!
				stopTest_noToast();
				// The OK button has an empty handler, so it only closes the alert.
				AlertDialog.Builder _dialog = new AlertDialog.Builder(EditCamera_OLD.this);
		        _dialog.setTitle("Unable to connect");
		        _dialog.setMessage("Unable to connect. Please verify your ip, username, password and port number.");
		        _dialog.setPositiveButton("Ok",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface _dialog, int which) {
		                    	
		                    }
		                });
		        
		        _dialog.show();
				break;
			}
			return false;
		}
	});

	
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the inflated layout uses it.
		setTheme(CustomTheme.THEME[Utils.Theme_index]);

		setContentView(R.layout.insert_camera_old);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LinearLayout layout_brand = (LinearLayout) findViewById(R.id.layout_brand);

        // With APP_TYPE 2 the brand row is hidden and autotxtBrand is never looked up; other brand
        // code in this class runs only when APP_TYPE is 1.
        if(Utils.APP_TYPE ==2){
            layout_brand.setVisibility(View.GONE);
        }else {

            autotxtBrand = (AppCompatAutoCompleteTextView) findViewById(R.id.autoCompleteBrand);
            get_brand();
            findViewById(R.id.btshow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Builds a fresh adapter over the full Brand_Names list on each click and
                    // opens the drop-down.
                    adapter_brand = new ArrayAdapter<>(EditCamera_OLD.this,
                            android.R.layout.simple_dropdown_item_1line, Brand_Names);
                    adapter_brand.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    autotxtBrand.setAdapter(adapter_brand);
                    autotxtBrand.showDropDown();

                }
            });
            autotxtBrand.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning true for Enter consumes that key, so it never reaches the text
                    // field.
                    return (keyCode == KeyEvent.KEYCODE_ENTER);
                }
            });
            autotxtBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Resolves the chosen name to its id in the database, then reloads the models
                    // so the spinner matches the new brand.
                    camera.brand_name = (String)arg0.getItemAtPosition(arg2);
                    camera.brand_id = Utils.dbHelper.get_id_brand_by_name(camera.brand_name);
                    get_model_by_brand(spinner_model,camera.brand_id);
                }
            });
            autotxtBrand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // On focus loss, camera.brand_name is reset from brand_id, so typed text not
                    // chosen from the list never becomes the saved brand name; the field's text is
                    // left as typed.
                    if(!hasFocus) {
                        camera.brand_name = Utils.dbHelper.get_brand_name(camera.brand_id);
                    }

                }
            });
        }

        edt_name = (AppCompatEditText)findViewById(R.id.edt_name);
		edt_hostname = (AppCompatEditText)findViewById(R.id.edt_host_name);
		edt_port = (AppCompatEditText)findViewById(R.id.edt_port_number);
        edt_control_port = (AppCompatEditText)findViewById(R.id.edt_control_port_number);
		edt_username = (AppCompatEditText)findViewById(R.id.edt_username);
		edt_password = (AppCompatEditText)findViewById(R.id.edt_password);
		edt_channel = (AppCompatEditText)findViewById(R.id.edt_channel);
		spinner_model = (AppCompatSpinner)findViewById(R.id.s_model);
		switch_https = (SwitchCompat)findViewById(R.id.protocol);

        Button btn_right = (Button)findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.save));

        TextView txt_title = (TextView)findViewById(R.id.tille);

		Intent mIntent = getIntent();
		bundle = mIntent.getExtras();

		// getExtras must return a bundle here; a missing flag reads as false.
		Manage = bundle.getBoolean("Manage");
		edit = bundle.getBoolean("Edit");
		clone = bundle.getBoolean("Clone");

        if (edit) {
            txt_title.setText(getString(R.string.editcamera));
        } else {
            txt_title.setText(getString(R.string.addcamera));
        }

		if(edit!=true && clone!=true){
            if(Utils.APP_TYPE ==1){
                camera = new Camera();
                // Brand_IDs and Brand_Names were filled by get_brand above and must not be empty
                // here.
                camera.brand_id = Brand_IDs.get(0);
                camera.brand_name = Brand_Names.get(0);
                // From API 17, setText(text, false) sets the text without filtering, so the
                // drop-down does not pop up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    autotxtBrand.setText(camera.brand_name, false);
                }else {
                    autotxtBrand.setText(camera.brand_name);
                }
            }else {
                camera = new Camera(Utils.App_Brand);
            }

            position = bundle.getInt("position",-1);

            get_model_by_brand(spinner_model, camera.brand_id);

			spinner_model.setSelection(0);
		}else {
			put_infor_camera_to_view();
		}
		
		
		// Swaps the port only when it holds the other scheme's default or is empty, so a custom
		// port survives: 80 or "" becomes 443 when checked, while 8080 stays 8080.
		switch_https.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(edt_port.getText().toString().equals("80") || edt_port.getText().toString().equals("")){
						edt_port.setText("443");
					}
					camera.use_https =1;
					protocol = "https";
				}
				else{
					if(edt_port.getText().toString().equals("443") || edt_port.getText().toString().equals("")){
						edt_port.setText("80");
					}
					camera.use_https = 0;
					protocol = "http";
				}
				if(is_testing)
					stopTest();
			}
		});
		
		// An empty field gives the scheme default. Text that fails to parse, such as "8a", is
		// reset to 80 or 443 and written back. That setText runs this watcher once more, and the
		// second pass parses cleanly.
		edt_port.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(edt_port.getText().toString().trim().equals("")){
					camera.port = (camera.use_https==0)?80:443;
				}
				else{
					try{
						camera.port = Integer.parseInt(edt_port.getText().toString().trim());
					}catch(Exception e){
						camera.port = (camera.use_https==0)?80:443;
						
						edt_port.setText(String.valueOf(camera.port));
					}
				}
				if(is_testing)
					stopTest();
			}
		});
		
		// Copies type, id and name from Models at the chosen position; check_type_to_display needs
		// only camera_type, so it runs before the id and name are set.
		spinner_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				camera.camera_type = Models.get(arg2).type;

                check_type_to_display();

				camera.model_id = Models.get(arg2).id;
				camera.model_name = Models.get(arg2).name;

				if(is_testing)
					stopTest();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	}
		});

        CheckBox cb_InverTilt = (CheckBox)findViewById(R.id.cb_InvertTilt);
        CheckBox cb_InvertPan = (CheckBox)findViewById(R.id.cb_InvertPan);
        CheckBox cb_InvertImage = (CheckBox)findViewById(R.id.cb_InvertImage);
        CheckBox cb_MirrorImage = (CheckBox)findViewById(R.id.cb_Mirror);

        // The boxes are set from the stored 1/0 flags before their listeners exist, so these calls
        // write nothing back.
        cb_InverTilt.setChecked(camera.InvertTilt == 1);
        cb_InvertPan.setChecked(camera.InvertPan == 1);
        cb_InvertImage.setChecked(camera.InvertImage==1);
        cb_MirrorImage.setChecked(camera.Mirror==1);

        cb_InverTilt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    camera.InvertTilt = 1;
                }else {
                    camera.InvertTilt = 0;
                }

            }
        });

        cb_InvertPan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    camera.InvertPan = 1;
                }else {
                    camera.InvertPan = 0;
                }
            }
        });

        cb_InvertImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    camera.InvertImage = 1;
                }else {
                    camera.InvertImage = 0;
                }
            }
        });

        cb_MirrorImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    camera.Mirror = 1;
                }else {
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
		// A test still running when the activity leaves the foreground is closed without a toast.
		if(is_testing)
			stopTest_noToast();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through back_intent, which may open ManageCameras and finishes; the event is
		// still passed to super.
		if(keyCode==KeyEvent.KEYCODE_BACK )
		{
			back_intent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns its input unchanged, so name, url and credentials are stored as trimmed.
	 */
	private String format_data(String text){
		return text;
	}
	
	private void back_intent(){
			if (Manage) {
				Intent intent = new Intent(EditCamera_OLD.this, ManageCameras.class);
				startActivity(intent);
			}
			finish();
	}

	/**
	 * Replaces Models and the spinner adapter for brand_id. With AMAZON_VERSION on a new camera,
	 * it also presets model, name and type from the first model and updates the layout at once.
	 * Models must not be empty in that case.
	 */
	private void get_model_by_brand(Spinner spinner, int brand_id)
	{
		Models = Utils.dbHelper.get_model_list_by_brand(brand_id);
        Adapter_Item_Model adapter_model = new Adapter_Item_Model(this,
				camviewer.mobi.for_foscam.R.layout.item_model, Models);
		adapter_model.setDropDownViewResource(camviewer.mobi.for_foscam.R.layout.item_model);
	    spinner.setAdapter(adapter_model);

        if(Utils.AMAZON_VERSION){
            if(edit !=true && clone!=true){
                camera.model_id = Models.get(0).id;
                camera.model_name = Models.get(0).name;

                camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);
                check_type_to_display();


            }
        }
	}
	
	/**
	 * Copies the form into `camera`. A bad port or control port falls back to 80 or 443 by the
	 * switch, and a bad channel falls back to 0; each fallback is written back to its field.
	 * camera_type is read again from the database by model_id.
	 */
	private void get_infor_camera_from_user(){
		camera.name = format_data(edt_name.getText().toString().trim());
		camera.url = edt_hostname.getText().toString().trim();
		camera.use_https = (switch_https.isChecked())?1:0;
		try{
			camera.port = Integer.parseInt(edt_port.getText().toString().trim());
		}catch(Exception e){
			camera.port = (camera.use_https==0)?80:443;
			
			edt_port.setText(String.valueOf(camera.port));
		}

        try{
            camera.control_port = Integer.parseInt(edt_control_port.getText().toString().trim());
        }catch(Exception e){
            camera.control_port = (camera.use_https==0)?80:443;
            edt_control_port.setText(String.valueOf(camera.control_port));
        }
		try{
			camera.Channel = Integer.parseInt(edt_channel.getText().toString().trim());
		}catch(Exception e){
			camera.Channel = 0;
			edt_channel.setText(String.valueOf(camera.Channel));
		}
		camera.username = format_data(edt_username.getText().toString().trim());
		camera.password = format_data(edt_password.getText().toString().trim());

        // Any type other than 11 treats the field as a host and gets a scheme; for type 11 the
        // field holds a UUID and is kept as typed.
        camera.camera_type = Utils.dbHelper.get_model_type(camera.model_id);

        if(camera.camera_type!=11) {
            if(!camera.url.equals("") && !camera.url.equals(null)) {

                camera.url= format_data(camera.url);
                String temp = camera.url.toLowerCase(Locale.getDefault());

                if(!temp.toUpperCase().contains("HTTPS://") && !temp.toUpperCase().contains("HTTP://")){
                    camera.url = protocol + "://" + camera.url;
                }else if(temp.toUpperCase().contains("HTTPS://") ){
                    camera.url = protocol + camera.url.substring(5);
                }else if(temp.toUpperCase().contains("HTTP://")){
                    camera.url = protocol + camera.url.substring(4);
                }
            }
        }
	}
		
	/**
	 * Loads the row named by the "CameraID" extra and fills the form. Clearing thumb on a clone
	 * keeps save from deleting the source camera's thumbnail file.
	 */
	private void put_infor_camera_to_view(){

        camera = Utils.dbHelperCameraList.get_one_camera(bundle.getInt("CameraID"));

        if(clone) {
            camera.thumb = "";
        }
        camera.url = camera.url.toLowerCase(Locale.getDefault());
        if (camera.use_https == 1) {
            if(camera.camera_type!=11){
                camera.url = camera.url.substring(8);
            }
            protocol = "https";
        } else {
            if(camera.camera_type!=11) {
                camera.url = camera.url.substring(7);
            }
            protocol = "http";
        }

        if(Utils.APP_TYPE ==1){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                autotxtBrand.setText(camera.brand_name, false);
            }else {
                autotxtBrand.setText(camera.brand_name);
            }
        }

		edt_name.setText(camera.name);
		edt_hostname.setText(camera.url);
		edt_port.setText(String.valueOf(camera.port));
        edt_control_port.setText(String.valueOf(camera.control_port));
		edt_username.setText(camera.username);
		edt_password.setText(camera.password);
		edt_channel.setText(String.valueOf(camera.Channel));


        // Models must be reloaded for the stored brand before findIndexModel searches them.
        get_model_by_brand(spinner_model, camera.brand_id);

		spinner_model.setSelection(findIndexModel());

        check_type_to_display();

	}	
	/**
	 * Returns the first index whose id equals camera.model_id; the loop's only stop is a match, so
	 * that id must be in Models.
	 */
	private int findIndexModel(){
		int i = 0;
		while(Models.get(i).id!=camera.model_id){
			i++;
		}
		return i;
	}

	/**
	 * Picks the layout by camera_type. Type 10 shows the channel field, type 11 relabels the host
	 * as a UUID, and other types show a hostname with the RTSP and control-port row, except types
	 * 0 and 12. New cameras get https on only for type 11; edits and clones keep the stored value.
	 * Once the switch listener exists, setChecked here also runs it, which can rewrite the port
	 * and protocol.
	 */
	private void check_type_to_display()
	{
        if(camera.camera_type==10) {
            findViewById(R.id.txt_channel).setVisibility(View.VISIBLE);
            edt_channel.setVisibility(View.VISIBLE);
            if (edit==true || clone ==true) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(false);
            }
            ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));

            findViewById(R.id.layout_control_port).setVisibility(View.GONE);

        }else if(camera.camera_type==11){
            ((TextView) findViewById(R.id.txt_url)).setText("UUID");
            edt_hostname.setHint("camera's UUID");
            findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
            edt_channel.setVisibility(View.INVISIBLE);
            if (edit==true || clone ==true) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(true);
            }
            ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));

            findViewById(R.id.layout_control_port).setVisibility(View.GONE);
        }
		else {
            ((TextView) findViewById(R.id.txt_url)).setText(getString(R.string.hostname));
            edt_hostname.setHint(getString(R.string.cameraaddress));
            findViewById(R.id.txt_channel).setVisibility(View.INVISIBLE);
            edt_channel.setVisibility(View.INVISIBLE);
            if (edit==true || clone ==true) {
                switch_https.setChecked(camera.use_https == 1);
            } else {
                switch_https.setChecked(false);
            }
            if (camera.camera_type == 0 || camera.camera_type ==12 ) {
                ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.str_port));
                findViewById(R.id.layout_control_port).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.txt_port)).setText(getString(R.string.rtsp_port));
                findViewById(R.id.layout_control_port).setVisibility(View.VISIBLE);
            }

		}
	}

	/**
	 * Fills the parallel brand lists from the database and attaches the adapter; onCreate relies
	 * on this running before it reads index 0.
	 */
	private void get_brand(){

        Utils.dbHelper.get_all_brand_name(Brand_IDs , Brand_Names );
        adapter_brand = new ArrayAdapter<>(this,
                android.R.layout.simple_dropdown_item_1line, Brand_Names);
        adapter_brand.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        autotxtBrand.setAdapter(adapter_brand);

    }

	private void stopTest()
	{
		stopTest_noToast();
		Toast.makeText(this, "Stop Test", Toast.LENGTH_SHORT).show();
	}
	/**
	 * `dialog` must already have been created by test(); dismissing it runs the dismiss listener,
	 * which saves the frame and stops the image view.
	 */
	private void stopTest_noToast(){
		is_testing = false;
		dialog.dismiss();
	}
	
	/**
	 * Fails early with a toast when no model or no url is set. The dialog cannot be cancelled, so
	 * only the stop button, stopTest or the error handler closes it.
	 */
	private void test(){
		
		get_infor_camera_from_user();

		if(camera.model_id==-1)
		{
			Toast.makeText(EditCamera_OLD.this, R.string.please_select_model, Toast.LENGTH_SHORT).show();
		}
		else if(!camera.url.equals("") && !camera.url.equals(null)){
							
			dialog = new Dialog(EditCamera_OLD.this, android.R.style.Theme_Dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.layout_dialog_test_camera);
			dialog.setCancelable(false);
			
			FrameLayout frameLayout = (FrameLayout)dialog.findViewById(R.id.frame_img_result_test);
			
			ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
			AppCompatButton btn_stoptest = (AppCompatButton)dialog.findViewById(R.id.btn_stoptest);
			progressBar.setVisibility(View.VISIBLE);
			
			// Clears the "TEST" cache entry and recycles the previous frame, so no image from an
			// earlier run is kept.
			Utils.memoryCache.remove("TEST");
			if(bitmap_thumb!=null)
				bitmap_thumb.recycle();
			bitmap_thumb = null;
			
			CameraInfo cameraInfo = new CameraInfo(camera);

            try {
                // handler_Mode_Edit is passed in; its case 2 closes this dialog and shows the
                // alert. If the factory throws, an empty CameraImageView keeps the dialog usable.
                img_test_connect = CameraFactory.creat(getApplicationContext(), cameraInfo, handler_Mode_Edit, 0,0,CameraFactory.TYPE_MODE_TEST);
            } catch (IOException | SocketException e) {
                e.printStackTrace();
                img_test_connect = new CameraImageView(getApplicationContext());
            }

			frameLayout.addView(img_test_connect);
			
			is_testing = true;
			
			btn_stoptest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new Dialog.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					// The frame is read before stop(), and it becomes the thumbnail that save
					// writes.
					bitmap_thumb = img_test_connect.get_bitmap();
					img_test_connect.stop();
					is_testing = false;
				}
				
			});
			dialog.show();
		}
		else{
			Toast.makeText(EditCamera_OLD.this, R.string.please_enter_url, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Has the single-View signature used by layout onClick handlers and only delegates to save.
	 */
	public void SaveCamera(View v)
	{
            save();
	}
	
	/**
	 * Checks model, then name, then url, showing one toast for the first failure. A thumbnail is
	 * written only when a test produced a frame. On an edit, the old file
	 * <thumb_folder>/<thumb>.jpg is deleted first, and camera.thumb takes the name returned by
	 * save_camera_thumb.
	 */
	private void save(){
		get_infor_camera_from_user();
				
		if(camera.model_id==-1){
			Toast.makeText(EditCamera_OLD.this, getString(R.string.please_select_model), Toast.LENGTH_SHORT).show();
		}else if(camera.name.equals("") ||  camera.name.equals(null)){
			Toast.makeText(EditCamera_OLD.this, getString(R.string.please_enter_a_name), Toast.LENGTH_SHORT).show();
		}else if(camera.url.equals("") || camera.url.equals(null)){
			Toast.makeText(EditCamera_OLD.this, getString(R.string.please_enter_url), Toast.LENGTH_SHORT).show();
		}else {
			Utils.Log(TAG, "" + camera.model_id);
			if (bitmap_thumb != null) {
				if ( !camera.thumb.equals("") && clone!=true ) {
					String path = FileUtils.get_thumb_folder() + "/" + camera.thumb + ".jpg";
					File file = new File(path);
					file.delete();
				}

				camera.thumb = BitmapUtils.save_camera_thumb(bitmap_thumb);
				Utils.Log("bitmap_thumb", camera.thumb);
			} else {
				Utils.Log("bitmap_thumb", "null");
			}


			if (edit) {
				Utils.dbHelperCameraList.update_camera(camera);
			} else {
				// Clones are inserted as new rows too, since only Edit selects update.
				Utils.dbHelperCameraList.insert_camera(camera);

				// The new id comes from get_last_id right after the insert. For position 3, an
				// existing feed row is updated to that id, and otherwise a row is inserted.
				if(position!=-1){
					int id = Utils.dbHelperCameraList.get_last_id_camera_list();
					Utils.Log(TAG, "" + id);	
					if(Utils.dbHelperCameraList.is_have_feeds(position)){
						Utils.dbHelperCameraList.update_show_camera(position, id);
					}
					else{
						Utils.dbHelperCameraList.insert_show_camera(position, id);
					}
				}
			}		
			back_intent();
		}
	}
}
