/*
 * Static helpers for the app. Some reach the server named in string resources, either as JSON over
 * Apache HttpClient or as XML through saxXML, whose parse mode picks the handler: 0 for ROW
 * records and 1 for RESULTS records. Others count and write files in the primeguest folder of
 * external storage, read and write SharedPreferences, format dates and show a one-button dialog.
 * Only addKey, encriptar and desencriptar need an instance, and they share the key field, so
 * addKey must run before the other two. The network calls block the calling thread and catch
 * failures of the request, returning null, false or an empty string instead.
 */
package com.ixmetec.utilities;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixmetec.R;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utilities {

	/**
	 * Preference file used by setPrefVal and getPrefVal. The getters from getClienteIdr to
	 * getClienteNombre read a different file named "prefs", so values stored here are not seen by
	 * them.
	 */
	public static final String PREFERENCES_NAME = "primeg_cdmx_haciendam_prefs";

	/**
	 * Passed to Cipher.getInstance. Naming only the algorithm leaves the mode and padding to the
	 * provider's defaults, so text decrypts only where the same defaults apply.
	 */
	private String algoritmo = "AES";
	/**
	 * Key length in bytes. addKey pads or cuts the key string's bytes to exactly this length,
	 * which gives a 128-bit AES key.
	 */
	private int keysize = 16;
	private Cipher cipher;
	/**
	 * Must be set by addKey before encriptar or desencriptar is called.
	 */
	private SecretKey key;

	/**
	 * Any HTTP response counts as a working network, whatever its status code. Only an exception
	 * from execute, such as no route or a failed name lookup, returns false.
	 */
	public static boolean isNetwork() {

		// The address checked is a setting (system property ixmetec.network_check)
		HttpGet httpGet = new HttpGet(System.getProperty("ixmetec.network_check", "http://m.google.com"));
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httpclient.execute(httpGet);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new client is built on every call, so shutting its connection manager in finally
			// releases its connections on both the success path and the failure path.
			httpclient.getConnectionManager().shutdown();
		}

		return false;

	}

	public static String getDateNow() {

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date();
		return dateFormat.format(date);

	}

	/**
	 * Formats today and parses it back so the Calendar starts at midnight, then adds one day.
	 * Calendar rolls over month and year ends, so the last day of a month becomes the first of the
	 * next. Returns an empty string if the parse fails.
	 */
	public static String getDateNowPlusOne() {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date();
			String s = dateFormat.format(date);
			Calendar c = Calendar.getInstance();
			c.setTime(dateFormat.parse(s));
			c.add(Calendar.DATE, 1); // number of days to add
			s = dateFormat.format(c.getTime());
			return s;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Counts entries in primeguest whose name contains "pdf" anywhere, not only as an extension,
	 * so "pdf_list.txt" counts too. File.list returns null when the folder is missing or is not a
	 * directory, and that case is reported as 0.
	 */
	public static int getNewspaperCount() {
		String ruta_sd = Environment.getExternalStorageDirectory().toString()
				+ "/primeguest";
		File sdCard = new File(ruta_sd);
		String[] filess = sdCard.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.contains("pdf");
			}
		});
		if (filess != null) {
			return filess.length;
		} else {
			return 0;
		}
	}

	/**
	 * Same scan as getNewspaperCount, but it counts names that start with "r_". A missing folder
	 * gives 0.
	 */
	public static int getReservationCount() {
		String ruta_sd = Environment.getExternalStorageDirectory().toString()
				+ "/primeguest";
		File sdCard = new File(ruta_sd);
		String[] filess = sdCard.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith("r_");
			}
		});
		if (filess != null) {
			return filess.length;
		} else {
			return 0;
		}
	}

	/**
	 * Creates primeguest if needed and writes sBody to sFileName inside it. FileWriter opens
	 * without append, so any existing file with that name is replaced. If mkdirs fails, the
	 * FileWriter constructor throws an IOException and the method returns false.
	 */
	public static boolean generateNoteOnSD(String sFileName, String sBody) {
		try {
			File root = new File(Environment.getExternalStorageDirectory(),
					"primeguest");
			if (!root.exists()) {
				root.mkdirs();
			}
			File gpxfile = new File(root, sFileName);
			FileWriter writer = new FileWriter(gpxfile);
			try {
				writer.append(sBody);
				writer.flush();
			} finally {
				// Closing in finally releases the file even when append or flush throws; that
				// exception then reaches the outer catch.
				writer.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getDateTimeNow() {

		// Uses a 24-hour clock, so afternoon hours read 13 to 23.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);

	}

	/**
	 * Builds a UUID string from three identifiers. The Android ID's hash fills the high 64 bits.
	 * The device ID hash, shifted into the upper half, is ORed with the SIM serial hash to fill
	 * the low 64 bits. Prefixing "" turns a null identifier into the text "null", so a missing
	 * value still hashes.
	 */
	public static String getUDID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;

		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	/**
	 * Appends header to the url_server resource. It sends a GET when nameValuePairs is null, and
	 * otherwise a POST with the pairs as a UTF-8 form body. The body is parsed as one JSON object.
	 * A missing entity, a body that is not a JSON object, or any network error leaves the result
	 * null.
	 */
	public static JSONObject callPostService(Context context,
											 List<NameValuePair> nameValuePairs, String header) {
		JSONObject jsonObject = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();

			String postURL = context.getString(R.string.url_server) + header;
			HttpRequestBase request = new HttpGet(postURL);
			if (nameValuePairs != null) {
				HttpPost httppost = new HttpPost(postURL);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				request = httppost;
			}
			HttpResponse httpResponse = httpclient.execute(request);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				String res = EntityUtils.toString(httpEntity);
				Log.i("JSON RESPONSE", "--> " + res);
				jsonObject = new JSONObject(res);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Sends a GET to url_server plus header and returns the raw body unparsed. An empty string
	 * means there was no entity or the request failed.
	 */
	public static String callPostServiceEncode(Context context, String header) {
		String res = "";

		try {
			HttpClient httpclient = new DefaultHttpClient();

			String postURL = context.getString(R.string.url_server) + header;
			Log.i("postURL", "--> " + postURL);
			HttpGet httpGet = new HttpGet(postURL);
			HttpResponse httpResponse = httpclient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				res = EntityUtils.toString(httpEntity);
				Log.i("JSON RESPONSE", "--> " + res);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	// params are sent beside the SQL, one "p" each, for its ? placeholders
	public static JSONObject qryJSON(Context context, String strQuery,
			String language, String type, String idMsg, String... params) {

		JSONObject jsonObject = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();
			// URLEncoder writes spaces as "+". Swapping them for "%20" leaves literal plus signs
			// intact, because those were already encoded as %2B. Example: "a b+c" becomes
			// "a+b%2Bc", then "a%20b%2Bc".
			String encodedQuery = URLEncoder.encode(strQuery, "UTF-8").replace("+", "%20");
			for (String param : params) {
				encodedQuery += "&p=" + URLEncoder.encode(param, "UTF-8").replace("+", "%20");
			}
			// String.valueOf turns a null language or idMsg into the text "null" before encoding.
			language = URLEncoder.encode(String.valueOf(language), "UTF-8");
			idMsg = URLEncoder.encode(String.valueOf(idMsg), "UTF-8");
			String postURL = "";
			Log.i("tipoReserva", "->" + type);
			// Only "chat" and "3" go to the uricommand4 endpoint, which adds IDIdioma; every other
			// type goes to uricommand2 without it. A null type throws here and is caught, so the
			// method returns null.
			if (!type.equals("chat") && !type.equals("3")) {
				Log.i("QRYINSERT", "->"+context.getString(R.string.uricommand2)
						+ encodedQuery + "&idMsg=" + idMsg);
				postURL = context.getString(R.string.uricommand2) + encodedQuery
						+ "&idMsg=" + idMsg;
			} else {
				Log.i("QRYINSERT", "->"+context.getString(R.string.uricommand4)
						+ encodedQuery + "&IDIdioma=" + language + "&idMsg=" + idMsg);
				postURL = context.getString(R.string.uricommand4) + encodedQuery
						+ "&IDIdioma=" + language + "&idMsg=" + idMsg;
			}

			Log.i("postURL", "--> " + postURL);
			Log.i("query", "--> " + strQuery);
			HttpGet httpGet = new HttpGet(postURL);

			HttpResponse httpResponse = httpclient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				String res = EntityUtils.toString(httpEntity);
				Log.i("JSON RESPONSE", "--> " + res);
				jsonObject = new JSONObject(res);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * POSTs the pairs as a UTF-8 form body to url_server with no path suffix and expects a
	 * top-level JSON array. A JSON object in the body, or any failure, yields null.
	 */
	public static JSONArray callPostServiceArray(Context context,
			List<NameValuePair> nameValuePairs) {
		JSONArray jsonObject = null;

		try {
			HttpClient httpclient = new DefaultHttpClient();

			String postURL = context.getString(R.string.url_server);
			HttpPost httppost = new HttpPost(postURL);

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs,
					"UTF-8");
			httppost.setEntity(ent);

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				String res = EntityUtils.toString(httpEntity);
				Log.i("JSON RESPONSE", "--> " + res);
				jsonObject = new JSONArray(res);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	// Agregar Clave a SecretKey
	public void addKey(String strKey) {
		// getBytes uses the platform default charset, and Arrays.copyOf then cuts or pads the
		// bytes to 16. Example: a 20-byte string keeps its first 16 bytes, and a 10-byte one gets
		// 6 zero bytes appended.
		byte[] keybytes = strKey.getBytes();
		key = new SecretKeySpec(Arrays.copyOf(keybytes, keysize), algoritmo);
	}

	// Encriptar cadena
	public String encriptar(String str) {
		Log.i("encriptar", "--> " + str.length() + " chars");
		byte[] encrypedbyte;
		String encry;

		try {
			// A new Cipher is fetched on each call and stored in the shared cipher field. The
			// plaintext bytes, in the default charset, are then encrypted and Base64 encoded. Any
			// failure is printed and yields an empty string.
			cipher = Cipher.getInstance(algoritmo);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] bytes = str.getBytes();
			encrypedbyte = cipher.doFinal(bytes);
			BASE64Encoder encoder = new BASE64Encoder();
			encry = encoder.encode(encrypedbyte);
			return encry;
		} catch (NoSuchAlgorithmException e) {
			System.err.println(e.getMessage());
		} catch (NoSuchPaddingException e) {
			System.err.println(e.getMessage());
		} catch (InvalidKeyException e) {
			System.err.println(e.getMessage());
		} catch (IllegalBlockSizeException e) {
			System.err.println(e.getMessage());
		} catch (BadPaddingException e) {
			System.err.println(e.getMessage());
		} catch (Exception e) {
			System.err.println(e.getCause());
			System.err.println(e.getMessage());
		}
		return "";
	}

	// Desencriptar cadena
	public String desencriptar(String encry) {
		String desencrypedtring = "";
		byte[] encrypedbyte;
		byte[] decrypedbyte;

		try {
			BASE64Decoder decoder = new BASE64Decoder();
			// Reverses encriptar: Base64 decode, decrypt with the same key, and build the string
			// in the default charset. A wrong key or altered input that fails the padding check
			// returns an empty string.
			encrypedbyte = decoder.decodeBuffer(encry);
			cipher = Cipher.getInstance(algoritmo);
			cipher.init(Cipher.DECRYPT_MODE, key);
			decrypedbyte = cipher.doFinal(encrypedbyte);
			desencrypedtring = new String(decrypedbyte);
		} catch (InvalidKeyException e) {
			System.err.println(e.getMessage());
		} catch (IllegalBlockSizeException e) {
			System.err.println(e.getMessage());
		} catch (BadPaddingException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			System.err.println(e.getMessage());
		} catch (NoSuchPaddingException e) {
			System.err.println(e.getMessage());
		}
		return desencrypedtring;
	}

	// params are sent beside the SQL, one "p" each, for its ? placeholders
	public static ArrayList<Dictionary<String, String>> qry(Context mContext,
			String strQuery, String... params) {
		ArrayList<Dictionary<String, String>> x = null;
		String urlSTRING = "";
		try {
			// The URL is uriquery, then the encoded SQL, then one "&p=" per param. Spaces stay as
			// "+" here, unlike in qryJSON.
			urlSTRING = mContext.getString(R.string.uriquery)
					+ URLEncoder.encode(strQuery, "UTF-8");
			for (String param : params) {
				urlSTRING += "&p=" + URLEncoder.encode(param, "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Log.i("---URL QUERY", "--> "+urlSTRING);
		Log.i("---URL QUERY", "--> " + strQuery);
		// The constructor builds a URL and throws for a malformed one, and this line sits outside
		// the catch below.
		saxXML r = new saxXML(urlSTRING);

		try {
			// Mode 0 uses handXML, which yields one map per ROW element, keyed by child element
			// names. Parse or network failures make saxXML return null.
			x = (r.parse(0));
		} catch (Exception e) {
			Log.e("---URL QUERY", urlSTRING);
			e.printStackTrace();
		}
		return x;
	}
	
	/**
	 * Same flow as qry, without parameters, against the uricheck endpoint.
	 */
	public static ArrayList<Dictionary<String, String>> qryChk(
			Context mContext, String strQuery) {
		ArrayList<Dictionary<String, String>> x = null;
		String urlSTRING = "";
		try {
			urlSTRING = mContext.getString(R.string.uricheck)
					+ URLEncoder.encode(strQuery, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		saxXML r = new saxXML(urlSTRING);

		try {
			x = (r.parse(0));
		} catch (Exception e) {
			Log.e("---URL QUERY", urlSTRING);
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * Sends the encoded command to uricommand and parses in mode 1, so records come from RESULTS
	 * elements instead of ROW. Any failure, including a malformed URL, is caught and gives null.
	 */
	public static ArrayList<Dictionary<String, String>> qry3(
			Context mContext, String strQuery) {
		ArrayList<Dictionary<String, String>> x = null;
		try {
			String uri = mContext.getString(R.string.uricommand)
					+ URLEncoder.encode(strQuery, "UTF-8");
			saxXML r = new saxXML(uri);
			x = r.parse(1);
			Log.i("URL", ""+uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return x;
	}

	/**
	 * The getters down to getClienteNombre read the "prefs" file and return an empty string for an
	 * absent key.
	 */
	public static String getClienteIdr(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String clienteIdr = prefs.getString("cliente_idr", "");
		return clienteIdr;
	}

	public static String getIdHuesped(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String clienteIdr = prefs.getString("id_huesped", "");
		return clienteIdr;
	}

	public static String getNombreHuesped(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String nombreHuesped = prefs.getString("nombre_huesped", "");
		return nombreHuesped;
	}

	public static String getCuartoHuesped(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String nombreHuesped = prefs.getString("cuarto_huesped", "");
		return nombreHuesped;
	}

	public static String getFechaIngreso(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String nombreHuesped = prefs.getString("fecha_ingreso", "");
		return nombreHuesped;
	}

	public static String getFechaEgreso(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String nombreHuesped = prefs.getString("fecha_egreso", "");
		return nombreHuesped;
	}

	public static String getClienteNombre(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", context.MODE_PRIVATE);
		String nombreCliente = prefs.getString("cliente_nombre", "");
		return nombreCliente;
	}

	/**
	 * apply updates the in-memory copy at once and writes to disk in the background, so a
	 * getPrefVal right afterwards sees the new value.
	 */
	public static void setPrefVal(Context context, String prefName, String prefValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefName, prefValue);
		editor.apply();
	}

	/**
	 * Returns null for an absent key, an empty string, or the literal text "null", so callers need
	 * to check only for null. Any other stored value is returned as it is.
	 */
	public static String getPrefVal(Context context, String prefName) {
		String result = null;
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
		if(prefs.getString(prefName, "").length() > 0) {
			if(!prefs.getString(prefName, "").equals("null"))result = prefs.getString(prefName, "");
		}
        return result;
	}

	/**
	 * Shows a dialog without a title, built from the dialog_general layout, which must contain
	 * views with the ids text and btn1. The button dismisses the dialog, and a tap outside it
	 * cancels the dialog. Must be called on the UI thread.
	 */
	public static void showGeneralDialog(Activity activity, String msg) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_general);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.esq_linear);
		dialog.setCanceledOnTouchOutside(true);

		TextView tvText = (TextView) dialog.findViewById(R.id.text);
		tvText.setText(msg);

		Button dialogButton = (Button) dialog.findViewById(R.id.btn1);
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

}
