package com.telranix;

import java.nio.file.Path;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/** Loads the mod through the stand-in loader (both dists, like single player) and starts worlds for tests. */
public final class TestHost {
    private TestHost() {}

    public static MinecraftServer start(Path dir) {
        ModLoader.load(Dist.CLIENT);
        return MinecraftServer.start(dir);
    }

    public static ServerPlayer op(MinecraftServer server, String name) {
        return server.getPlayerList().placeNewPlayer(name, Commands.LEVEL_OWNERS);
    }

    public static ServerPlayer player(MinecraftServer server, String name) {
        return server.getPlayerList().placeNewPlayer(name, Commands.LEVEL_ALL);
    }

    /** Runs a typed command as the player and returns the command's result. */
    public static int run(ServerPlayer player, String line) {
        return player.getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /** All the XP a player has earned in a skill (levels passed included). */
    public static float xp(ServerPlayer player, com.telranix.skill.Skill skill) {
        int level = com.telranix.skill.SkillManager.level(player, skill);
        float total = com.telranix.skill.SkillManager.skills(player).xp(skill);
        for (int i = 0; i < level; i++) total += com.telranix.skill.SkillManager.xpToNext(i);
        return total;
    }

    /** The text of the last message the player received. */
    public static String last(ServerPlayer player) {
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).getString();
    }
}
