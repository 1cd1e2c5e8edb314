// Stand-in for Brigadier's ArgumentCommandNode: a typed argument with optional suggestions.
package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> suggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
            CommandNode<S> redirect, SuggestionProvider<S> suggestions) {
        super(command, requirement, redirect);
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
    }

    public ArgumentType<T> getType() { return type; }

    /**
     * Can be null, and unlike Brigadier this node has no listSuggestions that falls back to the
     * argument type.
     */
    public SuggestionProvider<S> getCustomSuggestions() { return suggestions; }

    @Override
    public String getName() { return name; }
}
