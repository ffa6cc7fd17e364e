// Stand-in for Minecraft 26: net.minecraft.client.main.Main; the game's start, here a console: one command a line on stdin, one client tick after each.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private final Minecraft minecraft = new Minecraft();

    private Main() {
    }

    /**
     * Minecraft's Main launches the game from its program arguments; here each stripped stdin line
     * runs as a command until quit or end of input, and one tick follows every line, even one that
     * threw.
     */
    public static void main(String[] args) throws Exception {
        Main main = new Main();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            try {
                main.run(line.strip());
            } catch (RuntimeException e) {
                System.out.println("[console] error: " + e);
                e.printStackTrace(System.out);
            }
            main.minecraft.tick();
        }
    }

    private void run(String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        ClientPacketListener connection = minecraft.getConnection();
        Screen screen = minecraft.gui.screen();
        if (line.isEmpty()) {
            return;
        }
        // Only while connected does a slash line go to the server without its slash; otherwise it
        // reaches the switch and ends as an unknown command.
        if (line.startsWith("/") && connection != null) {
            connection.sendCommand(line.substring(1));
            return;
        }
        switch (words[0]) {
            case "connect" -> {
                minecraft.connect(profile(args[0]));
                for (int i = 1; i < args.length; i++) {
                    join(args[i]);
                }
            }
            case "disconnect" -> minecraft.disconnect();
            case "key" -> minecraft.keyPress(keyCode(rest));
            case "tick" -> {
                // With the tick after every line, "tick" runs two ticks and "tick 5" runs six.
                for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                    minecraft.tick();
                }
            }
            case "modmenu" -> {
                for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                    Screen config = api.getModConfigScreenFactory().create(screen);
                    if (config != null) {
                        minecraft.setScreenAndShow(config);
                    }
                }
            }
            default -> {
                if (screen != null && onScreen(screen, words[0], rest, args)) {
                    return;
                }
                if (connection != null && minecraft.level != null && inWorld(connection, minecraft.level, words[0], rest, args)) {
                    return;
                }
                System.out.println("[console] unknown command: " + line);
            }
        }
    }

    private boolean onScreen(Screen screen, String command, String rest, String[] args) {
        switch (command) {
            case "type" -> rest.chars().forEach(c -> screen.charTyped((char) c));
            case "click" -> {
                // Two whole numbers click at that point, e.g. "click 10 20" at (10, 20); any other
                // text clicks the centre of the first visible widget whose label contains it.
                boolean at = args.length == 2 && args[0].matches("\\d+") && args[1].matches("\\d+");
                AbstractWidget widget = at ? null
                        : screen.children().stream().filter(w -> w.visible && w.getMessage().getString().contains(rest)).findFirst().orElse(null);
                if (!at && widget == null) {
                    System.out.println("[console] no visible widget: " + rest);
                    return true;
                }
                double x = at ? Double.parseDouble(args[0]) : widget.getX() + widget.getWidth() / 2.0;
                double y = at ? Double.parseDouble(args[1]) : widget.getY() + widget.getHeight() / 2.0;
                screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
                screen.mouseReleased(new MouseButtonEvent(x, y, 0));
            }
            case "scroll" -> screen.mouseScrolled(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0.0, Double.parseDouble(args[2]));
            case "screen" -> {
                System.out.println("[screen] " + screen.getTitle().toLegacyString());
                screen.extractRenderState(new GuiGraphicsExtractor(true), 0, 0, 0.0F);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private boolean inWorld(ClientPacketListener connection, ClientLevel level, String command, String rest, String[] args) {
        switch (command) {
            case "join" -> join(rest);
            case "leave" -> {
                connection.removePlayer(rest);
                for (Entity entity : level.entitiesForRendering()) {
                    if (entity instanceof RemotePlayer player && player.getGameProfile().name().equals(rest)) {
                        level.removeEntity(entity);
                    }
                }
            }
            case "chat" -> {
                PlayerInfo info = connection.getPlayerInfoIgnoreCase(args[0]);
                // The sender's profile comes from the tab list ignoring case, else an offline one;
                // the text is what follows the name, e.g. "chat Alex hi" sends "hi".
                connection.handlePlayerChat(info != null ? info.getProfile() : profile(args[0]), rest.substring(args[0].length()).strip());
            }
            case "system" -> connection.handleSystemChat(Component.literal(rest), false);
            case "say" -> minecraft.player.connection.sendChat(rest);
            case "world" -> {
                EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
                for (Entity entity : level.entitiesForRendering()) {
                    if (entity instanceof RemotePlayer player) {
                        String name = player.getGameProfile().name();
                        if (dispatcher.shouldRender(entity, new Frustum(), 0.0, 0.0, 0.0)) {
                            EntityRenderState state = dispatcher.getRenderer(entity).createRenderState(entity);
                            System.out.println("[world] " + name + " drawn " + (state.nameTag == null ? "" : state.nameTag.toLegacyString()));
                        } else {
                            System.out.println("[world] " + name + " hidden");
                        }
                    }
                }
            }
            case "sound" -> {
                for (Entity entity : level.entitiesForRendering()) {
                    if (entity instanceof Player player && player.getGameProfile().name().equalsIgnoreCase(rest)) {
                        // A player's sound reaches the client by either of the two paths; each counts.
                        int before = level.soundsPlayed();
                        level.playSeededSound(null, entity, SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0F, 1.0F, 0L);
                        level.playLocalSound(entity, SoundEvents.PLAYER_HURT.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
                        System.out.println("[sound] " + (level.soundsPlayed() > before ? "heard " : "muted ") + player.getGameProfile().name());
                    }
                }
            }
            case "tab" -> connection.getListedOnlinePlayers().stream()
                    .sorted(Comparator.comparing(info -> info.getProfile().name().toLowerCase()))
                    .forEach(info -> System.out.println("[tab] " + minecraft.gui.hud.getTabList().getNameForDisplay(info).toLegacyString()));
            default -> {
                return false;
            }
        }
        return true;
    }

    /** A player comes online: tab list entry and world entity. "[VIP]Alex" puts Alex in a team with a gold "[VIP] " prefix and aqua name. */
    private void join(String spec) {
        PlayerTeam team = null;
        String name = spec;
        if (spec.startsWith("[") && spec.indexOf(']') > 0) {
            name = spec.substring(spec.indexOf(']') + 1);
            team = new PlayerTeam(Component.literal(spec.substring(0, spec.indexOf(']') + 1) + " ").withStyle(ChatFormatting.GOLD), ChatFormatting.AQUA);
        }
        GameProfile profile = profile(name);
        minecraft.getConnection().addPlayer(profile, team);
        minecraft.level.addEntity(new RemotePlayer(profile, team));
    }

    private static GameProfile profile(String name) {
        // This is the offline-mode UUID scheme, so one name always maps to the same id.
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static int keyCode(String name) {
        String key = name.toUpperCase();
        // Letters, digits and space keep their upper-case character code, which GLFW uses as their
        // key code; other unlisted names give GLFW_KEY_UNKNOWN.
        if (key.length() == 1 && (Character.isLetterOrDigit(key.charAt(0)) || key.charAt(0) == ' ')) {
            return key.charAt(0);
        }
        return switch (key) {
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "KP_ENTER" -> GLFW.GLFW_KEY_KP_ENTER;
            default -> GLFW.GLFW_KEY_UNKNOWN;
        };
    }
}
