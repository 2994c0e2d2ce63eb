/*
 * Shows notifications for the current guest. onCreate reads the guest id from preferences and the
 * client id from Utilities. When the activity has extras, it sets the header from the stored
 * "tit_notif_1". It wires bt1 to hide the lyPop panel, then starts NotificationTask with the
 * client id and the guest id, in that order.
 */
package com.ixmetec.Activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetec.Model.NotificationModel;
import com.ixmetec.R;
import com.ixmetec.Task.NotificationTask;
import com.ixmetec.utilities.Utilities;

import java.util.List;

public class NotificationActivity extends Activity {

    private SharedPreferences preferences;
    TextView tVNotif;
    LinearLayout lyPop;
    TextView rlEmpresa;
    Button bt1;
    String[] titulos = {"Phasellus odio diam","Phasellus odio diam"};
    String[] textos = {"Lorem ipsum dolor sit amet, consectetur adipiscing...","Lorem ipsum dolor sit amet, consectetur adipiscing..."};
    String huespedId,clienteIdr;
    public List<NotificationModel> listaNotif;
    boolean botonR = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);
        tVNotif = (TextView) findViewById(R.id.tVNotif);
        lyPop = (LinearLayout) findViewById(R.id.lyPop);
        bt1 = (Button) findViewById(R.id.bt1);
        preferences = getSharedPreferences("prefs", MODE_PRIVATE);
        // Defaults to "" when no guest id is stored, and that empty string is passed on to the
        // task.
        huespedId = preferences.getString("id_huesped", "");
        clienteIdr = Utilities.getClienteIdr(getApplicationContext());
        // The header text comes from preferences, not from the extras; the extras only decide
        // whether it is set.
        if(getIntent().getExtras() != null) {
            tVNotif.setText(""+preferences.getString("tit_notif_1", ""));
        }
        // Hides the popup panel and clears botonR.
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lyPop.setVisibility(View.GONE);
                botonR = false;
            }
        });

        // Arguments are client id first, then guest id.
        new NotificationTask(this).execute(clienteIdr,huespedId);
    }
}
