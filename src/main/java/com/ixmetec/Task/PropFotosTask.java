/*
 * Collects up to three photo names from each matching service row and gives them to ImageActivity.
 * The params are an id, a language id and a type. Type "2" filters by sub-category id and any
 * other type by service id, so one query serves both cases. setActividad has to be called before
 * the task ends with photos, because onPostExecute hands them to that activity.
 */
package com.ixmetec.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixmetec.Activities.ImageActivity;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Dictionary;

// Loads the photos of a service (tipo_serv "2": of the services of a sub-category) for ImageActivity
public class PropFotosTask extends AsyncTask<String, Void, String> {

    private final Context context;
    private ImageActivity actividad;
    private final ArrayList<String> fotos = new ArrayList<String>();

    public PropFotosTask(Context context) {
        this.context = context;
    }

    public void setActividad(ImageActivity actividad) {
        this.actividad = actividad;
    }

    @Override
    protected String doInBackground(String... params) {
        if (!Utilities.isNetwork()) {
            return "0";
        }
        // The column is chosen from two fixed names, not taken from params. Example: params
        // {"7","1","2"} filter on csi.cliente_subtipo_servicio_id = 7, while the id itself stays a
        // bound value.
        String filtro = "2".equals(params[2]) ? "csi.cliente_subtipo_servicio_id" : "cs.id_servicio";
        ArrayList<Dictionary<String, String>> arraySelect = Utilities.qry(context.getApplicationContext(),
                "select cs.imagen_servicio, cs.imagen_servicio_2, cs.imagen_servicio_3"
                        + " from cliente_servicio cs, cliente_servicio_idioma csi"
                        + " where cs.id_servicio = csi.id_servicio and " + filtro + " = ? and csi.idioma_idr = ?"
                        + " order by cs.orden",
                params[0], params[1]);
        for (Dictionary<String, String> row : arraySelect) {
            for (String columna : new String[]{"imagen_servicio", "imagen_servicio_2", "imagen_servicio_3"}) {
                String foto = row.get(columna);
                // Empty names and the text "null" are skipped. For example, a row of "a.jpg", ""
                // and "null" adds one photo.
                if (foto.length() > 0 && !foto.equals("null")) {
                    fotos.add(foto);
                }
            }
        }
        // The task reports with three codes: "0" means no network, "1" means no usable photo name,
        // and "2" means at least one was collected.
        return fotos.size() > 0 ? "2" : "1";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result.equals("0")) {
            Toast.makeText(context, "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
        } else if (result.equals("1")) {
            Toast.makeText(context, "Sin resultados", Toast.LENGTH_SHORT).show();
        } else {
            // The activity receives the count together with the names as an array, in query order
            // and column order.
            actividad.setValuesPhoto(fotos.size(), fotos.toArray(new String[fotos.size()]));
        }
    }
}
