// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses a line and runs it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Parses the whole line (without the slash) and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, input, 0, source, new LinkedHashMap<>());
        if (parse.error != null) throw parse.error;
        return parse.command.run(new CommandContext<>(source, input, parse.arguments));
    }

    private record Parse<S>(Command<S> command, Map<String, Object> arguments, CommandSyntaxException error) {}

    private Parse<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> args) {
        CommandSyntaxException error = null;
        // Each usable child is tried in registration order and the first that consumes the whole
        // line wins, whereas Brigadier tries only the literal matching the word when one exists
        // and ranks all full parses.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(input);
            r.setCursor(cursor);
            Map<String, Object> next = new LinkedHashMap<>(args);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    if (!r.readUnquotedString().equals(literal.getLiteral())) continue;
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    next.put(argument.getName(), argument.getType().parse(r));
                }
                if (r.canRead() && r.peek() != ' ')
                    throw CommandSyntaxException.create("Expected whitespace to end one argument, but found trailing data", r);
            } catch (CommandSyntaxException e) {
                if (error == null) error = e;
                continue;
            }
            if (!r.canRead()) {
                if (child.getCommand() != null) return new Parse<>(child.getCommand(), next, null);
                if (error == null) error = CommandSyntaxException.create("Unknown or incomplete command", r);
                continue;
            }
            r.skip();
            Parse<S> sub = parse(child.getRedirect() != null ? child.getRedirect() : child, input, r.getCursor(), source, next);
            if (sub.error == null) return sub;
            if (error == null || sub.error.getCursor() > error.getCursor()) error = sub.error;
        }
        if (error == null) {
            StringReader r = new StringReader(input);
            r.setCursor(cursor);
            error = CommandSyntaxException.create(node == root ? "Unknown command" : "Incorrect argument for command", r);
        }
        return new Parse<>(null, args, error);
    }
}
