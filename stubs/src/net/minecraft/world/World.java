// Stand-in for the host (Minecraft): a world with a tick clock; sounds and chat land in its output.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.entity.EntityLivingBase;

public class World {
    public boolean field_72995_K;
    /** Counted from 1, so no tick matches a stamp that was never written. */
    public long totalTime = 1;
    public final List<String> output = new ArrayList<String>();

    public long func_82737_E() {
        return totalTime;
    }

    public void func_72956_a(EntityLivingBase entity, String sound, float volume, float pitch) {
        output.add("sound: " + sound);
    }
}
