/*
 * Checks the service screens against rows inserted for hotel 1 in language 2: the category pager
 * with dots, photo sliders and video, the per-service photo timers, menus and priced items,
 * reservations and their time rules, sub-categories, the photo gallery and a single service. The
 * service helper builds each service with known names, hours and order, and the services helper
 * opens the pager and waits until it is filled or closed. Reservation tests share booking(), which
 * opens the booking screen from service 1 and waits for its titles. Dialogs and page changes are
 * driven by idling the main looper.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.stream.Collectors;

/** Services of a category, one service alone, menus (options, files, priced items, the menu command), reservations, sub-categories and photos. */
public class ServicesTest extends AppTest {

    /**
     * Base URL the app puts before stored file names such as carta.pdf or m.pdf.
     */
    private static final String FILES = "http://127.0.0.1:8089/files/";

    // Service id of hotel 1 in language 2, in category tipo or sub-category subtipo, named "S"+id, hours 08:00-22:00
    private static void service(int id, Integer tipo, Integer subtipo, int reserva, String menu) throws Exception {
        // orden is set to the id, so pages and lists come out in id order.
        sql("insert into cliente_servicio (id_servicio, cliente_idr, reserva_servicio, menu_servicio, imagen_servicio,"
                + " correo_reserva_servicio, idpblox_servicio, orden) values (?, 1, ?, ?, 'a.png', 'http://book.example/', '', ?)",
                id, reserva, menu, id);
        sql("insert into cliente_servicio_idioma (id_servicio, idioma_idr, cliente_tipo_servicio_id, cliente_subtipo_servicio_id,"
                + " nombre_servicio, descripcion_servicio, imagen_menu, btn_menu, btn_reservacion, hora_reservacion,"
                + " horaini_reservacion, horafin_reservacion) values (?, 2, ?, ?, ?, ?, 'carta.pdf', 'Menu', 'Book', '1', '08:00', '22:00')",
                id, tipo, subtipo, "S" + id, "D" + id);
    }

