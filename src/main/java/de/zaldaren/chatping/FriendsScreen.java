/*
 * Draws the configured friends as a scrollable list inside a centred panel. Each friend is marked
 * online or offline by looking up its name in the client's player list, and each fully shown row
 * gets a button that removes that friend from ChatPingConfig. All geometry is recomputed from
 * field_22789 and field_22790 on each call. scrollAmount is the one piece of shared state that
 * renderRows, refreshButtons, getVisibleEntry and the scrollbar all read. Buttons exist per row
 * slot, not per friend, and refreshButtons reattaches them to whichever friends the current scroll
 * shows.
 */
package de.zaldaren.chatping;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1068;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.lwjgl.glfw.GLFW;

public final class FriendsScreen extends class_437 {
    /**
     * Pixel pitch of one row, used by scroll offsets, content height and slot positions alike; the
     * drawn box is ROW_CONTENT_HEIGHT tall and starts 3 px into it, leaving gaps between rows.
     */
    private static final int ROW_HEIGHT = 42;
    private static final int ROW_CONTENT_HEIGHT = 36;
    private static final int HEAD_SIZE = 22;
    private static final int SCROLLBAR_WIDTH = 8;
    /**
     * One wheel notch moves 42 / 3 = 14 px, so three notches scroll one row.
     */
    private static final double SCROLL_STEP = ROW_HEIGHT / 3.0;
    private static final int REMOVE_BUTTON_WIDTH = 96;

    private final class_437 parent;
    /**
     * Entry i is the i-th slot counted from the first, partly shown row; refreshButtons maps it to
     * friend firstIndex + i.
     */
    private final List<class_4185> removeButtons = new ArrayList<>();

    /**
     * Pixels of content scrolled past the viewport top, for example 50 means friend 1 is first,
     * pushed up 8 px.
     */
    private double scrollAmount;
    /**
     * Set by a left press on the scrollbar track and cleared by any release.
     */
    private boolean draggingScrollbar;

