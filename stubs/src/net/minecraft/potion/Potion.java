// Stand-in for the host (Minecraft): the potion table by id, with the harmful ones marked.
package net.minecraft.potion;

public class Potion {
    public static final Potion[] field_76425_a = new Potion[32];
    public static final Potion field_76428_l = new Potion(10, false);
    public static final Potion field_76429_m = new Potion(11, false);
    public static final Potion field_76426_n = new Potion(12, false);

    static {
        // Unlisted ids stay null here, whereas Minecraft also fills ids such as 1.
        for (int id : new int[] { 2, 4, 7, 9, 15, 17, 18, 19, 20 }) {
            new Potion(id, true);
        }
    }

    public final int field_76415_H;
    private final boolean harmful;

    private Potion(int id, boolean harmful) {
        this.field_76415_H = id;
        this.harmful = harmful;
        field_76425_a[id] = this;
    }

    public boolean func_76398_f() {
        return harmful;
    }
}
