/*
 * Runs the entry screen, where a code typed into et_codigo, or one saved by an earlier session, is
 * looked up in a remote database; a match is written to the "prefs" SharedPreferences before the
 * app moves on to LanguageActivity or CronoActivity. onCreate reads those preferences, starts
 * background tasks for the screen titles, a background image and a client id, and wires the
 * listeners. Each inner AsyncTask runs one Utilities query off the main thread and returns "0"
 * with no network, "1" for no rows or "2" for rows. onPostExecute turns that code into a toast, or
 * into UI and preference updates. The preferences written by one login are the ones the next
 * onCreate reads to decide whether to log in again automatically.
 */
package com.ixmetec.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.Utils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Dictionary;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * The inner AsyncTask classes are non-static, so they read and write this activity's fields and
 * views directly from onPostExecute on the main thread.
 */
public class MainActivity extends Activity {

    private Button bt_entrar;
    private ImageButton bt_guest;
    private TextView tv_ver_hoteles;
    private TextView tv_mis_periodicos;
    private EditText et_codigo;
    private GoogleApiClient client;
    private TextView tvTitulo, tvLeyenda;
    private Button bt_ver_hoteles;
    private Button bt_ver_mis_periodicos;
    /**
     * Shared by the key listener, the button and the automatic login; AsyncTaskSelect reads this
     * field again on completion to choose between the employee and non-employee branch.
     */
    String qr_huesped;
    private SharedPreferences preferences;
    /**
     * Filled from the stored "id_huesped"; the value written by the last successful login decides
     * whether onCreate skips the image and logs in again.
     */
    String id_cliente = "0";
    /**
     * Set only by AsyncTaskShowGuest when its first row has a positive cliente_idr; otherwise it
     * stays null and the guest button just logs null.
     */
    String id_cliente_wifi;
    String leyenda = "";
    private ImageView im_background;
    /**
     * Non-null only when the activity was started with extras; non-null extras also turn off the
     * automatic login in onCreate.
     */
    Bundle extras = null;
    /**
     * Text of the id_cli string resource, appended after the join condition of every login query,
     * so it becomes part of the SQL text.
     */
    String idCliente = "";
    /**
     * Filled from the stored "cliente_idr", the value AsyncTaskSelect and AsyncTaskWifiLogin save
     * after a match.
     */
    String id_cli_w;
    /**
     * Must match the case label in onRequestPermissionsResult so the result of the onCreate
     * request is recognised.
     */
    private static final int REQUEST_PERMISSIONS = 200;

    /**
     * Kept so the anonymous listeners and the permission callback can pass the activity where
     * `this` would be the inner object.
     */
    Activity thisActivity;