    public FriendsScreen(class_437 parent) {
        super(class_2561.method_43471("chatping.friends.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int panelX = getPanelX();
        int panelY = getPanelY();
        int panelWidth = getPanelWidth();
        int panelHeight = getPanelHeight();
        // Cleared first so a repeated call rebuilds the slot buttons instead of appending a second
        // set to the list.
        this.removeButtons.clear();

        // One extra slot covers the row cut at the bottom while the top one is scrolled partly
        // out; a 292 px viewport gives 7 visible rows, so 8 buttons.
        for (int i = 0; i < getVisibleRows() + 1; i++) {
            int rowIndex = i;
            // Made at 0,0 and moved onto its row by refreshButtons; the lambda keeps only the slot
            // number and resolves the friend from the scroll at click time.
            class_4185 removeButton = this.method_37063(class_4185.method_46430(class_2561.method_43471("chatping.players.unfriend"), button -> {
                FriendEntry entry = getVisibleEntry(rowIndex);
                if (entry == null) {
                    return;
                }
                ChatPingConfig.update(ChatPingConfig.get().withRemovedFriend(entry.name()));
                // The list is one row shorter, so the maximum drops by 42: ten friends scrolled to
                // the end at 128, minus one, clamps the offset to 86.
                this.clampScroll();
                this.refreshButtons();
            }).method_46434(0, 0, REMOVE_BUTTON_WIDTH, 20).method_46431());
            this.removeButtons.add(removeButton);
        }

        // Pinned to the lower right of the panel; pressing it runs method_25419.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("chatping.screen.back"), button -> this.method_25419())
                .method_46434(panelX + panelWidth - 84, panelY + panelHeight - 38, 64, 20)
                .method_46431());
        this.refreshButtons();
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        // Only the left button on the track starts a drag, and the thumb jumps so its centre is
        // under the pointer.
        if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.isOverScrollbar(click.comp_4798(), click.comp_4799())) {
            this.draggingScrollbar = true;
            // method_25398 is passed true along with the local flag, and the release handler
            // resets both.
            this.method_25398(true);
            this.updateScrollFromMouse(click.comp_4799());
            this.refreshButtons();
            return true;
        }
        return super.method_25402(click, doubleClick);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // While dragging, each movement remaps the pointer's y to an offset, even after the
        // pointer leaves the track.
        if (this.draggingScrollbar) {
            this.updateScrollFromMouse(click.comp_4799());
            this.refreshButtons();
            return true;
        }

        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        this.draggingScrollbar = false;
        this.method_25398(false);
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.isInsideRows(mouseX, mouseY)) {
            // A positive verticalAmount scrolls toward the top: one notch of 1.0 subtracts 14 px.
            this.scrollAmount -= verticalAmount * SCROLL_STEP;
            this.clampScroll();
            this.refreshButtons();
            return true;
        }

        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public void method_25419() {
        // Hands the screen given to the constructor to field_22787.method_1507.
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int panelX = this.getPanelX();
        int panelY = this.getPanelY();
        int panelWidth = this.getPanelWidth();
        int panelHeight = this.getPanelHeight();
        int rowsX = this.getRowsX();
        int rowsY = this.getRowsY();
        int rowsWidth = this.getRowsWidth();
        int rowsHeight = this.getRowsViewportHeight();
        // Fetched once per frame so rows, scrollbar and the empty message use one list.
        List<FriendEntry> friends = this.getFriends();

        this.drawBeveledPanel(context, panelX, panelY, panelWidth, panelHeight, 0xFFE2E2E2, 0xFF1A1A1A, 0xFF656565);
        this.drawInsetPanel(context, panelX + 10, panelY + 20, panelWidth - 20, panelHeight - 30, 0xFF444444);
        this.drawInsetPanel(context, rowsX - 2, rowsY - 2, rowsWidth + 4, rowsHeight + 4, 0xFF5C5C5C);
        this.drawInsetPanel(context, rowsX, rowsY, rowsWidth, rowsHeight, 0xFF666666);

        // Rows and scrollbar are drawn before the super call, so whatever it draws lands over
        // them.
        this.renderRows(context, mouseX, mouseY, rowsX, rowsY, rowsWidth, rowsHeight, friends);
        this.drawScrollbar(context, friends.size(), rowsY, rowsHeight);

        super.method_25394(context, mouseX, mouseY, delta);

        context.method_27534(this.field_22793, this.field_22785.method_27661().method_27692(class_124.field_1067), panelX + panelWidth / 2, panelY + 8, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43471("chatping.friends.subtitle"), panelX + 20, panelY + 24, 0xFFF2F2F2);
        if (friends.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43471("chatping.friends.empty"), panelX + panelWidth / 2, panelY + panelHeight / 2 - 8, 0xFFE0E0E0);
        }
        // Repositioned every frame, so buttons follow changes such as a friend coming online and
        // moving up the sorted order.
        this.refreshButtons();
    }

    private void renderRows(class_332 context, int mouseX, int mouseY, int rowsX, int rowsY, int rowsWidth, int rowsHeight, List<FriendEntry> friends) {
        // Scroll 50 gives firstIndex 1 and rowOffset 8, so slot 0 sits at rowsY - 8.
        int firstIndex = (int) Math.floor(this.scrollAmount / ROW_HEIGHT);
        int rowOffset = (int) Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);

        // The viewport rectangle opened here and closed by method_44380 cuts off rows pushed past
        // its edges.
        context.method_44379(rowsX, rowsY, rowsX + rowsWidth, rowsY + rowsHeight);

        for (int slot = 0; slot < this.getVisibleRows() + 1; slot++) {
            int index = firstIndex + slot;
            if (index >= friends.size()) {
                continue;
            }

            FriendEntry friend = friends.get(index);
            int rowY = rowsY + slot * ROW_HEIGHT - rowOffset;
            int stateColor = friend.online() ? 0xFF55FF55 : 0xFFFF5555;
            int nameX = rowsX + 56;
            // The button slot ends 12 px before the rows' right edge and the status starts 54 px
            // left of it; with rowsWidth 384 the name gets 222 - 56 - 8 = 158 px, never under 80.
            int buttonX = rowsX + rowsWidth - REMOVE_BUTTON_WIDTH - 12;
            int statusX = buttonX - 54;
            int textWidth = Math.max(80, statusX - nameX - 8);

            // Shade follows the list index, not the slot, so a row keeps its shade while
            // scrolling.
            this.drawInsetPanel(context, rowsX + 4, rowY + 3, rowsWidth - 16, ROW_CONTENT_HEIGHT, index % 2 == 0 ? 0xFF7A7A7A : 0xFF727272);
            this.drawOutline(context, rowsX + 4, rowY + 3, rowsWidth - 16, ROW_CONTENT_HEIGHT, 0xFF4A4A4A);
            context.method_27535(this.field_22793, class_2561.method_43470("\u2605"), rowsX + 14, rowY + 12, 0xFFFFFF55);
            this.drawFriendHead(context, friend, rowsX + 28, rowY + 10);
            context.method_27535(this.field_22793, trimText(friend.name(), textWidth), nameX, rowY + 10, 0xFFFFFF55);
            context.method_27535(this.field_22793, friend.online() ? class_2561.method_43471("chatping.friend_state.online") : class_2561.method_43471("chatping.friend_state.offline"), statusX, rowY + 16, stateColor);
        }

        context.method_44380();
    }

    private void drawFriendHead(class_332 context, FriendEntry friend, int x, int y) {
        if (friend.listEntry() != null) {
            class_7532.method_52722(context, friend.listEntry().method_52810(), x, y, HEAD_SIZE);
        } else {
            class_7532.method_52722(context, class_1068.method_62620(), x, y, HEAD_SIZE);
        }
    }

    private void drawScrollbar(class_332 context, int totalEntries, int rowsY, int rowsHeight) {
        // No friends means no track; friends that all fit get a track with no thumb.
        if (totalEntries <= 0) {
            return;
        }

        int trackX = this.getScrollbarX();
        int trackHeight = rowsHeight - 8;
        this.drawInsetPanel(context, trackX, rowsY + 4, SCROLLBAR_WIDTH, trackHeight, 0xFF545454);

        double maxScroll = this.getMaxScroll();
        if (maxScroll <= 0.0) {
            return;
        }

        // The thumb is the visible fraction of the track, at least 22 px: a 292 px viewport and
        // ten friends (420 px) give 284 * 292 / 420 = 197.
        int thumbHeight = Math.max(22, (int) (trackHeight * ((double) rowsHeight / this.getTotalContentHeight(totalEntries))));
        // updateScrollFromMouse computes the same travel and divides by it.
        int thumbTravel = Math.max(1, trackHeight - thumbHeight);
        // Scroll 64 of 128 puts the thumb round(0.5 * 87) = 44 px down the track.
        int thumbY = rowsY + 4 + (int) Math.round(this.scrollAmount / maxScroll * thumbTravel);
        this.drawBeveledPanel(context, trackX + 1, thumbY + 1, SCROLLBAR_WIDTH - 2, thumbHeight - 2, 0xFFF2F2F2, 0xFF575757, 0xFFC0C0C0);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        int rowsY = this.getRowsY();
        int rowsHeight = this.getRowsViewportHeight();
        int trackX = this.getScrollbarX();
        // The hit area is the drawn track, 4 px in from each viewport end, edges included.
        return mouseX >= trackX
                && mouseX <= trackX + SCROLLBAR_WIDTH
                && mouseY >= rowsY + 4
                && mouseY <= rowsY + rowsHeight - 4;
    }

    private boolean isInsideRows(double mouseX, double mouseY) {
        int rowsX = this.getRowsX();
        int rowsY = this.getRowsY();
        return mouseX >= rowsX
                && mouseX <= rowsX + this.getRowsWidth()
                && mouseY >= rowsY
                && mouseY <= rowsY + this.getRowsViewportHeight();
    }

    /**
     * Inverse of the thumb placement in drawScrollbar, using the same thumb size, so the thumb
     * centre follows the pointer.
     */
    private void updateScrollFromMouse(double mouseY) {
        double maxScroll = this.getMaxScroll();
        if (maxScroll <= 0.0) {
            this.scrollAmount = 0.0;
            return;
        }

        int rowsY = this.getRowsY();
        int rowsHeight = this.getRowsViewportHeight();
        int trackHeight = rowsHeight - 8;
        int thumbHeight = Math.max(22, (int) (trackHeight * ((double) rowsHeight / this.getTotalContentHeight(this.getFriends().size()))));
        int thumbTravel = Math.max(1, trackHeight - thumbHeight);
        // With rowsY 93, thumb 197 and travel 87, y 240 gives round(240 - 97 - 98.5) = 45, and 45
        // / 87 * 128 is about 66.2.
        int relative = (int) Math.round(mouseY - (rowsY + 4) - thumbHeight / 2.0);
        relative = Math.max(0, Math.min(relative, thumbTravel));
        this.scrollAmount = relative / (double) thumbTravel * maxScroll;
        this.clampScroll();
    }

    private double getMaxScroll() {
        // Ten rows of 42 in a 292 px viewport leave 128; a list that fits gives 0.
        return Math.max(0.0, this.getTotalContentHeight(this.getFriends().size()) - this.getRowsViewportHeight());
    }

    private int getTotalContentHeight(int entryCount) {
        return Math.max(0, entryCount * ROW_HEIGHT);
    }

    private void clampScroll() {
        this.scrollAmount = Math.max(0.0, Math.min(this.scrollAmount, this.getMaxScroll()));
    }

    /**
     * Uses the same firstIndex arithmetic as refreshButtons, so a click acts on the row its button
     * sits on; slots past the list give null.
     */
    private FriendEntry getVisibleEntry(int rowIndex) {
        List<FriendEntry> friends = this.getFriends();
        int firstIndex = (int) Math.floor(this.scrollAmount / ROW_HEIGHT);
        int index = firstIndex + rowIndex;
        return index >= 0 && index < friends.size() ? friends.get(index) : null;
    }

    private void refreshButtons() {
        int rowsX = this.getRowsX();
        int rowsY = this.getRowsY();
        int rowsWidth = this.getRowsWidth();
        int rowsBottom = rowsY + this.getRowsViewportHeight();
        int firstIndex = (int) Math.floor(this.scrollAmount / ROW_HEIGHT);
        int rowOffset = (int) Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);
        List<FriendEntry> friends = this.getFriends();

        for (int i = 0; i < this.removeButtons.size(); i++) {
            class_4185 button = this.removeButtons.get(i);
            int index = firstIndex + i;
            boolean active = index >= 0 && index < friends.size();

            if (!active) {
                button.field_22764 = false;
                button.field_22763 = false;
                continue;
            }

            int rowY = rowsY + i * ROW_HEIGHT - rowOffset;
            // Only rows whose whole 36 px box lies inside the viewport show a button: at scroll
            // 50, slot 0 starts 5 px above the viewport and stays hidden.
            boolean fullyVisible = rowY + 3 >= rowsY && rowY + 3 + ROW_CONTENT_HEIGHT <= rowsBottom;
            button.field_22764 = fullyVisible;
            button.field_22763 = fullyVisible;
            button.method_46421(rowsX + rowsWidth - REMOVE_BUTTON_WIDTH - 12);
            // 8 px below the box top, centring the 20 px button in the 36 px box.
            button.method_46419(rowY + 11);
            button.method_25355(class_2561.method_43471("chatping.players.unfriend"));
        }
    }

    private class_2561 trimText(String text, int maxWidth) {
        if (this.field_22793.method_1727(text) <= maxWidth) {
            return class_2561.method_43470(text);
        }

        String ellipsis = "...";
        int targetWidth = Math.max(0, maxWidth - this.field_22793.method_1727(ellipsis));
        String trimmed = this.field_22793.method_27523(text, targetWidth);
        // When not even one character fits, the first is kept so the result is never just the
        // dots.
        if (trimmed.isEmpty()) {
            trimmed = text.substring(0, 1);
        }
        return class_2561.method_43470(trimmed + ellipsis);
    }

    private List<FriendEntry> getFriends() {
        class_310 client = class_310.method_1551();
        List<FriendEntry> entries = new ArrayList<>();

        // Rebuilt from the config on every call, scanning the player list once per friend; a name
        // matching an entry ignoring case makes that friend online.
        for (String friend : ChatPingConfig.get().friends()) {
            class_640 listEntry = null;
            // When method_1562 returns null, every friend is listed offline with the fallback
            // head.
            if (client.method_1562() != null) {
                listEntry = client.method_1562().method_45732().stream()
                        .filter(entry -> entry.method_2966().name().equalsIgnoreCase(friend))
                        .findFirst()
                        .orElse(null);
            }

            entries.add(new FriendEntry(friend, listEntry != null, listEntry));
        }

        // Reversing the boolean order puts online friends first; names are then compared
        // lower-cased with Locale.ROOT, so case and the system locale don't change the order.
        entries.sort(Comparator
                .comparing(FriendEntry::online).reversed()
                .thenComparing(entry -> entry.name().toLowerCase(Locale.ROOT)));
        return entries;
    }

    /**
     * Sunken look: the fill, then dark 1 px lines on top and left and light ones on bottom and
     * right, drawn over it.
     */
    private void drawInsetPanel(class_332 context, int x, int y, int width, int height, int fillColor) {
        context.method_25294(x, y, x + width, y + height, fillColor);
        context.method_25294(x, y, x + width, y + 1, 0xFF2A2A2A);
        context.method_25294(x, y, x + 1, y + height, 0xFF2A2A2A);
        context.method_25294(x + width - 1, y, x + width, y + height, 0xFF9A9A9A);
        context.method_25294(x, y + height - 1, x + width, y + height, 0xFF9A9A9A);
    }

    /**
     * Raised look: the fill, then 2 px light edges top and left and dark ones bottom and right.
     */
    private void drawBeveledPanel(class_332 context, int x, int y, int width, int height, int light, int dark, int fillColor) {
        context.method_25294(x, y, x + width, y + height, fillColor);
        context.method_25294(x, y, x + width, y + 2, light);
        context.method_25294(x, y, x + 2, y + height, light);
        context.method_25294(x + width - 2, y, x + width, y + height, dark);
        context.method_25294(x, y + height - 2, x + width, y + height, dark);
    }

    private void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private int getRowsViewportHeight() {
        // Panel height less 48 px above the rows and 50 px below them, at least 84 px (two rows);
        // a 390 px panel gives 292.
        int available = this.getPanelHeight() - (this.getRowsY() - this.getPanelY()) - 50;
        return Math.max(84, available);
    }

    private int getScrollbarX() {
        // 2 px right of the rows area, which ends at panelX + panelWidth - 18.
        return this.getPanelX() + this.getPanelWidth() - 16;
    }

    private int getPanelX() {
        return (this.field_22789 - this.getPanelWidth()) / 2;
    }

    private int getPanelY() {
        return (this.field_22790 - this.getPanelHeight()) / 2;
    }

    private int getPanelWidth() {
        // Screen width less a 12 px margin, held within 220 to 420: 300 px gives 288, and 200 px
        // still gives 220, wider than the screen.
        int available = this.field_22789 - 12;
        if (available <= 260) {
            return Math.max(220, available);
        }
        return Math.min(420, available);
    }

    private int getPanelHeight() {
        // Same scheme within 210 to 390: a 480 px tall screen gives 390.
        int available = this.field_22790 - 12;
        if (available <= 240) {
            return Math.max(210, available);
        }
        return Math.min(390, available);
    }

    private int getVisibleRows() {
        // Whole rows that fit plus one, at least 3.
        return Math.max(3, this.getRowsViewportHeight() / ROW_HEIGHT + 1);
    }

    private int getRowsX() {
        return this.getPanelX() + 18;
    }

    private int getRowsY() {
        return this.getPanelY() + 48;
    }

    private int getRowsWidth() {
        return this.getPanelWidth() - 36;
    }

    /**
     * online is true exactly when getFriends found a listEntry.
     */
    private record FriendEntry(String name, boolean online, class_640 listEntry) {
    }
}
