/*
 * Checks the newspaper screens against rows inserted into the backend database and files written
 * to disk: the language picker, today's or tomorrow's covers, the saved PDF and the "Mis
 * periódicos" pager and counter. Each test moves the default time zone to pick a local hour and
 * writes files into the backend file folder or the emulated external storage. The @After method
 * puts the time zone back and deletes the backend files, and the @Before method clears
 * FileProvider's cached roots so each test's content URIs resolve against that test's storage. The
 * helpers wait on asynchronously filled adapters and build the URI a saved PDF is expected to open
 * with.
 */
package com.ixmetec.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmetec.AppTest;
import com.ixmetec.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.TimeZone;

/** The hotel's newspaper languages, today's covers, saving a PDF, and "Mis periódicos". */
public class NewspapersTest extends AppTest {

    /**
     * Image bytes written as cover.png so the cover page has a picture to load.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /**
     * Minimal PDF body, used both as the downloaded file and as the content expected after saving.
     */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes();
    /**
     * Captured when the test instance is built, before localHourIs changes the default, so
     * restore() can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Folder the app's files are fetched from, taken from the backend.files system property when
     * it is set; tests write cover.png and news/today.pdf here.
     */
    private final Path files = Paths.get(System.getProperty("backend.files", "stubs/backend/files"));

    // FileProvider keeps its roots in a static cache, while Robolectric gives each test a new external folder
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is read by reflection; clearing its map makes FileProvider
        // rebuild its roots from the current external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs after each test, including failed ones, so the next test starts from the saved zone and
     * without leftover files.
     */
    @After
    public void restore() throws Exception {
        TimeZone.setDefault(zone);
        Files.deleteIfExists(files.resolve("cover.png"));
        Files.deleteIfExists(files.resolve("news/today.pdf"));
        // The news folder is deleted only after today.pdf, because deleteIfExists throws on a
        // directory that still holds a file.
        Files.deleteIfExists(files.resolve("news"));
    }

    // Moves the local clock (the default time zone) to the given hour of the day; returns the local date
    private static String localHourIs(int hour) {
        // The offset is the wanted hour minus the current UTC hour, folded into 0..23; for example
        // at 15 UTC and hour 12 it is ((12 - 15) % 24 + 24) % 24 = 21.
        int offset = ((hour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        // Offsets above 12 become negative so the zone stays within GMT-11..GMT+12; the 21 from
        // above becomes GMT-03:00. Minutes are not adjusted, so only the hour is moved.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        // LocalDate.now() reads the new default zone, so the returned date can differ from the UTC
        // date; the yyyy/MM/dd pattern matches pdf_fecha in the pdfs table.
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
    }

    /**
     * Adds one newspaper row for a hotel, date, language code and file path relative to the
     * backend file folder.
     */
    private static void pdf(int hotel, String date, String language, String url) throws Exception {
        sql("insert into pdfs (cliente_idr, pdf_fecha, pdf_idioma, pdf_url) values (?, ?, ?, ?)", hotel, date, language, url);
    }

    private static ViewPager pagerOf(FragmentActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_periodicos);
        // The adapter is set after the data loads, so callers must not read pages before this wait
        // ends.
        waitUntil(() -> pager.getAdapter() != null);
        return pager;
    }

    private static View page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; this
        // returns a page's view, and the call fails while that position has no fragment yet.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_periodicos + ":" + position).getView();
    }

    private static File saved(String name) throws Exception {
        // Saved newspapers live under primeguest in external storage, the same folder the content
        // URIs below point at.
        File file = new File(Environment.getExternalStorageDirectory(), "primeguest/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), PDF);
        return file;
    }

    private static void assertOpensPdf(Intent view, String name) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The FileProvider authority and the primeguest path segment must match the provider
        // setup; the file name is the last segment.
        assertEquals("content://com.ixmetec.fileprovider/primeguest/" + name, view.getData().toString());
    }

    @Test
    public void languageShowsTodaysCoversAndATapSavesAndOpensThePdf() throws Exception {
        // The hotel is set up first, then the sign-in, then noon local time, so today's date is
        // not near a day boundary.
        hotel();
        signedIn();
        String today = localHourIs(12);
        sql("insert into idiomas (idioma_idr, idioma_des, idioma_pdf) values (1, 'Español', 'Espanol'),"
                + " (2, 'English', 'English-Europa'), (3, 'Deutsch', 'Deutsch')");
        // Hotel 1 offers languages 1 and 2 only; Deutsch belongs to hotel 2, so the third label
        // must stay empty.
        sql("insert into cliente_idiomas (cliente_idr, idioma_idr) values (1, 1), (1, 2), (2, 3)");
        sql("insert into pdfs_portada (idioma_idr, url_imagen) values (2, 'cover.png')");
        pdf(1, today, "English-Europa", "news/today.pdf");
        // Tomorrow's English paper, another language, and another hotel's paper are the rows the
        // cover pager must leave out at noon.
        pdf(1, LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), "English-Europa", "t.pdf");
        pdf(1, today, "Espanol", "es.pdf");
        pdf(2, today, "English-Europa", "other.pdf");
        Files.write(files.resolve("cover.png"), PNG);
        Files.createDirectories(files.resolve("news"));
        Files.write(files.resolve("news/today.pdf"), PDF);

