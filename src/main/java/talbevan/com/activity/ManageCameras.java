/*
 * Lists the stored cameras from the database helper and offers, per camera, edit, view, clone and
 * delete in a custom dialog. Each action has a text button and an image, both wired to the same
 * handler. Edit and clone open EditCamera with flags and close this screen. View stores the
 * helper's result in Utils.group and closes. Delete asks for confirmation, then updates the
 * database and removes the row. The adapter is built on List_camera itself, so removing from that
 * list and notifying the adapter updates the view.
 */
package talbevan.com.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import talbevan.com.Object.Item_Camera;
import talbevan.com.adapter.Adapter_Item_Camera;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.Utils;

import java.util.ArrayList;

import libs.ipcam.cameraapp.R;

public class ManageCameras extends AppCompatActivity {


    private CharSequence[] actions = null;
    private Adapter_Item_Camera Adapter;

    /**
     * Loaded once in onCreate and shared with the adapter; list positions index into it.
     */
    private ArrayList<Item_Camera> List_camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(CustomTheme.THEME[Utils.Theme_index]);

        setContentView(R.layout.list_camera_new);

        actions = getResources().getStringArray(R.array.actions_page_manage_camera);

        List_camera = Utils.dbHelperCameraList.get_list_camera_for_manage();

        final Button btn_right = (Button) findViewById(R.id.btn_right);
        // The right button is labelled "add" but is hidden just below, so only the left button is
        // usable in the title bar.
        btn_right.setText(getString(R.string.add));

        final TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.cameras));


        btn_right.setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish_managecameras();
            }
        });

        ListView list_viewcamera = (ListView) findViewById(R.id.list);
        // The adapter receives List_camera itself, not a copy, which DeleteCamera depends on.
        Adapter = new Adapter_Item_Camera(ManageCameras.this,
                camviewer.mobi.for_foscam.R.layout.item_list_camera_new, List_camera);
        list_viewcamera.setAdapter(Adapter);
        list_viewcamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, final View arg1,
                                    final int arg2,
                                    long arg3) {
                // The tapped row's position is the index into List_camera used by every dialog
                // action.
                dialog_option(arg2);
            }
        });
    }

    /**
     * Each handler reads List_camera.get(position) when clicked, so the entry at that index at
     * click time is the one acted on.
     */
    private void dialog_option(final int position) {

        final AppCompatDialog dialog = new AppCompatDialog(ManageCameras.this);
        dialog.setTitle(getString(R.string.select_an_action));
        dialog.setContentView(R.layout.layout_dialog_action_camera);

        dialog.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edit_camera(true, false, List_camera.get(position).mId);
            }
        });

        dialog.findViewById(R.id.image_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edit_camera(true, false, List_camera.get(position).mId);
            }
        });

        dialog.findViewById(R.id.btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which helper call runs depends on mInGallery; both store their result in
                // Utils.group and then close this screen.
                if (List_camera.get(position).mInGallery) {
                    Utils.group = Utils.dbHelperCameraList.view_camera_frommanage(List_camera.get(position).mId);
                    dialog.dismiss();
                    finish_managecameras();

                } else {
                    dialog.dismiss();
                    Utils.group = Utils.dbHelperCameraList.update_and_view_camera(List_camera.get(position).mId);
                    finish_managecameras();
                }
            }
        });

        dialog.findViewById(R.id.image_viewcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (List_camera.get(position).mInGallery) {
                    Utils.group = Utils.dbHelperCameraList.view_camera_frommanage(List_camera.get(position).mId);
                    dialog.dismiss();
                    finish_managecameras();

                } else {
                    dialog.dismiss();
                    Utils.group = Utils.dbHelperCameraList.update_and_view_camera(List_camera.get(position).mId);
                    finish_managecameras();
                }
            }
        });

        // Clone passes clone=true, which edit_camera checks before edit.
        dialog.findViewById(R.id.btn_clone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edit_camera(false, true, List_camera.get(position).mId);
            }
        });

        dialog.findViewById(R.id.image_clone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                edit_camera(false, true, List_camera.get(position).mId);
            }
        });

        dialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteCamera(position);
            }
        });

        dialog.findViewById(R.id.image_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DeleteCamera(position);
            }
        });


        dialog.show();

    }

    /**
     * Clone takes priority over edit; when both are false, no CameraID extra is sent. e.g.
     * AddCamera passes (false, false, 1), giving Edit=false and Clone=false, and the 1 is not
     * sent. "Manage" is always true, and this screen finishes after starting EditCamera.
     */
    private void edit_camera(boolean edit, boolean clone, int CameraID) {
        Intent intent = new Intent(ManageCameras.this, EditCamera.class);
        intent.putExtra("Manage", true);

        if (clone) {
            intent.putExtra("Edit", false);
            intent.putExtra("Clone", true);
            intent.putExtra("CameraID", CameraID);
        } else if (edit) {
            intent.putExtra("Clone", false);
            intent.putExtra("Edit", true);
            intent.putExtra("CameraID", CameraID);
        } else {
            intent.putExtra("Edit", false);
            intent.putExtra("Clone", false);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen and still passes the key to the superclass, whose result is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish_managecameras();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single exit used by the back key, the left button and every view action.
     */
    private void finish_managecameras() {

        finish();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.context_menu_select_camera, menu);

    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The listed ids return true, marking the selection handled; any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.edit:

                break;
            case R.id.view:

                break;
            case R.id.clone:

                break;
            case R.id.delete:

                break;
            case R.id.cancel:

                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Asks for confirmation and names the camera in the message, which is the localized prompt
     * followed by the name and " ?".
     */
    private void DeleteCamera(final int position) {
        // Deleting data here
        AlertDialog.Builder dialogdelete = new AlertDialog.Builder(this);
        dialogdelete.setTitle(getString(R.string.delete));
        dialogdelete
                .setMessage(getString(R.string.are_you_sure_you_want_to_delete)
                        + List_camera.get(position).mName + " ?");
        dialogdelete.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Both helper calls read the id before the entry is removed; removing
                        // first would shift the list and hand these calls another camera's id.
                        Utils.dbHelperCameraList.delete_camera(List_camera.get(position).mId);
                        Utils.dbHelperCameraList.update_not_show_camera(List_camera.get(position).mId);

                        List_camera.remove(position);
                        // The adapter shares this list, so notifying it redraws without the
                        // removed row.
                        Adapter.notifyDataSetChanged();
                    }

                });
        dialogdelete.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        AlertDialog alertDialog = dialogdelete.create();
        alertDialog.show();
    }

    /**
     * Public and taking a View, the signature Android's XML onClick attribute requires; it starts
     * EditCamera in add mode.
     */
    public void AddCamera(View view) {
        edit_camera(false, false, 1);
    }

}
