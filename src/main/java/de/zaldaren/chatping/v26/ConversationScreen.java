/*
 * Shows one private conversation taken from PrivateMessageStore, with an input box, a send button
 * and a back button to the parent screen. Scrolling is held in one index, firstMessage, the
 * message shown in the top row. The mouse wheel, scrollbar clicks and drags, sending and new
 * arrivals all move it within 0..maxFirstMessage. tick compares the message count with a snapshot
 * to notice arrivals, jump to the newest messages and mark them read. All layout positions are
 * recomputed from the current screen size on each call, so they follow resizes without stored
 * coordinates.
 */
package de.zaldaren.chatping.v26;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class ConversationScreen extends Screen {
    private static final int ROW_HEIGHT = 30;
    private final Screen parent;
    private final String player;
    private EditBox input;
    /**
     * Index of the message drawn in the top row, kept between 0 and maxFirstMessage().
     */
    private int firstMessage;
    /**
     * Message count at the last check. tick compares against it to detect changes.
     */
    private int observedMessageCount;
    /**
     * Set only when a left press starts on the scrollbar, so other drags still reach the widgets
     * through super.
     */
    private boolean draggingScrollbar;

    public ConversationScreen(Screen parent, String player) {
        super(Component.literal(player));
        this.parent = parent;
        this.player = player;
    }

    @Override
    protected void init() {
        PrivateMessageStore.markRead(player);
        // The width leaves room on the right for the send button: the box ends at panelX +
        // panelWidth - 100, 6 pixels before the button at panelWidth - 94.
        input = new EditBox(font, panelX() + 18, inputY(), panelWidth() - 118, 20,
                Component.translatable("chatping.messages.input"));
        input.setHint(Component.translatable("chatping.messages.input"));
        input.setMaxLength(240);
        addRenderableWidget(input);
        addRenderableWidget(Button.builder(Component.translatable("chatping.messages.send"), ignored -> send())
                .bounds(panelX() + panelWidth() - 94, inputY(), 76, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("chatping.messages.back"), ignored -> onClose())
                .bounds(panelX() + 18, panelY() + panelHeight() - 34, 86, 20).build());
        observedMessageCount = messages().size();
        // Opens scrolled to the end. With 12 messages and 5 visible rows, firstMessage is 7, which
        // shows messages 7 to 11.
        firstMessage = Math.max(0, messages().size() - visibleRows());
        setInitialFocus(input);
    }

    @Override
    public void tick() {
        int currentMessageCount = messages().size();
        // Any change in count, up or down, snaps to the newest messages and marks them read, so
        // messages arriving while the screen is open are not left unread.
        if (currentMessageCount != observedMessageCount) {
            observedMessageCount = currentMessageCount;
            firstMessage = maxFirstMessage();
            PrivateMessageStore.markRead(player);
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter or keypad Enter sends the message
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            send();
            // Consuming Enter keeps it from reaching the edit box or the default screen key
            // handling.
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
        // The hit area covers the message list plus the 8-pixel scrollbar. Scrolling elsewhere
        // goes to the default handling.
        if (x < messagesX() || x > scrollbarX() + 8 || y < messagesY() || y > messagesY() + messagesHeight()) {
            return super.mouseScrolled(x, y, horizontal, vertical);
        }
        // Moves exactly one row per wheel event, whatever the delta's size. A negative vertical
        // (wheel down) shows later messages, clamped at both ends.
        firstMessage = Math.max(0, Math.min(maxFirstMessage(), firstMessage + (vertical < 0 ? 1 : -1)));
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && isOverScrollbar(event.x(), event.y())) {
            draggingScrollbar = true;
            setDragging(true);
            // A click on the track jumps straight to that position instead of waiting for a drag.
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (draggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Releasing any button ends a scrollbar drag, even if the press was elsewhere.
        draggingScrollbar = false;
        setDragging(false);
        return super.mouseReleased(event);
    }

    private void send() {
        String text = input.getValue().trim();
        if (text.isEmpty()) {
            return;
        }
        PlayerManagerClient.sendPrivateMessage(player, text);
        input.setValue("");
        // Takes a new count snapshot and scrolls to the end, as init does, right after handing the
        // text to PlayerManagerClient.
        observedMessageCount = messages().size();
        firstMessage = Math.max(0, messages().size() - visibleRows());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        UiStyle.beveled(g, panelX(), panelY(), panelWidth(), panelHeight());
        UiStyle.inset(g, panelX() + 10, panelY() + 20, panelWidth() - 20, panelHeight() - 30, 0xFF444444);
        UiStyle.inset(g, messagesX() - 2, messagesY() - 2, messagesWidth() + 4, messagesHeight() + 4, 0xFF5C5C5C);
        UiStyle.inset(g, messagesX(), messagesY(), messagesWidth(), messagesHeight(), 0xFF606060);
        renderMessages(g);
        drawScrollbar(g);
        // Widgets are drawn after the panel and message list so they sit on top, and the star
        // title is drawn last.
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.centeredText(font, Component.literal("★ ").withStyle(ChatFormatting.YELLOW)
                .append(title.copy().withStyle(ChatFormatting.YELLOW)), panelX() + panelWidth() / 2, panelY() + 8, -1);
    }

    private void renderMessages(GuiGraphicsExtractor g) {
        List<PrivateMessageStore.StoredMessage> messages = messages();
        // The scissor clips bubbles to the message area, which matters when the minimum of 3 rows
        // is taller than the area.
        g.enableScissor(messagesX(), messagesY(), messagesX() + messagesWidth(), messagesY() + messagesHeight());
        for (int slot = 0; slot < visibleRows() && firstMessage + slot < messages.size(); slot++) {
            PrivateMessageStore.StoredMessage message = messages.get(firstMessage + slot);
            int y = messagesY() + slot * ROW_HEIGHT + 3;
            int bubbleWidth = Math.max(100, messagesWidth() - 68);
            // Outgoing bubbles sit against the right edge with 6 pixels before the scrollbar, and
            // incoming ones sit 6 pixels from the left edge.
            int x = message.outgoing ? scrollbarX() - bubbleWidth - 6 : messagesX() + 6;
            UiStyle.inset(g, x, y, bubbleWidth, 25, message.outgoing ? 0xFF4F7650 : 0xFF777777);
            String prefix = message.outgoing ? "Du: " : player + ": ";
            String combined = prefix + message.text;
            // Reserves 52 pixels on the right of the bubble for the HH:mm time drawn at
            // bubbleWidth - 34.
            int textWidth = bubbleWidth - 52;
            g.text(font, trim(combined, textWidth), x + 6, y + 8, 0xFFFFFFFF, true);
            // Formats in the JVM's default time zone, as a 24-hour clock.
            String time = new SimpleDateFormat("HH:mm").format(new Date(message.timestamp));
            g.text(font, time, x + bubbleWidth - 34, y + 8, 0xFFCCCCCC, false);
        }
        g.disableScissor();
    }

    private List<PrivateMessageStore.StoredMessage> messages() {
        return PrivateMessageStore.conversation(player).messages;
    }

    private int maxFirstMessage() {
        return Math.max(0, messages().size() - visibleRows());
    }

    private boolean isOverScrollbar(double x, double y) {
        return x >= scrollbarX() && x <= scrollbarX() + 8 && y >= messagesY() && y <= messagesY() + messagesHeight();
    }

    private void updateScrollFromMouse(double mouseY) {
        // Example: a 200-pixel area gives a 192-pixel track and 6 rows. With 20 messages the thumb
        // is 58 and the travel 134, so a pointer 67 pixels down the travel sets firstMessage to
        // 67/134 × 14 = 7.
        int trackHeight = messagesHeight() - 8;
        int thumbHeight = scrollbarThumbHeight(trackHeight);
        int travel = Math.max(1, trackHeight - thumbHeight);
        // Subtracting half the thumb height keeps the thumb's centre under the pointer.
        int position = (int) Math.round(mouseY - messagesY() - 4 - thumbHeight / 2.0);
        firstMessage = (int) Math.round((double) Math.max(0, Math.min(position, travel)) / travel * maxFirstMessage());
    }

    private void drawScrollbar(GuiGraphicsExtractor g) {
        int trackHeight = messagesHeight() - 8;
        UiStyle.inset(g, scrollbarX(), messagesY() + 4, 8, trackHeight, 0xFF545454);
        // When every message fits, only the empty track is drawn.
        if (maxFirstMessage() <= 0) {
            return;
        }
        int thumbHeight = scrollbarThumbHeight(trackHeight);
        int y = messagesY() + 4 + (int) Math.round((double) firstMessage / maxFirstMessage() * (trackHeight - thumbHeight));
        UiStyle.beveled(g, scrollbarX() + 1, y + 1, 6, thumbHeight - 2);
    }

    private int scrollbarThumbHeight(int trackHeight) {
        int totalRows = Math.max(visibleRows(), messages().size());
        // The thumb's share of the track equals the visible share of messages, but it is never
        // shorter than 22 pixels, so it stays grabbable.
        return Math.max(22, (int) Math.round(trackHeight * (double) visibleRows() / totalRows));
    }

    private Component trim(String text, int width) {
        // Too-wide text is cut to the width left after "..." and gets the ellipsis, so the result
        // still fits the given width.
        return Component.literal(font.width(text) <= width ? text
                : font.plainSubstrByWidth(text, width - font.width("...")) + "...");
    }

    private int panelWidth() {
        // Panel width is screen width minus a 12-pixel margin, clamped to 250..480. Height is
        // clamped the same way to 220..410.
        return Math.min(480, Math.max(250, width - 12));
    }

    private int panelHeight() {
        return Math.min(410, Math.max(220, height - 12));
    }

    private int panelX() {
        return (width - panelWidth()) / 2;
    }

    private int panelY() {
        return (height - panelHeight()) / 2;
    }

    private int messagesX() {
        return panelX() + 18;
    }

    private int messagesY() {
        return panelY() + 28;
    }

    private int messagesWidth() {
        return panelWidth() - 36;
    }

    private int messagesHeight() {
        // Leaves 100 pixels of the panel for the title, input row and back button.
        return panelHeight() - 100;
    }

    private int visibleRows() {
        // At least 3 rows even on short screens, where the scissor clips the overflow.
        return Math.max(3, messagesHeight() / ROW_HEIGHT);
    }

    private int inputY() {
        return panelY() + panelHeight() - 62;
    }

    private int scrollbarX() {
        // The scrollbar lies inside the message area, 10 pixels from its right edge and 8 pixels
        // wide.
        return messagesX() + messagesWidth() - 10;
    }
}
