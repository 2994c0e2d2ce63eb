/*
 * Base for the app's Robolectric tests. Before each test it grants the permissions MainActivity
 * asks for, clears AQuery's static request and image state, and starts the backend server if this
 * class has not yet done so. It then reapplies the schema script and truncates every table, so
 * each test begins with an empty database. Tests seed rows with sql() and hotel(), seed the
 * "prefs" file with prefs() and signedIn(), and start activities with start() and intent(). They
 * poll with waitUntil() and its wrappers, which drive the main looper while background fetches
 * reach the backend.
 */
package com.ixmetec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ixmetec.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in, empties its tables before each test, and waits for the app's tasks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so the backend start is attempted once for the loaded class rather than once per
     * test. A bind failure also counts as started, because the port is already served.
     */
    private static boolean started;

    @Before
    public void resetBackend() throws Exception {
        // The guest granted what MainActivity asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AQuery keeps its fetches and images in statics, which outlive an earlier test's looper
        AjaxCallback.cancel();
        BitmapAjaxCallback.clearCache();
        if (!started) {
            try {
                // The port comes from the backend.port system property, 8089 when it is unset.
                BackendServer.start(Integer.getInteger("backend.port", 8089));
            } catch (BindException alreadyRunning) {
                // started by an earlier test class
            }
            started = true;
        }
        try (Connection c = db(); Statement st = c.createStatement()) {
            // Runs schema.sql one statement at a time by splitting on semicolons and skipping
            // blank pieces such as the text after the last one. The script must therefore use
            // semicolons only to end statements.
            for (String ddl : new String(Files.readAllBytes(Paths.get("stubs/backend/schema.sql")), "UTF-8").split(";")) {
                if (ddl.trim().length() > 0) {
                    // The same script runs before every test on the same database, so each
                    // statement must succeed when the tables already exist.
                    st.execute(ddl);
                }
            }
            // Lists every table in the ixmetec catalog and truncates each one, emptying the
            // previous test's rows while keeping the tables.
            try (ResultSet rs = c.getMetaData().getTables("ixmetec", null, "%", null)) {
                while (rs.next()) {
                    try (Statement t = c.createStatement()) {
                        t.execute("truncate table " + rs.getString("TABLE_NAME"));
                    }
                }
            }
        }
    }

    protected static Connection db() throws Exception {
        // Opens a new connection to the local MariaDB database on each call; callers close it with
        // try-with-resources.
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/ixmetec", "ixmetec", "ixmetec");
    }

    /** Runs one statement on the backend's database, with its values as parameters. */
    protected static void sql(String statement, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters are numbered from 1, so values[0] fills the first placeholder.
                ps.setObject(i + 1, values[i]);
            }
            ps.execute();
        }
    }

    /** The first column of the first row of a query, or null. */
    protected static String value(String query, Object... values) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(query)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first row is read; any further rows are ignored, and an empty result
                // gives null.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** Lets background tasks and the main looper run until the condition holds (at most 20 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs everything queued on the main looper, so results that finished
            // background tasks post to the UI arrive before the check. The 20 ms sleep gives those
            // tasks time on their own threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    protected static void waitForToast(String text) {
        // Compares only with the latest toast, so an earlier toast with the same text that has
        // since been replaced does not match.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the activity to start another one, and returns that intent. */
    protected static Intent waitForStarted(Activity activity) {
        // Peeking leaves the intent queued while polling; the get afterwards removes it, so each
        // call consumes exactly one started intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its startup work has begun before the test touches its views.
        return controller.setup().get();
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(context(), type);
        // Extras come as key and value pairs; a trailing key without a value is ignored because
        // the loop requires i + 1 to be in range.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void prefs(String... keysAndValues) {
        android.content.SharedPreferences.Editor editor = context().getSharedPreferences("prefs", 0).edit();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            editor.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // commit writes synchronously, so the values are in place before the next activity reads
        // them.
        editor.commit();
    }

    protected static String pref(String key) {
        // Returns null for a key never set, which lets tests tell an unsaved id from the empty
        // string written on logout.
        return context().getSharedPreferences("prefs", 0).getString(key, null);
    }

    // A hotel (1) with 49 titles "T1".."T49" in English (2) and one guest (7, code ABC123, room 101)
    protected static void hotel() throws Exception {
        // Hotel 1 is active (idstatus 1), has access type 3, and has the colors that signedIn()
        // copies into prefs.
        sql("insert into cliente (cliente_idr, cliente_nombre, cliente_tipo_acceso, uso_horario, color_titulo, color_texto,"
                + " color_fondo, show_newspaper, show_chat, mensaje_bienvenida, logo_cliente, posicion_logo_cliente,"
                + " img_principal_cliente, idstatus) values (1, 'Hotel Uno', 3, '-06:00', 'ffffff', 'eeeeee', '000000', 1, 1,"
                + " 'Bienvenido', 'logo.png', '1', 'fondo.png', 1)");
        for (int id = 1; id <= 49; id++) {
            // Title ids 1 to 49 map to the texts T1 to T49, so an expected text such as T45 names
            // the title id the screen used.
            sql("insert into titulos_app (idioma_idr, id_tit_pantalla, titulo) values (2, ?, ?)", id, "T" + id);
        }
        sql("insert into idiomas_app (idioma_app_idr, idioma_app_desc) values (2, 'English')");
        sql("insert into cliente_idiomas_app (cliente_idr, idioma_idr) values (1, 2)");
        // The guest's stay runs from now until three days ahead, so it covers the moment the test
        // runs.
        sql("insert into cliente_huesped (id_huesped, cliente_idr, nombre_huesped, cuarto_huesped, fecha_ingreso, fecha_egreso,"
                + " qr_huesped, password_huesped, idqblox_huesped) values (7, 1, 'Ana', '101', now(), now() + interval 3 day,"
                + " 'ABC123', 'secret', '')");
    }

    // The guest of hotel() signed in, language 2 chosen
    protected static void signedIn() {
        prefs("id_huesped", "7", "cliente_idr", "1", "nombre_huesped", "Ana", "cuarto_huesped", "101", "idioma_idr", "2",
                "qr_huesped", "ABC123", "cliente_tipo_acceso", "3", "color_titulo", "ffffff", "color_texto", "eeeeee",
                "color_fondo", "000000", "show_chat", "1", "show_newspaper", "1");
        context().getSharedPreferences("prefs", 0).edit().putBoolean("isLanguageSelected", true).commit();
        // Sets CronoActivity's static idioma_idr as well as the preference, so code reading either
        // one sees language 2.
        com.ixmetec.Activities.CronoActivity.idioma_idr = "2";
    }
}
