// Stand-in for the host (Minecraft): an item kind, known by the name it is registered under.
package net.minecraft.item;

public class Item {
}
