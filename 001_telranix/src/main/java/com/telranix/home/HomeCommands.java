/*
 * Registers the home and /back commands, keeping named homes in a per-player map attachment and
 * the last departure point in a separate attachment. Handlers read homes through homes(), which
 * folds any legacy single home into the map, edit the sorted copy it returns, and write it back
 * with save(). Every warp from /home and /back goes through go(), which checks the target
 * dimension, the cross-dimension rule and a per-player cooldown, stores the current spot for
 * /back, then moves the player. Cooldown timestamps live only in the static LAST_USE map, which is
 * cleared when the server stops.
 */
package com.telranix.home;

import com.telranix.Config;
import com.telranix.registry.ModAttachments;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Multi-home + /back. Homes are stored by name in a Map attachment; /sethome, /delhome,
 * /homes and the /home family (/home [name], /home set|delete [name], /home list)
 * manage them, using the default-named ({@value #DEFAULT}) home when no name is given.
 */
@EventBusSubscriber(modid = "telranix")
public final class HomeCommands {

    /** Name given to a home when a command omits it. */
    public static final String DEFAULT = "home";

    /**
     * Overworld game time of each player's last successful warp, keyed by UUID. It is held in
     * memory only, so cooldowns do not survive a restart.
     */
    private static final Map<UUID, Long> LAST_USE = new HashMap<>();

    private HomeCommands() {}

    /** A world opened later in the same game starts with no cooldowns. */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LAST_USE.clear();
    }

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        var d = event.getDispatcher();
        // The name argument is lowercased in name() before set() sees it, so "Base" and "base"
        // address the same entry.
        d.register(Commands.literal("sethome")
                .executes(ctx -> set(ctx.getSource().getPlayerOrException(), DEFAULT))
                .then(newName().executes(ctx -> set(ctx.getSource().getPlayerOrException(), name(ctx)))));
        // Passing null rather than DEFAULT lets delete() pick the sole home when exactly one
        // exists.
        d.register(Commands.literal("delhome")
                .executes(ctx -> delete(ctx.getSource().getPlayerOrException(), null))
                .then(existingName().executes(ctx -> delete(ctx.getSource().getPlayerOrException(), name(ctx)))));
        d.register(Commands.literal("homes")
                .executes(ctx -> list(ctx.getSource().getPlayerOrException())));
        d.register(Commands.literal("back")
                .executes(ctx -> back(ctx.getSource().getPlayerOrException())));

        // The singular family: /home, /home <name>, /home set|delete [name], /home list.
        // "set", "delete" and "list" are reserved home names (checked in set()), since the
        // literals would shadow them.
        d.register(Commands.literal(DEFAULT)
                // bare: the "home" home, or the only one if there is no "home"
                .executes(ctx -> teleport(ctx.getSource().getPlayerOrException(), null))
                .then(Commands.literal("set")
                        .executes(ctx -> set(ctx.getSource().getPlayerOrException(), DEFAULT))
                        .then(newName().executes(ctx -> set(ctx.getSource().getPlayerOrException(), name(ctx)))))
                .then(Commands.literal("delete")
                        .executes(ctx -> delete(ctx.getSource().getPlayerOrException(), null))
                        .then(existingName().executes(ctx -> delete(ctx.getSource().getPlayerOrException(), name(ctx)))))
                .then(Commands.literal("list")
                        .executes(ctx -> list(ctx.getSource().getPlayerOrException())))
                .then(existingName().executes(ctx -> teleport(ctx.getSource().getPlayerOrException(), name(ctx)))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> newName() {
        // word() accepts a single unquoted token with no spaces. HOME_NAMES is declared further
        // down, but it is initialised when the class loads, before any registration event calls
        // this.
        return Commands.argument("name", StringArgumentType.word()).suggests(HOME_NAMES);
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> existingName() {
        return Commands.argument("name", StringArgumentType.word()).suggests(HOME_NAMES);
    }

    private static String name(CommandContext<CommandSourceStack> ctx) {
        // Locale.ROOT keeps the lowercasing the same whatever the server's default locale is.
        return StringArgumentType.getString(ctx, "name").toLowerCase(Locale.ROOT);
    }

    // ---- data -------------------------------------------------------------------------

    /**
     * The player's homes, name → spot. Reads the Map attachment, and migrates a set
     * legacy single-home attachment in as "home" (unless a "home" already exists).
     * Returned sorted (TreeMap) so /homes and <tab> completion stay alphabetical.
     */
    public static Map<String, Home> homes(ServerPlayer player) {
        Map<String, Home> homes = player.getData(ModAttachments.HOMES.get());
        Home old = player.getData(ModAttachments.HOME.get());
        if (old.isSet()) {
            // Saved maps are written with Map.copyOf, which is unmodifiable, so the map is copied
            // before putIfAbsent. If a "home" entry already exists, the legacy value is dropped.
            var merged = new TreeMap<>(homes);
            merged.putIfAbsent(DEFAULT, old);
            player.setData(ModAttachments.HOMES.get(), Map.copyOf(merged));
            player.setData(ModAttachments.HOME.get(), Home.NONE);
            homes = merged;
        }
        // Callers get a mutable sorted copy, and their edits reach the attachment only through
        // save(). Migration runs on any read, including tab completion.
        return new TreeMap<>(homes);
    }

    private static void save(ServerPlayer player, Map<String, Home> homes) {
        player.setData(ModAttachments.HOMES.get(), Map.copyOf(homes));
    }

    // ---- commands ---------------------------------------------------------------------

    private static boolean op(ServerPlayer player) {
        // Gamemaster permission lifts the home limit, the cross-dimension ban and the cooldown.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static Home here(ServerPlayer player) {
        // Captures dimension, position and facing. The same snapshot serves for new homes and for
        // the /back point.
        return new Home(player.level().dimension(), player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
    }

    private static int set(ServerPlayer player, String name) {
        // The check runs after lowercasing, so "LIST" is refused too.
        if (name.equals("set") || name.equals("delete") || name.equals("list")) {
            player.sendSystemMessage(Component.translatable("command.telranix.home.reserved", name)
                    .withStyle(ChatFormatting.RED));
            return 0;
        }
        Map<String, Home> homes = homes(player);
        boolean replaced = homes.containsKey(name);
        int max = Config.MAX_HOMES.get();
        // Overwriting an existing name never counts against the limit. With MAX_HOMES 3 and homes
        // a, b, c, /sethome b replaces b, while /sethome d is refused unless the player is an op.
        // Ops can go past the limit, so size may exceed max afterwards.
        if (!replaced && homes.size() >= max && !op(player)) {
            player.sendSystemMessage(Component.translatable("command.telranix.home.limit",
                    max, String.join(", ", homes.keySet())).withStyle(ChatFormatting.RED));
            return 0;
        }
        Home home = here(player);
        homes.put(name, home);
        save(player, homes);
        player.sendSystemMessage(Component.translatable(
                        replaced ? "command.telranix.home.updated" : "command.telranix.home.set",
                        name, (int) Math.floor(home.x()), (int) Math.floor(home.y()), (int) Math.floor(home.z()),
                        home.dimension().identifier().toString(), homes.size(), max)
                .withStyle(ChatFormatting.GREEN));
        return 1;
    }

    /**
     * Remove a home. With no name: the only home if there is exactly one, otherwise
     * {@value #DEFAULT}; missing() shows the choices if that one isn't there.
     */
    private static int delete(ServerPlayer player, String name) {
        Map<String, Home> homes = homes(player);
        // With only "base", /delhome removes base. With "base" and "mine", it tries "home" and
        // falls through to missing().
        if (name == null) name = homes.size() == 1 ? homes.keySet().iterator().next() : DEFAULT;
        // remove() returns null when the name is absent. Because homes is a copy, nothing is
        // persisted until save().
        if (homes.remove(name) == null) return missing(player, homes, name);
        save(player, homes);
        player.sendSystemMessage(Component.translatable("command.telranix.home.deleted", name)
                .withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    private static int list(ServerPlayer player) {
        Map<String, Home> homes = homes(player);
        if (homes.isEmpty()) {
            player.sendSystemMessage(
                    Component.translatable("command.telranix.home.none").withStyle(ChatFormatting.RED));
            return 0;
        }
        player.sendSystemMessage(Component.translatable("command.telranix.home.list",
                        homes.size(), Config.MAX_HOMES.get())
                .withStyle(ChatFormatting.GOLD));
        homes.forEach((name, h) -> player.sendSystemMessage(
                Component.translatable("command.telranix.home.list_entry", name,
                                (int) Math.floor(h.x()), (int) Math.floor(h.y()), (int) Math.floor(h.z()),
                                h.dimension().identifier().toString())
                        .withStyle(ChatFormatting.YELLOW)));
        // The number of homes becomes the command's result.
        return homes.size();
    }

    /** Reports a missing home: "none" without any homes, otherwise the name and the available ones. */
    private static int missing(ServerPlayer player, Map<String, Home> homes, String name) {
        if (homes.isEmpty()) {
            player.sendSystemMessage(
                    Component.translatable("command.telranix.home.none").withStyle(ChatFormatting.RED));
        } else {
            player.sendSystemMessage(Component.translatable("command.telranix.home.unknown",
                            name, String.join(", ", homes.keySet()))
                    .withStyle(ChatFormatting.RED));
        }
        // Returns 0 so callers can return its result directly as a failure.
        return 0;
    }

    /** Suggests the player's own home names. */
    private static final SuggestionProvider<CommandSourceStack> HOME_NAMES =
            (ctx, builder) -> {
                // getPlayer() is null for the console or command blocks, which then get no
                // suggestions.
                ServerPlayer p = ctx.getSource().getPlayer();
                return SharedSuggestionProvider.suggest(p != null ? homes(p).keySet() : Set.of(), builder);
            };

    private static int teleport(ServerPlayer player, String name) {
        Map<String, Home> homes = homes(player);
        if (name == null) {
            // Smart default: no "home" saved but exactly one exists → use that one.
            name = !homes.containsKey(DEFAULT) && homes.size() == 1
                    ? homes.keySet().iterator().next() : DEFAULT;
        }
        Home home = homes.get(name);
        if (home == null) return missing(player, homes, name);
        // go() has already sent its own error message when it refuses. The success message uses
        // overlay=true, so it appears above the hotbar.
        if (!go(player, home)) return 0;
        player.sendSystemMessage(Component.translatable("command.telranix.home.teleported", name)
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    private static int back(ServerPlayer player) {
        // BACK holds the spot left by the last warp. Because go() overwrites it with the current
        // position, repeated /back toggles between two places.
        Home back = player.getData(ModAttachments.BACK.get());
        if (!back.isSet()) {
            player.sendSystemMessage(
                    Component.translatable("command.telranix.home.no_back").withStyle(ChatFormatting.RED));
            return 0;
        }
        if (!go(player, back)) return 0;
        player.sendSystemMessage(
                Component.translatable("command.telranix.home.back").withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /** Shared warp path for /home and /back (cooldown, dimension rules, /back memory). */
    private static boolean go(ServerPlayer player, Home to) {
        // Null when this server has no level for the stored dimension key.
        ServerLevel target = player.level().getServer().getLevel(to.dimension());
        if (target == null) {
            player.sendSystemMessage(
                    Component.translatable("command.telranix.home.missing_dimension").withStyle(ChatFormatting.RED));
            return false;
        }
        boolean op = op(player);
        // Warps within the same level are always allowed; only a different level is checked
        // against the config.
        if (target != player.level() && !Config.HOME_DIMENSIONAL_TRAVEL.get() && !op) {
            player.sendSystemMessage(Component.translatable("command.telranix.home.other_dimension")
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        // Taken from the overworld so the same clock is read whichever dimension the player is in.
        long now = player.level().getServer().overworld().getGameTime();
        // Seconds to ticks at 20 per second. A value of 0 disables the cooldown.
        long cooldown = Config.HOME_COOLDOWN_SECONDS.get() * 20L;
        Long last = LAST_USE.get(player.getUUID());
        if (cooldown > 0 && last != null && now - last < cooldown && !op && !player.isCreative()) {
            // Ceiling division: with a 60 s cooldown (1200 ticks) and 1181 ticks elapsed, 19 ticks
            // remain, and (19+19)/20 = 1 second. The message therefore never shows 0 while still
            // blocking.
            long left = (cooldown - (now - last) + 19) / 20;
            player.sendSystemMessage(Component.translatable("command.telranix.home.cooldown", left)
                    .withStyle(ChatFormatting.RED));
            return false;
        }

        // Recorded before the move, so it is the departure point.
        player.setData(ModAttachments.BACK.get(), here(player)); // so /back can return here
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.0F);
        // Dismounts first so the teleport moves only the player.
        player.stopRiding();
        // An empty relative set means coordinates and angles are all taken as absolute.
        player.teleportTo(target, to.x(), to.y(), to.z(), Set.of(), to.yRot(), to.xRot(), true);
        // Clears fall distance carried from before the warp so it doesn't cause damage on arrival.
        player.fallDistance = 0;
        // A second sound plays at the arrival position in the target level.
        target.playSound(null, player.blockPosition(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6F, 1.0F);

        // Set only after a successful warp, so refused attempts don't restart the cooldown. Ops
        // and creative players are still recorded.
        LAST_USE.put(player.getUUID(), now);
        return true;
    }
}
