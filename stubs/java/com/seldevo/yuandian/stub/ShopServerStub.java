/*
 * Serves the shop's endpoints from one JSON object held in memory, listening on the loopback
 * address only. The constructor first turns each list named under "fields" from rows of arrays
 * into objects. Each request body is then parsed as a URL-encoded form into the shared form map
 * and routed by path in answer. Handlers change records in that JSON directly, so cancellations,
 * payments and shipping updates last only until the process ends. Failures are thrown as Refusal
 * and still answered as JSON, with HTTP 404 only for unknown paths and 200 for everything else.
 */
package com.seldevo.yuandian.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.util.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/** A small working replacement of the shop's HTTP server, for tests and the README's start; not part of the app. */
public class ShopServerStub {
    private final HttpServer server;
    private final JsonObject data;
    private Map<String, String> form;

    private ShopServerStub(int port, JsonObject data) throws IOException {
        this.data = data;
        data.keySet().forEach(key -> data.add(key, objects(data.get(key), key)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** port 0 = a free port; dataJson null = /stub-shop-data.json */
    public static ShopServerStub start(int port, String dataJson) {
        try (InputStream in = ShopServerStub.class.getResourceAsStream("/stub-shop-data.json")) {
            return new ShopServerStub(port, new Gson().fromJson(dataJson != null ? dataJson : new String(in.readAllBytes(), UTF_8), JsonObject.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Files.readString(Path.of(args[1])) : null).getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        form = new HashMap<>();
        for (var kv : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        }
        Reply reply;
        try {
            reply = new Reply(200, "成功", answer(ex.getRequestURI().getPath().substring(1)));
        } catch (Refusal e) {
            reply = e.reply;
        }
        var body = new Gson().toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(reply.message().equals("接口不存在") ? 404 : 200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String path) {
        return switch (path) {
            case "service/phone" -> data.get("servicePhone");
            case "orderService/details" -> find("services", "serviceId", "orderService.serviceId");
            case "orderService/list" -> page(all("services", "userId", num("orderService.userId")).filter(s -> num(s, "serviceType") == num("orderService.serviceType")), newest("serviceId"));
            case "orderService/fahuo" -> fahuo();
            case "order/waitPayList" -> page(all("orders", "userId", num("orderInfo.userId")).filter(o -> num(o, "status") == 0), newest("orderId"));
            case "order/cancel" -> cancel();
            case "order/balancePay" -> balancePay();
            case "user/isPayPassword" -> str(find("users", "userId", "userInfo.userId"), "payPwd").isEmpty() ? "NO" : "YES";
            case "pay/weixin" -> weixin();
            case "shop/list" -> shopList();
            case "shop/details" -> find("goods", "shopId", "shopInfo.shopId");
            case "shopType/list" -> page(all("types", "parentId", num("shopType.parentId")), (a, b) -> 0);
            default -> throw new Refusal(404, "接口不存在");
        };
    }

    private String fahuo() {
        var s = find("services", "serviceId", "orderService.serviceId");
        check(num(s, "status") == 1, "当前状态不能提交物流信息");
        var keys = List.of("user_tuihuanhuo_expressName", "user_tuihuanhuo_expressNo");
        check(keys.stream().noneMatch(k -> form.getOrDefault("orderService." + k, "").trim().isEmpty()), "必须填写完整的物流信息");
        s.addProperty("status", 2);
        keys.forEach(k -> s.addProperty(k, form.get("orderService." + k).trim()));
        s.addProperty("updateTime", String.format("%tF %<tT", new Date()));
        return "物流信息已提交";
    }

    private String cancel() {
        var o = find("orders", "orderId", "orderInfo.orderId");
        check(num(o, "status") == 0, "该订单不能取消");
        o.addProperty("status", -1);
        return "订单已取消";
    }

    private String balancePay() {
        var u = find("users", "userId", "orderPayInfo.userId");
        var o = find("orders", "orderNo", "orderPayInfo.orderNo");
        check(!str(u, "payPwd").isEmpty() && str(u, "payPwd").equals(form.get("orderPayInfo.payPwd")), "支付密码错误");
        check(num(o, "status") == 0 && num(o, "userId") == num(u, "userId"), "该订单不能支付");
        var balance = u.get("balance").getAsBigDecimal().subtract(o.get("orderNeedPay").getAsBigDecimal());
        check(balance.signum() >= 0, "余额不足");
        u.addProperty("balance", balance);
        o.addProperty("status", 1);
        return "支付成功";
    }

    private List<JsonObject> shopList() {
        var types = new HashSet<>(List.of(num("shopInfo.typeId")));
        for (int n = 0; n != types.size(); ) {
            n = types.size();
            all("types").filter(t -> types.contains(num(t, "parentId"))).forEach(t -> types.add(num(t, "typeId")));
        }
        return page(all("goods").filter(g -> types.contains(num(g, "typeId"))), Comparator.comparingInt(g -> "sale".equals(form.get("shopInfo.index")) ? -num(g, "sales") : 0));
    }

    private Map<String, String> weixin() {
        var o = find("orders", "orderNo", "tpWxPay.orderId");
        check(num(o, "status") == 0, "该订单不能支付");
        var p = new TreeMap<>(Map.of("appid", str(data, "appid"), "partnerid", str(data, "partnerid"), "package", "Sign=WXPay",
                "prepayid", "wx" + md5(str(data, "appid") + str(o, "orderNo")).toLowerCase(),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + System.currentTimeMillis() / 1000));
        p.put("sign", md5(p.entrySet().stream().map(e -> e + "&").reduce("", String::concat) + "key=" + str(data, "apiKey")));
        return p;
    }

    private List<JsonObject> page(Stream<JsonObject> records, Comparator<JsonObject> order) {
        var all = records.sorted(order).toList();
        boolean paged = form.containsKey("pageNum");
        int size = paged ? data.get("pageSize").getAsInt() : all.size();
        int from = paged ? (num("pageNum") - 1) * size : 0;
        if (from < 0 || from >= all.size()) {
            throw new Refusal(201, "没有更多数据了");
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Stream<JsonObject> all(String list) {
        return data.getAsJsonArray(list).asList().stream().map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> all(String list, String key, int value) {
        return all(list).filter(o -> num(o, key) == value);
    }

    private Comparator<JsonObject> newest(String id) {
        return Comparator.comparing((JsonObject o) -> str(o, "createTime")).thenComparingInt(o -> num(o, id)).reversed();
    }

    private JsonObject find(String list, String key, String field) {
        var id = form.getOrDefault(field, "");
        check(!id.isEmpty(), "缺少参数 " + field);
        return all(list).filter(o -> id.equals(str(o, key))).findFirst().orElseThrow(() -> new Refusal(404, "记录不存在：" + field + "=" + id));
    }

    private int num(String field) {
        try {
            return Integer.parseInt(form.get(field).trim());
        } catch (RuntimeException e) {
            throw new Refusal(400, "参数错误 " + field);
        }
    }

    private int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private String md5(String s) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void check(boolean ok, String message) {
        if (!ok) {
            throw new Refusal(400, message);
        }
    }

    /** A list named in "fields" holds one array per record (null: no such field, left out of replies). */
    private JsonElement objects(JsonElement value, String name) {
        var fields = data.getAsJsonObject("fields").get(name);
        if (fields == null) {
            return value;
        }
        var names = fields.getAsString().split(",");
        var list = new JsonArray();
        for (var row : value.getAsJsonArray()) {
            var o = new JsonObject();
            IntStream.range(0, row.getAsJsonArray().size()).forEach(i -> o.add(names[i], objects(row.getAsJsonArray().get(i), names[i])));
            list.add(o);
        }
        return list;
    }

    private record Reply(int statusCode, String message, Object result) {
    }

    private static class Refusal extends RuntimeException {
        final Reply reply;

        Refusal(int code, String message) {
            reply = new Reply(code, message, null);
        }
    }
}
