/*
 * A settings panel whose rows are buttons, each flipping or cycling one Config value and saving
 * after every click. The option buttons are kept in the order they are added. layout() places them
 * SPACING apart inside a fixed viewport, shifted by a pixel scroll value that the wheel and a
 * scrollbar drag change. A button not wholly inside the viewport is hidden and disabled. The back
 * button sits below the viewport and does not scroll.
 */
package de.zaldaren.chatping.v26;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class OptionsScreen extends Screen {
   /**
    * Vertical pitch of option buttons: a 20 px button plus a 12 px gap.
    */
   private static final int SPACING = 32;
   private static final int BAR_WIDTH = 8;
   private final Screen parent;
   /**
    * Only the scrolling option buttons, in display order; the back button is not in this list.
    */
   private final List<Button> buttons = new ArrayList<>();
   /**
    * How far in pixels the list is shifted up; a double because wheel input can add fractional
    * amounts.
    */
   private double scroll;
   /**
    * This screen's own scrollbar-drag flag, kept alongside the base class state set through
    * setDragging.
    */
   private boolean dragging;

   public OptionsScreen(Screen parent) {
      super(Component.translatable("chatping.screen.title"));
      this.parent = parent;
   }

   @Override
   protected void init() {
      // init can run again on resize, so the list is emptied first; the order of the calls below
      // is the display order.
      this.buttons.clear();
      this.addToggle("chatping.screen.friend_status", () -> Config.get().friendStatusNotifications,
         () -> Config.get().friendStatusNotifications = !Config.get().friendStatusNotifications);
      this.addToggle("chatping.screen.mentions", () -> Config.get().mentionPingsEnabled,
         () -> Config.get().mentionPingsEnabled = !Config.get().mentionPingsEnabled);
      this.addToggle("chatping.screen.chat_visible", () -> Config.get().chatVisible,
         () -> Config.get().chatVisible = !Config.get().chatVisible);
      this.addToggle("chatping.screen.hide_muted", () -> Config.get().hideMutedPlayers,
         () -> Config.get().hideMutedPlayers = !Config.get().hideMutedPlayers);
      // Each click stores the id of the colour after the current highlight colour.
      this.addOption(() -> Component.translatable("chatping.screen.color").append(": ")
            .append(Config.get().highlightColor().label()),
         () -> Config.get().color = Config.get().highlightColor().next().id());
      this.addToggle("chatping.screen.friend_join_leave", () -> Config.get().friendJoinLeaveVisible,
         () -> Config.get().friendJoinLeaveVisible = !Config.get().friendJoinLeaveVisible);
      this.addToggle("chatping.screen.color_friends_in_chat", () -> Config.get().colorFriendsInChat,
         () -> Config.get().colorFriendsInChat = !Config.get().colorFriendsInChat);
      this.addToggle("chatping.screen.show_ranks", () -> Config.get().showRanks,
         () -> Config.get().showRanks = !Config.get().showRanks);
      this.addToggle("chatping.screen.msg_sound", () -> Config.get().privateMessageSoundEnabled,
         () -> Config.get().privateMessageSoundEnabled = !Config.get().privateMessageSoundEnabled);
      this.addOption(() -> Component.translatable("chatping.screen.msg_location").append(": ")
            .append(Component.translatable(Config.get().privateMessagesInChat
               ? "chatping.screen.msg_location.chat_and_mod" : "chatping.screen.msg_location.mod_only")
               .withStyle(Config.get().privateMessagesInChat ? ChatFormatting.GREEN : ChatFormatting.YELLOW)),
         () -> Config.get().privateMessagesInChat = !Config.get().privateMessagesInChat);
      // This option only plays the ping sound, but addOption still saves the config after it.
      this.addOption(() -> Component.literal("Test Ping"), PlayerManagerClient::playPing);

      this.addRenderableWidget(Button.builder(Component.translatable("chatping.screen.back"),
            button -> this.onClose()).bounds(this.panelX() + 20, this.backY(), this.panelWidth() - 40, 20).build());
      // Clamping comes before layout because a smaller window can lower maxScroll() below the
      // current scroll.
      this.clamp();
      this.layout();
   }

   private void addToggle(String key, BooleanSupplier state, Runnable action) {
      // The label is rebuilt from the supplier each time, so it shows the current state as green
      // yes or red no after the key's text.
      this.addOption(() -> Component.translatable(key).append(": ")
            .append(Component.translatable(state.getAsBoolean() ? "chatping.screen.yes" : "chatping.screen.no")
               .withStyle(state.getAsBoolean() ? ChatFormatting.GREEN : ChatFormatting.RED)), action);
   }

   private void addOption(Supplier<Component> label, Runnable action) {
      // Buttons start at placeholder bounds; layout() gives them their real rectangles.
      this.buttons.add(this.addRenderableWidget(Button.builder(label.get(), button -> {
         // Order matters: change the value, persist it, then relabel from the new state.
         action.run();
         Config.save();
         button.setMessage(label.get());
      }).bounds(0, 0, 20, 20).build()));
   }

   @Override
   public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
      // overBar is false when nothing can scroll, so clicks on an empty track go to super.
      if (event.button() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.overBar(event.x(), event.y())) {
         this.dragging = true;
         this.setDragging(true);
         this.updateFromMouse(event.y());
         this.layout();
         return true;
      }
      return super.mouseClicked(event, doubleClick);
   }

   @Override
   public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
      if (this.dragging) {
         this.updateFromMouse(event.y());
         this.layout();
         return true;
      }
      return super.mouseDragged(event, deltaX, deltaY);
   }

   @Override
   public boolean mouseReleased(MouseButtonEvent event) {
      this.dragging = false;
      this.setDragging(false);
      return super.mouseReleased(event);
   }

   @Override
   public boolean mouseScrolled(double x, double y, double horizontal, double vertical) {
      // The band ends 20 px inside the panel's right edge, so the scrollbar column at panelWidth -
      // 16 lies outside it and wheel events there go to super.
      if (x < this.panelX() + 20 || x > this.panelX() + this.panelWidth() - 20
         || y < this.viewportY() || y > this.viewportY() + this.viewportHeight()) {
         return super.mouseScrolled(x, y, horizontal, vertical);
      }
      // 16 px per wheel unit; wheel down (negative) increases scroll and moves the buttons up.
      this.scroll -= vertical * 16.0;
      this.clamp();
      this.layout();
      return true;
   }

   @Override
   public void onClose() {
      this.minecraft.setScreenAndShow(this.parent);
   }

   @Override
   public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
      beveled(graphics, this.panelX(), this.panelY(), this.panelWidth(), this.panelHeight(), 0xFFE2E2E2, 0xFF1A1A1A, 0xFF656565);
      inset(graphics, this.panelX() + 10, this.panelY() + 20, this.panelWidth() - 20, this.panelHeight() - 30, 0xFF444444);
      inset(graphics, this.panelX() + 18, this.viewportY() - 2, this.panelWidth() - 36, this.viewportHeight() + 4, 0xFF5C5C5C);
      inset(graphics, this.panelX() + 20, this.viewportY(), this.panelWidth() - 40, this.viewportHeight(), 0xFF666666);
      // Each visible button gets a frame 2 px larger on every side, 24 high around the 20-high
      // button.
      for (Button button : this.buttons) {
         if (button.visible) {
            inset(graphics, button.getX() - 2, button.getY() - 2, button.getWidth() + 4, 24, 0xFF5E5E5E);
         }
      }
      inset(graphics, this.panelX() + 18, this.backY() - 2, this.panelWidth() - 36, 24, 0xFF5E5E5E);
      this.drawBar(graphics);
      super.extractRenderState(graphics, mouseX, mouseY, partialTick);
      graphics.centeredText(this.font, this.title, this.panelX() + this.panelWidth() / 2, this.panelY() + 8, -1);
      graphics.text(this.font, Component.translatable("chatping.screen.subtitle"), this.panelX() + 20,
         this.panelY() + 24, 0xFFF2F2F2, true);
      // Layout runs every frame so positions track window size and scroll.
      this.layout();
   }

   private void layout() {
      int top = this.viewportY();
      int bottom = top + this.viewportHeight();
      for (int index = 0; index < this.buttons.size(); index++) {
         Button button = this.buttons.get(index);
         // Example with scroll 0 and a 120-high viewport: button 3 spans top+96 to top+116 and
         // shows, while button 4 at top+128 is hidden. At scroll 16, button 4 spans top+112 to
         // top+132 and is still hidden.
         int y = top + index * SPACING - (int) Math.round(this.scroll);
         // Only wholly contained buttons show, so partly scrolled buttons never draw outside the
         // viewport.
         boolean visible = y >= top && y + 20 <= bottom;
         // Hidden buttons are still repositioned, so they are in place as soon as they become
         // visible.
         button.setRectangle(this.panelWidth() - 40, 20, this.panelX() + 20, y);
         button.visible = visible;
         button.active = visible;
      }
   }

   private void drawBar(GuiGraphicsExtractor graphics) {
      int x = this.panelX() + this.panelWidth() - 16;
      int track = this.viewportHeight() - 8;
      inset(graphics, x, this.viewportY() + 4, BAR_WIDTH, track, 0xFF545454);
      if (this.maxScroll() <= 0.0D) {
         return;
      }
      // The thumb's share of the track is viewport height over content height, at least 22 px.
      // Example: viewport 280 gives track 272, and 11 buttons give 352 content, so the thumb is
      // 272 * 280 / 352 ≈ 216.
      int thumb = Math.max(22, (int) (track * ((double) this.viewportHeight() / (this.buttons.size() * SPACING))));
      // The thumb's offset is scroll's share of maxScroll applied to the free track, with the free
      // length kept at least 1.
      int y = this.viewportY() + 4 + (int) Math.round(this.scroll / this.maxScroll() * Math.max(1, track - thumb));
      beveled(graphics, x + 1, y + 1, BAR_WIDTH - 2, thumb - 2, 0xFFF2F2F2, 0xFF575757, 0xFFC0C0C0);
   }

   private boolean overBar(double x, double y) {
      // The hit box spans the bar column over the full viewport height, not just the inset track.
      return this.maxScroll() > 0.0D && x >= this.panelX() + this.panelWidth() - 16
         && x <= this.panelX() + this.panelWidth() - 8 && y >= this.viewportY()
         && y <= this.viewportY() + this.viewportHeight();
   }

   private void updateFromMouse(double y) {
      int track = this.viewportHeight() - 8;
      // Same thumb size as drawBar, so dragging and drawing agree.
      int thumb = Math.max(22, (int) (track * ((double) this.viewportHeight() / (this.buttons.size() * SPACING))));
      // The cursor is taken as the thumb's centre on a track that starts 4 px below the viewport
      // top.
      int relative = (int) Math.round(y - this.viewportY() - 4.0D - thumb / 2.0D);
      // The result is not rounded, and clamping relative to 0..track-thumb keeps it within
      // 0..maxScroll. Example: track - thumb 56, maxScroll 80, relative 28 gives scroll 40.
      this.scroll = (double) Math.max(0, Math.min(relative, track - thumb))
         / Math.max(1, track - thumb) * this.maxScroll();
   }

   private void clamp() {
      this.scroll = Math.max(0.0D, Math.min(this.scroll, this.maxScroll()));
   }

   private double maxScroll() {
      // Content height minus viewport height plus an 8 px margin. Example: 11 buttons give 352,
      // and with a 280 viewport that is 80.
      return Math.max(0, this.buttons.size() * SPACING - this.viewportHeight() + 8);
   }

   /**
    * The panel follows the window less a 6 px margin per side, but its width stays within 230 to
    * 456 and its height within 220 to 390.
    */
   private int panelWidth() { return Math.min(456, Math.max(230, this.width - 12)); }
   private int panelHeight() { return Math.min(390, Math.max(220, this.height - 12)); }
   private int panelX() { return (this.width - this.panelWidth()) / 2; }
   private int panelY() { return (this.height - this.panelHeight()) / 2; }
   /**
    * The viewport starts 48 px below the panel top, beneath the title and subtitle.
    */
   private int viewportY() { return this.panelY() + 48; }
   /**
    * Given panelHeight's range, this is panel height minus 110, from 110 to 280.
    */
   private int viewportHeight() { return Math.max(80, this.panelHeight() - 110); }
   /**
    * The back button sits 40 px above the panel's bottom edge.
    */
   private int backY() { return this.panelY() + this.panelHeight() - 40; }

   /**
    * Sunken frame: fill, then a 1 px dark top and left edge and a 1 px light bottom and right
    * edge.
    */
   private static void inset(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int fill) {
      graphics.fill(x, y, x + w, y + h, fill);
      graphics.fill(x, y, x + w, y + 1, 0xFF2A2A2A);
      graphics.fill(x, y, x + 1, y + h, 0xFF2A2A2A);
      graphics.fill(x + w - 1, y, x + w, y + h, 0xFF9A9A9A);
      graphics.fill(x, y + h - 1, x + w, y + h, 0xFF9A9A9A);
   }

   /**
    * Raised frame: fill, then 2 px light top and left edges and 2 px dark bottom and right edges;
    * the dark strips are drawn last and win at the corners they share.
    */
   private static void beveled(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int light, int dark, int fill) {
      graphics.fill(x, y, x + w, y + h, fill);
      graphics.fill(x, y, x + w, y + 2, light);
      graphics.fill(x, y, x + 2, y + h, light);
      graphics.fill(x + w - 2, y, x + w, y + h, dark);
      graphics.fill(x, y + h - 2, x + w, y + h, dark);
   }

}
