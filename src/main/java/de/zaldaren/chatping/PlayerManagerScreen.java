/*
 * Shows the players in the current tab list in a scrollable, filterable panel where each can be
 * muted or friended, with the changes written straight into ChatPingConfig. Each pass,
 * getFilteredEntries rebuilds the list from the online players and, under the friends filter, any
 * offline friends, then applies the search text and the filter. A fixed pool of mute and friend
 * button pairs is built once per layout and reused: button row i always acts on entry
 * floor(scrollAmount / ROW_HEIGHT) + i. Because of this, refreshButtons must run after every
 * change to scroll, search, filter or config, and render runs it each frame to keep labels and
 * positions in step.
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
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;

import org.lwjgl.glfw.GLFW;

public final class PlayerManagerScreen extends class_437
{
	/**
	 * Each row takes 44 pixels; its drawn box is 38 tall, starting 3 pixels down, which leaves a 6
	 * pixel gap between rows.
	 */
	private static final int ROW_HEIGHT = 44;
	private static final int ROW_CONTENT_HEIGHT = 38;
	private static final int HEAD_SIZE = 24;
	private static final int SCROLLBAR_WIDTH = 8;
	/**
	 * Pixels moved per unit of wheel input, so one notch of 1.0 scrolls 14 pixels.
	 */
	private static final double SCROLL_STEP = 14;
	private static final int MUTE_BUTTON_WIDTH = 66;
	private static final int FRIEND_BUTTON_WIDTH = 92;
	
	private final class_437 parent;
	/**
	 * Pool of button pairs, one per visible row slot, rebound to different players as the list
	 * scrolls.
	 */
	private final List<RowButtons> rowButtons = new ArrayList<>();
	private class_342 searchField;
	private class_4185 filterButton;
	/**
	 * Last search text seen; a change resets the scroll, and the field is seeded with it when
	 * widgets are rebuilt.
	 */
	private String lastSearch = "";
	/**
	 * Scroll offset in pixels, kept by clampScroll within 0 to getMaxScroll().
	 */
	private double scrollAmount;
	private PlayerFilter filter = PlayerFilter.ALL;
	/**
	 * True from a left click on the scrollbar track until the mouse button is released.
	 */
	private boolean draggingScrollbar;
	
	public PlayerManagerScreen(class_437 parent)
	{
		super(class_2561.method_43471("chatping.players.title"));
		this.parent = parent;
	}
	
	@Override
	protected void method_25426()
	{
		this.method_37067();
		// The pool starts empty on every build so that repeated layouts don't pile up stale button
		// pairs.
		this.rowButtons.clear();
		
		int x = this.getPanelX();
		int y = this.getPanelY();
		int width = this.getPanelWidth();
		int height = this.getPanelHeight();
		
		int controlsY = this.getControlsY();
		this.searchField = new class_342(this.field_22793, x + 24, controlsY,
			this.getSearchFieldWidth(), 20, class_2561.method_43471("chatping.players.search"));
		this.searchField.method_1880(32);
		// Seeds the field with lastSearch so a rebuilt screen keeps the current query.
		this.searchField.method_1852(this.lastSearch);
		this.method_37063(this.searchField);
		this.method_48265(this.searchField);
		
		this.filterButton = this.method_37063(class_4185
			.method_46430(this.getFilterButtonText(), button -> {
				// Cycling the filter changes which entries exist, so the scroll returns to the top
				// and the row buttons are rebound.
				this.filter = this.filter.next();
				this.scrollAmount = 0;
				button.method_25355(this.getFilterButtonText());
				this.clampScroll();
				this.refreshButtons();
			}).method_46434(this.getFilterButtonX(), this.getFilterButtonY(),
				this.getFilterButtonWidth(), 20)
			.method_46431());
		
		// Creates getButtonRowCount() pairs at placeholder position 0,0; refreshButtons gives them
		// their real place and label.
		for(int rowIndex = 0; rowIndex < this.getButtonRowCount(); rowIndex++)
		{
			// Effectively final copy of the loop index for the lambdas. At click time it is turned
			// into an entry through the current scroll, not the one at build time.
			int visibleRow = rowIndex;
			class_4185 muteButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					VisiblePlayer entry = this.getVisibleEntry(visibleRow);
					if(entry == null)
						return;
					
					// Toggles the player's blocked state; the list may shrink under the muted
					// filter, hence the clamp and refresh.
					String player = entry.playerName();
					if(ChatPingConfig.get().isBlocked(player))
						ChatPingConfig.update(
							ChatPingConfig.get().withRemovedBlockedPlayer(player));
					else
						ChatPingConfig.update(
							ChatPingConfig.get().withAddedBlockedPlayer(player));
					this.clampScroll();
					this.refreshButtons();
				}).method_46434(0, 0, MUTE_BUTTON_WIDTH, 20).method_46431());
			
			class_4185 friendButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					VisiblePlayer entry = this.getVisibleEntry(visibleRow);
					if(entry == null)
						return;
					
					String player = entry.playerName();
					if(ChatPingConfig.get().isFriend(player))
						ChatPingConfig.update(
							ChatPingConfig.get().withRemovedFriend(player));
					else
						ChatPingConfig.update(
							ChatPingConfig.get().withAddedFriend(player));
					this.clampScroll();
					this.refreshButtons();
				}).method_46434(0, 0, FRIEND_BUTTON_WIDTH, 20).method_46431());
			
			this.rowButtons.add(new RowButtons(muteButton, friendButton));
		}
		
		// Footer buttons use the panel geometry from build time; drawButtonBackplates draws 2
		// pixel frames around these same rectangles.
		this.method_37063(class_4185
			.method_46430(class_2561.method_43471("chatping.players.settings"),
				button -> this.field_22787
					.method_1507(new ChatPingScreen(this)))
			.method_46434(x + 24, y + height - 40, 96, 20).method_46431());
		
		this.method_37063(class_4185
			.method_46430(class_2561.method_43471("chatping.players.close"),
				button -> this.method_25419())
			.method_46434(x + width - 88, y + height - 40, 64, 20)
			.method_46431());
		
		// The stored scroll may exceed the new maximum after a resize, so it is clamped before the
		// buttons are bound.
		this.clampScroll();
		this.refreshButtons();
	}
	
	@Override
	public void method_25393()
	{
		super.method_25393();
		// The search field is polled instead of listened to. When its text changes, the list
		// restarts at the top.
		String search = this.searchField.method_1882();
		if(!search.equals(this.lastSearch))
		{
			this.lastSearch = search;
			this.scrollAmount = 0;
			this.refreshButtons();
		}
	}
	
	@Override
	public boolean method_25402(class_11909 click, boolean doubled)
	{
		// Only a left click inside the scrollbar track starts a drag, and the handle jumps at once
		// so that it centres on the cursor.
		if(click.method_74245() == GLFW.GLFW_MOUSE_BUTTON_LEFT
			&& this.isOverScrollbar(click.comp_4798(), click.comp_4799()))
		{
			this.draggingScrollbar = true;
			this.method_25398(true);
			this.updateScrollFromMouse(click.comp_4799());
			this.refreshButtons();
			return true;
		}
		return super.method_25402(click, doubled);
	}
	
	@Override
	public boolean method_25403(class_11909 click, double offsetX, double offsetY)
	{
		if(this.draggingScrollbar)
		{
			this.updateScrollFromMouse(click.comp_4799());
			this.refreshButtons();
			return true;
		}
		return super.method_25403(click, offsetX, offsetY);
	}
	
	@Override
	public boolean method_25406(class_11909 click)
	{
		// Clears the drag state on any release, even one that ends elsewhere, so a drag can't
		// stick.
		this.draggingScrollbar = false;
		this.method_25398(false);
		return super.method_25406(click);
	}
	
	@Override
	public boolean method_25401(double mouseX, double mouseY,
		double horizontalAmount, double verticalAmount)
	{
		if(this.isInsideRows(mouseX, mouseY))
		{
			// A positive vertical amount scrolls up, so it is subtracted; the wheel is taken only
			// over the rows area.
			this.scrollAmount -= verticalAmount * SCROLL_STEP;
			this.clampScroll();
			this.refreshButtons();
			return true;
		}
		return super.method_25401(mouseX, mouseY, horizontalAmount,
			verticalAmount);
	}
	
	@Override
	public void method_25419()
	{
		// Going back shows the screen this one was opened from, not a fixed screen.
		this.field_22787.method_1507(this.parent);
	}
	
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY,
		float delta)
	{
		int x = this.getPanelX();
		int y = this.getPanelY();
		int width = this.getPanelWidth();
		int height = this.getPanelHeight();
		int rowsX = this.getRowsX();
		int rowsY = this.getRowsY();
		int rowsWidth = this.getRowsWidth();
		int rowsHeight = this.getRowsViewportHeight();
		int footerY = this.getFooterY();
		// Computed once per frame, so the rows, scrollbar and result count all draw from the same
		// list.
		List<VisiblePlayer> entries = this.getFilteredEntries();
		
		this.drawBeveledPanel(context, x, y, width, height, 0xFFE2E2E2,
			0xFF1A1A1A, 0xFF656565);
		this.drawInsetPanel(context, x + 10, y + 20, width - 20, height - 30,
			0xFF444444);
		this.drawInsetPanel(context, x + 20, this.getControlsY() - 2,
			width - 40, this.isCompactTopLayout() ? 48 : 24, 0xFF565656);
		this.drawInsetPanel(context, rowsX - 2, rowsY - 2, rowsWidth + 4,
			rowsHeight + 4, 0xFF5C5C5C);
		this.drawInsetPanel(context, rowsX, rowsY, rowsWidth, rowsHeight,
			0xFF666666);
		this.drawInsetPanel(context, x + 20, footerY - 2, width - 40, 28,
			0xFF565656);
		
		this.renderRows(context, mouseX, mouseY, rowsX, rowsY, rowsWidth,
			rowsHeight, entries);
		this.drawScrollbar(context, entries.size(), rowsY, rowsHeight);
		// Backplates are drawn before the widgets so that the buttons land on top of them.
		this.drawButtonBackplates(context);
		
		super.method_25394(context, mouseX, mouseY, delta);
		
		context.method_27534(this.field_22793,
			this.field_22785.method_27661()
				.method_27692(class_124.field_1067),
			x + width / 2, y + 8, 0xFFFFFFFF);
		context.method_27535(this.field_22793,
			class_2561.method_43471("chatping.players.subtitle"), x + 20,
			y + 24, 0xFFF2F2F2);
		
		// Shows the hint only while the field is empty and method_25370 reports false.
		if(this.searchField.method_1882().isEmpty()
			&& !this.searchField.method_25370())
			context.method_27535(this.field_22793,
				class_2561.method_43471("chatping.players.search_hint"),
				this.searchField.method_46426() + 4,
				this.searchField.method_46427() + 6, 0xFFD3D3D3);
		
		context.method_27534(this.field_22793,
			class_2561.method_43469("chatping.players.results",
				entries.size()),
			x + width / 2, footerY + 7, 0xFFF2F2F2);
		
		// Rebinding every frame keeps button labels and positions in step with config changes made
		// elsewhere.
		this.refreshButtons();
	}
	
	private void renderRows(class_332 context, int mouseX, int mouseY,
		int rowsX, int rowsY, int rowsWidth, int rowsHeight,
		List<VisiblePlayer> entries)
	{
		// Splits the scroll into the first entry index and a pixel offset within it. For example,
		// scrollAmount 100 gives firstIndex 2 and offset 12, so row 0 starts 12 pixels above
		// rowsY.
		int firstIndex = (int)Math.floor(this.scrollAmount / ROW_HEIGHT);
		int offset = (int)Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);
		
		// The drawing between this call and the matching call at the end is bracketed by the rows
		// rectangle, so partly scrolled rows are cut at the viewport edges.
		context.method_44379(rowsX, rowsY, rowsX + rowsWidth,
			rowsY + rowsHeight);
		
		// One more than the button pool so a partly shown row at the bottom is still drawn when
		// the top row is offset.
		for(int i = 0; i < this.getButtonRowCount() + 1; i++)
		{
			int index = firstIndex + i;
			if(index >= entries.size())
				break;
			
			int rowY = rowsY + i * ROW_HEIGHT - offset;
			VisiblePlayer entry = entries.get(index);
			String playerName = entry.playerName();
			boolean friend = ChatPingConfig.get().isFriend(playerName);
			
			// Stripe colour depends on the entry index, not the slot, so stripes stay attached to
			// entries as the list scrolls.
			int rowColor = index % 2 == 0 ? 0xFF7A7A7A : 0xFF727272;
			this.drawInsetPanel(context, rowsX + 4, rowY + 3, rowsWidth - 16,
				ROW_CONTENT_HEIGHT, rowColor);
			this.drawOutline(context, rowsX + 4, rowY + 3, rowsWidth - 16,
				ROW_CONTENT_HEIGHT, 0xFF4A4A4A);
			
			if(friend)
				context.method_27535(this.field_22793,
					class_2561.method_43470("\u2605"), rowsX + 16, rowY + 14,
					0xFFFFFF55);
			
			this.drawPlayerHead(context, entry, rowsX + 30, rowY + 10);
			
			int textColor = friend ? 0xFFFFFF55 : 0xFFFFFFFF;
			int textX = rowsX + 70;
			// Text runs from rowsX + 70 to 10 pixels before the mute button, with at least 80
			// pixels. With rowsWidth 480 the limit is 284 - 10 - 70 = 204.
			int maxTextWidth = Math.max(80, this.getMuteButtonX(rowsX, rowsWidth)
				- 10 - textX);
			class_2561 name =
				this.trimText(class_2561.method_43470(playerName), maxTextWidth);
			class_2561 status =
				this.trimText(this.getStatusText(playerName, entry.online()),
					maxTextWidth);
			
			context.method_27535(this.field_22793, name, textX, rowY + 12,
				textColor);
			context.method_27535(this.field_22793, status, textX, rowY + 25,
				0xFFF0F0F0);
			
			// The hover outline tests the same 38 pixel box as the row fill, so hovering the gap
			// between rows highlights nothing.
			if(mouseX >= rowsX + 4 && mouseX <= rowsX + rowsWidth - 12
				&& mouseY >= rowY + 3
				&& mouseY <= rowY + 3 + ROW_CONTENT_HEIGHT)
				this.drawOutline(context, rowsX + 4, rowY + 3, rowsWidth - 16,
					ROW_CONTENT_HEIGHT, 0xFFFFFFFF);
		}
		
		context.method_44380();
	}
	
	private void drawPlayerHead(class_332 context, VisiblePlayer entry, int x,
		int y)
	{
		class_640 playerInfo = entry.listEntry();
		// Offline friends have no list entry, so they get the head from class_1068.method_62620.
		if(playerInfo != null)
			class_7532.method_52722(context, playerInfo.method_52810(), x, y,
				HEAD_SIZE);
		else
			class_7532.method_52722(context, class_1068.method_62620(), x, y,
				HEAD_SIZE);
	}
	
	private void drawScrollbar(class_332 context, int entryCount, int rowsY,
		int rowsHeight)
	{
		// An empty list draws no scrollbar at all; a list that fits still draws the track but no
		// handle.
		if(entryCount <= 0)
			return;
		
		int trackHeight = rowsHeight - 8;
		int scrollbarX = this.getScrollbarX();
		this.drawInsetPanel(context, scrollbarX, rowsY + 4, SCROLLBAR_WIDTH,
			trackHeight, 0xFF545454);
		
		double maxScroll = this.getMaxScroll();
		if(maxScroll <= 0)
			return;
		
		// The handle height is the viewport's share of the content, at least 24. For example,
		// rowsHeight 200 and 10 entries give content 440, track 192 and handle (int)(192 * 200 /
		// 440) = 87, so travel is 105.
		int handleHeight = Math.max(24,
			(int)(trackHeight
				* ((double)rowsHeight / this.getTotalContentHeight(entryCount))));
		int travel = Math.max(1, trackHeight - handleHeight);
		// Maps the scroll linearly onto travel. In the example above, maxScroll 240 and
		// scrollAmount 120 give round(0.5 * 105) = 53 pixels below the track top.
		int handleY = rowsY + 4
			+ (int)Math.round(this.scrollAmount / maxScroll * travel);
		
		this.drawBeveledPanel(context, scrollbarX + 1, handleY + 1,
			SCROLLBAR_WIDTH - 2, handleHeight - 2, 0xFFF2F2F2, 0xFF575757,
			0xFFC0C0C0);
	}
	
	private boolean isOverScrollbar(double mouseX, double mouseY)
	{
		int rowsY = this.getRowsY();
		int rowsHeight = this.getRowsViewportHeight();
		int scrollbarX = this.getScrollbarX();
		// Hit area matches the drawn track: scrollbar width, inset 4 pixels from the top and
		// bottom of the viewport.
		return mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH
			&& mouseY >= rowsY + 4 && mouseY <= rowsY + rowsHeight - 4;
	}
	
	private boolean isInsideRows(double mouseX, double mouseY)
	{
		int x = this.getRowsX();
		int y = this.getRowsY();
		return mouseX >= x && mouseX <= x + this.getRowsWidth()
			&& mouseY >= y && mouseY <= y + this.getRowsViewportHeight();
	}
	
	/**
	 * Inverse of drawScrollbar's mapping and must use the same handle and travel math, or dragging
	 * will drift from the drawn handle.
	 */
	private void updateScrollFromMouse(double mouseY)
	{
		double maxScroll = this.getMaxScroll();
		if(maxScroll <= 0)
		{
			this.scrollAmount = 0;
			return;
		}
		
		int rowsY = this.getRowsY();
		int rowsHeight = this.getRowsViewportHeight();
		int trackHeight = rowsHeight - 8;
		int handleHeight = Math.max(24,
			(int)(trackHeight * ((double)rowsHeight
				/ this.getTotalContentHeight(this.getFilteredEntries().size()))));
		int travel = Math.max(1, trackHeight - handleHeight);
		// center the handle on the cursor and map its position to the scroll range
		int handleY = (int)Math.round(
			mouseY - (rowsY + 4) - handleHeight / 2.0);
		// Clamping to 0 to travel pins the scroll at its ends when the cursor goes past the track.
		// For example, a handle offset of 52 in travel 105 with maxScroll 240 gives about 118.9.
		handleY = Math.max(0, Math.min(handleY, travel));
		this.scrollAmount = handleY / (double)travel * maxScroll;
		this.clampScroll();
	}
	
	private class_2561 trimText(class_2561 text, int maxWidth)
	{
		// Styling on the input is lost, because only its plain string is measured and rebuilt.
		return class_2561.method_43470(this.ellipsize(text.getString(), maxWidth));
	}
	
	private String ellipsize(String text, int maxWidth)
	{
		if(text == null || text.isEmpty())
			return "";
		if(this.field_22793.method_1727(text) <= maxWidth)
			return text;
		
		String suffix = "...";
		// Room left for text after the "..." suffix, never below zero.
		int targetWidth = Math.max(0,
			maxWidth - this.field_22793.method_1727(suffix));
		String trimmed = this.field_22793.method_27523(text, targetWidth);
		
		// If nothing fits, the first character is still kept, so the result always has at least
		// one character before the suffix and may exceed maxWidth.
		if(trimmed.isEmpty())
			trimmed = text.substring(0, 1);
		
		return trimmed + suffix;
	}
	
	private class_2561 getStatusText(String playerName, boolean online)
	{
		ChatPingConfig.ConfigData config = ChatPingConfig.get();
		boolean blocked = config.isBlocked(playerName);
		boolean friend = config.isFriend(playerName);
		
		// Order sets precedence: an offline friend reads as offline friend even when also blocked,
		// and a muted friend comes before plain muted or friend.
		if(friend && !online)
			return class_2561
				.method_43471("chatping.players.status.friend_offline");
		if(blocked && friend)
			return class_2561
				.method_43471("chatping.players.status.muted_friend");
		if(blocked)
			return class_2561.method_43471("chatping.players.status.muted");
		if(friend)
			return class_2561.method_43471("chatping.players.status.friend");
		return class_2561.method_43471("chatping.players.status.normal");
	}
	
	private class_2561 getFilterButtonText()
	{
		return class_2561.method_43471("chatping.players.filter_prefix")
			.method_10852(class_2561.method_43470(": "))
			.method_10852(this.filter.label());
	}
	
	/**
	 * Uses the same slot mapping as refreshButtons (firstIndex plus slot) and returns null for
	 * slots past the end of the list.
	 */
	private VisiblePlayer getVisibleEntry(int buttonRowIndex)
	{
		List<VisiblePlayer> entries = this.getFilteredEntries();
		int firstIndex = (int)Math.floor(this.scrollAmount / ROW_HEIGHT);
		int entryIndex = firstIndex + buttonRowIndex;
		
		if(entryIndex < 0 || entryIndex >= entries.size())
			return null;
		
		return entries.get(entryIndex);
	}
	
	private void refreshButtons()
	{
		// Guarded because clampScroll and other callers may run before the filter button exists.
		if(this.filterButton != null)
			this.filterButton.method_25355(this.getFilterButtonText());
		
		int x = this.getRowsX();
		int y = this.getRowsY();
		int rowsWidth = this.getRowsWidth();
		int rowsBottom = y + this.getRowsViewportHeight();
		int firstIndex = (int)Math.floor(this.scrollAmount / ROW_HEIGHT);
		int offset = (int)Math.round(this.scrollAmount - firstIndex * ROW_HEIGHT);
		List<VisiblePlayer> entries = this.getFilteredEntries();
		
		for(int i = 0; i < this.rowButtons.size(); i++)
		{
			RowButtons buttons = this.rowButtons.get(i);
			int entryIndex = firstIndex + i;
			// Slots past the end of the list have both flags cleared and skip positioning.
			boolean visible = entryIndex >= 0 && entryIndex < entries.size();
			
			if(!visible)
			{
				buttons.muteButton.field_22764 = false;
				buttons.friendButton.field_22764 = false;
				buttons.muteButton.field_22763 = false;
				buttons.friendButton.field_22763 = false;
				continue;
			}
			
			int rowY = y + i * ROW_HEIGHT - offset;
			int buttonY = rowY + 12;
			// A row's buttons get their flags set only when its whole 38 pixel box lies inside the
			// viewport, so a partly scrolled row shows no clickable buttons.
			boolean fullyVisible = rowY + 3 >= y
				&& rowY + 3 + ROW_CONTENT_HEIGHT <= rowsBottom;
			buttons.muteButton.field_22764 = fullyVisible;
			buttons.friendButton.field_22764 = fullyVisible;
			buttons.muteButton.field_22763 = fullyVisible;
			buttons.friendButton.field_22763 = fullyVisible;
			// Buttons are centred-ish in the row, 12 pixels below its top, with mute left of
			// friend.
			buttons.muteButton.method_46421(this.getMuteButtonX(x, rowsWidth));
			buttons.muteButton.method_46419(buttonY);
			buttons.friendButton.method_46421(this.getFriendButtonX(x, rowsWidth));
			buttons.friendButton.method_46419(buttonY);
			
			VisiblePlayer entry = entries.get(entryIndex);
			String playerName = entry.playerName();
			buttons.muteButton.method_25355(class_2561
				.method_43471(ChatPingConfig.get().isBlocked(playerName)
					? "chatping.players.unmute" : "chatping.players.mute"));
			buttons.friendButton.method_25355(class_2561
				.method_43471(ChatPingConfig.get().isFriend(playerName)
					? "chatping.players.unfriend" : "chatping.players.friend"));
		}
	}
	
	private void clampScroll()
	{
		this.scrollAmount =
			Math.max(0, Math.min(this.scrollAmount, this.getMaxScroll()));
	}
	
	/**
	 * Zero when everything fits. For example, 10 entries (440 pixels) in a 296 pixel viewport give
	 * 144.
	 */
	private double getMaxScroll()
	{
		int totalHeight = this.getTotalContentHeight(this.getFilteredEntries().size());
		return Math.max(0, totalHeight - this.getRowsViewportHeight());
	}
	
	private int getTotalContentHeight(int entryCount)
	{
		return Math.max(0, entryCount * ROW_HEIGHT);
	}
	
	private List<VisiblePlayer> getFilteredEntries()
	{
		class_310 mc = class_310.method_1551();
		// Falls back to lastSearch while the search field has not been created.
		String search = this.searchField == null ? this.lastSearch
			: this.searchField.method_1882();
		String needle = search.toLowerCase(Locale.ROOT).trim();
		
		List<VisiblePlayer> entries = new ArrayList<>();
		if(mc.method_1562() != null)
		{
			List<class_640> playerEntries =
				new ArrayList<>(mc.method_1562().method_45732());
			// Online players are ordered by lower-cased profile name; the final sort below decides
			// the shown order anyway.
			playerEntries.sort(Comparator.comparing(entry -> entry.method_2966()
				.name().toLowerCase(Locale.ROOT)));
			for(class_640 entry : playerEntries)
				entries.add(new VisiblePlayer(entry.method_2966().name(), entry, true));
		}
		
		if(this.filter == PlayerFilter.FRIENDS)
		{
			// Only the friends filter adds offline friends, each skipped if an online player has
			// the same name ignoring case.
			for(String friend : ChatPingConfig.get().friends())
			{
				boolean present =
					entries.stream().anyMatch(entry -> entry.playerName()
						.equalsIgnoreCase(friend));
				if(!present)
					entries.add(new VisiblePlayer(friend, null, false));
			}
		}
		
		// Sorting the boolean in reverse puts online entries first, then orders by lower-cased
		// name.
		entries.sort(Comparator.comparing(VisiblePlayer::online).reversed()
			.thenComparing(entry -> entry.playerName()
				.toLowerCase(Locale.ROOT)));
		
		List<VisiblePlayer> filtered = new ArrayList<>();
		for(VisiblePlayer entry : entries)
		{
			String name = entry.playerName();
			// Search is a trimmed, lower-cased substring match; an empty or all-space query
			// matches everything.
			if(!needle.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(needle))
				continue;
			if(!this.filter.matches(name))
				continue;
			filtered.add(entry);
		}
		
		return filtered;
	}
	
	private void drawButtonBackplates(class_332 context)
	{
		for(int i = 0; i < this.rowButtons.size(); i++)
		{
			RowButtons buttons = this.rowButtons.get(i);
			// Slots whose mute button flag is false get no backplates; the friend plate turns
			// green for a friend.
			if(!buttons.muteButton.field_22764)
				continue;
			
			this.drawInsetPanel(context, buttons.muteButton.method_46426() - 2,
				buttons.muteButton.method_46427() - 2,
				buttons.muteButton.method_25368() + 4,
				buttons.muteButton.method_25364() + 4, 0xFF5E5E5E);
			
			VisiblePlayer entry = this.getVisibleEntry(i);
			boolean friend =
				entry != null && ChatPingConfig.get().isFriend(entry.playerName());
			this.drawInsetPanel(context, buttons.friendButton.method_46426() - 2,
				buttons.friendButton.method_46427() - 2,
				buttons.friendButton.method_25368() + 4,
				buttons.friendButton.method_25364() + 4,
				friend ? 0xFF4F8F4F : 0xFF5E5E5E);
		}
		
		int footerX = this.getPanelX();
		int footerY = this.getPanelY();
		int footerWidth = this.getPanelWidth();
		int footerHeight = this.getPanelHeight();
		// These rectangles frame the settings and close buttons 2 pixels on each side: 96 + 4 =
		// 100 and 64 + 4 = 68 wide.
		this.drawInsetPanel(context, footerX + 22,
			footerY + footerHeight - 42, 100, 24, 0xFF5E5E5E);
		this.drawInsetPanel(context,
			footerX + footerWidth - 90,
			footerY + footerHeight - 42, 68, 24, 0xFF5E5E5E);
		// Needs filterButton to be built, so this only works after widget setup.
		this.drawInsetPanel(context, this.filterButton.method_46426() - 2,
			this.filterButton.method_46427() - 2,
			this.filterButton.method_25368() + 4,
			this.filterButton.method_25364() + 4, 0xFF5E5E5E);
	}
	
	private int getButtonRowCount()
	{
		// Enough slots to cover the viewport plus a partial row at each end, at least 4. A 296
		// pixel viewport gives 296 / 44 + 2 = 8.
		return Math.max(4, this.getRowsViewportHeight() / ROW_HEIGHT + 2);
	}
	
	private int getScrollbarX()
	{
		return this.getPanelX() + this.getPanelWidth() - 16;
	}
	
	private void drawOutline(class_332 context, int x, int y, int width,
		int height, int color)
	{
		context.method_25294(x, y, x + width, y + 1, color);
		context.method_25294(x, y + height - 1, x + width, y + height, color);
		context.method_25294(x, y, x + 1, y + height, color);
		context.method_25294(x + width - 1, y, x + width, y + height, color);
	}
	
	/**
	 * Dark top and left edges with light bottom and right edges give a sunken look.
	 */
	private void drawInsetPanel(class_332 context, int x, int y, int width,
		int height, int fill)
	{
		context.method_25294(x, y, x + width, y + height, fill);
		context.method_25294(x, y, x + width, y + 1, 0xFF2A2A2A);
		context.method_25294(x, y, x + 1, y + height, 0xFF2A2A2A);
		context.method_25294(x + width - 1, y, x + width, y + height, 0xFF9A9A9A);
		context.method_25294(x, y + height - 1, x + width, y + height, 0xFF9A9A9A);
	}
	
	/**
	 * Two pixel edges in the given top-left and bottom-right colours over a fill; it is used for
	 * the outer panel and the scrollbar handle.
	 */
	private void drawBeveledPanel(class_332 context, int x, int y, int width,
		int height, int topLeft, int bottomRight, int fill)
	{
		context.method_25294(x, y, x + width, y + height, fill);
		context.method_25294(x, y, x + width, y + 2, topLeft);
		context.method_25294(x, y, x + 2, y + height, topLeft);
		context.method_25294(x + width - 2, y, x + width, y + height, bottomRight);
		context.method_25294(x, y + height - 2, x + width, y + height,
			bottomRight);
	}
	
	private int getRowsViewportHeight()
	{
		// Reserves 56 pixels below the rows for the result line and footer buttons. For example,
		// panel height 430 with rows 78 down gives 430 - 78 - 56 = 296, never less than 88.
		int bottomReserved = 56;
		int available =
			this.getPanelHeight() - (this.getRowsY() - this.getPanelY()) - bottomReserved;
		return Math.max(88, available);
	}
	
	private int getPanelX()
	{
		return (this.field_22789 - this.getPanelWidth()) / 2;
	}
	
	private int getPanelY()
	{
		return (this.field_22790 - this.getPanelHeight()) / 2;
	}
	
	private int getPanelWidth()
	{
		int maxWidth = 520;
		int margin = 12;
		// Keeps a 12 pixel margin and caps at 520. A 300 pixel window gives 288 (compact, under
		// 360), while a 200 pixel window gives 220, wider than the window itself.
		int available = this.field_22789 - margin;
		if(available <= 260)
			return Math.max(220, available);
		return Math.min(maxWidth, available);
	}
	
	private int getPanelHeight()
	{
		int maxHeight = 430;
		int margin = 12;
		int available = this.field_22790 - margin;
		if(available <= 260)
			return Math.max(220, available);
		return Math.min(maxHeight, available);
	}
	
	private int getMuteButtonX(int rowsX, int rowsWidth)
	{
		// Mute sits 196 pixels and friend 110 pixels from the rows' right edge; the 92 pixel
		// friend button then ends 18 pixels short of it, clear of the scrollbar.
		return rowsX + rowsWidth - 196;
	}
	
	private int getFriendButtonX(int rowsX, int rowsWidth)
	{
		return rowsX + rowsWidth - 110;
	}
	
	/**
	 * Below 360 pixels the filter button moves under the search field and the rows start 24 pixels
	 * lower.
	 */
	private boolean isCompactTopLayout()
	{
		return this.getPanelWidth() < 360;
	}
	
	private int getControlsY()
	{
		return this.getPanelY() + 40;
	}
	
	private int getSearchFieldWidth()
	{
		if(this.isCompactTopLayout())
			return this.getPanelWidth() - 48;
		// Leaves 204 pixels for the 130 pixel filter button and gaps, with the field at least 100
		// wide.
		return Math.max(100, this.getPanelWidth() - 204);
	}
	
	private int getFilterButtonWidth()
	{
		return this.isCompactTopLayout() ? this.getPanelWidth() - 48 : 130;
	}
	
	private int getFilterButtonX()
	{
		return this.isCompactTopLayout() ? this.getPanelX() + 24
			: this.getPanelX() + this.getPanelWidth() - 154;
	}
	
	private int getFilterButtonY()
	{
		return this.isCompactTopLayout() ? this.getControlsY() + 24
			: this.getControlsY();
	}
	
	private int getRowsX()
	{
		return this.getPanelX() + 20;
	}
	
	private int getRowsY()
	{
		// The compact offset of 102 is 78 plus the extra 24 pixel control line.
		return this.getPanelY() + (this.isCompactTopLayout() ? 102 : 78);
	}
	
	private int getRowsWidth()
	{
		return this.getPanelWidth() - 40;
	}
	
	private int getFooterY()
	{
		return this.getRowsY() + this.getRowsViewportHeight() + 14;
	}
	
	/**
	 * Filters are cycled in a fixed ring, ALL to FRIENDS to MUTED and back, by the filter button.
	 */
	private enum PlayerFilter
	{
		ALL("chatping.players.filter.all"),
		FRIENDS("chatping.players.filter.friends"),
		MUTED("chatping.players.filter.muted");
		
		private final String translationKey;
		
		PlayerFilter(String translationKey)
		{
			this.translationKey = translationKey;
		}
		
		public class_2561 label()
		{
			return class_2561.method_43471(this.translationKey);
		}
		
		public PlayerFilter next()
		{
			return switch(this)
			{
				case ALL -> FRIENDS;
				case FRIENDS -> MUTED;
				case MUTED -> ALL;
			};
		}
		
		/**
		 * Reads the config on each call, so a mute or friend toggle changes membership
		 * immediately.
		 */
		public boolean matches(String playerName)
		{
			return switch(this)
			{
				case ALL -> true;
				case FRIENDS -> ChatPingConfig.get().isFriend(playerName);
				case MUTED -> ChatPingConfig.get().isBlocked(playerName);
			};
		}
	}
	
	private record RowButtons(class_4185 muteButton,
		class_4185 friendButton)
	{}
	
	/**
	 * listEntry is null and online false for offline friends added under the friends filter.
	 */
	private record VisiblePlayer(String playerName,
		class_640 listEntry, boolean online)
	{}
}
