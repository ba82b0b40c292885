/*
 * Decides what the user sees at app start: a one-time rating prompt, a help page, or straight
 * entry into MatrixActivity. onCreate first reads the saved rating flag and the app's
 * first-install time. It shows the rating dialog only when more than ten whole days have passed
 * since install, the files folder has at least one entry and the store flag in Utils is false.
 * Otherwise show_hint runs. show_hint shows help.htm unless the user has turned the hint off.
 * Every path that leaves this screen starts MatrixActivity and calls finish(), except the rating
 * "yes" button, which opens the store page instead.
 */
package talbevan.com.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import talbevan.com.database.DataSharePreference;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.HandlerUtil;
import talbevan.com.util.Utils;

import java.io.File;
import java.util.Date;

import libs.ipcam.cameraapp.R;

public class Hint_at_Start extends AppCompatActivity {
    /**
     * First install time in milliseconds since the epoch; it stays 0 if the package lookup fails,
     * and then neither the dialog nor the hint is shown.
     */
    private long installed = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The close message is posted only when that shared handler has been set.
        if(HandlerUtil.handler_PageBackGroundMode != null){
            HandlerUtil.sendMessage(HandlerUtil.handler_PageBackGroundMode, HandlerUtil.CLOSE_PAGE_BACKGROUND_MODE);
        }
        // The theme is set before show_hint calls setContentView, so the inflated hint layout uses
        // the chosen theme.
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        // PackageInfo.firstInstallTime exists from API 9 onward, so older devices skip the rating
        // check. Users who already answered the dialog also skip it.
        if((!DataSharePreference.GET_RATING(getApplicationContext())) && Build.VERSION.SDK_INT >= 9){
            try {
                installed = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if(installed != 0){

                // The number of entries in the app's private files directory is used as a sign
                // that the app has saved something.
                File f = new File(getApplicationContext().getFilesDir().toString());
                Utils.Log("have image", "" + f.list().length);

                Date currentDate = new Date();

                // The long division truncates to whole days before the value becomes a float. For
                // example, 10 days and 23 hours gives 10, which fails diff > 10, while 11 days
                // passes.
                float diff = (currentDate.getTime() - installed) / 86400000;
                Utils.Log("num day installed", "" + diff);

                if (diff > 10 && f.list().length > 0 && Utils.AMAZON_VERSION == false) {
                    goto_rating();
                } else {
                    show_hint();
                }
            }
        }else{
            show_hint();
        }
    }

    private void goto_rating() {
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it and one of the
        // two buttons must be pressed.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(Utils.AppName);
        // set dialog message
        alertDialogBuilder.setMessage(getString(R.string.we_hope_you_enjoy_our_app));
        // "Yes" stores the rating flag, opens the store page and finishes this screen without
        // starting MatrixActivity.
        alertDialogBuilder.setPositiveButton(getString(R.string.yes),new  DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                DataSharePreference.SET_RATING(getApplicationContext());
                Intent i = new Intent (Intent.ACTION_VIEW);
                i.setData(Uri.parse(getGooglePlayStoreUrl()));
                startActivity(i);
                finish();
            }
        });
        // "No" also stores the flag, so either answer stops the dialog from appearing at later
        // starts.
        alertDialogBuilder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                DataSharePreference.SET_RATING(getApplicationContext());
                Intent i = new Intent(Hint_at_Start.this, MatrixActivity.class);
                startActivity(i);
                finish();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    private void show_hint() {
        // This flag becomes false once the "don't show again" box has been ticked.
        if (DataSharePreference.GET_SHOW_HINT(getApplicationContext())) {
            setContentView(R.layout.hint_at_start_new);
            final WebView webView = (WebView)findViewById(R.id.webviewhint);
            // The help page is loaded from the APK's assets folder, not from the network.
            webView.loadUrl("file:///android_asset/help.htm");

            findViewById(R.id.bt_close_hint).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent i = new Intent(Hint_at_Start.this, MatrixActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            ((CheckBox) findViewById(R.id.cb_dont_show_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unticking does nothing; ticking saves the choice and leaves for
                    // MatrixActivity straight away.
                    if(isChecked){
                        DataSharePreference.SET_DONT_SHOW_HINT(getApplicationContext());
                        Intent i = new Intent(Hint_at_Start.this, MatrixActivity.class);
                        startActivity(i);
                        finish();
                    }

                }
            });
        } else {
            Intent i = new Intent(Hint_at_Start.this, MatrixActivity.class);
            startActivity(i);
            finish();
        }
    }

    private String getGooglePlayStoreUrl() {
        final String appPackageName = getApplicationInfo().packageName;
        final PackageManager pm = getApplicationContext().getPackageManager();
        final Intent googlePlay = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + appPackageName));
        final ComponentName cn = googlePlay.resolveActivity(pm);
        return cn != null ? "market://details?id=" + appPackageName
                : "https://play.google.com/store/apps/details?id=" + appPackageName;
    }

}
