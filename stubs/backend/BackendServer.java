// Stand-in for the app's backend server (not reachable from here): a small HTTP server on
// loopback whose data starts from backend.json beside it and whose state (users, balances, done
// tasks) lives while it runs. Every answer is computed from the request and that state.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public final class BackendServer {
    public static final Path DATA = Paths.get("stubs", "backend", "backend.json");

    private final JsonObject data;
    private final HttpServer server;

    private BackendServer(JsonObject data, HttpServer server) {
        this.data = data;
        this.server = server;
    }

    /** Starts on a free loopback port with the data file's contents. */
    public static BackendServer start(Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendServer backend = new BackendServer(data, server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    /** The base address the app takes as AdManager.serverUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Paths.get(args[0]) : DATA).url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject answer;
        switch (path) {
            case "settings":
                answer = data.getAsJsonObject("settings");
                break;
            case "notifications":
                answer = new JsonObject();
                answer.add("notificationlists", data.get("notifications"));
                break;
            case "login":
                answer = login(json(body));
                break;
            case "groups":
                answer = groups(user(field(json(body), "uid")));
                break;
            case "history":
                answer = history(user(field(json(body), "uid")));
                break;
            case "remuneration":
                answer = remuneration(user(field(json(body), "uid")));
                break;
            case "recharge":
                answer = recharge(json(body));
                break;
            case "tasks":
                answer = tasks(form(body), exchange.getRequestHeaders().getFirst("precise"));
                break;
            default:
                answer = null;
        }
        byte[] bytes = (answer == null ? "{}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        int code = answer == null ? 404 : answer.has("error") ? 403 : 200;
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject json(String body) {
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    private static String field(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private JsonArray users() {
        return data.getAsJsonArray("users");
    }

    private JsonObject user(String uid) {
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject expired() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ex", "01");
        answer.addProperty("msg", "Session expired");
        return answer;
    }

    /** A known number logs in as its user; a new one becomes a new user. */
    private JsonObject login(JsonObject request) {
        JsonObject answer = new JsonObject();
        String number = field(request, "number");
        if (number == null || number.isEmpty()) {
            answer.addProperty("ex", "02");
            return answer;
        }
        JsonObject found = null;
        for (JsonElement user : users()) {
            if (user.getAsJsonObject().get("number").getAsString().equals(number)) {
                found = user.getAsJsonObject();
            }
        }
        if (found == null) {
            found = new JsonObject();
            String uid = "u" + (users().size() + 1);
            found.addProperty("uid", uid);
            found.addProperty("number", number);
            found.addProperty("name", number);
            found.addProperty("referCode", "REF" + uid.toUpperCase());
            found.addProperty("referredBy", "");
            found.addProperty("balance", 0);
            found.add("doneTasks", new JsonArray());
            found.add("rejectedTasks", new JsonArray());
            users().add(found);
        }
        answer.add("uid", found.get("uid"));
        answer.add("referCode", found.get("referCode"));
        return answer;
    }

    private JsonObject groups(JsonObject user) {
        if (user == null) {
            return expired();
        }
        JsonArray members = new JsonArray();
        for (JsonElement other : users()) {
            JsonObject member = other.getAsJsonObject();
            if (member.get("referredBy").getAsString().equals(user.get("referCode").getAsString())) {
                JsonObject child = new JsonObject();
                child.add("name", member.get("name"));
                child.add("number", member.get("number"));
                members.add(child);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("childs", members);
        return answer;
    }

    /** Each task with its state for the user: done, rejected or pending; the first not done is to perform. */
    private JsonArray taskList(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonArray tasks = data.getAsJsonArray("tasks");
        boolean performSet = false;
        for (int i = 0; i < tasks.size(); i++) {
            JsonObject task = tasks.get(i).getAsJsonObject().deepCopy();
            boolean done = user.getAsJsonArray("doneTasks").contains(new JsonPrimitive(i));
            boolean rejected = user.getAsJsonArray("rejectedTasks").contains(new JsonPrimitive(i));
            task.addProperty("isDone", done ? "true" : rejected ? "reject" : "false");
            task.addProperty("isPerform", !done && !performSet ? "1" : "0");
            performSet |= !done;
            list.add(task);
        }
        return list;
    }

    private JsonObject history(JsonObject user) {
        if (user == null) {
            return expired();
        }
        JsonObject answer = new JsonObject();
        answer.add("taskList", taskList(user));
        return answer;
    }

    private JsonObject tasks(Map<String, String> fields, String precise) {
        JsonObject user = user(fields.get("uid"));
        JsonObject answer = new JsonObject();
        if (user == null || precise == null || !precise.equals(String.valueOf(
                precise(data.get("key").getAsString(), user.get("number").getAsLong(), data.get("hash").getAsInt())))) {
            answer.addProperty("error", "Request not allowed");
            return answer;
        }
        answer.add("appSize", data.get("appSize"));
        answer.add("taskList", taskList(user));
        return answer;
    }

    /** The header that the app computes from native-lib's key and hash and the user's number. */
    private static long precise(String key, long number, int hash) {
        CRC32 crc = new CRC32();
        crc.update((key + ":" + number + ":" + hash).getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }

    private JsonObject remuneration(JsonObject user) {
        if (user == null) {
            return expired();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("suces", "true");
        answer.addProperty("enCrnt", user.get("balance").getAsString());
        answer.add("msg", data.get("instruction"));
        return answer;
    }

    /** Takes the amount off the balance when the balance covers it; answers a message either way. */
    private JsonObject recharge(JsonObject request) {
        JsonObject user = user(field(request, "uId"));
        if (user == null) {
            return expired();
        }
        JsonObject answer = new JsonObject();
        long balance = user.get("balance").getAsLong();
        String text = field(request, "enamt");
        long amount;
        try {
            amount = text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            amount = -1;
        }
        if (amount <= 0) {
            answer.addProperty("msg", "Enter a valid amount");
        } else if (amount > balance) {
            answer.addProperty("msg", "Insufficient balance: " + balance);
        } else {
            user.addProperty("balance", balance - amount);
            answer.addProperty("msg", "Recharge of " + amount + " done. Balance: " + (balance - amount));
        }
        return answer;
    }
}
