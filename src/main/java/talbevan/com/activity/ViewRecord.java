/*
 * Plays back a recording stored as a folder of numbered JPEG frames, one frame at a time, at a
 * rate read from the folder's fps.txt. A background thread started by play advances the shared
 * start index and passes it to the seek bar. The seek bar's change listener decodes <start>.jpg
 * and shows it, so both timed steps and user drags take the same path. The pause, stop, speed and
 * repeat flags are fields that the thread reads and that the buttons, the back key and the
 * lifecycle callbacks set.
 */
package talbevan.com.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileTxt;
import talbevan.com.util.Utils;

import java.io.File;

import libs.ipcam.cameraapp.R;

public class ViewRecord extends Activity{
	private TextView bt_pause_video, bt_double_speed;
	private File folder;
	private ImageView imageview ;
	/**
	 * Index of the frame to show next; frames are named 0.jpg, 1.jpg and so on inside the folder.
	 */
	private int start = 0 ;
	private Bitmap bitmap = null ;
	private int fps = 0;
	/**
	 * Read by the playback thread on each loop pass; volatile so that a write from the UI thread
	 * ends the loop.
	 */
	private volatile boolean stop = false ;
	private boolean pause = false ;
	private SeekBar seekBar ;
	private boolean isDoubleSpeed = false ;
	/**
	 * Counts every entry in the folder, including fps.txt, so frame indexes run from 0 to
	 * num_file-2.
	 */
	private int num_file = 0	;
	/**
	 * Set once the seek bar reaches its last frame, so that the next pause/play press rewinds to
	 * frame 0.
	 */
	private boolean can_repeat = false ;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setTheme(CustomTheme.THEME[Utils.Theme_index]);

		setContentView(R.layout.view_record_new);
		Intent intent = getIntent();
		String file_name = intent.getExtras().getString("file_name");
		// The extra names the recording folder, not a single image file.
		folder = new File(file_name) ;

		bt_pause_video = (TextView)findViewById(R.id.txt_stop_video);
		bt_double_speed = (TextView)findViewById(R.id.txt_double_speed);
		seekBar = (SeekBar)findViewById(R.id.progressVideo);

		File[] list_image = folder.listFiles();
		num_file = list_image.length ;
		imageview = (ImageView)findViewById(R.id.image_view_record);
		// Frames per second at normal speed; the playback loop sleeps 1000/fps minus 5 ms per
		// frame, e.g. fps 10 gives 95 ms.
		fps = FileTxt.ReadFile(folder + "/fps.txt");
		Button btn_left = (Button)findViewById(R.id.btn_left);
		btn_left.setText(getString(R.string.back));
		btn_left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				stop = true;
				finish();
				System.gc();
			}

		});
		play();

		bt_pause_video.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (pause) {
					pause = false;
					bt_pause_video.setText(getString(R.string.pause));
				} else {
					pause = true;
					bt_pause_video.setText(getString(R.string.play));
				}

				// After playback has hit the end, the same press that resumes also restarts from
				// frame 0.
				if(can_repeat) {
					start = 0;
				}

			}

		});

		bt_double_speed.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!isDoubleSpeed) {
					// Doubling fps halves the sleep in the playback loop: 10 fps becomes 20, and
					// 95 ms becomes 45 ms. A doubled value is always even, so halving it on 1X
					// restores the exact rate.
					fps = fps*2;
					isDoubleSpeed = true;
					bt_double_speed.setText("1X");
				} else {
					fps = fps/2;
					isDoubleSpeed = false;
					bt_double_speed.setText("2X");
				}
			}

		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Both user drags and the playback thread's setProgress arrive here, and any
				// change clears can_repeat.
				start = progress;
				can_repeat = false;
				// Recycling the previous frame before decoding the next keeps only one frame
				// bitmap alive.
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null ;
				}
				bitmap = BitmapFactory.decodeFile(folder.getAbsolutePath() + "/"+start+".jpg");
				imageview.setImageBitmap(bitmap);
				// On the last frame, playback pauses and arms can_repeat; the thread's own check
				// start < num_file-1 also fails after its next increment.
				if(progress == seekBar.getMax()) {
					pause = true ;
					bt_pause_video.setText(getString(R.string.play));
					can_repeat = true;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// stop is set before finishing so the playback thread leaves its loop.
			stop = true;
			finish();
			System.gc();
			return true;
		} else {
		  return super.onKeyDown(keyCode, event);
		}
	}
	
	private void play(){
		stop = false;
		// play record video again
			Thread view_record = new Thread(new Runnable(){
				@Override
				public void run(){
					// The maximum is the last frame index, num_file-2, because one folder entry is
					// fps.txt.
					seekBar.setMax(num_file-2);

					while ((stop == false)) {
						// Advances only while playing and while start hasn't passed the last
						// frame; setProgress shows frame start, and then start moves on.
						if((pause == false) && (start < num_file-1)) {
							try {
								Thread.sleep((1000/fps)-5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							seekBar.setProgress(start);
							start++ ;
						}
						
					}
				}
			});
			view_record.start();
	}
	@Override
	protected void onPause() {
		pause = true;
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Clears pause whatever it was before onPause, so returning to the screen resumes
		// playback.
		pause = false;
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		stop = true;
		super.onDestroy();
	}
}
