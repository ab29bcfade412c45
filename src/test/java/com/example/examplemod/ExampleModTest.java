/*
 * Exercises the totem handler through the host's buses. The mod is loaded once, and each test gets
 * a new server and player whose Forge data it edits directly. The helpers post hurt and death
 * events on the Forge bus and player ticks on the FML bus, the two buses ExampleMod.init
 * subscribes the handler to, so a test sees only what a subscribed listener does. Body values go
 * into the PlayerPersisted sub-compound, where the JRMCoreH setters also write.
 */
package com.example.examplemod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.example.examplemod.item.LegacyFoodItems;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.registry.GameRegistry;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Server;

/**
 * Starts the mod as the host does and acts on a fresh player through the host's buses.
 */
public class ExampleModTest {

    /**
     * Key of the countdown that the handler leaves in the player's data after a save; the tests
     * read it to follow the alive guard.
     */
    private static final String GUARD = "HexLegacyTotemAliveGuardTicks";

    private Server server;
    private EntityPlayerMP player;
    private NBTTagCompound data;

    /**
     * Runs once, because the buses and GameRegistry are static: loading again would subscribe a
     * second handler, and every event would then be handled twice.
     */
    @BeforeClass
    public static void startMod() throws Exception {
        Server.load("com.example.examplemod.ExampleMod");
    }

    @Before
    public void newPlayer() {
        server = new Server();
        player = server.player;
        data = player.getEntityData();
    }

    /**
     * Puts a stack straight into a main-inventory slot, replacing what was there, and returns it
     * so a test can watch its count drop.
     */
    private ItemStack totems(int slot, int count) {
        ItemStack stack = new ItemStack(LegacyFoodItems.TOTEM_OF_UNDYING, count);
        player.field_71071_by.field_70462_a[slot] = stack;
        return stack;
    }

    /**
     * func_74775_l gives a new empty compound when the key is absent, so the result is stored
     * back; without that, a first write would land in a compound the player never holds.
     */
    private NBTTagCompound persisted() {
        NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
        data.func_74782_a("PlayerPersisted", persisted);
        return persisted;
    }

