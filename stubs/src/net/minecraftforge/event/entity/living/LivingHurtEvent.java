// Stand-in for the host (Forge): posted before a living entity takes damage; the amount may be changed.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.EntityLivingBase;

public class LivingHurtEvent extends Event {
    public final EntityLivingBase entityLiving;
    public float ammount;

    public LivingHurtEvent(EntityLivingBase entity, float ammount) {
        this.entityLiving = entity;
        this.ammount = ammount;
    }
}
