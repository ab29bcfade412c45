// Stand-in for the host (Minecraft): a player on the server; chat sent to it goes to the world's output.
package net.minecraft.entity.player;

import net.minecraft.util.ChatComponentText;
import net.minecraft.world.World;

public class EntityPlayerMP extends EntityPlayer {
    public EntityPlayerMP(World world, String name) {
        super(world, name);
    }

    public void func_145747_a(ChatComponentText message) {
        field_70170_p.output.add("chat: " + message);
    }
}
