/*
 * Stand-in for the vendor's portal, which can't be had here: the pages under /php/DApp/ that
 * talvebex.pure.services.ServiceHelper calls, and the avatar image that they point at. Written
 * from the app's callers. It listens on 127.0.0.1 only, starts from stubs/portal.json, keeps its
 * data in memory while it runs and computes each answer from that data and what was sent.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class PortalStub {

    private final HttpServer server;
    private final JsonObject data;
    private final String base;

    /** Starts serving on the given port of 127.0.0.1; 0 picks a free one. */
    public PortalStub(int port) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get("stubs/portal.json")), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** What Globalconstants.url is set to, so that the app reaches this stand-in. */
    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        if (page.equals("GET /avatar.png")) {
            body = Files.readAllBytes(Paths.get("stubs/avatar.png"));
            type = "image/png";
        } else {
            JsonElement answer;
            try {
                answer = answer(page, p);
            } catch (RuntimeException e) {
                // A missing or malformed field is refused like any other bad request.
                answer = result(-1);
            }
            if (answer == null) {
                code = 404;
                answer = new JsonObject();
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The answer to one page, or null for a page that the app does not call. */
    private synchronized JsonElement answer(String page, Map<String, String> p) {
        switch (page) {
            case "POST /php/DApp/did_login.php": {
                JsonObject person = find(data.getAsJsonArray("persons"), "username", p.get("username"));
                if (person == null || !person.get("password").getAsString().equals(p.get("password"))) {
                    return result(-1);
                }
                JsonObject info = new JsonObject();
                info.add("did", person.get("did"));
                info.add("vid", person.get("vid"));
                info.add("name", person.get("name"));
                info.addProperty("avatar", base + person.get("avatar").getAsString());
                return result(1, info);
            }
            case "GET /php/DApp/get_DOrders.php": {
                String did = p.get("did");
                if (find(data.getAsJsonArray("persons"), "did", did) == null) {
                    return result(-1);
                }
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (order.get("did").getAsString().equals(did) && !order.has("closed")) {
                        JsonObject customer = customer(order);
                        JsonObject row = new JsonObject();
                        row.add("order_id", order.get("order_id"));
                        row.add("cname", customer.get("cname"));
                        row.add("address", customer.get("address"));
                        row.add("brands", column(order, "brand"));
                        row.add("quantity", column(order, "quantity"));
                        row.add("units_selected", column(order, "units_selected"));
                        list.add(row);
                    }
                }
                return list.size() == 0 ? result(0) : result(1, list);
            }
            case "GET /php/DApp/get_DOrderDetails.php": {
                JsonObject order = find(data.getAsJsonArray("orders"), "order_id", p.get("orderId"));
                JsonObject reply = new JsonObject();
                JsonArray replies = new JsonArray();
                replies.add(reply);
                if (order == null) {
                    reply.addProperty("result", "-1");
                    reply.add("data", new JsonArray());
                    return replies;
                }
                JsonObject customer = customer(order);
                JsonObject details = new JsonObject();
                details.add("cname", customer.get("cname"));
                details.add("contactNo", customer.get("contactNo"));
                details.add("address", customer.get("address"));
                details.add("date", order.get("date"));
                details.addProperty("amountPayable", payable(order));
                details.add("due-amount", customer.get("due-amount"));
                JsonArray detailsList = new JsonArray();
                detailsList.add(details);
                reply.addProperty("result", "1");
                reply.add("details", detailsList);
                reply.add("data", order.get("items"));
                return replies;
            }
            case "POST /php/DApp/update_OrderDetails.php": {
                JsonObject order = find(data.getAsJsonArray("orders"), "order_id", p.get("orderId"));
                if (order == null) {
                    return result(-1);
                }
                JsonArray items = order.getAsJsonArray("items");
                String[] brands = split(p.get("brands")), quantity = split(p.get("quantity")), units = split(p.get("units"));
                if (brands.length != items.size() || quantity.length != items.size() || units.length != items.size()
                        || split(p.get("prev_units")).length != items.size() || split(p.get("price")).length != items.size()) {
                    return result(-1);
                }
                int[] newUnits = new int[items.size()];
                for (int i = 0; i < items.size(); i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    if (!item.get("brand").getAsString().equals(brands[i])
                            || !item.get("quantity").getAsString().equals(quantity[i])) {
                        return result(-1);
                    }
                    newUnits[i] = Integer.parseInt(units[i].trim());
                }
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).getAsJsonObject().addProperty("units_selected", newUnits[i]);
                }
                return result(1);
            }
            case "POST /php/DApp/update_AmountDetails.php": {
                JsonObject order = find(data.getAsJsonArray("orders"), "order_id", p.get("orderId"));
                if (order == null) {
                    return result(-1);
                }
                double amount = Double.parseDouble(p.get("amount"));
                JsonObject customer = customer(order);
                customer.addProperty("due-amount", customer.get("due-amount").getAsDouble() + amount - payable(order));
                order.addProperty("amount", amount);
                order.addProperty("bottles_returned", p.get("bottles_returned"));
                order.addProperty("closed", true);
                return result(1);
            }
            case "POST /php/DApp/update_Remarks.php": {
                JsonObject order = find(data.getAsJsonArray("orders"), "order_id", p.get("orderId"));
                if (order == null) {
                    return result(-1);
                }
                order.addProperty("remarks", p.get("remarks"));
                order.addProperty("closed", true);
                return result(1);
            }
            case "GET /php/DApp/get_didAcntDetails.php": {
                JsonObject person = find(data.getAsJsonArray("persons"), "did", p.get("did"));
                if (person == null) {
                    return result(-1);
                }
                JsonObject vendor = data.getAsJsonObject("vendors").getAsJsonObject(person.get("vid").getAsString());
                JsonObject info = new JsonObject();
                info.addProperty("avatar", base + person.get("avatar").getAsString());
                info.add("contact_no", person.get("contact_no"));
                info.add("area", person.get("area"));
                info.add("vendor_name", vendor.get("vendor_name"));
                info.add("contact", vendor.get("contact"));
                return result(1, info);
            }
            default:
                return null;
        }
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject customer(JsonObject order) {
        return data.getAsJsonObject("customers").getAsJsonObject(order.get("customer").getAsString());
    }

    private static JsonArray column(JsonObject order, String field) {
        JsonArray values = new JsonArray();
        for (JsonElement item : order.getAsJsonArray("items")) {
            values.add(item.getAsJsonObject().get(field));
        }
        return values;
    }

    /** The sum of units x price over the order's items. */
    private static double payable(JsonObject order) {
        double sum = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            sum += e.getAsJsonObject().get("units_selected").getAsDouble() * e.getAsJsonObject().get("price").getAsDouble();
        }
        return sum;
    }

    private static JsonObject result(int result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        return reply;
    }

    private static JsonObject result(int result, JsonElement data) {
        JsonObject reply = result(result);
        reply.add("data", data);
        return reply;
    }

    private static String[] split(String joined) {
        return joined.split(",", -1);
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