    /**
     * Returns whether a listener canceled the event, which is how a test sees that a totem fired.
     */
    private boolean hurt(float amount) {
        return MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(player, amount));
    }

    private boolean die() {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
    }

    /**
     * Posts without advancing the world clock, so every event in these tests falls on world tick
     * 1.
     */
    private void tick(TickEvent.Phase phase) {
        FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(phase, player));
    }

    @Test
    public void startRegistersTheTotem() {
        assertSame(LegacyFoodItems.TOTEM_OF_UNDYING, GameRegistry.items.get("totem_of_undying"));
        assertNotNull(LegacyFoodItems.TOTEM_OF_UNDYING);
    }

    @Test
    public void lethalHurtSpendsOneTotem() {
        ItemStack stack = totems(0, 2);
        // The Potion table marks this id as harmful, and after the save only ids 10, 11 and 12 are
        // expected to remain.
        player.func_70690_d(new PotionEffect(19, 100, 0));
        LivingHurtEvent event = new LivingHurtEvent(player, 25.0F);

        assertTrue(MinecraftForge.EVENT_BUS.post(event));
        assertEquals(0.0F, event.ammount, 0.0F);
        assertEquals(1, stack.field_77994_a);
        // Health after the save is expected to be 9 despite the 25 damage, because the event's
        // amount is zeroed.
        assertEquals(9.0F, player.func_110143_aJ(), 0.0F);
        assertEquals("[10:160:1, 11:120:0, 12:120:0]", player.func_70651_bq().toString());
        String alive = "jrmcAlv=0, jrmcBdy=100, jrmcDamaged=0, jrmcLastDamageReceived=0, jrmcReviveTmer=0, jrmcRevtpInit=Player;0;0;64;-4";
        // The same revive values are expected both at the data root and in PlayerPersisted, with
        // the guard at 20 and the save stamped at tick 1.
        assertEquals("{" + GUARD + "=20, HexLegacyTotemLastSaveTick=1, PlayerPersisted={" + alive + "}, " + alive + "}", data.toString());
        assertTrue(server.world.output.contains("chat: §7[Legacy Totem] §eThe Totem of Undying saved you."));
    }

    @Test
    public void deathIsHeldByTheBodyThenByOneTotemPerTick() {
        ItemStack stack = totems(0, 2);
        player.func_70606_j(0.0F);
        persisted().func_74768_a("jrmcBdy", 50);
        assertTrue(die());
        assertEquals(5.0F, player.func_110143_aJ(), 0.0F);
        assertEquals(2, stack.field_77994_a);

        persisted().func_74768_a("jrmcBdy", 1);
        assertTrue(die());
        assertEquals(1, stack.field_77994_a);
        assertEquals(9.0F, player.func_110143_aJ(), 0.0F);

        // The save refilled the body; drained again, the same tick still takes no second totem.
        persisted().func_74768_a("jrmcBdy", 1);
        assertTrue(die());
        persisted().func_74768_a("jrmcBdy", 1);
        assertTrue(hurt(25.0F));
        assertEquals(1, stack.field_77994_a);

        // A player on another server holds no totems, so its death goes through.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(new Server().player)));
    }

    @Test
    public void aliveGuardCountsDownOnEndTicks() {
        totems(0, 1);
        assertTrue(hurt(25.0F));
        persisted().func_74768_a("jrmcBdy", 1);
        tick(TickEvent.Phase.START);
        assertEquals(20, data.func_74762_e(GUARD));
        assertEquals(1, persisted().func_74762_e("jrmcBdy"));

        tick(TickEvent.Phase.END);
        assertEquals(19, data.func_74762_e(GUARD));
        assertEquals(100, persisted().func_74762_e("jrmcBdy"));

        // Body regained since the save is kept, and a dead flag set by another mod is cleared.
        persisted().func_74768_a("jrmcBdy", 50);
        player.field_70128_L = true;
        for (int i = 0; i < 19; i++) {
            tick(TickEvent.Phase.END);
        }
        assertEquals(50, persisted().func_74762_e("jrmcBdy"));
        assertFalse(player.field_70128_L);
        assertTrue(data.func_150297_b(GUARD, 99));
        tick(TickEvent.Phase.END);
        assertFalse(data.func_150297_b(GUARD, 99));
    }

    @Test
    public void onlyFatalHitsOnTheServerSpendATotem() {
        ItemStack stack = totems(0, 1);
        assertFalse(hurt(19.0F));
        assertFalse(hurt(Float.POSITIVE_INFINITY));
        persisted().func_74768_a("jrmcBdy", 2);
        assertFalse(hurt(20.0F));
        persisted().func_74768_a("jrmcBdy", 1);
        server.world.field_72995_K = true;
        assertFalse(hurt(20.0F));
        assertEquals(1, stack.field_77994_a);

        server.world.field_72995_K = false;
        assertTrue(hurt(20.0F));
        assertNull(player.field_71071_by.field_70462_a[0]);
    }

    @Test
    public void restoredBodyIs35PercentOfTheLargestMaxOnEveryAlias() {
        totems(0, 1);
        data.func_74768_a("jrmcBdyF", 200);
        data.func_74768_a("jrmcBdyCur", 0);
        persisted().func_74768_a("HexFracBodyMax", 250);
        persisted().func_74768_a("jrmcBdy", 0);
        persisted().func_74768_a("jrmcBdyc", 1);

        assertTrue(hurt(25.0F));
        assertEquals(88, data.func_74762_e("jrmcBdyCur"));
        assertFalse(data.func_150297_b("jrmcBdy", 99));
        assertEquals(88, persisted().func_74762_e("jrmcBdy"));
        assertEquals(88, persisted().func_74762_e("jrmcBdyc"));
    }

    @Test
    public void lowestTotemSlotIsSpent() {
        ItemStack high = totems(5, 1);
        totems(2, 1);
        assertTrue(hurt(25.0F));
        assertNull(player.field_71071_by.field_70462_a[2]);
        assertEquals(1, high.field_77994_a);
    }
}
