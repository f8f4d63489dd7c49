// Stand-in host: a plain replacement for the MineSkin web service on a loopback port. It answers
// the generate-from-URL call with a texture value and signature computed from the URL.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class MineSkin {
    /** The mod's setting for the service address. */
    static final String SETTING = "belvedor.mineskin";

    private MineSkin() {
    }

    /** Starts the service and points the mod at it. */
    static void start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/generate/url", MineSkin::generate);
        http.start();
        System.setProperty(SETTING, "http://127.0.0.1:" + http.getAddress().getPort());
    }

    private static void generate(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            String url = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("url").getAsString();
            String scheme = URI.create(url).getScheme();
            if (!"POST".equals(exchange.getRequestMethod()) || scheme == null || !scheme.matches("https?")) {
                throw new IllegalArgumentException("invalid url: " + url);
            }
            // Unlike MineSkin, which downloads the image and returns Mojang texture data on
            // textures.minecraft.net, this puts the requested URL itself in the value and never
            // fetches it.
            String textures = "{\"textures\":{\"SKIN\":{\"url\":\"" + url + "\"}}}";
            JsonObject texture = new JsonObject();
            texture.addProperty("value", Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)));
            // A SHA-256 digest of the URL, where MineSkin returns Mojang's signature.
            texture.addProperty("signature", Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8))));
            JsonObject data = new JsonObject();
            data.add("texture", texture);
            answer.add("data", data);
        } catch (Exception e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
