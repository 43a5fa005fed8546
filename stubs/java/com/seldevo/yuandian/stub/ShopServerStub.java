package com.seldevo.yuandian.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * A small working replacement of the shop's HTTP server, for tests and the README's start; not part
 * of the app. It loads users, goods types, goods, orders and after-sales records from a JSON file,
 * keeps them in memory (changes last as long as the server) and answers the app's form POSTs with
 * {"statusCode":..,"message":..,"result":..}: 200 success, 201 nothing on the asked page, 400 refused,
 * 404 unknown id.
 */
public class ShopServerStub {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject data;
    private final int pageSize;
    private final Map<String, Function<Map<String, String>, JsonObject>> handlers = new HashMap<>();

    private ShopServerStub(int port, JsonObject data) throws IOException {
        this.data = data;
        pageSize = data.get("pageSize").getAsInt();
        handlers.put("service/phone", f -> ok(data.get("servicePhone")));
        handlers.put("orderService/details", f -> ok(find("services", "serviceId", f, "orderService.serviceId")));
        handlers.put("orderService/fahuo", this::fahuo);
        handlers.put("order/waitPayList", f -> page(select("orders", "userId", num(f, "orderInfo.userId"), o -> num(o, "status") == 0, "orderId"), f));
        handlers.put("order/cancel", this::cancel);
        handlers.put("order/balancePay", this::balancePay);
        handlers.put("user/isPayPassword", f -> ok(str(find("users", "userId", f, "userInfo.userId"), "payPwd").isEmpty() ? "NO" : "YES"));
        handlers.put("pay/weixin", this::weixin);
        handlers.put("shop/list", this::shopList);
        handlers.put("shop/details", f -> ok(find("goods", "shopId", f, "shopInfo.shopId")));
        handlers.put("shopType/list", f -> page(select("types", "parentId", num(f, "shopType.parentId"), t -> true, null), f));
        handlers.put("orderService/list", f -> page(select("services", "userId", num(f, "orderService.userId"),
                s -> num(s, "serviceType") == num(f, "orderService.serviceType"), "serviceId"), f));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            Function<Map<String, String>, JsonObject> h = handlers.get(ex.getRequestURI().getPath().substring(1));
            JsonObject reply;
            try (InputStream in = ex.getRequestBody()) {
                Map<String, String> form = new HashMap<>();
                for (String kv : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                    }
                }
                synchronized (this) {
                    reply = h == null ? reply(404, "接口不存在", null) : h.apply(form);
                }
            } catch (Refusal e) {
                reply = e.reply;
            }
            byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(h == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** port 0 = a free port; dataJson null = the sample data /stub-shop-data.json */
    public static ShopServerStub start(int port, String dataJson) {
        try {
            if (dataJson == null) {
                try (InputStream in = ShopServerStub.class.getResourceAsStream("/stub-shop-data.json")) {
                    dataJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new ShopServerStub(port, GSON.fromJson(dataJson, JsonObject.class));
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
        ShopServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : null);
        System.out.println(stub.getUrl());
    }

    // 用户填写退货物流：只在商家同意退货（status 1）之后
    private JsonObject fahuo(Map<String, String> f) {
        JsonObject s = find("services", "serviceId", f, "orderService.serviceId");
        String name = f.getOrDefault("orderService.user_tuihuanhuo_expressName", "").trim();
        String no = f.getOrDefault("orderService.user_tuihuanhuo_expressNo", "").trim();
        if (num(s, "status") != 1) {
            return reply(400, "当前状态不能提交物流信息", null);
        }
        if (name.isEmpty() || no.isEmpty()) {
            return reply(400, "必须填写完整的物流信息", null);
        }
        s.addProperty("status", 2);
        s.addProperty("user_tuihuanhuo_expressName", name);
        s.addProperty("user_tuihuanhuo_expressNo", no);
        s.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return ok("物流信息已提交");
    }

    private JsonObject cancel(Map<String, String> f) {
        JsonObject o = find("orders", "orderId", f, "orderInfo.orderId");
        if (num(o, "status") != 0) {
            return reply(400, "该订单不能取消", null);
        }
        o.addProperty("status", -1);
        return ok("订单已取消");
    }

    private JsonObject balancePay(Map<String, String> f) {
        JsonObject u = find("users", "userId", f, "orderPayInfo.userId");
        JsonObject o = find("orders", "orderNo", f, "orderPayInfo.orderNo");
        if (str(u, "payPwd").isEmpty() || !str(u, "payPwd").equals(f.get("orderPayInfo.payPwd"))) {
            return reply(400, "支付密码错误", null);
        }
        if (num(o, "status") != 0 || num(o, "userId") != num(u, "userId")) {
            return reply(400, "该订单不能支付", null);
        }
        BigDecimal balance = u.get("balance").getAsBigDecimal(), need = o.get("orderNeedPay").getAsBigDecimal();
        if (balance.compareTo(need) < 0) {
            return reply(400, "余额不足", null);
        }
        u.addProperty("balance", balance.subtract(need));
        o.addProperty("status", 1);
        return ok("支付成功");
    }

    // 微信 App 支付参数：按键名排序拼接，加上 key，MD5 后转大写
    private JsonObject weixin(Map<String, String> f) {
        JsonObject o = find("orders", "orderNo", f, "tpWxPay.orderId");
        if (num(o, "status") != 0) {
            return reply(400, "该订单不能支付", null);
        }
        JsonObject wx = data.getAsJsonObject("weixin");
        Map<String, String> p = new TreeMap<>();
        p.put("appid", str(wx, "appid"));
        p.put("partnerid", str(wx, "partnerid"));
        p.put("prepayid", "wx" + md5(str(wx, "appid") + str(o, "orderNo")).toLowerCase());
        p.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        p.put("sign", md5(sb + "key=" + str(wx, "apiKey")));
        return ok(p);
    }

    // 某分类及其所有子孙分类的商品，"sale" 按销量从多到少
    private JsonObject shopList(Map<String, String> f) {
        Set<Integer> types = new HashSet<>();
        types.add(num(f, "shopInfo.typeId"));
        for (int n = 0; n != types.size(); ) {
            n = types.size();
            for (JsonElement t : data.getAsJsonArray("types")) {
                if (types.contains(num(t.getAsJsonObject(), "parentId"))) {
                    types.add(num(t.getAsJsonObject(), "typeId"));
                }
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("goods")) {
            if (types.contains(num(g.getAsJsonObject(), "typeId"))) {
                goods.add(g.getAsJsonObject());
            }
        }
        if ("sale".equals(f.get("shopInfo.index"))) {
            goods.sort(Comparator.comparingInt((JsonObject g) -> num(g, "sales")).reversed());
        }
        return page(goods, f);
    }

    /** 列表中 key 等于 value 且满足 filter 的记录；newestKey 不为空时按它从大到小（新的在前） */
    private List<JsonObject> select(String list, String key, int value, Function<JsonObject, Boolean> filter, String newestKey) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (num(e.getAsJsonObject(), key) == value && filter.apply(e.getAsJsonObject())) {
                r.add(e.getAsJsonObject());
            }
        }
        if (newestKey != null) {
            r.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).thenComparingInt(o -> num(o, newestKey)).reversed());
        }
        return r;
    }

