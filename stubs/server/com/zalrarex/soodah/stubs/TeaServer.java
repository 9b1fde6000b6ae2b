// Stand-in for the app's web server (the one ServerAddress.MAIN names): a small working HTTP server
// over its own in-memory H2 database, loaded from /stubs/schema.sql and a seed file. Every reply is
// computed from that data and the request. It also serves the pictures the data names (/images/...).
// Standalone: java -cp <test classpath> com.zalrarex.soodah.stubs.TeaServer [port [seed.sql]]
package com.zalrarex.soodah.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class TeaServer {
    /**
     * Shared {"result":"true"} and {"result":"false"} bodies, with the result as a string rather
     * than a JSON boolean; they are only ever read when serialized.
     */
    private static final Map<String, Object> TRUE = obj("result", "true"), FALSE = obj("result", "false");
    private static final String JSON = "application/json; charset=utf-8";
    /**
     * Recipe list columns shared by GET recipe and GET myRecipe, with the author's u_name
     * relabelled r_name; callers append their own WHERE and ORDER BY.
     */
    private static final String RECIPES = "SELECT r_idx, r_image, u_name AS r_name, r_title, r_date"
            + " FROM recipe r JOIN users u ON u.u_idx = r.u_idx";
    /**
     * Ends in ORDER BY so that match can append either the default-region order or a distance to
     * the given point.
     */
    private static final String WEATHER = "SELECT w_region, w_temperature, w_humidity, w_wind, w_finedust, w_icon"
            + " FROM region ORDER BY ";

    /**
     * A single connection serves every request; handle is synchronized, so requests run one at a
     * time on it and each one ends in a commit or a rollback.
     */
    private final Connection db;
    private final HttpServer http;

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed file given, or /stubs/seed.sql when null. */
    public TeaServer(int port, String seedFile) throws Exception {
        // MySQL mode: explicit ids in the seed move the identity columns on, so sign-ups and
        // purchases get fresh ids.
        db = new org.h2.Driver().connect("jdbc:h2:mem:;MODE=MySQL", new Properties());
        // The schema runs before the seed so the tables exist; both readers are closed even if a
        // script fails, and such a failure leaves the constructor before any port is opened.
        try (Reader schema = utf8(TeaServer.class.getResourceAsStream("/stubs/schema.sql"));
             Reader seed = utf8(seedFile == null ? TeaServer.class.getResourceAsStream("/stubs/seed.sql")
                     : new FileInputStream(seedFile))) {
            RunScript.execute(db, schema);
            RunScript.execute(db, seed);
        }
        // Loading is committed by then, and from here each request is its own transaction,
        // finished in handle.
        db.setAutoCommit(false);
        // Bound to loopback only; with port 0 the OS picks a free port, and address() reports it.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Reads the bound port, so the real port comes back even when 0 was asked for.
     */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() throws SQLException {
        // Stops at once without waiting for exchanges in flight; closing the only connection drops
        // the unnamed in-memory database.
        http.stop(0);
        db.close();
    }

    public static void main(String[] args) throws Exception {
        // Both arguments are optional: a port (a free one when missing) and a seed file path.
        TeaServer server = new TeaServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("TeaServer listening at " + server.address());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Collapse repeated slashes first: "//mobile/..." would otherwise parse as a host name.
        String target = ex.getRequestURI().toString();
        // q is where the query starts, or the end of the target when there is none, so only the
        // path part has its slashes collapsed; for example "//mobile/recipe?x=1" becomes
        // "/mobile/recipe?x=1".
        int q = target.indexOf('?') < 0 ? target.length() : target.indexOf('?');
        URI uri = URI.create(target.substring(0, q).replaceAll("/{2,}", "/") + target.substring(q));
        String path = uri.getPath();
        try {
            // Any path outside /mobile/, including "/", is handled as an image request.
            if (!path.startsWith("/mobile/")) {
                image(ex, path);
                return;
            }
            // Query and body parameters share one map, query first, so a key sent in both lists
            // the query value first and one() reads that value.
            Map<String, List<String>> p = new HashMap<>();
            form(p, uri.getRawQuery());
            form(p, new String(bytes(ex.getRequestBody()), StandardCharsets.UTF_8));
            // Example: "/mobile/product/3" splits to "", "mobile", "product", "3", which gives arg
            // "3" and the call "GET product/". "/mobile/recipe/" loses its trailing empty part in
            // split, so it routes as "GET recipe".
            String[] seg = path.split("/");  // "", "mobile", name[, arg]
            String arg = seg.length == 4 ? seg[3] : null;
            // Fewer than three or more than four parts skip routing and get a 404 with the false
            // body.
            Object reply = seg.length < 3 || seg.length > 4 ? null
                    : route(ex.getRequestMethod() + " " + seg[2] + (arg == null ? "" : "/"), arg, p);
            // Commits even after reads and unknown calls, so every transaction is closed before
            // the reply is sent.
            db.commit();
            // A known call that finds nothing still answers 200 with the false body; only an
            // unknown call gets 404.
            send(ex, reply == null ? 404 : 200, JSON, json(reply == null ? FALSE : reply));
        } catch (Exception e) {
            // Any exception, such as a bad number or an SQL error, undoes the request's changes
            // and answers 400; a failing rollback is ignored so that the reply still goes out.
            try {
                db.rollback();
            } catch (SQLException ignored) {
            }
            System.err.println("TeaServer " + path + ": " + e);
            send(ex, 400, JSON, json(FALSE));
        }
    }

    /** One reply per call ("METHOD name" or "METHOD name/" with arg); null for an unknown call. */
    private Object route(String call, String arg, Map<String, List<String>> p) throws SQLException {
        // The key is the method, a space and the name, plus a trailing slash when a path argument
        // came; so "GET recipe" lists the recipes and "GET recipe/" reads one.
        switch (call) {
            case "GET propose":
                // Only products with a p_propose value are listed, in the order of that value.
                return list(rows("SELECT p_idx, p_name, p_url, p_app, p_image, m_title, p_desc FROM product"
                        + " WHERE p_propose IS NOT NULL ORDER BY p_propose"));
            case "GET suggest":
                return list(rows("SELECT p.p_idx, p_name, p_url, p_image, s_image, s_title, s_age"
                        + " FROM suggest s JOIN product p ON p.p_idx = s.p_idx ORDER BY s_idx"));
            case "GET recipe":
                return list(rows(RECIPES + " ORDER BY r_date DESC, r_idx DESC"));
            case "GET recipe/":
                // data turns a missing recipe into the false body.
                return data(row("SELECT r_title, r_date, u_name AS r_name, r_content"
                        + " FROM recipe r JOIN users u ON u.u_idx = r.u_idx WHERE r_idx = ?", arg));
            case "GET match/":
                // lat and lon are optional query parameters, and both must be present for the
                // nearest region to be used.
                return match(arg, one(p, "lat"), one(p, "lon"));
            case "GET userInfo/":
                return userInfo(arg);
            case "POST userMatch":
                // The whole map is passed as well, for the repeated a_idx[] and d_idx[] keys.
                return userMatch(one(p, "u_idx"), one(p, "u_pregnancy"), p);
            case "GET myRecipe/":
                // With nonEmpty, a user with no recipes gets the false body rather than an empty
                // list.
                return nonEmpty(rows(RECIPES + " WHERE r.u_idx = ? ORDER BY r_date DESC, r_idx DESC", arg));
            case "POST rmMyRecipe":
                // Deletes only when the recipe belongs to the given user; zero rows changed
                // answers false.
                return done(update("DELETE FROM recipe WHERE r_idx = ? AND u_idx = ?", one(p, "r_idx"), one(p, "u_idx")));
            case "GET history/":
                // The date is formatted to text here; otherwise write would quote the timestamp's
                // toString.
                return nonEmpty(rows("SELECT up_idx, p_name, m_title, p_image, p_url,"
                        + " FORMATDATETIME(up_reg_date, 'yyyy-MM-dd HH:mm:ss') AS up_reg_date"
                        + " FROM history h JOIN product p ON p.p_idx = h.p_idx"
                        + " WHERE h.u_idx = ? ORDER BY h.up_reg_date DESC, up_idx DESC", arg));
            case "POST addHistory":
                // The cross join yields a row only when both the user and the barcode exist, so an
                // unknown one inserts nothing and answers false; a barcode held by several
                // products adds one row per product.
                return done(update("INSERT INTO history (u_idx, p_idx, up_reg_date)"
                        + " SELECT u.u_idx, p.p_idx, LOCALTIMESTAMP FROM users u, product p"
                        + " WHERE u.u_idx = ? AND p.p_barcode = ?", one(p, "u_idx"), one(p, "p_barcode")));
            case "POST subHistory":
                return done(update("DELETE FROM history WHERE up_idx = ?", one(p, "up_idx")));
            case "GET product/":
                // Both lookups share product and differ only in the column matched.
                return product("p_idx", arg);
            case "GET productBarcode/":
                return product("p_barcode", arg);
            case "POST naverMe":
                // The display name is fixed for each provider, so the token is the only thing that
                // tells users apart.
                return signIn("u_naver", "네이버 회원", one(p, "token"));
            case "POST kakaoMe":
                return signIn("u_kakao", "카카오 회원", one(p, "token"));
            default:
                return null;
        }
    }

    /** Products that help one of the user's diseases (any, when none), hold nothing they are
     *  allergic to and are safe in pregnancy when they are pregnant; plus conditions, user, weather. */
    private Object match(String u, String lat, String lon) throws SQLException {
        // An unknown user answers false before any matching is done.
        Map<String, Object> info = row("SELECT u_name, u_pregnancy FROM users WHERE u_idx = ?", u);
        if (info == null) return FALSE;
        // cndn holds a product's condition ids joined by commas in id order, or an empty string
        // when it has none; for example ids 2 and 5 give "2,5".
        List<Map<String, Object>> match = rows("SELECT p.p_idx, p_name, p_url, p_image, m_title,"
                + " COALESCE((SELECT LISTAGG(c_idx, ',') WITHIN GROUP (ORDER BY c_idx)"
                + "   FROM product_condition c WHERE c.p_idx = p.p_idx), '') AS cndn"
                + " FROM product p JOIN users u ON u.u_idx = ?"
                + " WHERE (NOT EXISTS (SELECT 1 FROM user_disease ud WHERE ud.u_idx = u.u_idx)"
                + "   OR EXISTS (SELECT 1 FROM user_disease ud JOIN product_disease x ON x.d_idx = ud.d_idx"
                + "     WHERE ud.u_idx = u.u_idx AND x.p_idx = p.p_idx))"
                + " AND NOT EXISTS (SELECT 1 FROM user_allergy ua JOIN ingredient i ON i.a_idx = ua.a_idx"
                + "   JOIN product_ingredient x ON x.i_idx = i.i_idx WHERE ua.u_idx = u.u_idx AND x.p_idx = p.p_idx)"
                + " AND (u.u_pregnancy <> 'Y' OR p.p_pregnancy_safe)"
                + " ORDER BY p.p_idx", u);
        // Without both coordinates, the region with the highest w_default is used; with them, the
        // region with the smallest squared difference in degrees. At 37, 127 a region at 37.5, 127
        // scores 0.25, and a value that is not a number throws, which handle answers with 400.
        Map<String, Object> weather = lat == null || lon == null ? row(WEATHER + "w_default DESC, w_idx LIMIT 1")
                : row(WEATHER + "POWER(w_lat - ?, 2) + POWER(w_lon - ?, 2) LIMIT 1",
                Double.parseDouble(lat), Double.parseDouble(lon));
        // weather is null when the region table has no rows, and it is then written as JSON null.
        return data(obj("match", match,
                "condition", rows("SELECT c_idx, c_name FROM conditions ORDER BY c_idx"),
                "user", obj("info", info,
                        "disease", rows("SELECT d_name FROM user_disease x JOIN disease d ON d.d_idx = x.d_idx"
                                + " WHERE u_idx = ? ORDER BY d.d_idx", u),
                        "allergy", rows("SELECT a_name FROM user_allergy x JOIN allergy a ON a.a_idx = x.a_idx"
                                + " WHERE u_idx = ? ORDER BY a.a_idx", u)),
                "weather", weather));
    }

    private Object userInfo(String u) throws SQLException {
        // This read also checks that the user exists; an unknown user answers false.
        Map<String, Object> user = row("SELECT u_pregnancy FROM users WHERE u_idx = ?", u);
        if (user == null) return FALSE;
        // Returns every allergy and disease, alongside the ids the user has chosen and the user's
        // pregnancy flag.
        return data(obj("allergy", rows("SELECT a_idx, a_name FROM allergy ORDER BY a_idx"),
                "userAllergy", rows("SELECT a_idx FROM user_allergy WHERE u_idx = ? ORDER BY a_idx", u),
                "disease", rows("SELECT d_idx, d_name FROM disease ORDER BY d_idx"),
                "userDisease", rows("SELECT d_idx FROM user_disease WHERE u_idx = ? ORDER BY d_idx", u),
                "user", user));
    }

    /** Replaces the user's allergies (a_idx[]) and diseases (d_idx[]), and pregnancy when given. */
    private Object userMatch(String u, String pregnancy, Map<String, List<String>> p) throws SQLException {
        // COALESCE keeps the stored pregnancy when none is sent, and zero rows updated means there
        // is no such user, so nothing else is touched.
        if (update("UPDATE users SET u_pregnancy = COALESCE(?, u_pregnancy) WHERE u_idx = ?", pregnancy, u) == 0) {
            return FALSE;
        }
        // Each table is cleared and then refilled from its repeated key, so sending no a_idx[]
        // clears all allergies. Empty values are skipped, and MERGE on the pair keeps a repeated
        // id as one row: a_idx[]=1&a_idx[]=1&a_idx[]= leaves a single row for 1.
        for (String[] t : new String[][] {{"user_allergy", "a_idx"}, {"user_disease", "d_idx"}}) {
            update("DELETE FROM " + t[0] + " WHERE u_idx = ?", u);
            for (String v : p.getOrDefault(t[1] + "[]", Collections.<String>emptyList())) {
                if (!v.isEmpty()) update("MERGE INTO " + t[0] + " (u_idx, " + t[1] + ") KEY (u_idx, " + t[1] + ") VALUES (?, ?)", u, v);
            }
        }
        return TRUE;
    }

    /**
     * column comes only from route's two fixed names, and the key is bound as a parameter.
     */
    private Object product(String column, String key) throws SQLException {
        Map<String, Object> product = row("SELECT p_idx, p_name, p_image, p_url, p_taste, p_intro, p_method, m_title"
                + " FROM product WHERE " + column + " = ?", key);
        if (product == null) return FALSE;
        // p_idx drives the lookups below and is removed so that the reply's product object leaves
        // it out.
        Object idx = product.remove("p_idx");
        List<Object> diseases = new ArrayList<>();
        // Disease names are flattened to plain strings, while ingredients stay as {"i_name": ...}
        // objects.
        for (Map<String, Object> d : rows("SELECT d_name FROM product_disease x JOIN disease d ON d.d_idx = x.d_idx"
                + " WHERE p_idx = ? ORDER BY d.d_idx", idx)) {
            diseases.add(d.get("d_name"));
        }
        return data(obj("product", product,
                "ingredient", rows("SELECT i_name FROM product_ingredient x JOIN ingredient i ON i.i_idx = x.i_idx"
                        + " WHERE p_idx = ? ORDER BY i.i_idx", idx),
                "disease", diseases));
    }

    /** The user holding this sign-in token, signed up (no diseases or allergies, not pregnant) on first use. */
    private Object signIn(String column, String name, String token) throws SQLException {
        // A missing or empty token answers false.
        if (token == null) return FALSE;
        String find = "SELECT u_idx FROM users WHERE " + column + " = ?";
        // On first use the user is inserted, and the same query then reads the new id, so new and
        // returning users get the same reply.
        if (row(find, token) == null) {
            update("INSERT INTO users (u_name, u_pregnancy, " + column + ") VALUES (?, 'N', ?)", name, token);
        }
        return data(row(find, token));
    }

    private void image(HttpExchange ex, String path) throws IOException {
        // Only one name directly under /images/ that starts with a word character and ends in .png
        // is looked up, for example /images/tea-1.png; any other path, or a matching name with no
        // resource, answers 404.
        InputStream in = path.matches("/images/\\w[\\w.-]*\\.png") ? TeaServer.class.getResourceAsStream("/stubs" + path) : null;
        if (in == null) {
            send(ex, 404, JSON, json(FALSE));
            return;
        }
        // The resource stream is closed once its bytes have been sent.
        try (InputStream image = in) {
            send(ex, 200, "image/png", bytes(image));
        }
    }

    // --- database ---

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement st = db.prepareStatement(sql);
        // Arguments bind in order to the ? marks, counting from 1.
        for (int i = 0; i < args.length; i++) st.setObject(i + 1, args[i]);
        return st;
    }

    private List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        // Each row becomes a map from column label to value in select order, so AS aliases such as
        // r_name are the keys.
        try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            List<Map<String, Object>> out = new ArrayList<>();
            while (rs.next()) {
                Map<String, Object> r = new LinkedHashMap<>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    // H2 reports unquoted labels in upper case; lowering them with Locale.ROOT
                    // gives the same keys whatever the JVM's locale is.
                    r.put(md.getColumnLabel(c).toLowerCase(Locale.ROOT), rs.getObject(c));
                }
                out.add(r);
            }
            return out;
        }
    }

    private Map<String, Object> row(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> r = rows(sql, args);
        // The first row, or null when there is none; callers read null as not found.
        return r.isEmpty() ? null : r.get(0);
    }

    private int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            // Returns the count of changed rows, which done and userMatch check.
            return st.executeUpdate();
        }
    }

    // --- replies ---

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Takes key, value pairs and keeps them in that order.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object data(Object d) {
        // A null result becomes the false body, so callers need no separate not-found check.
        return d == null ? FALSE : obj("result", "true", "data", d);
    }

    private static Object list(List<?> l) {
        // total is the size of the list sent in data.
        return obj("result", "true", "total", l.size(), "data", l);
    }

    private static Object nonEmpty(List<?> l) {
        return l.isEmpty() ? FALSE : list(l);
    }

    private static Object done(int changed) {
        return changed > 0 ? TRUE : FALSE;
    }

    /**
     * Maps become objects and lists become arrays; null, numbers and booleans print bare, and
     * anything else is written as a quoted string of its toString.
     */
    static byte[] json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void write(StringBuilder sb, Object v) {
        // Maps and lists share one loop; for a map, each entry writes its key and a colon, and its
        // value then takes the place of the entry.
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sep);
                sep = ",";
                if (map) {
                    // Keys go through write as well, so they come out quoted.
                    write(sb, ((Map.Entry<?, ?>) o).getKey());
                    sb.append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                write(sb, o);
            }
            sb.append(map ? '}' : ']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    // --- HTTP ---

    /** Adds the pairs of a query string or an x-www-form-urlencoded body; repeated keys keep every value. */
    private static void form(Map<String, List<String>> into, String s) throws IOException {
        // A null query adds nothing, and an empty body splits to one empty pair, which is skipped.
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            // A pair without = keeps its key with an empty value, so "flag" gives flag mapped to
            // [""].
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The first value of a parameter, or null when it is missing or empty. */
    private static String one(Map<String, List<String>> p, String key) {
        List<String> v = p.get(key);
        // An empty first value counts as missing, so u_pregnancy= leaves the stored value in
        // userMatch.
        return v == null || v.get(0).isEmpty() ? null : v.get(0);
    }

    private static Reader utf8(InputStream in) {
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads to the end of the stream in 8 KB chunks.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The byte count sets Content-Length; HttpServer treats 0 as chunked, so an empty body is
        // sent chunked.
        ex.sendResponseHeaders(code, body.length);
        // Closing the body stream finishes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
