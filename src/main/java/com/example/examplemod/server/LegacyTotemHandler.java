/*
 * Saves a server-side player from death by using up a totem item from the main inventory, for both
 * the vanilla health path and a separate DBC body value kept in the player's NBT data. The hurt
 * handler cancels a hit only when it is lethal by vanilla health and the body value is at or below
 * 1 (or absent). The death handler either keeps alive a player whose body is still above 1, or
 * uses a totem. Each totem use records the world tick, so a hurt and a death in the same tick
 * spend only one item. It also arms a countdown that the end-of-tick handler uses to keep
 * re-forcing the alive state for 20 ticks.
 */
package com.example.examplemod.server;

import com.example.examplemod.item.LegacyFoodItems;

import cpw.mods.fml.common.eventhandler.EventPriority;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ChatComponentText;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LegacyTotemHandler {

    /**
     * Candidate keys for the current body value, tried in array order; the first key present
     * decides the value read.
     */
    private static final String[] BODY_CUR_KEYS = new String[] { "jrmcBdy", "jrmcBdyCur", "jrmcBdyc" };
    private static final String[] BODY_MAX_KEYS = new String[] { "jrmcBdyF", "jrmcBdyMax", "jrmcBdyM" };
    /**
     * Extra maximum keys consulted only when working out how much body to restore; the largest of
     * all maximum keys wins.
     */
    private static final String[] BODY_OBSERVED_MAX_KEYS = new String[] { "HexFracBodyMaxObserved", "HexFracBodyMax" };

    private static final String TAG_PLAYER_PERSISTED = "PlayerPersisted";
    /**
     * Holds the world tick of the last totem use; compared with the current tick to avoid using
     * two totems in one tick.
     */
    private static final String TAG_LAST_TOTEM_TICK = "HexLegacyTotemLastSaveTick";
    private static final String TAG_JRMC_ALIVE = "jrmcAlv";
    private static final String TAG_JRMC_DAMAGED = "jrmcDamaged";
    private static final String TAG_JRMC_LAST_DAMAGE = "jrmcLastDamageReceived";
    private static final String TAG_JRMC_REVIVE_TIMER = "jrmcReviveTmer";
    private static final String TAG_JRMC_REVIVE_TP_INIT = "jrmcRevtpInit";
    /**
     * Countdown stored in the player's entity data; its presence is what makes onPlayerTick do
     * anything.
     */
    private static final String TAG_TOTEM_ALIVE_GUARD_TICKS = "HexLegacyTotemAliveGuardTicks";
    /**
     * Body value written back when no maximum key yields a positive number.
     */
    private static final int FALLBACK_DBC_BODY_RESTORE = 100;
    /**
     * The body counts as dead at or below this value, so a body of exactly 1.0 is dead and 1.01 is
     * alive.
     */
    private static final double DBC_BODY_DEAD_THRESHOLD = 1.0D;
    private static final int TOTEM_ALIVE_GUARD_TICKS = 20;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingHurt(LivingHurtEvent event) {
        if (event == null || !(event.entityLiving instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // Most hits fall through here untouched, letting the death handler and the body value
        // handle non-fatal damage.
        if (!isLikelyFatalHit(player, event.ammount)) {
            return;
        }

        int totemSlot = findTotemSlot(player);
        if (totemSlot < 0) {
            return;
        }

        activateTotem(player, totemSlot);
        // Zeroing the amount as well as cancelling means a later handler that ignores cancellation
        // still applies no damage.
        event.ammount = 0.0F;
        event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDeath(LivingDeathEvent event) {
        if (event == null || !(event.entityLiving instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.entityLiving;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        // A totem already fired earlier this tick from the hurt event, so cancel this death
        // without looking for or consuming a second totem, and lift health back above zero.
        if (wasTotemUsedThisTick(player)) {
            cancelVanillaDeathWhileDbcBodyLives(player);
            event.setCanceled(true);
            return;
        }

        // Vanilla health ran out but the DBC body pool is still above zero: keep the player alive.
        double dbcBodyCur = readDbcBody(player);
        if (dbcBodyCur > DBC_BODY_DEAD_THRESHOLD) {
            cancelVanillaDeathWhileDbcBodyLives(player);
            event.setCanceled(true);
            return;
        }

        // Reached only when the body is at or below 1 or no body key exists (read as -1).
        int totemSlot = findTotemSlot(player);
        if (totemSlot < 0) {
            return;
        }

        activateTotem(player, totemSlot);
        event.setCanceled(true);
    }

    /**
     * Runs at normal priority and only in the END phase, after the player's own update for that
     * tick.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event == null || event.phase != TickEvent.Phase.END || !(event.player instanceof EntityPlayerMP)) {
            return;
        }

        EntityPlayerMP player = (EntityPlayerMP) event.player;
        if (player.field_70170_p == null || player.field_70170_p.field_72995_K) {
            return;
        }

        NBTTagCompound forgeData = player.getEntityData();
        // Without the guard tag, no totem was used recently and nothing is forced.
        if (forgeData == null || !forgeData.func_150297_b(TAG_TOTEM_ALIVE_GUARD_TICKS, 99)) {
            return;
        }

        // For a few ticks after a totem save, keep forcing the alive state so other mods cannot re-kill the player.
        int guardTicks = forgeData.func_74762_e(TAG_TOTEM_ALIVE_GUARD_TICKS);
        // A counter of 0 is removed on the following tick, so a fresh value of 20 gives 20 forcing
        // ticks (20 down to 1) and removal on the 21st.
        if (guardTicks <= 0) {
            forgeData.func_82580_o(TAG_TOTEM_ALIVE_GUARD_TICKS);
            return;
        }

        forgeData.func_74768_a(TAG_TOTEM_ALIVE_GUARD_TICKS, guardTicks - 1);
        // Only lifts the body back up if something drove it to 1 or below; a living body is left
        // as it is.
        if (readDbcBody(player) <= DBC_BODY_DEAD_THRESHOLD) {
            restoreDbcBody(player);
        }
        keepJrmcAliveState(player);
        player.field_70128_L = false;
        player.field_70725_aQ = 0;
        player.field_70143_R = 0.0F;
    }

    /**
     * The body check overrides vanilla when a body key exists: body 0.5 with a lethal hit returns
     * true, body 50 returns false even if health would hit 0, and a missing body (-1) leaves the
     * answer to vanilla alone.
     */
    private static boolean isLikelyFatalHit(EntityPlayerMP player, float amount) {
        if (player == null) {
            return false;
        }

        float hit = sanitizeDamage(amount);
        boolean vanillaLethal = isVanillaLethal(player, hit);
        double dbcBodyCur = readDbcBody(player);

        if (dbcBodyCur >= 0.0D) {
            return dbcBodyCur <= DBC_BODY_DEAD_THRESHOLD && vanillaLethal;
        }

        return vanillaLethal;
    }

    /**
     * NaN, infinite and negative amounts all become 0, so a NaN hit never counts as lethal.
     */
    private static float sanitizeDamage(float amount) {
        if (Float.isNaN(amount) || Float.isInfinite(amount)) {
            amount = 0.0F;
        }
        if (amount < 0.0F) {
            amount = 0.0F;
        }
        return amount;
    }

    private static boolean isVanillaLethal(EntityPlayerMP player, float amount) {
        if (player == null) {
            return false;
        }
        try {
            // A hit that takes health to exactly 0 counts as lethal; any exception reads as not
            // lethal.
            return player.func_110143_aJ() - amount <= 0.0F;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Raises health to a quarter of func_110138_aP, clamped to at least 1 and at most that
     * maximum, and clears the dead flags without using a totem.
     */
    private static void cancelVanillaDeathWhileDbcBodyLives(EntityPlayerMP player) {
        if (player == null) {
            return;
        }

        try {
            float max = player.func_110138_aP();
            // Examples: max 20 gives 5; max 2 gives 0.25*2=0.5, raised to 1; max 0 or below gives
            // 1.
            float hp = max > 0.0F ? Math.min(max, Math.max(1.0F, max * 0.25F)) : 1.0F;
            player.func_70606_j(hp);
        } catch (Throwable ignored) {
            try {
                // If setting the computed health throws, 1 is tried once more; a second failure is
                // ignored.
                player.func_70606_j(1.0F);
            } catch (Throwable ignoredAgain) {
            }
        }

        player.field_70128_L = false;
        player.field_70725_aQ = 0;
        player.field_70143_R = 0.0F;
    }

    private static boolean wasTotemUsedThisTick(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null) {
            return false;
        }

        try {
            NBTTagCompound forgeData = player.getEntityData();
            // True only when the stored tick equals the world's current func_82737_E value; any
            // exception gives false.
            return forgeData != null && forgeData.func_74763_f(TAG_LAST_TOTEM_TICK) == player.field_70170_p.func_82737_E();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Also reached on a second call in the same tick, where it skips consumption but still
     * reapplies health, effects and the body restore.
     */
    private static void activateTotem(EntityPlayerMP player, int totemSlot) {
        if (player == null) {
            return;
        }

        // Hurt and death events can both fire in the same tick; consume only one totem.
        if (!wasTotemUsedThisTick(player)) {
            consumeTotem(player, totemSlot);
        }
        // Marked after consumption so the check above sees the previous tick's value on the first
        // call of a tick.
        markTotemUsed(player);

        // Heals to 45% of maximum but at least 1: max 20 gives 9, max 1 gives 0.45 raised to 1.
        player.func_70606_j(Math.max(1.0F, Math.min(player.func_110138_aP(), player.func_110138_aP() * 0.45F)));
        clearHarmfulEffects(player);
        player.func_70690_d(new PotionEffect(Potion.field_76428_l.field_76415_H, 160, 1));
        player.func_70690_d(new PotionEffect(Potion.field_76429_m.field_76415_H, 120, 0));
        player.func_70690_d(new PotionEffect(Potion.field_76426_n.field_76415_H, 120, 0));
        // Body restore and alive flags run before armAliveGuard, so the guarded ticks start from a
        // restored state.
        restoreDbcBody(player);
        keepJrmcAliveState(player);
        armAliveGuard(player);

        player.func_70066_B();
        player.field_70143_R = 0.0F;
        player.field_70128_L = false;
        player.field_70725_aQ = 0;
        player.func_145747_a(new ChatComponentText("§7[Legacy Totem] §eThe Totem of Undying saved you."));
        player.field_70170_p.func_72956_a(player, "random.levelup", 0.75F, 1.35F);
        player.field_70170_p.func_72956_a(player, "random.orb", 0.9F, 0.72F);
    }

    /**
     * Resets the countdown to 20 on every use, so a second save during the guard restarts it.
     */
    private static void armAliveGuard(EntityPlayerMP player) {
        if (player == null) {
            return;
        }

        try {
            NBTTagCompound forgeData = player.getEntityData();
            if (forgeData != null) {
                forgeData.func_74768_a(TAG_TOTEM_ALIVE_GUARD_TICKS, TOTEM_ALIVE_GUARD_TICKS);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void markTotemUsed(EntityPlayerMP player) {
        if (player == null || player.field_70170_p == null) {
            return;
        }

        try {
            NBTTagCompound forgeData = player.getEntityData();
            if (forgeData != null) {
                forgeData.func_74772_a(TAG_LAST_TOTEM_TICK, player.field_70170_p.func_82737_E());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the first main-inventory slot holding the totem item, or -1 when none is found or
     * the totem item is not registered.
     */
    private static int findTotemSlot(EntityPlayer player) {
        if (player == null || player.field_71071_by == null || LegacyFoodItems.TOTEM_OF_UNDYING == null) {
            return -1;
        }

        for (int i = 0; i < player.field_71071_by.field_70462_a.length; i++) {
            ItemStack stack = player.field_71071_by.field_70462_a[i];
            if (stack != null && stack.func_77973_b() == LegacyFoodItems.TOTEM_OF_UNDYING) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Bounds and null checks make a stale or out-of-range slot a no-op instead of an exception.
     */
    private static void consumeTotem(EntityPlayer player, int totemSlot) {
        if (player == null || player.field_71071_by == null || totemSlot < 0 || totemSlot >= player.field_71071_by.field_70462_a.length) {
            return;
        }

        ItemStack totem = player.field_71071_by.field_70462_a[totemSlot];
        if (totem == null) {
            return;
        }

        // A stack of 1 drops to 0 and its slot is cleared to null; larger stacks just shrink by
        // one.
        totem.field_77994_a--;
        if (totem.field_77994_a <= 0) {
            player.field_71071_by.field_70462_a[totemSlot] = null;
        }
        // Called even when the stack survives, since its size changed either way.
        player.field_71071_by.func_70296_d();
    }

    /**
     * Removes each active effect whose potion answers true to func_76398_f; any exception aborts
     * the rest of the loop silently.
     */
    private static void clearHarmfulEffects(EntityPlayer player) {
        try {
            Collection effects = player.func_70651_bq();
            if (effects == null) {
                return;
            }

            // Iterate over a copy, since removing an effect modifies the live collection.
            for (Object obj : new ArrayList(effects)) {
                if (!(obj instanceof PotionEffect)) {
                    continue;
                }
                PotionEffect effect = (PotionEffect) obj;
                int id = effect.func_76456_a();
                // Ids outside the potion array give null and are skipped rather than indexing out
                // of bounds.
                Potion potion = id >= 0 && id < Potion.field_76425_a.length ? Potion.field_76425_a[id] : null;
                if (potion != null && potion.func_76398_f()) {
                    player.func_82170_o(id);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns -1 when no body key is found in either tag, which callers treat as no body value at
     * all.
     */
    private static double readDbcBody(EntityPlayer player) {
        if (player == null) {
            return -1.0D;
        }

        NBTTagCompound forgeData = player.getEntityData();
        NBTTagCompound persisted = getPersisted(player);
        // The persisted tag is tried first; a negative value there falls through to the entity
        // data tag.
        double cur = readFirstDouble(persisted, BODY_CUR_KEYS, -1.0D);
        if (cur >= 0.0D) {
            return cur;
        }

        return readFirstDouble(forgeData, BODY_CUR_KEYS, -1.0D);
    }

    /**
     * Writes 35% of the largest maximum found, rounded up, into both tags.
     */
    private static void restoreDbcBody(EntityPlayer player) {
        if (player == null) {
            return;
        }

        NBTTagCompound forgeData = player.getEntityData();
        NBTTagCompound persisted = getPersisted(player);
        // Every maximum key in both tags competes, so a stale larger value in either tag raises
        // the restore amount.
        int max = Math.max(
                readFirstInt(forgeData, BODY_MAX_KEYS, 0),
                readFirstInt(persisted, BODY_MAX_KEYS, 0));
        max = Math.max(max, readFirstInt(forgeData, BODY_OBSERVED_MAX_KEYS, 0));
        max = Math.max(max, readFirstInt(persisted, BODY_OBSERVED_MAX_KEYS, 0));
        // Max 1000 gives 350; max 1 gives ceil(0.35)=1; no positive maximum gives 100.
        int restore = max > 0 ? Math.max(1, (int) Math.ceil(max * 0.35D)) : FALLBACK_DBC_BODY_RESTORE;
        // Both tags get the same value so whichever one readDbcBody finds first already holds the
        // restored body.
        writeExistingCur(forgeData, restore);
        writeExistingCur(persisted, restore);
    }

    /**
     * Sets the alive-related keys to their reset values in both NBT tags and again through the
     * JRMCore setters.
     */
    private static void keepJrmcAliveState(EntityPlayer player) {
        if (player == null) {
            return;
        }

        NBTTagCompound forgeData = player.getEntityData();
        NBTTagCompound persisted = getPersisted(player);
        // Built once so the tags and the reflective setter all receive the same position string.
        String safeReviveTp = buildSafeReviveTpString(player);

        writeJrmcAliveFlags(forgeData, safeReviveTp);
        writeJrmcAliveFlags(persisted, safeReviveTp);

        setJrmCoreByte(player, TAG_JRMC_ALIVE, 0);
        setJrmCoreInt(player, TAG_JRMC_REVIVE_TIMER, 0);
        setJrmCoreString(player, TAG_JRMC_REVIVE_TP_INIT, safeReviveTp);
    }

    /**
     * The revive position is written only when non-null; the other four keys are always
     * overwritten.
     */
    private static void writeJrmcAliveFlags(NBTTagCompound tag, String safeReviveTp) {
        if (tag == null) {
            return;
        }

        try {
            tag.func_74774_a(TAG_JRMC_ALIVE, (byte) 0);
            tag.func_74757_a(TAG_JRMC_DAMAGED, false);
            tag.func_74768_a(TAG_JRMC_LAST_DAMAGE, 0);
            tag.func_74768_a(TAG_JRMC_REVIVE_TIMER, 0);
            if (safeReviveTp != null) {
                tag.func_74778_a(TAG_JRMC_REVIVE_TP_INIT, safeReviveTp);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Coordinates are floored, not truncated: x = -3.5 becomes -4, giving e.g. "name;0;-4;64;10".
     */
    private static String buildSafeReviveTpString(EntityPlayer player) {
        if (player == null) {
            return "";
        }

        String name = player.func_70005_c_();
        int dimension = player.field_71093_bK;
        int x = (int) Math.floor(player.field_70165_t);
        int y = (int) Math.floor(player.field_70163_u);
        int z = (int) Math.floor(player.field_70161_v);
        return name + ";" + dimension + ";" + x + ";" + y + ";" + z;
    }

    /**
     * The setter takes the value first, then the player, then the key, matching the parameter type
     * array.
     */
    private static void setJrmCoreByte(EntityPlayer player, String key, int value) {
        invokeJrmCoreSetter("setByte", new Class[] { int.class, EntityPlayer.class, String.class }, new Object[] { value, player, key });
    }

    private static void setJrmCoreInt(EntityPlayer player, String key, int value) {
        invokeJrmCoreSetter("setInt", new Class[] { int.class, EntityPlayer.class, String.class }, new Object[] { value, player, key });
    }

    private static void setJrmCoreString(EntityPlayer player, String key, String value) {
        invokeJrmCoreSetter("setString", new Class[] { String.class, EntityPlayer.class, String.class }, new Object[] { value, player, key });
    }

    // JRMCore is an optional dependency, so its static setters are called reflectively.
    private static void invokeJrmCoreSetter(String methodName, Class[] parameterTypes, Object[] args) {
        try {
            // The class is looked up on every call; if it is absent, the exception is swallowed
            // and the NBT writes stand alone.
            Class<?> clazz = Class.forName("JinRyuu.JRMCore.JRMCoreH");
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.invoke(null, args);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates and stores an empty persisted compound when none exists, so even readDbcBody can add
     * this tag to the player's data.
     */
    private static NBTTagCompound getPersisted(EntityPlayer player) {
        try {
            NBTTagCompound forgeData = player.getEntityData();
            if (forgeData == null) {
                return null;
            }

            // Any existing value under this key that fails the compound type check is replaced by
            // the new empty compound.
            if (!forgeData.func_150297_b(TAG_PLAYER_PERSISTED, 10)) {
                forgeData.func_74782_a(TAG_PLAYER_PERSISTED, new NBTTagCompound());
            }
            return forgeData.func_74775_l(TAG_PLAYER_PERSISTED);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static int readFirstInt(NBTTagCompound tag, String[] keys, int fallback) {
        double value = readFirstDouble(tag, keys, fallback);
        // Rounds half up: 2.5 becomes 3 and -0.5 becomes 0.
        return (int) Math.round(value);
    }

    private static double readFirstDouble(NBTTagCompound tag, String[] keys, double fallback) {
        if (tag == null || keys == null) {
            return fallback;
        }

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Keys missing from the tag or not passing the numeric type check are skipped so the
            // next candidate can be tried.
            if (key == null || !tag.func_150297_b(key, 99)) {
                continue;
            }
            try {
                return tag.func_74769_h(key);
            } catch (Throwable ignored) {
            }
        }
        return fallback;
    }

    /**
     * Writes the value as an int under every current-body key already present, so all aliases
     * agree afterwards.
     */
    private static void writeExistingCur(NBTTagCompound tag, int value) {
        if (tag == null) {
            return;
        }

        boolean wrote = false;
        for (int i = 0; i < BODY_CUR_KEYS.length; i++) {
            String key = BODY_CUR_KEYS[i];
            if (key != null && tag.func_150297_b(key, 99)) {
                tag.func_74768_a(key, value);
                wrote = true;
            }
        }

        // When no current-body key exists yet, only the first candidate key is created.
        if (!wrote) {
            tag.func_74768_a("jrmcBdy", value);
        }
    }
}
