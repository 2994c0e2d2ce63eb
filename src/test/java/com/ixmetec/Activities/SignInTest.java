/*
 * Drives the sign-in screen and the screens next to it under Robolectric, against the backend
 * database that hotel() seeds. Each test types or taps something on MainActivity,
 * VerHotelesActivity or LanguageActivity, then waits through the base class for the app's
 * background work. It then checks which activity was started and what was written to the shared
 * "prefs" file. Preferences a test writes beforehand steer the branch the screen takes; for
 * example, the isLanguageSelected flag chooses between the language list and the home screen.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmetec.AppTest;
import com.ixmetec.R;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Sign in, the sign-in screen, visitors, hotels, languages and logout. */
public class SignInTest extends AppTest {

    /**
     * Starts a fresh MainActivity with no extras and fills the code field without pressing
     * anything, so each test chooses how sign-in is triggered: the button or the Enter key.
     */
    private MainActivity typeCode(String code) {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        ((EditText) main.findViewById(R.id.et_codigo)).setText(code);
        return main;
    }

    /**
     * With no language chosen yet, a valid guest code leads to LanguageActivity rather than home.
     * It saves the id, hotel, room and code from hotel()'s guest row (7, 1, 101, ABC123) and
     * finishes the sign-in screen.
     */
    @Test
    public void guestCodeSignsInAndChoosesLanguageFirst() throws Exception {
        hotel();
        MainActivity main = typeCode("ABC123");
        main.findViewById(R.id.bt_entrar).performClick();
        Intent next = waitForStarted(main);
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", pref("id_huesped"));
        assertEquals("1", pref("cliente_idr"));
        assertEquals("101", pref("cuarto_huesped"));
        assertEquals("ABC123", pref("qr_huesped"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void enterKeySignsInToHomeOnceLanguageChosen() throws Exception {
        hotel();
        // Marks a language as already chosen (2, English in hotel()), so sign-in skips the
        // language list and the home intent carries that id.
        context().getSharedPreferences("prefs", 0).edit().putBoolean("isLanguageSelected", true).putString("idioma_idr", "2").commit();
        // The lower-case code still matches the stored ABC123, so the test requires the lookup to
        // ignore letter case.
        MainActivity main = typeCode("abc123");
        // Pressing Enter in the code field must sign in just as the button does.
        main.findViewById(R.id.et_codigo).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent next = waitForStarted(main);
        assertEquals(CronoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("idioma_idr"));
        assertEquals("Ana", pref("nombre_huesped"));
    }

    @Test
    public void staffCodeSignsInAsStaff() throws Exception {
        hotel();
        // A code found in the employee table signs in as staff. The employee's id, name and
        // idqblox value go into the same keys a guest uses, and the room becomes the literal
        // Staff.
        sql("insert into cliente_empleado (id_empleado, cliente_idr, nombre_empleado, qr_empleado, password_empleado, idqblox_empleado)"
                + " values (3, 1, 'Luis', 'E12345', 'pw', '55')");
        MainActivity main = typeCode("E12345");
        main.findViewById(R.id.bt_entrar).performClick();
        waitForStarted(main);
        assertEquals("3", pref("id_huesped"));
        assertEquals("Luis", pref("nombre_huesped"));
        assertEquals("Staff", pref("cuarto_huesped"));
        assertEquals("55", pref("idqblox_huesped"));
    }

    @Test
    public void wrongOrQuotedCodeIsIncorrect() throws Exception {
        hotel();
        // A code containing quotes must be matched as plain text and match no row, so the toast
        // appears and no guest id is saved.
        MainActivity main = typeCode("x' or '1'='1");
        main.findViewById(R.id.bt_entrar).performClick();
        waitForToast("Incorrect Code");
        assertEquals(null, pref("id_huesped"));
    }

    @Test
    public void emptyCodeDoesNothing() throws Exception {
        hotel();
        MainActivity main = typeCode("");
        // the screen's own titles load first
        waitUntil(() -> main.findViewById(R.id.pb_wait).getVisibility() != View.VISIBLE);
        main.findViewById(R.id.bt_entrar).performClick();
        // A started sign-in would make the wait indicator visible again, so its absence, together
        // with no started activity, shows that the click did nothing.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.pb_wait).getVisibility());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savedCodeSignsInAgainOnNextStart() throws Exception {
        hotel();
        // With an id, hotel and code already saved, MainActivity signs in by itself on start with
        // no typing. No language is chosen, so it goes to LanguageActivity.
        prefs("id_huesped", "7", "cliente_idr", "1", "qr_huesped", "ABC123");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        assertEquals(LanguageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
    }

    @Test
    public void screenShowsTitlesOfTheLanguageLeyendaAndBlurredBackground() throws Exception {
        hotel();
        // Places a real image in the backend's files folder under the name stored in settings row
        // 2, which the screen loads as its blurred background.
        Files.createDirectories(Paths.get("stubs/backend/files"));
        Files.copy(Paths.get("src/main/res/drawable/word_guest.png"), Paths.get("stubs/backend/files/fondo.png"),
                StandardCopyOption.REPLACE_EXISTING);
        sql("insert into settings (id_setting, valor_setting) values (2, 'fondo.png')");
        // Started with the leyenda extra set to 1, the screen is expected to fill tvLeyenda with
        // T45 from hotel()'s titles.
        MainActivity main = start(MainActivity.class, intent(MainActivity.class, "leyenda", "1"));
        ImageView background = (ImageView) main.findViewById(R.id.im_background);
        waitUntil(() -> background.getDrawable() != null);
        // the blur samples the 96 pixels wide image down by 2
        assertEquals(48, background.getDrawable().getIntrinsicWidth());
        TextView leyenda = (TextView) main.findViewById(R.id.tvLeyenda);
        waitUntil(() -> "T45".equals(leyenda.getText().toString()));
        // Titles 1 to 4 label the heading and the three buttons, and title 15 is saved to the
        // per_tit preference.
        assertEquals("T1", ((TextView) main.findViewById(R.id.tvTitulo)).getText().toString());
        assertEquals("T2", ((TextView) main.findViewById(R.id.bt_entrar)).getText().toString());
        assertEquals("T3", ((TextView) main.findViewById(R.id.bt_ver_hoteles)).getText().toString());
        assertEquals("T4", ((TextView) main.findViewById(R.id.bt_ver_periodicos)).getText().toString());
        assertEquals("T15", pref("per_tit"));
    }

    @Test
    public void stoppedBackendSaysNoConnection() {
        // Points the app's connectivity check at a different local port so that the check fails
        // and the screen shows the no-connection toast. The finally block sets the check back to
        // the backend's port (8089 unless backend.port is set) for later tests.
        System.setProperty("ixmetec.network_check", "http://127.0.0.1:9/");
        try {
            start(MainActivity.class, intent(MainActivity.class));
            waitForToast("Sin conexión a Internet");
        } finally {
            System.setProperty("ixmetec.network_check", "http://127.0.0.1:" + Integer.getInteger("backend.port", 8089) + "/");
        }
    }

    @Test
    public void guestButtonEntersTheVisitorsHotel() throws Exception {
        hotel();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // The guest button signs in without a code: the id becomes 0 and the hotel comes from the
        // app's cliente_idr string resource. The name check passes only if that resource names
        // hotel 1.
        main.findViewById(R.id.bt_guest).performClick();
        assertEquals(LanguageActivity.class.getName(), waitForStarted(main).getComponent().getClassName());
        assertEquals("0", pref("id_huesped"));
        assertEquals(main.getString(R.string.cliente_idr), pref("cliente_idr"));
        assertEquals("Hotel Uno", pref("cliente_nombre"));
    }

    @Test
    public void hotelsListShowsActiveHotelsAndATapEntersOne() throws Exception {
        hotel();
        // Adds an active hotel (idstatus 1) and an inactive one (idstatus 0). With hotel 1 the
        // list is expected to hold two, so the inactive hotel is left out.
        sql("insert into cliente (cliente_idr, cliente_nombre, color_titulo, color_texto, color_fondo, cliente_tipo_acceso, idstatus)"
                + " values (2, 'Hotel Dos', 'ffffff', 'ffffff', '000000', 2, 1), (3, 'Hotel Cerrado', 'ffffff', 'ffffff', '000000', 2, 0)");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.bt_ver_hoteles).performClick();
        assertEquals(VerHotelesActivity.class.getName(), waitForStarted(main).getComponent().getClassName());

        // Robolectric only records the started intent, so the test starts the hotel list itself.
        VerHotelesActivity hoteles = start(VerHotelesActivity.class, intent(VerHotelesActivity.class));
        ListView list = (ListView) hoteles.findViewById(R.id.list_my_reserv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // ordered by name
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_hotel_nombre);
        assertEquals("Hotel Dos", first.getText().toString());
        // Tapping row 0, which holds the second hotel because rows are sorted by name, enters it
        // as a visitor: hotel 2 and guest id 0 are saved and the language screen opens.
        list.performItemClick(null, 0, 0);
        assertEquals(LanguageActivity.class.getName(), waitForStarted(hoteles).getComponent().getClassName());
        assertEquals("2", pref("cliente_idr"));
        assertEquals("0", pref("id_huesped"));
    }

    @Test
    public void languageTapOpensHomeAndLogoutReturnsToSignIn() throws Exception {
        hotel();
        prefs("id_huesped", "7", "cliente_idr", "1");
        LanguageActivity language = start(LanguageActivity.class, new Intent(context(), LanguageActivity.class));
        TextView first = (TextView) language.findViewById(R.id.tv_l1);
        // Waits until the hotel's languages have been fetched; the first entry is English, id 2,
        // from hotel().
        waitUntil(() -> "English".equals(first.getText().toString()));
        // Choosing it opens home with idioma_idr 2 in both the intent and the preferences, and
        // sets isLanguageSelected.
        first.performClick();
        Intent home = waitForStarted(language);
        assertEquals(CronoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("idioma_idr"));
        assertEquals("2", pref("idioma_idr"));
        assertTrue(context().getSharedPreferences("prefs", 0).getBoolean("isLanguageSelected", false));

        // Logout, from a newly started LanguageActivity, writes empty strings for the guest id and
        // hotel rather than removing them. It clears the language flag and returns to
        // MainActivity.
        LanguageActivity again = start(LanguageActivity.class, new Intent(context(), LanguageActivity.class));
        again.findViewById(R.id.tvLogout).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(again).getComponent().getClassName());
        assertEquals("", pref("id_huesped"));
        assertEquals("", pref("cliente_idr"));
        assertTrue(!context().getSharedPreferences("prefs", 0).getBoolean("isLanguageSelected", true));
    }
}
