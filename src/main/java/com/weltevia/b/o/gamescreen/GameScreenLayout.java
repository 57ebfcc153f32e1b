/*
 * Lays out and draws a horizontal header bar built from Row slots, each with a width, a priority,
 * and either a child widget or painted text. The constructor creates the buttons the app
 * configuration asks for, then buildRows wraps them in rows that keep those widget references.
 * setSize sizes the shared centerText style, keeps the visible rows that fit in build order, sorts
 * them by priority and lets a flexible row take spare width. setPosition, which relies on the
 * visibleRows and remainingSpace that setSize leaves behind, spreads the rest as gaps and pins
 * side rows to the edges. paint and onTouch walk visibleRows in that sorted order, while
 * timer-driven animators blink the level and bonus rows and cycle coin icons on ledger changes.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.TimeFormat;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.gui.graphics.TouchListener;
import com.weltevia.core.ui.popup.DropdownFrame;
import com.weltevia.gui.view.text.TextFit;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.DropDown;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GameScreenLayout extends Widget
{	
	/**
	 * Runs a short blink: a repeating 500 ms task counts ticks, and callers treat a non-null timer
	 * as "pulse in progress" when deciding whether to draw the highlight.
	 */
	class PulseAnimator implements TimedTask
	{
		VoidAction timer;
		
		int ticks;
		
		/**
		 * Restarting cancels any running pulse first, so a second level or bonus change restarts
		 * the count at zero rather than running two timers.
		 */
		void start()
		{
			if (timer != null)
			{
				timer.cancelTask();
			}
			timer = Platform.adapter.scheduleTask(this, 500, true);
			ticks = 0;
		}
		
		/**
		 * The highlight covers the whole bar height from this row's offset across the given width,
		 * and it is drawn before the row's text so the text lands on top of it.
		 */
		public void drawPulse(Painter painter, String text, StyleSettings style, int width, int offset) {
			// blinks by skipping the highlight on ticks 1 and 3
			if (ticks != 1 && ticks != 3) {
				painter.drawRect(offset, top, width, height, accentText);
			}
		}

		/**
		 * Each tick notifies the main controller with this layout; after the ninth tick (about 4.5
		 * s at 500 ms) the task is cancelled and timer is nulled, which ends the highlight in
		 * LevelRow and BonusRow.
		 */
		@Override
		public void doTimedTask()
		{	
			if (timer != null)
			{
				ticks++;
				MainControllerHolder.mainController.updateTouchTarget(GameScreenLayout.this);				
				if (ticks > 8)
				{
					timer.cancelTask();
					timer = null;					
				}
			}
		}
	}
	
	/**
	 * Listens to the ledger from construction and drives the coin icon animation: an active phase
	 * swaps icons every 100 ms, then a later tick restores the button's normal caption.
	 */
	class CoinAnimator implements Ledger.ChangeListener, TimedTask
	{
		VoidAction timer;
		
		int frame;
		
		boolean active;
		
		int pendingDelta;

		CoinAnimator()
		{
			Ledger.getInstance().addListener(this);
		}
		
		/**
		 * Starting again while a previous animation runs cancels the old task and restarts from
		 * frame zero, keeping whatever pendingDelta has built up so far.
		 */
		void startAnimation()
		{
			if (timer != null)
			{
				timer.cancelTask();
			}
			active = true;
			timer = Platform.adapter.scheduleTask(this, 100, true);
			frame = 0;
			
			int size = 0;
			if (coinButton.getCurrentIcon() != null) {
				size = coinButton.getCurrentIcon().getWidth();
			}
			// The three frames are loaded at the current icon width and reloaded only when that
			// width changes, e.g. after a resize from 32 to 40 pixels.
			if (coinFrames[0] == null || coinFrames[0].getWidth() != size) {
				coinFrames[0] = Platform.adapter.loadImage("shop/coin_circle_1.png", size, size);
				coinFrames[1] = Platform.adapter.loadImage("shop/coin_circle_2.png", size, size);
				coinFrames[2] = Platform.adapter.loadImage("shop/coin_circle_3.png", size, size);				
			}
			// In expanded mode the caption shows the accumulated delta, green when positive and
			// red otherwise, and animating stops CoinButton from overwriting it with the balance.
			if (coinButton.isExpanded()) {
				coinButton.setCaptionColor(pendingDelta > 0 ? Colors.darkGreen : Colors.red);
				coinButton.animating = true;
				coinButton.setScale(0.7);
				coinButton.setSelectedText((pendingDelta > 0 ? "+" : "") + Integer.toString(pendingDelta));
			}
			coinButton.setCurrentIcon(coinFrames[0]);
		}
		
		/**
		 * Active ticks show frame % 3, so the icons go 1, 2, 0, 1 and so on; the inactive branch
		 * restores the white balance caption and clears the delta label.
		 */
		@Override
		public void doTimedTask()
		{
			if (active)
			{
				frame++;
				int f = frame % 3;
				coinButton.setCurrentIcon(coinFrames[f]);
				// Frames 1 through 21 run for about 2.1 s; the task is then rescheduled at 2 s
				// when expanded or 5 s otherwise, so the final delta stays visible that long.
				if (frame > 20)
				{
					if (coinButton.isExpanded()) {
						coinButton.resetScale();
						coinButton.setCaptionColor(pendingDelta > 0 ? Colors.lightGreen : Colors.lightRed);
					}
					active = false;
					coinButton.resetIcon();
					timer.cancelTask();
					timer = Platform.adapter.scheduleTask(this, coinButton.isExpanded() ? 2000 : 5000, true);
					pendingDelta = 0;
				}
			}
			else
			{
				if (coinButton.isExpanded()) {
					coinButton.animating = false;
					coinButton.setCaptionColor(Colors.white);
					coinButton.setSelectedText(Integer.toString(Ledger.getInstance().getBalance()));
				}
				coinButton.setDeltaText(0);
				timer = null;
			}		
			MainControllerHolder.mainController.updateTouchTarget(GameScreenLayout.this);
		}

		/**
		 * Only gains add to pendingDelta and the delta label, but any balance change restarts the
		 * animation once the layout has a height.
		 */
		@Override
		public void onBalanceChanged(int amount, boolean gained) 
		{
			if (gained) {
				pendingDelta += amount;
				coinButton.setDeltaText(pendingDelta);				
			}
			// A zero height means the bar has not been sized yet, so the coin icon size and row
			// positions the animation relies on are not ready.
			if (height > 0) {
				if (!locked) {
				    coinAnimator.startAnimation();
				}
				MainControllerHolder.mainController.updateTouchTarget(GameScreenLayout.this);
			}
		}
	}
			
	private GameScreen parentScreen;
	
	private Screen backScreen;

	private DropDown infoButton;

	private CoinAnimator coinAnimator;
	private PulseAnimator levelAnimator = new PulseAnimator();
	private PulseAnimator bonusAnimator = new PulseAnimator();
	private BorderedImage menuButton;
	
	private StyleSettings background;	
	private StyleSettings accentText;
	
	/**
	 * -1 marks "no level seen yet", so the first draw records the level without starting a pulse.
	 */
	private int lastLevel = -1;

	private boolean locked;
	
	private int rowGap;

	private CoinButton coinButton;

	/**
	 * allRows keeps build order and is never filtered; visibleRows is rebuilt on each setSize and
	 * then sorted by priority, which also makes it left-to-right order.
	 */
	private ArrayList<Row> allRows = new ArrayList<Row>();	
	private ArrayList<Row> visibleRows = new ArrayList<Row>();

	private StyleSettings centerText;

	private DropDown shopButton;
	
	private int padding;

	private TextLabel titleLabel;

	/**
	 * Base slot; offset is an absolute x coordinate set by setPosition, and every row shares the
	 * layout's top and height. Rows with a view delegate painting and touches to it, and the rest
	 * paint text.
	 */
	private abstract class Row implements Comparable
	{
		protected int offset;
		protected Widget view;
		protected String text;
		protected Color textStyle;
		protected Alignment alignment = Alignment.CENTER;
		protected Alignment side = Alignment.CENTER;
		protected TouchListener hitArea;
		
		/**
		 * Ordering uses getPriority alone, so Collections.sort keeps rows with equal priority in
		 * their build order.
		 */
		public int compareTo(Object o)
		{
			return compareWith((Row)o);
		}
		
		int getExtent()
		{
			return getWidth();
		}
		
		/**
		 * The view is inset by padding on both axes; with padding 4 and offset 10 it sits at x 14,
		 * top + 4.
		 */
		void setOffset(int offset)
		{
			this.offset = offset;
			if (view != null) {
				view.setPosition(padding + offset, top + padding);
			}
		}		
		
		abstract int getWidth();

		abstract int getPriority();

		/**
		 * Matches the inset used by setOffset: a 40 px high bar with padding 4 and width 40 gives
		 * a 32 x 32 view.
		 */
		void layout()
		{
			if (view != null) {
				view.setSize(getWidth() - padding * 2, height - padding * 2);
			}
		}
		
		void draw(Painter painter)
		{
			if (view != null) {
				view.paint(painter);
			}
			if (text != null)
			{
				centerText.setBackColor(textStyle);
				centerText.setHorizontalAlign(alignment);
				// The anchor x depends on alignment: LEFT draws from offset, CENTER from offset +
				// width/2, RIGHT from offset + width, with the text centred vertically on the bar.
				int x;
				if (alignment == Alignment.LEFT) {
					x = 0;
				} else if (alignment == Alignment.CENTER) {
					x = getWidth() / 2;
				} else {
					x = getWidth();
				}
				painter.drawText(text, offset + x, top + height / 2, centerText);
			}
		}
		
		/**
		 * The default hides a row until a profile is set; ShopRow, TitleRow, BonusRow and
		 * WrappedTextRow replace this test.
		 */
		boolean isVisible()
		{
			return profile != null;
		}
		
		boolean isFlexible()
		{
			return false;
		}
		
		int wrapToWidth(int extra)
		{
			return 0;
		}
		
		/**
		 * Rows with a view pass every gesture on to it, while view-less rows forward only gestures
		 * inside their own rectangle, using getExtent as the width.
		 */
		void handleTouch(TouchGesture touchGesture) {
			if (view != null) {
				view.onTouch(touchGesture);
			} else if (hitArea != null) {
				if (touchGesture.getY() >= top && touchGesture.getY() < top + height &&
						touchGesture.getX() >= offset && touchGesture.getX() < offset + getExtent()) {
					hitArea.onTouch(touchGesture);
				}
			}
		}

		public int compareWith(Row row2)
		{
			return (this.getPriority() < row2.getPriority()) ? -1 : (this.getPriority() > row2.getPriority()) ? 1 : 0;
		}
	}

	private class CoinRow extends Row
	{	
		CoinRow() 
		{
			view = coinButton;
		}

		@Override
		public int getWidth() 
		{
			// getParent() and width here belong to the layout; with height 40 a collapsed button
			// is 112 wide when the bar spans its parent and 80 wide otherwise.
			return coinButton.isExpanded() ? height : (int)((getParent().width == width ? 2.8f : 2f) * height);
		}
		
		@Override
		public int getPriority()
		{
			return 3;
		}
		
		@Override
		void draw(Painter painter) 
		{
			super.draw(painter);
		}

	}
	
	private class ShopRow extends Row {

		ShopRow() {
			this.view = shopButton;
		}
		@Override
		public int getWidth() {
			return height;
		}
		
		@Override
		boolean isVisible() {
			return true;
		}
		@Override
		public int getPriority() {
			return 7;
		}
	}

	private class LevelRow extends Row
	{
		LevelRow()
		{
			textStyle = Colors.black;			
		}
		
		@Override
		public int getWidth()
		{
			return centerText.measureWidth("D8");
		}
		
		@Override
		public int getPriority()
		{
			return 1;
		}

		@Override
		public void draw(Painter painter)
		{
			// Shows the prefix character followed by the level, and pulses when the level differs
			// from the one drawn last, unless locked.
			int levelId = profile.getLevelId();
			char prefix = Platform.adapter.getStringById(DictionaryIds.PREFIX_ID).charAt(0);
			
			if (lastLevel == -1)
			{
				lastLevel = levelId;
			}
			else 
			{
				if (lastLevel != levelId && !locked)
				{
					lastLevel = levelId;
					levelAnimator.start();
				}
	
				if (levelAnimator.timer != null && !locked)
				{
					levelAnimator.drawPulse(painter, prefix + Integer.toString(lastLevel), centerText, getWidth(), offset);	
				}
			}
			
			text = prefix + Integer.toString(lastLevel);			
			super.draw(painter);
		}
	}
	
	private class StatRow extends Row
	{
		StatRow()
		{
			textStyle = Colors.darkGreen;
		}
		
		@Override
		public int getWidth()
		{
			return centerText.measureWidth("88#8");
		}
		
		@Override
		public int getPriority()
		{
			return 5;
		}
		
		@Override
		public void draw(Painter painter)
		{
			text = profile.getRecordKey();
			super.draw(painter);
		}		
	}
	
	private class TitleRow extends Row
	{
		TitleRow()
		{
			textStyle = Colors.brown;
		}
		
		@Override
		public int getWidth()
		{
			// The twelve-character sample only matters when title is null, and isVisible already
			// hides the row in that case.
			return title == null ? centerText.measureWidth("XXXXXXXXXXXX") : centerText.measureWidth(title);
		}
		
		@Override
		public int getPriority()
		{
			return 4;
		}
		
		@Override
		boolean isVisible()
		{
			return title != null;
		}
		
		@Override
		public void draw(Painter painter)
		{
			text = title;
			super.draw(painter);
		}		
	}
	
	private class BonusRow extends Row
	{
		BonusRow()
		{
			textStyle = Colors.black;
			// Without the shop, the bonus text is right-aligned and measured against the wider "+
			// 888:88" sample so the "+ " form still fits.
			if (!hasShop) {
				alignment = Alignment.RIGHT;  
			}
		}
		
		@Override
		public int getWidth()
		{
			return centerText.measureWidth(hasShop ? "88:88" : "+ 888:88");
		}
		
		@Override
		public int getPriority()
		{
			return 6;
		}
		
		@Override
		boolean isVisible()
		{
			return bonusEnabled && profile != null;
		}
		
		@Override
		public void draw(Painter painter)
		{
			// The profile's last delta is consumed here: it is copied into pendingBonus and reset
			// to zero, so each bonus starts exactly one pulse.
			if (profile != null && profile.getLastDelta() > 0 && !locked)
			{
				pendingBonus = profile.getLastDelta();
				profile.setLastDelta(0);
				bonusAnimator.start();
			}
			if (bonusAnimator.timer != null && !locked) {
				text = "+ " + TimeFormat.formatDuration(pendingBonus);
				bonusAnimator.drawPulse(painter, text, centerText, getWidth(), offset);
			} else {
				text = TimeFormat.formatDuration(profile != null ? profile.getPoints() : 0);
			}
			super.draw(painter);
		}		
	}	
	
	private class ProgressRow extends Row
	{
		ProgressRow()
		{
			textStyle = Colors.blue;
		}
		
		@Override
		public int getWidth()
		{
			// Width comes from a digit sample rather than the live text, so it changes only when
			// the total crosses 100.
			return centerText.measureWidth(profile.getTotal() < 100 ? "88/88" : "888/888");
		}
		
		@Override
		public int getPriority()
		{
			return 2;
		}
		
		@Override
		public void draw(Painter painter)
		{
			text = profile.getProgressText();
			
			super.draw(painter);
		}
	}
	
	/**
	 * Draws the title on one line, or split over two lines, with the progress text below it, and
	 * is the only flexible row, growing into spare width through wrapToWidth.
	 */
	private class WrappedTextRow extends Row
	{
		private String[] lines;
		
		private int textWidth;

		private boolean firstLineLonger;
		
		/**
		 * maxWidth and firstColumnWidth are passed to centerText.setSize in draw, so they act as
		 * text sizes for the title and the progress line.
		 */
		private int maxWidth = -1;
		
		private int firstColumnWidth;

		WrappedTextRow()
		{
			side = Alignment.LEFT;
		}
		
		@Override
		void layout() {
			wrapToWidth(0);
		}
		
		@Override
		int wrapToWidth(int extra)
		{
			// Starting sizes scale with height; at height 60 a one-line title uses 36 and progress
			// 24, and two lines use 20 for both.
			if (lines == null)
			{
				firstColumnWidth = (int)(height * 0.4);
				maxWidth = (int)(height * 0.6);
			}
			else
			{
				firstColumnWidth = maxWidth = (int)(height / 3.0);
			}

			int result = 0;			
			// With extra space, two-line text is refitted to textWidth + extra and compared with a
			// one-line fit; the layout that gives the larger size wins, and choosing one line sets
			// lines to null.
			if (extra > 0) {
				if (lines != null) {
					maxWidth = TextFit.fitTextSize(firstLineLonger ? lines[0] : lines[1], textWidth + extra, maxWidth, centerText);
					int vTitleWidth = TextFit.fitTextSize(title, textWidth + extra, (int)(height * 0.6), centerText);
					if (maxWidth > vTitleWidth) {
						centerText.setSize(maxWidth);
						result = Math.max(centerText.measureWidth(lines[0]), centerText.measureWidth(lines[1])) - textWidth;							
					} else {
						maxWidth = vTitleWidth;
						lines = null;
						result = centerText.measureWidth(title) - textWidth;
					}
				} else if (extra > 0) {
					maxWidth = TextFit.fitTextSize(title, textWidth + extra, maxWidth, centerText);
					result = centerText.measureWidth(title) - textWidth;							
				}
			}
			// On tablets the title size is capped at 0.48 of the height, e.g. 28 at height 60, and
			// the progress size never exceeds the title size.
			if (Platform.adapter.getScreenInfo().isTablet() && maxWidth > (int)(height * 0.48))
			{
				maxWidth = (int)(height * 0.48);
			}
			firstColumnWidth = Math.min(maxWidth, firstColumnWidth);
			// The return value is the width actually taken, never negative, so setSize can
			// subtract it from remainingSpace.
			textWidth += result;			
			return result > 0 ? result : 0;
		}
		
		/**
		 * Measuring sets centerText to size 10 and recomputes lines and textWidth as a side
		 * effect, so a later wrapToWidth refit starts from this measurement.
		 */
		@Override
		public int getWidth()
		{
			int result = 0;
			if (title != null)
			{
				centerText.setSize(10);
				lines = TextFit.splitInTwoLines(title);
				if (lines != null)
				{
					int size1 = centerText.measureWidth(lines[0]);
					int size2 = centerText.measureWidth(lines[1]);
					
					firstLineLonger = size1 >= size2;
					textWidth = Math.max(size1, size2);
				}
				else
				{
					textWidth = centerText.measureWidth(title);
				}
				result = textWidth;
			}
			return result;
		}
		
		/**
		 * Left-side placement advances by textWidth, which includes any growth from wrapToWidth,
		 * unlike getWidth, which re-measures at size 10.
		 */
		@Override
		int getExtent()
		{
			return textWidth;
		}
		
		@Override
		public int getPriority()
		{
			return 2;
		}
		
		@Override
		boolean isVisible()
		{
			return title != null && profile != null;
		}
		
		@Override
		boolean isFlexible()
		{
			return true;
		}
		
		@Override
		public void draw(Painter painter)
		{
			centerText.setBackColor(Colors.blue);
			centerText.setSize(maxWidth);			
			centerText.setHorizontalAlign(Alignment.LEFT);
			// Vertical positions are fractions of the bar height: one line at 0.3 and 0.8, two
			// lines at about one sixth, one half and five sixths.
			if (lines == null) 
			{
				if (title != null) {
					painter.drawText(title, offset, top + (int)(height * 0.3), centerText);
				}
				centerText.setBackColor(Colors.darkGreen);
				centerText.setSize(firstColumnWidth);
				painter.drawText(profile.getProgressText(), offset, top + (int)(height * 0.8), centerText);
			} else {
				painter.drawText(lines[0], offset, top + (int)(height * 0.166), centerText);
				painter.drawText(lines[1], offset, top + (int)(height * 0.499), centerText);
				centerText.setBackColor(Colors.darkGreen);
				painter.drawText(profile.getProgressText(), offset, top + (int)(height * 0.833), centerText);
			}
		}
	}

	private class BackRow extends Row
	{
		BackRow()
		{
			view = backButton;
		}

		@Override
		public int getWidth()
		{
			return height;
		}

		@Override
		public int getPriority()
		{
			// The lowest priority sorts this row first, placing the back button at the left end.
			return -2;
		}
	}

	
	private class MenuRow extends Row
	{
		MenuRow()
		{
			view = menuButton;
		}

		@Override
		public int getWidth()
		{
			return height;
		}

		@Override
		public int getPriority()
		{
			return 8;
		}
	}

	private class InfoRow extends Row
	{
		@Override
		public int getWidth() 
		{
			return height;
		}
		@Override
		public int getPriority() 
		{
			return 0;
		}

		InfoRow()
		{
			view = infoButton != null ? infoButton : infoImage;
		}
	}
	
	/**
	 * Button showing the coin icon; when collapsed it stacks the balance caption over a smaller
	 * delta label to the right of the icon.
	 */
	private class CoinButton extends DropDown implements Ledger.ChangeListener
	{
		protected TextLabel infoLabel = new TextLabel(this);
		private boolean animating;

		public CoinButton(Widget parent, String imagePath)
		{
			super(parent, imagePath);
			infoLabel.setAlignment(Alignment.RIGHT);
			infoLabel.setBackgroundColor(null);
			infoLabel.setShrinkToFit(true);
			infoLabel.setHeightRatio(1.0);
			caption.setHeightRatio(1.0);
			final Ledger ledger = Ledger.getInstance();  
			ledger.addListener(this);
			caption.setText(Integer.toString(ledger.getBalance()));			
		}
		
		public void setDeltaText(int delta)
		{
			if (delta == 0)
			{
				infoLabel.setText("");
			}
			else
			{
				infoLabel.setText((delta > 0 ? "+" : "") + Integer.toString(delta));
			}
		}
		
		/**
		 * After 4 * padding is removed, the height is split 65/35; with height 40 and padding 4,
		 * rem is 24, giving a 15 px caption and an 8 px delta label.
		 */
		@Override
		public void setSize(int width, int height)
		{
			super.setSize(width, height);
			if (!expanded) {
				int rem = height - padding * 4;
				caption.setSize(width - height, (int)(rem * 0.65));			
				infoLabel.setSize(width - height, (int)(rem * 0.35));
			}
		}
		
		/**
		 * The labels start one icon width (equal to the height) to the right, pulled back and down
		 * by 2 * padding, with the delta label directly under the caption.
		 */
		@Override
		public void setPosition(int left, int top)
		{
			super.setPosition(left, top);
			if (!expanded) {
				int x2 = padding * 2;
				left += height;
				caption.setPosition(left - x2, top + x2);
				infoLabel.setPosition(left - x2, top + x2 + caption.getHeight());				
			}
		}
		
		@Override
		public void paint(Painter painter)
		{
			super.paint(painter);
			if (!expanded) {
				infoLabel.paint(painter);
			}
		}

		/**
		 * Reads the balance from the ledger rather than the argument and skips the update while
		 * the coin animation owns the caption.
		 */
		@Override
		public void onBalanceChanged(int balance, boolean animate)
		{
			if (!animating)
			{
				caption.setText(Integer.toString(Ledger.getInstance().getBalance()));
			}
		}		
	}
	
	private class InfoClickListener implements DropDown.ChangeListener {

		@Override
		public void onEventRecorded(DropDown source) {
			GameScreen parent = (GameScreen)getParent();
			parent.showDetails(true, 0, parent);
		}
	}
	
	private class CoinClickListener implements DropDown.ChangeListener {

		@Override
		public void onEventRecorded(DropDown source) {
			Ledger.getInstance().registerHistory((Screen)getParent());
		}
	}
	
	private class ShopClickListener implements DropDown.ChangeListener {

		@Override
		public void onEventRecorded(DropDown source) {
			parentScreen.paintOverlay(parentScreen);
		}		
	}
	
	/**
	 * Uses the controller's previous screen when no explicit backScreen is set.
	 */
	private class BackClickListener implements ItemListener {
		@Override
		public void onItemSelected(ClickableWidget widget) {
			if (backScreen != null)
			{
				MainControllerHolder.mainController.setScreen(backScreen);
			}
			else
			{
				MainControllerHolder.mainController.setScreen(MainControllerHolder.mainController.getPreviousScreen());
			}			
		}
	}
	
	private BorderedImage infoImage;
	private BorderedImage backButton;
	private String title;
	private GameSession profile;
	private int textSize;
	private int remainingSpace;	
	private String imagePath;
	private Image image;
	private Image[] coinFrames = new Image[3];	
	private boolean bonusEnabled;
	private int pendingBonus;
	private boolean hasShop;

	/**
	 * Buttons must exist before buildRows, because the row constructors copy the widget references
	 * into their view fields.
	 */
	public GameScreenLayout(Widget parent, DropdownFrame dropdown)
	{
		super(parent);
		this.parentScreen = (GameScreen)parent;
		
		centerText = Platform.adapter.createStyle();
		centerText.setHorizontalAlign(Alignment.CENTER);
		centerText.setVerticalAlign(Alignment.CENTER);
		
		background = Platform.adapter.createStyle();
		background.setBackColor(Colors.white);		
		
		accentText = Platform.adapter.createStyle();
		accentText.setBackColor(Colors.red);
		
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		
		rowGap = metrics.unitsToPixelsX(3);
		padding = metrics.unitsToPixelsX(2);
		
		final AppConfig appConfig = AppRegistry.getCurrentApp();			
	
		// Shop apps get a dropdown info button, the coin animator and button, and a shop button;
		// other apps get a plain info image.
		if (appConfig.shopEnabled) {
			infoButton = new DropDown(this, "game/game_info.png");
			infoButton.setFillColor(null);
			infoButton.setChangeListener(new InfoClickListener());
			infoButton.setCompactEnabled(false);
			
			coinAnimator = new CoinAnimator();

			// The coin button is created on the parent screen rather than on this layout, unlike
			// the info and shop dropdowns.
			coinButton = new CoinButton(getParent(), "shop/coin.png");
			coinButton.setFillColor(null);
			coinButton.setChangeListener(new CoinClickListener());
			coinButton.setCompactEnabled(false);
			hasShop = true;
			
			shopButton = new DropDown(this, "shop/shopping_trolley.png");
			shopButton.setFillColor(null);
			shopButton.setChangeListener(new ShopClickListener());
			shopButton.setCompactEnabled(false);
		} else {
			infoImage = new BorderedImage(parent, "game/game_info.png");
			infoImage.setListener(new InfoListener());
		}
		
		// App id 31 gets back and menu buttons even in lite mode, since its row set in buildRows
		// includes them.
		if (!appConfig.lite || appConfig.appId == 31) {
			backButton = new BorderedImage(parent, "base/back.png");
			backButton.setListener(new BackClickListener());
			menuButton = new BorderedImage(this, "base/menu.png");
			dropdown.setOffsets(menuButton, 0, 3);
			dropdown.setAnchor(Alignment.BOTTOM);
			menuButton.setListener(new ItemListener()
			{
				@Override
				public void onItemSelected(ClickableWidget item)
				{
					Platform.adapter.getAnalytics().sendEvent("Navigation", "Menu", null, null, null, false);
					MainControllerHolder.mainController.showOverlay(dropdown);
				}
			});
		}
		buildRows(appConfig);			
	}

	private class InfoListener implements ItemListener {
		@Override
		public void onItemSelected(ClickableWidget item) {
			GameScreen parent = (GameScreen)getParent();
			parent.showDetails(true, 0, parent);
		}
	};
	
	public final void setTitle(String title)
	{
		this.title = title;
		if (AppRegistry.getCurrentApp().appId != 31) {
  		if (titleLabel == null) {
  			titleLabel = new TextLabel(this);
  			titleLabel.setShrinkToFit(true);
  			titleLabel.setAlignment(Alignment.CENTER);
  			titleLabel.setBackgroundColor(null);
  		}
  		titleLabel.setText(title);
  	}
	}
	
	public void setBonusEnabled(boolean bonusEnabled)
	{
		this.bonusEnabled = bonusEnabled;
	}
	
	/**
	 * Row visibility depends on profile, so the first non-null profile on an already sized bar
	 * triggers a new layout pass.
	 */
	public void setProfile(GameSession profile)
	{
		boolean sizeChanged = this.profile == null;
		this.profile = profile;
		if (sizeChanged && height > 0) {
			setSize(width, height);
			setPosition(left, top);
		}
		MainControllerHolder.mainController.resetTouch();
	}
	
	public void setCenterLabel(String fontName)
	{
		centerText.setFontName(fontName);
	}
	
	@Override
	public void setSize(int width, int height)
	{
		super.setSize(width, height);

		// Text size scales with height: at height 40, a bar narrower than its parent uses 20, a
		// full-width shop bar 26, and a full-width bar without a shop 32.
		textSize = (int)((width != getParent().width ? 0.5f : hasShop ? 0.65f : 0.8f) * height);
		
		centerText.setSize(textSize);
		
		collectVisibleRows();

		// Flexible rows grow only while space is left, and each growth reduces the space available
		// to later rows; every other row gets a plain layout.
		for (Row row : visibleRows)
		{
			if (row.isFlexible() && remainingSpace > 0)
			{
				int increment = row.wrapToWidth(remainingSpace);
				remainingSpace -= increment;
			}
			else
			{
				row.layout();
			}
		}		
	}
	
	/**
	 * Depends on visibleRows and remainingSpace from the last setSize, so setSize must run first.
	 */
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);

		int singleBtnCount = 0;
		for (int i = 0; i < visibleRows.size() && visibleRows.get(i).side == Alignment.LEFT; i++)
		{
			singleBtnCount++;
		}

		int singleBtnEnd = visibleRows.size() - 1;
		int rSingleBtnCount = 0;
		while (singleBtnEnd >= 0 && visibleRows.get(singleBtnEnd).side == Alignment.RIGHT)
		{
			singleBtnEnd--;
			rSingleBtnCount++;
		}

		// Only a bar of at most two rows with no edge-pinned rows gets outer margins; otherwise
		// gaps fall only between rows, and side rows take none.
		boolean horizontal = singleBtnCount == 0 && rSingleBtnCount == 0 && visibleRows.size() <= 2; 
		int gaps = horizontal ? visibleRows.size() + 1 : visibleRows.size() - 1;
		
		gaps -= singleBtnCount + rSingleBtnCount;
		
		// Spare space is split evenly and the remainder handed out one pixel per gap; e.g. 128 px
		// over 3 gaps gives spacer 42 with 2 extra pixels.
		int spacer = remainingSpace / gaps;
		int ended = this.remainingSpace - gaps * spacer;
		int cursor = left;
		for (int i = 0; i < singleBtnCount; i++)
		{
			Row row = visibleRows.get(i); 
			row.setOffset(cursor);
			cursor += row.getExtent();
		}
		
		cursor += horizontal ? spacer : 0;

		if (cursor > 0 && ended > 0)
		{
			cursor++;
			ended--;
		}

		for (int i = singleBtnCount; i < visibleRows.size() - rSingleBtnCount; i++)
		{
			Row row = visibleRows.get(i); 
			row.setOffset(cursor);
			cursor += row.getWidth();
			cursor += spacer;
			if (ended > 0)
			{
				cursor++;
				ended--;
			}				
		}
		
		// Right-side rows are packed inward from the right edge with no gaps, the last sorted row
		// ending flush at left + width.
		cursor = left + width;
		
		for (int i = visibleRows.size() - 1; i >= visibleRows.size() - rSingleBtnCount; i--)
		{
			Row row = visibleRows.get(i); 
			cursor -= row.getWidth();
			row.setOffset(cursor);
		}	
	}
	
	/**
	 * Rows paint in priority order after the white background.
	 */
	@Override
	public void paint(Painter painter)
	{
		painter.drawRect(left, top, width, height, background);
		for (int i = 0; i < visibleRows.size(); i++) {
			Row row = visibleRows.get(i); 
			row.draw(painter);
		}
	}

	/**
	 * Every visible row sees every gesture; rows backed by a view forward it to that widget
	 * without a bounds check.
	 */
	@Override
	public void onTouch(TouchGesture touchGesture) {
		for (int i = 0; i < visibleRows.size(); i++) {
			Row row = visibleRows.get(i);
			row.handleTouch(touchGesture);
		}		
	}
	
	/**
	 * Build order matters: collectVisibleRows drops every row after the first one that does not
	 * fit, so earlier rows win when space is short.
	 */
	private void buildRows(AppConfig appConfig)
	{
		if (appConfig.appId == 31) {
			allRows.add(new BackRow());
			// Side markers pin the back and image rows to the left and the coin and menu rows to
			// the right; WrappedTextRow marks itself LEFT in its constructor.
			allRows.get(0).side = Alignment.LEFT;
			allRows.add(new CoinRow());
			allRows.get(1).side = Alignment.RIGHT;
			
			allRows.add(new WrappedTextRow());
			allRows.add(new MenuRow());
			allRows.get(3).side = Alignment.RIGHT;
			allRows.add(new ImageRow(Platform.adapter.getScreenInfo().unitsToPixelsX(3)));
		} else {
  		if (!appConfig.lite) {
  			allRows.add(new BackRow());
  			allRows.add(new MenuRow());
  		}			
  		
  		if (appConfig.shopEnabled) {
  			allRows.add(new ShopRow());
  			allRows.add(new CoinRow());
  		}
  
  		if (appConfig.lite) {
  			allRows.add(new InfoRow());
  		}
  		allRows.add(new ProgressRow());
  
  		if (appConfig.lite) {
  			allRows.add(new BonusRow());
  		}
  		switch (appConfig.appId) {
  			case 9: 
  			case 15:
  			case 19:
  				allRows.add(new TitleRow());
  				break;
  		}
  		if (appConfig.lite) {
  			allRows.add(new StatRow());
  		}
  		if (!appConfig.shopEnabled) {  
  			allRows.add(new LevelRow());
  		}
		}		
	}
	
	/**
	 * Square slot drawing the image at imagePath, inset on every side; at height 40 with inset 6
	 * it draws a 28 px image at offset + 6.
	 */
	private class ImageRow extends Row 
	{
		int inset;
		
		ImageRow(int inset) 
		{
			this.inset = inset;
			side = Alignment.LEFT;
		}
		
		@Override
		void layout() 
		{
			if (imagePath != null) {
				// Reloads only when the square size changes, and clears the image when no path is
				// set.
				if (image == null || image.getWidth() != (height - inset * 2)) {
					image = Platform.adapter.loadImage(imagePath, height - inset * 2, height - inset * 2);
				}
			} else {
				image = null;
			}
		}
		
		@Override
		public int getWidth() 
		{
			return height;
		}

		@Override
		public int getPriority() 
		{
			return 1;
		}
		
		@Override
		void draw(Painter painter) 
		{
			if (image != null) {
				painter.drawBitmap(image, offset + inset, top + inset, null);
			}
		}
	}
	
	/**
	 * Walks rows in build order, reserving rowGap after each accepted row; with width 320, gap 6
	 * and widths 40, 40 and 112, the space left drops 320, 274, 228, 110.
	 */
	private void collectVisibleRows()
	{
		int extentLeft = width;

		Iterator<Row> i = allRows.iterator();
		int totalBtnWidth = 0;
		visibleRows.clear();
		while (i.hasNext())
		{
			Row row = i.next();
			
			if (row.isVisible())
			{
				int nextWidth = row.getWidth();
				// Stopping here, rather than skipping, drops every later row even if it would fit.
				if (extentLeft < nextWidth) 
				{
					break;
				}
				
				extentLeft -= rowGap + nextWidth;
				totalBtnWidth += nextWidth;
				visibleRows.add(row);
			}
		}
		Collections.sort(visibleRows);
		// Gaps are not subtracted here, so the 320 px example leaves 128 px to split into spacing
		// in setPosition.
		remainingSpace = width - totalBtnWidth;
	}
}
