// Stand-in for Minecraft's GameRules: a level's game rule values (defaults until set).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", true);
    public static final GameRule<Boolean> DO_TILE_DROPS = new GameRule<>("block_drops", true);
    public static final GameRule<Boolean> DO_MOB_LOOT = new GameRule<>("mob_drops", true);
    public static final GameRule<Boolean> DO_DAYLIGHT_CYCLE = new GameRule<>("advance_time", true);
    public static final GameRule<Boolean> DO_WEATHER_CYCLE = new GameRule<>("advance_weather", true);
    public static final GameRule<Integer> RANDOM_TICK_SPEED = new GameRule<>("random_tick_speed", 3);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return (T) values.getOrDefault(rule, rule.defaultValue()); }

    /**
     * The server argument is ignored in this stub, so no change listeners run as they do in
     * Minecraft.
     */
    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) { values.put(rule, value); }

    public <T> void set(GameRule<T> rule, T value) { values.put(rule, value); }
}
