/*
 * Builds the home screen for a guest: it reads colors, names and the access type from the "prefs"
 * shared preferences, wires the fixed tiles (settings, newspapers, notifications, reservations,
 * weather) and, only when the launching intent carries extras, starts background queries that fill
 * localized titles, the client logo, the background images and one button per service row. Each
 * query task returns "0" with no network, "1" with no rows and "2" with rows from doInBackground,
 * and onPostExecute then updates views on the UI thread. Service buttons get listeners from
 * getListener, which routes by the row's action and type codes. Background images rotate through
 * the fondos handler, which onDestroy clears; GCM registration and the notification count also
 * start from onCreate.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixmetec.R;
import com.ixmetec.Task.ConsultNotifOfPushTask;
import com.ixmetec.Task.CountNotificationTask;
import com.ixmetec.qb.GooglePlayServicesHelper;
import com.ixmetec.qb.SharedPreferencesUtil;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.WebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;

public class CronoActivity extends Activity {
    private LinearLayout linear_servicios;
    private LinearLayout linear_bottom;
    private RelativeLayout rel_background;
    private ScrollView scroll_servicios;

    private SharedPreferences preferences;
    private ImageView im_logo;
    private ImageView im_space;
    private TextView tv_name;
    private TextView tv_room;
    private TextView tv_reservations;
    private ImageView tv_reservations_1;
    private TextView tv_periodicos;
    private ImageView tv_periodicos_1;
    private ImageView ajustes;
    /**
     * Public static so other screens can read them; AsyncTaskTitulos fills titRes and titAlertNP,
     * and onCreate sets idioma_idr from preferences.
     */
    public static String titRes;
    public static String titAlertNP;
    public static String idioma_idr;
    private Button btn_chat;
    /**
     * Access type read from "cliente_tipo_acceso"; the values "1", "2" and "3" each pick a
     * different service query and decide whether the newspaper tile shows.
     */
    private String tipoAcceso;

    /**
     * Defaults to "Newspapper" and is replaced by a per-language literal in onCreate, then by the
     * loaded title in AsyncTaskTitulos; onCreate places it into the service SQL as the newspaper
     * row's label.
     */
    private String tituloPeriodico;

    private RelativeLayout relAjustes;
    private RelativeLayout relPeriodicos;
    private RelativeLayout relReservaciones;
    private RelativeLayout rLNotif;
    private ImageView iV_notif;

    /**
     * GCM registration id; empty means none stored or stored for another app version, which
     * triggers registerInBackground.
     */
    String regid;
    GoogleCloudMessaging gcm;
    private GooglePlayServicesHelper googlePlayServicesHelper;

    static final String TAG = "GCM";
    /**
     * Push-message id taken from the intent extras; a positive numeric value opens the
     * notification dialog at the end of onCreate.
     */
    String idMsg;
    String msg;

    /**
     * Screen width in pixels, passed as the target width for background downloads in
     * AsyncTaskSelect2.
     */
    private int screenW;
    /**
     * Filled by AsyncTaskCount; the other tasks declare their own arraySelect field, which hides
     * this one inside them.
     */
    private ArrayList<Dictionary<String, String>> arraySelect;
    private ImageView im_clima;
    private ImageView img;
    private String urlFondo1;
    private String urlFondo2;
    private String urlFondo3;
    /**
     * Number of usable background images (1 to 3), set by AsyncTaskSelect2 and read by the
     * rotation runnables to choose the next image pair.
     */
    private int contImg;
    private Drawable bmp1;
    private Drawable bmp2;
    private Drawable bmp3;
    /**
     * Current two-layer crossfade; the rotation runnables replace it after each fade so the next
     * fade starts from the image just shown.
     */
    private TransitionDrawable td;
    /**
     * Rotation step: 1 means bmp1 to bmp2 is showing, 2 means it starts from bmp2, 3 means bmp3 to
     * bmp1.
     */
    private int paso;
    // Turns the background images; its posts end with the screen
    private final Handler fondos = new Handler();

    /**
     * Newspaper count shown on the tile, read only for access type "2".
     */
    private int newsPappers;
    /**
     * Last "cta" value read by AsyncTaskCount.
     */
    private int cta_reservations;
    private TextView tvWelcome;


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the newspaper count each time the screen returns to the front, not only when
        // it is created.
        tv_periodicos.setText("" + Utilities.getNewspaperCount());
        SharedPreferencesUtil.hasQbUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message, which stops the rotation
        // runnable that reposts itself; without this it would keep firing and swapping drawables
        // on views of a finished activity.
        fondos.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crono);

        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();

        // Later parsed with Integer.parseInt, so when extras are present it must hold digits or
        // onCreate throws NumberFormatException.
        idioma_idr = "" + preferences.getString("idioma_idr", "");

        linear_servicios = (LinearLayout)findViewById(R.id.linear_servicios);
        linear_bottom = (LinearLayout)findViewById(R.id.linear_bottom);
        scroll_servicios = (ScrollView)findViewById(R.id.scrollView1);
        rel_background = (RelativeLayout)findViewById(R.id.rel_background);
        im_logo = (ImageView)findViewById(R.id.im_logo);
        im_space = (ImageView)findViewById(R.id.im_space);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_room = (TextView)findViewById(R.id.tv_room);
        tv_periodicos = (TextView)findViewById(R.id.tv_periodicos);
        tv_reservations = (TextView)findViewById(R.id.tv_reservations);
        tv_reservations_1 = (ImageView)findViewById(R.id.tv_reservations_1);
        tv_periodicos_1 =  (ImageView)findViewById(R.id.tv_periodicos_1);
        ajustes = (ImageView)findViewById(R.id.textView3);
        tvWelcome = (TextView)findViewById(R.id.tv_welcome);
        im_clima = (ImageView)findViewById(R.id.im_clima);
        btn_chat = (Button)findViewById(R.id.btn_chat);

        tituloPeriodico = "Newspapper";

        relAjustes = (RelativeLayout) findViewById(R.id.rel_ajustes);
        relPeriodicos = (RelativeLayout) findViewById(R.id.rel_periodicos);
        relReservaciones = (RelativeLayout) findViewById(R.id.rel_reservaciones);
        rLNotif = (RelativeLayout) findViewById(R.id.rLNotif);

        // Colors are stored as hex without the leading '#', for example "000000" becomes
        // "#000000"; a malformed stored value makes parseColor throw IllegalArgumentException.
        linear_bottom.setBackgroundColor(Color.parseColor("#"+preferences.getString("color_fondo","000000")));
        tvWelcome.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo","ffffff")));
        tv_name.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo","ffffff")));
        tv_room.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo","ffffff")));


        // The notification tile shows only for a non-null guest id that parses to a positive
        // number; "0" keeps it hidden and a non-numeric id throws.
        if(Utilities.getIdHuesped(getApplicationContext())!=null) {
            if (Integer.parseInt(Utilities.getIdHuesped(getApplicationContext())) > 0) {
                Log.i("XXX", "UUUU");
                rLNotif.setVisibility(View.VISIBLE);
            }
        }


        relAjustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CronoActivity.this, LanguageActivity.class);
                startActivity(intent);
            }
        });

        relPeriodicos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no newspapers an alert replaces navigation; its text is titAlertNP, which
                // only AsyncTaskTitulos assigns, so the message depends on that query having
                // finished.
                if(Utilities.getNewspaperCount() == 0){
                    AlertDialog alertDialog = new AlertDialog.Builder(CronoActivity.this).create();
                    alertDialog.setTitle("Prime Guest");
                    alertDialog.setMessage(""+titAlertNP);
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }else{
                    Intent intent = new Intent(CronoActivity.this, MisPeriodicos.class);
                    startActivity(intent);
                }
            }
        });

        rLNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CronoActivity.this, NotificationActivity.class);
                intent.putExtra("tit_res", "Notificaciones");
                startActivity(intent);
            }
        });

        // titRes comes from AsyncTaskTitulos, so the title passed on depends on that task having
        // completed before the tap.
        relReservaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CronoActivity.this, MyReservationActivity.class);
                intent.putExtra("tit_res", titRes);
                startActivity(intent);
            }
        });

        im_clima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CronoActivity.this, ClimaActivity.class);
                startActivity(intent);
            }
        });

        tv_name.setText(preferences.getString("nombre_huesped", ""));
        tv_room.setText("" + preferences.getString("cuarto_huesped", ""));

        tipoAcceso = ""+preferences.getString("cliente_tipo_acceso", "");

        // The width feeds image downloads; it is measured once here and not updated on rotation.
        screenW = 0;
        Point size = new Point();
        WindowManager w = getWindowManager();

        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth,
        // giving the same width in pixels.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            w.getDefaultDisplay().getSize(size);
            screenW = size.x;

        }else{
            Display d = w.getDefaultDisplay();
            screenW = d.getWidth();

        }


        // Every query, the newspaper count and the service buttons depend on extras being present;
        // without them the screen keeps only preference values and the fixed tiles.
        if(extras!=null){
            if(extras.getString("idMsg", "")!=null){
                idMsg = extras.getString("idMsg", "");
            }

            // Rows come back sorted by id, so AsyncTaskTitulos reads them by position: when every
            // id has a row, index 0 is id 4, 1 is 7, 2 is 8, 3 is 9, 4 is 10, 5 is 17, 6 is 19, 7
            // is 38, 8 is 39, 9 is 43, 10 is 47 and 11 is 48.
            String query = "select id_tit_pantalla, titulo from titulos_app where idioma_idr ="+idioma_idr+" and id_tit_pantalla IN(4,17,19,43,7,8,9,10,38,39,48,47)" +
                    " order by id_tit_pantalla";
            new AsyncTaskTitulos().execute(query);

            // Loads every title for the language; AsyncTaskSelect packs them into one preference
            // string and sets the welcome text.
            String query2 = "select id_tit_pantalla, titulo from titulos_app where idioma_idr = "+idioma_idr+" order by id_tit_pantalla";
            new AsyncTaskSelect().execute(query2);

            // Reads the logo, its position flag and up to three background image names for the
            // client; AsyncTaskSelect2 uses only the first row.
            query2 = "select logo_cliente, posicion_logo_cliente, img_principal_cliente,img_principal_cliente_2, img_principal_cliente_3  from cliente where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext());
            new AsyncTaskSelect2().execute(query2);


            // Only access type "2" reads the count here, and the number becomes visible only when
            // positive, so zero stays hidden.
            if(tipoAcceso.equals("2")){
                newsPappers = Utilities.getNewspaperCount();
                tv_periodicos.setText("" + newsPappers);
                if(newsPappers > 0){
                    tv_periodicos.setVisibility(View.VISIBLE);
                }
            }

            Log.i("tipoAcceso", "-->" + tipoAcceso);

            String query3 = "";

            // Maps language ids 1 to 5 to a fixed label; any other id keeps the default, and
            // AsyncTaskTitulos may later replace it.
            if (Integer.parseInt(idioma_idr) == 1){
                tituloPeriodico = "Periodicos";
            }
            if (Integer.parseInt(idioma_idr) == 2){
                tituloPeriodico = "Newspapers";
            }
            if (Integer.parseInt(idioma_idr) == 3){
                tituloPeriodico = "Jornais";
            }
            if (Integer.parseInt(idioma_idr) == 4){
                tituloPeriodico = "Journaux";
            }
            if (Integer.parseInt(idioma_idr) == 5){
                tituloPeriodico = "Zeitungen";
            }

            // Access type "1" lists only one synthetic newspaper row: id -1, type 3 and orden
            // 9997, with visible 0 when the client's access type is 3.
            if(tipoAcceso.equals("1")){
                query3 = "select -1 as cliente_tipo_servicio_id, '"+tituloPeriodico+"' as cliente_tipo_servicio_desc, " +
                        " case cliente_tipo_acceso when 3 then 0 else 1 end as visible, 3 type, 9997 as orden, 0 as accion, '' as link, '' as image_summary " +
                        "from cliente where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext()) +
                        "  ORDER BY type, orden";

            }

            // Access type "2" unions three parts: private services of groups the guest belongs to
            // (orden 9996), public services in the current language ordered by type and orden, and
            // the synthetic newspaper row. The outer UNION gives no overall ORDER BY, so the
            // database sets the final order.
            if(tipoAcceso.equals("2")){
                query3 = " select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "+
                        " case apply_to when 2 then 2 else 1 end as type, "+
                        " 9996 as orden, tipo_id as accion, "+
                        "case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, " +
                        " coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary, is_private " +
                        " from cliente_tipo_servicio " +
                        "where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext()) + " and idstatus = 1 and is_private = 1 " +
                        " and identify in ( "+
                        "select idgrupo_privado \t\t\t"+
                        "from cliente_huesped ch \t\t\t"+
                        "where ch.cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())+" and ch.id_huesped = "+Utilities.getIdHuesped(getApplicationContext())+") " +
                        " UNION " +

                        " SELECT * FROM (select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, " +
                        " case apply_to when 2 then 2 else 1 end as type, " +
                        " orden, tipo_id as accion, " +
                        "case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, " +
                        " coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary, is_private " +
                        " from cliente_tipo_servicio where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext()) + " and idioma_idr = " + idioma_idr + " and idstatus = 1 and is_private = 0 " +
                        " ORDER BY type, orden) as a UNION "+
                        " select -1, '"+tituloPeriodico+"', case cliente_tipo_acceso when 3 then 0 else 1 end, 3 type, 9997, 0, '', '', 0 "+
                        " from cliente where cliente_idr = "+Utilities.getClienteIdr(getApplicationContext())+" ";
                Log.i("QRY_HOME", "->"+query3);
            }

            // Access type "3" unions public services with private services linked to this guest in
            // cliente_huesped_tipo_servicio, sorted by type then orden; no newspaper row is added
            // and rows carry no is_private column.
            if(tipoAcceso.equals("3")){
                query3 = "select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "+
                        " case apply_to when 2 then 2 else 1 end as type, "+
                        " orden, tipo_id as accion, "+
                        "case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, " +
                        " coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary " +
                        " from cliente_tipo_servicio where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext()) + " and idioma_idr = "+idioma_idr+" and idstatus = 1 and is_private = 0 " +
                        " UNION " +
                        " select cliente_tipo_servicio_id, cliente_tipo_servicio_desc, 1 visible, "+
                        " case apply_to when 2 then 2 else 1 end as type, "+
                        " orden, tipo_id as accion, "+
                        "case tipo_id when 1 then image_pdf when 2 then image_pdf when 3 then url else '' end as link, " +
                        " coalesce(case tipo_id when 5 then image_summary else '' end,'') as image_summary " +
                        " from cliente_tipo_servicio where cliente_idr = " + Utilities.getClienteIdr(getApplicationContext()) + " and idioma_idr = "+idioma_idr+" and idstatus = 1 and is_private = 1 " +
                        " and cliente_tipo_servicio_id in (select cliente_tipo_servicio_id from cliente_huesped_tipo_servicio where id_huesped = " + preferences.getString("id_huesped", "")+")" +
                        " ORDER BY type, orden";
            }

            // For an access type other than "1", "2" or "3", query3 stays empty and that empty
            // string is what the task sends.
            new AsyncTaskSelect3().execute(query3);
        }

        // Encrypts "idHuesped|idServicio" (here "095|9") with the key given to addKey, then
        // percent-encodes '+' as %2B and '/' as %2F and removes newline runs so the text can sit
        // in a URL; the result is only logged.
        Utilities util = new Utilities();

        util.addKey("YOUR_ENCRYPTION_KEY");

        String idHuesped = "095";
        String idServicio = "9";

        String token = util.encriptar(idHuesped+"|"+idServicio);
        token = token.replaceAll("\\+", "%2B");
        token = token.replaceAll("\n+", "");
        token = token.replaceAll("\\/", "%2F");
        Log.i("CODE -->", ""+token);

        Context context = getApplicationContext();
        // checkPlayServices may show an error dialog or finish the activity; registration runs
        // only when it returns true.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // An empty id means nothing is stored or the app version changed, so a new
            // registration starts on a background thread.
            regid = getRegistrationId(context);

            Log.i("APP_TOKEN", "->"+regid);

            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }

        // Reuses the variable for the stored guest id, which the notification count is keyed by
        // together with the client id.
        idHuesped = preferences.getString("id_huesped", "");
        String clientID = Utilities.getClienteIdr(getApplicationContext());

        new CountNotificationTask(CronoActivity.this).execute(clientID, idHuesped);

        // The dialog opens only for a non-empty, positive id; a non-numeric value makes
        // Integer.parseInt throw.
        if(idMsg!=null){
            if(idMsg.length()>0){
                if(Integer.parseInt(idMsg)>0){
                    showDialog(CronoActivity.this, idMsg);
                }
            }
        }

        String showNewspaper = preferences.getString("show_newspaper", "");
        String showChat = preferences.getString("show_chat", "");
        Log.i("Bots","->"+ showNewspaper +" - "+ showChat);

        // The newspaper tile is hidden only for access type "3"; every other value shows it.
        if(tipoAcceso != null) {
            if (!tipoAcceso.equals("3")) {
                relPeriodicos.setVisibility(View.VISIBLE);
            }
            if (tipoAcceso.equals("3")) {
                relPeriodicos.setVisibility(View.GONE);
            }
        }

        // "show_chat" decides the reservations tile; a value other than "1" or "0" leaves the
        // layout's own visibility.
        if(showChat != null) {
            if (showChat.equals("1")) {
                relReservaciones.setVisibility(View.VISIBLE);
            }
            if (showChat.equals("0")) {
                relReservaciones.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Captures one service row's fields in final parameters so the returned listener can route the
     * tap later; the action and type strings come straight from the query columns accion and type.
     */
    private View.OnClickListener getListener(final String cliente_tipo_servicio_id, final String type, final String action,
                                             final String image_summary, final String cliente_tipo_servicio_desc, final String link, final String is_private){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("-->ACTION ", "" + action);
                Log.i("-->ACTION ", "" + type);

                // Actions 1 and 2 both join the imageurl resource with the row's link (the
                // image_pdf column) and differ only in the urlTipo extra passed to WebActivity.
                if(action.equals("1") && type.equals("1")){
                    Uri uri = Uri.parse(getString(R.string.imageurl)+link);
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", ""+uri);
                    intent.putExtra("urlTipo", "2");
                    startActivity(intent);
                }
                if(action.equals("2") && type.equals("1")){
                    Uri uri = Uri.parse(getString(R.string.imageurl)+link);
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", ""+uri);
                    intent.putExtra("urlTipo", "1");
                    startActivity(intent);
                }
                if(action.equals("3") && type.equals("1")){
                    // Action 3 takes the link as a full address, because the query fills link from
                    // the url column for tipo_id 3.
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(getBaseContext(), WebActivity.class);
                    intent.putExtra("urlOpen", ""+uri);
                    intent.putExtra("urlTipo", "2");
                    startActivity(intent);
                }
                // Action 4 opens ExternalServicesActivity for type 2 rows (apply_to 2) and
                // ServiceActivity for type 1 rows.
                if(action.equals("4") && type.equals("2")){
                    Intent intent = new Intent(CronoActivity.this, ExternalServicesActivity.class);
                    intent.putExtra("cliente_tipo_servicio_id", ""+cliente_tipo_servicio_id);
                    intent.putExtra("cliente_tipo_servicio_desc", ""+cliente_tipo_servicio_desc);
                    intent.putExtra("type", ""+type);
                    startActivity(intent);
                }

                if(action.equals("4") && type.equals("1")) {
                    Intent intent = new Intent(CronoActivity.this, ServiceActivity.class);
                    intent.putExtra("cliente_tipo_servicio_id", ""+cliente_tipo_servicio_id);
                    intent.putExtra("cliente_tipo_servicio_desc", ""+cliente_tipo_servicio_desc);
                    intent.putExtra("idioma_idr", ""+idioma_idr);
                    intent.putExtra("tipo_ser","1");
                    // is_private is null for rows from queries without that column, because
                    // Dictionary.get returns null for an absent key.
                    intent.putExtra("is_private", is_private);
                    startActivity(intent);
                }

                // The else branch also runs after the checks above, so type must not lead to a
                // second screen there: for action 4 with type 2, ExternalServicesActivity opens
                // and the empty type 2 branch adds nothing.
                if(action.equals("5")){
                    Intent intent = new Intent(CronoActivity.this, SummaryActivity.class);
                    intent.putExtra("cliente_tipo_servicio_id", ""+cliente_tipo_servicio_id);
                    intent.putExtra("image_summary", ""+image_summary);
                    intent.putExtra("cliente_tipo_servicio_desc", ""+cliente_tipo_servicio_desc);
                    intent.putExtra("is_private", is_private);
                    startActivity(intent);
                }else{
                    if(type.equals("2")){

                    }else{
                        // Type 3 is the synthetic newspaper row; a stored guest id other than 0
                        // opens IdiomaActivity, and 0 opens MainActivity with "leyenda" set to
                        // "1". An empty stored id makes parseInt throw.
                        if(type.equals("3")){
                            if(Integer.parseInt(preferences.getString("id_huesped", ""))!=0){
                                Intent intent = new Intent(CronoActivity.this, IdiomaActivity.class);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(v.getContext(), MainActivity.class);
                                intent.putExtra("leyenda", "1");
                                startActivity(intent);
                            }
                        }
                        else if(type.equals("4")){
                            Intent intent = new Intent(CronoActivity.this, LanguageActivity.class);
                            intent.putExtra("fromhome", "1");
                            startActivity(intent);
                        }
                    }
                }
            }
        };

    }

    /**
     * Returns false whenever Play Services is not SUCCESS; a recoverable error shows the platform
     * dialog with request code 9000, and an unrecoverable one also finishes the activity.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Returns a stored id only when it exists and was saved under the current versionCode; a
     * missing stored version reads as Integer.MIN_VALUE, which differs from any positive
     * versionCode, so the result is "".
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString("registration_id_pg_ixmetec", "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * A package always finds itself, so NameNotFoundException is rethrown unchecked instead of
     * being handled.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Uses a preferences file named after MainActivity's simple class name, separate from "prefs",
     * to hold the registration id and its app version.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Registration blocks on the network, so it runs in doInBackground; regid and msg are written
     * from that worker thread, and nothing runs on the UI thread afterwards.
     */
    private void registerInBackground() {
        new AsyncTask<Object, Object, Object>() {

            ArrayList<HashMap<String, String>> results;
            @Override
            protected Object doInBackground(Object... arg0) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(CronoActivity.this);
                    }
                    // On success the id is persisted immediately; on IOException nothing is
                    // stored, so the next onCreate finds no id and tries again.
                    regid = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regid;

                    storeRegistrationId(CronoActivity.this, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

        }.execute();
    }

    /**
     * Saves the id together with the current versionCode so getRegistrationId can discard it after
     * an update; commit writes synchronously before returning.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("NOTIF", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id_pg_ixmetec", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * Looks up the stored guest and client ids and passes them with the message id to
     * ConsultNotifOfPushTask, which receives the given activity.
     */
    public void showDialog(Activity activity, String idMsg){
        String idHuesped = preferences.getString("id_huesped", "");
        String clientID = Utilities.getClienteIdr(getApplicationContext());

        new ConsultNotifOfPushTask(activity).execute(clientID, idHuesped, idMsg);

    }

    /**
     * Counts reservations from one query; the result codes follow the other tasks ("0" no network,
     * "1" no rows, "2" rows).
     */
    public class AsyncTaskCount extends AsyncTask<String, Void, String> {
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared pb_wait spinner; every task using it hides it in onPostExecute, so
            // the first task to finish hides it even if others are still running.
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pb.setVisibility(View.GONE);
            if(resp.equals("0"))
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if(resp.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            else if(resp.equals("2")){
                // Each pass overwrites the field, so only the last row's "cta" remains: rows with
                // cta 2 and 5 leave cta_reservations at 5; a non-numeric value throws.
                for(int i = 0; i < arraySelect.size(); i++){
                    cta_reservations = Integer.parseInt(arraySelect.get(i).get("cta"));
                }
            }
        }
    }

    /**
     * Downloads three backgrounds from params[0..2] in that order into bmp1..bmp3 and then starts
     * the same rotation as AsyncTaskSelect2, on a 7000 ms period.
     */
    public class AsyncTaskFondos extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String, String>> arraySelect;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                // Any failing download is caught and logged, leaving that drawable and the ones
                // after it unassigned, yet the task still returns "2".
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    InputStream is1 = (InputStream) new URL(params[0]).getContent();
                    bmp1 = Drawable.createFromStream(is1, "main1");
                    InputStream is2 = (InputStream) new URL(params[1]).getContent();
                    bmp2 = Drawable.createFromStream(is2, "main2");
                    InputStream is3 = (InputStream) new URL(params[2]).getContent();
                    bmp3 = Drawable.createFromStream(is3, "main3");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "2";
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);

            // resp is not checked here, so the rotation starts even after the no-network result
            // "0".
            paso = 1;
            td = new TransitionDrawable(new Drawable[] {bmp1, bmp2});
            img = (ImageView)findViewById(R.id.im_background);
            img.setImageDrawable(td);
            // Every 7000 ms this runnable starts a 3000 ms fade, reposts itself, and 3500 ms
            // later, after the fade has ended, builds the next pair. With contImg 3 the pairs go
            // (1,2), (2,3), (3,1), (1,2); with 2 they go (1,2), (2,1), (1,2).
            fondos.postDelayed(new Runnable() {
                @Override
                public void run() {
                    td.startTransition(3000);
                    fondos.postDelayed(this, 7000);

                    fondos.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(paso==1){
                                paso = 2;

                                if(contImg>2){
                                    td = new TransitionDrawable(new Drawable[] {bmp2, bmp3});
                                }else{
                                    td = new TransitionDrawable(new Drawable[] {bmp2, bmp1});
                                }

                            }else{
                                if(paso==2){
                                    if(contImg>2){
                                        paso = 3;
                                        td = new TransitionDrawable(new Drawable[] {bmp3, bmp1});
                                    }else{
                                        paso = 1;
                                        td = new TransitionDrawable(new Drawable[] {bmp1, bmp2});
                                    }
                                }else{
                                    paso = 1;
                                    td = new TransitionDrawable(new Drawable[] {bmp1, bmp2});
                                }
                            }
                            img.setImageDrawable(td);
                        }
                    }, 3500);
                }
            }, 7000);
        }
    }

    /**
     * Loads every title for the language into one packed preference string and sets the welcome
     * text.
     */
    public class AsyncTaskSelect extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String, String>> arraySelect;
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);
            pb.setVisibility(View.GONE);
            if(resp.equals("0"))
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if(resp.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            else if(resp.equals("2")){
                StringBuilder titles = new StringBuilder();
                for(int i = 0; i < arraySelect.size(); i++){
                    // Each row is packed as id, "@@@", title, "%%%"; for example id 4 with title T
                    // adds "4@@@T%%%".
                    titles.append(""+arraySelect.get(i).get("id_tit_pantalla"));
                    titles.append("@@@");
                    titles.append(""+arraySelect.get(i).get("titulo"));
                    titles.append("%%%");

                    // The fifth row by id order becomes the welcome text; it is set again on every
                    // pass, and get(4) throws IndexOutOfBoundsException when fewer than five rows
                    // came back.
                    tvWelcome.setText(""+arraySelect.get(4).get("titulo"));

                }
                SharedPreferences sPref = getSharedPreferences("prefs", MODE_PRIVATE);
                // commit writes synchronously on the UI thread, so the string is saved before this
                // method returns.
                sPref.edit().putString("titles", ""+titles.toString()).commit();
            }
        }
    }

    /**
     * Turns each service row into a full-width button in linear_servicios, in the order the rows
     * arrive.
     */
    public class AsyncTaskSelect3 extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String, String>> arraySelect;
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);

            pb.setVisibility(View.GONE);
            if(resp.equals("0"))
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if(resp.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            else if(resp.equals("2")){
                Display display = getWindowManager().getDefaultDisplay();

                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                int h = metrics.heightPixels;

                LinearLayout.LayoutParams params;

                // Each button is an eighth of the screen height, for example 1920 px gives 240 px;
                // margins are in raw pixels.
                int alt = h / 8;

                for(int i = 0; i < arraySelect.size(); i++){
                    Button btn = new Button(CronoActivity.this);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, alt);
                    params.setMargins(5,6,5,10);
                    btn.setLayoutParams(params);
                    String titulo = arraySelect.get(i).get("cliente_tipo_servicio_desc");
                    // The unaccented label the query produces for language 1 is shown with its
                    // accent; other labels pass through unchanged.
                    if(titulo.equals("Periodicos")){
                        titulo = "Periódicos";
                    }
                    btn.setText(titulo);

                    btn.setTextColor(Color.parseColor("#"+preferences.getString("color_titulo","ffffff")));
                    btn.setTypeface(null, Typeface.NORMAL);
                    // Applied after setTextColor, so a color defined in the style would replace
                    // the client color.
                    btn.setTextAppearance(CronoActivity.this, R.style.DescriptionTextStyle);
                    btn.setMaxLines(2);
                    btn.setMinLines(2);
                    btn.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    btn.setBackgroundColor(Color.parseColor("#a6a6a6"));
                    // Alpha 232 of 255 leaves the gray about 91 percent opaque, so the rotating
                    // background shows faintly through.
                    btn.getBackground().setAlpha(232);
                    btn.setOnClickListener(getListener(arraySelect.get(i).get("cliente_tipo_servicio_id"), arraySelect.get(i).get("type"),
                            arraySelect.get(i).get("accion"),arraySelect.get(i).get("image_summary"),arraySelect.get(i).get("cliente_tipo_servicio_desc"),
                            arraySelect.get(i).get("link"),arraySelect.get(i).get("is_private")));
                    linear_servicios.addView(btn);
                }



            }
        }
    }

    /**
     * Loads the client logo and background image names, counts the usable images and either starts
     * the rotation or shows one image.
     */
    public class AsyncTaskSelect2 extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String, String>> arraySelect;
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar)findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);

            pb.setVisibility(View.GONE);
            if(resp.equals("0"))
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if(resp.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            else if(resp.equals("2")){
                AQuery aq = new AQuery(CronoActivity.this);
                aq.id(im_logo).image(getString(R.string.imageurl)+arraySelect.get(0).get("logo_cliente"),false,false,0,0);
                // Position flag "1" hides the spacer image next to the logo.
                if((arraySelect.get(0).get("posicion_logo_cliente")).equals("1")){
                    im_space.setVisibility(View.GONE);
                }

                urlFondo1 = getString(R.string.imageurl)+arraySelect.get(0).get("img_principal_cliente");
                urlFondo2 = getString(R.string.imageurl)+arraySelect.get(0).get("img_principal_cliente_2");
                urlFondo3 = getString(R.string.imageurl)+arraySelect.get(0).get("img_principal_cliente_3");

                // The literal "null" marks an empty image column. Both 2 and 3 "null" give contImg
                // 1; only 2 "null" gives 2 and moves image 3 into slot 2; only 3 "null" gives 2;
                // neither gives 3.
                if((arraySelect.get(0).get("img_principal_cliente_2")).equals("null")) {
                    if((arraySelect.get(0).get("img_principal_cliente_3")).equals("null")) {
                        contImg = 1;
                    }else{
                        contImg = 2;
                        urlFondo2 = urlFondo3;
                    }
                }else{
                    contImg = 2;
                    if((arraySelect.get(0).get("img_principal_cliente_3")).equals("null")) {

                    }else{
                        contImg = 3;
                    }
                }

                // With two or more images, the downloads are chained so that bmp1, bmp2 and bmp3
                // are set in order and the rotation starts only from the third callback.
                if(contImg>1) {

                    img = (ImageView)findViewById(R.id.im_background);

                    // AQuery loads with memory and file caching and screenW as target width;
                    // because the callback is overridden, the bitmap is set on the view
                    // explicitly.
                    aq.id(R.id.im_background).image(urlFondo1, true, true, screenW, 0, new BitmapAjaxCallback() {
                        @Override
                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                            iv.setImageBitmap(bm);
                            bmp1 = new BitmapDrawable(getResources(), bm);

                            AQuery aq = new AQuery(CronoActivity.this);
                            // The later downloads target the same view but only store their
                            // bitmaps, so the first image stays visible until the crossfade
                            // begins.
                            aq.id(R.id.im_background).image(urlFondo2, true, true, screenW, 0, new BitmapAjaxCallback() {
                                @Override
                                public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                    bmp2 = new BitmapDrawable(getResources(), bm);

                                    AQuery aq = new AQuery(CronoActivity.this);
                                    // This third download also runs when contImg is 2, and the
                                    // rotation waits for its callback before starting.
                                    aq.id(R.id.im_background).image(urlFondo3, true, true, screenW, 0, new BitmapAjaxCallback() {
                                        @Override
                                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                            bmp3 = new BitmapDrawable(getResources(), bm);

                                            paso = 1;
                                            td = new TransitionDrawable(new Drawable[]{bmp1, bmp2});
                                            img.setImageDrawable(td);

                                            // Same rotation as in AsyncTaskFondos but on a 10000
                                            // ms period: each run starts a 3000 ms fade, reposts
                                            // itself and, 3500 ms later, swaps in the next pair
                                            // chosen from paso and contImg.
                                            fondos.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    td.startTransition(3000);
                                                    fondos.postDelayed(this, 10000);

                                                    fondos.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (paso == 1) {
                                                                paso = 2;

                                                                if (contImg > 2) {
                                                                    td = new TransitionDrawable(new Drawable[]{bmp2, bmp3});
                                                                } else {
                                                                    td = new TransitionDrawable(new Drawable[]{bmp2, bmp1});
                                                                }

                                                            } else {
                                                                if (paso == 2) {
                                                                    if (contImg > 2) {
                                                                        paso = 3;
                                                                        td = new TransitionDrawable(new Drawable[]{bmp3, bmp1});
                                                                    } else {
                                                                        paso = 1;
                                                                        td = new TransitionDrawable(new Drawable[]{bmp1, bmp2});
                                                                    }
                                                                } else {
                                                                    paso = 1;
                                                                    td = new TransitionDrawable(new Drawable[]{bmp1, bmp2});
                                                                }
                                                            }
                                                            img.setImageDrawable(td);
                                                        }
                                                    }, 3500);
                                                }
                                            }, 10000);
                                        }
                                    });
                                }
                            });
                        }
                    });

                }else{
                    // A single image is loaded without memory or file caching and does not rotate.
                    aq.id(R.id.im_background).image(urlFondo1, false,false);
                }
            }
        }
    }


    /**
     * Reads the twelve screen titles by position (ordered by id in the onCreate query) into static
     * fields, tituloPeriodico and preference keys used by other screens.
     */
    public class AsyncTaskTitulos extends AsyncTask<String, Void, String>{
        ArrayList<Dictionary<String, String>> arraySelect;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            boolean isNet = Utilities.isNetwork();

            if(isNet){
                arraySelect = Utilities.qry(getApplicationContext(), params[0]);

                if(arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            }else{
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String resp) {
            super.onPostExecute(resp);

            if(resp.equals("0"))
                Toast.makeText(getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            else if(resp.equals("1"))
                Toast.makeText(getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
            else if(resp.equals("2")){

                // Index 6 is id 19 for titRes and index 9 is id 43 for titAlertNP; the regex
                // "\\\\" matches a single backslash, and each one becomes a space.
                titRes = arraySelect.get(6).get("titulo");
                titAlertNP = arraySelect.get(9).get("titulo");
                titAlertNP = titAlertNP.replaceAll("\\\\", " ");

                // The service SQL was already built in onCreate, which returns before this runs,
                // so this value does not change the newspaper row already requested.
                tituloPeriodico = arraySelect.get(0).get("titulo");

                SharedPreferences sPref = getSharedPreferences("prefs", MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                // The mapping is menu id 7, reser 8, et_date 9, et_time 10, no_chat_service 17,
                // et_edo_c 38, et_edo_u 39, periodico 4, btn_notif_1 47 and tit_notif_1 48. Any
                // missing id shifts every later index, and fewer than twelve rows throws.
                ed.putString("menu", ""+arraySelect.get(1).get("titulo"));
                ed.putString("reser", ""+arraySelect.get(2).get("titulo"));
                ed.putString("et_date", ""+arraySelect.get(3).get("titulo"));
                ed.putString("et_time", ""+arraySelect.get(4).get("titulo"));
                ed.putString("no_chat_service", ""+arraySelect.get(5).get("titulo"));
                ed.putString("et_edo_c", ""+arraySelect.get(7).get("titulo"));
                ed.putString("et_edo_u", ""+arraySelect.get(8).get("titulo"));
                ed.putString("periodico", ""+arraySelect.get(0).get("titulo"));
                ed.putString("btn_notif_1",""+arraySelect.get(10).get("titulo"));
                ed.putString("tit_notif_1", ""+arraySelect.get(11).get("titulo"));
                ed.commit();

            }
        }
    }

}
