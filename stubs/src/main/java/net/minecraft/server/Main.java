// Stand-in start: loads the mods on the stand-in host (both dists, like single player), makes a small
// world with one logged-in player, runs each "/..." line from standard input as that player's command,
// and prints the messages the player receives.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = MinecraftServer.start(Path.of(args.length > 0 ? args[0] : "run"));
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Player", Commands.LEVEL_OWNERS);
        int shown = print(player, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            if (line.startsWith("/")) server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
            server.tick();
            net.minecraft.client.Minecraft.getInstance().tick();
            if (player.isDead()) player = server.getPlayerList().respawn(player, false);
            shown = print(player, shown);
        }
        server.stop();
    }

    private static int print(ServerPlayer player, int from) {
        for (int i = from; i < player.messages.size(); i++) System.out.println(player.messages.get(i).getString());
        return player.messages.size();
    }
}