    // Escapes backslashes and quotes so the code can be embedded in a SQL string literal
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien, and a\b becomes a\\b, so the value stays inside the
        // single-quoted literal it is placed in.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate touches classes that may live outside the main dex.
        MultiDex.install(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        thisActivity = this;


        // Requests all three permissions together when any one is missing, so the callback
        // receives up to three results in this array order.
        if (ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(thisActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }

        idCliente = getResources().getString(R.string.id_cli);

        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvLeyenda = (TextView) findViewById(R.id.tvLeyenda);

        // Every task here and in the other screens' handoff uses the same "prefs" file in private
        // mode, so keys written below are read back on the next launch.
        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        String idiomaIdr = preferences.getString("idioma_idr", "");
        id_cliente = preferences.getString("id_huesped", "");
        id_cli_w = preferences.getString("cliente_idr", "");

        extras = getIntent().getExtras();
        if (extras != null) {

            // A caller that passes "leyenda" = "1" gets the stored text shown at once;
            // AsyncTaskTitulos sets it again after refreshing the stored value.
            if (extras.getString("leyenda").equals("1")) {
                tvLeyenda.setText(preferences.getString("leyenda", ""));
            }
        }

        if (id_cliente != null && id_cli_w != null) {
            // The background image is skipped only when both the stored id_huesped and cliente_idr
            // parse to positive numbers; an empty string fails the length check and loads the
            // image.
            if (id_cliente.length() > 0 && Integer.parseInt(id_cliente) > 0 && id_cli_w.length() > 0 && Integer.parseInt(id_cli_w) > 0) {
            } else
                new AsyncTaskImage().execute("select valor_setting from settings where id_setting =2");
        }

        // Language id defaults to "2" when no idioma_idr was stored; the stored value replaces it
        // otherwise.
        String id_lan = "2";
        if (idiomaIdr != null && idiomaIdr.length() > 0) {
            id_lan = idiomaIdr;
        }

        // Rows come back ordered by id_tit_pantalla, and AsyncTaskTitulos relies on that order
        // because it picks titles by position.
        new AsyncTaskTitulos().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr = " + id_lan + " order by id_tit_pantalla");


        // Passes a fixed argument to Utilities.qryChk through AsyncTaskShowGuest, which only
        // records a client id from the reply.
        new AsyncTaskShowGuest().execute("123");

        if (id_cliente != null) {
            // Automatic login runs only for a stored positive id_huesped and only when no extras
            // were passed, so a screen opened with extras always waits for manual entry.
            if (!id_cliente.equals("") && extras == null && Integer.parseInt(id_cliente) > 0) {
                String qry_huesped = "";
                qr_huesped = preferences.getString("qr_huesped", "");

                // A code counts as employee when it has exactly 6 characters and starts with E in
                // either case: "e12345" queries cliente_empleado, while "ABC123" or "E1234" query
                // cliente_huesped, which also requires fecha_egreso >= now().
                if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                    qry_huesped = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat, c.mensaje_bienvenida  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                } else
                    qry_huesped = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat, c.mensaje_bienvenida  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                // Stays on this screen only until AsyncTaskSelect finishes; on a match it stores
                // the new session and finishes this activity.
                new AsyncTaskSelect().execute(qry_huesped, "SELECT * FROM cliente_app WHERE cliente_idr = 0");

            }

        }

        if (id_cli_w != null && leyenda != null) {
            Log.i("LoginWifiSave_1", "-->" + id_cli_w);
        }

        bt_entrar = (Button) findViewById(R.id.bt_entrar);
        bt_guest = (ImageButton) findViewById(R.id.bt_guest);
        tv_ver_hoteles = (TextView) findViewById(R.id.bt_ver_hoteles);
        tv_mis_periodicos = (TextView) findViewById(R.id.bt_ver_periodicos);
        et_codigo = (EditText) findViewById(R.id.et_codigo);
        im_background = (ImageView) findViewById(R.id.im_background);

        // Cleared each time onCreate runs, so no earlier code appears in the field.
        et_codigo.setText("");
        // setBackground exists from API 16; older devices use the older setBackgroundDrawable with
        // the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tv_mis_periodicos.setBackground(getResources().getDrawable(R.drawable.back));
            tv_ver_hoteles.setBackground(getResources().getDrawable(R.drawable.back));
            bt_entrar.setBackground(getResources().getDrawable(R.drawable.white_back));
            bt_guest.setBackground(getResources().getDrawable(R.drawable.botones_log));
        } else {
            tv_mis_periodicos.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
            tv_ver_hoteles.setBackgroundDrawable(getResources().getDrawable(R.drawable.back));
            bt_entrar.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_back));
            bt_guest.setBackgroundDrawable(getResources().getDrawable(R.drawable.botones_log));

        }

        // Enter on the code field builds the same queries as the button below, so either way of
        // submitting follows the same employee rule.
        et_codigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    qr_huesped = et_codigo.getText().toString();
                    // An empty field sends no query, yet the Enter key is still consumed by the
                    // return below.
                    if (qr_huesped.length() > 0) {
                        String qry_huesped = "";

                        if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                            qry_huesped = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat,c.mensaje_bienvenida  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                        } else
                            qry_huesped = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat,c.mensaje_bienvenida  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                        new AsyncTaskSelect().execute(qry_huesped, "SELECT * FROM cliente_app WHERE cliente_idr = 0");

                    }
                    // Returning true stops the Enter key from reaching the EditText, so no newline
                    // is inserted.
                    return true;
                }
                return false;
            }
        });

        bt_entrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                qr_huesped = et_codigo.getText().toString();
                // Same lookup as the key listener; the employee column list is ordered differently
                // here, while AsyncTaskSelect reads each value by name.
                if (qr_huesped.length() > 0) {
                    String qry_huesped = "";

                    if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                        qry_huesped = "select c.uso_horario,ch.id_empleado, ch.nombre_empleado,  ch.cliente_idr, c.cliente_nombre, cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo, c.cliente_tipo_acceso,  ch.password_empleado, ch.idqblox_empleado,c.show_newspaper, c.show_chat,c.mensaje_bienvenida  from cliente_empleado ch, cliente c where ch.qr_empleado = '" + escapeSql(qr_huesped) + "'  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                    } else
                        qry_huesped = "select c.uso_horario,ch.id_huesped, ch.nombre_huesped, ch.cuarto_huesped, ch.fecha_ingreso, ch.fecha_egreso, c.cliente_tipo_acceso,  ch.cliente_idr, c.cliente_nombre,cliente_tripadvisor, c.color_titulo, c.color_texto, c.color_fondo,  ch.password_huesped, ch.idqblox_huesped,c.show_newspaper, c.show_chat,c.mensaje_bienvenida  from cliente_huesped ch, cliente c where ch.qr_huesped = '" + escapeSql(qr_huesped) + "' and ch.fecha_egreso >= now()  and ch.cliente_idr = c.cliente_idr   " + idCliente;
                    new AsyncTaskSelect().execute(qry_huesped, "SELECT * FROM cliente_app WHERE cliente_idr = 0");

                }
            }
        });
        bt_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("idCliente", "->" + id_cliente_wifi);

                // The client id comes from the cliente_idr string resource, not from
                // id_cliente_wifi, which is only logged.
                String clienteIdr = getString(R.string.cliente_idr);

                new AsyncTaskWifiLogin().execute("select c.* from cliente c where c.cliente_idr =" + clienteIdr);

            }
        });

        // Opens MisPeriodicos only when the primeguest folder on external storage holds at least
        // one file whose name matches the filter.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int TAM_F = 0;
                String root = Environment.getExternalStorageDirectory().toString() + "/primeguest";
                Log.d("Files", "Path: " + root);
                File f = new File(root);
                FilenameFilter filter = new FilenameFilter() {
                    @Override
                    public boolean accept(File f, String name) {
                        // Matches "pdf" anywhere in the name and is case-sensitive, so "a.PDF" is
                        // not counted while "pdf_notes.txt" is.
                        return name.contains("pdf");
                    }
                };

                // File.list returns null when the folder does not exist or cannot be read; TAM_F
                // then stays 0 and the empty-folder alert is shown.
                String files[] = f.list(filter);
                if (files != null) {
                    Log.i("TAM_F", "-->" + files.length);
                    TAM_F = files.length;
                }
                if (TAM_F > 0) {
                    Intent intent = new Intent(MainActivity.this, MisPeriodicos.class);
                    startActivity(intent);
                } else {
                    Utils.showAlert("This folder is empty", MainActivity.this);
                }

            }
        };
        tv_mis_periodicos.setOnClickListener(ocl);
        // Opens the hotel list unconditionally, with no query or stored state involved.
        tv_ver_hoteles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, VerHotelesActivity.class);
                startActivity(intent);

            }
        });


    }


    /**
     * Fetches the on-screen titles for the chosen language and stores two of them for other
     * screens.
     */
    public class AsyncTaskTitulos extends AsyncTask<String, Void, String> {
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sql) {
            // Result codes used by every task in this class: "0" means no network, "1" means the
            // query returned no rows, "2" means at least one row was returned.
            String regreso = "1";
            if (Utilities.isNetwork()) {
                arraySelect = Utilities.qry(getApplicationContext(), sql[0]);
                if (arraySelect.size() > 0) {
                    regreso = "2";
                } else {
                    regreso = "1";
                }
            } else {
                regreso = "0";
            }

            return regreso;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else {
                if (result.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.equals("2")) {

                        // Rows are addressed by position in the id_tit_pantalla order: position 0
                        // is the screen title and positions 1 to 3 are the three button labels.
                        bt_entrar.setText(arraySelect.get(1).get("titulo"));
                        tv_ver_hoteles.setText(arraySelect.get(2).get("titulo"));
                        tv_mis_periodicos.setText(arraySelect.get(3).get("titulo"));

                        tvTitulo.setText(arraySelect.get(0).get("titulo"));

                        SharedPreferences.Editor editor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
                        // Positions 44 and 14 are saved as "leyenda" and "per_tit", so reading
                        // them needs a result with at least 45 rows.
                        editor.putString("leyenda", "" + arraySelect.get(44).get("titulo"));
                        editor.putString("per_tit", "" + arraySelect.get(14).get("titulo"));
                        editor.commit();

                        // Re-applies the legend because onCreate showed the previously stored
                        // value before this refresh wrote the new one.
                        if (extras != null) {

                            if (extras.getString("leyenda").equals("1")) {
                                Log.i("leyenda", "" + preferences.getString("leyenda", ""));
                                tvLeyenda.setText(preferences.getString("leyenda", ""));
                            }
                        }

                    }

                }

            }

        }
    }

    /**
     * Looks up an entered or stored code and, on a match, saves the whole session to preferences
     * and moves to the next screen.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String> {
        ArrayList<Dictionary<String, String>> arraySelect;
        ArrayList<Dictionary<String, String>> arraySelect2;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is shown here and hidden first in onPostExecute, whatever the
            // result code is.
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sql) {
            String regreso = "1";
            if (Utilities.isNetwork()) {
                arraySelect = Utilities.qry(getApplicationContext(), sql[0]);
                if (arraySelect.size() > 0) {
                    regreso = "2";

                    // Second query runs only after a match and uses the matched cliente_idr; "in
                    // (0, X) order by cliente_idr desc" puts the client's own row first when it
                    // exists. Example: X = 7 returns row 7 then row 0, and get(0) below picks 7;
                    // with no row 7 the shared row 0 is used.
                    arraySelect2 = Utilities.qry(getApplicationContext(), "SELECT * FROM cliente_app WHERE cliente_idr in (0," + arraySelect.get(0).get("cliente_idr") + ") order by cliente_idr desc;");

                } else {
                    regreso = "1";
                }
            } else {
                regreso = "0";
            }

            return regreso;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else {
                if (result.equals("1")) {
                    // Code "1" here means the code matched no row, which for non-employee codes
                    // includes a stay whose fecha_egreso has passed.
                    Toast.makeText(getApplicationContext(), "Incorrect Code", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.equals("2")) {

                        // These keys are the ones onCreate reads on the next launch, so a saved
                        // positive id_huesped and cliente_idr make the next start skip the image
                        // and log in again.
                        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("uso_horario", "" + arraySelect.get(0).get("uso_horario"));
                        editor.putString("mensaje_bienvenida", "" + arraySelect.get(0).get("mensaje_bienvenida"));
                        editor.putString("cliente_idr", "" + arraySelect.get(0).get("cliente_idr"));
                        editor.putString("cliente_nombre", "" + arraySelect.get(0).get("cliente_nombre"));
                        editor.putString("color_titulo", "" + arraySelect.get(0).get("color_titulo"));
                        editor.putString("color_texto", "" + arraySelect.get(0).get("color_texto"));
                        editor.putString("color_fondo", "" + arraySelect.get(0).get("color_fondo"));
                        editor.putString("cliente_tipo_acceso", "" + arraySelect.get(0).get("cliente_tipo_acceso"));
                        editor.putString("show_newspaper", "" + arraySelect.get(0).get("show_newspaper"));
                        editor.putString("show_chat", "" + arraySelect.get(0).get("show_chat"));


                        // Checks the field as it is now, so the branch follows the last code
                        // placed in qr_huesped, the same rule used to build the query.
                        if (qr_huesped.length() == 6 && qr_huesped.toUpperCase().substring(0, 1).equals("E")) {
                            // Employees get a generated stay in yyyy-MM-dd form running from today
                            // to the same day one year later, and the fixed room "Staff", so later
                            // screens find the same keys as for other codes.
                            Calendar c = Calendar.getInstance();
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                            String fecha_ingreso = dateformat.format(c.getTime()); // Current Date
                            c.add(Calendar.YEAR, 1);
                            String fecha_egreso = dateformat.format(c.getTime());

                            editor.putString("id_huesped", "" + arraySelect.get(0).get("id_empleado"));
                            editor.putString("nombre_huesped", "" + arraySelect.get(0).get("nombre_empleado"));
                            editor.putString("cuarto_huesped", "Staff");
                            editor.putString("fecha_ingreso", fecha_ingreso);
                            editor.putString("fecha_egreso", fecha_egreso);
                            editor.putString("password_huesped", "" + arraySelect.get(0).get("password_empleado"));
                            editor.putString("idqblox_huesped", "" + arraySelect.get(0).get("idqblox_empleado"));

                        } else {
                            editor.putString("id_huesped", "" + arraySelect.get(0).get("id_huesped"));
                            editor.putString("nombre_huesped", "" + arraySelect.get(0).get("nombre_huesped"));
                            editor.putString("cuarto_huesped", "" + arraySelect.get(0).get("cuarto_huesped"));
                            editor.putString("fecha_ingreso", "" + arraySelect.get(0).get("fecha_ingreso"));
                            editor.putString("fecha_egreso", "" + arraySelect.get(0).get("fecha_egreso"));
                            editor.putString("password_huesped", "" + arraySelect.get(0).get("password_huesped"));
                            editor.putString("idqblox_huesped", "" + arraySelect.get(0).get("idqblox_huesped"));

                        }
                        // Stored in upper case; the next automatic login reads it back and the
                        // employee test accepts either case.
                        editor.putString("qr_huesped", qr_huesped.toUpperCase());
                        // When the follow-up query returned nothing, the four qb keys are set to
                        // empty strings rather than left with values from a previous session.
                        if (arraySelect2.size() > 0) {

                            editor.putString("qb_appkey", "" + arraySelect2.get(0).get("qb_appkey"));
                            editor.putString("qb_authkey", "" + arraySelect2.get(0).get("qb_authkey"));
                            editor.putString("qb_authsec", "" + arraySelect2.get(0).get("qb_authsec"));
                            editor.putString("qb_acckey", "" + arraySelect2.get(0).get("qb_acckey"));
                        } else {

                            editor.putString("qb_appkey", "");
                            editor.putString("qb_authkey", "");
                            editor.putString("qb_authsec", "");
                            editor.putString("qb_acckey", "");
                        }

                        // Replaces the legend text stored by AsyncTaskTitulos under the same key.
                        editor.putString("leyenda", "2");
                        editor.commit();

                        // Defaults to false, so a first login on the device goes to
                        // LanguageActivity; otherwise CronoActivity gets the stored idioma_idr, or
                        // "0" if none was stored.
                        Boolean isLanguageSelected = preferences.getBoolean("isLanguageSelected", false);
                        if (!isLanguageSelected) {
                            Intent intent = new Intent(MainActivity.this, LanguageActivity.class);

                            startActivity(intent);
                            finish();

                        } else {
                            Intent intent = new Intent(MainActivity.this, CronoActivity.class);
                            intent.putExtra("idioma_idr", "" + preferences.getString("idioma_idr", "0"));
                            startActivity(intent);
                            finish();

                        }

                    }

                }

            }
        }
    }

    /**
     * Logs in without a code by fetching one cliente row and storing it with placeholder personal
     * fields.
     */
    public class AsyncTaskWifiLogin extends AsyncTask<String, Void, String> {
        ArrayList<Dictionary<String, String>> arraySelect;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sql) {
            String regreso = "1";
            if (Utilities.isNetwork()) {
                arraySelect = Utilities.qry(getApplicationContext(), sql[0]);
                if (arraySelect.size() > 0) {
                    regreso = "2";
                } else {
                    regreso = "1";
                }
            } else {
                regreso = "0";
            }

            return regreso;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else {
                if (result.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();

                } else {
                    if (result.equals("2")) {
                        Log.i("WifiLogin", "-->DAtos");

                        SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // id_huesped is saved as "0", which fails the positive check in onCreate,
                        // so the next launch neither logs in automatically nor skips the
                        // background image.
                        editor.putString("id_huesped", "" + 0);
                        editor.putString("nombre_huesped", " ");
                        editor.putString("cuarto_huesped", " ");
                        editor.putString("fecha_ingreso", "" + arraySelect.get(0).get("fecha_ingreso"));
                        editor.putString("fecha_egreso", " ");
                        editor.putString("cliente_idr", "" + arraySelect.get(0).get("cliente_idr"));
                        editor.putString("cliente_nombre", "" + arraySelect.get(0).get("cliente_nombre"));
                        editor.putString("color_titulo", "" + arraySelect.get(0).get("color_titulo"));
                        editor.putString("color_texto", "" + arraySelect.get(0).get("color_texto"));
                        editor.putString("color_fondo", "" + arraySelect.get(0).get("color_fondo"));
                        editor.putString("cliente_tipo_acceso", "" + arraySelect.get(0).get("cliente_tipo_acceso"));
                        editor.commit();
                        // Only the CronoActivity branch calls finish(); after LanguageActivity
                        // starts, this activity stays on the back stack.
                        Boolean isLanguageSelected = preferences.getBoolean("isLanguageSelected", false);
                        if (!isLanguageSelected) {
                            Intent intent = new Intent(MainActivity.this, LanguageActivity.class);

                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(MainActivity.this, CronoActivity.class);
                            intent.putExtra("idioma_idr", "" + preferences.getString("idioma_idr", "0"));
                            startActivity(intent);
                            finish();
                        }

                    }

                }

            }
        }
    }

    /**
     * Records a client id from Utilities.qryChk for later use by the guest button's log.
     */
    public class AsyncTaskShowGuest extends AsyncTask<String, Void, String> {
        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sql) {
            String regreso = "1";
            if (Utilities.isNetwork()) {
                // Uses qryChk rather than qry; the returned list is handled the same way as in the
                // other tasks.
                arraySelect = Utilities.qryChk(getApplicationContext(), sql[0]);
                if (arraySelect.size() > 0) {
                    regreso = "2";
                } else {
                    regreso = "1";
                }
            } else {
                regreso = "0";
            }

            return regreso;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else {
                // No rows shows nothing, unlike the other tasks, which show a toast for code "1".
                if (result.equals("1")) {

                } else {
                    if (result.equals("2")) {

                        // Only a positive cliente_idr is kept; zero or a negative value leaves
                        // id_cliente_wifi as it was.
                        if (Integer.parseInt(arraySelect.get(0).get("cliente_idr")) > 0) {
                            id_cliente_wifi = arraySelect.get(0).get("cliente_idr");
                        }

                    }

                }

            }
        }
    }

    /**
     * Loads the background image whose name is stored in the settings row that onCreate queries.
     */
    public class AsyncTaskImage extends AsyncTask<String, Void, String> {
        ArrayList<Dictionary<String, String>> arraySelect;
        ProgressBar pb;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... sql) {
            String regreso = "1";
            if (Utilities.isNetwork()) {
                arraySelect = Utilities.qry(getApplicationContext(), sql[0]);
                if (arraySelect.size() > 0) {
                    regreso = "2";
                } else {
                    regreso = "1";
                }
            } else {
                regreso = "0";
            }

            return regreso;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();

            } else {
                if (result.equals("1")) {
                    Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();

                } else {
                    if (result.equals("2")) {
                        // The stored value is appended to the imageurl string resource to form the
                        // full address of the image.
                        String background = arraySelect.get(0).get("valor_setting");
                        ImageView imageViewBg = (ImageView) findViewById(R.id.im_background);
                        // Glide loads the image off the main thread and applies a blur
                        // transformation before it is set into the background view.
                        Glide.with(MainActivity.this)
                                .load(getString(R.string.imageurl) + background)
                                .bitmapTransform(new BlurTransformation(MainActivity.this, 25, 2))
                                .into(imageViewBg);

                    }

                }

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reads DHCP data from the Wi-Fi service, logs the MAC address, IPv4 address and DNS servers,
     * and returns the default gateway in dotted form.
     */
    @SuppressLint("WifiManagerLeak")
    public String getGateway() {
        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        final DhcpInfo dhcp = wifiManager.getDhcpInfo();


        Log.i("WIFI-> ", "wlan0->" + Utils.getMACAddress("wlan0"));
        Log.i("WIFI-> ", "ipv4->" + Utils.getIPAddress(true));

        Log.i("WIFI-> ", "DNS 1: " + String.valueOf(dhcp.dns1));
        Log.i("WIFI-> ", "DNS 2: " + String.valueOf(dhcp.dns2));
        Log.i("WIFI-> ", "Default Gateway: " + intToIp(dhcp.gateway));

        // The DNS values are logged as raw ints, while the gateway is converted by intToIp first.
        return String.valueOf(intToIp(dhcp.gateway));
    }

    /**
     * DhcpInfo stores the address with its first octet in the lowest byte, so the bytes are read
     * from low to high.
     */
    public String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Receives the result of the three-permission request made in onCreate; any other request code
     * falls through the switch without action.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Log.i("grant", "-->" + grantResults.length);
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // The length check guards the three index reads, because an interrupted request
                // can return an empty array; the rationale checks run only when at least one of
                // the three was denied.
                if (grantResults.length > 2 && ((grantResults[0] == PackageManager.PERMISSION_DENIED) || (grantResults[1] == PackageManager.PERMISSION_DENIED) || (grantResults[2] == PackageManager.PERMISSION_DENIED))) {

                    ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Manifest.permission.READ_PHONE_STATE);
                    ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Manifest.permission.READ_CONTACTS);
                    ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
        }
    }

}
