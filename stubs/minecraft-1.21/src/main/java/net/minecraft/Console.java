// Stand-in for Minecraft 1.21: the console's commands (see DESIGN.md), each driving the game through the paths the real client takes; the client ticks once after each line.
package net.minecraft;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public final class Console {
    private static final Set<String> NEEDS_CONNECTION = Set.of("join", "leave", "chat", "system", "say", "world", "sound", "tab");
    private static final Set<String> NEEDS_SCREEN = Set.of("type", "click", "scroll", "screen");

    private final class_310 client = class_310.method_1551();

    public void run(String line) {
        if (line.isEmpty()) {
            return;
        }
        execute(line);
        client.tick();
    }

    private void execute(String line) {
        String[] words = line.split(" +");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        if (line.startsWith("/")) {
            client.sendMessage(line);
            return;
        }
        if (NEEDS_CONNECTION.contains(words[0]) && client.method_1562() == null) {
            System.out.println("[console] not connected");
            return;
        }
        if (NEEDS_SCREEN.contains(words[0]) && client.field_1755 == null) {
            System.out.println("[console] no screen");
            return;
        }
        switch (words[0]) {
            case "connect" -> {
                client.connect(words[1]);
                for (int i = 2; i < words.length; i++) {
                    join(words[i]);
                }
            }
            case "disconnect" -> client.disconnect();
            case "join" -> join(words[1]);
            case "leave" -> client.leave(words[1]);
            case "chat" -> client.messageHandler().onChatMessage(new class_7471(class_2561.method_43470(rest.substring(words[1].length()).trim())),
                    client.method_1562().method_45732().stream().map(class_640::method_2966).filter(p -> p.name().equals(words[1])).findFirst()
                            .orElse(new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), words[1])),
                    new class_2556.class_7602(class_2561.method_43470(words[1])));
            case "system" -> client.messageHandler().method_44736(class_2561.method_43470(rest), false);
            case "say" -> client.sendMessage(rest);
            case "key" -> client.onKey(keyCode(words[1]));
            case "type" -> rest.chars().forEach(c -> client.field_1755.charTyped((char) c));
            case "click" -> click(words, rest);
            case "scroll" -> client.field_1755.method_25401(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
            case "tick" -> {
                for (int i = 1; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++) {
                    client.tick();
                }
            }
            case "screen" -> {
                System.out.println("[screen] " + client.field_1755.getTitle().formatted());
                client.field_1755.method_25394(new class_332(true), 0, 0, 0);
            }
            case "world" -> client.renderWorld();
            case "sound" -> client.playSoundAt(words[1]);
            case "tab" -> client.renderTab();
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                }
            }
            default -> System.out.println("[console] unknown command: " + line);
        }
    }

    /** A player comes online (tab list and world); "[VIP]Alex" puts Alex in the team of rank VIP. */
    private void join(String spec) {
        int end = spec.indexOf(']');
        boolean ranked = spec.startsWith("[") && end > 1;
        client.join(ranked ? spec.substring(end + 1) : spec, ranked ? spec.substring(1, end) : null);
    }

    /** A mouse click at a widget's centre (or at x y) through the screen's mouse handler, then the release. */
    private void click(String[] words, String rest) {
        class_437 screen = client.field_1755;
        double x;
        double y;
        if (words.length == 3 && words[1].matches("-?\\d+") && words[2].matches("-?\\d+")) {
            x = Integer.parseInt(words[1]);
            y = Integer.parseInt(words[2]);
        } else {
            // A widget whose label is exactly the text comes first, then the first one that holds it.
            class_339 widget = screen.children().stream().filter(w -> w.field_22764 && w.getMessage().getString().equals(rest)).findFirst()
                    .or(() -> screen.children().stream().filter(w -> w.field_22764 && w.getMessage().getString().contains(rest)).findFirst()).orElse(null);
            if (widget == null) {
                System.out.println("[console] no widget: " + rest);
                return;
            }
            x = widget.method_46426() + widget.method_25368() / 2.0;
            y = widget.method_46427() + widget.method_25364() / 2.0;
        }
        screen.method_25402(new class_11909(x, y, 0), false);
        if (client.field_1755 == screen) {
            screen.method_25406(new class_11909(x, y, 0));
        }
    }

    private static int keyCode(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        return switch (key) {
            case "ESCAPE", "ESC" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            default -> key.length() == 1 && Character.isLetterOrDigit(key.charAt(0)) ? key.charAt(0) : GLFW.GLFW_KEY_UNKNOWN;
        };
    }
}
