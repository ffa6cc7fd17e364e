/*
 * Shows the player's private-message conversations from PrivateMessageStore as a scrolling list,
 * with a name field for opening or starting a conversation. init creates a fixed pool of open and
 * delete buttons, one pair per visible slot. refreshButtons then moves, shows or hides that pool.
 * Each button finds its conversation through firstRow only when clicked, so the pool follows
 * scrolling without being rebuilt. The wheel, a click on the scrollbar and dragging it all change
 * firstRow, and each of them calls refreshButtons afterwards. Each tick recomputes the name
 * suggestion that Tab, Enter and the open button rely on.
 */
package de.zaldaren.chatping.v26;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class MessagesScreen extends Screen {
   /**
    * Height of one conversation row in pixels; row positions, button positions and the visible-row
    * count all step by this value.
    */
   private static final int ROW_HEIGHT = 48;
   private final Screen parent;
   /**
    * Parallel lists indexed by visible slot: entry i of each belongs to the i-th row on screen,
    * not to the i-th conversation.
    */
   private final List<Button> openButtons = new ArrayList<>();
   private final List<Button> deleteButtons = new ArrayList<>();
   /**
    * Index in the conversation list of the topmost shown row, kept within 0 to maxFirstRow().
    */
   private int firstRow;
   /**
    * Set only by a left click on the scrollbar and cleared on any mouse release; while set, drags
    * move the list.
    */
   private boolean draggingScrollbar;
   private EditBox recipientField;
   /**
    * Best name match for the field's current text, recomputed each tick; null when the field is
    * blank or nothing matches.
    */
   private String suggestedPlayer;

   public MessagesScreen(Screen parent) {
      super(Component.translatable("chatping.messages.title"));
      this.parent = parent;
   }

   @Override
   protected void init() {
      // init can run again on the same screen, for example after a window resize, so the old pools
      // are emptied before new buttons are added.
      this.openButtons.clear();
      this.deleteButtons.clear();

      // The field's width leaves room on its right for the 94-wide open button placed at
      // panelWidth - 112.
      this.recipientField = new EditBox(this.font, this.panelX() + 18, this.panelY() + 42,
         this.panelWidth() - 138, 20, Component.translatable("chatping.messages.player_input"));
      this.recipientField.setHint(Component.translatable("chatping.messages.player_input"));
      // Sixteen characters matches the longest name openRecipient accepts.
      this.recipientField.setMaxLength(16);
      this.addRenderableWidget(this.recipientField);
      this.addRenderableWidget(Button.builder(Component.translatable("chatping.messages.open"),
            button -> this.openRecipient())
         .bounds(this.panelX() + this.panelWidth() - 112, this.panelY() + 42, 94, 20).build());

      // Row buttons are built at 0,0 and only get their real positions in refreshButtons.
      for (int slot = 0; slot < visibleRows(); slot++) {
         final int index = slot;
         Button open = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            // Resolved at click time through firstRow, so after scrolling the same button opens
            // whatever row now shows in its slot; null when the slot lies past the end of the
            // list.
            PrivateMessageStore.Conversation conversation = visibleConversation(index);
            if (conversation != null) {
               this.minecraft.setScreenAndShow(new ConversationScreen(this, conversation.player));
            }
         }).bounds(0, 0, 28, 24).build());
         this.openButtons.add(open);

         Button delete = this.addRenderableWidget(Button.builder(Component.translatable("chatping.messages.delete"), button -> {
            PrivateMessageStore.Conversation conversation = visibleConversation(index);
            if (conversation != null) {
               // Deletion is not done here but goes through a confirmation screen.
               this.confirmDelete(conversation.player);
            }
         }).bounds(0, 0, 64, 24).build());
         this.deleteButtons.add(delete);
      }

      this.addRenderableWidget(Button.builder(Component.translatable("chatping.messages.back"), button -> this.onClose())
         .bounds(this.panelX() + this.panelWidth() - 112, this.panelY() + this.panelHeight() - 38, 94, 20).build());

      // Typing goes straight into the name field when the screen opens.
      this.setInitialFocus(this.recipientField);
      // A larger window can lower maxFirstRow().
      this.firstRow = Math.min(this.firstRow, this.maxFirstRow());
      this.refreshButtons();
   }

   @Override
   public void tick() {
      this.suggestedPlayer = this.findSuggestion(this.recipientField.getValue());
      String value = this.recipientField.getValue();
      // The field shows only the part of the suggestion not yet typed: with "ste" typed and
      // suggestion "Steve", the hint is "ve". No hint is shown once the typed text equals the
      // suggestion, case ignored.
      this.recipientField.setSuggestion(this.suggestedPlayer != null && !this.suggestedPlayer.equalsIgnoreCase(value)
         ? this.suggestedPlayer.substring(Math.min(value.length(), this.suggestedPlayer.length()))
         : null);
   }

   @Override
   public boolean keyPressed(KeyEvent event) {
      if (this.recipientField != null && this.recipientField.isFocused()) {
         // Tab completes the suggested name
         if (event.key() == GLFW.GLFW_KEY_TAB && this.suggestedPlayer != null) {
            this.recipientField.setValue(this.suggestedPlayer);
            this.recipientField.setCursorPosition(this.suggestedPlayer.length());
            this.recipientField.setSuggestion(null);
            return true;
         }
         // Both Enter keys are consumed even when openRecipient rejects the name.
         if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            this.openRecipient();
            return true;
         }
      }
      return super.keyPressed(event);
   }

   @Override
   public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
      // The wheel region covers the rows area plus the scrollbar column to its right; anywhere
      // else the event goes to super.
      if (x < this.rowsX() || x > this.scrollbarX() + 8 || y < this.rowsY() || y > this.rowsY() + this.rowsHeight()) {
         return super.mouseScrolled(x, y, horizontal, vertical);
      }
      // One row per wheel event, whatever its magnitude. Wheel down (negative) moves later in the
      // list, no vertical amount moves nothing, and the result stays within [0, maxFirstRow()].
      this.firstRow = Math.max(0, Math.min(this.maxFirstRow(), this.firstRow - (int) Math.signum(vertical)));
      this.refreshButtons();
      return true;
   }

   @Override
   public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
      // Only a left click on the scrollbar starts a drag, and the list jumps at once so the thumb
      // centres on the cursor; setDragging marks the drag in the Screen base class.
      if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.isOverScrollbar(event.x(), event.y())) {
         this.draggingScrollbar = true;
         this.setDragging(true);
         this.updateScrollFromMouse(event.y());
         this.refreshButtons();
         return true;
      }
      return super.mouseClicked(event, doubleClick);
   }

   @Override
   public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
      if (this.draggingScrollbar) {
         this.updateScrollFromMouse(event.y());
         this.refreshButtons();
         return true;
      }
      return super.mouseDragged(event, deltaX, deltaY);
   }

   @Override
   public boolean mouseReleased(MouseButtonEvent event) {
      // Cleared on every release, whichever button and wherever it happens.
      this.draggingScrollbar = false;
      this.setDragging(false);
      return super.mouseReleased(event);
   }

   @Override
   public void onClose() {
      this.minecraft.setScreenAndShow(this.parent);
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      // Drawing order: panel frames, rows, scrollbar, then super draws the widgets above them,
      // then the title and texts on top.
      UiStyle.beveled(graphics, this.panelX(), this.panelY(), this.panelWidth(), this.panelHeight());
      UiStyle.inset(graphics, this.panelX() + 10, this.panelY() + 20, this.panelWidth() - 20,
         this.panelHeight() - 30, 0xFF444444);
      UiStyle.inset(graphics, this.rowsX() - 2, this.rowsY() - 2, this.rowsWidth() + 4, this.rowsHeight() + 4,
         0xFF5C5C5C);
      UiStyle.inset(graphics, this.rowsX(), this.rowsY(), this.rowsWidth(), this.rowsHeight(), 0xFF666666);
      this.renderRows(graphics);
      this.drawScrollbar(graphics);
      super.extractRenderState(graphics, mouseX, mouseY, partialTick);

      graphics.centeredText(this.font, this.title.copy().withStyle(ChatFormatting.BOLD), this.panelX()
         + this.panelWidth() / 2, this.panelY() + 8, -1);
      graphics.text(this.font, Component.translatable("chatping.messages.subtitle"), this.panelX() + 18,
         this.panelY() + 26, 0xFFF2F2F2, true);
      if (PrivateMessageStore.conversations().isEmpty()) {
         graphics.centeredText(this.font, Component.translatable("chatping.messages.empty"), this.panelX()
            + this.panelWidth() / 2, this.rowsY() + 24, 0xFFD0D0D0);
      }
      // Runs every frame so button visibility keeps up with conversations added or removed while
      // the screen is open.
      this.refreshButtons();
   }

   private void renderRows(GuiGraphicsExtractor graphics) {
      List<PrivateMessageStore.Conversation> conversations = PrivateMessageStore.conversations();
      // The scissor clips rows to the list area, which matters when visibleRows() is raised to 2
      // and the last row is taller than the space left.
      graphics.enableScissor(this.rowsX(), this.rowsY(), this.rowsX() + this.rowsWidth(),
         this.rowsY() + this.rowsHeight());

      for (int slot = 0; slot < visibleRows() && this.firstRow + slot < conversations.size(); slot++) {
         PrivateMessageStore.Conversation conversation = conversations.get(this.firstRow + slot);
         int y = this.rowsY() + slot * ROW_HEIGHT;
         UiStyle.inset(graphics, this.rowsX() + 4, y + 3, this.rowsWidth() - 12, 42,
            slot % 2 == 0 ? 0xFF7A7A7A : 0xFF727272);
         Component name = Component.literal(conversation.player)
            .withStyle(conversation.unread > 0 ? ChatFormatting.YELLOW : ChatFormatting.WHITE);
         // Unread conversations get a yellow name with a dot in front.
         if (conversation.unread > 0) {
            name = Component.literal("● ").withStyle(ChatFormatting.YELLOW).append(name);
         }
         graphics.text(this.font, name, this.rowsX() + 12, y + 10, -1, true);
         // The last message is cut to leave 130 px at the right of the row for the buttons.
         int maxWidth = this.rowsWidth() - 130;
         graphics.text(this.font, this.trim(conversation.lastText(), maxWidth), this.rowsX() + 12, y + 26,
            0xFFD8D8D8, true);
         if (conversation.unread > 0) {
            graphics.text(this.font, Component.translatable("chatping.messages.unread", conversation.unread),
               this.rowsX() + this.rowsWidth() - 178, y + 10, 0xFFFFFF55, true);
         }
      }

      graphics.disableScissor();
   }

   private void refreshButtons() {
      List<PrivateMessageStore.Conversation> conversations = PrivateMessageStore.conversations();
      for (int index = 0; index < this.openButtons.size(); index++) {
         Button open = this.openButtons.get(index);
         // Slots past the end of the list have both buttons hidden and disabled, so clicks there
         // reach nothing.
         boolean visible = this.firstRow + index < conversations.size();
         open.visible = visible;
         open.active = visible;
         // The 28-wide open button ends 14 px before the row's right edge, and the 64-wide delete
         // button sits left of it. The +12 centres each 24-high button in its 48-high row.
         open.setX(this.rowsX() + this.rowsWidth() - 42);
         open.setY(this.rowsY() + index * ROW_HEIGHT + 12);

         Button delete = this.deleteButtons.get(index);
         delete.visible = visible;
         delete.active = visible;
         delete.setX(this.rowsX() + this.rowsWidth() - 112);
         delete.setY(this.rowsY() + index * ROW_HEIGHT + 12);
      }
   }

   private void confirmDelete(String player) {
      // The callback runs for both answers and always leaves the confirmation screen.
      this.minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
         if (confirmed) {
            PrivateMessageStore.deleteConversation(player);
         }
         // A new MessagesScreen is shown rather than this one, so the list starts at the top again
         // with an empty name field and reflects the deletion.
         this.minecraft.setScreenAndShow(new MessagesScreen(this.parent));
      }, Component.translatable("chatping.messages.delete_title"),
         Component.translatable("chatping.messages.delete_question", player)));
   }

   private void openRecipient() {
      String typed = this.recipientField.getValue().trim();
      // The suggestion wins while it still begins with the typed text, case ignored: typing "st"
      // with suggestion "Steve" opens "Steve". A name the suggestion does not extend is used as
      // typed.
      String player = this.suggestedPlayer != null
         && this.suggestedPlayer.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))
         ? this.suggestedPlayer : typed;
      // Anything other than 1 to 16 letters, digits or underscores does nothing.
      if (!player.matches("[A-Za-z0-9_]{1,16}")) {
         return;
      }
      PrivateMessageStore.conversation(player);
      this.minecraft.setScreenAndShow(new ConversationScreen(this, player));
   }

   private String findSuggestion(String query) {
      if (query == null || query.isBlank()) {
         return null;
      }
      String needle = query.toLowerCase(Locale.ROOT);
      // Candidates come from online names, then friends, then conversation partners; the set drops
      // exact duplicates, but names differing only in case both stay.
      Set<String> candidates = new LinkedHashSet<>(PlayerManagerClient.onlineNames());
      candidates.addAll(Config.get().friends);
      for (PrivateMessageStore.Conversation conversation : PrivateMessageStore.conversations()) {
         candidates.add(conversation.player);
      }
      // Example: query "al" with candidates "alice" and "Alex" sorts case-insensitively to "Alex",
      // "alice", so "Alex" is returned.
      return candidates.stream()
         .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(needle))
         .sorted(String.CASE_INSENSITIVE_ORDER)
         .findFirst()
         .orElse(null);
   }

   private PrivateMessageStore.Conversation visibleConversation(int slot) {
      List<PrivateMessageStore.Conversation> values = PrivateMessageStore.conversations();
      int index = this.firstRow + slot;
      return index < values.size() ? values.get(index) : null;
   }

   /**
    * Example: 10 conversations and 4 visible rows give 6; a list shorter than the visible rows
    * gives 0, never a negative value.
    */
   private int maxFirstRow() {
      return Math.max(0, PrivateMessageStore.conversations().size() - visibleRows());
   }

   private boolean isOverScrollbar(double x, double y) {
      return x >= this.scrollbarX() && x <= this.scrollbarX() + 8
         && y >= this.rowsY() && y <= this.rowsY() + this.rowsHeight();
   }

   private void updateScrollFromMouse(double mouseY) {
      int trackHeight = this.rowsHeight() - 8;
      int thumbHeight = this.scrollbarThumbHeight(trackHeight);
      // travel is how far the thumb top can move in pixels, at least 1 so the division below never
      // divides by zero.
      int travel = Math.max(1, trackHeight - thumbHeight);
      // The cursor is taken as the thumb's centre: the track top (rowsY + 4) and half the thumb
      // are subtracted.
      int position = (int) Math.round(mouseY - this.rowsY() - 4.0D - thumbHeight / 2.0D);
      // Example: rowsHeight 200 gives track 192 and 4 visible rows. With 10 conversations the
      // thumb is 77, travel 115 and maxFirstRow 6. A cursor 100 px below rowsY gives position
      // round(57.5) = 58, and 58 / 115 * 6 ≈ 3.03 gives firstRow 3.
      this.firstRow = (int) Math.round(
         Math.max(0, Math.min(position, travel)) / (double) travel * maxFirstRow());
   }

   private void drawScrollbar(GuiGraphicsExtractor graphics) {
      int trackHeight = this.rowsHeight() - 8;
      UiStyle.inset(graphics, this.scrollbarX(), this.rowsY() + 4, 8, trackHeight, 0xFF545454);
      // The track is always drawn, but the thumb only appears when there is something to scroll,
      // which also keeps maxFirstRow() out of a zero division.
      if (maxFirstRow() <= 0) {
         return;
      }
      int thumbHeight = this.scrollbarThumbHeight(trackHeight);
      // The thumb's offset is firstRow's share of maxFirstRow applied to the free track length.
      int y = this.rowsY() + 4 + (int) Math.round(
         this.firstRow / (double) maxFirstRow() * (trackHeight - thumbHeight));
      UiStyle.beveled(graphics, this.scrollbarX() + 1, y + 1, 6, thumbHeight - 2);
   }

   private int scrollbarThumbHeight(int trackHeight) {
      // totalRows is at least visibleRows, so with few conversations the thumb fills the track
      // instead of exceeding it; it is never shorter than 22 px.
      int totalRows = Math.max(visibleRows(), PrivateMessageStore.conversations().size());
      return Math.max(22, (int) Math.round(trackHeight * visibleRows() / (double) totalRows));
   }

   private Component trim(String text, int width) {
      // Text that is too wide is cut to the width minus that of "..." and gets "..." appended, so
      // the result fits in width.
      return Component.literal(this.font.width(text) <= width
         ? text : this.font.plainSubstrByWidth(text, width - this.font.width("...")) + "...");
   }

   /**
    * The panel follows the window less a 6 px margin per side, but its width stays within 240 to
    * 430 and its height within 210 to 390.
    */
   private int panelWidth() { return Math.min(430, Math.max(240, this.width - 12)); }
   private int panelHeight() { return Math.min(390, Math.max(210, this.height - 12)); }
   private int panelX() { return (this.width - this.panelWidth()) / 2; }
   private int panelY() { return (this.height - this.panelHeight()) / 2; }
   private int rowsX() { return this.panelX() + 18; }
   private int rowsY() { return this.panelY() + 70; }
   private int rowsWidth() { return this.panelWidth() - 36; }
   /**
    * The list starts 70 px below the panel top and leaves 50 px below for the back button.
    */
   private int rowsHeight() { return this.panelHeight() - 120; }
   /**
    * At least 2 slots even when fewer fit: the smallest panel gives rowsHeight 90, and 90 / 48 = 1
    * is raised to 2.
    */
   private int visibleRows() { return Math.max(2, this.rowsHeight() / ROW_HEIGHT); }
   /**
    * The 8-wide scrollbar column starts 2 px right of the rows area, which ends at panelWidth -
    * 18.
    */
   private int scrollbarX() { return this.panelX() + this.panelWidth() - 16; }
}
