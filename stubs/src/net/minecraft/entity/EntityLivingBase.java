// Stand-in for the host (Minecraft): a living entity, with its world, position, health, potion effects and Forge data.
package net.minecraft.entity;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.world.World;

public class EntityLivingBase {
    public World field_70170_p;
    public boolean field_70128_L;
    public int field_70725_aQ;
    public float field_70143_R;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public int field_71093_bK;
    private NBTTagCompound entityData;
    private float health = func_110138_aP();
    private final Map<Integer, PotionEffect> effects = new TreeMap<Integer, PotionEffect>();

    public EntityLivingBase(World world) {
        field_70170_p = world;
    }

    /** Forge's per-entity compound, made on first use. */
    public NBTTagCompound getEntityData() {
        if (entityData == null) {
            entityData = new NBTTagCompound();
        }
        return entityData;
    }

    /** Puts out fire; nothing burns in the stand-in. */
    public void func_70066_B() {
    }

    public float func_110143_aJ() {
        return health;
    }

    public float func_110138_aP() {
        return 20.0F;
    }

    public void func_70606_j(float value) {
        health = Math.max(0.0F, Math.min(func_110138_aP(), value));
    }

    public void func_70690_d(PotionEffect effect) {
        effects.put(effect.func_76456_a(), effect);
    }

    public Collection<PotionEffect> func_70651_bq() {
        return effects.values();
    }

    public void func_82170_o(int id) {
        effects.remove(id);
    }
}
