/*
 * Screen that signs in to Google Drive on creation and closes at once if sign-in fails. Backup
 * exports the data to the local backup file, then uploads it. Restore downloads that file, then
 * imports it. Each pair is joined with &&, so a failed first step skips the second, and one toast
 * reports whether both succeeded.
 */
package talbevan.com.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import stubs.google.GoogleDrive;
import talbevan.com.JSON.JsonUtil;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import libs.ipcam.cameraapp.R;

// backs up the camera list to Google Drive and restores it
public class GoogleDriveActivity extends AppCompatActivity {

	private GoogleDrive drive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CustomTheme.THEME[Utils.Theme_index]);
		setContentView(R.layout.google_drive);
		((TextView) findViewById(R.id.tille)).setText(getString(R.string.google_drive));
		// The right header button has no use on this screen, so it is hidden.
		findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
		drive = new GoogleDrive(this);
		if (!drive.sign_in()) {
			Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
			finish();
			// Returning here leaves every button without a listener while the activity finishes.
			return;
		}
		findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Export and upload run on the main thread inside the click.
				done(JsonUtil.export_data() && drive.upload(FileUtils.get_file_data_backup()));
			}
		});
		findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done(drive.download(FileUtils.get_file_data_backup()) && JsonUtil.import_data(true));
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void done(boolean ok) {
		Toast.makeText(this, getString(ok ? R.string.done : R.string.something_wrong), Toast.LENGTH_SHORT).show();
	}
}
