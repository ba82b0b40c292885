/*
 * Screen listing the cameras from the camera-list database, with one button that starts or stops
 * MyService. While the service runs, the list adapter is disabled so the selection cannot change.
 * A static Handler in HandlerUtil lets other code redraw the page as stopped or close it.
 * onDestroy clears that handler, so no message reaches a finished screen. Back always opens
 * MatrixActivity.
 */
package talbevan.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import service.MyService;
import talbevan.com.adapter.Adapter_Item_Camera_Run_backgroud;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import libs.ipcam.cameraapp.R;

// chooses the cameras that are watched in the background, starts and stops MyService
public class BackgroundMode extends AppCompatActivity {

	private Adapter_Item_Camera_Run_backgroud Adapter;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CustomTheme.THEME[Utils.Theme_index]);
		setContentView(R.layout.background_mode);

		((TextView) findViewById(R.id.tille)).setText(getString(R.string.background_mode));
		btn_right = (Button) findViewById(R.id.btn_right);
		// The list is editable only when the service is not running at creation.
		Adapter = new Adapter_Item_Camera_Run_backgroud(this, R.layout.item_list_camera_run_background,
				Utils.dbHelperCameraList.get_list_camera_for_manage(), !MyService.mRunning);
		((ListView) findViewById(R.id.list)).setAdapter(Adapter);

		HandlerUtil.handler_PageBackGroundMode = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == HandlerUtil.REFRESH_PAGE_BACKGROUND_MODE) {
					// This message always redraws the page as stopped: the button reads start and
					// the list is enabled again.
					refresh(false);
				} else if (msg.what == HandlerUtil.CLOSE_PAGE_BACKGROUND_MODE) {
					finish();
				}
				return true;
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BackgroundMode.this, MyService.class);
				// Stopping sends the StopService action through startService. The page is not
				// redrawn here, only when a refresh message arrives.
				if (MyService.mRunning) {
					intent.setAction("StopService");
					startService(intent);
				} else if (Utils.dbHelperCameraList.get_list_id_camera_run_bacground() == null) {
					Toast.makeText(BackgroundMode.this, getString(R.string.select_camera), Toast.LENGTH_SHORT).show();
				} else {
					startService(intent);
					// Redrawn as running at once, without reading MyService.mRunning again.
					refresh(true);
				}
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The first draw follows the service's current state.
		refresh(MyService.mRunning);
	}

	private void refresh(boolean running) {
		btn_right.setText(getString(running ? R.string.stop : R.string.start));
		Adapter.setEnable(!running);
		Adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MatrixActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		HandlerUtil.handler_PageBackGroundMode = null;
		super.onDestroy();
	}
}
