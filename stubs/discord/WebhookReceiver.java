// Stand-in of Discord's webhooks: a small webhook receiver on loopback that keeps what is posted to it.
package discord;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebhookReceiver implements AutoCloseable {

    /** A file part of a post. */
    public record Attachment(String fileName, String contentType, byte[] bytes) {
    }

    /** What one post to a webhook held. */
    public record Post(String path, String content, String username, List<Attachment> files) {
    }

    private static final String ISO = "ISO-8859-1";

    private final HttpServer server;
    private final Set<String> webhooks = ConcurrentHashMap.newKeySet();
    private final List<Post> posts = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    /** Starts the receiver on a free port of the loopback address. */
    public WebhookReceiver() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** @return the full URL of a new webhook of this receiver */
    public String newWebhook() {
        int id = ids.incrementAndGet();
        String path = "/api/webhooks/" + id + "/token" + id;
        webhooks.add(path);
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /** @return the posts that were taken, in the order they came */
    public List<Post> getPosts() {
        return new ArrayList<>(posts);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!webhooks.contains(path)) {
            reply(exchange, 404, "{\"message\": \"Unknown Webhook\", \"code\": 10015}");
        } else if ("GET".equals(exchange.getRequestMethod())) {
            // Discord answers a GET with the whole webhook object, with its id, token and channel;
            // this stub gives only a type and a name.
            reply(exchange, 200, "{\"type\": 1, \"name\": \"webhook\"}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"message\": \"405: Method Not Allowed\", \"code\": 0}");
        } else {
            Post post = parse(path, exchange.getRequestHeaders().getFirst("Content-Type"), body);
            // Only content and files count, so a post with just embeds is refused here, unlike
            // Discord, which sends it.
            if (post == null || (post.content() == null || post.content().isEmpty()) && post.files().isEmpty()) {
                reply(exchange, 400, "{\"message\": \"Cannot send an empty message\", \"code\": 50006}");
            } else {
                posts.add(post);
                // Discord answers ?wait=true with 200 and the new message; this stub drops the
                // query and always gives 204.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        }
    }

    /** Parses a multipart/form-data body: payload_json and each file part; null when it is not multipart. */
    private static Post parse(String path, String contentType, byte[] body) throws IOException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        // A JSON body yields null and so 400, unlike Discord, which also takes application/json
        // posts.
        if (at < 0 || !contentType.startsWith("multipart/form-data")) {
            return null;
        }
        String delimiter = "--" + contentType.substring(at + 9).trim();
        String text = new String(body, ISO);
        Map<?, ?> payload = Map.of();
        List<Attachment> files = new ArrayList<>();
        for (String part : text.split(Pattern.quote(delimiter))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue; // the preamble and the closing "--"
            }
            String headers = part.substring(0, end);
            String data = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String fileName = find(headers, "[; ]filename=\"([^\"]*)\"");
            if (fileName != null) {
                files.add(new Attachment(fileName, find(headers, "(?i)content-type:\\s*([^\r\n]*)"), data.getBytes(ISO)));
            } else if ("payload_json".equals(find(headers, "[; ]name=\"([^\"]*)\""))) {
                payload = new ObjectMapper().readValue(new String(data.getBytes(ISO), StandardCharsets.UTF_8), Map.class);
            }
        }
        return new Post(path, (String)payload.get("content"), (String)payload.get("username"), files);
    }

    private static String find(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
