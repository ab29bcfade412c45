// Stand-in for the host (a Minecraft server): loads a mod as FML does and lets a console user act on one player.
package standin;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import JinRyuu.JRMCore.JRMCoreH;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraft.world.World;

public class Server {
    public final World world = new World();
    public final EntityPlayerMP player = new EntityPlayerMP(world, "Player");

    public Server() {
        player.field_70165_t = 0.5D;
        player.field_70163_u = 64.0D;
        player.field_70161_v = -3.5D;
    }

    /** Creates the mod, then calls its @Mod.EventHandler methods with pre-init, then init; returns its modid. */
    public static String load(String className) throws Exception {
        Class<?> modClass = Class.forName(className);
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalArgumentException(className + " carries no @Mod");
        }
        Object instance = modClass.getDeclaredConstructor().newInstance();
        for (Object event : new Object[] { new FMLPreInitializationEvent(), new FMLInitializationEvent() }) {
            for (Method method : modClass.getMethods()) {
                if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(instance, event);
                }
            }
        }
        return mod.modid();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("loaded " + load(args[0]) + ", items " + GameRegistry.items.keySet());
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.run(line.trim().split("\\s+"));
        }
    }

    /** Runs one command, prints what came of it and the player's state. */
    private void run(String[] args) {
        try {
            switch (args[0]) {
            case "give":
                give(args[1], Integer.parseInt(args[2]));
                break;
            case "data":
                player.getEntityData().func_74768_a(args[1], Integer.parseInt(args[2]));
                break;
            case "persisted":
                JRMCoreH.setInt(Integer.parseInt(args[2]), player, args[1]);
                break;
            case "effect":
                player.func_70690_d(new PotionEffect(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                break;
            case "hurt":
                hurt(args[1], Float.parseFloat(args[1]));
                break;
            case "kill":
                die();
                break;
            case "tick":
                for (int i = Integer.parseInt(args[1]); i > 0; i--) {
                    world.totalTime++;
                    FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                    FMLCommonHandler.instance().bus().post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + args[0]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("error: missing argument");
        } catch (IllegalArgumentException e) {
            System.out.println("error: " + e.getMessage());
        }
        for (String line : world.output) {
            System.out.println(line);
        }
        world.output.clear();
        List<String> inventory = new ArrayList<String>();
        ItemStack[] slots = player.field_71071_by.field_70462_a;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                inventory.add(i + ":" + name(slots[i].func_77973_b()) + " x" + slots[i].field_77994_a);
            }
        }
        System.out.println("health " + player.func_110143_aJ() + "/" + player.func_110138_aP() + (player.field_70128_L ? " dead" : " alive")
                + " inventory " + inventory + " effects " + player.func_70651_bq() + " data " + player.getEntityData());
    }

    private void give(String name, int count) {
        Item item = GameRegistry.items.get(name);
        int slot = Arrays.asList(player.field_71071_by.field_70462_a).indexOf(null);
        if (item == null || slot < 0) {
            throw new IllegalArgumentException(item == null ? "unknown item " + name : "inventory full");
        }
        player.field_71071_by.field_70462_a[slot] = new ItemStack(item, count);
    }

    /** Deals damage as the server does: the hurt event first, then health, and death at 0. */
    private void hurt(String text, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(player, amount);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        System.out.println("hurt " + text + ": " + (canceled ? "canceled" : "taken"));
        if (!canceled) {
            // Takes the event's amount straight off health, whereas Minecraft first reduces it for
            // armor, resistance and absorption.
            player.func_70606_j(player.func_110143_aJ() - event.ammount);
            if (player.func_110143_aJ() <= 0.0F) {
                die();
            }
        }
    }

    private void die() {
        boolean canceled = MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        System.out.println("death: " + (canceled ? "canceled" : "died"));
        player.field_70128_L |= !canceled;
    }

    private static String name(Item item) {
        for (Map.Entry<String, Item> entry : GameRegistry.items.entrySet()) {
            if (entry.getValue() == item) {
                return entry.getKey();
            }
        }
        return "unregistered";
    }
}
