/*
 * Builds a client screen that lists online players, and remembered friends while the Friends
 * filter is on, with a search box, a filter button that cycles, mute and friend toggles on each
 * row, and footer buttons for settings, messages and close. A fixed pool of row button pairs is
 * created in init and bound again on every refresh to whichever entries the scroll offset brings
 * into view. refreshButtons moves and relabels those pairs after scrolling, filtering, searching
 * or toggling, and again every frame. filteredEntries rebuilds the list from the connection and
 * Config on each call, so no player list is cached. All layout comes from small helpers driven by
 * the screen size, and a narrow panel switches to a two-line control layout.
 */
package de.zaldaren.chatping.v26;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class PlayerManagerScreen extends Screen {
    /**
     * Each entry takes 44 pixels of scroll space, and its visible box is 38 pixels tall, drawn 3
     * pixels down, which leaves a gap between rows.
     */
    private static final int ROW_HEIGHT = 44;
    private static final int ROW_CONTENT_HEIGHT = 38;
    private static final int HEAD_SIZE = 24;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final double SCROLL_STEP = 14.0;
    private static final int MUTE_WIDTH = 72;
    private static final int FRIEND_WIDTH = 104;

    private final Screen parent;
    /**
     * Pool of mute and friend button pairs, one per slot and reused for whatever entry sits there:
     * slot i shows entry floor(scrollAmount / 44) + i.
     */
    private final List<RowButtons> rowButtons = new ArrayList<>();
    private EditBox searchField;
    private Button filterButton;
    private Button messagesButton;
    /**
     * Pixel offset into the whole list, kept between 0 and maxScroll by clampScroll.
     */
    private double scrollAmount;
    /**
     * Holds the search text so that tick can detect edits and init can put the text back when it
     * runs again.
     */
    private String lastSearch = "";
    private PlayerFilter filter = PlayerFilter.ALL;
    private boolean draggingScrollbar;

    public PlayerManagerScreen(final Screen parent) {
        super(Component.translatable("chatping.players.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init can run more than once on the same screen, so old pairs are dropped before new
        // buttons are made; otherwise slots would point at buttons no longer on screen.
        this.rowButtons.clear();
        final int left = this.panelX();
        final int top = this.panelY();
        final int controlY = this.controlsY();
        this.searchField = new EditBox(this.font, left + 24, controlY, this.searchWidth(), 20,
                Component.translatable("chatping.players.search"));
        this.searchField.setMaxLength(32);
        this.searchField.setValue(this.lastSearch);
        this.searchField.setHint(Component.translatable("chatping.players.search_hint"));
        this.addRenderableWidget(this.searchField);
        this.setInitialFocus(this.searchField);

        // The list under a new filter may be much shorter, so the view jumps back to the top.
        this.filterButton = this.addRenderableWidget(Button.builder(this.filterText(), button -> {
            this.filter = this.filter.next();
            this.scrollAmount = 0.0;
            this.refreshButtons();
        }).bounds(this.filterX(), this.filterY(), this.filterWidth(), 20).build());

        // Pairs are built at position 0,0, and refreshButtons places them; rowSlot is a final copy
        // so each lambda keeps its own slot number.
        for (int slot = 0; slot < this.buttonRowCount(); ++slot) {
            final int rowSlot = slot;
            final Button mute = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
                // The entry is looked up at click time, not at creation, so the button acts on
                // whoever occupies the slot now; an empty slot does nothing.
                final VisiblePlayer player = this.visibleEntry(rowSlot);
                if (player != null) {
                    Config.get().toggleBlocked(player.name());
                }
                // Under the Friends or Muted filter a toggle can drop the entry from the list, so
                // the scroll is clamped before the buttons are rebound.
                this.clampScroll();
                this.refreshButtons();
            }).bounds(0, 0, MUTE_WIDTH, 20).build());
            final Button friend = this.addRenderableWidget(Button.builder(Component.empty(), button -> {
                final VisiblePlayer player = this.visibleEntry(rowSlot);
                if (player != null) {
                    Config.get().toggleFriend(player.name());
                }
                this.clampScroll();
                this.refreshButtons();
            }).bounds(0, 0, FRIEND_WIDTH, 20).build());
            this.rowButtons.add(new RowButtons(mute, friend));
        }

        // Three footer buttons share one width with 6-pixel gaps, and footerButtonStart centres
        // the whole group.
        final int buttonWidth = this.footerButtonWidth();
        final int footerStart = this.footerButtonStart();
        this.addRenderableWidget(Button.builder(Component.translatable("chatping.players.settings"),
                        button -> {
                            this.minecraft.setScreenAndShow(new OptionsScreen(this));
                        })
                .bounds(footerStart, top + this.panelHeight() - 40, buttonWidth, 20)
                .build());
        this.messagesButton = this.addRenderableWidget(Button.builder(this.messagesText(), button -> {
                            this.minecraft.setScreenAndShow(new MessagesScreen(this));
                        })
                .bounds(footerStart + buttonWidth + 6, top + this.panelHeight() - 40, buttonWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("chatping.players.close"), button -> {
                            this.onClose();
                        })
                .bounds(footerStart + (buttonWidth + 6) * 2, top + this.panelHeight() - 40, buttonWidth, 20)
                .build());
        // The panel size may differ from the last init, so the kept scroll offset is clamped to
        // the new maximum.
        this.clampScroll();
        this.refreshButtons();
    }

    @Override
    public void tick() {
        // The unread count can change while this screen is open, so the messages label is rebuilt
        // every tick.
        if (this.messagesButton != null) {
            this.messagesButton.setMessage(this.messagesText());
        }
        // Search edits are polled once per tick; any change resets the scroll so results start at
        // the top.
        final String current = this.searchField.getValue();
        if (!current.equals(this.lastSearch)) {
            this.lastSearch = current;
            this.scrollAmount = 0.0;
            this.refreshButtons();
        }
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // A left click on the scrollbar track starts a drag and moves the thumb straight to the
        // cursor.
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.overScrollbar(event.x(), event.y())) {
            this.draggingScrollbar = true;
            this.setDragging(true);
            this.updateScrollFromMouse(event.y());
            this.refreshButtons();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double deltaX, final double deltaY) {
        if (this.draggingScrollbar) {
            this.updateScrollFromMouse(event.y());
            this.refreshButtons();
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        // Any button release ends a scrollbar drag, even one that began elsewhere.
        this.draggingScrollbar = false;
        this.setDragging(false);
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        if (this.insideRows(mouseX, mouseY)) {
            // Wheel up gives a positive scrollY, which lowers the offset and moves toward the top;
            // one notch moves 14 pixels.
            this.scrollAmount -= scrollY * SCROLL_STEP;
            this.clampScroll();
            this.refreshButtons();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreenAndShow(this.parent);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float delta) {
        final int left = this.panelX();
        final int top = this.panelY();
        final int width = this.panelWidth();
        final int height = this.panelHeight();
        final int rowsX = this.rowsX();
        final int rowsY = this.rowsY();
        final int rowsWidth = this.rowsWidth();
        final int rowsHeight = this.rowsHeight();
        final int footerY = this.footerY();
        // The list is built once here and shared by the rows, the scrollbar and the result count
        // for this frame.
        final List<VisiblePlayer> entries = this.filteredEntries();

        beveled(graphics, left, top, width, height, 0xFFE2E2E2, 0xFF1A1A1A, 0xFF656565);
        inset(graphics, left + 10, top + 20, width - 20, height - 30, 0xFF444444);
        inset(graphics, left + 20, this.controlsY() - 2, width - 40, this.compact() ? 48 : 24, 0xFF565656);
        inset(graphics, rowsX - 2, rowsY - 2, rowsWidth + 4, rowsHeight + 4, 0xFF5C5C5C);
        inset(graphics, rowsX, rowsY, rowsWidth, rowsHeight, 0xFF666666);
        inset(graphics, left + 20, footerY - 2, width - 40, 22, 0xFF565656);

        this.renderRows(graphics, mouseX, mouseY, entries);
        this.drawScrollbar(graphics, entries.size());
        // Backplates are drawn before super draws the widgets, so they sit behind the buttons.
        this.drawButtonBackplates(graphics);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), left + width / 2, top + 8,
                0xFFFFFFFF);
        graphics.text(this.font, Component.translatable("chatping.players.subtitle"), left + 20, top + 24, 0xFFF2F2F2,
                true);
        graphics.centeredText(this.font,
                Component.translatable("chatping.players.results", entries.size()), left + width / 2, footerY + 4,
                0xFFF2F2F2);
        // Refreshing every frame keeps the labels in step with config changes made elsewhere, such
        // as chat commands or other screens.
        this.refreshButtons();
    }

    private void renderRows(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final List<VisiblePlayer> entries) {
        // Example: scrollAmount 100 gives firstIndex 2 (at 88) and offset 12, so slot 0 is drawn
        // 12 pixels above rowsY and the scissor clips it.
        final int firstIndex = (int) Math.floor(this.scrollAmount / ROW_HEIGHT);
        final int offset = (int) Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);
        final int rowsX = this.rowsX();
        final int rowsY = this.rowsY();
        final int rowsWidth = this.rowsWidth();
        graphics.enableScissor(rowsX, rowsY, rowsX + rowsWidth, rowsY + this.rowsHeight());
        // One slot more than the button pool, so a partial row at the bottom edge is still drawn.
        for (int slot = 0; slot < this.buttonRowCount() + 1; ++slot) {
            final int entryIndex = firstIndex + slot;
            if (entryIndex >= entries.size()) {
                continue;
            }
            final int y = rowsY + slot * ROW_HEIGHT - offset;
            final VisiblePlayer player = entries.get(entryIndex);
            final boolean friend = Config.get().isFriend(player.name());
            inset(graphics, rowsX + 4, y + 3, rowsWidth - 16, ROW_CONTENT_HEIGHT,
                    entryIndex % 2 == 0 ? 0xFF7A7A7A : 0xFF727272);
            outline(graphics, rowsX + 4, y + 3, rowsWidth - 16, ROW_CONTENT_HEIGHT, 0xFF4A4A4A);
            if (friend) {
                graphics.text(this.font, "\u2605", rowsX + 16, y + 14, 0xFFFFFF55, true);
            }
            this.drawHead(graphics, player, rowsX + 30, y + 10);
            final int textX = rowsX + 70;
            // Name and status text stop 10 pixels before the mute button, but they never get
            // narrower than 45 pixels.
            final int textWidth = Math.max(45, this.muteX(rowsX, rowsWidth) - 10 - textX);
            graphics.text(this.font, this.trim(player.name(), textWidth), textX, y + 12,
                    friend ? 0xFFFFFF55 : 0xFFFFFFFF, true);
            graphics.text(this.font, this.trim(this.status(player), textWidth), textX, y + 25, 0xFFF0F0F0, true);
            // Hover test over the row box, which is 38 pixels tall and starts 3 pixels below the
            // slot top.
            if (mouseX >= rowsX + 4 && mouseX <= rowsX + rowsWidth - 12 && mouseY >= y + 3
                    && mouseY <= y + 3 + ROW_CONTENT_HEIGHT) {
                outline(graphics, rowsX + 4, y + 3, rowsWidth - 16, ROW_CONTENT_HEIGHT, 0xFFFFFFFF);
            }
        }
        graphics.disableScissor();
    }

    private void drawHead(final GuiGraphicsExtractor graphics, final VisiblePlayer player, final int x, final int y) {
        // Offline friends carry no PlayerInfo, so they get the default skin.
        PlayerFaceExtractor.extractRenderState(graphics,
                player.info() == null ? DefaultPlayerSkin.getDefaultSkin() : player.info().getSkin(), x, y, HEAD_SIZE);
    }

    private void drawScrollbar(final GuiGraphicsExtractor graphics, final int entryCount) {
        // An empty list draws no track at all.
        if (entryCount <= 0) {
            return;
        }
        final int x = this.scrollbarX();
        final int trackHeight = this.rowsHeight() - 8;
        inset(graphics, x, this.rowsY() + 4, SCROLLBAR_WIDTH, trackHeight, 0xFF545454);
        final double max = this.maxScroll();
        if (max <= 0.0D) {
            return;
        }
        // The thumb shows the visible fraction and is at least 24 tall. Example: rowsHeight 200,
        // track 192, 10 entries (440 px) gives 192*200/440 = 87, so travel is 105.
        final int thumbHeight = Math.max(24, (int) (trackHeight * ((double) this.rowsHeight() / this.totalHeight(entryCount))));
        final int travel = Math.max(1, trackHeight - thumbHeight);
        final int thumbY = this.rowsY() + 4 + (int) Math.round((this.scrollAmount / max) * travel);
        beveled(graphics, x + 1, thumbY + 1, SCROLLBAR_WIDTH - 2, thumbHeight - 2, 0xFFF2F2F2, 0xFF575757, 0xFFC0C0C0);
    }

    private void drawButtonBackplates(final GuiGraphicsExtractor graphics) {
        for (final RowButtons row : this.rowButtons) {
            if (!row.mute.visible) {
                continue;
            }
            inset(graphics, row.mute.getX() - 2, row.mute.getY() - 2, row.mute.getWidth() + 4, row.mute.getHeight() + 4,
                    0xFF5E5E5E);
            // indexOf recovers this pair's slot number, which is needed to look up the entry it
            // shows and to colour the friend plate green.
            final VisiblePlayer entry = this.visibleEntry(this.rowButtons.indexOf(row));
            inset(graphics, row.friend.getX() - 2, row.friend.getY() - 2, row.friend.getWidth() + 4,
                    row.friend.getHeight() + 4,
                    entry != null && Config.get().isFriend(entry.name()) ? 0xFF4F8F4F : 0xFF5E5E5E);
        }
        final int footerButtonX = this.footerButtonStart();
        final int w = this.footerButtonWidth();
        // Matches the three footer buttons laid out in init: same start, width and 6-pixel gap.
        for (int i = 0; i < 3; ++i) {
            inset(graphics, footerButtonX + i * (w + 6) - 2, this.panelY() + this.panelHeight() - 42, w + 4, 24,
                    0xFF5E5E5E);
        }
        inset(graphics, this.filterButton.getX() - 2, this.filterButton.getY() - 2, this.filterButton.getWidth() + 4,
                this.filterButton.getHeight() + 4, 0xFF5E5E5E);
    }

    private void refreshButtons() {
        if (this.filterButton != null) {
            this.filterButton.setMessage(this.filterText());
        }
        // Same slot formula as renderRows, so the buttons line up with the rows drawn there.
        final int firstIndex = (int) Math.floor(this.scrollAmount / ROW_HEIGHT);
        final int offset = (int) Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);
        final List<VisiblePlayer> entries = this.filteredEntries();
        for (int slot = 0; slot < this.rowButtons.size(); ++slot) {
            final RowButtons row = this.rowButtons.get(slot);
            final int entryIndex = firstIndex + slot;
            // Slots past the end of the list are hidden and disabled.
            if (entryIndex >= entries.size()) {
                row.setVisible(false);
                continue;
            }
            final int y = this.rowsY() + slot * ROW_HEIGHT - offset;
            // A pair shows only while its whole 38-pixel row box fits inside the list area, so
            // buttons never stick out past the clipped edge.
            final boolean rowVisible = y + 3 >= this.rowsY()
                    && y + 3 + ROW_CONTENT_HEIGHT <= this.rowsY() + this.rowsHeight();
            row.setVisible(rowVisible);
            row.mute.setX(this.muteX(this.rowsX(), this.rowsWidth()));
            row.mute.setY(y + 12);
            row.friend.setX(this.friendX(this.rowsX(), this.rowsWidth()));
            row.friend.setY(y + 12);
            final String name = entries.get(entryIndex).name();
            row.mute.setMessage(Component.translatable(Config.get().isBlocked(name)
                    ? "chatping.players.unmute" : "chatping.players.mute"));
            row.friend.setMessage(Component.translatable(Config.get().isFriend(name)
                    ? "chatping.players.unfriend" : "chatping.players.friend"));
        }
    }

    private List<VisiblePlayer> filteredEntries() {
        // Before init has created the field, the kept search text is used.
        final String query = this.searchField == null ? this.lastSearch : this.searchField.getValue();
        final List<VisiblePlayer> entries = new ArrayList<>();
        if (this.minecraft.getConnection() != null) {
            // Every listed online player becomes an entry marked online.
            for (final PlayerInfo info : this.minecraft.getConnection().getListedOnlinePlayers()) {
                entries.add(new VisiblePlayer(info.getProfile().name(), info, true));
            }
        }
        // Offline friends are added only under the Friends filter; the case-insensitive name check
        // stops an online friend from being listed twice.
        if (this.filter == PlayerFilter.FRIENDS) {
            for (final String friend : Config.get().friends) {
                if (entries.stream().noneMatch(player -> player.name().equalsIgnoreCase(friend))) {
                    entries.add(new VisiblePlayer(friend, null, false));
                }
            }
        }
        // Search is case-insensitive and ignores surrounding spaces; an empty needle matches every
        // name.
        final String needle = query.toLowerCase(Locale.ROOT).trim();
        // Reversing the boolean order puts online players first, then names sort
        // case-insensitively.
        return entries.stream()
                .filter(player -> player.name().toLowerCase(Locale.ROOT).contains(needle))
                .filter(player -> this.filter.matches(player.name()))
                .sorted(Comparator.comparing(VisiblePlayer::online).reversed()
                        .thenComparing(player -> player.name().toLowerCase(Locale.ROOT)))
                .toList();
    }

    private VisiblePlayer visibleEntry(final int slot) {
        final List<VisiblePlayer> entries = this.filteredEntries();
        // Uses the same firstIndex as refreshButtons, so slot numbers map to the entries shown on
        // the buttons.
        final int index = (int) Math.floor(this.scrollAmount / ROW_HEIGHT) + slot;
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    private Component status(final VisiblePlayer player) {
        final boolean friend = Config.get().isFriend(player.name());
        final boolean muted = Config.get().isBlocked(player.name());
        // Order matters: an offline friend shows the offline status even when muted.
        if (friend && !player.online()) {
            return Component.translatable("chatping.players.status.friend_offline");
        }
        if (friend && muted) {
            return Component.translatable("chatping.players.status.muted_friend");
        }
        if (muted) {
            return Component.translatable("chatping.players.status.muted");
        }
        if (friend) {
            return Component.translatable("chatping.players.status.friend");
        }
        return Component.translatable("chatping.players.status.normal");
    }

    private Component trim(final Component text, final int maxWidth) {
        return Component.literal(this.ellipsize(text.getString(), maxWidth));
    }

    private Component trim(final String text, final int maxWidth) {
        return Component.literal(this.ellipsize(text, maxWidth));
    }

    private String ellipsize(final String text, final int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }
        // Too-wide text keeps the longest prefix that fits in maxWidth minus the width of "...",
        // always at least 1 pixel, then appends the dots.
        return this.font.plainSubstrByWidth(text, Math.max(1, maxWidth - this.font.width("..."))) + "...";
    }

    private void clampScroll() {
        // The lower bound is applied last, so when maxScroll is 0 the offset is 0.
        this.scrollAmount = Math.max(0.0D, Math.min(this.scrollAmount, this.maxScroll()));
    }

    private double maxScroll() {
        // Example: 3 entries (132 px) in a 200-pixel area give 0, so no scrolling is possible.
        return Math.max(0, this.totalHeight(this.filteredEntries().size()) - this.rowsHeight());
    }

    private int totalHeight(final int entryCount) {
        return Math.max(0, entryCount * ROW_HEIGHT);
    }

    private boolean insideRows(final double mouseX, final double mouseY) {
        return mouseX >= this.rowsX() && mouseX <= this.rowsX() + this.rowsWidth()
                && mouseY >= this.rowsY() && mouseY <= this.rowsY() + this.rowsHeight();
    }

    private boolean overScrollbar(final double mouseX, final double mouseY) {
        return mouseX >= this.scrollbarX() && mouseX <= this.scrollbarX() + SCROLLBAR_WIDTH
                && mouseY >= this.rowsY() + 4 && mouseY <= this.rowsY() + this.rowsHeight() - 4;
    }

    /**
     * Maps the cursor so the thumb centre follows it. Example with track 192, thumb 87, travel
     * 105, maxScroll 240: a cursor 60 below rowsY gives relative round(12.5) = 13, so the scroll
     * is 13/105*240 ≈ 29.7.
     */
    private void updateScrollFromMouse(final double mouseY) {
        final double max = this.maxScroll();
        if (max <= 0.0D) {
            this.scrollAmount = 0.0D;
            return;
        }
        final int trackHeight = this.rowsHeight() - 8;
        final int thumbHeight = Math.max(24, (int) (trackHeight * ((double) this.rowsHeight() / this.totalHeight(this.filteredEntries().size()))));
        final int travel = Math.max(1, trackHeight - thumbHeight);
        final int relative = (int) Math.round(mouseY - this.rowsY() - 4 - thumbHeight / 2.0D);
        final double ratio = Math.max(0, Math.min(relative, trackHeight - thumbHeight)) / (double) travel;
        this.scrollAmount = ratio * max;
    }

    private Component filterText() {
        return Component.translatable("chatping.players.filter_prefix").append(": ").append(this.filter.label());
    }

    private Component messagesText() {
        // The count is appended only when there are unread messages, e.g. " (3)".
        final int unread = PrivateMessageStore.totalUnread();
        return Component.translatable("chatping.messages.button")
                .append(unread > 0 ? " (" + unread + ")" : "");
    }

    private int footerButtonWidth() {
        // Example: a 520-pixel panel gives (520-60)/3 = 153, clamped to 112; the lower limit is
        // 62.
        return Math.max(62, Math.min(112, (this.panelWidth() - 60) / 3));
    }

    private int footerButtonStart() {
        return this.panelX() + (this.panelWidth() - (this.footerButtonWidth() * 3 + 12)) / 2;
    }

    private int panelWidth() {
        // The panel keeps a 6-pixel margin on each side and stays between 250 and 520 wide; below
        // 262 it overflows the screen and panelX turns negative.
        return Math.min(520, Math.max(250, this.width - 12));
    }

    private int panelHeight() {
        // The same rule applies to height, between 220 and 430.
        return Math.min(430, Math.max(220, this.height - 12));
    }

    private int panelX() {
        return (this.width - this.panelWidth()) / 2;
    }

    private int panelY() {
        return (this.height - this.panelHeight()) / 2;
    }

    private boolean compact() {
        // Below 390 the filter button drops under the search field, and the rows start 24 pixels
        // lower.
        return this.panelWidth() < 390;
    }

    private int controlsY() {
        return this.panelY() + 40;
    }

    private int searchWidth() {
        // The wide layout leaves room to the right of the search field for the 130-wide filter,
        // placed 154 pixels from the panel's right edge.
        return this.compact() ? this.panelWidth() - 48 : Math.max(100, this.panelWidth() - 204);
    }

    private int filterWidth() {
        return this.compact() ? this.panelWidth() - 48 : 130;
    }

    private int filterX() {
        return this.compact() ? this.panelX() + 24 : this.panelX() + this.panelWidth() - 154;
    }

    private int filterY() {
        return this.compact() ? this.controlsY() + 24 : this.controlsY();
    }

    private int rowsX() {
        return this.panelX() + 20;
    }

    private int rowsY() {
        return this.panelY() + (this.compact() ? 102 : 78);
    }

    private int rowsWidth() {
        return this.panelWidth() - 40;
    }

    private int rowsHeight() {
        // Panel height minus the header (78 or 102) minus 84 for the footer area, never less than
        // one row. Example: a 430 panel gives 430-78-84 = 268.
        return Math.max(ROW_HEIGHT, this.panelHeight() - (this.rowsY() - this.panelY()) - 84);
    }

    private int footerY() {
        return this.rowsY() + this.rowsHeight() + 8;
    }

    private int buttonRowCount() {
        // Visible rows plus two for partially shown rows, at least 4. Example: 268/44 = 6, so 8
        // pairs.
        return Math.max(4, this.rowsHeight() / ROW_HEIGHT + 2);
    }

    private int scrollbarX() {
        return this.panelX() + this.panelWidth() - 16;
    }

    private int muteX(final int rowsX, final int rowsWidth) {
        // The mute button ends 142 pixels before the right edge of the rows, which leaves a
        // 20-pixel gap before the friend button.
        return rowsX + rowsWidth - MUTE_WIDTH - FRIEND_WIDTH - 38;
    }

    private int friendX(final int rowsX, final int rowsWidth) {
        // The friend button ends 18 pixels inside the rows area.
        return rowsX + rowsWidth - FRIEND_WIDTH - 18;
    }

    private static void outline(final GuiGraphicsExtractor graphics, final int x, final int y, final int width,
            final int height, final int color) {
        graphics.outline(x, y, width, height, color);
    }

    private static void inset(final GuiGraphicsExtractor graphics, final int x, final int y, final int width,
            final int height, final int fill) {
        // Flat fill with a 1-pixel dark top and left edge and a light bottom and right edge,
        // giving a sunken look.
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width, y + 1, 0xFF2A2A2A);
        graphics.fill(x, y, x + 1, y + height, 0xFF2A2A2A);
        graphics.fill(x + width - 1, y, x + width, y + height, 0xFF9A9A9A);
        graphics.fill(x, y + height - 1, x + width, y + height, 0xFF9A9A9A);
    }

    private static void beveled(final GuiGraphicsExtractor graphics, final int x, final int y, final int width,
            final int height, final int light, final int dark, final int fill) {
        // Like inset but with 2-pixel edges and caller-chosen colours, giving a raised panel or
        // thumb.
        graphics.fill(x, y, x + width, y + height, fill);
        graphics.fill(x, y, x + width, y + 2, light);
        graphics.fill(x, y, x + 2, y + height, light);
        graphics.fill(x + width - 2, y, x + width, y + height, dark);
        graphics.fill(x, y + height - 2, x + width, y + height, dark);
    }

    /**
     * Offline friends have a null info and online set to false.
     */
    private record VisiblePlayer(String name, PlayerInfo info, boolean online) {
    }

    private record RowButtons(Button mute, Button friend) {
        /**
         * Visibility and activity move together, so a hidden pair is neither drawn nor clickable.
         */
        void setVisible(final boolean visible) {
            this.mute.visible = visible;
            this.friend.visible = visible;
            this.mute.active = visible;
            this.friend.active = visible;
        }
    }

    private enum PlayerFilter {
        ALL("chatping.players.filter.all"),
        FRIENDS("chatping.players.filter.friends"),
        MUTED("chatping.players.filter.muted");

        private final String key;

        PlayerFilter(final String key) {
            this.key = key;
        }

        Component label() {
            return Component.translatable(this.key);
        }

        PlayerFilter next() {
            // Cycles ALL, FRIENDS, MUTED and back to ALL.
            return values()[(this.ordinal() + 1) % values().length];
        }

        boolean matches(final String name) {
            // && binds tighter than ||, so each filter checks only its own list.
            return this == ALL
                    || this == FRIENDS && Config.get().isFriend(name)
                    || this == MUTED && Config.get().isBlocked(name);
        }
    }
}
