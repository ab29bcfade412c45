// Stand-in for the host (FML): the first start-up phase, when items are registered.
package cpw.mods.fml.common.event;

public class FMLPreInitializationEvent {
}
