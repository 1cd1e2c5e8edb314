// Stand-in for Minecraft's EntitySelector: @s, @a, @p or a player name, resolved against the command source.
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public record EntitySelector(String text) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        // Any other text is only a player name here; the game also takes @e, @r, UUIDs and
        // bracketed selector arguments.
        switch (text) {
            case "@s" -> { return source.getPlayer() == null ? List.of() : List.of(source.getPlayer()); }
            case "@a" -> { return all; }
            case "@p" -> {
                Vec3 at = source.getEntity() != null ? source.getEntity().position() : new Vec3(0, 0, 0);
                return all.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(at))).map(List::of).orElse(List.of());
            }
            default -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                return p == null ? List.of() : List.of(p);
            }
        }
    }
}
