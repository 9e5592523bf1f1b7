// Stand-in for the maker's conversion server, written from ConvertApi, the request beans and
// ConvertObjectToMap's signing rule. It turns the uploaded audio into text with this machine's
// ffmpeg and pocketsphinx_continuous. Start it with `mvn -q compile exec:java` (port 8089, or
// -Dexec.args=PORT) and point the app at it with -Dconversion.base.url=http://localhost:PORT/
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ConversionServer {
    /** The salt ConvertObjectToMap appends before hashing. */
    private static final String SALT = "SIGN_SALT_PLACEHOLDER";
    private static final Gson GSON = new Gson();

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private static final class Task {
        final String token;
        volatile String text;
        volatile boolean failed;

        Task(String token) {
            this.token = token;
        }
    }

    public static HttpServer start(int port) throws IOException {
        ConversionServer app = new ConversionServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v4/uploadpar", exchange -> reply(exchange, app.uploadPar(body(exchange))));
        server.createContext("/api/v4/uploadfile", exchange -> reply(exchange, app.uploadFile(exchange)));
        server.createContext("/api/v4/taskstate", exchange -> reply(exchange, app.taskState(body(exchange))));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("conversion server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private Map<String, Object> uploadPar(TreeMap<String, Object> body) {
        if (!signed(body)) {
            return answer(10001, "签名错误");
        }
        String tag = UUID.randomUUID().toString().replace("-", "");
        Task task = new Task(UUID.randomUUID().toString().replace("-", ""));
        tasks.put(tag, task);
        Map<String, Object> answer = answer(10000, "");
        answer.put("tasktag", tag);
        answer.put("tasktoken", task.token);
        answer.put("timestamp", (int) (System.currentTimeMillis() / 1000));
        return answer;
    }

    private Map<String, Object> uploadFile(HttpExchange exchange) throws IOException {
        Map<String, String> query = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        byte[] audio = exchange.getRequestBody().readAllBytes();
        Task task = tasks.get(query.getOrDefault("tasktag", ""));
        if (task == null) {
            return answer(10002, "任务不存在");
        }
        if (!task.token.equals(query.get("tasktoken"))) {
            return answer(10003, "任务令牌错误");
        }
        new Thread(() -> {
            try {
                task.text = recognise(audio);
            } catch (IOException | InterruptedException e) {
                task.failed = true;
            }
        }).start();
        return answer(10000, "");
    }

    private Map<String, Object> taskState(TreeMap<String, Object> body) {
        if (!signed(body)) {
            return answer(10001, "签名错误");
        }
        Task task = tasks.get(String.valueOf(body.get("tasktag")));
        if (task == null) {
            return answer(10002, "任务不存在");
        }
        if (task.failed) {
            return answer(10004, "识别失败");
        }
        if (task.text == null) {
            return answer(20000, "转换中");
        }
        Map<String, Object> answer = answer(10000, "");
        answer.put("txtcontent", task.text);
        return answer;
    }

    /** ffmpeg makes a 16 kHz mono WAV of the audio, then pocketsphinx prints the words it hears. */
    static String recognise(byte[] audio) throws IOException, InterruptedException {
        File dir = Files.createTempDirectory("conversion").toFile();
        File input = new File(dir, "audio");
        File wav = new File(dir, "audio.wav");
        Files.write(input.toPath(), audio);
        run("ffmpeg", "-nostdin", "-y", "-i", input.getPath(), "-ar", "16000", "-ac", "1", wav.getPath());
        String words = run("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null");
        input.delete();
        wav.delete();
        dir.delete();
        return words.trim().replaceAll("\\s+", " ");
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed");
        }
        return out;
    }

    /** The app's rule: sorted key=value pairs but fileopenpwd, joined by &amp;, plus the salt, as MD5. */
    static boolean signed(TreeMap<String, Object> body) {
        Object sign = body.remove("datasign");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (entry.getKey().equals("fileopenpwd")) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof Double) {
                value = ((Double) value).intValue();
            } else if (!(value instanceof String) && !(value instanceof Boolean)) {
                value = GSON.toJson(value);
            }
            joined.append(joined.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((joined + SALT).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(sign);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static TreeMap<String, Object> body(HttpExchange exchange) throws IOException {
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        TreeMap<String, Object> body = GSON.fromJson(json, new TypeToken<TreeMap<String, Object>>() { }.getType());
        return body == null ? new TreeMap<>() : body;
    }

    private static Map<String, Object> answer(int code, String message) {
        Map<String, Object> answer = new TreeMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static void reply(HttpExchange exchange, Map<String, Object> answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
