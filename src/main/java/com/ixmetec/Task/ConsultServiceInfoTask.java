/*
 * Loads one service's row in one language off the UI thread, then fills whichever screen started
 * it. The params are the client id, the language id, the service id and a mode. doInBackground
 * stores the service id, the mode and the rows in fields, and onPostExecute reads them to route
 * the work. Mode "1" goes to fillReservation, which needs a ReservacionActivity, and every other
 * mode goes to fillService. Most optional columns are coalesced to '' in SQL, so they come back as
 * empty text rather than SQL NULL.
 */
package com.ixmetec.Task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.Activities.MainActivity;
import com.ixmetec.Activities.ReservacionActivity;
import com.ixmetec.Activities.SummaryMenuActivity;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.WebActivity;

import java.util.ArrayList;
import java.util.Dictionary;

/**
 * Loads one service: mode "2" fills ServiceActivityAlone (title, description, menu and reservation
 * buttons); mode "1" fills ReservacionActivity (name, reservation hours and the booking type).
 */
public class ConsultServiceInfoTask extends AsyncTask<String, Void, String> {

    private final Activity activity;
    private ArrayList<Dictionary<String, String>> arraySelect;
    /**
     * Kept as a field because the click listeners in fillService put this id into their intents
     * long after doInBackground has returned.
     */
    private String idServ;
    private String mode;

    public ConsultServiceInfoTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Both values are saved before the network check, so they are set on every path. mode is
        // read only when the result is "2".
        idServ = params[2];
        mode = params[3];
        if (!Utilities.isNetwork()) {
            return "0";
        }
        // The bind values follow the placeholders in order: client id, language id, service id.
        arraySelect = Utilities.qry(activity.getApplicationContext(),
                "select csi.nombre_servicio, csi.descripcion_servicio, cs.reserva_servicio, cs.menu_servicio,"
                        + " coalesce(cs.correo_reserva_servicio,'') as correo_reserva_servicio, coalesce(csi.imagen_menu,'') as imagen_menu,"
                        + " coalesce(csi.btn_menu,'') as btn_menu, coalesce(csi.hora_reservacion,'') as hora_reservacion,"
                        + " coalesce(csi.horaini_reservacion,'') as horaini_reservacion, coalesce(csi.horafin_reservacion,'') as horafin_reservacion"
                        + " from cliente_servicio cs, cliente_servicio_idioma csi"
                        + " where cs.id_servicio = csi.id_servicio and cs.cliente_idr = ? and csi.idioma_idr = ? and cs.id_servicio = ?",
                params[0], params[1], idServ);
        return arraySelect.size() > 0 ? "2" : "1";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
        } else if (result.equals("1")) {
            Toast.makeText(activity.getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
        } else if (mode.equals("1")) {
            fillReservation(arraySelect.get(0));
        } else {
            fillService(arraySelect.get(0));
        }
    }

    private void fillReservation(Dictionary<String, String> servicio) {
        // This cast ties mode "1" to a ReservacionActivity caller; any other activity throws
        // ClassCastException here.
        ReservacionActivity reservacion = (ReservacionActivity) activity;
        ((TextView) activity.findViewById(R.id.tv_nombre_lugar)).setText(servicio.get("nombre_servicio"));
        // The two hour limits are copied into public fields of the activity, coalesced to empty
        // text when the service has none.
        reservacion.horaini_reservacion = servicio.get("horaini_reservacion");
        reservacion.horafin_reservacion = servicio.get("horafin_reservacion");
        // The time field and its label are made visible only when hora_reservacion is "1".
        // Otherwise they keep their visibility from the layout.
        if (servicio.get("hora_reservacion").equals("1")) {
            activity.findViewById(R.id.tv_hora).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.et_hora).setVisibility(View.VISIBLE);
        }
        ((EditText) activity.findViewById(R.id.reserva_servicio)).setText(servicio.get("reserva_servicio"));
    }

    private void fillService(final Dictionary<String, String> servicio) {
        // The preferences give the fallback label for the menu button and the guest id that the
        // booking button checks.
        final SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        ((TextView) activity.findViewById(R.id.tv_titulo)).setText(servicio.get("nombre_servicio"));
        ((TextView) activity.findViewById(R.id.tv_descripcion)).setText(servicio.get("descripcion_servicio"));

        final String menu = servicio.get("menu_servicio");
        // menu_servicio "1" opens SummaryMenuActivity with the service id and the menu image, and
        // "2" opens the imagen_menu file in WebActivity. Any other value leaves the button as the
        // layout has it.
        if (menu.equals("1") || menu.equals("2")) {
            Button btMenu = (Button) activity.findViewById(R.id.bt_menu);
            btMenu.setVisibility(View.VISIBLE);
            String btnMenu = servicio.get("btn_menu");
            // If btn_menu is blank after trimming, for example "  ", the label comes from the
            // "menu" preference instead, or "0" when that preference is unset.
            btMenu.setText(btnMenu.trim().length() > 0 ? btnMenu : prefs.getString("menu", "0"));
            btMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (menu.equals("1")) {
                        intent = new Intent(activity, SummaryMenuActivity.class);
                        intent.putExtra("id_servicio", idServ);
                        intent.putExtra("imagen_menu", servicio.get("imagen_menu"));
                    } else {
                        String archivo = servicio.get("imagen_menu");
                        intent = new Intent(activity, WebActivity.class);
                        // The URL is the imageurl resource followed by the file name, passed as a
                        // string because of the "" concatenation.
                        intent.putExtra("urlOpen", "" + Uri.parse(activity.getString(R.string.imageurl) + archivo));
                        // urlTipo is "1" when the name contains ".pdf" anywhere, for example
                        // "carta.pdf", and "2" otherwise, for example "carta.jpg".
                        intent.putExtra("urlTipo", archivo.indexOf(".pdf") >= 0 ? "1" : "2");
                    }
                    activity.startActivity(intent);
                }
            });
        }

        final String reserva = servicio.get("reserva_servicio");
        // reserva_servicio "0" keeps the button hidden. "2" opens a web page, and any other value
        // opens the in-app reservation form.
        if (!reserva.equals("0")) {
            Button btReservacion = (Button) activity.findViewById(R.id.bt_reservacion);
            btReservacion.setVisibility(View.VISIBLE);
            btReservacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // id_huesped is parsed as an integer, and 0 (also the default when unset)
                    // means no guest is signed in, so the login screen comes before any booking.
                    if (Integer.parseInt(prefs.getString("id_huesped", "0")) == 0) {
                        // A visitor signs in first
                        intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("leyenda", "1");
                    } else if (reserva.equals("2")) {
                        intent = new Intent(activity, WebActivity.class);
                        // The correo_reserva_servicio column, coalesced to empty text, is the
                        // address WebActivity opens.
                        intent.putExtra("urlOpen", servicio.get("correo_reserva_servicio"));
                        intent.putExtra("urlTipo", "2");
                    } else {
                        // The form receives the service id, name, hour flag and hour limits, with
                        // tipo set to "mail".
                        intent = new Intent(activity, ReservacionActivity.class);
                        intent.putExtra("id_servicio", idServ);
                        intent.putExtra("nombre_servicio", servicio.get("nombre_servicio"));
                        intent.putExtra("hora_reservacion", servicio.get("hora_reservacion"));
                        intent.putExtra("horaini_reservacion", servicio.get("horaini_reservacion"));
                        intent.putExtra("horafin_reservacion", servicio.get("horafin_reservacion"));
                        intent.putExtra("tipo", "mail");
                    }
                    activity.startActivity(intent);
                }
            });
        }
    }
}
