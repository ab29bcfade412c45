// Stand-in for the host (FML): the start-up phase that follows pre-init.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {
}
