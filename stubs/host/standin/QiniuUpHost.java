/*
 * Stand-in for Qiniu's upload host, on loopback (the Qiniu SDK reaches it through the JVM's
 * http.proxyHost/http.proxyPort): form upload (POST / multipart) and block upload (mkblk, bput,
 * mkfile); it checks the upload token's signature, stores the bytes under the key and answers with
 * key and hash (Qiniu's etag of the bytes).
 */
package standin;

import com.qiniu.android.utils.Etag;
import com.qiniu.android.utils.UrlSafeBase64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuUpHost {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final String accessKey;
    private final String secretKey;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, ByteArrayOutputStream> blocks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();

    public QiniuUpHost(String accessKey, String secretKey) throws IOException {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The bytes stored under the key, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    /** How many requests it has answered. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] path = exchange.getRequestURI().getPath().split("/");
        String answer;
        int status = 200;
        try {
            if (path.length == 0) {
                Map<String, String> form = form(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                if (!signed(form.get("token"))) {
                    throw new SecurityException("bad token");
                }
                answer = store(form.get("key"), form.get("file").getBytes(StandardCharsets.ISO_8859_1));
            } else if (!signed(exchange.getRequestHeaders().getFirst("Authorization").replace("UpToken ", ""))) {
                throw new SecurityException("bad token");
            } else if (path[1].equals("mkblk") || path[1].equals("bput")) {
                String ctx = path[1].equals("mkblk") ? "block" + ids.incrementAndGet() : path[2];
                blocks.computeIfAbsent(ctx, c -> new ByteArrayOutputStream()).write(body);
                CRC32 crc = new CRC32();
                crc.update(body);
                answer = "{\"ctx\":\"" + ctx + "\",\"crc32\":" + crc.getValue() + ",\"offset\":" + blocks.get(ctx).size() + "}";
            } else if (path[1].equals("mkfile")) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    blocks.remove(ctx).writeTo(all);
                }
                String key = null;
                for (int i = 3; i + 1 < path.length; i += 2) {
                    if (path[i].equals("key")) {
                        key = new String(UrlSafeBase64.decode(path[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                answer = store(key, all.toByteArray());
            } else {
                status = 404;
                answer = "{\"error\":\"no such path\"}";
            }
        } catch (SecurityException e) {
            status = 401;
            answer = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (Exception e) {
            status = 400;
            answer = "{\"error\":\"" + e + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", "standin" + ids.incrementAndGet());
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        requests.incrementAndGet();
    }

    private String store(String key, byte[] data) {
        files.put(key, data);
        return "{\"key\":\"" + key + "\",\"hash\":\"" + Etag.data(data) + "\"}";
    }

    /** accessKey:urlsafeBase64(HMAC-SHA1(secretKey, encodedPolicy)):encodedPolicy */
    private boolean signed(String token) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return parts.length == 3 && parts[0].equals(accessKey) && parts[1].equals(
                Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8))));
    }

    /** The fields of a multipart form, each as ISO-8859-1 text (a file's bytes one to one). */
    private static Map<String, String> form(byte[] body, String contentType) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (end >= 0 && name.find() && name.start() < end) {
                fields.put(name.group(1), part.substring(end + 4, part.length() - 2));
            }
        }
        return fields;
    }
}
