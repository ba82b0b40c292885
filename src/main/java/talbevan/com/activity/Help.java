/*
 * Shows the bundled help.htm asset in a WebView inside the dialog layout, with a close button that
 * finishes the activity.
 */
package talbevan.com.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import talbevan.com.util.CustomTheme;
import talbevan.com.util.Utils;

import libs.ipcam.cameraapp.R;

public class Help extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, so the inflated views use it.
		setTheme(CustomTheme.THEME[Utils.Theme_index]);
		setContentView(R.layout.layout_my_dialog);
		((WebView) findViewById(R.id.webView_accident)).loadUrl("file:///android_asset/help.htm");
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
