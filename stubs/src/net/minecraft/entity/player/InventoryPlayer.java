// Stand-in for the host (Minecraft): a player's 36 main inventory slots.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public final ItemStack[] field_70462_a = new ItemStack[36];
    /** Marks the inventory changed; the stand-in has no client to send it to. */
    public void func_70296_d() {
    }
}
