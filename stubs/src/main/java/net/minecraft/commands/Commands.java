// Stand-in for Minecraft's Commands: the server's command dispatcher and the builders mods use.
package net.minecraft.commands;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** The game's own commands that runs use: /reload (data listeners, then the datapack sync) and /kill (through the damage path). */
    public Commands() {
        dispatcher.register(literal("reload").requires(hasPermission(LEVEL_GAMEMASTERS)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.translatable("commands.reload.success"), true);
            c.getSource().getServer().reloadResources();
            return 0;
        }));
        // Targets only players here; Minecraft's /kill takes any entities and, with no argument,
        // kills the source entity even if it is not a player.
        dispatcher.register(literal("kill").requires(hasPermission(LEVEL_GAMEMASTERS))
                .executes(c -> kill(c.getSource(), List.of(c.getSource().getPlayerOrException())))
                .then(argument("targets", EntityArgument.players()).executes(c -> kill(c.getSource(), EntityArgument.getPlayers(c, "targets")))));
    }

    private static int kill(CommandSourceStack source, Collection<ServerPlayer> targets) {
        for (ServerPlayer p : targets) p.hurtServer(p.level(), p.damageSources().genericKill(), Float.MAX_VALUE);
        source.sendSuccess(() -> targets.size() == 1 ? Component.translatable("commands.kill.success.single", targets.iterator().next().getDisplayName())
                : Component.translatable("commands.kill.success.multiple", targets.size()), true);
        return targets.size();
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return s -> s.hasPermission(level); }

    /** Runs a typed line ("/home base" or "home base"); errors go back to the source in red. */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            Object msg = e.getRawMessage();
            boolean unknown = e.getCursor() >= 0 && ("Unknown command".equals(msg) || "Unknown or incomplete command".equals(msg)
                    || "Incorrect argument for command".equals(msg));
            source.sendFailure(unknown ? Component.translatable("command.unknown.command")
                    : msg instanceof Component c ? c : Component.literal(String.valueOf(msg)));
            // Sends the raw context text, where Minecraft's shows the text just before the error
            // cursor followed by a marker.
            if (e.getContext() != null) source.sendFailure(Component.literal(e.getContext()));
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure(Component.translatable("command.failed"));
            org.slf4j.LoggerFactory.getLogger(Commands.class).error("Command '{}' failed", command, e);
            return 0;
        }
    }
}
