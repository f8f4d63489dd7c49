// Stand-in host: replaces Fabric Loader's reading of a mod's fabric.mod.json.
package host.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The facts of fabric.mod.json the host uses. */
public final class ModJson {
    /** The mod the Launcher started, or null when no Launcher ran. */
    public static volatile ModJson current;

    public final String id;
    public final String version;
    public final List<String> mainEntrypoints;
    public final List<String> mixinConfigs;

    private ModJson(JsonObject json) {
        id = json.get("id").getAsString();
        version = json.has("version") ? json.get("version").getAsString() : "0.0.0";
        JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        mainEntrypoints = strings(entrypoints.getAsJsonArray("main"));
        mixinConfigs = strings(json.getAsJsonArray("mixins"));
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                // An entry is either a string or an object with "value" (entrypoints) / "config" (mixins).
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    out.add((o.has("value") ? o.get("value") : o.get("config")).getAsString());
                } else {
                    out.add(e.getAsString());
                }
            }
        }
        return out;
    }

    public static ModJson read(URL url) throws IOException {
        try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ModJson(JsonParser.parseReader(r).getAsJsonObject());
        }
    }
}
