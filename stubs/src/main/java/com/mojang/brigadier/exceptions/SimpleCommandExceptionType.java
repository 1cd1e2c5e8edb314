// Stand-in for Brigadier's SimpleCommandExceptionType: makes exceptions with a fixed message.
package com.mojang.brigadier.exceptions;

public class SimpleCommandExceptionType {
    private final Object message;

    public SimpleCommandExceptionType(Object message) { this.message = message; }

    public CommandSyntaxException create() { return new CommandSyntaxException(message, null, -1); }
}
