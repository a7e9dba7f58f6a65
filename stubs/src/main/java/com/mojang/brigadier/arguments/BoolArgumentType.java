/* Stand-in for Brigadier: a small working dispatcher with only what Walk & Reveal calls. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    /**
     * Takes a whole token, not a StringReader as Brigadier's parse does, so quoted "true" is
     * refused.
     */
    @Override
    public Boolean parse(String token) throws CommandSyntaxException {
        if (token.equals("true") || token.equals("false")) return Boolean.parseBoolean(token);
        throw new CommandSyntaxException("Invalid boolean, expected true or false but found '" + token + "'");
    }
}
