// Stand-in for Brigadier: com.mojang.brigadier.CommandDispatcher, which parses a command line
// along the registered tree and runs the command of the node where it ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), arguments);
        if (command == null) {
            // Real Brigadier throws built-in exceptions carrying input and cursor; this message is
            // plain text.
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    /** Tries the children in order; the first that takes the rest of the line wins. */
    private Command<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return node.getCommand();
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        // Real Brigadier tries only the literal named by the next word if there is one, else the
        // argument children.
        for (CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            if (child.parse(reader, childArguments)) {
                Command<S> command = parse(child, reader, childArguments);
                if (command != null) {
                    arguments.putAll(childArguments);
                    return command;
                }
            }
        }
        return null;
    }
}
