// Stand-in for Minecraft 1.21: net.minecraft.class_310 (MinecraftClient): the screen, the connection, the world and the HUD, and the tick the console runs after each line.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.lwjgl.glfw.GLFW;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /**
     * This is a fixed size, whereas Minecraft passes the window's scaled width and height to a
     * screen's init, and these change with the window and the GUI scale.
     */
    static final int WIDTH = 854;
    static final int HEIGHT = 480;

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_329 field_1705 = new class_329();
    private final class_327 textRenderer = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_374 toastManager = new class_374();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_7594 messageHandler = new class_7594(this);
    private final class_304 chatKey = new class_304("key.chat", GLFW.GLFW_KEY_T, class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "multiplayer")));
    private class_634 networkHandler;
    private class_638 world;

    private class_310() {
    }

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        // Here a null screen just closes. Minecraft's setScreen instead opens the title screen
        // when no world is loaded, and it calls removed() on the screen it replaces, which this
        // stub never does.
        if (screen == null) {
            System.out.println("[screen] closed");
            return;
        }
        System.out.println("[screen] open " + screen.getClass().getSimpleName() + " " + screen.getTitle().formatted());
        screen.init(this, WIDTH, HEIGHT);
    }

    class_327 textRenderer() {
        return textRenderer;
    }

    class_7594 messageHandler() {
        return messageHandler;
    }

    /** One client tick: the screen's tick, the key bindings (no screen open), then END_CLIENT_TICK; then a frame. */
    void tick() {
        if (field_1755 != null) {
            field_1755.method_25393();
        } else {
            while (chatKey.method_1436()) {
                method_1507(new class_408(""));
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // This stub draws one frame right after each tick, while Minecraft renders frames in its
        // own loop, apart from the 20 ticks a second.
        if (field_1755 != null) {
            field_1755.method_25394(new class_332(false), 0, 0, 0);
        }
    }

    /** Keyboard.onKey: the open screen gets the key; else Escape opens the pause menu and key bindings count it. */
    void onKey(int key) {
        if (field_1755 != null) {
            field_1755.method_25404(new class_11908(key));
        } else if (key == GLFW.GLFW_KEY_ESCAPE) {
            method_1507(new class_433(true));
        } else {
            class_304.onKeyPressed(key);
        }
    }

    /** ChatScreen.sendMessage: a leading "/" makes it a command. */
    void sendMessage(String text) {
        if (networkHandler == null) {
            System.out.println("[console] not connected");
        } else if (text.startsWith("/")) {
            networkHandler.sendChatCommand(text.substring(1));
        } else {
            networkHandler.sendChatMessage(text);
        }
    }

    void connect(String you) {
        disconnect();
        GameProfile profile = profile(you);
        world = new class_638(this);
        networkHandler = new class_634(this, profile);
        field_1724 = new class_746(profile);
        world.players().add(field_1724);
    }

    void join(String name, String rank) {
        networkHandler.listed().add(new class_640(profile(name), rank));
        world.players().add(new class_1657(profile(name), rank));
    }

    void leave(String name) {
        networkHandler.listed().removeIf(entry -> entry.method_2966().name().equals(name));
        world.players().removeIf(player -> player.method_7334().name().equals(name));
    }

    void disconnect() {
        networkHandler = null;
        world = null;
        field_1724 = null;
        if (field_1755 != null) {
            method_1507(null);
        }
    }

    /** The world renderer's entity pass. */
    void renderWorld() {
        entityRenderDispatcher.renderEntities(world, field_1724);
    }

    /** The server plays a sound at a player (a step) for this client: heard unless something cancels it. */
    void playSoundAt(String name) {
        for (class_1657 player : world.players()) {
            if (player.method_7334().name().equals(name)) {
                int before = soundManager.played();
                world.method_8449(field_1724, player, class_3417.PLAYER_STEP, class_3419.PLAYERS, 1.0F, 1.0F, 0L);
                if (soundManager.played() == before) {
                    System.out.println("[sound] muted " + name);
                }
                return;
            }
        }
        System.out.println("[console] no such player: " + name);
    }

    void renderTab() {
        field_1705.playerListHud().render(networkHandler);
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
