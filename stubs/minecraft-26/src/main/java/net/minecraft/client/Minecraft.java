// Stand-in for Minecraft 26: net.minecraft.client.Minecraft, the client (screens, ticks, connection, world).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.Identifier;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    /**
     * The screen size is fixed here, while the game derives it from the window and GUI scale.
     */
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    private ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /**
     * The chat key stays T here, while the game reads it from its options, which players can
     * rebind.
     */
    private final KeyMapping keyChat = new KeyMapping("key.chat", GLFW.GLFW_KEY_T,
            KeyMapping.Category.register(Identifier.withDefaultNamespace("multiplayer")));

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        gui.setScreen(screen);
        if (screen == null) {
            if (old != null) {
                System.out.println("[screen] closed");
            }
            return;
        }
        System.out.println("[screen] open " + screen.getClass().getSimpleName() + " " + screen.getTitle().toLegacyString());
        screen.init(this, WIDTH, HEIGHT);
    }

    /** Joins a server as you, with the others online. */
    public void connect(GameProfile you) {
        disconnect();
        connection = new ClientPacketListener(this, you);
        level = new ClientLevel();
        player = new LocalPlayer(you, connection);
        level.addEntity(player);
    }

    public void disconnect() {
        if (gui.screen() != null) {
            setScreenAndShow(null);
        }
        connection = null;
        level = null;
        player = null;
    }

    /** A key press: key mappings while no screen is open (Escape pauses), else the open screen. */
    public void keyPress(int key) {
        Screen screen = gui.screen();
        if (screen != null) {
            screen.keyPressed(new net.minecraft.client.input.KeyEvent(key, 0, 0));
        } else if (key == GLFW.GLFW_KEY_ESCAPE) {
            setScreenAndShow(new PauseScreen(true));
        } else {
            KeyMapping.click(key);
        }
    }

    public void tick() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        if (gui.screen() != null) {
            gui.screen().tick();
        } else {
            while (keyChat.consumeClick()) {
                setScreenAndShow(new ChatScreen(""));
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // The open screen is drawn once per tick here, with printing off, while the game draws
        // every frame, apart from ticks.
        if (gui.screen() != null) {
            gui.screen().extractRenderState(new GuiGraphicsExtractor(false), 0, 0, 0.0F);
        }
    }
}
