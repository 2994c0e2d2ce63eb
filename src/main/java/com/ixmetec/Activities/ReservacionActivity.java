/*
 * Collects a reservation for a service (date, optional time, number of guests and comments) and
 * sends it as an insert through a background task. onCreate reads the launching extras, applies
 * colours from the "prefs" shared preferences, loads screen labels with AsyncTaskTitulos and wires
 * the date, time and reserve controls. The picker dialogs write into the shared fecha, hora and
 * tv_hora/tv_fecha state, and the reserve button reads that state. AsyncTaskSelect then posts the
 * insert and, when the result is non-empty, opens CronoActivity and finishes this screen. Chosen
 * hours are only accepted when they lie inside the horaini_reservacion/horafin_reservacion window
 * from the extras.
 */
package com.ixmetec.Activities;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixmetec.R;
import com.ixmetec.Task.ConsultServiceInfoTask;
import com.ixmetec.utilities.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Dictionary;
import java.util.List;

import org.json.JSONObject;

public class ReservacionActivity extends FragmentActivity {

    /**
     * The et_ prefixed TextViews are labels whose text comes from AsyncTaskTitulos; tv_fecha and
     * tv_hora show the chosen values and open the pickers.
     */
    private TextView tv_fecha,tv_hora,tv_nombre_lugar,et_fecha,et_hora,et_num,et_com;
    private EditText et_comentarios;
    private EditText etGuests;
    private Button bt_reservar;
    /**
     * fecha is kept as year-month-day with dashes and hora as hour:minute; the reserve button
     * refuses to send while either is empty.
     */
    private String fecha ="",hora="";
    private RelativeLayout backRes;
    private Utilities util;
    /**
     * Localised success and failure messages, filled only once AsyncTaskTitulos succeeds; until
     * then the toasts in AsyncTaskSelect get null text.
     */
    private String alertSucces,alertWrong;
    private String tipo;
    /**
     * Reservation source id from the extras; a positive number switches the screen to take tipo
     * from the reserva_servicio field instead of the extras.
     */
    private String id_notifiacion ="";
    /**
     * Opening and closing times as "H:MM" style strings; only the part before the first colon is
     * parsed, so minutes never affect validation.
     */
    public String horaini_reservacion,horafin_reservacion;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reservacion);

        final Bundle bundle = getIntent().getExtras();
        final Calendar c = Calendar.getInstance();
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // Without extras no view is looked up or wired, so the screen stays inert.
        if (bundle!=null) {
            tv_fecha = (TextView)findViewById(R.id.tv_fecha);
            tv_hora = (TextView)findViewById(R.id.tv_hora);
            tv_nombre_lugar = (TextView)findViewById(R.id.tv_nombre_lugar);
            et_comentarios = (EditText)findViewById(R.id.et_comentarios);
            bt_reservar =(Button)findViewById(R.id.bt_reservar);
            etGuests =(EditText)findViewById(R.id.et_guests);
            et_fecha = (TextView)findViewById(R.id.et_fecha);
            et_hora = (TextView)findViewById(R.id.et_hora);
            et_num = (TextView)findViewById(R.id.et_num);
            et_com = (TextView)findViewById(R.id.et_com);
            backRes = (RelativeLayout)findViewById(R.id.back_reservacion);

            et_comentarios.requestFocus();

            etGuests.setText("1");
            // On losing focus an empty or non-positive guest count is reset to 1, so the insert
            // always receives at least one person.
            etGuests.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if (etGuests.getText().toString().length()>0) {
                            if (Integer.parseInt(etGuests.getText().toString()) <= 0) {
                                etGuests.setText("1");
                            }
                        }else{
                            etGuests.setText("1");
                        }

                    }
                }
            });


            final SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

            // Colours are stored as hex digits without the leading '#', which is prepended here;
            // missing keys fall back to black background and white text.
            backRes.setBackgroundColor(Color.parseColor("#"+prefs.getString("color_fondo","000000")));
            tv_nombre_lugar.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
            et_com.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
            et_fecha.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
            et_hora.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
            et_num.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
            tv_hora.setTextColor(Color.parseColor("#"+prefs.getString("color_texto","ffffff")));
            tv_fecha.setTextColor(Color.parseColor("#"+prefs.getString("color_texto","ffffff")));

            // Time selection is hidden unless the extra hora_reservacion is exactly "1".
            tv_hora.setVisibility(View.GONE);
            et_hora.setVisibility(View.GONE);

            String horaReservacion = bundle.getString("hora_reservacion");
            horaini_reservacion = bundle.getString("horaini_reservacion");
            horafin_reservacion= bundle.getString("horafin_reservacion");

            if(horaReservacion!=null){
                if(horaReservacion.equals("1")){
                    et_hora.setVisibility(View.VISIBLE);
                    tv_hora.setVisibility(View.VISIBLE);
                }
            }

            String text = bundle.getString("texto_reservacion");
            et_com.setText(text);

            String color = bundle.getString("texto_color_reservacion");
            if(color != null && color.length() > 0){
                int colorint = Color.parseColor("#" +color);
                bt_reservar.setBackgroundColor(colorint);
                et_com.setTextColor(Color.parseColor("#" +color));
            }

            // Asks for eight title rows ordered by id; AsyncTaskTitulos reads them by position, so
            // with all rows present index 0 is id 9, 1 is 10, 3 is 12, 4 is 18, 5 is 21 and 6 is
            // 23.
            new AsyncTaskTitulos().execute("select id_tit_pantalla, titulo from titulos_app where idioma_idr =" + prefs.getString("idioma_idr","0") +" and id_tit_pantalla IN(9,10,11,12,18,21,23,49)  order by id_tit_pantalla");

            util = new Utilities();
            util.addKey("YOUR_KEY_HERE");

            tipo = bundle.getString("tipo");
            id_notifiacion = bundle.getString("id_notifiacion");

            // Any positive id hides the comment input, and tipo is replaced by whatever text the
            // reserva_servicio field holds at this point.
            if(id_notifiacion!=null&&Integer.parseInt(id_notifiacion)>0){
                et_com.setVisibility(View.GONE);
                et_comentarios.setVisibility(View.GONE);
                EditText etReservaServicio =  (EditText)findViewById(R.id.reserva_servicio);
                tipo = etReservaServicio.getText().toString();
                Log.i("tipoEnIF", "->" +tipo);
                Log.i("idMsg", "->" +id_notifiacion);
            }

            tv_nombre_lugar.setText(bundle.getString("nombre_servicio") + "");
            // The default date is today; Calendar months are zero-based, hence month+1, and %02d
            // pads so day 5 of the first month gives "-01-05".
            fecha = String.format("%02d", (year)) + "-" + String.format("%02d", (month+1)) + "-" + String.format("%02d", (day));
            tv_fecha.setText(fecha.replace("-","/"));

            // The default time is the current time, used if the user never opens the time picker.
            hora = String.format("%02d", (hour)) + ":" + String.format("%02d", (min));
            tv_hora.setText(hora + " HRS.");


            tv_fecha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment newFragment  = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            });

            tv_hora.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);
                    int minutes = c.get(Calendar.MINUTE);


                    // The dialog only offers minutes 0 and 30, so the start value is rounded down
                    // to the half hour: 29 becomes 0, 45 becomes 30.
                    if(minutes>29){
                        minutes =30;
                    }else{
                        minutes =0;
                    }
                    CustomTimePickerDialog mTimePicker;
                    mTimePicker = new CustomTimePickerDialog(ReservacionActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                            // Rebuilt without padding only so the hour can be split back out; the
                            // result must fall in [start hour, end hour), e.g. with "08:00" and
                            // "22:00" hour 21 passes and hour 22 does not.
                            String hora_select =selectedHour+":"+selectedMinute;
                            String[] hora_ini = horaini_reservacion.split(":");
                            String[] hora_fin = horafin_reservacion.split(":");
                            String[] hora_select_p = hora_select.split(":");

                            int hr_ini, hr_fin,min,hour;
                            hr_ini = Integer.parseInt(hora_ini[0]);
                            hr_fin = Integer.parseInt(hora_fin[0]);


                            boolean valida=false;
                            hour = Integer.parseInt(hora_select_p[0]);

                            if(hour<hr_fin&&hour>=hr_ini)
                                valida=true;
                            else
                                valida=false;

                            if(valida){
                                min = Integer.parseInt(hora_select_p[1]);

                                // A zero minute is shown as "00" by appending a literal 0 (9 and 0
                                // give "9:00"); the hour is not padded and the " HRS." suffix is
                                // dropped here.
                                if(min==0)
                                    tv_hora.setText(hour+":"+min+"0");
                                else
                                    tv_hora.setText(hour+":"+min);
                            }else {
                                // An hour outside the window reopens the picker by clicking
                                // tv_hora again, which repeats until a valid hour is chosen or the
                                // dialog is cancelled.
                                tv_hora.performClick();

                            }
                        }
                    }, hour, minutes, true);
                    mTimePicker.show();
                }
            });


            bt_reservar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!fecha.equals("")){
                        if(!hora.equals("")){
                            String com = et_comentarios.getText().toString();
                            // Line breaks in comments are flattened to spaces before being sent.
                            com= com.replaceAll("\\n"," ");
                            final SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);

                            // tipo is reread from the field at submit time so edits made after
                            // onCreate are included.
                            if(id_notifiacion!=null&&Integer.parseInt(id_notifiacion)>0){
                                EditText etReservaServicio =  (EditText)findViewById(R.id.reserva_servicio);
                                tipo = etReservaServicio.getText().toString();
                                Log.i("tipoEnIF", "->" +tipo);
                            }
                            Log.i("tipoIns", "->" +tipo);

                            // The time is taken from the label rather than hora, removing the "
                            // HRS." suffix that the default and fragment formats add.
                            hora =tv_hora.getText().toString().replace(" HRS.", "");
                            // Argument order matters to AsyncTaskSelect: the SQL, language id,
                            // tipo and notification id come first, and the six values after them
                            // fill the placeholders in column order.
                            new AsyncTaskSelect().execute("INSERT INTO cliente_huesped_reservaciones (id_huesped,id_servicio,fecha_reserva,hora_reserva,comentarios_reserva,id_status,no_personas) VALUES (?,?,?,?,?,1,?)",
                                    prefs.getString("idioma_idr",""),tipo,id_notifiacion,
                                    Utilities.getIdHuesped(ReservacionActivity.this),
                                    bundle.getString("id_servicio"),
                                    fecha,
                                    hora,
                                    com,
                                    etGuests.getText().toString());
                        }else{
                            Toast.makeText(getApplicationContext(),"Debe seleccionar una hora",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"Debe seleccionar una fecha",Toast.LENGTH_SHORT).show();
                    }


                }
            });


            String nombre_servicio = bundle.getString("nombre_servicio");
            // When the extras carry no service name, ConsultServiceInfoTask is started to obtain
            // service details from the cliente id, language and idServ.
            if(nombre_servicio==null){
                new ConsultServiceInfoTask(this).execute(Utilities.getClienteIdr(getApplicationContext()),prefs.getString("idioma_idr","0"),bundle.getString("idServ"),"1");

            }

        }

    }

    // The minute picker shows 30-minute steps; its value is a step index, not minutes.
    class CustomTimePickerDialog extends TimePickerDialog {

        /**
         * With 30 the minute wheel has two positions, index 0 meaning 00 and index 1 meaning 30.
         */
        private static final int TIME_PICKER_INTERVAL=30;
        private final OnTimeSetListener mTimeSetListener;
        private TimePicker mTimePicker;

        public CustomTimePickerDialog (Context context, OnTimeSetListener listener,
                                       int hourOfDay, int minute, boolean is24HourView) {

            // No listener is passed to the base class, so the base never reports a time itself;
            // the minute is converted to a step index, 30 giving 1.
            super(context,TimePickerDialog.THEME_HOLO_LIGHT, null,hourOfDay, minute/TIME_PICKER_INTERVAL, is24HourView);
            this.mTimeSetListener = listener;
        }
        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            // Relies on mTimePicker, which is only set in onAttachedToWindow.
            mTimePicker.setCurrentHour(hourOfDay);
            mTimePicker.setCurrentMinute(minuteOfHour / TIME_PICKER_INTERVAL);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancel();
                    break;

                // Converts the step index back to minutes before calling the listener: index 1
                // gives 30.
                case DialogInterface.BUTTON_POSITIVE:
                    if (mTimeSetListener != null) {
                        mTimeSetListener.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                                mTimePicker.getCurrentMinute() * TIME_PICKER_INTERVAL);
                    }
                    break;
            }
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();

            // The platform TimePicker and its minute NumberPicker are found by their system
            // resource ids; if any lookup fails the exception is printed and the wheel keeps its
            // normal 0-59 range.
            try {
                Resources system = Resources.getSystem();
                this.mTimePicker = (TimePicker) findViewById(system.getIdentifier("timePicker", "id", "android"));

                NumberPicker minutePicker = (NumberPicker) mTimePicker.findViewById(system.getIdentifier("minute", "id", "android"));
                minutePicker.setMinValue(0);
                // 60/30-1 gives a maximum of 1, matching the two labels "00" and "30" built in the
                // loop below.
                minutePicker.setMaxValue((60/TIME_PICKER_INTERVAL)-1);
                List<String> displayedValues = new ArrayList<String>();
                for(int i=0;i<60;i+=TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d",i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Snaps minutes to 30-minute steps after each change instead of replacing the minute wheel.
     */
    class TimePickerDialogs extends TimePickerDialog {
        private final int TIME_PICKER_INTERVAL = 30;
        private boolean mIgnoreEvent = false;

        public TimePickerDialogs(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            if (mIgnoreEvent)
                return;

            // Moving one minute up from a step jumps to the next step, anything else drops to the
            // step below: 1 becomes 30, 29 becomes 0, 31 becomes 60 and wraps to 0.
            if (minute % TIME_PICKER_INTERVAL != 0) {
                int minuteFloor = minute - (minute % TIME_PICKER_INTERVAL);
                minute = minuteFloor + (minute == minuteFloor + 1 ? TIME_PICKER_INTERVAL : 0);
                if (minute == 60)
                    minute = 0;
                // The flag stops the setCurrentMinute call from re-entering this method through
                // its own change event.
                mIgnoreEvent = true;
                timePicker.setCurrentMinute(minute);
                mIgnoreEvent = false;
            }
        }
    }


    public class AsyncTaskTitulos extends AsyncTask<String, Void, String> {

        ArrayList<Dictionary<String, String>> arraySelect;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Returns "0" for no network, "1" for no rows and "2" when rows are available for
            // onPostExecute.
            if (Utilities.isNetwork() == true) {
                arraySelect = Utilities.qry(ReservacionActivity.this, params[0]);
                if (arraySelect.size()>0){
                    return "2";
                }else{
                    return "1";
                }
            } else {
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("0")) {
                Toast.makeText(ReservacionActivity.this, "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(ReservacionActivity.this, "Sin resultados", Toast.LENGTH_SHORT).show();

            } else if (result.equals("2")) {
                // Indexes up to 6 are read, so at least seven rows must come back; fewer rows
                // would make these lookups fail.
                et_fecha.setText(arraySelect.get(0).get("titulo"));
                et_hora.setText(arraySelect.get(1).get("titulo"));
                et_num.setText(arraySelect.get(4).get("titulo"));
                bt_reservar.setText(arraySelect.get(3).get("titulo"));
                alertSucces = arraySelect.get(5).get("titulo");
                // Each backslash in the success text is turned into a space.
                alertSucces = alertSucces.replaceAll("\\\\"," ");
                alertWrong = arraySelect.get(6).get("titulo");
            }

        }
    }

    public class AsyncTaskSelect extends AsyncTask<String, Void, JSONObject> {
        JSONObject jsonObject;
        ProgressBar pb;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb = (ProgressBar) findViewById(R.id.pb_wait);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            // Without network null is returned, which onPostExecute treats as a failure.
            if (Utilities.isNetwork() == true) {
                // The first four parameters are passed separately and everything from index 4
                // onward is passed as the value list.
                jsonObject = Utilities.qryJSON(ReservacionActivity.this, params[0],params[1],params[2],params[3],Arrays.copyOfRange(params, 4, params.length));
                return jsonObject;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            pb.setVisibility(View.GONE);
           // Any non-empty JSON object counts as success; an empty object or null shows the
           // failure message and keeps the screen open.
           if(result != null && result.length()>0){
               Log.i("result","-->"+result);
               Toast.makeText(getApplicationContext(),alertSucces,Toast.LENGTH_SHORT).show();
               long timestamp = System.currentTimeMillis();
               // Writes a note named with the current time in milliseconds, used as both name and
               // content.
               Utilities.generateNoteOnSD("r_"+timestamp,"r_"+timestamp);
               SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
               // The language id is forwarded to CronoActivity, which replaces this screen.
               Intent intent = new Intent(ReservacionActivity.this, CronoActivity.class);
               intent.putExtra("idioma_idr",""+prefs.getString("idioma_idr", "0"));
               startActivity(intent);
               finish();
           }else{
               Toast.makeText(getApplicationContext(),alertWrong,Toast.LENGTH_SHORT).show();
           }
        }
    }


    @SuppressLint("ValidFragment")
    public class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        /**
         * Checks the hour against the reservation window the same way as the custom dialog
         * listener.
         */
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String[] hora_ini = horaini_reservacion.split(":");
            String[] hora_fin = horafin_reservacion.split(":");

            int hr_ini, hr_fin;
            hr_ini = Integer.parseInt(hora_ini[0]);
            hr_fin = Integer.parseInt(hora_fin[0]);


            boolean valida=false;


            if(hourOfDay<hr_fin&&hourOfDay>=hr_ini)
                valida=true;
            else
                valida=false;

            // On an invalid hour a fresh picker is shown and this call still writes "00:00 HRS."
            // to the label until a valid time is picked.
            if(!valida){
                DialogFragment newFragment = new TimePickerFragment();
                newFragment.show(getSupportFragmentManager(), "timePicker");
                hourOfDay = 0;
                minute = 0;
            }

            // Pads both parts to two digits, e.g. 9 and 5 give "09:05".
            hora = String.format("%02d", (hourOfDay)) + ":" + String.format("%02d", (minute));
            tv_hora.setText(hora + " HRS.");
        }
    }

    /**
     * Static, so it reaches the activity state only through getActivity, which must be a
     * ReservacionActivity.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            ReservacionActivity a = (ReservacionActivity) getActivity();
            // Uses the same padded, dash-separated format as the default date in onCreate, with
            // the zero-based month shifted by one.
            a.fecha = String.format("%02d", (year)) + "-" + String.format("%02d", (month+1)) + "-" + String.format("%02d", (day));
            a.tv_fecha.setText(a.fecha.replace("-","/"));
        }
    }




}
