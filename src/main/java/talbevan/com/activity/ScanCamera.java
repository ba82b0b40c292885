/*
 * Scans one camera address for known stream and snapshot paths and lets the user save a matching
 * camera model. The scan button builds a list of candidate paths from the database, splits it into
 * four ranges and starts one AsyncTask per range. When every brand is searched, that list is first
 * thinned by filter_mjpeg and filter_jpeg. Each task probes its paths through get_camera_id, which
 * appends matching model ids to a shared synchronized list. Scan_TaskMain waits for the other
 * three tasks, deduplicates the ids and shows one row per model; confirming a row stores the
 * camera and finishes with RESULT_OK. The shared scanning and FOUND flags let a cancel click, back
 * navigation, onDestroy or a fast-mode hit stop every probe loop.
 */
package talbevan.com.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import talbevan.com.Object.Brand;
import talbevan.com.Object.Camera;
import talbevan.com.adapter.Adapter_Item_Brand_Index;
import talbevan.com.camera_imageview.MjpegInputStream;
import talbevan.com.util.CustomTheme;
import talbevan.com.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import libs.ipcam.cameraapp.R;

/**
 * All scan state lives in fields of the activity. The three helper tasks and Scan_TaskMain read
 * camera, array_mjpeg and part from pool threads, so these must stay unchanged while scanning is
 * true.
 */
public class ScanCamera extends AppCompatActivity {
    /**
     * Camera being scanned. The brand comes from the picker or the fixed app brand, the address
     * fields from the scan click, and model, name and channel from the confirm dialog just before
     * insertion.
     */
    private Camera camera;
    private ListView listview_brand;
    private final String TAG = "Scan Camera";
    private TextView txt_brand;
    private String protocol = "http";
    private AppCompatSpinner spinner_porttype;
    private final String[] porttype = {"HTTP", "HTTPS"};
    private AppCompatButton btn_scan;
    /**
     * True from a started scan until Scan_TaskMain.onPostExecute. Clearing it makes every probe
     * loop exit at its next loop check, after the current probe and sleep.
     */
    private boolean scanning = false;
    /**
     * Index of the tapped result row into listmodel_final and array_name_camera; -1 until a row is
     * tapped.
     */
    private int add_camera = -1;
    /**
     * Kept so that a new scan or onDestroy can cancel the previous main task, which stops its
     * onPostExecute from rebuilding the result list.
     */
    private Scan_TaskMain scan_TaskMain = null;
    private final int FAST = 1, DEEP = 2;
    /**
     * Read by get_camera_id on every hit, so switching the radio buttons mid-scan affects the
     * remaining probes. FAST stops all tasks at the first responding path; DEEP probes every path.
     */
    private int MODE_SCAN = FAST;
    /**
     * Set by get_camera_id in FAST mode. Every task checks it in its loop condition, so one hit
     * ends all four loops.
     */
    private boolean FOUND = false;
    private ProgressBar progressbar_rotation, progressbar_horiz;
    private LinearLayout llayout;
    /**
     * Matched models as "brand - model" text, sorted. Entry i pairs with entry i of
     * listmodel_final once onPostExecute has realigned the ids.
     */
    private ArrayList<String> array_name_camera;
    /**
     * Brand id for which array_mjpeg was last built. The initial -1 matches no brand, so the first
     * scan always loads the path list; later scans reload it only after the brand changes.
     */
    private int current_id = -1;
    /**
     * Pixel sizes converted in onCreate from 46dp, 38dp and 1dp: result row height, row image size
     * and divider thickness.
     */
    private float px, width_height_image, line;
    private List<RelativeLayout> List_Layout;
    /**
     * Brands offered by the picker. get_brand reads entry 0, so this list must not be empty when
     * APP_TYPE is 1.
     */
    private ArrayList<Brand> Brands = new ArrayList<>();
    private Adapter_Item_Brand_Index adapter_item_brand_index;
    private AppCompatEditText edt_url , edt_port , edt_username , edt_password;
    /**
     * Raw model ids from all four tasks, possibly with duplicates. It is synchronized because
     * get_camera_id adds to it from several pool threads at once.
     */
    private List<Integer> list_model;
    private int Camera_Id;
    /**
     * Deduplicated ids built in Scan_TaskMain.onPostExecute. Entry i is later overwritten with the
     * id looked up from the sorted name at i.
     */
    private List<Integer> listmodel_final;
    /**
     * Candidate paths, mjpeg paths first and then jpeg paths, possibly containing {username} and
     * {password} placeholders. All four tasks read it by index.
     */
    private List<String>  array_mjpeg;
    /**
     * Size of each of the first three ranges, total_link / 4. The main task covers everything from
     * part*3 to the end, so it also gets the remainder.
     */
    private int part = 0;
    /**
     * Completion flags. Each task sets its flag in onPostExecute on the UI thread, and
     * Scan_TaskMain polls them from its pool thread; volatile makes those writes visible to the
     * poll. onPreExecute resets each flag synchronously while its task is being started, so
     * polling begins from false for this scan.
     */
    private volatile boolean task1success = false, task2success = false, task3success = false, taskmainsuccess = false;
    /**
     * Number of candidate paths for the current scan; also the progress bar maximum.
     */
    private  int  total_link = 0;
    /**
     * Probe counter shared by the four tasks. It is atomic so concurrent increments are not lost,
     * and the bar shows the combined count.
     */
    private final AtomicInteger current = new AtomicInteger();
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated views use it.
        setTheme(CustomTheme.THEME[Utils.Theme_index]);
        setContentView(R.layout.layout_scancamera_new);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        TextView txt_title = (TextView) findViewById(R.id.tille);
        txt_title.setText(getString(R.string.scan_camera));

