/*
 * Checks the guest notification screen against rows inserted into cliente_notificacion: which rows
 * are listed, the popup a tap opens, and the booking that a notification tied to a service leads
 * to. The booking test then follows the reservation through its logged request URL and the row it
 * writes. A guest with no notifications gets a "Sin resultados" toast.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmetec.AppTest;
import com.ixmetec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The guest's notifications, the popup, and booking the service a notification is about. */
public class NotificationTest extends AppTest {

    private static ListView list(NotificationActivity n) {
        ListView list = (ListView) n.findViewById(R.id.list_notif);
        // The list adapter is set after an asynchronous load, so callers wait before counting
        // rows.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsOnlyTheGuestsNotificationsAndThePopupClosesWithItsButton() throws Exception {
        hotel();
        signedIn();
        // Two rows for hotel 1 but different guests; only guest 7's is expected, the same guest
        // the reservation query in the next test looks up.
        sql("insert into cliente_notificacion (cliente_idr, id_huesped, titulo, mensaje) values (1, 7, 'Hola', 'Bienvenida'),"
                + " (1, 8, 'Otro', 'De otro huesped')");
        NotificationActivity n = start(NotificationActivity.class, intent(NotificationActivity.class));
        ListView list = list(n);
        assertEquals(1, list.getAdapter().getCount());
        // Rows are built through the adapter's getView, since the ListView is not laid out.
        assertEquals("Hola", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_notif_titulo)));

        // A click on position 0 opens the popup instead of starting another screen.
        list.performItemClick(null, 0, 0);
        View pop = n.findViewById(R.id.lyPop);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals("Hola", text(n.findViewById(R.id.tv_pop_titulo)));
        assertEquals("Bienvenida", text(n.findViewById(R.id.tv_pop_mensaje)));
        // The booking button stays hidden because this notification has no service.
        assertEquals(View.GONE, n.findViewById(R.id.bt_pop_reservar).getVisibility());
        // bt1 is the popup's close button.
        n.findViewById(R.id.bt1).performClick();
        assertEquals(View.GONE, pop.getVisibility());
    }

    @Test
    public void serviceNotificationBooksTheServiceWithItsId() throws Exception {
        hotel();
        signedIn();
        // reserva_servicio 1 makes the service bookable; its times come from the language row
        // below.
        sql("insert into cliente_servicio (id_servicio, cliente_idr, reserva_servicio, menu_servicio) values (5, 1, 1, '0')");
        sql("insert into cliente_servicio_idioma (id_servicio, idioma_idr, nombre_servicio, hora_reservacion, horaini_reservacion,"
                + " horafin_reservacion) values (5, 2, 'Spa', '1', '09:00', '20:00')");
        // The notification names service 5, so its popup shows the booking button.
        sql("insert into cliente_notificacion (id_notificacion, cliente_idr, id_huesped, titulo, mensaje, id_servicio)"
                + " values (42, 1, 7, 'Masaje', '2x1 hoy', 5)");
        NotificationActivity n = start(NotificationActivity.class, intent(NotificationActivity.class));
        list(n).performItemClick(null, 0, 0);
        n.findViewById(R.id.bt_pop_reservar).performClick();
        Intent booking = waitForStarted(n);
        assertEquals(ReservacionActivity.class.getName(), booking.getComponent().getClassName());
        // The notification id and the service id reach the booking screen as string extras.
        assertEquals("42", booking.getStringExtra("id_notifiacion"));
        assertEquals("5", booking.getStringExtra("idServ"));

        ReservacionActivity r = start(ReservacionActivity.class, booking);
        // The service name is loaded asynchronously; the other fields are read after it appears.
        waitUntil(() -> "Spa".equals(text(r.findViewById(R.id.tv_nombre_lugar))));
        assertEquals("1", text(r.findViewById(R.id.reserva_servicio)));
        assertEquals("09:00", r.horaini_reservacion);
        assertEquals("20:00", r.horafin_reservacion);
        // hora_reservacion '1' shows the time field.
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_hora).getVisibility());
        r.findViewById(R.id.bt_reservar).performClick();
        assertEquals(CronoActivity.class.getName(), waitForStarted(r).getComponent().getClassName());
        // The first message logged under QRYINSERT is the booking request URL, which must carry
        // the notification id.
        String url = ShadowLog.getLogsForTag("QRYINSERT").get(0).msg;
        assertTrue(url, url.endsWith("&idMsg=42"));
        // The stored reservation ties guest 7 to service 5.
        assertEquals("5", value("select id_servicio from cliente_huesped_reservaciones where id_huesped = 7"));
    }

    @Test
    public void guestWithoutNotificationsSeesNoResults() throws Exception {
        hotel();
        signedIn();
        start(NotificationActivity.class, intent(NotificationActivity.class));
        // With no rows for the guest, the screen shows a toast.
        waitForToast("Sin resultados");
    }
}
