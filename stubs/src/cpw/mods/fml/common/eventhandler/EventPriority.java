// Stand-in for the host (Forge): listeners run in this order.
package cpw.mods.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, NORMAL
}