    /** 第 pageNum 页（没有 pageNum 时整个列表）；这一页没有数据时回 201 */
    private JsonObject page(List<JsonObject> list, Map<String, String> f) {
        boolean paged = f.containsKey("pageNum");
        int from = paged ? (num(f, "pageNum") - 1) * pageSize : 0;
        if (from < 0 || from >= list.size()) {
            return reply(201, "没有更多数据了", null);
        }
        JsonArray a = new JsonArray();
        list.subList(from, paged ? Math.min(list.size(), from + pageSize) : list.size()).forEach(a::add);
        return ok(a);
    }

    /** 按表单里的 id 找记录，找不到回 404 */
    private JsonObject find(String list, String key, Map<String, String> f, String field) {
        String id = f.get(field);
        if (id == null || id.isEmpty()) {
            throw new Refusal(400, "缺少参数 " + field);
        }
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (id.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(404, "记录不存在：" + field + "=" + id);
    }

    private static int num(Map<String, String> f, String field) {
        try {
            return Integer.parseInt(f.get(field).trim());
        } catch (RuntimeException e) {
            throw new Refusal(400, "参数错误 " + field);
        }
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(Object result) {
        return reply(200, "成功", result);
    }

    private static JsonObject reply(int code, String message, Object result) {
        JsonObject r = new JsonObject();
        r.addProperty("statusCode", code);
        r.addProperty("message", message);
        r.add("result", GSON.toJsonTree(result));
        return r;
    }

    /** 拒绝的请求（400、404），直接带着回复 */
    private static class Refusal extends RuntimeException {
        final JsonObject reply;

        Refusal(int code, String message) {
            super(message);
            reply = reply(code, message, null);
        }
    }
}
