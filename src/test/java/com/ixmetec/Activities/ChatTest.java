/*
 * Tests the chat button of a service screen against the QBServer chat server and hotel data
 * written with sql. Setup signs up the service, two staff members and the guest, signs the guest
 * in, and puts the hotel one hour away from the device, so chat hours are checked in the hotel's
 * zone. The tests cover a chat inside hours, the no-chat alert outside them, a reservable chat
 * service, and logout.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixmetec.AppTest;
import com.ixmetec.R;
import com.ixmetec.qb.ChatActivity;
import com.ixmetec.qb.QbDialogHolder;
import com.ixmetec.qb.SharedPreferencesUtil;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBDialog;
import com.quickblox.core.QBServer;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.TimeZone;

/** Chat with staff from a service's button, within its chat hours. */
public class ChatTest extends AppTest {

    /**
     * Taken once in setup, so every check in a test compares against this one fixed time.
     */
    private LocalTime now; // the hotel's time

    @Before
    public void chatUsers() throws Exception {
        // Each test starts from a reset server before users are signed up.
        QBServer.reset();
        // the service (100), its staff (200, 201) and the guest (300)
        for (int id : new int[] {100, 200, 201, 300}) {
            QBServer.signUp(user(id, id == 300 ? "Ana" : "U" + id));
        }
        hotel();
        signedIn();
        // The hotel an hour ahead of the device (behind in the device's last hour): same day, other zone
        int min = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000 + (LocalTime.now().getHour() == 23 ? -60 : 60);
        now = LocalTime.now(ZoneOffset.ofTotalSeconds(min * 60));
        // An offset of min = -90 is written as "-01:30"; no_chat_service is the alert text whose
        // %ini and %fin are filled with the chat hours.
        prefs("uso_horario", String.format("%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60),
                "idqblox_huesped", "300", "password_huesped", "secret", "no_chat_service", "Chat %ini - %fin");
    }

    private static QBUser user(int id, String name) {
        QBUser u = new QBUser();
        u.setId(id);
        u.setPassword("secret");
        u.setFullName(name);
        return u;
    }

    private String inHours(int minutes) {
        LocalTime t = now.plusMinutes(minutes);
        // When the shift wraps past midnight the bound is clamped instead: at 00:10, -30 gives
        // "00:00"; at 23:50, +30 gives "23:59". A shift of 0 also gives "23:59", because the time
        // is then not after now.
        return (minutes < 0) == t.isAfter(now) ? (minutes < 0 ? "00:00" : "23:59") : String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    // Service 5 (chat user 100) of category 8, sub-category 9; staff 3 and 4 in its chat group, 6 no longer
    private void service(int reserva, String ini, String fin) throws Exception {
        // reserva goes into reserva_servicio; '100' is the service's chat user.
        sql("insert into cliente_servicio (id_servicio, cliente_idr, reserva_servicio, menu_servicio, idpblox_servicio, orden)"
                + " values (5, 1, ?, '0', '100', 1)", reserva);
        sql("insert into cliente_servicio_idioma (id_servicio, idioma_idr, cliente_tipo_servicio_id, cliente_subtipo_servicio_id,"
                + " nombre_servicio, descripcion_servicio, btn_reservacion, horaini_chat, horafin_chat)"
                + " values (5, 2, 8, 9, 'Spa', 'Masajes', 'Chat', ?, ?)", ini, fin);
        sql("insert into cliente_empleado (id_empleado, cliente_idr, nombre_empleado, idqblox_empleado)"
                + " values (3, 1, 'Luis', '200'), (4, 1, 'Eva', '201'), (6, 1, 'Old', '202')");
        // Employee 6 has grupo_status 0, so its chat user 202 must not join the dialog.
        sql("insert into cliente_grupo_chat (id_servicio, grupo_tipo, grupo_status, grupo_ocupante_id)"
                + " values (5, 1, 1, 3), (5, 1, 1, 4), (5, 1, 0, 6)");
    }

    private static ServiceActivity openService(String tipoSer, String category) {
        ServiceActivity s = start(ServiceActivity.class, intent(ServiceActivity.class, "tipo_ser", tipoSer, "idioma_idr", "2",
                "cliente_tipo_servicio_id", category));
        // The service screen loads its data asynchronously, so the test waits for the button.
        waitUntil(() -> s.findViewById(R.id.bt_reservacion) != null);
        return s;
    }

    private static Intent click(Activity a) {
        a.findViewById(R.id.bt_reservacion).performClick();
        return waitForStarted(a);
    }

    @Test
    public void withinHoursOpensNewGroupDialogThenTheSameWithItsMessages() throws Exception {
        // Chat hours run from 30 minutes before to 30 minutes after the hotel's time.
        service(0, inHours(-30), inHours(30));
        ServiceActivity s = openService("2", "9");
        Intent first = click(s);
        assertEquals(ChatActivity.class.getName(), first.getComponent().getClassName());
        QBDialog dialog = QbDialogHolder.getInstance().getDialog(first.getIntExtra(ChatActivity.EXTRA_DIALOG_ID, 0));
        assertEquals("Spa", dialog.getName());
        // The service user, both active staff members and the guest, with 202 left out.
        assertEquals(Arrays.asList(100, 200, 201, 300), dialog.getOccupants());
        ChatActivity chat = start(ChatActivity.class, first);
        ((EditText) chat.findViewById(R.id.et_message)).setText("Hola");
        // Sent as guest 300, the chat user that setup stored in the prefs.
        chat.findViewById(R.id.bt_send).performClick();

        Intent next = click(s);
        // A second click reuses the dialog made by the first instead of creating another.
        assertEquals(dialog.getId().intValue(), next.getIntExtra(ChatActivity.EXTRA_DIALOG_ID, 0));
        ListView messages = (ListView) start(ChatActivity.class, next).findViewById(R.id.list_messages);
        // Messages load asynchronously, hence the wait for the one that was sent.
        waitUntil(() -> messages.getAdapter().getCount() == 1);
        // The sender shows by the full name "Ana" given to user 300.
        assertEquals("Ana: Hola", messages.getAdapter().getItem(0));
    }

    @Test
    public void outsideHoursShowsNoChatMessageWithTheHours() throws Exception {
        String ini = String.format("%02d:00", (now.getHour() + 2) % 24);
        // Hours two to three hours ahead of the hotel's, wrapped by % 24, so now always falls
        // outside them: at 22:xx they are "00:00" to "01:00".
        String fin = String.format("%02d:00", (now.getHour() + 3) % 24);
        service(0, ini, fin);
        ServiceActivity s = openService("2", "9");
        s.findViewById(R.id.bt_reservacion).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Chat " + ini + " - " + fin, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Outside chat hours no screen is started.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void reservableChatServiceBooksThroughTheChatCommand() throws Exception {
        // reserva 1 makes the service reservable, and tipo_ser "1" with category 8 opens it that
        // way.
        service(1, inHours(-30), inHours(30));
        ServiceActivity s = openService("1", "8");
        Intent booking = click(s);
        assertEquals(ReservacionActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("chat", booking.getStringExtra("tipo"));
        ReservacionActivity r = start(ReservacionActivity.class, booking);
        r.findViewById(R.id.bt_reservar).performClick();
        assertEquals(CronoActivity.class.getName(), waitForStarted(r).getComponent().getClassName());
        // The first query logged under QRYINSERT must use the uricommand4 command.
        String url = ShadowLog.getLogsForTag("QRYINSERT").get(0).msg;
        assertTrue(url, url.contains(r.getString(R.string.uricommand4)));
        // The reservation is stored for guest 7 with service 5.
        assertEquals("5", value("select id_servicio from cliente_huesped_reservaciones where id_huesped = 7"));
    }

    @Test
    public void logoutSignsTheChatUserOut() throws Exception {
        // Opens a chat session for the guest, so logout has one to close.
        QBServer.signIn(user(300, "Ana"));
        LanguageActivity language = start(LanguageActivity.class, intent(LanguageActivity.class));
        language.findViewById(R.id.tvLogout).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(language).getComponent().getClassName());
        // Logout drops the guest's chat user from the prefs and closes the session.
        assertFalse(SharedPreferencesUtil.hasQbUser());
        assertFalse(QBChatService.getInstance().isLoggedIn());
    }
}
