/*
 * Lists the recordings in the mp4 record folder and lets the user sort, play, share, rename or
 * delete them. listfile holds the folder's names in the current sort order. Every Adapter_Video is
 * built from it, and dialogselect indexes it by list position, so each change on disk is followed
 * by Sort() and a new adapter. Each video has a thumbnail in the thumbnail folder named after the
 * video file plus ".jpg"; rename and delete act on the video and its thumbnail as a pair. When the
 * folder is empty, or the user asks, control passes to ListVideo_Jpeg.
 */
package talbevan.com.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import talbevan.com.adapter.Adapter_Video;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.FileUtils;
import talbevan.com.util.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import libs.ipcam.cameraapp.R;

public class ListVideo extends Activity{
    /**
     * The directory whose file names fill listfile; every path here is built as this folder plus
     * "/" plus a name.
     */
    private final File folder_record = new File(FileUtils.getFolderRootRecord(1).getAbsolutePath());

    private ListView list_video = null;
    /**
     * Holds names relative to folder_record; it is replaced, not changed in place, each time Sort
     * runs.
     */
    private String[] listfile;
    private String[] method_sort;
    private String[] actions;
    private String name_rename;

    /**
     * This flag is true only when the older record folder exists and has at least one entry; it
     * reveals the text that leads to that page.
     */
    private boolean have_jpeg_videos = false;

    //0: name_ascending
    //1: date_ascending
    //2: name_descending
    //3: date_descending

    private int current_modethod_sort_id = 0;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.listvideo_new);

        method_sort = getResources().getStringArray(R.array.method_sort);
        actions = getResources().getStringArray(R.array.actions);

        // From API 9, sensor landscape lets either landscape side follow the device; before that a
        // fixed landscape is used.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // getFolderRootRecord_old may return null, and then the older-videos text stays hidden.
        if (FileUtils.getFolderRootRecord_old() != null) {
            final File folder_record_old = new File(FileUtils.getFolderRootRecord_old().getAbsolutePath());
            if (folder_record_old.list().length > 0) {
                have_jpeg_videos = true;
            }
        }
        if (have_jpeg_videos) {
            findViewById(R.id.txt_videos_background).setVisibility(View.VISIBLE);
        }

        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setText(getString(R.string.sort));
        TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.videos));

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListVideo.this);
                // current_modethod_sort_id preselects the current mode. Picking that same mode
                // only closes the dialog without rereading the folder.
                alertDialogBuilder.setSingleChoiceItems(method_sort, current_modethod_sort_id, new DialogInterface.OnClickListener(){
                    @Override public void onClick(DialogInterface dialog, int which){
                        if (current_modethod_sort_id == which) {
                            dialog.dismiss();
                        } else {
                            current_modethod_sort_id = which;
                            // Sort rereads the folder in the new order, and a new adapter is set
                            // so the list shows it.
                            Sort();

                            list_video.setAdapter(new Adapter_Video(ListVideo.this, listfile, folder_record));
                            dialog.dismiss();
                        }
                    }
                });
                alertDialogBuilder.setTitle(getString(R.string.sort));

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });


        //sort_by_name

        listfile = getDirectoryList_sort_by_name_ascending(folder_record);
        // With no recordings, the user goes to the older-videos page and this activity finishes.
        if (listfile.length == 0) {
            goto_old_videos_page();
        }

        list_video = (ListView) findViewById(R.id.list_video);

        list_video.setAdapter(new Adapter_Video(this, listfile, folder_record));
        list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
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
     * Back finishes the activity and returns true, which marks the key as handled so it is not
     * passed to super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                finish();
                ret = true;
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    //sort by names
    private String[] getDirectoryList_sort_by_name_ascending(File f) {
        // Natural String order is case-sensitive, so "B.mp4" sorts before "a.mp4" because
        // uppercase letters have lower codes.
        String[] s = f.list();
        Arrays.sort(s, 0, s.length);
        return s;
    }

    //sort by modify dates
    private String[] getDirectoryList_sort_by_date_ascending(final File folder) {
        // Orders by File.lastModified, oldest first. A file that has vanished reports 0L and sorts
        // to the front.
        String[] file_name = folder.list();
        Arrays.sort(file_name, new Comparator<String>() {
            public int compare(String f1, String f2) {
                return Long.valueOf(new File(folder.getAbsolutePath() + "/" + f1).lastModified()).compareTo(new File(folder.getAbsolutePath() + "/" + f2).lastModified());
            }
        });
        return file_name;
    }

    //returns a copy in reversed order
    private String[] reverseOrder(String[] list) {
        // Builds a new array, so the input is left unchanged; for example, [a, b, c] gives [c, b,
        // a].
        String[] a = new String[list.length];
        int j = 0;
        for (int i = list.length - 1; i >= 0; i--) {
            a[j++] = list[i];
        }
        return a;
    }

    /**
     * The boolean that delete returns is ignored, so a failed or already-missing delete is silent.
     */
    private void deleteFile(File path) {
        path.delete();
    }

    private void rename(final File file, final File thumb_file) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.rename));

