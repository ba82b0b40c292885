/*
 * Shows the image whose file path arrives in the "path" intent extra and lets the user share it.
 * The file is decoded into the preview ImageView. The right button sends an ACTION_SEND intent
 * through a chooser, with the file's Uri as the stream.
 */
package talbevan.com.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import talbevan.com.util.CustomTheme;
import talbevan.com.util.Utils;

import java.io.File;

import libs.ipcam.cameraapp.R;

public class PreviewSendEmail extends AppCompatActivity {

    private String path = null;
    private Uri uri;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.layout_preview_new);
        Intent intent = getIntent();
        // getExtras() must be non-null, so the starting intent has to carry the "path" extra.
        path = intent.getExtras().getString("path");

        Utils.Log("Path " + path);

        final Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.email));

        final TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.preview));

        ImageView imgview = (ImageView) findViewById(R.id.imagescreenshot);

        File fileIn = new File(path);

        // uri is set only if the file exists; otherwise it stays null and the share intent carries
        // a null stream.
        if (fileIn.exists()) {
            uri = Uri.fromFile(fileIn);
        }

        // decodeFile returns null for a file it cannot decode, and the ImageView then shows
        // nothing.
        Bitmap bm = BitmapFactory.decodeFile(path);

        imgview.setImageBitmap(bm);

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewSendEmail.this.finish();
            }
        });

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares an image type with a subject, body text and the file Uri, letting the
                // user pick the target app; the request code is 0.
                Intent intent = new Intent(
                        android.content.Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        getString(R.string.subjectemail));
                intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        getString(R.string.textemail));
                startActivityForResult(Intent.createChooser(intent,
                        getString(R.string.send_file)), 0);

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the preview and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