    private static ServiceActivity services(String tipoSer, String id) {
        ServiceActivity a = start(ServiceActivity.class, intent(ServiceActivity.class, "tipo_ser", tipoSer,
                "cliente_tipo_servicio_id", id, "idioma_idr", "2", "is_private", "0"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager_services);
        // Either the adapter is set or an empty result has finished the screen; callers check
        // which.
        waitUntil(() -> pager.getAdapter() != null || a.isFinishing());
        return a;
    }

    // The view of the pager's page i (the current page and its neighbour are attached)
    private static View page(ServiceActivity a, int i) {
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the index of the one dot drawn as selected, or -1 if none is; a second selected dot
     * fails the test.
     */
    private static int selectedDot(Activity a) {
        LinearLayout dots = (LinearLayout) a.findViewById(R.id.dots);
        int selected = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.pager_dot_selected) {
                assertEquals(-1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private static Intent started(Activity a, Class<?> type) {
        // Waits for the next started activity and checks its class.
        Intent next = waitForStarted(a);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void categoryPagesThroughServicesWithDotsSliderOrVideoAndHome() throws Exception {
        hotel();
        signedIn();
        service(1, 10, null, 0, "0");
        service(2, 10, null, 0, "0");
        service(3, 11, null, 0, "0");
        // Service 1 gets a second photo, service 2 a video, to cover both page layouts.
        sql("update cliente_servicio set imagen_servicio_3 = 'c.png' where id_servicio = 1");
        sql("update cliente_servicio set video_servicio = 'abc' where id_servicio = 2");
        ServiceActivity a = services("1", "10");
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager_services);
        // Service 3 is in category 11, so category 10 has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.dots)).getChildCount());
        assertEquals(0, selectedDot(a));

        View first = page(a, 0);
        assertEquals("S1", text(first, R.id.tv_titulo));
        assertEquals("D1", text(first, R.id.tv_descripcion));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rLVP).getVisibility());
        // imagen_servicio plus imagen_servicio_3 give the photo slider two photos.
        assertEquals(2, ((ViewPager) first.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, first.findViewById(R.id.mWebView).getVisibility());

        pager.setCurrentItem(1);
        // Idling lets the page-change listener redraw the dots.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, selectedDot(a));
        View second = page(a, 1);
        assertEquals("S2", text(second, R.id.tv_titulo));
        assertEquals(View.VISIBLE, second.findViewById(R.id.mWebView).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.rLVP).getVisibility());

        a.findViewById(R.id.home).performClick();
        // The home button finishes with RESULT_OK, which the sub-category screen uses to close as
        // well.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachServiceAdvancesItsOwnPhotosUntilTheScreenCloses() throws Exception {
        hotel();
        signedIn();
        service(1, 10, null, 0, "0");
        service(2, 10, null, 0, "0");
        // Without a where clause both services get a second photo, so each slider has two.
        sql("update cliente_servicio set imagen_servicio_2 = 'b.png'");
        // Timer threads that already exist are recorded so only this screen's timers are counted.
        Set<Thread> before = timerThreads();
        // A controller is used so the test can later pause, stop and destroy the screen.
        ActivityController<ServiceActivity> c = Robolectric.buildActivity(ServiceActivity.class, intent(ServiceActivity.class,
                "tipo_ser", "1", "cliente_tipo_servicio_id", "10", "idioma_idr", "2", "is_private", "0")).setup();
        ServiceActivity a = c.get();
        waitUntil(() -> ((ViewPager) a.findViewById(R.id.pager_services)).getAdapter() != null);
        ViewPager first = (ViewPager) page(a, 0).findViewById(R.id.pager);
        ViewPager second = (ViewPager) page(a, 1).findViewById(R.id.pager);
        first.setCurrentItem(1);
        // the first automatic advance, 15 s on, leaves the second service's photos where they were
        Thread.sleep(16000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.getCurrentItem());
        assertEquals(0, second.getCurrentItem());
        // one timer a service, ended with the screen
        Set<Thread> timers = timerThreads();
        timers.removeAll(before);
        assertEquals(2, timers.size());
        // Destroying the screen must end both timer threads.
        c.pause().stop().destroy();
        waitUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void subCategoryShowsItsServicesAndAnEmptyOneCloses() throws Exception {
        hotel();
        signedIn();
        service(1, 10, 20, 0, "0");
        service(2, 10, 21, 0, "0");
        // tipo_ser "2" looks services up by sub-category id instead of category id.
        ServiceActivity a = services("2", "20");
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager_services)).getAdapter().getCount());
        assertEquals("S1", text(page(a, 0), R.id.tv_titulo));

        // Sub-category 22 has no services, so the screen toasts and finishes.
        ServiceActivity empty = services("2", "22");
        waitForToast("Sin resultados");
        assertTrue(empty.isFinishing());
    }