        IdiomaActivity idiomas = start(IdiomaActivity.class, intent(IdiomaActivity.class));
        TextView english = (TextView) idiomas.findViewById(R.id.tv_l2);
        // The second label is filled asynchronously and shows "English-Europe", not the stored
        // idioma_pdf value.
        waitUntil(() -> "English-Europe".equals(english.getText().toString()));
        assertEquals("Espanol", ((TextView) idiomas.findViewById(R.id.tv_l1)).getText().toString());
        assertEquals("", ((TextView) idiomas.findViewById(R.id.tv_l3)).getText().toString());
        english.performClick();
        Intent covers = waitForStarted(idiomas);
        assertEquals(PortadasPager.class.getName(), covers.getComponent().getClassName());
        // The language id travels to the cover pager as a string extra.
        assertEquals("2", covers.getStringExtra("idioma_idr"));

        PortadasPager portadas = start(PortadasPager.class, covers);
        // Exactly one page: hotel 1, today's date and English-Europa match only news/today.pdf.
        assertEquals(1, pagerOf(portadas).getAdapter().getCount());
        ImageView cover = (ImageView) page(portadas, 0).findViewById(R.id.im_portada);
        // Tapping is only tried once the cover image has loaded.
        waitUntil(() -> cover.getDrawable() != null);
        cover.performClick();
        assertOpensPdf(waitForStarted(portadas), "today.pdf");
        // The download is stored under the last path segment of news/today.pdf, byte for byte.
        assertArrayEquals(PDF, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "primeguest/today.pdf").toPath()));

        CronoActivity home = start(CronoActivity.class, intent(CronoActivity.class, "idioma_idr", "2"));
        // The home counter shows one, the PDF just saved.
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_periodicos)).getText().toString());
    }

    @Test
    public void afterSixInTheEveningCoversAreTomorrows() throws Exception {
        hotel();
        signedIn();
        // At 20:00 local time the cover pager is expected to use tomorrow's date.
        String today = localHourIs(20);
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        sql("insert into idiomas (idioma_idr, idioma_des, idioma_pdf) values (2, 'English', 'English')");
        sql("insert into pdfs_portada (idioma_idr, url_imagen) values (2, 'cover.png')");
        pdf(1, today, "English", "a.pdf");
        pdf(1, tomorrow, "English", "b.pdf");
        pdf(1, tomorrow, "English", "c.pdf");
        PortadasPager portadas = start(PortadasPager.class, intent(PortadasPager.class, "idioma_idr", "2"));
        // Both of tomorrow's papers are shown and today's a.pdf is left out.
        assertEquals(2, pagerOf(portadas).getAdapter().getCount());
    }

    @Test
    public void misPeriodicosPagesThroughSavedPdfsWithDots() throws Exception {
        hotel();
        saved("a.pdf");
        saved("b.pdf");
        // r_123 has no .pdf ending and is left out of both the counter and the pager below.
        saved("r_123");
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // From the main screen, the newspaper button opens MisPeriodicos when saved PDFs exist.
        main.findViewById(R.id.bt_ver_periodicos).performClick();
        Intent mine = waitForStarted(main);
        assertEquals(MisPeriodicos.class.getName(), mine.getComponent().getClassName());

        signedIn();
        // With access type 1 the home screen's newspaper tile also leads to MisPeriodicos.
        prefs("cliente_tipo_acceso", "1");
        CronoActivity home = start(CronoActivity.class, intent(CronoActivity.class, "idioma_idr", "2"));
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_periodicos)).getText().toString());
        home.findViewById(R.id.rel_periodicos).performClick();
        assertEquals(MisPeriodicos.class.getName(), waitForStarted(home).getComponent().getClassName());

        // The intent started from the main screen is reused to open the saved-PDF pager.
        MisPeriodicos mis = start(MisPeriodicos.class, mine);
        ViewPager pager = pagerOf(mis);
        LinearLayout dots = (LinearLayout) mis.findViewById(R.id.dots_news);
        assertEquals(2, pager.getAdapter().getCount());
        // One dot per page.
        assertEquals(2, dots.getChildCount());
        pager.setCurrentItem(1);
        // Waiting for page 1's fragment lets the page change settle before the dots are read.
        waitUntil(() -> page(mis, 1) != null);
        // The dots are checked by the drawable resource they were created from, through
        // Robolectric's shadow.
        assertEquals(R.drawable.pager_dot_selected,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.pager_dot_not_selected,
                shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        String first = ((TextView) page(mis, 0).findViewById(R.id.tv_portada)).getText().toString();
        String second = ((TextView) page(mis, 1).findViewById(R.id.tv_portada)).getText().toString();
        // The page order depends on the file listing, so the two names are sorted before being
        // compared.
        assertEquals("a.pdf b.pdf", first.compareTo(second) < 0 ? first + " " + second : second + " " + first);
        page(mis, 1).performClick();
        // Tapping a page opens its own file through the FileProvider URI.
        assertOpensPdf(waitForStarted(mis), second);
    }

    @Test
    public void noSavedPdfsSaysTheFolderIsEmpty() throws Exception {
        hotel();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        main.findViewById(R.id.bt_ver_periodicos).performClick();
        // With no saved PDFs a dialog replaces the screen change.
        assertEquals("This folder is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        signedIn();
        prefs("cliente_tipo_acceso", "1");
        CronoActivity home = start(CronoActivity.class, intent(CronoActivity.class, "idioma_idr", "2"));
        // The tap waits until the home screen has stored T4 under the periodico preference; the
        // dialog then shows T43.
        waitUntil(() -> "T4".equals(pref("periodico")));
        home.findViewById(R.id.rel_periodicos).performClick();
        assertEquals("T43", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
