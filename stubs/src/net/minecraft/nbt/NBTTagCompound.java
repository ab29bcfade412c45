// Stand-in for the host (Minecraft): a compound of named tags, printed with its keys sorted.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public class NBTTagCompound {
    private final Map<String, Object> tags = new TreeMap<String, Object>();

    /** Whether the key holds a tag of the type id: 99 is any number, 10 a compound, the only ids the mod asks for. */
    public boolean func_150297_b(String key, int type) {
        Object tag = tags.get(key);
        return type == 99 ? tag instanceof Number : type == 10 && tag instanceof NBTTagCompound;
    }

    private Number number(String key) {
        Object tag = tags.get(key);
        return tag instanceof Number ? (Number) tag : 0;
    }

    public int func_74762_e(String key) {
        return number(key).intValue();
    }

    public long func_74763_f(String key) {
        return number(key).longValue();
    }

    public double func_74769_h(String key) {
        return number(key).doubleValue();
    }

    public NBTTagCompound func_74775_l(String key) {
        Object tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, value);
    }

    public void func_74772_a(String key, long value) {
        tags.put(key, value);
    }

    public void func_74774_a(String key, byte value) {
        tags.put(key, value);
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, value);
    }

    public void func_74782_a(String key, NBTTagCompound value) {
        tags.put(key, value);
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    public String toString() {
        return tags.toString();
    }
}
