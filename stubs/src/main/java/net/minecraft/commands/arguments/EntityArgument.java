// Stand-in for Minecraft's EntityArgument: player selectors (@s, @a, @p) and player names.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));
    private static final SimpleCommandExceptionType TOO_MANY = new SimpleCommandExceptionType(Component.translatable("argument.player.toomany"));
    private static final SimpleCommandExceptionType BAD_SELECTOR = new SimpleCommandExceptionType(Component.translatable("argument.entity.selector.unknown"));
    private final boolean single;

    private EntityArgument(boolean single) { this.single = single; }

    public static EntityArgument player() { return new EntityArgument(true); }

    public static EntityArgument players() { return new EntityArgument(false); }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        // Only @s, @a and @p are known here; Minecraft's also takes @e, @r, @n and bracketed
        // arguments.
        if (text.startsWith("@") && !List.of("@s", "@a", "@p").contains(text)) throw BAD_SELECTOR.create();
        if (text.isEmpty() || single && text.equals("@a")) {
            reader.setCursor(start);
            throw (text.isEmpty() ? NO_PLAYERS : TOO_MANY).create();
        }
        return new EntitySelector(text);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS.create();
        if (found.size() > 1) throw TOO_MANY.create();
        return found.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = ctx.getArgument(name, EntitySelector.class).findPlayers(ctx.getSource());
        if (found.isEmpty()) throw NO_PLAYERS.create();
        return found;
    }
}
