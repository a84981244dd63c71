// Example host: a stand-in for the game's launcher and for the Fabric and NeoForge loaders, which
// starts the mod as each loader does and then plays the game from commands on standard input.
package examplehost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.ZalviRix.autowaterdrop.mixin.OptionsAccessor;

public class ExampleHost {
    private static final Map<String, BlockState> BLOCKS = Map.of("air", BlockState.AIR, "stone", BlockState.STONE,
            "slab", BlockState.SLAB, "water", BlockState.WATER);
    private static final Map<String, Item> ITEMS = Map.of("air", Items.AIR, "stone", Items.STONE,
            "bucket", Items.BUCKET, "water_bucket", Items.WATER_BUCKET);

    private final Minecraft game;
    private final PrintStream out;
    private Runnable clientTick;
    private Consumer<GuiGraphicsExtractor> frame;

    private ExampleHost(Minecraft game, PrintStream out) { this.game = game; this.out = out; }

    public static void main(String[] args) throws Exception {
        run(args.length > 0 ? args[0] : "fabric", Path.of("run"),
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Starts the game and the mod in MODE (fabric, neoforge or datagen), then runs each command line of in. */
    public static void run(String mode, Path gameDirectory, BufferedReader in, PrintStream out) throws Exception {
        // The event bus logs through log4j-api; its own simple logger saves shipping a log4j implementation.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        boolean fabric = mode.equals("fabric");
        // Fabric Loader applies the mixin to Options while classes load, but this host adds the
        // accessor only by subclassing, and only when the mod's mixin config lists it.
        Minecraft game = new Minecraft(gameDirectory.toFile(), fabric && mixesOptionsAccessor() ? new MixedOptions() : new Options());
        game.log = out;
        json("assets/autowaterdrop/lang/en_us.json").entrySet()
                .forEach(e -> Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        ExampleHost host = new ExampleHost(game, out);
        switch (mode) {
            case "fabric" -> host.startFabric();
            case "neoforge" -> host.startNeoForge();
            case "datagen" -> { host.datagen(gameDirectory.resolve("generated")); return; }
            default -> throw new IllegalArgumentException("MODE is fabric, neoforge or datagen, not " + mode);
        }
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) host.command(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                out.println("error in '" + line.trim() + "': " + e);
            }
        }
    }

    /** Mixin's part, done by hand: Options with the accessor that autowaterdrop.mixins.json lists. */
    static class MixedOptions extends Options implements OptionsAccessor {
        public KeyMapping[] getKeyMappings() { return keyMappings; }
        public void setKeyMappings(KeyMapping[] keyMappings) { this.keyMappings = keyMappings; }
    }

    private static boolean mixesOptionsAccessor() throws IOException {
        for (JsonElement config : json("fabric.mod.json").getAsJsonArray("mixins")) {
            JsonObject mixins = json(config.getAsString());
            if (mixins.get("package").getAsString().equals("org.ZalviRix.autowaterdrop.mixin")
                    && mixins.getAsJsonArray("client").contains(new JsonPrimitive("OptionsAccessor"))) return true;
        }
        return false;
    }

    private void startFabric() throws Exception {
        for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
        for (Object client : entrypoints("client")) ((ClientModInitializer) client).onInitializeClient();
        clientTick = () -> ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(game));
        frame = g -> HudElementRegistry.ELEMENTS.values().forEach(element -> element.render(g, new DeltaTracker()));
    }

