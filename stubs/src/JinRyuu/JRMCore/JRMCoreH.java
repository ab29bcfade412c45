// Stand-in for the optional JRMCore: its setters store a value in the player's PlayerPersisted compound.
package JinRyuu.JRMCore;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;

public class JRMCoreH {
    private static NBTTagCompound persisted(EntityPlayer player) {
        NBTTagCompound data = player.getEntityData();
        NBTTagCompound persisted = data.func_74775_l("PlayerPersisted");
        data.func_74782_a("PlayerPersisted", persisted);
        return persisted;
    }

    public static void setByte(int value, EntityPlayer player, String key) {
        persisted(player).func_74774_a(key, (byte) value);
    }

    public static void setInt(int value, EntityPlayer player, String key) {
        persisted(player).func_74768_a(key, value);
    }

    public static void setString(String value, EntityPlayer player, String key) {
        persisted(player).func_74778_a(key, value);
    }
}
