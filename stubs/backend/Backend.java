// Stand-in for the Kinvey backend (baas.kinvey.com), the answers service and the monitor service the app talks to:
// one JDK HttpServer on one port, data held in memory, seeded from stubs/backend/seed.json.
// A small relay in front of it escapes what real servers accept in a request line and the JDK's refuses
// (the app sends its Kinvey queries as raw JSON: ?query={"orgId":...}).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final ServerSocket front;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> responses = new ArrayList<>();
    private final List<JsonObject> drafts = new ArrayList<>();
    private final Map<String, JsonObject> blobMeta = new LinkedHashMap<>();
    private final Map<String, byte[]> blobData = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final java.util.Set<String> textFiles = new java.util.HashSet<>();

    private Backend(int port, JsonObject seed) throws IOException {
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> c : seed.getAsJsonObject("collections").entrySet()) {
            for (JsonElement e : c.getValue().getAsJsonArray()) {
                insert(c.getKey(), e.getAsJsonObject(), null);
            }
        }
        for (JsonElement f : seed.getAsJsonArray("files")) {
            JsonObject file = f.getAsJsonObject();
            String id = file.get("_id").getAsString();
            blobData.put(id, file.has("base64") ? Base64.getDecoder().decode(file.get("base64").getAsString())
                    : file.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
            if (file.has("text")) {
                textFiles.add(id);
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("_id", id);
            meta.addProperty("_filename", id);
            meta.addProperty("_public", true);
            blobMeta.put(id, meta);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::relay, "backend-relay");
        accept.setDaemon(true);
        accept.start();
    }

    /** Hands each connection on to the HttpServer, escaping its request line; replies close the connection. */
    private void relay() {
        while (!front.isClosed()) {
            Socket client = null;
            try {
                client = front.accept();
                final Socket inner = new Socket("127.0.0.1", server.getAddress().getPort());
                InputStream in = client.getInputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
                    line.write(b);
                }
                String requestLine = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).replace("{", "%7B")
                        .replace("}", "%7D").replace("|", "%7C").replace("\"", "%22").replace("[", "%5B").replace("]", "%5D");
                inner.getOutputStream().write((requestLine + "\n").getBytes(StandardCharsets.ISO_8859_1));
                pipe(in, inner.getOutputStream(), inner);
                pipe(inner.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                // the front socket or the server was closed by stop(): a connection taken is closed, not left waiting
                if (client != null) {
                    close(client);
                }
            }
        }
    }

    private static void pipe(final InputStream from, final OutputStream to, final Socket closing) {
        Thread t = new Thread(() -> {
            try {
                byte[] buffer = new byte[8192];
                for (int n = from.read(buffer); n != -1; n = from.read(buffer)) {
                    to.write(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // the other side closed
            }
            close(closing);
        });
        t.setDaemon(true);
        t.start();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static Backend start(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
        return new Backend(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend running at http://127.0.0.1:" + backend.getPort());
    }

    /** Thrown to answer a request with an error status. */
    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String error) {
            super(error);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
            if (ex.getRequestMethod().equals("POST") && !(reply instanceof byte[])
                    && !ex.getRequestURI().getPath().startsWith("/rpc/") && !ex.getRequestURI().getPath().endsWith("/login")) {
                status = 201;
            }
        } catch (Refusal r) {
            status = r.status;
            JsonObject error = new JsonObject();
            // Only a 401 gets a named error here. Any other refusal is labelled "Error" and
            // carries its name, such as EntityNotFound, in description, whereas Kinvey puts such
            // names in the error field itself.
            error.addProperty("error", r.status == 401 ? "InvalidCredentials" : "Error");
            error.addProperty("description", r.getMessage());
            reply = error;
        } catch (RuntimeException e) {
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("error", "BadRequest");
            error.addProperty("description", e.toString());
            reply = error;
        }
        byte[] bytes;
        if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else {
            bytes = withBase(ex, GSON.toJson((JsonElement) reply)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Object route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        List<String> p = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) {
                p.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            }
        }
        byte[] body = read(ex.getRequestBody());
        String top = p.isEmpty() ? "" : p.get(0);
        switch (top) {
            case "getAnswersCount":
                return monitorCount(p.get(1), p.get(2));
            case "getAnswers":
                return monitorAnswers(p.get(1), p.get(2), p.get(3), p.size() > 4 ? p.get(4) : "");
            case "blobdata":
                if (method.equals("PUT")) {
                    blobData.put(p.get(1), body);
                    return new JsonObject();
                }
                if (!blobData.containsKey(p.get(1))) {
                    throw new Refusal(404, "no file " + p.get(1));
                }
                return textFiles.contains(p.get(1))
                        ? withBase(ex, new String(blobData.get(p.get(1)), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)
                        : blobData.get(p.get(1));
            case "user":
                // Sign-up and login are served without any Authorization header; Kinvey requires
                // the app key and secret as Basic authentication for them.
                if (method.equals("POST") && (p.size() == 2 || p.get(2).equals("login"))) {
                    return login(json(body).getAsJsonObject(), p.size() == 2);
                }
                break;
            default:
        }
        String userId = authorize(ex);
        switch (top) {
            case "user":
                if (p.size() == 2 && method.equals("GET")) {
                    JsonArray found = new JsonArray();
                    for (JsonObject u : users) {
                        if (matches(u, query(ex))) {
                            found.add(visible(u));
                        }
                    }
                    return found;
                }
                return user(method, p.get(2), userId, body);
            case "appdata":
                if (method.equals("GET")) {
                    // Any segment after the collection is taken as an entity id, so Kinvey's
                    // _count path is answered here as a missing entity.
                    return p.size() > 3 ? byId(p.get(2), p.get(3)) : find(p.get(2), query(ex));
                }
                JsonObject entity = json(body).getAsJsonObject();
                if (p.size() > 3) {
                    entity.addProperty("_id", p.get(3));
                }
                // Writes check no _acl, so any signed-in user may overwrite any entity; by default
                // Kinvey lets only the creator change it.
                return save(p.get(2), entity, userId);
            case "rpc":
                return endpoint(p.get(3), json(body).getAsJsonObject(), userId);
            case "blob":
                return blob(ex, method, p.size() > 2 ? p.get(2) : null, body);
            case "services":
                return answers(ex, method, p, body, userId);
            default:
                throw new Refusal(404, "unknown path " + ex.getRequestURI());
        }
    }

    // ---- users and tokens ----

    private JsonObject login(JsonObject credentials, boolean signUp) {
        String name = credentials.has("username") ? credentials.get("username").getAsString() : "";
        String password = credentials.has("password") ? credentials.get("password").getAsString() : "";
        JsonObject user = null;
        for (JsonObject u : users) {
            if (u.get("username").getAsString().equals(name)) {
                user = u;
            }
        }
        if (signUp) {
            if (user != null || name.isEmpty()) {
                throw new Refusal(409, "UserAlreadyExists");
            }
            user = new JsonObject();
            user.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
            user.addProperty("username", name);
            user.addProperty("password", password);
            users.add(user);
        } else if (user == null || !user.get("password").getAsString().equals(password)) {
            throw new Refusal(401, "Invalid credentials. Please retry your request with correct credentials");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("_id").getAsString());
        JsonObject reply = visible(user);
        reply.getAsJsonObject("_kmd").addProperty("authtoken", token);
        return reply;
    }

    private JsonObject visible(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        JsonObject kmd = new JsonObject();
        // Every read reports the current time as lmt, instead of the time of the user's last
        // change as Kinvey does.
        kmd.addProperty("lmt", now());
        copy.add("_kmd", kmd);
        return copy;
    }

    private String authorize(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        // Only "Kinvey <token>" headers are accepted; Kinvey also takes Basic authentication with
        // the user's credentials, which this stub refuses.
        String userId = header != null && header.startsWith("Kinvey ") ? tokens.get(header.substring(7).trim()) : null;
        if (userId == null) {
            throw new Refusal(401, "The Authorization header is missing or carries an unknown token");
        }
        return userId;
    }

    private Object user(String method, String id, String userId, byte[] body) {
        JsonObject user = null;
        for (JsonObject u : users) {
            if (u.get("_id").getAsString().equals(id)) {
                user = u;
            }
        }
        if (user == null) {
            throw new Refusal(404, "UserNotFound");
        }
        if (!method.equals("GET") && !id.equals(userId)) {
            throw new Refusal(401, "Only the user may change itself");
        }
        if (method.equals("PUT")) {
            for (Map.Entry<String, JsonElement> e : json(body).getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("_id") && !e.getKey().equals("_kmd") && !e.getKey().equals("password")) {
                    user.add(e.getKey(), e.getValue());
                }
            }
        } else if (method.equals("DELETE")) {
            users.remove(user);
            tokens.values().removeIf(id::equals);
            return new JsonObject();
        }
        return visible(user);
    }

    // ---- collections ----

    private List<JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject insert(String name, JsonObject entity, String userId) {
        JsonObject kmd = entity.has("_kmd") ? entity.getAsJsonObject("_kmd") : new JsonObject();
        if (!kmd.has("ect")) {
            kmd.addProperty("ect", now());
        }
        if (userId != null || !kmd.has("lmt")) {
            // a write sets its time; seed data keeps its own
            kmd.addProperty("lmt", now());
        }
        entity.add("_kmd", kmd);
        if (!entity.has("_id")) {
            entity.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        }
        if (userId != null && !entity.has("_acl")) {
            JsonObject acl = new JsonObject();
            acl.addProperty("creator", userId);
            entity.add("_acl", acl);
        }
        List<JsonObject> list = collection(name);
        list.removeIf(e -> e.get("_id").equals(entity.get("_id")));
        list.add(entity);
        return entity;
    }

    private JsonObject save(String name, JsonObject entity, String userId) {
        JsonObject saved = insert(name, entity, userId);
        if (name.equals("allAnswersFiles") && saved.has("response_id") && response(saved.get("response_id").getAsString()) == null) {
            JsonObject copy = saved.deepCopy();
            copy.remove("_acl");
            storeResponse(copy);
        }
        return saved;
    }

    private JsonObject byId(String name, String id) {
        for (JsonObject e : collection(name)) {
            if (e.get("_id").getAsString().equals(id)) {
                return e;
            }
        }
        throw new Refusal(404, "EntityNotFound");
    }

    private JsonArray find(String name, JsonObject query) {
        JsonArray found = new JsonArray();
        for (JsonObject e : collection(name)) {
            if (matches(e, query)) {
                found.add(e);
            }
        }
        if (found.size() == 0 && name.equals("checkResponseSyncRequired")) {
            JsonObject state = new JsonObject();
            state.addProperty("state", "inactive");
            found.add(state);
        }
        return found;
    }

    private JsonObject query(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                // Only the query parameter is read. Sort, limit, skip and fields are ignored, so
                // every match comes back in stored order, unlike Kinvey, which applies them.
                if (pair.startsWith("query=")) {
                    return json(URLDecoder.decode(pair.substring(6), "UTF-8").getBytes(StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    /** Kinvey (Mongo-style) filter: field equality, $and, $or, $in, $ne. */
    private static boolean matches(JsonObject entity, JsonObject query) {
        for (Map.Entry<String, JsonElement> c : query.entrySet()) {
            String key = c.getKey();
            if (key.equals("$and") || key.equals("$or")) {
                boolean any = false;
                boolean all = true;
                for (JsonElement sub : c.getValue().getAsJsonArray()) {
                    boolean m = matches(entity, sub.getAsJsonObject());
                    any |= m;
                    all &= m;
                }
                if (key.equals("$and") ? !all : !any) {
                    return false;
                }
                continue;
            }
            // Keys are looked up as given, so a dotted key never reaches a nested field. An
            // operator other than $in or $ne, such as $gt or $regex, is compared with the field as
            // a literal object; Kinvey evaluates these operators.
            JsonElement value = entity.get(key);
            JsonElement want = c.getValue();
            if (want.isJsonObject() && want.getAsJsonObject().has("$in")) {
                boolean in = false;
                for (JsonElement w : want.getAsJsonObject().getAsJsonArray("$in")) {
                    in |= same(value, w);
                }
                if (!in) {
                    return false;
                }
            } else if (want.isJsonObject() && want.getAsJsonObject().has("$ne")) {
                if (same(value, want.getAsJsonObject().get("$ne"))) {
                    return false;
                }
            } else if (!same(value, want)) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) {
            return b == null || b.isJsonNull();
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()) {
            return a.getAsDouble() == b.getAsDouble();
        }
        return a.equals(b);
    }

    // ---- files ----

    private Object blob(HttpExchange ex, String method, String id, byte[] body) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/blobdata/";
        if (method.equals("POST") || method.equals("PUT")) {
            JsonObject meta = json(body).getAsJsonObject();
            if (!meta.has("_id")) {
                meta.addProperty("_id", id != null ? id : UUID.randomUUID().toString());
            }
            // Uploads go to this server's /blobdata path, where a PUT stores the bytes; Kinvey's
            // _uploadURL points at its cloud file storage instead.
            meta.addProperty("_uploadURL", base + meta.get("_id").getAsString());
            blobMeta.put(meta.get("_id").getAsString(), meta);
            return withDownload(meta, base);
        }
        if (id != null) {
            JsonObject meta = blobMeta.get(id);
            if (meta == null || !blobData.containsKey(id)) {
                throw new Refusal(404, "BlobNotFound");
            }
            return withDownload(meta, base);
        }
        JsonArray found = new JsonArray();
        JsonObject q = query(ex);
        for (JsonObject meta : blobMeta.values()) {
            if (blobData.containsKey(meta.get("_id").getAsString()) && matches(meta, q)) {
                found.add(withDownload(meta, base));
            }
        }
        return found;
    }

    private static JsonObject withDownload(JsonObject meta, String base) {
        JsonObject copy = meta.deepCopy();
        copy.addProperty("_downloadURL", base + meta.get("_id").getAsString());
        return copy;
    }

    // ---- answers service ----

    private JsonElement answers(HttpExchange ex, String method, List<String> p, byte[] body, String userId) {
        if (method.equals("PUT") && p.size() == 4) {
            JsonObject edit = json(body).getAsJsonObject();
            JsonObject stored = null;
            for (JsonObject r : responses) {
                if (r.get("_id").getAsString().equals(p.get(3))) {
                    stored = r;
                }
            }
            if (stored == null) {
                throw new Refusal(404, "no response " + p.get(3));
            }
            for (Map.Entry<String, JsonElement> e : edit.entrySet()) {
                if (!e.getKey().equals("_id")) {
                    stored.add(e.getKey(), e.getValue());
                }
            }
            stored.getAsJsonObject("_kmd").addProperty("lmt", now());
            return answerCallback(stored);
        }
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        if (p.size() == 4 && p.get(3).equals("drafts")) {
            JsonObject draft = new JsonObject();
            draft.addProperty("_id", UUID.randomUUID().toString());
            draft.addProperty("uI", userId);
            draft.add("file", parts.containsKey("file") ? json(parts.get("file")) : JsonNull.INSTANCE);
            draft.add("meta", parts.containsKey("meta") ? json(parts.get("meta")) : JsonNull.INSTANCE);
            drafts.add(draft);
            return new JsonPrimitive(draft.get("_id").getAsString());
        }
        if (!parts.containsKey("file")) {
            throw new Refusal(400, "missing part file");
        }
        JsonObject response = json(parts.get("file")).getAsJsonObject();
        if (!response.has("uI")) {
            response.addProperty("uI", userId);
        }
        return answerCallback(storeResponse(response));
    }

    private JsonObject storeResponse(JsonObject response) {
        JsonObject kmd = new JsonObject();
        kmd.addProperty("ect", now());
        kmd.addProperty("lmt", now());
        response.add("_kmd", kmd);
        JsonObject old = response.has("response_id") ? response(response.get("response_id").getAsString()) : null;
        if (old != null) {
            responses.remove(old);
            response.add("_id", old.get("_id"));
        } else if (!response.has("_id") || response.get("_id").getAsString().isEmpty()) {
            response.addProperty("_id", UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        }
        responses.add(response);
        return response;
    }

    private JsonObject response(String responseId) {
        for (JsonObject r : responses) {
            if (text(r, "response_id").equals(responseId)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject answerCallback(JsonObject stored) {
        JsonObject reply = new JsonObject();
        reply.add("_id", stored.get("_id"));
        reply.add("id", stored.get("_id"));
        reply.addProperty("response_id", text(stored, "response_id"));
        return reply;
    }

    /** Parts of a multipart/form-data body by their name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = chunk.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = chunk.substring(0, headEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                String content = chunk.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    // ---- custom endpoints ----

    private JsonElement endpoint(String name, JsonObject input, String userId) {
        String uI = firstOf(input, userId, "uI", "userId", "user_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : responses) {
            if (text(r, "uI").equals(uI) && !(r.has("iA") && !r.get("iA").getAsBoolean())) {
                mine.add(r);
            }
        }
        JsonObject reply = new JsonObject();
        switch (name) {
            case "mapDevices":
                input.addProperty("_id", text(input, "sl") + "_" + uI);
                insert("devices", input, userId);
                reply.addProperty("up", "true");
                return reply;
            case "getAnswerCountByAuditor":
                reply.addProperty("count", mine.size());
                return reply;
            case "getFlagResponseCountByAuditor":
                reply.addProperty("count", flagged(mine).size());
                return reply;
            case "fetchAnswers":
                return GSON.toJsonTree(mine);
            case "fetchFlaggedResponses":
                return GSON.toJsonTree(flagged(mine));
            case "fetchFailedResponses":
                JsonArray failed = new JsonArray();
                for (JsonObject listing : collection("allAnswersFilename")) {
                    if (text(listing, "uI").equals(uI) && listing.has("files")) {
                        for (JsonElement f : listing.getAsJsonArray("files")) {
                            if (response(f.getAsString()) == null) {
                                JsonObject item = new JsonObject();
                                item.addProperty("response_id", f.getAsString());
                                failed.add(item);
                            }
                        }
                    }
                }
                return failed;
            case "getAnswerCountBySurvey":
            case "getAverageTimeTaken":
                Map<String, double[]> bySurvey = new LinkedHashMap<>();
                for (JsonObject r : mine) {
                    double[] sum = bySurvey.computeIfAbsent(text(r, "sI"), k -> new double[2]);
                    sum[0]++;
                    sum[1] += r.has("tT") && !r.get("tT").isJsonNull() ? r.get("tT").getAsDouble() : 0;
                }
                JsonArray list = new JsonArray();
                for (Map.Entry<String, double[]> e : bySurvey.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("_id", e.getKey());
                    if (name.equals("getAnswerCountBySurvey")) {
                        item.addProperty("value", (int) e.getValue()[0]);
                    } else {
                        item.addProperty("value", Math.round(e.getValue()[1] / e.getValue()[0] * 100) / 100.0);
                    }
                    list.add(item);
                }
                reply.add(name.equals("getAnswerCountBySurvey") ? "responseCount" : "averageTime", list);
                return reply;
            case "getResponseType":
                Map<String, int[]> types = new LinkedHashMap<>();
                for (JsonObject r : mine) {
                    int[] t = types.computeIfAbsent(text(r, "sI"), k -> new int[3]);
                    String pI = text(r, "pI");
                    t[!pI.isEmpty() && !pI.equals("0") ? 1 : r.has("fS") && r.get("fS").getAsBoolean() ? 2 : 0]++;
                }
                JsonArray typeList = new JsonArray();
                for (Map.Entry<String, int[]> e : types.entrySet()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("survey", e.getKey());
                    item.addProperty("normal", e.getValue()[0]);
                    item.addProperty("edited", e.getValue()[1]);
                    item.addProperty("forced", e.getValue()[2]);
                    typeList.add(item);
                }
                reply.add("jsonArray", typeList);
                return reply;
            case "getAnswerCountByDate":
                JsonArray days = new JsonArray();
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                Calendar cal = Calendar.getInstance();
                for (int i = 0; i < 10; i++) {
                    String date = day.format(cal.getTime());
                    int count = 0;
                    for (JsonObject r : mine) {
                        count += (text(r, "date_created").isEmpty() ? text(r.getAsJsonObject("_kmd"), "ect")
                                : text(r, "date_created")).startsWith(date) ? 1 : 0;
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("date", date);
                    item.addProperty("count", count);
                    days.add(item);
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }
                reply.add("jsonArray", days);
                return reply;
            default:
                throw new Refusal(404, "EndpointNotFound " + name);
        }
    }

    /** Active responses a supervisor flagged (iF). */
    private List<JsonObject> flagged(List<JsonObject> mine) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : mine) {
            if (r.has("iF") && r.get("iF").getAsBoolean()) {
                found.add(r);
            }
        }
        return found;
    }

    // ---- monitor service ----

    private JsonObject monitorCount(String baseSurveyId, String userId) {
        int all = 0;
        int mine = 0;
        for (JsonObject r : responses) {
            if (text(r, "sI").equals(baseSurveyId)) {
                all++;
                mine += text(r, "uI").equals(userId) ? 1 : 0;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("all", String.valueOf(all));
        reply.addProperty("this", String.valueOf(mine));
        return reply;
    }

    private JsonObject monitorAnswers(String baseSurveyId, String userId, String flag, String filter) {
        JsonArray questions = new JsonArray();
        for (JsonObject s : collection("survey")) {
            if (text(s, "_id").equals(baseSurveyId)) {
                questions = s.getAsJsonArray("lQ");
            }
        }
        JsonArray answers = new JsonArray();
        for (JsonObject r : responses) {
            if (!text(r, "sI").equals(baseSurveyId) || (flag.equals("0") && !text(r, "uI").equals(userId))) {
                continue;
            }
            boolean ok = true;
            for (String f : filter.isEmpty() ? new String[0] : filter.split("~")) {
                String[] c = f.split("\\|", 3);
                ok &= c.length == 3 && answerOf(r, questions, c[0], true).equalsIgnoreCase(c[2]);
            }
            if (!ok) {
                continue;
            }
            JsonArray values = new JsonArray();
            for (JsonElement q : questions) {
                JsonObject ap = q.getAsJsonObject().getAsJsonObject("ap");
                if (ap != null && ap.has("iMI") && ap.get("iMI").getAsBoolean()) {
                    // "title: answer", the lines the app shows and splits at ':' (MonitorListAdapter.getValues)
                    String answer = answerOf(r, questions, text(q.getAsJsonObject(), "_id"), false);
                    values.add(answer.isEmpty() ? "" : text(q.getAsJsonObject(), "ti") + ": " + answer);
                }
            }
            JsonObject monitor = new JsonObject();
            monitor.addProperty("aId", text(r, "_id"));
            monitor.addProperty("ref", text(r, "response_id"));
            monitor.add("values", values);
            answers.add(monitor);
        }
        JsonObject reply = new JsonObject();
        reply.add("answers", answers);
        return reply;
    }

    /** Answer text of the question (by alias or id) in a response. */
    private static String answerOf(JsonObject response, JsonArray questions, String key, boolean byAlias) {
        String qId = key;
        if (byAlias) {
            qId = "";
            for (JsonElement q : questions) {
                if (text(q.getAsJsonObject(), "al").equals(key)) {
                    qId = text(q.getAsJsonObject(), "_id");
                }
            }
        }
        if (response.has("qA")) {
            for (JsonElement a : response.getAsJsonArray("qA")) {
                if (text(a.getAsJsonObject(), "qI").equals(qId)) {
                    return text(a.getAsJsonObject(), "aT");
                }
            }
        }
        return "";
    }

    // ---- helpers ----

    /** Seed data names links as "{base}/..."; they point at this server as the client reached it. */
    private static String withBase(HttpExchange ex, String text) {
        return text.replace("{base}", "http://" + ex.getRequestHeaders().getFirst("Host"));
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static String firstOf(JsonObject o, String fallback, String... keys) {
        for (String key : keys) {
            if (!text(o, key).isEmpty()) {
                return text(o, key);
            }
        }
        return fallback;
    }

    private static JsonElement json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new java.util.Date());
    }
}
