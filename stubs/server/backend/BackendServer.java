/*
 * Small working replacement for the app's backend, which is not part of this project and cannot be
 * had here. It serves the calls of K_Apiinterface on 127.0.0.1 at the port it is given, in memory,
 * starting empty. No mail can be sent from here: a password reset is only recorded.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class BackendServer {
    private static final int PAGE_SIZE = 20;
    private static final String[] OPTIONS = {"AIR CONDITION", "POWER STEERING", "POWER MIRROR", "POWER WINDOW"};
    // The search form's oldest listed year; its "Old" entry means older than this.
    private static final int OLDEST_LISTED_YEAR = 1980;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private int nextAdId = 1;

    static class User {
        String pass, name, email, phone, city, salt;
    }

    static class Ad {
        int id;
        String uname;
        Map<String, String> fields = new HashMap<>();
        String[] images = {"", "", "", "", "", ""};
        Set<String> deletedImages = new HashSet<>();

        String get(String name) {
            return fields.getOrDefault(name, "");
        }

        boolean isPart() {
            return get("milage").equals("parts");
        }
    }

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app's api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int code = 200;
        synchronized (this) {
            Map<String, String> form = readForm(exchange.getRequestBody());
            String call = exchange.getRequestURI().getPath().substring("/api/".length());
            answer = answer(call, form);
        }
        if (answer == null) {
            code = 404;
            answer = "no such call";
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String call, Map<String, String> form) {
        switch (call) {
            case "register": return register(form);
            case "login": return login(form);
            case "forgot": return forgot(form.get("email"));
            case "add": return add(form);
            case "edit": return edit(form);
            case "details": return details(toInt(form.get("v_id")));
            case "delimage": return deleteImage(form.get("uname"), toInt(form.get("v_id")), form.get("image"));
            case "vehicles": return page(toInt(form.get("page")), ad -> !ad.isPart());
            case "search": return page(toInt(form.get("page")), ad -> !ad.isPart() && matches(ad, form));
            case "parts": return page(toInt(form.get("page")), ad -> ad.isPart() && matchesPart(ad, form));
            case "myads": return myAds(form.get("uname"), form.get("salt"));
            default: return null;
        }
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private Object register(Map<String, String> form) {
        String uname = form.getOrDefault("uname", "");
        String error = "";
        if (users.containsKey(uname)) {
            error = "This user name is already taken.";
        } else if (!isEmail(form.get("email"))) {
            error = "Please enter a valid email address.";
        } else {
            User user = new User();
            user.pass = form.get("pass");
            user.name = form.get("name");
            user.email = form.get("email");
            user.phone = form.get("phone");
            user.city = form.get("city");
            user.salt = newSalt();
            users.put(uname, user);
            return Arrays.asList(obj("error", "", "salt", user.salt));
        }
        return Arrays.asList(obj("error", error, "salt", ""));
    }

    private Object login(Map<String, String> form) {
        User user = users.get(form.get("uname"));
        if (user == null) {
            return Arrays.asList(obj("auth", 0));
        }
        if (!user.pass.equals(form.get("pass"))) {
            return Arrays.asList(obj("auth", 2));
        }
        user.salt = newSalt();
        return Arrays.asList(obj("auth", 1, "email", user.email, "city", user.city, "fname", user.name,
                "phone", user.phone, "salt", user.salt));
    }

    private Object forgot(String email) {
        if (!isEmail(email)) {
            return Arrays.asList(obj("del", 1));
        }
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                passwordResets.add(email);
                return Arrays.asList(obj("del", 3));
            }
        }
        return Arrays.asList(obj("del", 2));
    }

    private boolean loggedIn(String uname, String salt) {
        User user = users.get(uname);
        return user != null && salt != null && !salt.isEmpty() && salt.equals(user.salt);
    }

    private Object add(Map<String, String> form) {
        if (!loggedIn(form.get("uname"), form.get("salt"))) {
            return Arrays.asList(obj("stat", 2, "success", 0));
        }
        if (!isPhone(form.get("phone"))) {
            return Arrays.asList(obj("stat", 1, "success", 2));
        }
        Ad ad = new Ad();
        ad.id = nextAdId++;
        ad.uname = form.get("uname");
        fill(ad, form, 3);
        ads.add(ad);
        return Arrays.asList(obj("stat", 1, "success", 1));
    }

    private Object edit(Map<String, String> form) {
        if (!loggedIn(form.get("uname"), form.get("salt"))) {
            return Arrays.asList(obj("stat", 2, "success", 0));
        }
        Ad ad = find(toInt(form.get("v_id")));
        if (ad == null || !ad.uname.equals(form.get("uname"))) {
            return Arrays.asList(obj("stat", 0, "success", 0));
        }
        if (!isPhone(form.get("phone"))) {
            return Arrays.asList(obj("stat", 1, "success", 2));
        }
        fill(ad, form, 6);
        return Arrays.asList(obj("stat", 1, "success", 1));
    }

    // Stores the ad's fields, and each non-empty Base64 image (line breaks allowed) in its slot.
    private void fill(Ad ad, Map<String, String> form, int imageSlots) {
        for (String name : new String[]{"fname", "phone", "city", "vcat", "type", "make", "model", "year",
                "price", "trans", "fuel", "milage", "ecc", "more", "options"}) {
            ad.fields.put(name, form.getOrDefault(name, ""));
        }
        for (int slot = 0; slot < imageSlots; slot++) {
            String data = form.getOrDefault("img" + (slot + 1), "");
            if (!data.isEmpty()) {
                String name = "v" + ad.id + "_" + newSalt().substring(0, 8) + ".jpg";
                images.put(name, Base64.getMimeDecoder().decode(data));
                ad.images[slot] = name;
            }
        }
    }

    private Ad find(int id) {
        for (Ad ad : ads) {
            if (ad.id == id) {
                return ad;
            }
        }
        return null;
    }

    private Object details(int id) {
        Ad ad = find(id);
        if (ad == null) {
            return Arrays.asList(obj("status", 0));
        }
        Map<String, Object> d = obj("v_id", ad.id);
        int count = 0;
        for (int slot = 0; slot < 6; slot++) {
            d.put("image" + (slot + 1), ad.images[slot]);
            if (!ad.images[slot].isEmpty()) {
                count++;
            }
        }
        d.put("img_cnt", count);
        for (String name : new String[]{"fname", "phone", "city", "vcat", "type", "make", "model", "year",
                "price", "trans", "fuel", "ecc", "more"}) {
            d.put(name, ad.get(name));
        }
        d.put("vno", ad.get("milage"));
        d.put("part_cat", ad.isPart() ? ad.get("options") : "");
        for (int i = 0; i < OPTIONS.length; i++) {
            d.put("check" + (i + 1), ad.get("options").contains(OPTIONS[i]) ? 1 : 0);
        }
        return Arrays.asList(obj("status", 1), obj("vdetails", Arrays.asList(d)));
    }

    private Object deleteImage(String uname, int id, String image) {
        Ad ad = find(id);
        if (ad == null || !ad.uname.equals(uname) || image == null || image.isEmpty()) {
            return Arrays.asList(obj("del", 2));
        }
        for (int slot = 0; slot < 6; slot++) {
            if (ad.images[slot].equals(image)) {
                ad.images[slot] = "";
                ad.deletedImages.add(image);
                images.remove(image);
                return Arrays.asList(obj("del", 1));
            }
        }
        return Arrays.asList(obj("del", ad.deletedImages.contains(image) ? 0 : 2));
    }

    // A refused login answers status -1; a user without ads gets the listing's status 0.
    private Object myAds(String uname, String salt) {
        if (!loggedIn(uname, salt)) {
            return Arrays.asList(obj("status", -1));
        }
        return page(1, Integer.MAX_VALUE, ad -> ad.uname.equals(uname));
    }

    private Object page(int page, Predicate<Ad> filter) {
        return page(page, PAGE_SIZE, filter);
    }

    // Newest first; status is the number of matching ads while the page has rows, else 0.
    private Object page(int page, int size, Predicate<Ad> filter) {
        List<Ad> matching = new ArrayList<>();
        for (int i = ads.size() - 1; i >= 0; i--) {
            if (filter.test(ads.get(i))) {
                matching.add(ads.get(i));
            }
        }
        int from = (page - 1) * size;
        if (page < 1 || from >= matching.size()) {
            return Arrays.asList(obj("status", 0));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Ad ad : matching.subList(from, Math.min(matching.size(), from + size))) {
            String image1 = "";
            for (String image : ad.images) {
                if (!image.isEmpty()) {
                    image1 = image;
                    break;
                }
            }
            rows.add(obj("v_id", ad.id, "make", ad.get("make"), "model", ad.get("model"), "year", ad.get("year"),
                    "price", ad.get("price"), "city", ad.get("city"), "type", ad.get("type"),
                    "milage", ad.get("milage"), "image1", image1));
        }
        return Arrays.asList(obj("status", matching.size()), obj("vehicles", rows));
    }

    // Empty or 0 filters are ignored; make may list several makes joined by commas.
    private static boolean matches(Ad ad, Map<String, String> f) {
        String make = f.getOrDefault("make", "");
        if (!make.isEmpty()) {
            boolean any = false;
            for (String m : make.split(",")) {
                any |= m.trim().equalsIgnoreCase(ad.get("make"));
            }
            if (!any) {
                return false;
            }
        }
        if (!same(f.get("type"), ad.get("type")) || !same(f.get("cond"), ad.get("vcat"))
                || !same(f.get("fuel"), ad.get("fuel")) || !same(f.get("gear"), ad.get("trans"))
                || !same(f.get("city"), ad.get("city"))) {
            return false;
        }
        String model = f.getOrDefault("model", "");
        if (!ad.get("model").toLowerCase().contains(model.toLowerCase())) {
            return false;
        }
        int year = toInt(ad.get("year"));
        String yearmin = f.getOrDefault("yearmin", "");
        String yearmax = f.getOrDefault("yearmax", "");
        if (!yearmin.isEmpty() && !yearmin.equals("Old") && year < toInt(yearmin)) {
            return false;
        }
        if (!yearmax.isEmpty() && year > (yearmax.equals("Old") ? OLDEST_LISTED_YEAR - 1 : toInt(yearmax))) {
            return false;
        }
        long price = toLong(ad.get("price"));
        long pricemin = toLong(f.get("pricemin"));
        long pricemax = toLong(f.get("pricemax"));
        return (pricemin == 0 || price >= pricemin) && (pricemax == 0 || price <= pricemax);
    }

    private static boolean matchesPart(Ad ad, Map<String, String> f) {
        return same(f.get("pcat"), ad.get("options"))
                && ad.get("model").toLowerCase().contains(f.getOrDefault("pname", "").toLowerCase());
    }

    private static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("\\+?[0-9]{7,15}");
    }

    private static int toInt(String value) {
        return (int) toLong(value);
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String newSalt() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder salt = new StringBuilder();
        for (byte b : bytes) {
            salt.append(String.format("%02x", b));
        }
        return salt.toString();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
