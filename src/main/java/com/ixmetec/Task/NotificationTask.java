/*
 * Loads the guest's notifications, newest first, and connects NotificationActivity's list and
 * popup to them. Callers pass the client id and then the guest id. doInBackground builds
 * NotificationModel items from the rows and stores them in the activity's listaNotif field. The
 * adapter and the item click listener both read that field, so a tapped position indexes the same
 * list the rows show. A tap fills the lyPop views and makes the popup visible, with a booking
 * button only for notifications tied to a service.
 */
package com.ixmetec.Task;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmetec.Activities.NotificationActivity;
import com.ixmetec.Activities.ReservacionActivity;
import com.ixmetec.Model.NotificationModel;
import com.ixmetec.R;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

// Loads the guest's notifications into NotificationActivity's list; a tap shows one in the popup
public class NotificationTask extends AsyncTask<String, Void, String> {

    private final NotificationActivity activity;
    /**
     * The spinner is found in onPreExecute and hidden in onPostExecute, so both calls act on the
     * same view.
     */
    private ProgressBar pb;

    public NotificationTask(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pb = (ProgressBar) activity.findViewById(R.id.pb_wait);
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    protected String doInBackground(String... params) {
        // The task reports with three codes: "0" means no network, "1" means the guest has no
        // notifications, and "2" means the list was loaded.
        if (!Utilities.isNetwork()) {
            return "0";
        }
        ArrayList<Dictionary<String, String>> arraySelect = Utilities.qry(activity.getApplicationContext(),
                "select id_notificacion, titulo, mensaje, coalesce(id_servicio, 0) as id_servicio from cliente_notificacion"
                        + " where cliente_idr = ? and id_huesped = ? order by fecha desc, id_notificacion desc",
                params[0], params[1]);
        ArrayList<NotificationModel> lista = new ArrayList<NotificationModel>();
        for (Dictionary<String, String> row : arraySelect) {
            lista.add(new NotificationModel(row.get("id_notificacion"), row.get("titulo"), row.get("mensaje"), row.get("id_servicio")));
        }
        // listaNotif is replaced even when the new list is empty.
        activity.listaNotif = lista;
        return lista.size() > 0 ? "2" : "1";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pb.setVisibility(View.GONE);
        if (result.equals("0")) {
            Toast.makeText(activity.getApplicationContext(), "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
        } else if (result.equals("1")) {
            Toast.makeText(activity.getApplicationContext(), "Sin resultados", Toast.LENGTH_SHORT).show();
        } else {
            ListView list = (ListView) activity.findViewById(R.id.list_notif);
            list.setAdapter(new ArrayAdapter<NotificationModel>(activity, R.layout.row_notification, activity.listaNotif) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // A recycled row has both texts overwritten, so no text from an earlier
                    // notification stays.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_notification, parent, false);
                    }
                    ((TextView) convertView.findViewById(R.id.tv_notif_titulo)).setText(getItem(position).getTitulo());
                    ((TextView) convertView.findViewById(R.id.tv_notif_mensaje)).setText(getItem(position).getMensaje());
                    return convertView;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes activity.listaNotif, the same list the adapter was built
                    // on.
                    showPopup(activity.listaNotif.get(position));
                }
            });
        }
    }

    private void showPopup(final NotificationModel notif) {
        ((TextView) activity.findViewById(R.id.tv_pop_titulo)).setText(notif.getTitulo());
        ((TextView) activity.findViewById(R.id.tv_pop_mensaje)).setText(notif.getMensaje());
        Button btReservar = (Button) activity.findViewById(R.id.bt_pop_reservar);
        // A notification about a service offers its booking
        if (Integer.parseInt(notif.getIdServicio()) > 0) {
            btReservar.setVisibility(View.VISIBLE);
            btReservar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ReservacionActivity.class);
                    // The service id is passed under both id_servicio and idServ, together with
                    // the notification id.
                    intent.putExtra("id_servicio", notif.getIdServicio());
                    intent.putExtra("idServ", notif.getIdServicio());
                    intent.putExtra("id_notifiacion", notif.getIdNotificacion());
                    activity.startActivity(intent);
                }
            });
        } else {
            // The popup's views are reused between taps, so hiding the button here keeps an
            // earlier service notification's button from staying visible.
            btReservar.setVisibility(View.GONE);
        }
        // The popup is made visible only after its texts and button are set.
        activity.findViewById(R.id.lyPop).setVisibility(View.VISIBLE);
    }
}
