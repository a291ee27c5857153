// Stand-in for the resource server the app asks for packs (it can't be had): a small JDK HTTP
// server on 127.0.0.1 answering from a folder of pack zips, and serving those zips.
//   POST /update/v1       language patch (aid = built-in version) or built-in pack (aid "preset")
//   POST /enum/v1/child   the list of single-language packs
//   POST /client/queryPackage  launcher icon packs: "icon-<package>-<version>.zip" newer than
//                         the request's version for that package; an "icon-<package>-<version>.pending"
//                         file answers that version with no url yet (the client retries later)
//   GET  /packs/<name>    a zip of the folder
// Folder layout: "patch-<version>.zip" (with an optional "patch-<version>.codes" text file
// holding the updated language codes, e.g. "fr-FR,de-DE"), "preset-<version>.zip" and
// "lang-<code>-<version>.zip". For /update/v1 the newest pack of the asked kind whose version
// is above the request's versionCode is answered; otherwise the list is empty. Sizes and md5 are
// those of the files. Each answer carries the check policy (round, offset) in the unit its caller
// reads: seconds for the language queries, whole hours of round for the icon query.
package com.coloros.uxdesign.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds to a loopback port the system picks (port 0), registers one handler per path and starts
 * serving inside the constructor, so getUrl works as soon as construction returns and close stops
 * it without waiting. Every query rescans the folder (an unreadable folder counts as empty), reads
 * and MD5-hashes each chosen file in full, and reads the public round, offset and iconRetrySeconds
 * fields while answering, so changing them affects only later answers. The icon round is
 * integer-divided by 3600: the default 21600 seconds is sent as 6, and anything under 3600 is sent
 * as 0.
 */
public final class PackServer implements Closeable {

    private static final Pattern PACK = Pattern.compile("(patch|preset)-(\\d+)\\.zip");
    private static final Pattern LANG = Pattern.compile("lang-(.+)-(\\d+)\\.zip");
    private static final Pattern ICON = Pattern.compile("icon-(.+)-(\\d+)\\.(zip|pending)");

    /** Check policy sent back with every answer (seconds; the icon query answers round in hours). */
    public int round = 21600;
    public int offset = 0;
    /** Seconds before the icon client asks again for packages answered without a url. */
    public int iconRetrySeconds = 1;

    private final File packDir;
    private final HttpServer server;

    public PackServer(File packDir) throws IOException {
        this.packDir = packDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/v1", exchange -> answer(exchange, update(readJson(exchange))));
        server.createContext("/enum/v1/child", exchange -> answer(exchange, languages()));
        server.createContext("/client/queryPackage", exchange -> answer(exchange, icons(readJson(exchange))));
        server.createContext("/packs/", this::servePack);
        server.start();
    }

