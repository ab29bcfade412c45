package com.example.examplemod;

import com.example.examplemod.item.LegacyFoodItems;
import com.example.examplemod.server.LegacyTotemHandler;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import net.minecraftforge.common.MinecraftForge;

/**
 * The class the host loads. It registers the totem item and subscribes the totem handler.
 */
@Mod(modid = "examplemod")
public class ExampleMod {

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        LegacyFoodItems.registerItems();
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        LegacyTotemHandler handler = new LegacyTotemHandler();
        // Hurt and death events are posted on the Forge bus; 1.7.10 posts player ticks on the FML bus,
        // without which the alive guard never counts down.
        MinecraftForge.EVENT_BUS.register(handler);
        FMLCommonHandler.instance().bus().register(handler);
    }
}
