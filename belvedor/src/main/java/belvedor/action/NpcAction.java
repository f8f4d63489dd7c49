package belvedor.action;

/**
 * One step of a click's actions: message, player_command, console_command, wait (seconds) or
 * need_permission (a node, or a number for an op level).
 */
public record NpcAction(String type, String value) {
}
