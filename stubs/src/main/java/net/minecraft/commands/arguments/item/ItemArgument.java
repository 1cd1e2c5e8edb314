// Stand-in for Minecraft's ItemArgument: an item id ("diamond" or "ns:id").
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemArgument implements ArgumentType<ItemInput> {
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(Component.translatable("argument.item.id.invalid"));

    private ItemArgument() {}

    public static ItemArgument item(CommandBuildContext context) { return new ItemArgument(); }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        var holder = id == null ? null : BuiltInRegistries.ITEM.get(id).orElse(null);
        if (holder == null) {
            reader.setCursor(start);
            throw UNKNOWN.create();
        }
        return new ItemInput(holder);
    }

    public static ItemInput getItem(CommandContext<?> ctx, String name) { return ctx.getArgument(name, ItemInput.class); }
}
