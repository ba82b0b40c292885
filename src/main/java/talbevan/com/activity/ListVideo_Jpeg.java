/*
 * Lists the entries of the recording folder and lets the user re-sort them, play one, rename one
 * or delete one. Each refresh reads the folder again into listfile, ordered by
 * current_modethod_sort_id, and then binds a new Adapter_Video_old built on that array. Item
 * positions from the list view index straight into listfile, so the adapter must always be rebuilt
 * from the same array that Sort() just produced. Sort ids 0 to 3 mean name ascending, date
 * ascending, name descending and date descending.
 */
package talbevan.com.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import talbevan.com.adapter.Adapter_Video_old;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import libs.ipcam.cameraapp.R;

public class ListVideo_Jpeg extends Activity {

    /**
     * Every listing, item path and rename target is resolved against this folder, rebuilt from the
     * absolute path FileUtils reports.
     */
    private final File folder_record = new File(FileUtils.getFolderRootRecord_old().getAbsolutePath());

    /**
     * listfile holds bare entry names, not paths, in display order; method_sort holds the sort
     * labels from resources, whose order must match the ids handled in Sort().
     */
    private String[] listfile = null, method_sort = null;

    /**
     * Labels for the per-item dialog; dialogselect maps positions 0, 1 and 2 to play, rename and
     * delete, so the resource order must match.
     */
    private String[] actions = null;

    private ListView list_video = null;

    /**
     * Starts at 0, which matches the name-ascending listing that onCreate loads first.
     */
    private int current_modethod_sort_id = 0;