// Set an EditText view to get user input
        final AppCompatEditText input = new AppCompatEditText(this);
        // Strips the extension for editing, so "cam1.mp4" becomes "cam1". The name must contain a
        // dot, because lastIndexOf returns -1 otherwise and substring(0, -1) throws.
        String file_name = file.getName();
        file_name = file_name.substring(0, file_name.lastIndexOf("."));
        input.setText(file_name);

        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                name_rename = input.getText().toString();
                // The new name always gets ".mp4", and its thumbnail gets ".mp4.jpg". This matches
                // the thumbnail name dialogselect builds: the list name plus ".jpg".
                final File file_new = new File(folder_record.getAbsoluteFile() + "/" + name_rename + ".mp4");
                final File thumb_file_new = new File(FileUtils.getFolderThumbVideos() + "/" + name_rename  + ".mp4.jpg");
                // If the target exists, nothing is renamed; OK on the notice reopens this rename
                // dialog for the same pair of files.
                if (file_new.exists()) {
                    android.support.v7.app.AlertDialog.Builder alert_exist = new android.support.v7.app.AlertDialog.Builder(ListVideo.this);
                    alert_exist.setTitle(getString(R.string.file_exist));
                    alert_exist.setMessage(getString(R.string.please_choose_another_name));
                    alert_exist.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            rename(file, thumb_file);
                        }
                    });
                    alert_exist.show();
                } else {
                    // The results of renameTo are ignored; the video and thumbnail are renamed
                    // independently.
                    file.renameTo(file_new);
                    thumb_file.renameTo(thumb_file_new);
                }
                // The list is reread and redrawn in both branches, in the current sort mode.
                Sort();
                list_video.setAdapter(new Adapter_Video(ListVideo.this, listfile, folder_record));
            }

        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });
        alert.show();
    }

    private void play_video(String file_name) {
        final File file = new File(file_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    /**
     * Replaces this screen with the older-videos list instead of stacking on top of it.
     */
    private void goto_old_videos_page() {
        Intent i = new Intent(ListVideo.this, ListVideo_Jpeg.class);
        startActivity(i);
        finish();
    }

    /**
     * Maps each mode id to a listing. The descending modes reverse the ascending result, and any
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
        }
    }

    private void dialogselect(int pos) {
        final AppCompatDialog appCompatDialog = new AppCompatDialog(this);
        // pos is valid only while the adapter shows this same listfile array, which is why every
        // refresh sets a new adapter.
        final File file_selected = new File(folder_record.getAbsolutePath() + "/" + listfile[pos]);
        final File thumb_file_selected = new File(FileUtils.getFolderThumbVideos() + "/" + listfile[pos] + ".jpg");
        appCompatDialog.setTitle(getString(R.string.select_an_action));
        appCompatDialog.setContentView(R.layout.layout_dialog_action_video);
        // Each action has a button and an image that do the same thing.
        appCompatDialog.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                appCompatDialog.dismiss();
                play_video(file_selected.getAbsolutePath());
            }
        });
        appCompatDialog.findViewById(R.id.image_play).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                appCompatDialog.dismiss();
                play_video(file_selected.getAbsolutePath());
            }
        });
        // Sharing leaves the action dialog open, unlike play, rename and delete.
        appCompatDialog.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = Uri.fromFile(file_selected);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_video_using)));
            }
        });
        appCompatDialog.findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri videoUri = Uri.fromFile(file_selected);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_video_using)));
            }
        });
        appCompatDialog.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                appCompatDialog.dismiss();
                rename(file_selected, thumb_file_selected);
            }
        });
        appCompatDialog.findViewById(R.id.image_rename).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                appCompatDialog.dismiss();
                rename(file_selected, thumb_file_selected);
            }
        });
        appCompatDialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final ProgressDialog progressDialog = ProgressDialog.show(ListVideo.this, "", (ListVideo.this.getString(R.string.deleting_please_wait)), true);
                // Deletion runs on a worker thread. The refresh is posted to list_video so Sort
                // and setAdapter run on the UI thread. If the folder is empty afterwards, the
                // activity finishes instead.
                new Thread(new Runnable() {
                    @Override public void run() {
                        deleteFile(file_selected);
                        deleteFile(thumb_file_selected);
                        progressDialog.dismiss();
                        if (folder_record.list().length > 0) {
                            list_video.post(new Runnable() {
                                @Override public void run() {
                                    Sort();
                                    list_video.setAdapter(new Adapter_Video(ListVideo.this, listfile, folder_record));
                                }
                            });
                        }else{
                            finish();
                        }
                        }
                }).start();
                // This dismiss runs at once, while the worker thread may still be deleting.
                appCompatDialog.dismiss();
            }
        });
        // Same delete flow as btn_delete above.
        appCompatDialog.findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                final ProgressDialog progressDialog = ProgressDialog.show(ListVideo.this, "", (ListVideo.this.getString(R.string.deleting_please_wait)), true);
                new Thread(new Runnable() {
                    @Override public void run() {
                        deleteFile(file_selected);
                        deleteFile(thumb_file_selected);
                        progressDialog.dismiss();
                        if (folder_record.list().length > 0) {
                            list_video.post(new Runnable() {
                                @Override public void run() {
                                    Sort();
                                    list_video.setAdapter(new Adapter_Video(ListVideo.this, listfile, folder_record));
                                }
                            });
                        }else{
                            finish();
                        }
                    }
                }).start();
                appCompatDialog.dismiss();
            }
        });
        appCompatDialog.show();
    }

    /**
     * Its public void (View) signature is the form an android:onClick layout attribute requires.
     */
    public void Videos_background(View view) {
        goto_old_videos_page();
    }
}