    @Test
    public void menuButtonOpensTheMenuOptionsOrTheMenuFile() throws Exception {
        hotel();
        signedIn();
        service(1, 10, null, 0, "1");
        service(2, 10, null, 0, "2");
        ServiceActivity a = services("1", "10");
        // menu_servicio "1" opens the menu options screen for the service.
        page(a, 0).findViewById(R.id.bt_menu).performClick();
        Intent menu = started(a, SummaryMenuActivity.class);
        assertEquals("1", menu.getStringExtra("id_servicio"));
        // menu_servicio "2" opens the menu file itself, with urlTipo "1".
        page(a, 1).findViewById(R.id.bt_menu).performClick();
        Intent file = started(a, WebActivity.class);
        assertEquals(FILES + "carta.pdf", file.getStringExtra("urlOpen"));
        assertEquals("1", file.getStringExtra("urlTipo"));

        String insert = "insert into carta_servicios_tipo_cliente (idcarta_servicios_tipo_cliente, cliente_idr, id_servicio,"
                + " idioma_idr, carta_servicios_tipo_desc, tipo_id, image_pdf, url, orden, idstatus) values (?, 1, ?, 2, ?, ?, 'm.pdf', 'http://link.example/', ?, ?)";
        sql(insert, 1, 1, "Drinks", 1, 1, 1);
        sql(insert, 2, 1, "Food", 2, 2, 1);
        sql(insert, 3, 1, "Web", 3, 3, 1);
        // The row with idstatus 0 and the row for service 2 must not be listed.
        sql(insert, 4, 1, "Hidden", 1, 4, 0);
        sql(insert, 5, 2, "Other", 1, 5, 1);
        SummaryMenuActivity options = start(SummaryMenuActivity.class, menu);
        LinearLayout list = (LinearLayout) options.findViewById(R.id.linear_scroll_op);
        waitUntil(() -> list.getChildCount() > 0);
        // Three options remain, in orden order.
        assertEquals(3, list.getChildCount());
        // tipo_id 1 opens m.pdf with urlTipo 2, tipo_id 2 opens m.pdf with urlTipo 1, and tipo_id
        // 3 opens the url column with urlTipo 2.
        String[][] expected = {{"Drinks", FILES + "m.pdf", "2"}, {"Food", FILES + "m.pdf", "1"}, {"Web", "http://link.example/", "2"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], ((TextView) list.getChildAt(i)).getText().toString());
            list.getChildAt(i).performClick();
            Intent web = started(options, WebActivity.class);
            assertEquals(expected[i][1], web.getStringExtra("urlOpen"));
            assertEquals(expected[i][2], web.getStringExtra("urlTipo"));
        }
    }

    // Opens ReservacionActivity from the reservation button of the single service 1, once the titles are in
    private ReservacionActivity booking() throws Exception {
        // Shared setup for the reservation tests: hotel, sign-in and service 1 with
        // reserva_servicio 1 and hours 08:00-22:00.
        hotel();
        signedIn();
        service(1, 10, null, 1, "0");
        ServiceActivity a = services("1", "10");
        page(a, 0).findViewById(R.id.bt_reservacion).performClick();
        Intent booking = started(a, ReservacionActivity.class);
        assertEquals("1", booking.getStringExtra("id_servicio"));
        ReservacionActivity r = start(ReservacionActivity.class, booking);
        // The button title arrives asynchronously; the other fields are read after it appears.
        waitUntil(() -> "T12".equals(text(r, R.id.bt_reservar)));
        return r;
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Sets the time in the open time picker and presses OK
    private static void pickTime(int hour, int minute) {
        // Idling first lets the click that opens the picker show the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again lets the OK click's handler update the screen or reopen the picker.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reservationIsBookedAndReturnsHomeWithTheSuccessTitle() throws Exception {
        ReservacionActivity r = booking();
        assertEquals("S1", text(r, R.id.tv_nombre_lugar));
        r.findViewById(R.id.tv_fecha).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 0 is January, as the stored row shows.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        r.findViewById(R.id.tv_hora).performClick();
        pickTime(21, 30);
        text(r, R.id.et_guests, "3");
        // Quote, ampersand, plus, hash and backslash check that the comment reaches the database
        // unchanged.
        text(r, R.id.et_comentarios, "Window's seat & 2+1 chairs, table #4\\B");
        r.findViewById(R.id.bt_reservar).performClick();

        Intent home = started(r, CronoActivity.class);
        assertEquals("2", home.getStringExtra("idioma_idr"));
        waitForToast("T21");
        assertTrue(r.isFinishing());
        // concat_ws joins guest 7, service 1, the picked date and time, the comment and three
        // guests with '|'.
        assertEquals("7|1|2030-01-15|21:30|Window's seat & 2+1 chairs, table #4\\B|3", value("select concat_ws('|', id_huesped, id_servicio, fecha_reserva,"
                + " hora_reserva, comentarios_reserva, no_personas) from cliente_huesped_reservaciones"));
    }

    @Test
    public void reservationWithoutPickingATimeStoresTheShownTime() throws Exception {
        ReservacionActivity r = booking();
        // Without a pick the field already holds a time followed by " HRS.".
        String shown = text(r, R.id.tv_hora);
        assertTrue(shown.endsWith(" HRS."));
        r.findViewById(R.id.bt_reservar).performClick();
        waitForToast("T21");
        // The stored time is the shown text without the " HRS." suffix.
        assertEquals(shown.replace(" HRS.", ""), value("select hora_reserva from cliente_huesped_reservaciones"));
    }

    @Test
    public void failedReservationShowsTheFailureTitle() throws Exception {
        ReservacionActivity r = booking();
        // An eleven-digit guest count makes the insert fail, so no row is written and no screen
        // opens.
        text(r, R.id.et_guests, "12345678901");
        r.findViewById(R.id.bt_reservar).performClick();
        waitForToast("T23");
        assertNull(shadowOf(r).getNextStartedActivity());
        assertEquals("0", value("select count(*) from cliente_huesped_reservaciones"));
    }

    @Test
    public void timePickerTakesTimesFromTheOpeningHourUntilTheClosingHour() throws Exception {
        ReservacionActivity r = booking();
        TextView hora = (TextView) r.findViewById(R.id.tv_hora);
        assertEquals(View.VISIBLE, hora.getVisibility());
        String before = hora.getText().toString();
        hora.performClick();
        // 7 is before the 08:00 opening, 22 is the 22:00 closing hour itself and 3 is early
        // morning; each is rejected.
        for (int rejected : new int[] {7, 22, 3}) {
            Object dialog = ShadowDialog.getLatestDialog();
            pickTime(rejected, 0);
            assertEquals(before, hora.getText().toString());
            // asked again
            assertNotSame(dialog, ShadowDialog.getLatestDialog());
        }
        pickTime(8, 30);
        // An accepted time is shown without a leading zero and without the " HRS." suffix.
        assertEquals("8:30", hora.getText().toString());
    }

    @Test
    public void reservationButtonByKindAndGuest() throws Exception {
        hotel();
        signedIn();
        // reserva_servicio 2 books through the correo_reserva_servicio link, and 1 through the
        // booking screen.
        service(1, 10, null, 2, "0");
        service(2, 10, null, 1, "0");
        ServiceActivity a = services("1", "10");
        page(a, 0).findViewById(R.id.bt_reservacion).performClick();
        Intent link = started(a, WebActivity.class);
        assertEquals("http://book.example/", link.getStringExtra("urlOpen"));

        // A guest id of 0 is sent to the main screen with leyenda "1" instead of booking.
        prefs("id_huesped", "0");
        page(a, 1).findViewById(R.id.bt_reservacion).performClick();
        assertEquals("1", started(a, MainActivity.class).getStringExtra("leyenda"));

        // staff
        prefs("id_huesped", "3", "qr_huesped", "E12345");
        ServiceActivity staff = services("1", "10");
        assertNull(page(staff, 0).findViewById(R.id.bt_reservacion));
        assertNull(page(staff, 1).findViewById(R.id.bt_reservacion));
    }

    @Test
    public void subCategoriesOpenTheirScreens() throws Exception {
        hotel();
        signedIn();
        // Each pair is {tipo_id, apply_to}; the loop stores them with orden i, so the list keeps
        // this order.
        int[][] kinds = {{4, 1}, {4, 2}, {6, 1}, {1, 1}, {2, 1}, {3, 1}};
        for (int i = 0; i < kinds.length; i++) {
            sql("insert into cliente_subtipo_servicio (cliente_subtipo_servicio_id, cliente_tipo_servicio_id, idioma_idr,"
                    + " cliente_subtipo_servicio_desc, apply_to, orden, tipo_id, image_pdf, url) values (?, 10, 2, ?, ?, ?, ?, 'm.pdf', 'http://link.example/')",
                    20 + i, "Sub" + i, kinds[i][1], i, kinds[i][0]);
        }
        SummaryActivity s = start(SummaryActivity.class, intent(SummaryActivity.class, "cliente_tipo_servicio_id", "10",
                "image_summary", "s.png", "cliente_tipo_servicio_desc", "Spa", "is_private", "0"));
        LinearLayout list = (LinearLayout) s.findViewById(R.id.linear_opciones);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(6, list.getChildCount());
        assertEquals("Sub0", ((TextView) list.getChildAt(0)).getText().toString());

        list.getChildAt(0).performClick();
        Intent service = started(s, ServiceActivity.class);
        // tipo_id 4 with apply_to 1 opens the services pager for the sub-category itself.
        assertEquals("2", service.getStringExtra("tipo_ser"));
        assertEquals("20", service.getStringExtra("cliente_tipo_servicio_id"));
        list.getChildAt(1).performClick();
        // apply_to 2 opens the external services screen with the parent category 10.
        assertEquals("10", started(s, ExternalServicesActivity.class).getStringExtra("cliente_tipo_servicio_id"));
        // Only one screen starts per tap.
        assertNull(shadowOf(s).getNextStartedActivity());
        list.getChildAt(2).performClick();
        Intent photos = started(s, ImageActivity.class);
        // tipo_id 6 opens the photo gallery for sub-category 22.
        assertEquals("22", photos.getStringExtra("svcID"));
        assertEquals("2", photos.getStringExtra("tipo_serv"));
        // the home button of the services finishes the sub-categories too
        assertTrue(!s.isFinishing());
        // A RESULT_OK from the services screen closes this list too.
        shadowOf(s).receiveResult(service, Activity.RESULT_OK, new Intent());
        assertTrue(s.isFinishing());

        // tipo_id 1, 2 and 3 map to the same URL and urlTipo rules as the menu options.
        String[][] web = {{FILES + "m.pdf", "2"}, {FILES + "m.pdf", "1"}, {"http://link.example/", "2"}};
        for (int i = 0; i < 3; i++) {
            list.getChildAt(3 + i).performClick();
            Intent open = started(s, WebActivity.class);
            assertEquals(web[i][0], open.getStringExtra("urlOpen"));
            assertEquals(web[i][1], open.getStringExtra("urlTipo"));
        }
    }

    @Test
    public void photoGalleryShowsTheSubCategoryPhotosWithDots() throws Exception {
        hotel();
        signedIn();
        service(1, null, 20, 0, "0");
        service(2, null, 20, 0, "0");
        service(3, null, 21, 0, "0");
        // The photos are service 1's two images and service 2's one; service 3 is in sub-category
        // 21.
        sql("update cliente_servicio set imagen_servicio_2 = 'b.png' where id_servicio = 1");
        ImageActivity a = start(ImageActivity.class, intent(ImageActivity.class, "svcID", "20", "idioma_idr", "2", "tipo_serv", "2"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.dots)).getChildCount());
        assertEquals(0, selectedDot(a));
        pager.setCurrentItem(2);
        // No looper idle is needed here: selecting page 2 updates the dots right away.
        assertEquals(2, selectedDot(a));
    }

    @Test
    public void pricedMenuListsItemsOrClosesWhenEmpty() throws Exception {
        hotel();
        signedIn();
        String insert = "insert into carta_servicios_cliente (idcarta_servicios_cliente, idcarta_servicios_tipo_cliente, id_servicio,"
                + " idioma_idr, renglon1_carta_servicios_cliente, renglon2_carta_servicios_cliente,"
                + " renglon3_carta_servicios_cliente, precio_carta_servicios_cliente) values (?, ?, 5, 2, 'Pizza', 'Large', 'Cheese', '120')";
        // The two rows for service 5 differ only in menu type, 46 and 47, and one of them is
        // listed.
        sql(insert, 1, 46);
        sql(insert, 2, 47);
        MenuActivity menu = start(MenuActivity.class, intent(MenuActivity.class, "id_servicio", "5"));
        ListView list = (ListView) menu.findViewById(R.id.list_menu);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The three text lines are joined with ", " and the price gets a "$ " prefix.
        assertEquals("Pizza, Large, Cheese", text(row, R.id.tv_option));
        assertEquals("$ 120", text(row, R.id.tv_precio));

        // Service 6 has no items, so the screen toasts and finishes.
        MenuActivity none = start(MenuActivity.class, intent(MenuActivity.class, "id_servicio", "6"));
        waitForToast("Sin resultados");
        assertTrue(none.isFinishing());
    }

    @Test
    public void menuServicesCommandToastsTheAnswer() {
        start(MenuServices.class, intent(MenuServices.class));
        waitForToast("Reserva realizada correctamente");
        // A different backend key makes the same command answer with no results.
        System.setProperty("backend.key", "another key");
        try {
            start(MenuServices.class, intent(MenuServices.class));
            waitForToast("Sin resultados");
        } finally {
            // The property is cleared in finally so later tests use the default key even if this
            // one fails.
            System.clearProperty("backend.key");
        }
    }

    @Test
    public void serviceAloneShowsNameDescriptionAndButtons() throws Exception {
        hotel();
        signedIn();
        // Service 5 has a reservation and a menu file, so both buttons are shown.
        service(5, 10, null, 1, "2");
        ServiceActivityAlone a = start(ServiceActivityAlone.class, intent(ServiceActivityAlone.class, "idServ", "5"));
        waitUntil(() -> "S5".equals(text(a, R.id.tv_titulo)));
        assertEquals("D5", text(a, R.id.tv_descripcion));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_menu).getVisibility());
        a.findViewById(R.id.bt_menu).performClick();
        Intent file = started(a, WebActivity.class);
        assertEquals(FILES + "carta.pdf", file.getStringExtra("urlOpen"));
        assertEquals("1", file.getStringExtra("urlTipo"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bt_reservacion).getVisibility());
        a.findViewById(R.id.bt_reservacion).performClick();
        Intent booking = started(a, ReservacionActivity.class);
        assertEquals("5", booking.getStringExtra("id_servicio"));
        // The closing hour is passed on to the booking screen.
        assertEquals("22:00", booking.getStringExtra("horafin_reservacion"));
    }
}
