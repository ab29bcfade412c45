// Stand-in for the host (Forge): posted when a living entity dies; canceling it keeps the entity alive.
package net.minecraftforge.event.entity.living;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.EntityLivingBase;

public class LivingDeathEvent extends Event {
    public final EntityLivingBase entityLiving;

    public LivingDeathEvent(EntityLivingBase entity) {
        this.entityLiving = entity;
    }
}
