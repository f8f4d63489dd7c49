package belvedor.npc;

import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import belvedor.BelveDorMod;

/** Signed skin textures from MineSkin, made from an image at a URL. */
public final class Skins {
    /** The MineSkin API; the property points it elsewhere (the stand-in host sets a local one). */
    private static final String API = System.getProperty("belvedor.mineskin", "https://api.mineskin.org");
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private Skins() {
    }

    /**
     * Asks MineSkin for the texture off the server thread; the future fails with MineSkin's error
     * message when the answer is not a 2xx one.
     */
    public static CompletableFuture<NpcData.Skin> fromUrl(String url) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(API + "/generate/url"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(BelveDorMod.GSON.toJson(Map.of("url", url))));
        String key = BelveDorMod.config().mineskinApiKey;
        if (key != null && !key.isBlank()) {
            request.header("Authorization", "Bearer " + key);
        }
        return HTTP.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).thenApply(Skins::read);
    }

    private static NpcData.Skin read(HttpResponse<String> response) {
        JsonObject body = BelveDorMod.GSON.fromJson(response.body(), JsonObject.class);
        if (response.statusCode() / 100 != 2) {
            throw new IllegalStateException(body != null && body.has("error") ? body.get("error").getAsString() : "status " + response.statusCode());
        }
        JsonObject texture = body.getAsJsonObject("data").getAsJsonObject("texture");
        return new NpcData.Skin(texture.get("value").getAsString(), texture.get("signature").getAsString());
    }
}
