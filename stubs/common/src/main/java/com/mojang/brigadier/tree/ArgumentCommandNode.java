// Stand-in for Brigadier: com.mojang.brigadier.tree.ArgumentCommandNode, a named argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        int start = reader.getCursor();
        try {
            arguments.put(name, type.parse(reader));
        } catch (CommandSyntaxException exception) {
            return false;
        }
        // Unlike Brigadier, which throws on a syntax error and accepts a zero-length argument,
        // this returns false for both.
        return reader.getCursor() > start;
    }
}