    /** FML's part: the @Mod class and the client @EventBusSubscriber classes of the modId in neoforge.mods.toml. */
    private void startNeoForge() throws Exception {
        String toml = resource("META-INF/neoforge.mods.toml");
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
        if (!id.find()) throw new IllegalStateException("no modId in neoforge.mods.toml");
        String modId = id.group(1);
        Path root = Path.of(ExampleHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ExampleHost.class.getClassLoader()));
            }
        }
        IEventBus bus = BusBuilder.builder().build();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Only a no-argument constructor is called here, unlike FML, which can also pass the
            // mod's event bus and container to a @Mod constructor.
            if (mod != null && mod.value().equals(modId)) c.getDeclaredConstructor().newInstance();
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) bus.register(c);
        }
        // One bus carries every event here, whereas NeoForge posts registration events such as
        // RegisterKeyMappingsEvent on the mod bus and ClientTickEvent on the game bus.
        bus.post(new RegisterKeyMappingsEvent(game.options));
        RegisterGuiLayersEvent layers = bus.post(new RegisterGuiLayersEvent());
        clientTick = () -> bus.post(new ClientTickEvent.Post());
        frame = g -> layers.layers.values().forEach(layer -> layer.render(g, new DeltaTracker()));
    }

    private void datagen(Path output) throws Exception {
        FabricDataGenerator generator = new FabricDataGenerator(output);
        for (Object entry : entrypoints("fabric-datagen")) ((DataGeneratorEntrypoint) entry).onInitializeDataGenerator(generator);
        out.println("datagen: " + generator.run() + " files written to " + output);
    }

    private List<Object> entrypoints(String kind) throws Exception {
        List<Object> list = new ArrayList<>();
        for (JsonElement name : json("fabric.mod.json").getAsJsonObject("entrypoints").getAsJsonArray(kind))
            list.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        return list;
    }

    private void command(String[] w) {
        LocalPlayer p = game.player;
        switch (w[0]) {
            case "fill" -> {
                BlockState block = named(BLOCKS, w[7]);
                for (int x = Math.min(i(w[1]), i(w[4])); x <= Math.max(i(w[1]), i(w[4])); x++)
                    for (int y = Math.min(i(w[2]), i(w[5])); y <= Math.max(i(w[2]), i(w[5])); y++)
                        for (int z = Math.min(i(w[3]), i(w[6])); z <= Math.max(i(w[3]), i(w[6])); z++)
                            game.level.setBlock(new BlockPos(x, y, z), block);
            }
            case "player" -> {
                p.x = d(w[1]); p.y = d(w[2]); p.z = d(w[3]);
                p.deltaMovement = Vec3.ZERO;
                p.fallDistance = 0;
                p.onGround = false;
            }
            case "velocity" -> p.deltaMovement = new Vec3(d(w[1]), d(w[2]), d(w[3]));
            case "item" -> {
                ItemStack stack = new ItemStack(named(ITEMS, w[2]), w.length > 3 ? i(w[3]) : 1);
                if (w[1].equals("offhand")) p.getInventory().offhand = stack;
                else p.getInventory().setItem(i(w[1]), stack);
            }
            case "select" -> p.getInventory().setSelectedSlot(i(w[1]));
            case "creative" -> p.getAbilities().instabuild = on(w[1]);
            case "flying" -> p.getAbilities().flying = on(w[1]);
            case "effect" -> { if (on(w[2])) p.effects.add(w[1]); else p.effects.remove(w[1]); }
            case "container" -> p.containerMenu = named(Map.of("open", new LocalPlayer.Menu(1), "close", p.inventoryMenu), w[1]);
            case "dimension" -> game.level.dimensionType = named(Map.of("overworld", Level.OVERWORLD, "nether", Level.NETHER), w[1]);
            case "key" -> key(w[1]);
            case "tick" -> {
                for (int n = w.length > 1 ? i(w[1]) : 1; n > 0; n--) {
                    p.tick();
                    clientTick.run();
                    frame.accept(new GuiGraphicsExtractor());
                }
            }
            case "hud" -> {
                GuiGraphicsExtractor g = new GuiGraphicsExtractor();
                frame.accept(g);
                out.println("hud: " + (g.calls.isEmpty() ? "nothing drawn" : g.calls.size() + " calls"));
                g.calls.forEach(call -> out.println("  " + call));
            }
            case "state" -> state(p);
            default -> throw new IllegalArgumentException("unknown command");
        }
    }

    /** F1 hides the GUI as in the game; a letter or digit clicks each key mapping bound to it. */
    private void key(String name) {
        if (name.equals("F1")) { game.options.hideGui = !game.options.hideGui; return; }
        if (name.length() != 1 || !Character.isLetterOrDigit(name.charAt(0))) throw new IllegalArgumentException("unknown key " + name);
        // GLFW's codes for letters and digits are their upper-case ASCII codes.
        int code = Character.toUpperCase(name.charAt(0));
        for (KeyMapping mapping : game.options.keyMappings) if (mapping.key == code) mapping.click();
    }

    private void state(LocalPlayer p) {
        Vec3 v = p.getDeltaMovement();
        out.println(String.format(Locale.ROOT, "position %.2f %.2f %.2f, motion %.2f %.2f %.2f, fall distance %.2f, on ground %s, in water %s, health %.1f, sneak key %s",
                p.x, p.y, p.z, v.x, v.y, v.z, p.fallDistance, p.onGround, p.inWater, p.health, p.isShiftKeyDown() ? "down" : "up"));
        out.println("selected slot " + p.getInventory().getSelectedSlot());
        for (int slot = 0; slot < 36; slot++)
            if (!p.getInventory().getItem(slot).isEmpty()) out.println("slot " + slot + ": " + p.getInventory().getItem(slot));
        out.println("offhand: " + p.getOffhandItem());
        BlockPos feet = new BlockPos((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z));
        List<String> water = new ArrayList<>();
        for (int dx = -8; dx <= 8; dx++)
            for (int dy = -8; dy <= 8; dy++)
                for (int dz = -8; dz <= 8; dz++)
                    if (game.level.getBlockState(feet.offset(dx, dy, dz)) == BlockState.WATER) water.add(feet.offset(dx, dy, dz).toString());
        out.println("water near: " + (water.isEmpty() ? "none" : String.join(", ", water)));
    }

    private static <T> T named(Map<String, T> names, String name) {
        T value = names.get(name);
        if (value == null) throw new IllegalArgumentException("unknown name " + name + ", one of " + names.keySet());
        return value;
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("on or off, not " + word);
        return word.equals("on");
    }

    private static int i(String number) { return Integer.parseInt(number); }
    private static double d(String number) { return Double.parseDouble(number); }

    private static JsonObject json(String name) throws IOException { return JsonParser.parseString(resource(name)).getAsJsonObject(); }

    private static String resource(String name) throws IOException {
        try (InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing resource " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
