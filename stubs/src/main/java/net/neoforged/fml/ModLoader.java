// Stand-in for FML's loader: finds mods on the class path, builds their buses, registers subscribers,
// constructs the mod classes and posts the loading events, the way the host loads a mod.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.ClassPathScan;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_]+)\"");
    private static final List<Consumer<ModContainer>> LOADING_STEPS = new ArrayList<>();
    private static Dist loaded;

    private ModLoader() {}

    /** Steps the host runs on each mod's bus after construction (registries, setup, client events), in order. */
    public static void addLoadingStep(Consumer<ModContainer> step) { LOADING_STEPS.add(step); }

    /** Loads every mod on the class path for the given dist; once per JVM. */
    public static synchronized void load(Dist dist) {
        if (loaded != null) {
            if (loaded != dist) throw new IllegalStateException("Already loaded for " + loaded);
            return;
        }
        loaded = dist;
        FMLEnvironment.setDist(dist);
        Map<String, List<String>> classesByMod = findMods();
        for (var e : classesByMod.entrySet()) {
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            MODS.put(e.getKey(), new ModContainer(e.getKey(), bus));
        }
        for (var e : classesByMod.entrySet()) {
            ModContainer container = MODS.get(e.getKey());
            List<Class<?>> classes = new ArrayList<>();
            for (String name : e.getValue()) {
                try {
                    classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError skipped) {
                    // a class that needs what this dist lacks is never loaded by the host either
                }
            }
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(container.getModId()) && Arrays.asList(mod.dist()).contains(dist)) construct(c, container, dist);
            }
            for (Class<?> c : classes) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(container.getModId()))
                        && Arrays.asList(sub.value()).contains(dist)) subscribe(c, container.getEventBus());
            }
        }
        // Registries: one RegisterEvent per registry on each mod bus, blocks, fluids and items first.
        for (var registry : net.minecraft.core.registries.BuiltInRegistries.inRegisterOrder())
            MODS.values().forEach(m -> m.getEventBus().post(new net.neoforged.neoforge.registries.RegisterEvent(registry)));
        for (Consumer<ModContainer> step : LOADING_STEPS) MODS.values().forEach(step);
        // the client mod-bus events, after the common steps
        if (dist.isClient()) net.neoforged.neoforge.client.loading.ClientModLoader.load();
        // payload handlers are registered after the other loading steps, on each mod's bus
        MODS.values().forEach(m -> m.getEventBus().post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent()));
    }

    public static Dist loadedDist() { return loaded; }

    public static Collection<ModContainer> getMods() { return MODS.values(); }

    public static ModContainer getMod(String modId) { return MODS.get(modId); }

    /** Posts an event on every mod's own bus. */
    public static <T extends Event & IModBusEvent> T postModEvent(T event) {
        MODS.values().forEach(m -> m.getEventBus().post(event));
        return event;
    }

    public static void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModContainer m : MODS.values())
            for (ModConfig c : m.configs) if (c.type() == type) c.spec().load(dir.resolve(c.getFileName()));
    }

    public static void unloadConfigs(ModConfig.Type type) {
        for (ModContainer m : MODS.values())
            for (ModConfig c : m.configs) if (c.type() == type) c.spec().unload();
    }

    /** Mod ids from each META-INF/neoforge.mods.toml, with the classes of the root that holds it. */
    private static Map<String, List<String>> findMods() {
        Map<String, List<String>> out = new LinkedHashMap<>();
        try {
            var tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                String root = toml.toString().substring(0, toml.toString().length() - "META-INF/neoforge.mods.toml".length());
                List<String> classes = new ArrayList<>();
                ClassPathScan.list("").forEach((path, urls) -> {
                    if (path.endsWith(".class") && !path.endsWith("module-info.class") && urls.stream().anyMatch(u -> u.toString().startsWith(root)))
                        classes.add(path.substring(0, path.length() - 6).replace('/', '.'));
                });
                // Every modId = "…" line in the file matches, with no TOML parsing, and each id
                // gets the same class list; FML takes mod ids from the [[mods]] tables only.
                Matcher m = MOD_ID.matcher(text);
                while (m.find()) out.put(m.group(1), classes);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static void construct(Class<?> c, ModContainer container, Dist dist) {
        try {
            // Takes the first declared constructor of any visibility without checking it is the
            // only one; FML requires exactly one public constructor.
            Constructor<?> ctor = c.getDeclaredConstructors()[0];
            Object[] args = new Object[ctor.getParameterCount()];
            Class<?>[] types = ctor.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException("Mod constructor of " + c + " takes an unknown " + types[i]);
            }
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            // A failure is thrown at once here; FML gathers loading errors and reports them
            // together.
            throw new IllegalStateException("Failed to construct " + c, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each static @SubscribeEvent method goes on the mod bus or the game bus by its event type. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> c, IEventBus modBus) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            if (ann == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            Class<Event> type = (Class<Event>) m.getParameterTypes()[0];
            m.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(ann.priority(), ann.receiveCanceled(), type, event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error err) throw err;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
