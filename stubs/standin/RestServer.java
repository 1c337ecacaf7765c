/*
 * Stand-in for the app's REST backend (the real one can't be had here): a small HTTP server on
 * 127.0.0.1 that answers tv.buka.roomSdk.net.ABukaManager's POST paths under "/buka/" (the app's
 * BukaRoomSDK.setApiUrl(base) adds "/buka/"), UploadManager's upload path, LogManager's pushdata
 * path, and serves the uploaded files back. State lives in memory (RestState).
 * Run: java standin.RestServer [port [product:code:minCode:name]]  (port 0 or none = a free one; the
 * optional second argument sets the newest app version, default 257:1:1:1.0); it prints its base URL.
 * With Maven: mvn -B -q compile exec:java -Dexec.mainClass=standin.RestServer -Dexec.arguments=PORT[,VERSION]
 * (not -Dexec.args, which also replaces the arguments of the build's own exec steps).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class RestServer {
    /** The prefix BukaRoomSDK.setApiUrl appends to the configured address. */
    public static final String API_PREFIX = "/buka/";
    public static final String UPLOAD_PATH = "/base/common/upload/upload";
    public static final String LOG_PREFIX = "/v1/clientproducer/";

    private final HttpServer server;
    private final String baseUrl;
    public final RestState state;

    private RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        state = new RestState(baseUrl);
        server.createContext("/", this::handle);
        server.start();
    }

    public static RestServer start(int port) throws IOException {
        return new RestServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to hand to BukaRoomSDK.setApiUrl; the upload base is baseUrl() + "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** What the app's ABukaManager resolves against: baseUrl() + "/buka/". */
    public String apiUrl() {
        return baseUrl + API_PREFIX;
    }

    /** What LogManager resolves against. */
    public String logUrl() {
        return baseUrl + LOG_PREFIX;
    }

    public static void main(String[] args) throws IOException {
        RestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // product_id:version_code:version_min_code:version_name; by default the app's own product
        // (ChangeLogoSetUtils.UPDATE_VERSION_APPID) at the manifest's version 1.
        String[] v = (args.length > 1 ? args[1] : "257:1:1:1.0").split(":");
        s.state.setVersion(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), v[3], "新版本 " + v[3]);
        System.out.println("REST stand-in: " + s.baseUrl());
        System.out.println("  api (BukaRoomSDK.setApiUrl(\"" + s.baseUrl() + "\")): " + s.apiUrl());
        System.out.println("  upload: " + s.baseUrl() + UPLOAD_PATH + "  logs: " + s.logUrl() + "pushdata");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(RestState.FILES)) {
                RestState.Upload up = state.file(ex.getRequestURI().getRawPath());
                if (up == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, up.type, up.data);
                }
            } else if (path.equals(UPLOAD_PATH)) {
                // The upload answer is the file's URL as plain text; the callers use it verbatim.
                String answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                send(ex, 200, answer.startsWith("{") ? "application/json" : "text/plain", utf8(answer));
            } else if (path.startsWith(LOG_PREFIX) && state.logsDown) {
                send(ex, 503, "text/plain", utf8("log server down"));
            } else if (path.startsWith(LOG_PREFIX)) {
                sendJson(ex, state.pushLogs(path.substring(LOG_PREFIX.length()), new String(body, StandardCharsets.UTF_8)));
            } else if (path.startsWith(API_PREFIX)) {
                JSONObject req = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
                sendJson(ex, state.api(path.substring(API_PREFIX.length()), req));
            } else {
                sendJson(ex, RestState.error(RestState.E_NO_PATH, "接口不存在: " + path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, RestState.error(RestState.E_PARAM, "请求无法处理: " + e));
        }
    }

    /** The app's builders make JSON objects; a form-encoded body is read too. */
    static JSONObject parseBody(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        if (text.startsWith("{")) {
            return JSON.parseObject(text);
        }
        JSONObject o = new JSONObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                o.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return o;
    }

    /** Reads the first multipart part that carries a file name and stores it. */
    private String upload(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return JSON.toJSONString(RestState.error(RestState.E_PARAM, "需要 multipart/form-data 上传"));
        }
        String boundary = contentType.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = utf8("--" + boundary);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, utf8("\r\n\r\n"), headStart);
            if (headEnd < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd);
            if (next < 0) {
                break;
            }
            String name = headerParam(head, "filename=\"");
            if (name != null) {
                byte[] data = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                return state.store(name, type, data);
            }
            pos = next;
        }
        return JSON.toJSONString(RestState.error(RestState.E_PARAM, "没有文件"));
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + key.length());
        return head.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json;charset=UTF-8", utf8(JSON.toJSONString(answer)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