        LinearLayout layout_brand = (LinearLayout) findViewById(R.id.layout_brand);
        // One Camera object serves the whole activity; every scan overwrites its address fields.
        camera = new Camera();

        RadioButton button = (RadioButton) findViewById(R.id.radio_deep_mode);
        RadioButton radio_fast = (RadioButton) findViewById(R.id.radio_fast_mode);
        // Fast mode is preselected to match MODE_SCAN's initial value, FAST.
        radio_fast.setChecked(true);

        // With APP_TYPE 1 the user picks a brand; get_brand starts with id 0, which loads every
        // brand's paths. Otherwise the picker is hidden and the scan is locked to the app's own
        // brand.
        if (Utils.APP_TYPE == 1) {
            layout_brand.setVisibility(View.VISIBLE);
            txt_brand = (TextView) findViewById(R.id.txt_brand);
            get_brand();
            txt_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_select_brand();
                }
            });
            findViewById(R.id.btn_select_brand).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_select_brand();
                }
            });
        } else {
            layout_brand.setVisibility(View.GONE);
            camera.brand_id = Utils.App_Brand.id;
            camera.brand_name = Utils.App_Brand.name;
        }


        array_mjpeg = new ArrayList<>();
        // The screen stays on because a scan can take long: each task sleeps 500 ms after every
        // probe.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Resources r = getResources();
        // Row sizes are converted to pixels once here and reused when Scan_TaskMain builds the
        // result rows.
        px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, r.getDisplayMetrics());
        width_height_image = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38, r.getDisplayMetrics());
        line = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());
        progressbar_rotation = (ProgressBar) findViewById(R.id.progressbar_rotation);
        progressbar_horiz = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        edt_url = (AppCompatEditText) findViewById(R.id.edt_scan_url);
        edt_port = (AppCompatEditText) findViewById(R.id.edt_scan_port);
        edt_username = (AppCompatEditText) findViewById(R.id.edt_scan_username);
        edt_password = (AppCompatEditText) findViewById(R.id.edt_scan_password);
        llayout = (LinearLayout) findViewById(R.id.layout_list_resultscan);
        spinner_porttype = (AppCompatSpinner) findViewById(R.id.spinner_scan_porttype);
        ArrayAdapter<String> dataList = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, porttype);
        dataList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_porttype.setAdapter(dataList);

        spinner_porttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position 0 is "HTTP" and position 1 is "HTTPS" in porttype. The choice only
                // takes effect when the next scan rewrites the host's scheme.
                if (arg2 == 0) {
                    protocol = "http";
                } else {
                    protocol = "https";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing scanning lets running tasks stop after their current probe; they are
                // not cancelled.
                if (scanning) scanning = false;
                ScanCamera.this.finish();

            }
        });
        btn_scan = (AppCompatButton) findViewById(R.id.btn_startscan);

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts or stops a scan, depending on scanning.
                if (!scanning) {
                    FOUND = false;
                    // The path list depends only on the brand, so it is rebuilt only when the
                    // brand differs from the last build. This runs before the host check, so even
                    // a click with an empty host updates the cache.
                    if ( current_id != camera.brand_id) {
                        get_link_mjpeg_jpeg();
                        Utils.Log(TAG, "get_link_mjpeg_jpeg");
                    }
                    current_id = camera.brand_id;
                    current.set(0);
                    total_link = array_mjpeg.size();
                    Utils.Log("total_link", total_link + "");
                    // The links are split into four ranges that are scanned in parallel
                    part = total_link / 4;
                    String hostname = edt_url.getText().toString().trim();
                    if (!hostname.equals("")) {
                        scanning = true;
                        btn_scan.setText(getString(R.string.cancel));
                        String temp = hostname.toLowerCase(Locale.getDefault());
                        if (temp.contains("https://") || temp.contains("http://")) {
                            if (temp.contains("https://")) {
                                hostname = protocol + hostname.substring(5);
                            } else if (temp.contains("http://")) {
                                hostname = protocol + hostname.substring(4);
                            }
                        } else {
                            hostname = protocol + "://" + hostname;
                        }


                        String port = edt_port.getText().toString().trim();
                        String username = edt_username.getText().toString().trim();
                        String password = edt_password.getText().toString();
                        // An empty port defaults to 80 and is written back so the field shows the
                        // value used. Non-numeric text makes Integer.parseInt throw
                        // NumberFormatException.
                        if (port.equals("")) {
                            port = "80";
                            edt_port.setText(port);
                        }
                        camera.url = hostname;
                        camera.port = Integer.parseInt(port);
                        camera.username = username;
                        camera.password = password;

                        // Each scan gets fresh result containers. list_model is synchronized
                        // because all four tasks add to it.
                        listmodel_final = new ArrayList<>();
                        list_model = Collections.synchronizedList(new ArrayList<Integer>());
                        array_name_camera = new ArrayList<>();
                        add_camera = -1;
                        // The bar maximum is the link count, and each task publishes the shared
                        // counter. The bar reaches the end only if no task stops early.
                        progressbar_horiz.setMax(total_link);
                        progressbar_horiz.setProgress(0);
                        progressbar_rotation.setVisibility(View.VISIBLE);
						progressbar_horiz.setVisibility(View.VISIBLE);
                        llayout.removeAllViews();
                        // From Honeycomb on, plain execute() runs tasks one after another.
                        // THREAD_POOL_EXECUTOR lets the four ranges be probed in parallel.
                        if (Utils.hasHoneycomb()) {
                            new Scan_Task1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            new Scan_Task2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            new Scan_Task3().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // The previous main task is cancelled without an interrupt. A
                            // cancelled AsyncTask gets onCancelled instead of onPostExecute, so it
                            // cannot overwrite this scan's results.
                            if (scan_TaskMain != null) {
                                scan_TaskMain.cancel(false);
                            }
                            scan_TaskMain = new Scan_TaskMain();
                            scan_TaskMain.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new Scan_Task1().execute();
                            new Scan_Task2().execute();
                            new Scan_Task3().execute();
                            if (scan_TaskMain != null) {
                                scan_TaskMain.cancel(false);
                            }
                            scan_TaskMain = new Scan_TaskMain();
                            scan_TaskMain.execute();
                        }

                    } else {
                        Toast.makeText(ScanCamera.this, getString(R.string.please_enter_url), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Stop request: the button is disabled and shows "stopping" until
                    // Scan_TaskMain.onPostExecute re-enables it after all loops have ended.
                    scanning = false;
                    btn_scan.setText(getString(R.string.stopping));
                    btn_scan.setClickable(false);
                }
            }
        });

    }


    /**
     * Probes links [0, part) on a pool thread and ends early when FOUND is set or scanning is
     * cleared. The returned list is the shared list_model; onPostExecute does not read it.
     */
    private class Scan_Task1 extends AsyncTask<String, Integer, List<Integer>> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread inside the execute call, so the flag is already false before
            // Scan_TaskMain starts polling.
            task1success = false;
        }
        @Override
        protected List<Integer> doInBackground(String... urls) {
            for (int i = 0; i < part && !FOUND && scanning; i++) {
                // Each probe may append model ids to list_model and set FOUND.
                get_camera_id(camera.url, camera.port, camera.username, camera.password, array_mjpeg.get(i));
                Utils.Log("task1", array_mjpeg.get(i));
                // The shared counter is published rather than i, so the bar counts probes across
                // all tasks.
                publishProgress(current.incrementAndGet());
                try {
                    // Pause between probes. An interrupt is only logged, and the loop continues.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            return list_model;
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressbar_horiz.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            // Lets Scan_TaskMain's wait loop move past this task.
            task1success = true;

        }
    }

    /**
     * Same loop as Scan_Task1, over [part, 2*part); with part 2 it probes indices 2 and 3.
     */
    private class Scan_Task2 extends AsyncTask<String, Integer, List<Integer>> {
        @Override
        protected void onPreExecute() {
            task2success = false;
        }
        @Override
        protected List<Integer> doInBackground(String... urls) {
            // Stops under the same FOUND and scanning conditions as the other tasks.
            for (int i = part; i < part * 2 && !FOUND && scanning; i++) {
                get_camera_id(camera.url, camera.port, camera.username, camera.password, array_mjpeg.get(i));
                Utils.Log("task2", array_mjpeg.get(i));
                publishProgress(current.incrementAndGet());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return list_model;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressbar_horiz.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            task2success = true;

        }
    }

    /**
     * Same loop as Scan_Task1, over [2*part, 3*part); with part 2 it probes indices 4 and 5.
     */
    private class Scan_Task3 extends AsyncTask<String, Integer, List<Integer>> {
        @Override
        protected void onPreExecute() {
            task3success = false;
        }
        @Override
        protected List<Integer> doInBackground(String... urls) {
            for (int i = part * 2; i < part * 3 && !FOUND && scanning; i++) {
                get_camera_id(camera.url, camera.port, camera.username, camera.password, array_mjpeg.get(i));
                Utils.Log("task3", array_mjpeg.get(i));
                publishProgress(current.incrementAndGet());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return list_model;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressbar_horiz.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            task3success = true;
        }
    }

    /**
     * Probes the last range, including the remainder of the division, then waits for the other
     * three tasks. Its onPostExecute builds the results and is the only place where scanning is
     * reset and the button restored after a scan.
     */
    private class Scan_TaskMain extends AsyncTask<String, Integer, List<Integer>> {
        @Override
        protected void onPreExecute() {
            taskmainsuccess = false;
        }

        @Override
        protected List<Integer> doInBackground(String... urls) {
            // Bounded by array_mjpeg.size() rather than part*4, so remainder links such as index 9
            // of 10 are still probed.
            for (int i = part * 3; i <  array_mjpeg.size() && !FOUND && scanning; i++) {
                get_camera_id(camera.url, camera.port, camera.username, camera.password, array_mjpeg.get(i));
                Utils.Log("task main", array_mjpeg.get(i));
                publishProgress(current.incrementAndGet());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // the results are built when the other three tasks have probed their links too
            while (!task1success || !task2success || !task3success) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            taskmainsuccess = true;
            return list_model;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressbar_horiz.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(List<Integer> result) {
            // Runs on the UI thread after every range has finished or stopped; the idle UI is
            // restored before the results are shown.
            progressbar_rotation.setVisibility(View.INVISIBLE);
            progressbar_horiz.setVisibility(View.INVISIBLE);
            scanning = false;
            btn_scan.setText(getString(R.string.scan));
            btn_scan.setClickable(true);
            llayout.removeAllViews();

            boolean check_match;
            int model;
            // Copies list_model into listmodel_final without duplicates, in first-seen order.
            // model is an int, so comparing it with the Integer unboxes and compares values; [7,
            // 3, 7] gives [7, 3].
            for (int i = 0; i < list_model.size(); i++) {
                model = list_model.get(i);
                check_match = false;
                for (int j = 0; j < listmodel_final.size(); j++) {
                    if (model == listmodel_final.get(j)) {
                        check_match = true;
                    }
                }
                if (!check_match) {
                    listmodel_final.add(model);
                }

            }
            // The database helper turns each id into a "brand - model" name.
            if (listmodel_final.size() > 0) {
                for (int i = 0; i < listmodel_final.size(); i++) {
                    array_name_camera.add(Utils.dbHelper.brand_model_result(listmodel_final.get(i)));
                }
                // Sorting reorders only the names; listmodel_final keeps its old order. That is
                // why each row below re-derives its id from its name.
                Collections.sort(array_name_camera, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        return o1.compareToIgnoreCase(o2);
                    }
                });
                // Rows are kept in List_Layout so add_camera can attach a click listener by index.
                List_Layout = new ArrayList<>();
                List<ImageView> imgadd = new ArrayList<>();
                for (int i = 0; i < listmodel_final.size(); i++) {
                    RelativeLayout mLayout = new RelativeLayout(ScanCamera.this);
                    // Each row has 20 px side margins and the row height computed in onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) px);
                    lp.setMargins(20, 0, 20, 0);
                    mLayout.setLayoutParams(lp);
                    ImageView image = new ImageView(ScanCamera.this);
                    RelativeLayout.LayoutParams paramsimage = new RelativeLayout.LayoutParams((int) width_height_image, (int) width_height_image);
                    // The image is pinned to the right and centred vertically; the text sits to
                    // its left.
                    paramsimage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    paramsimage.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    image.setLayoutParams(paramsimage);
                    TextView tv = new TextView(ScanCamera.this);
                    RelativeLayout.LayoutParams paramstv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramstv.addRule(RelativeLayout.LEFT_OF, image.getId());
                    paramstv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    tv.setLayoutParams(paramstv);

                    // Splits at the first " - ": "AB - X1" gives brand "AB" and model "X1". A name
                    // without " - " makes indexOf return -1, and substring throws.
                    int index = array_name_camera.get(i).indexOf(" - ");
                    String brand_name = array_name_camera.get(i).substring(0, index);
                    String model_name = array_name_camera.get(i).substring(index + 3, array_name_camera.get(i).length());

                 // Replaces entry i with the id of the sorted name at i, so listmodel_final.get(i)
                 // and array_name_camera.get(i) describe the same row when add_camera reads them.
                 int    MODEL_ID = Utils.dbHelper.find_model_id(model_name, brand_name);
                    listmodel_final.set(i, MODEL_ID);
                    tv.setText(array_name_camera.get(i));
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tv.setTextColor(Color.parseColor("#242424"));
                    imgadd.add(image);
                    mLayout.addView(image);
                    mLayout.addView(tv);
                    List_Layout.add(mLayout);
                    llayout.addView(List_Layout.get(i));
                    // A black divider, one line thick, goes between rows but not after the last
                    // row.
                    if (i < listmodel_final.size() - 1) {

                        ImageView image2 = new ImageView(ScanCamera.this);
                        image2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) line));
                        image2.setBackgroundColor(Color.BLACK);
                        llayout.addView(image2);
                    }
                    // Attaches the tap-to-add dialog to row i.
                    add_camera(i);
                }

            } else {
                // Nothing matched, so a single "not found" line is shown instead of result rows.
                TextView tv = new TextView(ScanCamera.this);
                tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                tv.setText(getString(R.string.not_found));
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextColor(Color.parseColor("#242424"));
                llayout.addView(tv);
            }

        }
    }
    /**
     * Attaches a confirm dialog to result row i. Confirming fills the remaining Camera fields from
     * the chosen model, stores the camera and finishes the activity with RESULT_OK.
     */
    private void add_camera(final int i) {
        List_Layout.get(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored in a field; the dialog callback reads it later.
                add_camera = i;
                if (add_camera != -1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScanCamera.this);
                    alertDialogBuilder.setTitle(getString(R.string.select));
                    alertDialogBuilder
                            .setMessage(getString(R.string.are_you_sure_you_want_to_exit) + array_name_camera.get(add_camera) + "?")
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // 0 means HTTP and 1 means HTTPS, following the porttype
                                    // order.
                                    camera.use_https = spinner_porttype.getSelectedItemPosition();
                                    camera.model_id = listmodel_final.get(add_camera);
                                    camera.name = array_name_camera.get(add_camera);
                                    camera.model_name = Utils.dbHelper.get_model_name(camera.model_id);
                                    // The brand comes from the model, not from the picker, so a
                                    // camera found with brand id 0 is stored under its model's
                                    // brand.
                                    Brand brand = Utils.dbHelper.get_brand(camera.model_id);
                                    camera.brand_id = brand.id;
                                    camera.brand_name = brand.name;
                                    camera.Channel = 0;
                                    Utils.dbHelperCameraList.insert_camera(camera);
                                    // The new row's id is read back as the last inserted id, so it
                                    // depends on insert_camera having finished first.
                                    Camera_Id = Utils.dbHelperCameraList.get_last_id_camera_list();
                                    Toast.makeText(getApplicationContext(), getString(R.string.added) + camera.name, Toast.LENGTH_SHORT).show();
                                    Utils.group = Utils.dbHelperCameraList.update_and_view_camera(Camera_Id);
                                    Intent intent = new Intent();
                                    // Tells the calling screen that a camera was added.
                                    intent.putExtra("returnKey", true);
                                    setResult(RESULT_OK, intent);
                                    dialog.dismiss();
                                    ScanCamera.this.finish();

                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            }
        });

    }
    /**
     * Probes one path on the given host; if it answers, appends every model id recorded for that
     * path to list_model. It runs concurrently on the four task threads.
     */
    private void get_camera_id(String hostname1, int port1, String user, String pass, String mjpeg_jpeg) {
        String mjpeg_jpeg_test = mjpeg_jpeg;
        // Credentials are substituted only when a {username} placeholder is present; a lone
        // {password} is left untouched.
        if (mjpeg_jpeg_test.contains("{username}")) {
            mjpeg_jpeg_test = mjpeg_jpeg_test.replace("{username}", user);
            mjpeg_jpeg_test = mjpeg_jpeg_test.replace("{password}", pass);
        }
        String URL_FULL = hostname1 +":" + port1 + "/" + mjpeg_jpeg_test;
        // A null stream means no usable response, and nothing is recorded.
        MjpegInputStream instream =  MjpegInputStream.read_for_scan(URL_FULL, user, pass);
        if (instream != null) {
            try {
                if (instream.is_get()) {
                    // Lookups use the original template path, not the substituted one, for both
                    // mjpeg and jpeg records of camera.brand_id. A path known under both types
                    // adds ids from each. Column 0 holds the model id.
                    Cursor cur = Utils.dbHelper.get_id_camera2("mjpeg", mjpeg_jpeg, camera.brand_id);
                    if (cur.getCount() > 0) {
                        cur.moveToFirst();
                        for (int i = 0; i < cur.getCount(); i++) {
                            list_model.add(cur.getInt(0));
                            cur.moveToNext();
                        }

                    }
                    cur.close();
                    Cursor cur1 = Utils.dbHelper.get_id_camera2("jpeg", mjpeg_jpeg, camera.brand_id);
                    Utils.Log("mjpeg_jpeg", mjpeg_jpeg + "");
                    Utils.Log("cur1", cur1.getCount() + "");
                    if (cur1.getCount() > 0) {
                        cur1.moveToFirst();
                        for (int i = 0; i < cur1.getCount(); i++) {
                            list_model.add(cur1.getInt(0));
                            cur1.moveToNext();
                        }

                    }
                    cur1.close();
                    // In FAST mode the first matching path ends every task's loop.
                    if (MODE_SCAN == FAST)
                        FOUND = true;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Closing has its own try, so the stream is still closed after is_get throws an
            // IOException.
            try {
                instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops all four loops at their next check. Cancelling the main task keeps its
        // onPostExecute from touching views of the destroyed activity. Tasks 1–3 are not
        // cancelled; their onPostExecute only sets flags.
        scanning = false;
        if (scan_TaskMain != null) {
            scan_TaskMain.cancel(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops the scan loops and finishes the activity; the key event still goes on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scanning) scanning = false;
            ScanCamera.this.finish();
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Loads the picker's brands and preselects the name of entry 0 with brand id 0. Id 0 makes
     * get_link_mjpeg_jpeg read every brand's paths and turns on the path filters. Entry 0 must
     * exist.
     */
    private void get_brand() {
        Brands = Utils.dbHelper.get_array_list_all_brand_for_scan();
        Adapter_Item_Brand_Index adapter_item_brand_index = new Adapter_Item_Brand_Index(this, camviewer.mobi.for_foscam.R.layout.item_brand, Brands);
        adapter_item_brand_index.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        camera.brand_id = 0;
        camera.brand_name = Brands.get(0).name;
        txt_brand.setText(camera.brand_name);
    }

    /**
     * Rebuilds array_mjpeg with mjpeg paths first, then jpeg paths. It reads either
     * camera.brand_id's paths or, for id 0, every brand's paths passed through filter_mjpeg and
     * filter_jpeg. This order decides which task probes which path.
     */
    private void get_link_mjpeg_jpeg() {
        //------------get mjpeg url
        array_mjpeg.clear();
        Cursor cursor;
        if (camera.brand_id != 0) {
            cursor = Utils.dbHelper.get_mjpegs(camera.brand_id);
        } else {
            cursor = Utils.dbHelper.get_mjpegs();
        }

        // Column 0 of each row is the path.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            for (int i = 0; i < cursor.getCount(); i++) {
                if (filter_mjpeg(cursor.getString(0))) {
                    array_mjpeg.add(cursor.getString(0));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        //---------------get jpeg url

        Cursor cursor2;
        // Same brand choice as the mjpeg query above; jpeg paths are appended after all mjpeg
        // paths.
        if (camera.brand_id != 0) {
            cursor2 = Utils.dbHelper.get_jpegs(camera.brand_id);
        } else {
            cursor2 = Utils.dbHelper.get_jpegs();
        }

        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            for (int i = 0; i < cursor2.getCount(); i++) {
                if (filter_jpeg(cursor2.getString(0))) {
                    array_mjpeg.add(cursor2.getString(0));
                }
                cursor2.moveToNext();
            }
        }
        cursor2.close();
        Utils.Log("array_mjpeg.size()" , array_mjpeg.size() + "");
    }

    /**
     * Only a checked button changes MODE_SCAN; an unchecked state leaves it unchanged.
     */
    public void onRadioModeScanClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_fast_mode:
                if (checked)
                    MODE_SCAN = FAST;
                break;
            case R.id.radio_deep_mode:
                if (checked)
                    MODE_SCAN = DEEP;
                break;
        }
    }

    /**
     * For brand id 0 only, decides whether an mjpeg path stays in the list; for any other brand
     * every path is kept. Branches are tested in order and only the first matching marker applies.
     * A path with no listed marker is kept.
     */
    private boolean filter_mjpeg(String mjpeg) {
        boolean ischeck = true;
        if (camera.brand_id == 0) {
            if (mjpeg.contains("/viqcam.mjpg")) {
                if (!mjpeg.contains("1/viqcam.mjpg")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("cam=")) {
                // contains("cam=1") also matches cam=10 to cam=16, so those values are excluded
                // explicitly. "cam=1" is kept, while "cam=12" and "cam=2" are dropped.
                if (!mjpeg.contains("cam=1") || mjpeg.contains("cam=10") || mjpeg.contains("cam=11") || mjpeg.contains("cam=12") ||
                        mjpeg.contains("cam=13") || mjpeg.contains("cam=14") || mjpeg.contains("cam=15") || mjpeg.contains("cam=16")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("camera=")) {
                if (!mjpeg.contains("camera=1") || mjpeg.contains("camera=10") || mjpeg.contains("camera=11") || mjpeg.contains("camera=12") ||
                        mjpeg.contains("camera=13") || mjpeg.contains("camera=14") || mjpeg.contains("camera=15") || mjpeg.contains("camera=16")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("Camera=")) {
                if (!mjpeg.contains("Camera=1") || mjpeg.contains("Camera=10") || mjpeg.contains("Camera=11") || mjpeg.contains("Camera=12") ||
                        mjpeg.contains("Camera=13") || mjpeg.contains("Camera=14") || mjpeg.contains("Camera=15") || mjpeg.contains("Camera=16")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("cameraNum=")) {
                if (!mjpeg.contains("cameraNum=1") || mjpeg.contains("cameraNum=10") || mjpeg.contains("cameraNum=11") || mjpeg.contains("cameraNum=12") ||
                        mjpeg.contains("cameraNum=13") || mjpeg.contains("cameraNum=14") || mjpeg.contains("cameraNum=15") || mjpeg.contains("cameraNum=16")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("ch=")) {
                // && binds before ||, so a path is dropped when it has neither ch=0 nor ch=1, or
                // has any listed value. "ch=0" and "ch=1" stay; "ch=2" and "ch=128" go.
                if (!mjpeg.contains("ch=0") && !mjpeg.contains("ch=1") || mjpeg.contains("ch=10") || mjpeg.contains("ch=11") ||
                        mjpeg.contains("ch=12") || mjpeg.contains("ch=13") || mjpeg.contains("ch=14") ||
                        mjpeg.contains("ch=15") || mjpeg.contains("ch=16") || mjpeg.contains("ch=1024") || mjpeg.contains("ch=128") || mjpeg.contains("ch=16384")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("CH=")) {
                if (!mjpeg.contains("CH=0") && !mjpeg.contains("CH=1") || mjpeg.contains("CH=10") || mjpeg.contains("CH=11") ||
                        mjpeg.contains("CH=12") || mjpeg.contains("CH=13") || mjpeg.contains("CH=14") ||
                        mjpeg.contains("CH=15") || mjpeg.contains("CH=16") || mjpeg.contains("CH=17") || mjpeg.contains("CH=18") || mjpeg.contains("CH=19")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("channel=")) {
                if (!mjpeg.contains("channel=0") && !mjpeg.contains("channel=1") || mjpeg.contains("channel=10") || mjpeg.contains("channel=11") ||
                        mjpeg.contains("channel=12") || mjpeg.contains("channel=13") || mjpeg.contains("channel=14") ||
                        mjpeg.contains("channel=15") || mjpeg.contains("channel=16") || mjpeg.contains("channel=17") || mjpeg.contains("channel=18") || mjpeg.contains("channel=19")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("channelno=")) {
                if (!mjpeg.contains("channelno=1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("current=") && !mjpeg.contains("current=0")) {
                ischeck = false;
            } else if (mjpeg.contains("ID=")) {
                if (!mjpeg.contains("ID=0") && !mjpeg.contains("ID=1") || mjpeg.contains("ID=10") || mjpeg.contains("ID=11") ||
                        mjpeg.contains("ID=12") || mjpeg.contains("ID=13") || mjpeg.contains("ID=14") ||
                        mjpeg.contains("ID=15") || mjpeg.contains("ID=16") || mjpeg.contains("ID=17") || mjpeg.contains("ID=18") || mjpeg.contains("ID=19")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("id=")) {
                if (!mjpeg.contains("id=0") && !mjpeg.contains("id=1") || mjpeg.contains("id=10") || mjpeg.contains("id=11") ||
                        mjpeg.contains("id=12") || mjpeg.contains("id=13") || mjpeg.contains("id=14") ||
                        mjpeg.contains("id=15") || mjpeg.contains("id=16") || mjpeg.contains("id=17") || mjpeg.contains("id=18") || mjpeg.contains("id=19")) {
                    ischeck = false;
                }

            } else if (mjpeg.contains("InputNumber=")) {
                if (!mjpeg.contains("InputNumber=1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("mjpg/")) {
                if (!mjpeg.contains("mjpg/1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("nowprofileid=")) {
                if (!mjpeg.contains("nowprofileid=1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("nph-mjpeg.cgi?")) {
                // Keeps "nph-mjpeg.cgi?0" and "nph-mjpeg.cgi?1" paths and drops other values such
                // as "?2".
                if (!mjpeg.contains("nph-mjpeg.cgi?0") && !mjpeg.contains("nph-mjpeg.cgi?1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("shm_key=video_")) {
                if (!mjpeg.contains("shm_key=video_1")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("WANTIMAGE=")) {
                if (!mjpeg.contains("WANTIMAGE=1") || mjpeg.contains("WANTIMAGE=10") || mjpeg.contains("WANTIMAGE=11") || mjpeg.contains("WANTIMAGE=12") ||
                        mjpeg.contains("WANTIMAGE=13") || mjpeg.contains("WANTIMAGE=14") || mjpeg.contains("WANTIMAGE=15") || mjpeg.contains("WANTIMAGE=16")
                        || mjpeg.contains("WANTIMAGE=17") || mjpeg.contains("WANTIMAGE=18") || mjpeg.contains("WANTIMAGE=19")) {
                    ischeck = false;
                }
            } else if (mjpeg.contains("{GeovisionKey}") || mjpeg.contains("{NuvicoKey}") || mjpeg.contains("{PanasonicKey1}")) {
                ischeck = false;
            }
        }
        return ischeck;
    }

    /**
     * Same shape for jpeg paths: active only for brand id 0, the first matching branch wins, and
     * unmatched paths are kept.
     */
    private boolean filter_jpeg(String jpeg) {
        boolean ischeck = true;
        if (camera.brand_id == 0) {
            if (jpeg.contains("Video=")) {
                if (!jpeg.contains("Video=0")) {
                    ischeck = false;
                }

            } else if (jpeg.contains("cam=")) {
                // Unlike filter_mjpeg, this branch drops any path containing cam=1; other values
                // such as cam=0 or cam=2 stay.
                if (jpeg.contains("cam=1")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("cam") && !jpeg.contains("camera")) {
                if (!jpeg.contains("cam0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("cgi-bin/animate.cgi?")) {
                if (!jpeg.contains("cgi-bin/animate.cgi?0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("channel=")) {
                if (!jpeg.contains("channel=1") || jpeg.contains("channel=10") ||
                        jpeg.contains("channel=11") || jpeg.contains("channel=12") || jpeg.contains("channel=13") || jpeg.contains("channel=14") ||
                        jpeg.contains("channel=15") || jpeg.contains("channel=16")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("camera_no=")) {
                if (!jpeg.contains("camera_no=1") || jpeg.contains("camera_no=10") || jpeg.contains("camera_no=11") || jpeg.contains("camera_no=12") ||
                        jpeg.contains("camera_no=13") || jpeg.contains("camera_no=14") || jpeg.contains("camera_no=15")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("chno=")) {
                if (!jpeg.contains("chno=0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("getdata&channel.")) {

                if (!jpeg.contains("getdata&channel.0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("image/")) {
                if (!jpeg.contains("image/1")) {
                    ischeck = false;
                }

            } else if (jpeg.contains("image") && !jpeg.contains("images/stream")) {
                if (!jpeg.contains("image0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("nbOwlEnc_")) {
                if (!jpeg.contains("nbOwlEnc_0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("images/stream")) {
                if (!jpeg.contains("images/stream0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("jstream.cgi?chid=")) {
                if (!jpeg.contains("jstream.cgi?chid=1")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("jview/img/ch")) {
                if (!jpeg.contains("jview/img/ch0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("camera=")) {
                // camera=1 is kept; camera=10 to camera=16 are excluded explicitly because they
                // also contain "camera=1".
                if (!jpeg.contains("camera=1") || jpeg.contains("camera=10") || jpeg.contains("camera=11") || jpeg.contains("camera=12") ||
                        jpeg.contains("camera=13") || jpeg.contains("camera=14") || jpeg.contains("camera=15") || jpeg.contains("camera=16")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("m/camera")) {
                if (!jpeg.contains("m/camera1") || jpeg.contains("m/camera10") || jpeg.contains("m/camera11") || jpeg.contains("m/camera12") ||
                        jpeg.contains("m/camera13") || jpeg.contains("m/camera14") || jpeg.contains("m/camera15")
                        || jpeg.contains("m/camera16")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("mobile/channel")) {
                if (!jpeg.contains("mobile/channel01")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("snapshot/view")) {
                if (!jpeg.contains("snapshot/view0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("snapshot_ch")) {
                if (!jpeg.contains("snapshot_ch01")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("snapshot_hq")) {
                if (!jpeg.contains("snapshot_hq0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("special/Cam")) {
                if (!jpeg.contains("special/Cam1") || jpeg.contains("special/Cam10") || jpeg.contains("special/Cam11") || jpeg.contains("special/Cam12") ||
                        jpeg.contains("special/Cam13") || jpeg.contains("special/Cam14") || jpeg.contains("special/Cam15")
                        || jpeg.contains("special/Cam16")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("stillimg")) {
                if (!jpeg.contains("stillimg1")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("usr/yoics")) {
                if (!jpeg.contains("usr/yoics0")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("ch=")) {
                // ch=1 is kept; ch=10 to ch=19 are excluded explicitly because they also contain
                // "ch=1".
                if (!jpeg.contains("ch=1") || jpeg.contains("ch=10") || jpeg.contains("ch=11") || jpeg.contains("ch=12") ||
                        jpeg.contains("ch=13") || jpeg.contains("ch=14") || jpeg.contains("ch=15")
                        || jpeg.contains("ch=16") || jpeg.contains("ch=17") || jpeg.contains("ch=18") || jpeg.contains("ch=19")) {
                    ischeck = false;
                }
            } else if (jpeg.contains("{GeovisionKey}") || jpeg.contains("{NuvicoKey}") || jpeg.contains("{PanasonicKey1}")) {
                ischeck = false;
            }
        }
        return ischeck;
    }

    /**
     * Builds a fresh searchable brand dialog on every call. The adapter is stored in a field so
     * the TextWatcher can filter it.
     */
    private void show_select_brand() {
        Utils.Log("Brands", Brands.size() + "");
        final Dialog dialog_brand = new Dialog(this);
         adapter_item_brand_index = new Adapter_Item_Brand_Index(this, camviewer.mobi.for_foscam.R.layout.item_brand, Brands);
        // The list starts with an empty query.
        adapter_item_brand_index.filter("");
        dialog_brand.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_brand.setContentView(R.layout.listbrand);
        EditText edtSearch = (EditText) dialog_brand.findViewById(R.id.edtSearch);
        edtSearch.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                    // The list is filtered again after every edit.
                    adapter_item_brand_index.filter(s.toString());

            }
        });
        listview_brand = (ListView) dialog_brand.findViewById(R.id.listview);
        listview_brand.setAdapter(adapter_item_brand_index);
        listview_brand.setFastScrollEnabled(true);
        listview_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The item is read through the adapter view at position, so a filtered list still
                // yields the tapped brand.
                Brand b = (Brand) arg0.getItemAtPosition(position);

                // A new brand makes the next scan rebuild array_mjpeg, because current_id no
                // longer matches.
                camera.brand_id = b.id;
                camera.brand_name = b.name;
                txt_brand.setText(camera.brand_name);
                dialog_brand.dismiss();
            }
        });
        dialog_brand.show();
    }


}