    /**
     * Holds the text last confirmed in the rename dialog.
     */
    private String name_rename;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.listvideo_new);

        method_sort = getResources().getStringArray(R.array.method_sort);
        actions = getResources().getStringArray(R.array.actions);

        // Initial load uses the same ordering as sort id 0.
        listfile = getDirectoryList_sort_by_name_ascending(folder_record);

        list_video = (ListView) findViewById(R.id.list_video);
        list_video.setAdapter(new Adapter_Video_old(ListVideo_Jpeg.this,
                listfile, folder_record));

        ArrayAdapter arrayadapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, method_sort);
        arrayadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.sort));


        final TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.recorded_videos_in_the_background_mode));

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListVideo_Jpeg.this);
                // The current sort is shown checked; tapping it again only closes the dialog,
                // while tapping another id stores it, re-sorts and rebinds.
                alertDialogBuilder.setSingleChoiceItems(method_sort, current_modethod_sort_id,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (current_modethod_sort_id == which) {
                                    dialog.dismiss();
                                } else {
                                    current_modethod_sort_id = which;
                                    Sort();
                                    // A new adapter is built rather than notifying the old one,
                                    // because Sort() assigns a new array to listfile.
                                    list_video.setAdapter(new Adapter_Video_old(ListVideo_Jpeg.this, listfile, folder_record));
                                    dialog.dismiss();
                                }
                            }
                        });
                alertDialogBuilder.setTitle(getString(R.string.sort));


                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                dialogselect(position);
            }
        });

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Builds the selected file from the folder path plus the name at pos, captured before the
     * dialog opens so every action works on that same entry.
     */
    private void dialogselect(final int pos) {

        final File file_selected = new File(
                folder_record.getAbsolutePath() + "/" + listfile[pos]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.selectanaction));
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // play
                        dialog.dismiss();
                        play_video(file_selected.getAbsolutePath());
                        break;
                    case 1:
                        // rename
                        dialog.dismiss();
                        rename(file_selected);
                        break;
                    // Delete runs on a background thread under an indeterminate progress dialog;
                    // afterwards the list is rebuilt if the folder still has entries, or the
                    // activity closes when it is empty.
                    case 2:
                        // delete
                        final ProgressDialog progressDialog = ProgressDialog.show(
                                ListVideo_Jpeg.this, "", getString(
                                        R.string.deleting_please_wait), true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // a potentially time consuming task
                                deleteDirectory(file_selected);
                                progressDialog.dismiss();
                                if (folder_record.list().length > 0) {
                                    // The adapter swap is posted so it runs on the UI thread, not
                                    // on the worker thread.
                                    list_video.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Sort();
                                            list_video.setAdapter(new Adapter_Video_old(ListVideo_Jpeg.this, listfile, folder_record));
                                        }
                                    });
                                } else {
                                    finish();
                                }

                            }
                        }).start();

                        // The action dialog closes right away while deletion continues in the
                        // background.
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and returns true so the key is treated as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // sort by name

    String[] getDirectoryList_sort_by_name_ascending(File folder) {


        // folder.list() gives null when the folder is missing or unreadable, so this relies on the
        // folder existing. String order is case-sensitive by code point, so "B.jpg" sorts before
        // "a.jpg".
        String[] dirListing = folder.list();
        Arrays.sort(dirListing, 0, dirListing.length);
        return dirListing;
    }

    // sort by last modified date

    String[] getDirectoryList_sort_by_date_ascending(final File folder) {


        String[] files = folder.list();
        // Orders by each entry's lastModified, oldest first; e.g. times 2000 and 1000 put the 1000
        // file first. Each comparison builds two File objects and queries the file system, and
        // equal times keep their listing order since object sorts are stable.
        Arrays.sort(files, new Comparator<String>() {
            @Override
            public int compare(String f1, String f2) {
                return Long.valueOf(new File(folder.getAbsolutePath() + "/" + f1).lastModified()).compareTo(
                        new File(folder.getAbsolutePath() + "/" + f2).lastModified());
            }


        });
        return files;
    }

    // reverse list

    String[] reverseOrder(String[] list) {
        // Returns a new reversed array and leaves the input as it was; e.g. [a, b, c] becomes [c,
        // b, a].
        String[] a = new String[list.length];
        int j = 0;
        for (int i = list.length - 1; i >= 0; i--) {
            a[j++] = list[i];
        }
        return a;
    }

    // delete dir

    private void deleteDirectory(File path) {
        // listFiles gives null when path is not a readable directory, and then nothing is removed.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return;
            }
            // Children go first, because File.delete removes a directory only once it is empty.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
            path.delete();
        }
    }

    // rename file record

    private void rename(final File file) {
        // The dialog's text field starts with the current name so the user edits it in place.
        final File file_selected = file;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.rename));

        final EditText input = new EditText(this);
        input.setText(file_selected.getName());
        alert.setView(input);

        alert.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        name_rename = input.getText().toString();
                        // The new name is resolved in the same recording folder, using the text
                        // exactly as entered.
                        final File new_file = new File(folder_record.getAbsoluteFile() + "/" + name_rename);

                        // When the name is taken, a warning is shown and its OK button reopens
                        // this rename dialog for the same file, so the user can try again.
                        if (new_file.exists()) {
                            AlertDialog.Builder alert_exist = new AlertDialog.Builder(ListVideo_Jpeg.this);
                            alert_exist.setTitle(getString(R.string.file_exist));
                            alert_exist.setMessage(getString(R.string.please_choose_another_name));
                            alert_exist.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rename(file_selected);
                                }
                            });

                            alert_exist.show();

                        } else {
                            file_selected.renameTo(new_file);
                        }

                        // The list is refreshed in both branches, after a rename or after the
                        // warning is shown.
                        Sort();

                        list_video.setAdapter(new Adapter_Video_old(
                                ListVideo_Jpeg.this, listfile,
                                folder_record));

                    }
                });

        alert.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

        alert.show();

    }

    /**
     * ViewRecord receives the absolute path under the extra key "file_name".
     */
    private void play_video(String file_name) {
        Intent intent = new Intent(ListVideo_Jpeg.this, ViewRecord.class);
        intent.putExtra("file_name", file_name);
        startActivity(intent);
    }

    /**
     * Rebuilds listfile from disk for the current id; the descending orders reverse the ascending
     * result, e.g. id 3 sorts by date and then reverses it so the newest entry comes first. Any
     * other id leaves listfile as it was.
     */
    private void Sort() {

        switch (current_modethod_sort_id) {
            case 0:
                listfile = getDirectoryList_sort_by_name_ascending(folder_record);
                break;
            case 1:

                listfile = getDirectoryList_sort_by_date_ascending(folder_record);
                break;
            case 2:
                listfile = getDirectoryList_sort_by_name_ascending(folder_record);
                listfile = reverseOrder(listfile);
                break;
            case 3:
                listfile = getDirectoryList_sort_by_date_ascending(folder_record);
                listfile = reverseOrder(listfile);
                break;

            default:
                break;
        }

    }
}
