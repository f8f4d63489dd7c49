package belvedor.npc;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvedor.action.NpcAction;

/** One npc as npcs.json stores it. Gson keeps the defaults below for keys a file leaves out. */
public class NpcData {
    public String id;
    public String name;
    public String world = "minecraft:overworld";
    public String type = "minecraft:player";
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public boolean collidable = true;
    public boolean glowing = false;
    public String glowingColor = "white";
    /** Slot name to the item as its codec writes it. */
    public Map<String, JsonElement> equipment = new LinkedHashMap<>();
    /** Null shows the name; "&lt;empty&gt;" shows none. */
    public String displayName;
    /** Zero or less: the config's distance. */
    public int visibilityDistance = 0;
    public int turnToPlayerDistance = 0;
    public boolean mirrorSkin = false;
    public Skin skin;
    public boolean showInTab = false;
    public float scale = 1.0F;
    /** pose, on_fire, invisible. */
    public Map<String, String> attributes = new LinkedHashMap<>();
    public boolean turnToPlayer = false;
    /** Seconds. */
    public float interactionCooldown = 0F;
    /** Trigger id to its steps. */
    public Map<String, List<NpcAction>> actions = new LinkedHashMap<>();

    public NpcData() {
    }

    /** The steps of a trigger; empty when it has none. */
    public List<NpcAction> actions(String triggerId) {
        List<NpcAction> list = actions.get(triggerId);
        return list == null ? List.of() : list;
    }

    /** The steps of a trigger, to change them. */
    public List<NpcAction> editActions(String triggerId) {
        return actions.computeIfAbsent(triggerId, k -> new ArrayList<>());
    }

    public static class Skin {
        public String value;
        public String signature;

        public Skin() {
        }

        public Skin(String value, String signature) {
            this.value = value;
            this.signature = signature;
        }
    }
}
