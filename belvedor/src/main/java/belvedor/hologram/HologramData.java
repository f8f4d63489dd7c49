/*
 * A field holder for one stored hologram. Hologram reads these fields on every spawn, so edits
 * show after a refresh.
 */
package belvedor.hologram;

import java.util.ArrayList;
import java.util.List;

/** One hologram as holograms.json stores it. */
public class HologramData {
    public String id;
    public String name;
    public List<String> lines = new ArrayList<>();
    public String world = "minecraft:overworld";
    public double x;
    public double y;
    public double z;

    public HologramData() {
    }
}
