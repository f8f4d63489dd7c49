package belvedor.action;

import java.util.Locale;

/** What kind of click runs a list of actions; id() is its key in NpcData.actions. */
public enum ActionTrigger {
    ANY_CLICK,
    LEFT_CLICK,
    RIGHT_CLICK;

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The trigger with that id, or null. */
    public static ActionTrigger byId(String id) {
        for (ActionTrigger trigger : values()) {
            if (trigger.id().equalsIgnoreCase(id)) {
                return trigger;
            }
        }
        return null;
    }
}
