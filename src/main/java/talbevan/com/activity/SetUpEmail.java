/*
 * Edits the motion-mail sender, recipient, password and server choice stored in
 * DataSharePreference. The fields are filled on creation, but the password box is left empty, so
 * the stored password is never shown. Saving checks the fields and stores the password encrypted
 * only when a new one was typed. It then writes the rest, copies the server index to Utils.MAIL_ID
 * and closes.
 */
package talbevan.com.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.database.DataSharePreference;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.Encrypt_Decrypt;
import talbevan.com.util.Utils;

import libs.ipcam.cameraapp.R;

// the account the motion e-mails are sent from, and where they go
public class SetUpEmail extends AppCompatActivity {

	private EditText edt_mail_from, edt_mail_to, edt_mail_pass;
	private Spinner spinner_mail_server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(CustomTheme.THEME[Utils.Theme_index]);
		setContentView(R.layout.set_up_email);

		((TextView) findViewById(R.id.tille)).setText(getString(R.string.set_up_email));
		edt_mail_from = (EditText) findViewById(R.id.edt_mail_from);
		edt_mail_to = (EditText) findViewById(R.id.edt_mail_to);
		edt_mail_pass = (EditText) findViewById(R.id.edt_mail_pass);
		spinner_mail_server = (Spinner) findViewById(R.id.spinner_mail_server);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.mail_servers,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_mail_server.setAdapter(adapter);

		edt_mail_from.setText(DataSharePreference.GET_MAIL_FROM(this));
		edt_mail_to.setText(DataSharePreference.GET_MAIL_TO(this));
		// The stored server id is used as a position in R.array.mail_servers.
		spinner_mail_server.setSelection(DataSharePreference.GET_SERVER_ID(this));

		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.save));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void save() {
		String from = edt_mail_from.getText().toString().trim();
		String to = edt_mail_to.getText().toString().trim();
		// Unlike the addresses, the password is not trimmed, so leading and trailing spaces are
		// kept.
		String pass = edt_mail_pass.getText().toString();
		// A blank password is accepted only when one is already stored. On the first setup a blank
		// password is refused with a toast. On a later edit it keeps the old one.
		if (from.isEmpty() || to.isEmpty() || (pass.isEmpty() && DataSharePreference.GET_MAIL_PASS(this).isEmpty())) {
			Toast.makeText(this, getString(R.string.please_fill_in_all_fields), Toast.LENGTH_SHORT).show();
			return;
		}
		// Encryption runs before anything is written. If it throws, no field is saved and the
		// screen stays open.
		try {
			if (!pass.isEmpty())
				DataSharePreference.SET_MAIL_PASS(this, Encrypt_Decrypt.encryptIt(pass));
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
			return;
		}
		DataSharePreference.SET_MAIL_FROM(this, from);
		DataSharePreference.SET_MAIL_TO(this, to);
		DataSharePreference.SET_MAIL_SERVER_ID(this, spinner_mail_server.getSelectedItemPosition());
		// Keeps the in-memory server index equal to the one just stored.
		Utils.MAIL_ID = spinner_mail_server.getSelectedItemPosition();
		finish();
	}
}
