/*
 * Builds the detail screen for one service from a dictionary of its fields and from the "prefs"
 * shared preferences. It applies stored colours, fills the title and description, and shows a
 * header: either an autoplaying embedded YouTube video or a rotating image pager. onCreateView
 * then decides which of the two buttons in the botones layout stay and what each click does: open
 * a menu, open a web page, open a reservation screen, or open a group chat inside the hour window
 * given by horaini_chat and horafin_chat. The chat path runs irAChat, which looks for an existing
 * dialog. If none is found, nuevoChat resolves every occupant and hands them to createDialog. init
 * starts a Timer that turns the pager pages, and onDestroyView cancels it.
 */
package com.ixmetec.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.Adapter.PagerAdapter;
import com.ixmetec.R;
import com.ixmetec.qb.ChatActivity;
import com.ixmetec.qb.ChatHelper;
import com.ixmetec.qb.QbUsersHolder;
import com.ixmetec.qb.SharedPreferencesUtil;
import com.ixmetec.utilities.Utilities;
import com.ixmetec.utilities.WebActivity;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * The lint warning is silenced because the fragment receives its data through a constructor with
 * parameters rather than through an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class FragmentService extends Fragment{

	private View view;
	private Button bt_menu, bt_reservacion;
	/**
	 * Service fields read by onCreateView and by the click handlers at click time. Keys on which
	 * the code calls length() or equals(), such as menu_servicio, reserva_servicio,
	 * btn_reservacion and idpblox_servicio, must be present for the paths that reach them.
	 */
	private Dictionary<String, String> dictionary;
	private AQuery aquery;
	/**
	 * Assigned only in init, so it stays null when no image pager is built; onDestroyView checks
	 * for that before cancelling.
	 */
	Timer timer;
	TimerTask timerTask;
	final Handler handler = new Handler();
	private int screenW;
	private LinearLayout mainLinear, botones;
	/**
	 * The value placed after the YouTube embed path. Null shows no header, empty shows the image
	 * pager, and any other value shows the video.
	 */
	String video_servicio="";
    WebView mWebView;
    RelativeLayout rLVP;
    private SharedPreferences prefs;

    private Button bt_chat;
    private QBRequestGetBuilder requestBuilder;
    /**
     * Message template with %ini and %fin placeholders. The click handlers overwrite this field
     * with the filled-in text, so later clicks reuse the already replaced message.
     */
    String alertaNoChat;
    /**
     * Request code passed to ChatActivity.startForResult each time a chat dialog is opened.
     */
    private static final int REQUEST_MARK_READ = 165;

    /**
     * Both values are stored on the instance. The dictionary is kept as given and read again
     * whenever a button is clicked.
     */
    public FragmentService(Dictionary<String, String> dictionary, int screenW) {
        this.dictionary = dictionary;
        this.screenW = screenW;

    }

    private TextView tv_titulo, tv_descripcion;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view =inflater.inflate(R.layout.fragment_service, container, false);
		
		// The same "prefs" file supplies colours, labels, the guest id, the time zone offset and
		// the alert text used below.
		prefs = this.getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Defaults to an empty string, so an out-of-hours alert has no message text when the key
        // is absent.
        alertaNoChat=prefs.getString("no_chat_service","");

		aquery = new AQuery(getActivity());
		tv_titulo=(TextView)view.findViewById(R.id.tv_titulo);
        tv_descripcion=(TextView)view.findViewById(R.id.tv_descripcion);

        mWebView=(WebView)view.findViewById(R.id.mWebView);
        rLVP=(RelativeLayout)view.findViewById(R.id.rLVP);

		
		// One back drawable instance is set on both the menu button and the reservation button.
		Drawable d=getResources().getDrawable(R.drawable.back);
			bt_menu=(Button)view.findViewById(R.id.bt_menu);
			bt_menu.setVisibility(View.INVISIBLE);
			bt_menu.setBackgroundColor(Color.TRANSPARENT);
			// Colours are stored as hex digits without the leading '#', which is added here. The
			// default "ffffff" gives white, and Color.parseColor throws IllegalArgumentException
			// for a value it cannot read.
			bt_menu.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
			// setBackground exists from API 16; older devices take the equivalent deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bt_menu.setBackground(d);
			} else {
				bt_menu.setBackgroundDrawable(d);
			}

			bt_reservacion=(Button)view.findViewById(R.id.bt_reservacion);
            bt_chat=(Button)view.findViewById(R.id.bt_chat_srv);


                // Hidden until one of the reservation or chat branches below makes it visible;
                // otherwise it is removed from the layout.
                bt_reservacion.setVisibility(View.INVISIBLE);
                bt_reservacion.setBackgroundColor(Color.TRANSPARENT);

                bt_reservacion.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
                bt_reservacion.setText(dictionary.get("btn_reservacion"));


               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bt_reservacion.setBackground(d);
            } else {
                   bt_reservacion.setBackgroundDrawable(d);
            }

		mainLinear=(LinearLayout)view.findViewById(R.id.back_service);
		
		botones = (LinearLayout)view.findViewById(R.id.botones);
		
		tv_titulo.setText(dictionary.get("nombre_servicio"));
		tv_titulo.setTextColor(Color.parseColor("#"+prefs.getString("color_titulo","ffffff")));
		
		tv_descripcion.setText(dictionary.get("descripcion_servicio"));
		tv_descripcion.setTextColor(Color.parseColor("#"+prefs.getString("color_texto","ffffff")));
		
		mainLinear.setBackgroundColor(Color.parseColor("#"+prefs.getString("color_fondo", "000000")));

        String menu_servicio = dictionary.get("menu_servicio");

        video_servicio=dictionary.get("video_servicio");
        // A null value skips both the video and the pager. A non-empty value loads the video and
        // an empty value builds the image pager.
        if (video_servicio != null){
            if (video_servicio.length()>0){
                mWebView.setVisibility(View.VISIBLE);

                // The page loads the iframe API, creates a player over the iframe and calls
                // playVideo once the player is ready. The id is HTML-escaped before it is inserted
                // into the src attribute.
                String videoHtml= "<html> <body style='margin: 0px;'>" +
                        "  <script type='text/javascript' src='http://www.youtube.com/iframe_api'></script>" +
                        "<script type='text/javascript'>  function onYouTubeIframeAPIReady(){" +
                        "ytplayer=new YT.Player('playerId',{events:{onReady:onPlayerReady}})}  " +
                        "function onPlayerReady(a){a.target.playVideo();}    </script>  " +
                        "  <iframe id='playerId' type='text/html'  width='100%' height='100%'  src='https://www.youtube.com/embed/"+TextUtils.htmlEncode(video_servicio)+"?autoplay=1'  " +
                        "frameborder='0'>    </body> </html>";
                WebSettings settings = mWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                // From API 17 the WebView can start media without a tap. Turning the requirement
                // off lets the autoplay in the page begin on load.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    settings.setMediaPlaybackRequiresUserGesture(false);
                Log.i("VideoFR","->"+videoHtml);
                mWebView.loadData(videoHtml, "text/html", "utf-8");
                mWebView.setWebViewClient(new WebViewClient(){

                    @Override
                    public void onPageFinished(WebView view, String url) {

                        // Once the page has loaded, a javascript: URL clicks the player element,
                        // as a second way to start playback.
                        mWebView.loadUrl("javascript:(function() {" + "document.getElementById('playerId').click(); })()");

                    }

                });
            }else{
                rLVP.setVisibility(View.VISIBLE);
                String imageBaseUrl = this.getContext().getString(R.string.imageurl);

                // Three fixed slots, one per image key. A slot whose key holds an empty string
                // stays null, and init drops it. Each of the three keys must exist, because
                // length() is called on it.
                String[] IMAGES = new String[3];

                if (dictionary.get("imagen_servicio").length() > 0) {
                    IMAGES[0] = imageBaseUrl + dictionary.get("imagen_servicio");
                }
                if (dictionary.get("imagen_servicio2").length() > 0) {
                    IMAGES[1] = imageBaseUrl + dictionary.get("imagen_servicio2");
                }
                if (dictionary.get("imagen_servicio3").length() > 0) {
                    IMAGES[2] = imageBaseUrl + dictionary.get("imagen_servicio3");
                }
                init(IMAGES);
            }
        }


        // menu_servicio "1" opens the in-app SummaryMenuActivity, and "2" opens the imagen_menu
        // file in WebActivity. Any other value removes the menu button further down.
        if (dictionary.get("menu_servicio").equals("1") ||
               dictionary.get("menu_servicio").equals("2")){
           
			bt_menu.setVisibility(View.VISIBLE);
			bt_menu.setGravity(Gravity.CENTER);

            String btn_menu=dictionary.get("btn_menu");
            if (dictionary.get("btn_menu")!=null) {
                // An empty label or the literal text "null" falls back to the "menu" preference,
                // which defaults to "0". When btn_menu is absent, the button keeps its layout
                // text.
                if (btn_menu.trim().equals("") || btn_menu.trim().equals("null")) {
                    bt_menu.setText(prefs.getString("menu","0"));
                }
                    else
                        {
                    bt_menu.setText(""+dictionary.get("btn_menu"));
                }
            }


			bt_menu.setOnClickListener(new OnClickListener() {
				
				 @Override
				    public void onClick(View v) {

                     // The choice is re-read from the dictionary at click time, matching the value
                     // that made the button visible.
                     if (dictionary.get("menu_servicio").equals("1")) {

                         Intent mIntent = new Intent(getActivity(), SummaryMenuActivity.class);
                         mIntent.putExtra("id_servicio", "" + dictionary.get("id_servicio"));
                         mIntent.putExtra("idioma_idr", "" + prefs.getString("idioma_idr", "0"));
                         mIntent.putExtra("cliente_idr", "" + Utilities.getClienteIdr(getActivity()));
                         mIntent.putExtra("imagen_menu", "" + dictionary.get("imagen_menu"));
                         startActivity(mIntent);
                     }else{
                         String imagenMenu = dictionary.get("imagen_menu");
                         String urlTipo="1";
                         // urlTipo is "1" when the file name contains ".pdf" and "2" otherwise.
                         // For example, "carta.pdf" gives "1" and "carta.jpg" gives "2".
                         if (imagenMenu.indexOf(".pdf")>=0){
                             urlTipo="1";
                         }else{
                             urlTipo="2";
                         }
                         Uri uri = Uri.parse(getString(R.string.imageurl) + imagenMenu);
                         Intent i = new Intent(getActivity(), WebActivity.class);
                         i.putExtra("urlOpen", "" + uri);
                         i.putExtra("urlTipo", urlTipo);
                         startActivity(i);
                     }
				    }
				});
		}

        String reserva_servicio = dictionary.get("reserva_servicio");
        String qr_huesped=prefs.getString("qr_huesped","");
        // A qr_huesped of exactly six characters whose first letter is E in either case removes
        // the reservation button, whatever the service settings say. For example, "e12345" removes
        // it and "E1234" does not. Otherwise, any reserva_servicio other than "0" shows the
        // button.
        if (qr_huesped.length()==6 && qr_huesped.toUpperCase().substring(0,1).equals("E")){
            botones.removeView(bt_reservacion);
            botones.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (!reserva_servicio.equals("0")) {

			bt_reservacion.setVisibility(View.VISIBLE);
			bt_reservacion.setGravity(Gravity.CENTER);
            // Mode "2" opens the correo_reserva_servicio value as a URL in WebActivity instead of
            // a reservation form.
            if (reserva_servicio.equals("2")) {

                final String correo_reserva=dictionary.get("correo_reserva_servicio");

                bt_reservacion.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // id_huesped must hold an integer. A value of 0 means no guest is
                        // registered, so MainActivity is opened with leyenda "1" instead.
                        if (Integer.parseInt(prefs.getString("id_huesped",""))!=0) {
                            Uri uri = Uri.parse(correo_reserva);
                            Intent i = new Intent(arg0.getContext(), WebActivity.class);
                            i.putExtra("urlOpen", "" + uri);
                            i.putExtra("urlTipo", "2");
                            startActivity(i);
                        }else{
                            Intent i = new Intent(arg0.getContext(), MainActivity.class);
                            i.putExtra("leyenda", "1");
                            startActivity(i);
                        }
                    }
                });
            }else {
                // When the service has a chat user id and a chat user is stored, the reservation
                // is gated by the chat hours and opens ReservacionActivity with tipo "chat".
                // Otherwise the click goes straight to the mail reservation below.
                if (dictionary.get("idpblox_servicio").length()>0 && SharedPreferencesUtil.hasQbUser()) {
                    bt_reservacion.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current time is formatted in the zone "GMT" plus uso_horario,
                            // for example "GMT-6". The start and end are today's date plus
                            // horaini_chat or horafin_chat with ":00" appended. All three strings
                            // are parsed with sdf2 in that same zone and then compared.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            sdf2.setTimeZone(TimeZone.getTimeZone("GMT" + prefs.getString("uso_horario", "")));
                            Date date1 = new Date();
                            String hoy1 = sdf2.format(date1);
                            Log.i("HraIni1", "->" + hoy1);

                            String HoraIni = sdf.format(new Date()) + " " + dictionary.get("horaini_chat") + ":00";
                            String HoraFin = sdf.format(new Date()) + " " + dictionary.get("horafin_chat") + ":00";
                            Log.i("HraIni2", "->" + HoraIni + " ->" + HoraFin);

                            try {
                                Date d = sdf2.parse(hoy1);
                                Date d1 = sdf2.parse(HoraIni);
                                Date d2 = sdf2.parse(HoraFin);

                                // Both bounds are exclusive. With a window of 08:00 to 22:00,
                                // 21:59:59 is inside, while exactly 08:00:00 or 22:00:00 shows the
                                // alert.
                                if (d.after(d1) && d.before(d2)) {

                                    if (Integer.parseInt(prefs.getString("id_huesped", "")) != 0) {
                                        Intent mIntent = new Intent(getActivity(), ReservacionActivity.class);
                                        mIntent.putExtra("id_servicio", "" + dictionary.get("id_servicio"));
                                        mIntent.putExtra("nombre_servicio", "" + dictionary.get("nombre_servicio"));
                                        mIntent.putExtra("tipo", "chat");
                                        startActivity(mIntent);
                                    } else {
                                        Intent i = new Intent(v.getContext(), MainActivity.class);
                                        i.putExtra("leyenda", "1");
                                        startActivity(i);
                                    }
                                } else {
                                    // The replacements write back into the field, so the
                                    // placeholders are filled only once for the fragment's
                                    // lifetime.
                                    alertaNoChat = alertaNoChat.replace("%ini", dictionary.get("horaini_chat"));
                                    alertaNoChat = alertaNoChat.replace("%fin", dictionary.get("horafin_chat"));
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    alertDialog.setTitle("Prime Guest");

                                    alertDialog.setMessage("" + alertaNoChat);

                                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });

                                    alertDialog.show();
                                }
                            } catch (ParseException e) {
                                // A chat hour that cannot be parsed, such as one missing its
                                // colon, only logs the stack trace; the click shows nothing.
                                e.printStackTrace();
                            }

                        }
                    });
                }else {
                    bt_reservacion.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The mail reservation also forwards the reservation text, colour and
                            // hour fields so that ReservacionActivity can render its form.
                            if (Integer.parseInt(prefs.getString("id_huesped", "")) != 0) {
                                Intent mIntent = new Intent(getActivity(), ReservacionActivity.class);
                                mIntent.putExtra("id_servicio", "" + dictionary.get("id_servicio"));
                                mIntent.putExtra("nombre_servicio", "" + dictionary.get("nombre_servicio"));
                                mIntent.putExtra("texto_color_reservacion", "" + dictionary.get("texto_color_reservacion"));
                                mIntent.putExtra("texto_reservacion", "" + dictionary.get("texto_reservacion"));
                                mIntent.putExtra("hora_reservacion", "" + dictionary.get("hora_reservacion"));
                                mIntent.putExtra("horaini_reservacion", "" + dictionary.get("horaini_reservacion"));
                                mIntent.putExtra("horafin_reservacion", "" + dictionary.get("horafin_reservacion"));
                                mIntent.putExtra("tipo", "mail");
                                startActivity(mIntent);
                            } else {
                                Intent i = new Intent(arg0.getContext(), MainActivity.class);
                                i.putExtra("leyenda", "1");
                                startActivity(i);
                            }
                        }
                    });
                }
            }
        } else if (dictionary.get("idpblox_servicio").length()>0 && dictionary.get("idqblox_empleado").length()>0 && SharedPreferencesUtil.hasQbUser()) {
            // This branch is reached when reserva_servicio is "0" but both a service chat id and
            // employee chat ids exist and a chat user is stored. The button then opens the chat
            // during the same hour window.
            bt_reservacion.setVisibility(View.VISIBLE);
            bt_reservacion.setGravity(Gravity.CENTER);
            bt_reservacion.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf2.setTimeZone(TimeZone.getTimeZone("GMT"+prefs.getString("uso_horario","")));
                    Date date1 = new Date();
                    String hoy1 = sdf2.format(date1);
                    Log.i("HraIni1","->"+hoy1);

                    String HoraIni=sdf.format(new Date())+" "+dictionary.get("horaini_chat")+":00";
                    String HoraFin=sdf.format(new Date())+" "+dictionary.get("horafin_chat")+":00";
                    Log.i("HraIni2","->"+HoraIni+" ->"+HoraFin);

                    try {
                        Date d = sdf2.parse(hoy1);
                        Date d1 = sdf2.parse(HoraIni);
                        Date d2 = sdf2.parse(HoraFin);

                        if (d.after(d1) && d.before(d2)) {
                            // Inside the window the chat is opened through irAChat, with no
                            // guest-id check on this path.
                            irAChat();
                        } else {
                            alertaNoChat=alertaNoChat.replace("%ini",dictionary.get("horaini_chat"));
                            alertaNoChat=alertaNoChat.replace("%fin",dictionary.get("horafin_chat"));
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Prime Guest");

                            alertDialog.setMessage(""+alertaNoChat);

                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                            alertDialog.show();

                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            // With no reservation and no chat available, the button is removed so that the menu
            // button alone is centred.
            botones.removeView(bt_reservacion);
            botones.setGravity(Gravity.CENTER_HORIZONTAL);

        }

        // This check runs after all the branches above, so an empty label removes the button even
        // if a branch made it visible.
        if (dictionary.get("btn_reservacion").length()==0){
            botones.removeView(bt_reservacion);
        }

        // Uses the menu_servicio value read at the start of onCreateView, with the same "1" and
        // "2" test that showed the button.
        if (!menu_servicio.equals("1") && !menu_servicio.equals("2")){
            botones.removeView(bt_menu);
            botones.setGravity(Gravity.CENTER_HORIZONTAL);
        }

		return view;
	}

    private ViewPager mPager;
    private int currentPage;

    /**
     * Fills the pager with the non-null, non-empty URLs and links the circle indicator to it. It
     * also starts a timer that moves to the next page every 15 seconds, and keeps currentPage in
     * step with manual swipes.
     */
    private void init(String[] IMAGES) {

        ArrayList<String> IMAGES2 = new ArrayList<String>();

        // Only usable URLs are kept. For example, [url1, null, url3] becomes a two-page list.
        for(int i=0;i< IMAGES.length;i++){
            if (IMAGES[i]!=null){
                if (IMAGES[i].length()>0)
                {
                    IMAGES2.add(IMAGES[i]);
                }

            }}

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapter(getContext(),IMAGES2));

        CircleIndicator indicator = (CircleIndicator) view.findViewById(R.id.indicator);

        indicator.setViewPager(mPager);
        // A single image needs no position dots. With zero images the indicator stays visible.
        if (IMAGES2.size()==1){
            indicator.setVisibility(View.INVISIBLE);
        }

        int NUM_PAGES =IMAGES2.size();

// Auto start of viewpager
        final Handler handler = new Handler();
        // Shows currentPage and then increments it, wrapping to 0 once it equals the page count.
        // With 3 pages the ticks show 0, 1, 2, 0 and so on. Because it starts at 0, the first tick
        // stays on the first page.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        timer = new Timer();
        // TimerTask runs on a background thread. Posting to the Handler created in init moves
        // setCurrentItem onto the thread that created it. The first run is after 15000 ms, then
        // every 15000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 15000, 15000);

// Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // After a manual swipe to page 2, the next tick shows page 2 again and then
                // continues from there.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

    // The automatic advance ends with the view it moves; init starts it again with a new view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Requests the user's dialogs starting at skip 0 and opens the first one whose occupants
     * include the service chat id. If none matches, it calls nuevoChat. Only the dialogs returned
     * by this single request are searched.
     */
    private void irAChat() {
        // Throws NumberFormatException unless idpblox_servicio holds an integer. The value is
        // final so that the callback can read it.
        final Integer[] idIntsServicio = {Integer.parseInt(dictionary.get("idpblox_servicio"))};
        requestBuilder = new QBRequestGetBuilder();
        requestBuilder.setSkip(0);

        ChatHelper.getInstance().getDialogs(requestBuilder, new QBEntityCallback<ArrayList<QBDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBDialog> result, Bundle params) {

                QBDialog foundDialog = null;
                Integer dialogId = 0;

                for (int i=0;i<result.size();i++){
                    foundDialog=result.get(i);
                    if(foundDialog.getOccupants().contains(idIntsServicio[0])){
                        dialogId=foundDialog.getId();
                        break;
                    }
                }

                // dialogId keeps its initial 0 when the loop finds no matching dialog, which sends
                // control to nuevoChat.
                if (dialogId != 0) {
                    Log.i("Chat -->", "Ir a chat: "+dialogId);

                    ChatActivity.startForResult(getActivity(), REQUEST_MARK_READ, foundDialog);

                } else {
                    Log.i("Chat -->", "Crear nuevo chat");
                    nuevoChat();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // The failure is reported only through a toast; no new chat is attempted.
                Toast.makeText(getActivity(), "Error al traer chats", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Builds the occupant list in this order: the service id, each comma-separated employee id,
     * then the current user's id. For example, service "7", employees "12,34" and user 99 give [7,
     * 12, 34, 99]. Each employee part must parse as an integer.
     */
    private void nuevoChat(){
        String[] idsEmpleado = dictionary.get("idqblox_empleado").split(",");
        final Integer[] idIntsServicio = {Integer.parseInt(dictionary.get("idpblox_servicio"))};

        final ArrayList<Integer> occupantIdsList = new ArrayList<Integer>();
        occupantIdsList.add(idIntsServicio[0]);
        for (int i=0;i<idsEmpleado.length;i++){
            occupantIdsList.add(Integer.parseInt(idsEmpleado[i]));
        }
        occupantIdsList.add(SharedPreferencesUtil.getQbUser().getId());

        final ArrayList<QBUser> selectedUsers = new ArrayList<QBUser>();

        // Users are fetched as page 1 with up to 100 per page, so every occupant must fit in that
        // single page.
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        requestBuilder.setPage(1);
        requestBuilder.setPerPage(100);

        QBUsers.getUsersByIDs(occupantIdsList, requestBuilder, new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> result, Bundle params) {
                // The dialog is created only when the number of users returned equals the number
                // of ids requested. Any unresolved id shows a toast instead.
                if(result.size() == occupantIdsList.size()){
                    selectedUsers.addAll(result);
                    createDialog(selectedUsers,occupantIdsList);
                } else {
                    Toast.makeText(getActivity(), "User not exist, error", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(getActivity(), "Error al traer servicio", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Creates a group dialog named after the service, with the given occupants. On success it
     * stores the users in QbUsersHolder and then opens ChatActivity for the new dialog. On failure
     * it only shows the dialogs_creation_error toast.
     */
    private void createDialog(final ArrayList<QBUser> selectedUsers, ArrayList<Integer> occupantsIdsList) {
        QBDialog dialogToCreate = new QBDialog();
        dialogToCreate.setName(dictionary.get("nombre_servicio"));
        dialogToCreate.setType(QBDialogType.GROUP);
        dialogToCreate.setOccupantsIds(occupantsIdsList);

        QBChatService.getInstance().getGroupChatManager().createDialog(dialogToCreate, new QBEntityCallback<QBDialog>() {
            @Override
            public void onSuccess(QBDialog dialog, Bundle args) {
                Log.i("Chat -->","Nuevo chat creado: "+dialog.getId());
                QbUsersHolder.getInstance().putUsers(selectedUsers);
                ChatActivity.startForResult(getActivity(), REQUEST_MARK_READ, dialog);
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(getActivity(), R.string.dialogs_creation_error, Toast.LENGTH_LONG).show();
            }
        });
    }

}