    /** "http://127.0.0.1:port", the host the app-feature key is set to. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private JsonObject update(JsonObject request) throws IOException {
        JsonObject aid = request.getAsJsonArray("aids").get(0).getAsJsonObject();
        String kind = "preset".equals(aid.get("aid").getAsString()) ? "preset" : "patch";
        int asked = aid.has("versionCode") ? aid.get("versionCode").getAsInt() : 0;
        File best = null;
        int bestVersion = asked;
        for (File f : files()) {
            Matcher m = PACK.matcher(f.getName());
            if (m.matches() && m.group(1).equals(kind) && Integer.parseInt(m.group(2)) > bestVersion) {
                best = f;
                bestVersion = Integer.parseInt(m.group(2));
            }
        }
        JsonArray list = new JsonArray();
        if (best != null) {
            JsonObject item = packItem(best, kind, bestVersion);
            item.addProperty("increVersion", String.valueOf(bestVersion));
            item.addProperty("publishTime", Instant.ofEpochMilli(best.lastModified()).toString().substring(0, 10));
            File codes = new File(packDir, kind + "-" + bestVersion + ".codes");
            if (codes.exists()) {
                item.addProperty("updateLanguageCodes",
                        new String(Files.readAllBytes(codes.toPath()), StandardCharsets.UTF_8).trim());
            }
            list.add(item);
        }
        return envelope(list);
    }

    private JsonObject languages() throws IOException {
        Map<String, File> newest = new TreeMap<>();
        Map<String, Integer> versions = new TreeMap<>();
        for (File f : files()) {
            Matcher m = LANG.matcher(f.getName());
            if (m.matches() && Integer.parseInt(m.group(2)) > versions.getOrDefault(m.group(1), -1)) {
                newest.put(m.group(1), f);
                versions.put(m.group(1), Integer.parseInt(m.group(2)));
            }
        }
        JsonArray children = new JsonArray();
        for (Map.Entry<String, File> e : newest.entrySet()) {
            JsonObject child = packItem(e.getValue(), "single-language", versions.get(e.getKey()));
            child.addProperty("languageCode", e.getKey());
            children.add(child);
        }
        JsonObject group = new JsonObject();
        group.addProperty("aid", "single-language");
        group.add("children", children);
        JsonArray list = new JsonArray();
        list.add(group);
        return envelope(list);
    }

    private JsonObject icons(JsonObject request) throws IOException {
        JsonArray packages = new JsonArray();
        for (com.google.gson.JsonElement e : request.getAsJsonArray("appInfoVoList")) {
            String pkg = e.getAsJsonObject().get("pkgName").getAsString();
            File best = null;
            int bestVersion = e.getAsJsonObject().get("version").getAsInt();
            for (File f : files()) {
                Matcher m = ICON.matcher(f.getName());
                if (m.matches() && m.group(1).equals(pkg) && Integer.parseInt(m.group(2)) > bestVersion) {
                    best = f;
                    bestVersion = Integer.parseInt(m.group(2));
                }
            }
            if (best != null) {
                JsonObject item = new JsonObject();
                item.addProperty("pkgName", pkg);
                item.addProperty("version", String.valueOf(bestVersion));
                if (best.getName().endsWith(".zip")) {
                    item.addProperty("url", getUrl() + "/packs/" + best.getName());
                    item.addProperty("md5", md5(best));
                    item.addProperty("fileSize", String.valueOf(best.length()));
                }
                packages.add(item);
            }
        }
        JsonObject policy = new JsonObject();
        policy.addProperty("round", round / 3600);
        policy.addProperty("offset", offset);
        JsonObject data = new JsonObject();
        data.add("checkPolicy", policy);
        data.add("iconPackages", packages);
        data.addProperty("peroidTime", String.valueOf(iconRetrySeconds));
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("message", "success");
        result.add("data", data);
        return result;
    }

    private JsonObject packItem(File zip, String aid, int version) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("id", zip.getName());
        item.addProperty("aid", aid);
        item.addProperty("versionCode", version);
        item.addProperty("downloadUrl", zip.getName());
        item.addProperty("patchSize", String.valueOf(zip.length()));
        item.addProperty("md5", md5(zip));
        return item;
    }

    private JsonObject envelope(JsonArray list) {
        JsonObject decentralize = new JsonObject();
        decentralize.addProperty("round", round);
        decentralize.addProperty("offset", offset);
        decentralize.addProperty("strategyVersion", "1");
        JsonObject fileHost = new JsonObject();
        fileHost.addProperty("auto", getUrl() + "/packs/");
        fileHost.addProperty("manual", getUrl() + "/packs/");
        JsonObject data = new JsonObject();
        data.addProperty("bizId", "language");
        data.addProperty("bizVersion", 1);
        data.add("decentralize", decentralize);
        data.add("fileHost", fileHost);
        data.add("list", list);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        result.addProperty("msg", "success");
        result.add("data", data);
        return result;
    }

    private void servePack(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/packs/".length());
        File zip = new File(packDir, name);
        if (name.contains("/") || !zip.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, zip.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(zip.toPath(), out);
        }
    }

    private File[] files() {
        File[] files = packDir.listFiles();
        return files != null ? files : new File[0];
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        return new Gson().fromJson(body.toString(StandardCharsets.UTF_8.name()), JsonObject.class);
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(File file) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
