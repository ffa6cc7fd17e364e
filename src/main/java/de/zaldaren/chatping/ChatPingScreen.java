/*
 * Shows a centred, scrollable settings panel where each option button flips one setting or steps
 * the highlight colour through ChatPingConfig, then relabels itself from the stored value. Setup
 * builds eight option buttons into optionButtons plus a fixed back button. After that,
 * refreshLayout alone positions them from scrollAmount. Wheel input, scrollbar presses and drags
 * all change scrollAmount, clamp it and relayout. Rendering draws the frames, the scrollbar and
 * the widgets, then relayouts again so the rows follow any change in screen size.
 */
package de.zaldaren.chatping;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class ChatPingScreen extends class_437 {
	/**
	 * Vertical distance between option rows: a 20-pixel button plus a 12-pixel gap.
	 */
	private static final int BUTTON_SPACING = 32;
	private static final int SCROLLBAR_WIDTH = 8;
	/**
	 * Pixels moved per wheel unit, so one notch moves half a row.
	 */
	private static final double SCROLL_STEP = 16.0D;

	private final class_437 parent;
	/**
	 * Only the scrollable option buttons; their list index fixes their row, so the order they are
	 * added in is the display order.
	 */
	private final List<class_4185> optionButtons = new ArrayList<>();
	/**
	 * Offset in pixels from the first row, kept between 0 and getMaxScroll() by clampScroll.
	 */
	private double scrollAmount;
	private boolean draggingScrollbar;

	public ChatPingScreen(class_437 parent) {
		super(class_2561.method_43471("chatping.screen.title"));
		this.parent = parent;
	}

	/**
	 * Each toggle reads the current config, writes the flipped value back with update, then
	 * rebuilds its own label so the shown state matches what was stored. The y offsets given here
	 * are overwritten by refreshLayout at the end, which stacks rows from the viewport top at
	 * 32-pixel steps.
	 */
	@Override
	protected void method_25426() {
		this.method_37067();
		// The list is a field, so without clearing it a repeated setup would keep the old buttons
		// and double the rows and the scroll range.
		this.optionButtons.clear();

		int x = this.getPanelX();
		int y = this.getPanelY();
		int width = this.getPanelWidth();

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getFriendStatusText(), button -> {
			boolean enabled = !ChatPingConfig.get().friendStatusNotifications();
			ChatPingConfig.update(ChatPingConfig.get().withFriendStatusNotifications(enabled));
			button.method_25355(this.getFriendStatusText());
		}).method_46434(x + 20, y + 50, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getMentionPingText(), button -> {
			boolean enabled = !ChatPingConfig.get().mentionPingsEnabled();
			ChatPingConfig.update(ChatPingConfig.get().withMentionPingsEnabled(enabled));
			button.method_25355(this.getMentionPingText());
		}).method_46434(x + 20, y + 82, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getChatVisibleText(), button -> {
			boolean enabled = !ChatPingConfig.get().chatVisible();
			ChatPingConfig.update(ChatPingConfig.get().withChatVisible(enabled));
			button.method_25355(this.getChatVisibleText());
		}).method_46434(x + 20, y + 114, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getHideMutedText(), button -> {
			boolean enabled = !ChatPingConfig.get().hideMutedPlayers();
			ChatPingConfig.update(ChatPingConfig.get().withHideMutedPlayers(enabled));
			button.method_25355(this.getHideMutedText());
		}).method_46434(x + 20, y + 146, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getColorText(), button -> {
			ChatPingConfig.update(ChatPingConfig.get().withColor(ChatPingConfig.get().highlightColor().next()));
			button.method_25355(this.getColorText());
		}).method_46434(x + 20, y + 178, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getFriendJoinLeaveText(), button -> {
			boolean enabled = !ChatPingConfig.get().friendJoinLeaveVisible();
			ChatPingConfig.update(ChatPingConfig.get().withFriendJoinLeaveVisible(enabled));
			button.method_25355(this.getFriendJoinLeaveText());
		}).method_46434(x + 20, y + 210, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getColorFriendsInChatText(), button -> {
			boolean enabled = !ChatPingConfig.get().colorFriendsInChat();
			ChatPingConfig.update(ChatPingConfig.get().withColorFriendsInChat(enabled));
			button.method_25355(this.getColorFriendsInChatText());
		}).method_46434(x + 20, y + 242, width - 40, 20).method_46431()));

		this.optionButtons.add(this.method_37063(class_4185.method_46430(this.getShowRanksText(), button -> {
			boolean enabled = !ChatPingConfig.get().showRanks();
			ChatPingConfig.update(ChatPingConfig.get().withShowRanks(enabled));
			button.method_25355(this.getShowRanksText());
		}).method_46434(x + 20, y + 274, width - 40, 20).method_46431()));

		// The back button is left out of optionButtons, so it never scrolls and is always shown
		// below the viewport.
		this.method_37063(class_4185.method_46430(class_2561.method_43471("chatping.screen.back"), button -> this.method_25419())
			.method_46434(x + 20, this.getBackButtonY(), width - 40, 20)
			.method_46431());

		// Clamp before layout because a smaller screen can shrink the maximum scroll below the
		// kept offset.
		this.clampScroll();
		this.refreshLayout();
	}

	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		// Only the left button starts a drag. Returning true keeps the press from reaching the
		// widgets underneath.
		if (click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT && this.isOverScrollbar(click.comp_4798(), click.comp_4799())) {
			this.draggingScrollbar = true;
			this.method_25398(true);
			this.updateScrollFromMouse(click.comp_4799());
			this.refreshLayout();
			return true;
		}

		return super.method_25402(click, doubled);
	}

	/**
	 * Once a drag has started, every move re-maps the pointer's y even if it leaves the track, and
	 * the press-time check is not repeated.
	 */
	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
		if (this.draggingScrollbar) {
			this.updateScrollFromMouse(click.comp_4799());
			this.refreshLayout();
			return true;
		}

		return super.method_25403(click, offsetX, offsetY);
	}

	/**
	 * Clears the drag on any release, wherever the pointer is, before the default handling runs.
	 */
	@Override
	public boolean method_25406(class_11909 click) {
		this.draggingScrollbar = false;
		this.method_25398(false);
		return super.method_25406(click);
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		if (this.isInsideOptions(mouseX, mouseY)) {
			this.scrollAmount -= verticalAmount * SCROLL_STEP;
			this.clampScroll();
			this.refreshLayout();
			return true;
		}

		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(this.parent);
	}

	/**
	 * Backgrounds are drawn first so the widgets drawn by super sit on top, and the title and
	 * subtitle come last so nothing covers them.
	 */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		int x = this.getPanelX();
		int y = this.getPanelY();
		int width = this.getPanelWidth();
		int height = this.getPanelHeight();
		int optionsY = this.getOptionsViewportY();
		int optionsHeight = this.getOptionsViewportHeight();

		this.drawBeveledPanel(context, x, y, width, height, 0xFFE2E2E2, 0xFF1A1A1A, 0xFF656565);
		this.drawInsetPanel(context, x + 10, y + 20, width - 20, height - 30, 0xFF444444);
		this.drawInsetPanel(context, x + 18, optionsY - 2, width - 36, optionsHeight + 4, 0xFF5C5C5C);
		this.drawInsetPanel(context, x + 20, optionsY, width - 40, optionsHeight, 0xFF666666);
		// Hidden rows get no frame, so no empty inset shows where a scrolled-out button would be.
		for (int i = 0; i < this.optionButtons.size(); i++) {
			class_4185 button = this.optionButtons.get(i);
			if (button.field_22764) {
				this.drawInsetPanel(context, button.method_46426() - 2, button.method_46427() - 2, button.method_25368() + 4, button.method_25364() + 4, 0xFF5E5E5E);
			}
		}
		this.drawInsetPanel(context, x + 18, this.getBackButtonY() - 2, width - 36, 24, 0xFF5E5E5E);
		this.drawScrollbar(context);

		super.method_25394(context, mouseX, mouseY, delta);
		context.method_27534(this.field_22793, this.field_22785, x + width / 2, y + 8, 0xFFFFFFFF);
		context.method_27535(this.field_22793, class_2561.method_43471("chatping.screen.subtitle"), x + 20, y + 24, 0xFFF2F2F2);
		// Relayout after drawing, so the next frame uses positions for the current screen size.
		this.refreshLayout();
	}

	/**
	 * Fills the rectangle, then darkens the top and left edges and lightens the bottom and right
	 * edges by one pixel, so it looks sunken.
	 */
	private void drawInsetPanel(class_332 context, int x, int y, int width, int height, int fillColor) {
		context.method_25294(x, y, x + width, y + height, fillColor);
		context.method_25294(x, y, x + width, y + 1, 0xFF2A2A2A);
		context.method_25294(x, y, x + 1, y + height, 0xFF2A2A2A);
		context.method_25294(x + width - 1, y, x + width, y + height, 0xFF9A9A9A);
		context.method_25294(x, y + height - 1, x + width, y + height, 0xFF9A9A9A);
	}

	/**
	 * Same as drawInsetPanel but with two-pixel edges and light on top and left, so it looks
	 * raised.
	 */
	private void drawBeveledPanel(class_332 context, int x, int y, int width, int height, int light, int dark, int fillColor) {
		context.method_25294(x, y, x + width, y + height, fillColor);
		context.method_25294(x, y, x + width, y + 2, light);
		context.method_25294(x, y, x + 2, y + height, light);
		context.method_25294(x + width - 2, y, x + width, y + height, dark);
		context.method_25294(x, y + height - 2, x + width, y + height, dark);
	}

	private int getPanelX() {
		return (this.field_22789 - this.getPanelWidth()) / 2;
	}

	private int getPanelY() {
		return (this.field_22790 - this.getPanelHeight()) / 2;
	}

	/**
	 * Keeps a 6-pixel margin per side between 220 and 456 wide. For example, width 300 gives 288,
	 * width 1000 gives 456, and width 200 still gives 220, which is wider than the screen, so
	 * getPanelX turns negative.
	 */
	private int getPanelWidth() {
		int maxWidth = this.field_22789 - 12;
		if (maxWidth <= 280) {
			return Math.max(220, maxWidth);
		}
		return Math.min(456, maxWidth);
	}

	/**
	 * Same rule between 220 and 390: height 480 gives 390, height 240 gives 228.
	 */
	private int getPanelHeight() {
		int maxHeight = this.field_22790 - 12;
		if (maxHeight <= 260) {
			return Math.max(220, maxHeight);
		}
		return Math.min(390, maxHeight);
	}

	private class_2561 getFriendStatusText() {
		return class_2561.method_43470("🔔 ")
			.method_10852(class_2561.method_43471("chatping.screen.friend_status"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().friendStatusNotifications()));
	}

	private class_2561 getMentionPingText() {
		return class_2561.method_43470("🔔 ")
			.method_10852(class_2561.method_43471("chatping.screen.mentions"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().mentionPingsEnabled()));
	}

	private class_2561 getChatVisibleText() {
		return class_2561.method_43470("💬 ")
			.method_10852(class_2561.method_43471("chatping.screen.chat_visible"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().chatVisible()));
	}

	private class_2561 getHideMutedText() {
		return class_2561.method_43470("🔇 ")
			.method_10852(class_2561.method_43471("chatping.screen.hide_muted"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().hideMutedPlayers()));
	}

	private class_2561 getColorText() {
		return class_2561.method_43470("🎨 ")
			.method_10852(class_2561.method_43471("chatping.screen.color"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(ChatPingConfig.get().highlightColor().label());
	}

	private class_2561 getFriendJoinLeaveText() {
		return class_2561.method_43470("👥 ")
			.method_10852(class_2561.method_43471("chatping.screen.friend_join_leave"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().friendJoinLeaveVisible()));
	}

	private class_2561 getColorFriendsInChatText() {
		return class_2561.method_43470("⭐ ")
			.method_10852(class_2561.method_43471("chatping.screen.color_friends_in_chat"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().colorFriendsInChat()));
	}

	private class_2561 getShowRanksText() {
		return class_2561.method_43470("🏷 ")
			.method_10852(class_2561.method_43471("chatping.screen.show_ranks"))
			.method_10852(class_2561.method_43470(": "))
			.method_10852(getYesNoText(ChatPingConfig.get().showRanks()));
	}

	/**
	 * The two states use different formatting, so the state is told apart by both the word and its
	 * look.
	 */
	private class_2561 getYesNoText(boolean enabled) {
		return class_2561.method_43471(enabled ? "chatping.screen.yes" : "chatping.screen.no")
			.method_27692(enabled ? class_124.field_1060 : class_124.field_1061);
	}

	private int getOptionsViewportY() {
		return this.getPanelY() + 48;
	}

	/**
	 * At least 80 pixels. A 390-high panel gives 280, a 228-high panel gives 118.
	 */
	private int getOptionsViewportHeight() {
		return Math.max(80, this.getPanelHeight() - 110);
	}

	private int getBackButtonY() {
		return this.getPanelY() + this.getPanelHeight() - 40;
	}

	/**
	 * Content height plus 8 pixels of padding, minus the viewport. Eight rows make 256, so a
	 * 280-pixel viewport gives 0 (no scrolling) and a 118-pixel one gives 146.
	 */
	private int getMaxScroll() {
		return Math.max(0, this.optionButtons.size() * BUTTON_SPACING - this.getOptionsViewportHeight() + 8);
	}

	private void clampScroll() {
		this.scrollAmount = Math.max(0.0D, Math.min(this.scrollAmount, this.getMaxScroll()));
	}

	// Positions the option buttons by scroll offset; only buttons fully inside the viewport are shown and clickable.
	private void refreshLayout() {
		int left = this.getPanelX() + 20;
		int buttonWidth = this.getPanelWidth() - 40;
		int top = this.getOptionsViewportY();
		int bottom = top + this.getOptionsViewportHeight();

		for (int i = 0; i < this.optionButtons.size(); i++) {
			class_4185 button = this.optionButtons.get(i);
			// Rounding the offset keeps rows on whole pixels while scrollAmount stays fractional
			// from wheel and drag input.
			int y = top + i * BUTTON_SPACING - (int) Math.round(this.scrollAmount);
			// Partly cut rows are hidden and disabled rather than clipped. With a 118-pixel
			// viewport and no scroll, row 3 ends at 116 and shows, and row 4 starts at 128 and
			// hides.
			boolean visible = y >= top && y + 20 <= bottom;
			button.method_46421(left);
			button.method_46419(y);
			button.method_25358(buttonWidth);
			button.field_22764 = visible;
			button.field_22763 = visible;
		}
	}

	/**
	 * Edges are inclusive, and the scrollbar column lies inside this area, so wheel input over the
	 * scrollbar also scrolls.
	 */
	private boolean isInsideOptions(double mouseX, double mouseY) {
		int left = this.getPanelX() + 20;
		int top = this.getOptionsViewportY();
		return mouseX >= left && mouseX <= left + this.getPanelWidth() - 40 && mouseY >= top && mouseY <= top + this.getOptionsViewportHeight();
	}

	private boolean isOverScrollbar(double mouseX, double mouseY) {
		// With nothing to scroll the thumb is not drawn, so presses there fall through to the
		// default handling.
		if (this.getMaxScroll() <= 0) {
			return false;
		}

		int left = this.getPanelX() + this.getPanelWidth() - 16;
		int top = this.getOptionsViewportY();
		return mouseX >= left && mouseX <= left + SCROLLBAR_WIDTH && mouseY >= top + 4 && mouseY <= top + this.getOptionsViewportHeight() - 4;
	}

	// Maps the mouse position on the track to a scroll amount, keeping the thumb centred under the cursor.
	private void updateScrollFromMouse(double mouseY) {
		double maxScroll = this.getMaxScroll();
		if (maxScroll <= 0.0D) {
			this.scrollAmount = 0.0D;
			return;
		}

		int top = this.getOptionsViewportY();
		int height = this.getOptionsViewportHeight();
		int trackTop = top + 4;
		int trackHeight = height - 8;
		int contentHeight = this.optionButtons.size() * BUTTON_SPACING;
		// Thumb height is the viewport-to-content ratio of the track, at least 22. For example,
		// track 110, viewport 118 and content 256 give 50.
		int thumbHeight = Math.max(22, (int) (trackHeight * ((double) height / contentHeight)));
		// At least 1, so the division below can never be by zero.
		int maxThumbOffset = Math.max(1, trackHeight - thumbHeight);
		// Subtracting half the thumb puts the thumb centre under the cursor, and the clamp keeps
		// the thumb on the track.
		int relative = (int) Math.round(mouseY - trackTop - thumbHeight / 2.0D);
		relative = Math.max(0, Math.min(relative, maxThumbOffset));
		// Continuing the example, a thumb offset of 30 out of 60 with a maximum scroll of 146
		// gives 73.
		this.scrollAmount = ((double) relative / maxThumbOffset) * maxScroll;
		this.clampScroll();
	}

	/**
	 * The track is always drawn, but the thumb only when there is something to scroll. Its size
	 * and position use the same formulas as updateScrollFromMouse, in reverse.
	 */
	private void drawScrollbar(class_332 context) {
		int contentHeight = this.optionButtons.size() * BUTTON_SPACING;
		int top = this.getOptionsViewportY();
		int height = this.getOptionsViewportHeight();
		int left = this.getPanelX() + this.getPanelWidth() - 16;
		int trackHeight = height - 8;

		this.drawInsetPanel(context, left, top + 4, SCROLLBAR_WIDTH, trackHeight, 0xFF545454);

		double maxScroll = this.getMaxScroll();
		if (maxScroll <= 0.0D) {
			return;
		}

		int thumbHeight = Math.max(22, (int) (trackHeight * ((double) height / contentHeight)));
		int maxThumbOffset = Math.max(1, trackHeight - thumbHeight);
		// Inverse of the drag mapping: scroll 73 of 146 with 60 free pixels gives offset 30.
		int thumbOffset = (int) Math.round((this.scrollAmount / maxScroll) * maxThumbOffset);
		int thumbTop = top + 4 + thumbOffset;
		this.drawBeveledPanel(context, left + 1, thumbTop + 1, SCROLLBAR_WIDTH - 2, thumbHeight - 2, 0xFFF2F2F2, 0xFF575757, 0xFFC0C0C0);
	}

}
