/*
 * Checks that the app's Utilities carry SQL text and bound parameters through unchanged, that a
 * failing command and an undecryptable service code both come back empty, and that saxXML reads
 * indented row files. Each test calls Utilities or saxXML directly with the context from AppTest.
 * The query test first calls hotel() and writes its own titles with sql(). The file test writes
 * its XML under stubs/backend/files and removes it afterwards.
 */
package com.ixmetec.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmetec.AppTest;
import com.ixmetec.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Dictionary;

/** The backend protocol the screens rest on, through the app's Utilities. */
public class BackendTest extends AppTest {

    /**
     * Holds markup, an ampersand and both kinds of quote, so any escaping on the way in or on the
     * way back would change the value read back.
     */
    private static final String TEXT = "<b>Tom & \"Jerry's\"</b>";

    @Test
    public void queriesKeepEscapedTextNullsAndQuotedParameters() throws Exception {
        hotel();
        sql("update titulos_app set titulo = ? where id_tit_pantalla = 1", TEXT);
        sql("update titulos_app set titulo = null where id_tit_pantalla = 2");
        ArrayList<Dictionary<String, String>> rows = Utilities.qry(context(),
                "select titulo from titulos_app where id_tit_pantalla in (1, 2) order by id_tit_pantalla");
        assertEquals(TEXT, rows.get(0).get("titulo"));
        // A SQL null comes back as the four-letter string "null", not as a Java null.
        assertEquals("null", rows.get(1).get("titulo"));

        // The text goes in as a bound parameter, so its quotes and markup must reach the database
        // unchanged for the row with id 1 to match.
        rows = Utilities.qry(context(), "select id_tit_pantalla from titulos_app where titulo = ?", TEXT);
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("id_tit_pantalla"));
    }

    @Test
    public void insertCommandAnswersEmptyWhenItFails() throws Exception {
        String insert = "insert into titulos_app (idioma_idr, id_tit_pantalla, titulo) values (3, 1, 'Hola & 100% #1+1')";
        JSONObject done = Utilities.qryJSON(context(), insert, "3", "1", "0");
        assertEquals("ok", done.getString("result"));
        // The stored title must keep &, %, # and + exactly, and each of these has a meaning inside
        // a URL query.
        assertEquals("Hola & 100% #1+1", value("select titulo from titulos_app where idioma_idr = 3"));

        JSONObject failed = Utilities.qryJSON(context(), insert, "3", "1", "0");
        // The same insert is run a second time and is expected to fail, and a failure may come
        // back either as null or as an empty object.
        assertTrue(failed == null || failed.length() == 0);
    }

    @Test
    public void indentedRowsAndResultsKeepOnlyTheirValues() throws Exception {
        Path dir = Files.createDirectories(Paths.get("stubs/backend/files"));
        String url = context().getString(R.string.imageurl);
        try {
            for (String tag : new String[] {"ROW", "RESULTS"}) {
                Files.write(dir.resolve(tag + ".xml"), ("<ROWS>\n  <" + tag + ">\n    <a>1</a>\n    <b>x y</b>\n  </" + tag
                        + ">\n</ROWS>\n").getBytes("UTF-8"));
            }
            // Modes 0 and 2 read ROW.xml and mode 1 reads RESULTS.xml. In each mode the
            // indentation must be dropped, while the inner space of "x y" is kept.
            for (int parse = 0; parse < 3; parse++) {
                Dictionary<String, String> row = new saxXML(url + (parse == 1 ? "RESULTS" : "ROW") + ".xml").parse(parse).get(0);
                assertEquals("1", row.get("a"));
                assertEquals("x y", row.get("b"));
            }
        } finally {
            // Runs even when an assertion fails, so later runs find no leftover files.
            Files.deleteIfExists(dir.resolve("ROW.xml"));
            Files.deleteIfExists(dir.resolve("RESULTS.xml"));
        }
    }

    @Test
    public void serviceCodeIsDecryptedOrAnswersEmpty() throws Exception {
        Utilities util = new Utilities();
        util.addKey("ENCRYPTION_KEY_PLACEHOLDER");
        JSONObject fields = Utilities.callPostService(context(), null, util.encriptar("003B|1|2"));
        assertEquals("[\"003B\",\"1\",\"2\"]", fields.getJSONArray("fields").toString());
        // the code's plain text stays out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("003B|1|2")));

        // After addKey with a different key, the same text encrypts to a code that the service
        // answers with an empty object.
        util.addKey("YOUR_ENCRYPTION_KEY");
        assertEquals(0, Utilities.callPostService(context(), null, util.encriptar("003B|1|2")).length());
    }
}
