/*
 * Shows the friends stored in the config as a scrollable list, marking each as online when the
 * name is in the current connection's player list, with online friends first and then by name. All
 * layout is derived from the screen size on each call, and the scroll offset in pixels is shared
 * by row drawing, the scrollbar and a fixed pool of remove buttons. init builds that pool once;
 * refresh then moves each button onto the row its slot currently covers after every scroll, drag,
 * removal and frame. The back button returns to the parent screen.
 */
package de.zaldaren.chatping.v26;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** Scrollable friends screen showing avatars, online state and remove buttons. */
public final class FriendsScreen extends Screen {
    /**
     * Pixel height of one row; first row index, offset and the maximum scroll are all worked out
     * from it.
     */
    private static final int ROW_HEIGHT = 44;
    private static final int HEAD_SIZE = 24;
    private static final int REMOVE_WIDTH = 110;

    private final Screen parent;
    /**
     * One button per visible slot, not per friend; refresh reassigns them to rows as the list
     * scrolls.
     */
    private final List<Button> removeButtons = new ArrayList<>();
    /**
     * Scroll offset in pixels from the top of the list, held in 0..maxScroll() by clamp().
     */
    private double scroll;
    private boolean dragging;

    public FriendsScreen(Screen parent) {
        super(Component.translatable("chatping.friends.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        removeButtons.clear();
        for (int i = 0; i < visibleRows(); i++) {
            // Each button keeps its slot and looks up its friend at click time, so it acts on
            // whatever row it sits on after scrolling.
            int slot = i;
            Button remove = Button.builder(Component.translatable("chatping.players.unfriend"), button -> {
                        FriendEntry entry = visibleEntry(slot);
                        if (entry != null) Config.get().toggleFriend(entry.name());
                        // Removing shrinks the list and can lower maxScroll, so scroll is clamped
                        // before the buttons are placed again.
                        clamp(); refresh();
                    }).bounds(0, 0, REMOVE_WIDTH, 20).build();
            removeButtons.add(remove); addRenderableWidget(remove);
        }
        addRenderableWidget(Button.builder(Component.translatable("chatping.screen.back"), button -> onClose())
                .bounds(panelX() + panelWidth() - 126, panelY() + panelHeight() - 38, 108, 20).build());
        clamp(); refresh();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && overBar(event.x(), event.y())) {
            // A press on the track jumps the thumb to the pointer and starts a drag; returning
            // true keeps the click from reaching the widgets.
            dragging = true; setDragging(true); updateFromMouse(event.y()); refresh(); return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (dragging) { updateFromMouse(event.y()); refresh(); return true; }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false; setDragging(false); return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (mouseX >= rowsX() && mouseX <= rowsX() + rowsWidth() && mouseY >= rowsY() && mouseY <= rowsY() + rowsHeight()) {
            // 14 pixels per wheel step; a positive vertical value moves toward the top of the
            // list.
            scroll -= vertical * 14.0D; clamp(); refresh(); return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    @Override public void onClose() { minecraft.setScreenAndShow(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = panelX(), y = panelY(), w = panelWidth(), h = panelHeight();
        // Frames, rows and scrollbar are painted before super so the widgets sit on top; the title
        // and empty-list text come after.
        beveled(graphics, x, y, w, h, 0xFFE2E2E2, 0xFF1A1A1A, 0xFF656565);
        inset(graphics, x + 10, y + 20, w - 20, h - 30, 0xFF444444);
        inset(graphics, rowsX() - 2, rowsY() - 2, rowsWidth() + 4, rowsHeight() + 4, 0xFF5C5C5C);
        inset(graphics, rowsX(), rowsY(), rowsWidth(), rowsHeight(), 0xFF666666);

        renderRows(graphics, mouseX, mouseY);
        drawBar(graphics);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title.copy().withStyle(ChatFormatting.BOLD), x + w / 2, y + 8, 0xFFFFFFFF);
        graphics.text(font, Component.translatable("chatping.friends.subtitle"), x + 18, y + 26, 0xFFF2F2F2, true);
        if (friends().isEmpty()) {
            graphics.centeredText(font, Component.translatable("chatping.friends.empty"), x + w / 2, rowsY() + 20, 0xFFD0D0D0);
        }
        // Placing the buttons every frame makes them follow list changes, such as a friend coming
        // online and moving up in the sort order.
        refresh();
    }

    private void renderRows(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        List<FriendEntry> entries = friends();
        // Example: scroll 100 gives first = floor(100 / 44) = 2 and offset = 100 - 88 = 12, so
        // slot 0 draws entry 2 twelve pixels above rowsY().
        int first = (int) Math.floor(scroll / ROW_HEIGHT);
        int offset = (int) Math.round(scroll - first * ROW_HEIGHT);
        graphics.enableScissor(rowsX(), rowsY(), rowsX() + rowsWidth(), rowsY() + rowsHeight());
        // One slot more than visibleRows() so a row sliding in at the bottom is drawn, clipped by
        // the scissor.
        for (int slot = 0; slot < visibleRows() + 1; slot++) {
            int index = first + slot;
            if (index >= entries.size()) continue;
            FriendEntry entry = entries.get(index);
            int rowY = rowsY() + slot * ROW_HEIGHT - offset;
            inset(graphics, rowsX() + 4, rowY + 3, rowsWidth() - 16, ROW_HEIGHT - 6, index % 2 == 0 ? 0xFF7A7A7A : 0xFF727272);
            graphics.outline(rowsX() + 4, rowY + 3, rowsWidth() - 16, ROW_HEIGHT - 6, 0xFF4A4A4A);
            graphics.text(font, "★", rowsX() + 14, rowY + 14, 0xFFFFFF55, true);
            PlayerFaceExtractor.extractRenderState(graphics,
                    entry.info() == null ? DefaultPlayerSkin.getDefaultSkin() : entry.info().getSkin(),
                    rowsX() + 28, rowY + 10, HEAD_SIZE);
            int textX = rowsX() + 62;
            // Room for the name between head and button, never below 45 pixels.
            int textWidth = Math.max(45, rowsX() + rowsWidth() - REMOVE_WIDTH - HEAD_SIZE - textX);
            graphics.text(font, trim(entry.name(), textWidth), textX, rowY + 9, 0xFFFFFF55, true);
            graphics.text(font, Component.translatable(entry.online() ? "chatping.friend_state.online" : "chatping.friend_state.offline"),
                    textX, rowY + 23, entry.online() ? 0xFF55FF55 : 0xFFFF5555, true);
        }
        graphics.disableScissor();
    }

    /**
     * Uses the same first/offset mapping as renderRows and visibleEntry, so button slot i lines up
     * with entry first + i.
     */
    private void refresh() {
        int first = (int) Math.floor(scroll / ROW_HEIGHT);
        int offset = (int) Math.round(scroll - first * ROW_HEIGHT);
        List<FriendEntry> entries = friends();
        for (int slot = 0; slot < removeButtons.size(); slot++) {
            Button button = removeButtons.get(slot);
            int index = first + slot;
            if (index >= entries.size()) { button.visible = false; button.active = false; continue; }
            int y = rowsY() + slot * ROW_HEIGHT - offset;
            // A button shows only when its whole row, less the 3-pixel margins, lies inside the
            // rows area, so it is hidden on partly clipped rows.
            boolean visible = y + 3 >= rowsY() && y + ROW_HEIGHT - 3 <= rowsY() + rowsHeight();
            button.visible = visible; button.active = visible;
            button.setX(rowsX() + rowsWidth() - REMOVE_WIDTH - 12);
            button.setY(y + 11);
        }
    }

    private List<FriendEntry> friends() {
        List<FriendEntry> entries = new ArrayList<>();
        for (String name : Config.get().friends) {
            // With no connection every friend is offline; the lookup ignores case.
            PlayerInfo info = minecraft.getConnection() == null ? null : minecraft.getConnection().getPlayerInfoIgnoreCase(name);
            entries.add(new FriendEntry(name, info != null, info));
        }
        // false sorts before true, so reversed() lists online friends first, then names compared
        // in lower case.
        entries.sort(Comparator.comparing(FriendEntry::online).reversed().thenComparing(e -> e.name().toLowerCase(Locale.ROOT)));
        return entries;
    }

    private FriendEntry visibleEntry(int slot) {
        List<FriendEntry> entries = friends();
        int index = (int) Math.floor(scroll / ROW_HEIGHT) + slot;
        return index < entries.size() ? entries.get(index) : null;
    }

    private Component trim(String value, int width) {
        if (font.width(value) <= width) return Component.literal(value);
        // A name too wide is cut to the width minus that of "..." and then gets "..." appended.
        return Component.literal(font.plainSubstrByWidth(value, width - font.width("...")) + "...");
    }

    private void clamp() { scroll = Math.max(0.0D, Math.min(scroll, maxScroll())); }

    /**
     * Example: 5 friends with rowsHeight 140 give 5 * 44 - 140 = 80; a list that fits gives 0.
     */
    private double maxScroll() { return Math.max(0, friends().size() * ROW_HEIGHT - rowsHeight()); }

    private boolean overBar(double mouseX, double mouseY) {
        return mouseX >= barX() && mouseX <= barX() + 8 && mouseY >= rowsY() && mouseY <= rowsY() + rowsHeight();
    }

    private void updateFromMouse(double mouseY) {
        int trackHeight = rowsHeight() - 8;
        // Thumb length follows the visible share of the list, never below 22 pixels.
        int thumbHeight = Math.max(22, (int) ((double) (trackHeight * rowsHeight()) / Math.max(rowsHeight(), friends().size() * ROW_HEIGHT)));
        int local = (int) Math.round(mouseY - rowsY() - 4.0D - thumbHeight / 2.0D);
        // Centres the thumb on the pointer. Example with rowsHeight 140 and 5 friends: track 132,
        // thumb 84, travel 48; a pointer at rowsY() + 70 gives local 24 and scroll 24 / 48 * 80 =
        // 40. max(1, ...) avoids dividing by zero.
        scroll = (double) Math.max(0, Math.min(local, trackHeight - thumbHeight)) / Math.max(1, trackHeight - thumbHeight) * maxScroll();
    }

    private void drawBar(GuiGraphicsExtractor graphics) {
        int trackHeight = rowsHeight() - 8;
        inset(graphics, barX(), rowsY() + 4, 8, trackHeight, 0xFF545454);
        // With nothing to scroll only the empty track is drawn, so scroll / maxScroll() never
        // divides by zero.
        if (maxScroll() <= 0.0D) return;
        int thumbHeight = Math.max(22, (int) ((double) (trackHeight * rowsHeight()) / Math.max(rowsHeight(), friends().size() * ROW_HEIGHT)));
        // Inverse of updateFromMouse: scroll 40 of 80 puts the thumb 24 pixels down its 48-pixel
        // travel.
        int thumbY = rowsY() + 4 + (int) Math.round(scroll / maxScroll() * Math.max(1, trackHeight - thumbHeight));
        beveled(graphics, barX() + 1, thumbY + 1, 6, thumbHeight - 2, 0xFFF2F2F2, 0xFF575757, 0xFFC0C0C0);
    }

    /**
     * Screen width less 12 pixels of margin, held between 230 and 420.
     */
    private int panelWidth() { return Math.min(420, Math.max(230, width - 12)); }

    private int panelHeight() { return Math.min(390, Math.max(210, height - 12)); }

    private int panelX() { return (width - panelWidth()) / 2; }

    private int panelY() { return (height - panelHeight()) / 2; }

    private int rowsX() { return panelX() + 18; }

    private int rowsY() { return panelY() + 48; }

    private int rowsWidth() { return panelWidth() - 36; }

    /**
     * At least 88 pixels, room for two full rows.
     */
    private int rowsHeight() { return Math.max(88, panelHeight() - 98); }

    /**
     * Example: rowsHeight 140 gives 140 / 44 + 2 = 5 slots; never fewer than 3.
     */
    private int visibleRows() { return Math.max(3, rowsHeight() / ROW_HEIGHT + 2); }

    private int barX() { return panelX() + panelWidth() - 16; }

    /**
     * Fill with a dark 1-pixel top and left edge and a light bottom and right edge, for a sunken
     * look.
     */
    private static void inset(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int fill) {
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width, y + 1, 0xFF2A2A2A);
        graphics.fill(x, y, x + 1, y + height, 0xFF2A2A2A);
        graphics.fill(x + width - 1, y, x + width, y + height, 0xFF9A9A9A);
        graphics.fill(x, y + height - 1, x + width, y + height, 0xFF9A9A9A);
    }

    /**
     * Raised look with 2-pixel edges; drawn last, the dark edges win at the top-right and
     * bottom-left corners.
     */
    private static void beveled(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int light, int dark, int fill) {
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width, y + 2, light);
        graphics.fill(x, y, x + 2, y + height, light);
        graphics.fill(x + width - 2, y, x + width, y + height, dark);
        graphics.fill(x, y + height - 2, x + width, y + height, dark);
    }

    /**
     * info is null when the name is not in the player list, which is also what makes online false.
     */
    private record FriendEntry(String name, boolean online, PlayerInfo info) {}
}
