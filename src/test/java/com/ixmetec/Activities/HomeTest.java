/*
 * Tests CronoActivity, the home screen, and the screens its buttons open, against hotel data
 * written with sql and image files written under stubs/backend/files. Most tests start a home in
 * language 2, wait for its asynchronous loads, and click one of its buttons. They then check the
 * intent that the click started, or start that screen from the intent and check what it lists.
 * Category rows differ in language, access scope, order, kind and privacy, and the tests check
 * which ones a guest sees and where each kind leads.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmetec.AppTest;
import com.ixmetec.R;
import com.ixmetec.utilities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The home screen and what it opens: categories, reservations, weather, external services and web pages. */
public class HomeTest extends AppTest {

    /**
     * Language 2 is set after the given extras, so it overrides any idioma_idr passed in.
     */
    private static CronoActivity home(String... extras) {
        Intent intent = intent(CronoActivity.class, extras);
        intent.putExtra("idioma_idr", "2");
        return start(CronoActivity.class, intent);
    }

    // The texts of home's category buttons, once they are shown
    private static List<String> buttons(CronoActivity home) {
        // The buttons are added once the categories load, so their texts are read only after the
        // first one appears; they come back in screen order.
        ViewGroup linear = (ViewGroup) home.findViewById(R.id.linear_servicios);
        waitUntil(() -> linear.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < linear.getChildCount(); i++) {
            texts.add(((TextView) linear.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static Intent click(CronoActivity home, String button) {
        ViewGroup linear = (ViewGroup) home.findViewById(R.id.linear_servicios);
        // Called for its wait, so the children exist before the search.
        buttons(home);
        for (int i = 0; i < linear.getChildCount(); i++) {
            if (button.equals(((TextView) linear.getChildAt(i)).getText().toString())) {
                // Every button with that text is clicked; if none matches, nothing is clicked
                // before the wait for a started activity.
                linear.getChildAt(i).performClick();
            }
        }
        return waitForStarted(home);
    }

    private static void category(int id, String desc, int lang, int applyTo, int orden, int tipo, int privado, int identify)
            throws Exception {
        // Every category gets the same image_pdf, url and image_summary, so the tests can check
        // which of these each kind of category passes on; lang becomes idioma_idr and privado
        // becomes is_private.
        sql("insert into cliente_tipo_servicio (cliente_tipo_servicio_id, cliente_idr, idioma_idr, cliente_tipo_servicio_desc,"
                + " apply_to, orden, tipo_id, image_pdf, url, image_summary, is_private, identify) values"
                + " (?, 1, ?, ?, ?, ?, ?, 'doc.pdf', 'http://example.com/x', 'sum.png', ?, ?)",
                id, lang, desc, applyTo, orden, tipo, privado, identify);
    }

    private static void image(String name) throws Exception {
        File dir = new File("stubs/backend/files");
        dir.mkdirs();
        // An 8x8 RGB image whose pixels are all zero, written as a PNG; the folder is created
        // first, and an existing file is overwritten.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, name));
    }

    @Test
    public void homeShowsGuestTitlesImagesCountAndPushMessage() throws Exception {
        hotel();
        signedIn();
        image("logo.png");
        image("fondo.png");
        image("fondo2.png");
        // Sets the second background, so the home has two images to alternate.
        sql("update cliente set img_principal_cliente_2 = 'fondo2.png'");
        // Notifications 5 and 6 belong to guest 7 and notification 7 to guest 8; the count of 2
        // expected below covers only guest 7's.
        sql("insert into cliente_notificacion (id_notificacion, cliente_idr, id_huesped, titulo, mensaje) values"
                + " (5, 1, 7, 'Spa', 'Tu cita es a las 5'), (6, 1, 7, 'Bar', 'Happy hour'), (7, 1, 8, 'Otro', 'x')");
        // idMsg "5" makes the home show notification 5 as its push message.
        Intent intent = intent(CronoActivity.class, "idMsg", "5", "idioma_idr", "2");
        // Built through a controller rather than start, so the test can later pause, stop and
        // destroy this home.
        ActivityController<CronoActivity> controller = Robolectric.buildActivity(CronoActivity.class, intent).setup();
        CronoActivity home = controller.get();
        TextView welcome = (TextView) home.findViewById(R.id.tv_welcome);
        TextView count = (TextView) home.findViewById(R.id.tv_notif_count);
        // Several loads finish at different times, so one wait covers the welcome text, the count
        // and the push dialog together.
        waitUntil(() -> "T5".equals(welcome.getText().toString()) && "2".equals(count.getText().toString())
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Ana", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("101", ((TextView) home.findViewById(R.id.tv_room)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rLNotif).getVisibility());
        // titles holds id@@@title entries separated by %%%.
        assertTrue(pref("titles").startsWith("1@@@T1%%%2@@@T2%%%"));
        waitUntil(() -> "T38".equals(pref("et_edo_c")));
        assertEquals("T39", pref("et_edo_u"));
        // the push message
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tu cita es a las 5", shadowOf(dialog).getMessage().toString());
        assertEquals("Spa", shadowOf(dialog).getTitle().toString());
        // registered for push
        waitUntil(() -> !home.getSharedPreferences("MainActivity", 0).getString("registration_id_pg_ixmetec", "").isEmpty());
        // logo and two backgrounds that take turns
        ImageView logo = (ImageView) home.findViewById(R.id.im_logo);
        ImageView background = (ImageView) home.findViewById(R.id.im_background);
        // A TransitionDrawable on the background shows that a crossfade between the two images has
        // started.
        waitUntil(() -> logo.getDrawable() != null && background.getDrawable() instanceof TransitionDrawable);
        Object first = background.getDrawable();
        // Running 14 seconds of delayed main-thread tasks must bring at least one more change of
        // background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(background.getDrawable() instanceof TransitionDrawable);
        assertNotSame(first, background.getDrawable());
        // closed, the home screen turns its backgrounds no more
        controller.pause().stop().destroy();
        // After destroy, 30 more seconds of tasks must leave the same drawable, so the turning
        // stops with the activity.
        Object last = background.getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertSame(last, background.getDrawable());
    }

    @Test
    public void oneButtonACategoryForEachAccessType() throws Exception {
        hotel();
        signedIn();
        CronoActivity empty = home();
        // With no categories the home shows a "Sin resultados" toast and hides the newspapers
        // panel.
        waitForToast("Sin resultados");
        assertEquals(View.GONE, empty.findViewById(R.id.rel_periodicos).getVisibility());

        // Puts the guest in private group 5.
        sql("update cliente_huesped set idgrupo_privado = 5");
        // Arguments are id, description, language, apply_to, orden, tipo_id, is_private and
        // identify; all of these categories use tipo 4.
        category(10, "Spa", 2, 1, 2, 4, 0, 0);
        category(11, "Bar", 2, 1, 1, 4, 0, 0);
        // Tours has apply_to 2 and orden 0, yet the expected order for the default access type
        // puts it after the apply_to 1 buttons.
        category(12, "Tours", 2, 2, 0, 4, 0, 0);
        category(13, "VIP", 2, 1, 3, 4, 1, 5);
        category(14, "Otro VIP", 2, 1, 4, 4, 1, 6);
        // Language 3, so a language-2 home never shows it.
        category(15, "Bar FR", 3, 1, 5, 4, 0, 0);
        category(16, "Cerrado", 2, 1, 6, 4, 0, 0);
        // idstatus 0 keeps Cerrado off every list checked below.
        sql("update cliente_tipo_servicio set idstatus = 0 where cliente_tipo_servicio_id = 16");
        // Category 13 is given to guest 7 and 14 to guest 8, so VIP is the only private category
        // in the default list.
        sql("insert into cliente_huesped_tipo_servicio (id_huesped, cliente_tipo_servicio_id) values (7, 13), (8, 14)");
        // 3: the public ones and the private ones given to the guest
        assertEquals(Arrays.asList("Bar", "Spa", "VIP", "Tours"), buttons(home()));
        // 2: the public ones, the private ones of the guest's group, and the newspapers
        prefs("cliente_tipo_acceso", "2");
        CronoActivity type2 = home();
        List<String> texts = buttons(type2);
        // Sorted, because for access type 2 only the set of buttons is checked, not their order.
        Collections.sort(texts);
        assertEquals(Arrays.asList("Bar", "Newspapers", "Spa", "Tours", "VIP"), texts);
        // Access type 2 also shows the newspapers panel.
        assertEquals(View.VISIBLE, type2.findViewById(R.id.rel_periodicos).getVisibility());
        // 1: the newspapers alone
        prefs("cliente_tipo_acceso", "1");
        assertEquals(Arrays.asList("Newspapers"), buttons(home()));
    }

    @Test
    public void eachKindOfCategoryOpensItsScreen() throws Exception {
        hotel();
        signedIn();
        // One category for each tipo_id from 1 to 5, plus Out, which differs from Rooms only in
        // apply_to 2.
        category(20, "Page", 2, 1, 1, 1, 0, 0);
        category(21, "Pdf", 2, 1, 2, 2, 0, 0);
        category(22, "Link", 2, 1, 3, 3, 0, 0);
        category(23, "Rooms", 2, 1, 4, 4, 0, 0);
        category(24, "Out", 2, 2, 5, 4, 0, 0);
        category(25, "More", 2, 1, 6, 5, 0, 0);
        CronoActivity home = home();
        // imageurl is the prefix that turns image_pdf into a full URL.
        String files = home.getString(R.string.imageurl);
        Intent page = click(home, "Page");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // A tipo 1 category opens image_pdf as a web page (urlTipo "2"), and a tipo 2 category
        // opens the same file as a PDF (urlTipo "1").
        assertEquals(files + "doc.pdf", page.getStringExtra("urlOpen"));
        assertEquals("2", page.getStringExtra("urlTipo"));
        Intent pdf = click(home, "Pdf");
        assertEquals(files + "doc.pdf", pdf.getStringExtra("urlOpen"));
        assertEquals("1", pdf.getStringExtra("urlTipo"));
        Intent link = click(home, "Link");
        // Tipo 3 opens the category's url column as a page.
        assertEquals("http://example.com/x", link.getStringExtra("urlOpen"));
        assertEquals("2", link.getStringExtra("urlTipo"));
        Intent rooms = click(home, "Rooms");
        assertEquals(ServiceActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("23", rooms.getStringExtra("cliente_tipo_servicio_id"));
        assertEquals("2", rooms.getStringExtra("idioma_idr"));
        // Tipo 4 with apply_to 1 opens ServiceActivity with tipo_ser "1"; with apply_to 2 it opens
        // ExternalServicesActivity instead.
        assertEquals("1", rooms.getStringExtra("tipo_ser"));
        Intent out = click(home, "Out");
        assertEquals(ExternalServicesActivity.class.getName(), out.getComponent().getClassName());
        assertEquals("24", out.getStringExtra("cliente_tipo_servicio_id"));
        assertEquals("Out", out.getStringExtra("cliente_tipo_servicio_desc"));
        Intent more = click(home, "More");
        assertEquals(SummaryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("25", more.getStringExtra("cliente_tipo_servicio_id"));
        // Tipo 5 opens SummaryActivity with the category's image_summary.
        assertEquals("sum.png", more.getStringExtra("image_summary"));
        home.findViewById(R.id.rel_ajustes).performClick();
        assertEquals(LanguageActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
        // The settings click started only LanguageActivity; nothing else is queued.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // newspapers: the guest's languages, or sign in for a visitor
        prefs("cliente_tipo_acceso", "1");
        // For a guest, the newspapers button opens IdiomaActivity.
        assertEquals(IdiomaActivity.class.getName(), click(home(), "Newspapers").getComponent().getClassName());
        // id_huesped "0" marks a visitor, whose newspapers button leads to MainActivity with
        // leyenda "1" and whose notifications panel is hidden.
        prefs("id_huesped", "0");
        CronoActivity visitor = home();
        Intent signIn = click(visitor, "Newspapers");
        assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("1", signIn.getStringExtra("leyenda"));
        assertEquals(View.GONE, visitor.findViewById(R.id.rLNotif).getVisibility());
    }

    @Test
    public void subCategoryButtonOfAnAccessType3HomeListsItsSubCategoriesInTheHomesLanguage() throws Exception {
        hotel();
        signedIn();
        category(25, "More", 2, 1, 1, 5, 0, 0);
        // Sub-categories in languages 2, 0 and 3; only 40, in the home's language 2, should be
        // listed.
        sql("insert into cliente_subtipo_servicio (cliente_subtipo_servicio_id, cliente_tipo_servicio_id, idioma_idr,"
                + " cliente_subtipo_servicio_desc, apply_to, orden, tipo_id) values (40, 25, 2, 'Masaje', 1, 1, 4),"
                + " (41, 25, 0, 'Privado', 1, 2, 4), (42, 25, 3, 'Massage FR', 1, 3, 4)");
        // the access-type-3 query gives no is_private
        SummaryActivity summary = start(SummaryActivity.class, click(home(), "More"));
        LinearLayout options = (LinearLayout) summary.findViewById(R.id.linear_opciones);
        // The options are added after an asynchronous load.
        waitUntil(() -> options.getChildCount() > 0);
        assertEquals(1, options.getChildCount());
        assertEquals("Masaje", ((TextView) options.getChildAt(0)).getText().toString());
    }

    @Test
    public void reservationsPanelListsComingReservations() throws Exception {
        hotel();
        signedIn();
        // Service names in languages 2 and 1; only the language 2 names, "Spa" and "Cena", should
        // appear.
        sql("insert into cliente_servicio_idioma (id_servicio, idioma_idr, nombre_servicio) values (3, 2, 'Spa'), (3, 1, 'Spa ES'),"
                + " (4, 2, 'Cena')");
        // Guest 7 has reservations tomorrow, today and yesterday, and guest 8 has one today; only
        // guest 7's reservations for today and tomorrow should be listed, today's first.
        sql("insert into cliente_huesped_reservaciones (id_huesped, id_servicio, fecha_reserva, hora_reserva, id_status) values"
                + " (7, 3, curdate() + interval 1 day, '10:00', 1), (7, 4, curdate(), '20:00', 2),"
                + " (7, 3, curdate() - interval 1 day, '09:00', 1), (8, 3, curdate(), '11:00', 1)");
        CronoActivity home = home();
        // Waits for this pref, which the home's loading writes, before checking the reservations
        // panel.
        waitUntil(() -> "T39".equals(pref("et_edo_u")));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel_reservaciones).getVisibility());
        home.findViewById(R.id.rel_reservaciones).performClick();
        Intent next = waitForStarted(home);
        assertEquals(MyReservationActivity.class.getName(), next.getComponent().getClassName());
        MyReservationActivity mine = start(MyReservationActivity.class, next);
        assertEquals("T19", ((TextView) mine.findViewById(R.id.titulo_servicio)).getText().toString());
        ListView list = (ListView) mine.findViewById(R.id.list_my_reserv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Rows carry the date, time, service name and status text; statuses 2 and 1 give different
        // texts.
        assertEquals(Arrays.asList(value("select curdate()"), "20:00", "Cena", "T38"), row(list, 0,
                R.id.tv_res_fecha, R.id.tv_res_hora, R.id.tv_res_servicio, R.id.tv_res_status));
        assertEquals(Arrays.asList(value("select curdate() + interval 1 day"), "10:00", "Spa", "T39"), row(list, 1,
                R.id.tv_res_fecha, R.id.tv_res_hora, R.id.tv_res_servicio, R.id.tv_res_status));
    }

    private static List<String> row(ListView list, int position, int... ids) {
        // A row is built straight from the adapter with no view to reuse, so its texts can be read
        // without laying out the list.
        View row = list.getAdapter().getView(position, null, list);
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void weatherIconShowsTheHotelsForecast() throws Exception {
        hotel();
        signedIn();
        // Hotel 1 has forecasts for tomorrow, today and yesterday, and hotel 2 has one for today;
        // only hotel 1's today and tomorrow should be listed, today first.
        sql("insert into cliente_clima (cliente_idr, fecha, descripcion, temp_min, temp_max) values"
                + " (1, curdate() + interval 1 day, 'Lluvia', '15', '22'), (1, curdate(), 'Soleado', '18', '30'),"
                + " (1, curdate() - interval 1 day, 'Nublado', '10', '12'), (2, curdate(), 'Nieve', '0', '2')");
        CronoActivity home = home();
        home.findViewById(R.id.im_clima).performClick();
        Intent next = waitForStarted(home);
        assertEquals(ClimaActivity.class.getName(), next.getComponent().getClassName());
        ListView list = (ListView) start(ClimaActivity.class, next).findViewById(R.id.list_forecast);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // text1 reads "date  description" with two spaces, and text2 reads "min° / max°".
        assertEquals(Arrays.asList(value("select curdate()") + "  Soleado", "18° / 30°"),
                row(list, 0, android.R.id.text1, android.R.id.text2));
        assertEquals(value("select curdate() + interval 1 day") + "  Lluvia", row(list, 1, android.R.id.text1).get(0));
    }

    @Test
    public void externalCategoryListsItsServices() throws Exception {
        hotel();
        signedIn();
        // Services 30, 31 and 32 have orden 2, 1 and 3.
        sql("insert into cliente_servicio (id_servicio, cliente_idr, orden) values (30, 1, 2), (31, 1, 1), (32, 1, 3)");
        // In language 2, category 24 holds Taxi (30) and Tour (31); the language 1 name of 30 and
        // service 32 of category 25 must not appear.
        sql("insert into cliente_servicio_idioma (id_servicio, idioma_idr, cliente_tipo_servicio_id, nombre_servicio,"
                + " descripcion_servicio) values (30, 2, 24, 'Taxi', 'Al aeropuerto'), (31, 2, 24, 'Tour', 'Centro'),"
                + " (30, 1, 24, 'Taxi ES', 'x'), (32, 2, 25, 'Spa', 'x')");
        ExternalServicesActivity out = start(ExternalServicesActivity.class, intent(ExternalServicesActivity.class,
                "cliente_tipo_servicio_id", "24", "cliente_tipo_servicio_desc", "Out", "type", "2"));
        assertEquals("Out", ((TextView) out.findViewById(R.id.titulo_servicio)).getText().toString());
        ListView list = (ListView) out.findViewById(R.id.list_services);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Tour comes first because its orden is lower.
        assertEquals(Arrays.asList("Tour", "Centro"), row(list, 0, android.R.id.text1, android.R.id.text2));
        assertEquals("Taxi", row(list, 1, android.R.id.text1).get(0));
    }

    @Test
    public void webActivityShowsAPageOrHandsAPdfToTheViewer() {
        // urlTipo "2" takes the WebView branch.
        WebActivity page = start(WebActivity.class, intent(WebActivity.class, "urlOpen", "http://example.com/p", "urlTipo", "2"));
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        // The WebView is the activity's whole content, so it is the first child of
        // android.R.id.content.
        assertEquals("http://example.com/p", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        WebActivity pdf = start(WebActivity.class, intent(WebActivity.class, "urlOpen", "http://example.com/d.pdf", "urlTipo", "1"));
        // The PDF branch leaves the viewer intent as the activity's next started activity.
        Intent viewer = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("http://example.com/d.pdf", viewer.getDataString());
        // The activity finishes right after handing the PDF over.
        assertTrue(pdf.isFinishing());
    }
}
