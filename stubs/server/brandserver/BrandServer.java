/*
 * Stand-in for the brand's server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that answers the app's protocol from the data files of a folder
 * (stubs/data by default, or the setting "decora.data"): schema.sql, content.json (rows of each
 * table with the time they last changed), accounts.json and media/. Content, accounts and devices
 * live in memory from the files on; nothing is written back.
 */
package brandserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BrandServer {
    public static final String TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";
    private static final String MODIFIED = "Modified";
    private static BrandServer shared;

    private final File dataDir;
    private final HttpServer http;
    /** table name -> rows, each a column -> value map that also holds "Modified". */
    private Map<String, JsonArray> tables;
    private JsonArray accounts;
    private final Map<String, String> devices = new HashMap<String, String>();
    private int nextUserId;

    public BrandServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * The server of this JVM, started on a free port on first use; the app's setting
     * "decora.server" points at it.
     */
    public static synchronized BrandServer shared() throws IOException {
        if (shared == null) {
            shared = new BrandServer(new File(System.getProperty("decora.data", "stubs/data")));
            System.setProperty("decora.server", shared.address());
        }
        return shared;
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads content and accounts from the data files and forgets registered devices. */
    public synchronized void reset() throws IOException {
        JsonObject content = JsonParser.parseString(read("content.json")).getAsJsonObject();
        tables = new LinkedHashMap<String, JsonArray>();
        for (Map.Entry<String, JsonElement> table : content.entrySet()) {
            tables.put(table.getKey(), table.getValue().getAsJsonArray());
        }
        accounts = JsonParser.parseString(read("accounts.json")).getAsJsonArray();
        devices.clear();
        nextUserId = 1000;
    }

    /** Sets a column of the row with this ID (adding the row if there is none), changed now. */
    public synchronized void put(String table, String id, String column, String value) {
        JsonArray rows = tables.get(table);
        JsonObject row = null;
        for (JsonElement element : rows) {
            if (element.getAsJsonObject().get("ID").getAsString().equals(id)) {
                row = element.getAsJsonObject();
            }
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("ID", id);
            rows.add(row);
        }
        row.addProperty(column, value);
        row.addProperty(MODIFIED, new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date()));
    }

    /** The value of a brand setting (BrandSettings.SettingTypeID). */
    public synchronized void setSetting(int settingTypeId, String value) {
        for (JsonElement element : tables.get("BrandSettings")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("SettingTypeID").getAsInt() == settingTypeId) {
                put("BrandSettings", row.get("ID").getAsString(), "Value", value);
            }
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/media/")) {
                media(exchange, URLDecoder.decode(path.substring("/media/".length()), "UTF-8"));
                return;
            }
            String answer;
            synchronized (this) {
                answer = answer(path, exchange.getRequestURI().getQuery(), new String(body, StandardCharsets.UTF_8));
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, path.endsWith("CreateDatabase") ? "text/plain" : "application/json",
                        answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | ParseException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    String answer(String path, String query, String body) throws IOException, ParseException {
        switch (path) {
            case "/api/CreateDatabase":
                return schema();
            case "/api/Register":
                return register(JsonParser.parseString(body).getAsJsonObject());
            case "/api/GetData":
                return getData(JsonParser.parseString(body).getAsJsonObject());
            case "/api/GetConfig":
                return getConfig(query == null ? "" : query.replaceFirst("^BrandID=", ""));
            case "/api/Countries":
                return places("Country");
            case "/api/States":
                return places("State");
            case "/api/Cities":
                return places("City");
            case "/api/SignIn":
                return signIn(JsonParser.parseString(body).getAsJsonObject());
            case "/api/SignUp":
                return signUp(JsonParser.parseString(body).getAsJsonObject());
            default:
                return null;
        }
    }

    /** The schema file as statements joined by ";" on one line, with none after the last. */
    private String schema() throws IOException {
        String sql = read("schema.sql").replaceAll("\\s+", " ").trim();
        return sql.endsWith(";") ? sql.substring(0, sql.length() - 1) : sql;
    }

    private String register(JsonObject request) {
        String device = request.get("DeviceId").getAsString();
        String userId = devices.get(device);
        if (userId == null) {
            userId = String.valueOf(nextUserId++);
            devices.put(device, userId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("StatusMessage", "success");
        answer.addProperty("UserID", userId);
        return answer.toString();
    }

    /**
     * Statements for every row of the client's brands changed after its TimeStamp, and the new
     * TimeStamp.
     */
    private String getData(JsonObject request) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        Date since = format.parse(request.get("TimeStamp").getAsString());
        // A second back, so that a row changed in the second of this answer comes again next time.
        Date now = new Date(System.currentTimeMillis() - 1000);
        List<String> brands = Arrays.asList(request.get("BrandIds").getAsString().split(","));
        JsonArray queries = new JsonArray();
        for (Map.Entry<String, JsonArray> table : tables.entrySet()) {
            for (JsonElement row : table.getValue()) {
                JsonElement brand = row.getAsJsonObject().get("BrandID");
                if (brand != null && !brands.contains(brand.getAsString())) {
                    continue;
                }
                if (format.parse(row.getAsJsonObject().get(MODIFIED).getAsString()).after(since)) {
                    queries.add(insert(table.getKey(), row.getAsJsonObject()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("TimeStamp", format.format(now));
        answer.add("Queries", queries);
        return answer.toString();
    }

    private String getConfig(String brandId) {
        JsonArray queries = new JsonArray();
        for (JsonElement row : tables.get("BrandSettingTypes")) {
            queries.add(insert("BrandSettingTypes", row.getAsJsonObject()));
        }
        for (JsonElement row : tables.get("BrandSettings")) {
            if (row.getAsJsonObject().get("BrandID").getAsString().equals(brandId)) {
                queries.add(insert("BrandSettings", row.getAsJsonObject()));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Queries", queries);
        return answer.toString();
    }

    /** INSERT OR REPLACE of one row, every value quoted as an SQL string literal. */
    private String insert(String table, JsonObject row) {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, JsonElement> column : row.entrySet()) {
            if (column.getKey().equals(MODIFIED)) {
                continue;
            }
            columns.append(columns.length() > 0 ? ", " : "").append(column.getKey());
            values.append(values.length() > 0 ? ", " : "");
            if (column.getValue().isJsonNull()) {
                values.append("NULL");
            } else {
                String value = column.getValue().getAsString().replace("{server}", address());
                values.append('\'').append(value.replace("'", "''")).append('\'');
            }
        }
        return "INSERT OR REPLACE INTO " + table + " (" + columns + ") VALUES (" + values + ")";
    }

    private String places(String table) {
        JsonArray list = new JsonArray();
        for (JsonElement row : tables.get(table)) {
            JsonObject place = new JsonObject();
            place.add("ID", row.getAsJsonObject().get("ID"));
            place.add("Name", row.getAsJsonObject().get("Name"));
            list.add(place);
        }
        return list.toString();
    }

    private JsonObject account(String email) {
        for (JsonElement account : accounts) {
            if (account.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private String signIn(JsonObject request) {
        JsonObject account = account(request.get("Email").getAsString());
        JsonObject answer = new JsonObject();
        if (account == null) {
            answer.addProperty("StatusMessage", "not registered");
        } else if (!account.get("Password").getAsString().equals(request.get("Password").getAsString())) {
            answer.addProperty("StatusMessage", "wrong email or password");
        } else if (!account.get("Active").getAsBoolean()) {
            answer.addProperty("StatusMessage", "account is not activated yet");
        } else {
            answer.addProperty("StatusMessage", "success");
            answer.add("UserID", account.get("UserID"));
        }
        return answer.toString();
    }

    private String signUp(JsonObject request) {
        JsonObject answer = new JsonObject();
        String email = request.has("Email") ? request.get("Email").getAsString() : "";
        if (email.isEmpty() || !request.has("Password")) {
            answer.addProperty("StatusMessage", "Email and password are required.");
        } else if (account(email) != null) {
            answer.addProperty("StatusMessage", "This email is already registered.");
        } else {
            JsonObject account = request.deepCopy();
            account.addProperty("Active", true);
            account.addProperty("UserID", String.valueOf(nextUserId++));
            accounts.add(account);
            answer.addProperty("StatusMessage", "success");
        }
        return answer.toString();
    }

    /** A media file; M_THUMB_x is the file x itself when no thumbnail of its own is stored. */
    private void media(HttpExchange exchange, String name) throws IOException {
        File folder = new File(dataDir, "media");
        File file = new File(folder, name);
        if (!file.isFile() && name.startsWith("M_THUMB_")) {
            file = new File(folder, name.substring("M_THUMB_".length()));
        }
        if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", ("No media " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".html") ? "text/html"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
