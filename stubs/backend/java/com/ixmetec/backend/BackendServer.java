// A small working stand-in for the hotel backend web service, which cannot be had here.
// It answers the app's calls (/query, /check, /command, /command2, /command4, /service,
// /files/...) over HTTP on 127.0.0.1, running the app's SQL on MariaDB through JDBC.
package com.ixmetec.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8089);
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        Files.createDirectories(filesDir());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String raw = ex.getRequestURI().getRawQuery();
            switch (path) {
                case "/query":
                case "/check":
                    send(ex, 200, "text/xml; charset=UTF-8", rows(raw, "ROW"));
                    break;
                case "/command":
                    send(ex, 200, "text/xml; charset=UTF-8", rows(raw, "RESULTS"));
                    break;
                case "/command2":
                case "/command4":
                    send(ex, 200, "application/json; charset=UTF-8", command(raw));
                    break;
                case "/service":
                    send(ex, 200, "application/json; charset=UTF-8", service(raw));
                    break;
                default:
                    if (path.startsWith("/files/")) {
                        file(ex, path.substring("/files/".length()));
                    } else {
                        send(ex, 200, "text/plain; charset=UTF-8", "ixmetec backend stand-in\n");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", "error\n");
        } finally {
            ex.close();
        }
    }

    // SELECT -> <ROWS><ROW><label>value</label>...</ROW>...</ROWS>; errors and non-queries -> empty ROWS
    private static String rows(String raw, String tag) {
        StringBuilder out = new StringBuilder();
        try {
            Map<String, List<String>> q = params(raw, false);
            try (Connection c = connect(); PreparedStatement st = prepare(c, q)) {
                if (st.execute()) {
                    try (ResultSet rs = st.getResultSet()) {
                        ResultSetMetaData md = rs.getMetaData();
                        while (rs.next()) {
                            out.append('<').append(tag).append('>');
                            for (int i = 1; i <= md.getColumnCount(); i++) {
                                String label = md.getColumnLabel(i);
                                String v = rs.getString(i);
                                out.append('<').append(label).append('>')
                                        .append(xml(v == null ? "null" : v))
                                        .append("</").append(label).append('>');
                            }
                            out.append("</").append(tag).append('>');
                        }
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException | UnsupportedEncodingException e) {
            System.err.println("query failed: " + e);
            out.setLength(0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ROWS>" + out + "</ROWS>";
    }

    // INSERT/UPDATE/DELETE, with its values as "p" parameters -> {"result":"ok",...} or {}
    private static String command(String raw) {
        try {
            Map<String, List<String>> q = params(raw, true);
            String idMsg = q.containsKey("idMsg") ? first(q, "idMsg") : "";
            try (Connection c = connect(); PreparedStatement st = prepare(c, q)) {
                int n = st.executeUpdate();
                return "{\"result\":\"ok\",\"affected\":" + n + ",\"idMsg\":\"" + json(idMsg) + "\"}";
            }
        } catch (SQLException | IllegalArgumentException | UnsupportedEncodingException e) {
            System.err.println("command failed: " + e);
            return "{}";
        }
    }

    // Base64 of AES-encrypted "a|b|c" -> {"fields":["a","b","c"]}, or {} when it can't be decrypted
    private static String service(String raw) {
        try {
            String code = first(params(raw, true), "code").replace("\r", "").replace("\n", "");
            byte[] key = Arrays.copyOf(System.getProperty("backend.key", "ENCRYPTION_KEY_PLACEHOLDER")
                    .getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plain = new String(cipher.doFinal(Base64.getMimeDecoder().decode(code)), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder("{\"fields\":[");
            String[] fields = plain.split("\\|", -1);
            for (int i = 0; i < fields.length; i++) {
                sb.append(i > 0 ? "," : "").append('"').append(json(fields[i])).append('"');
            }
            return sb.append("]}").toString();
        } catch (Exception e) {
            System.err.println("service failed: " + e);
            return "{}";
        }
    }

    private static void file(HttpExchange ex, String name) throws IOException {
        Path f = filesDir().resolve(name);
        if (name.isEmpty() || name.startsWith("/") || name.contains("..") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found\n");
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".pdf") ? "application/pdf"
                : n.endsWith(".html") ? "text/html; charset=UTF-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static Path filesDir() {
        return Paths.get(System.getProperty("backend.files", "stubs/backend/files"));
    }

    private static Connection connect() throws SQLException {
        return DriverManager.getConnection(
                System.getProperty("backend.jdbc", "jdbc:mariadb://127.0.0.1:3306/ixmetec"),
                System.getProperty("backend.user", "ixmetec"),
                System.getProperty("backend.password", "ixmetec"));
    }

    // The "sql" parameter with the "p" parameters bound to its ? placeholders, in order
    private static PreparedStatement prepare(Connection c, Map<String, List<String>> q) throws SQLException {
        PreparedStatement st = c.prepareStatement(first(q, "sql"));
        List<String> ps = q.containsKey("p") ? q.get("p") : Collections.<String>emptyList();
        for (int i = 0; i < ps.size(); i++) {
            st.setString(i + 1, ps.get(i));
        }
        return st;
    }

    // Splits a raw query on '&'; keepPlus decodes '+' as a literal plus instead of a space
    private static Map<String, List<String>> params(String raw, boolean keepPlus) throws UnsupportedEncodingException {
        Map<String, List<String>> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            if (keepPlus) {
                k = k.replace("+", "%2B");
                v = v.replace("+", "%2B");
            }
            m.computeIfAbsent(URLDecoder.decode(k, "UTF-8"), x -> new ArrayList<>()).add(URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static String first(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        if (v == null) {
            throw new IllegalArgumentException("missing parameter " + name);
        }
        return v.get(0);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String json(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
