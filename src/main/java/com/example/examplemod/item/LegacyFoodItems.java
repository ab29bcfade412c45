package com.example.examplemod.item;

import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.item.Item;

/**
 * The mod's items. Only the totem of undying is made here, and LegacyTotemHandler looks for it in
 * player inventories.
 */
public class LegacyFoodItems {

    public static Item TOTEM_OF_UNDYING;

    /**
     * Called at pre-init, since items must be registered before the host finishes starting.
     */
    public static void registerItems() {
        TOTEM_OF_UNDYING = new Item();
        GameRegistry.registerItem(TOTEM_OF_UNDYING, "totem_of_undying");
    }
}
