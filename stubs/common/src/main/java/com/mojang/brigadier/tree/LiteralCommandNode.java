// Stand-in for Brigadier: com.mojang.brigadier.tree.LiteralCommandNode, a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.Map;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        // A mismatch still consumes the word; Brigadier restores the cursor and throws.
        return reader.readUnquotedString().equals(literal);
    }
}
