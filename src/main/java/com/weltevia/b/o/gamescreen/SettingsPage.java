/*
 * Flattens an ItemGroup into rows, sizes and paints each row by its provider type, and turns taps
 * into navigation or value changes. setGroup fills rows and recomputes the paged view's ends and
 * visible range. setSize reloads the rows and places the clear button used by filtered lists. Taps
 * on nested groups and choice settings push new SettingsScreens whose parent is this page's
 * screen, so going back returns here.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.language.KeyboardLayout;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.ActionItem;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.BaseChoice;
import com.weltevia.game.state.ColorChoice;
import com.weltevia.game.state.FilteredList;
import com.weltevia.game.state.ItemGroup;
import com.weltevia.game.state.ObjectChoice;
import com.weltevia.game.state.ObjectType;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.SettingsGroup;
import com.weltevia.game.state.ToggleSetting;
import com.weltevia.game.state.TypedObject;
import com.weltevia.game.ui.drawing.CheckMark;
import com.weltevia.b.o.keyboard.KeyboardController;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.paging.VariablePagedView;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.ui.widget.Cell;
import com.weltevia.game.ui.widget.TextField;
import com.weltevia.game.ui.widget.TextListener;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

/**
 * Paged list of settings. Each SettingsGroup header in rows is followed by its settings, and
 * drawing and taps use that flat index.
 */
public class SettingsPage extends VariablePagedView {
	/**
	 * Source of rows, kept so that reloadRows can rebuild after sizes or contents change.
	 */
	private ItemGroup group;

	/**
	 * Mixed list of SettingsGroup and Setting objects; its index is the paged view's item index.
	 */
	private ArrayList<Object> rows = new ArrayList<Object>();

	/**
	 * Pixel values converted from screen units: header text indent, right margin of the toggle
	 * box, and setting text indent.
	 */
	private int headerPadding, iconRightMargin, textPadding;

	private StyleSettings titlePaint;
	private StyleSettings detailPaint;
	private StyleSettings iconPaint;
	private StyleSettings strokePaint;
	private StyleSettings fillPaint;

	/**
	 * Checkable cell drawn as a clear button on FilteredList rows that hold a non-zero value; the
	 * single instance is repositioned for each row that paints or hit-tests it.
	 */
	private Cell toggle;
	/**
	 * Button position relative to the page's left edge and the row's top, set in setSize.
	 */
	private int checkboxX, checkboxY;

	/**
	 * First tile image loaded for a bitmap row; it is reused for every bitmap row until
	 * clearBitmap sets it to null and the next draw loads it again.
	 */
	private Image bitmap;

	public SettingsPage(Widget parent, ItemGroup rootNode) {
		super(parent);

		headerPadding = Platform.adapter.getScreenInfo().unitsToPixelsX(5);
		iconRightMargin = Platform.adapter.getScreenInfo()
				.unitsToPixelsX(3);
		textPadding = Platform.adapter.getScreenInfo().unitsToPixelsX(15);

		titlePaint = Platform.adapter.createStyle();
		titlePaint.setBackColor(Colors.lightLavender);

		detailPaint = Platform.adapter.createStyle();
		detailPaint.setHorizontalAlign(Alignment.LEFT);
		detailPaint.setVerticalAlign(Alignment.CENTER);

		detailPaint.setFontStyle(FontStyle.BOLD);

		iconPaint = Platform.adapter.createStyle();
		iconPaint.setBackColor(Colors.green);

		strokePaint = Platform.adapter.createStyle();
		strokePaint.setFillMode(FillMode.STROKE);
		strokePaint.setBackColor(Colors.black);

		fillPaint = Platform.adapter.createStyle();
		fillPaint.setFillMode(FillMode.FILL);

		toggle = new Cell(this, Constants.DictionaryIds.CLOSE_LABEL);
		toggle.setTextColor(Colors.green, false);
		toggle.setCheckable(true);

		// Styles are built first; setGroup then builds rows and recomputes row ends, so rows must
		// exist before any itemSize call.
		setGroup(rootNode);
	}

	public SettingsPage(Widget parent) {
		// Defaults to the sub-group of the main controller's settings item.
		this(parent, MainControllerHolder.mainController.getSettingsItem().getSubGroup());
	}

	public void clearBitmap() {
		bitmap = null;
	}

	public void reloadRows() {
		setGroup(group);
	}

	public void setGroup(ItemGroup group) {
		this.group = group;

		rows.clear();

		// Each header precedes its settings; e.g. groups with 3 and 1 settings give rows G1, s, s,
		// s, G2, s.
		for (SettingsGroup g : group.getItems()) {
			rows.add(g);

			for (Setting item : g.getSettings()) {
				rows.add(item);
			}
		}

		// Row count and heights have changed, so the paged view's cumulative ends and visible
		// range are recomputed.
		computeItemEnds();
		recomputeVisibleRange();
	}

	@Override
	public void setSize(int pWidth, int pHeight) {
		super.setSize(pWidth, pHeight);

		// Rows are rebuilt after the base resize so that item ends use the new metrics.
		reloadRows();

		// When debugging is enabled, the unit-based paddings are also refreshed and row ends
		// recomputed again.
		if (Config.debugEnabled) {
			headerPadding = Platform.adapter.getScreenInfo()
					.unitsToPixelsX(5);
			iconRightMargin = Platform.adapter.getScreenInfo()
					.unitsToPixelsX(3);
			textPadding = Platform.adapter.getScreenInfo().unitsToPixelsX(15);

			computeItemEnds();
			recomputeVisibleRange();
		}

		// Row 1 supplies the sample row height, so at least two rows are expected; it is a
		// full-height setting row when the first group has a setting. E.g. ih 100 px gives a 75 px
		// button and checkboxY (100 - 75) / 2 = 12.
		final int ih = itemSize(1);
		final int th = (int) (ih * .75);

		toggle.setHeight(th);
		toggle.fitContent();

		// Right-aligned with a 5-unit margin and measured from the page's left edge, which
		// drawItem and the tap test add back.
		checkboxX = pWidth - toggle.getWidth()
				- Platform.adapter.getScreenInfo().unitsToPixelsY(5);
		checkboxY = (ih - th) / 2;
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	@Override
	public int itemSize(int index) {
		final ScreenMetrics t = Platform.adapter.getScreenInfo();
		int baseSize;

		// Base height in screen units by size class; header rows get half, e.g. 25 units on a
		// phone against 50 for a setting.
		if (t.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
			baseSize = 80;
		} else if (t.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET) {
			baseSize = 60;
		} else {
			baseSize = 50;
		}

		if (rows.get(index) instanceof SettingsGroup) {
			baseSize /= 2;
		}

		return t.unitsToPixelsY(baseSize);
	}

	@Override
	public void drawItem(Painter p, int index, int offset) {
		Object item = rows.get(index);
		int height = itemSize(index);

		if (item instanceof SettingsGroup) {
			// Header: a filled band with the title at 65% of the row height, centred vertically by
			// detailPaint's alignment; titleId 0 draws an empty title without a lookup.
			p.drawRect(left, offset, width, height, titlePaint);

			int titleId = ((SettingsGroup) item).getTitleId();

			String title = titleId == 0 ? "" : Platform.adapter
					.getStringById(titleId);

			// detailPaint is shared by every branch, so each one sets its colour and size before
			// drawing, because the previous row leaves them changed.
			detailPaint.setBackColor(Colors.black);
			detailPaint.setSize((int) (height * .65));
			p.drawText(title, left + headerPadding, offset + height / 2, detailPaint);
		} else {
			Setting setting = (Setting) item;
			String title = Platform.adapter.getStringById(setting.getId());

			// Setting rows split at 60%, with the title in the upper part and the value or swatch
			// below. E.g. height 100 gives upperHeight 60, a font size of 39, and swatchHeight 100
			// - 60 - 5 = 35, leaving a 5 px gap at the bottom.
			int upperHeight = (int) (height * .6);

			detailPaint.setSize((int) (upperHeight * .65));
			detailPaint.setBackColor(Colors.black);
			p.drawText(title, left + textPadding, offset + upperHeight / 2, detailPaint);

			int swatchHeight = height - upperHeight - height / 20;

			// Provider types are tested in this order, so a provider that matches an earlier
			// branch never reaches a later one.
			if (setting.getProvider() instanceof ColorChoice) {
				ColorChoice provider = (ColorChoice) setting.getProvider();
				Color color = provider.getColorFor(setting.getName());

				fillPaint.setBackColor(color);
				// The colour swatch spans half the page width, starting under the title indent.
				p.drawRect(textPadding + left, offset + upperHeight, width / 2,
						swatchHeight, fillPaint);
			} else if (setting.getProvider() instanceof ObjectChoice) {
				ObjectChoice provider = (ObjectChoice) setting.getProvider();
				TypedObject entry = provider.getEntryFor(setting.getName());

				// If the setting's name has no entry, nothing is drawn below the title.
				if (entry != null) {
					if (entry.getType() == ObjectType.GENERIC_COLOR) {
						fillPaint.setBackColor((Color) entry.getObject());
						p.drawRect(textPadding + left, offset + upperHeight, width / 2,
								swatchHeight, fillPaint);
					} else if (entry.getType() == ObjectType.BITMAP_NAME) {
						// Tiles are requested square at four times the swatch height; e.g. a
						// swatch of 35 gives 140 px tiles.
						int tileWidth = 4 * swatchHeight;
						
						if (bitmap == null)
							bitmap = Platform.adapter
							.loadImage((String) entry.getObject(),
									tileWidth, tileWidth);

						if (bitmap != null) {
							int widgetWidth = width / 2;

							// The clip keeps the last tile inside the half-width swatch area and
							// is popped after the loop.
							p.pushClip(left + textPadding, offset + upperHeight, widgetWidth,
									swatchHeight);

							// Enough tiles to cover the width, e.g. 300 / 140 rounds up to 3.
							int count = (int) Math.ceil((double) widgetWidth
									/ tileWidth);

							for (int i = 0; i < count; i++) {
								p.drawBitmap(bitmap, left + textPadding + i * tileWidth,
										offset + upperHeight, null);
							}

							p.popClip();
						}
					}
				}
			} else if (setting.getProvider() instanceof BaseChoice) {
				detailPaint.setBackColor(Colors.blue);
				detailPaint.setSize((int) ((height - upperHeight) * .65));
				// The current value is drawn in blue at 1.3 × upperHeight, inside the lower part
				// of the row.
				p.drawText(setting.getStringValue(), left + textPadding, (int) (upperHeight * 1.3)
						+ offset, detailPaint);

				// The clear button is shown only for a FilteredList whose value is non-zero; here
				// checkboxY is offset by the row's top.
				if (setting.getProvider() instanceof FilteredList
						&& setting.getIntValue() != 0) {
					toggle.setPosition(left + checkboxX, checkboxY + offset);
					toggle.paint(p);
				}
			} else if (setting.getProvider() instanceof ActionItem) {
				detailPaint.setBackColor(Colors.blue);
				detailPaint.setSize((int) ((height - upperHeight) * .65));
				p.drawText(((ActionItem) setting.getProvider()).getLabel(), left + textPadding,
						(int) (upperHeight * 1.3) + offset, detailPaint);
			} else if (setting.getProvider() instanceof ToggleSetting) {
				// The checkbox square is 80% of the row height, inset 10% from the top and by
				// iconRightMargin from the right edge.
				int rectLength = (int) (height * .8);

				p.drawRect(left + width - rectLength - iconRightMargin,
						offset + (int) (height * .1), rectLength, rectLength,
						strokePaint);

				// State is read from the app settings store under the setting's name, defaulting
				// to off.
				boolean on = AppSettings.getInstance().getStore().getBoolean(setting.getName(), false);

				if (on) {
					int crossLength = (int) (height * .5);

					// The mark is drawn only when the setting is on, sized from half the row
					// height.
					CheckMark.draw(p, left + width - height / 2,
							(int) (crossLength * .3) + offset + height / 2,
							crossLength, (int) (height * .1), false, iconPaint);
				}
			}
		}
	}

	@Override
	public void onItemPositioned(int index, int touchX, int touchY) {
		// Logs the tapped row's title, then acts only on Setting rows; a header tap just requests
		// a redraw.
		Object item = rows.get(index);

		if (item instanceof SettingsGroup) {
			int titleId = ((SettingsGroup) item).getTitleId();

			String title = titleId == 0 ? "" : Platform.adapter
					.getStringById(titleId);

			System.out.println("Selected settings: " + title);
		} else {
			System.out.println("Selected settings: "
					+ Platform.adapter.getStringById(((Setting) item).getId()));
		}

		if (item instanceof Setting) {
			final Setting n = (Setting) item;

			// Nested group: a new page swaps its default group for this provider and is shown in
			// its own screen, whose parent is this page's screen.
			if (n.getProvider() instanceof ItemGroup) {
				SettingsScreen sp = new SettingsScreen("Settings", null, true);
				SettingsPage subPage = new SettingsPage(this);

				subPage.setGroup((ItemGroup) n.getProvider());
				sp.setContent(subPage);
				sp.setTitleIcon(n.getId());

				sp.setParentScreen(getContainer());
				// Makes the sub-page's getContainer return the new screen, so its own taps push
				// screens above it.
				subPage.setContainer(sp);

				MainControllerHolder.mainController.setScreen(sp);
			} else if (n.getProvider() instanceof BaseChoice) {
				// a tap on the clear button resets the filtered value
				if (n.getProvider() instanceof FilteredList
						&& n.getIntValue() != 0) {
					// touchY is measured from the row's top, as checkboxY is.
					toggle.setPosition(left + checkboxX, checkboxY);

					// A hit clears the value to 0 and returns, so the list screen is not opened.
					if (toggle.contains(touchX, touchY)) {
						n.setValue(0);

						return;
					}
				}

				SettingsScreen sp = new SettingsScreen("SettingsList", null, true);
				final ChoiceList ls = new ChoiceList(sp);

				// Filtered lists get a text field above the list; the filter is cleared first so
				// the list opens unfiltered.
				if (n.getProvider() instanceof FilteredList) {
					((FilteredList) n.getProvider()).resetFilter();

					KeyboardController controller = sp.createKeyboard((KeyboardLayout) null);

					TextField tf = new TextField(sp, controller);
					tf.setEnabled(true);
					// Each entered text reapplies the filter and scrolls the list back to the top
					// before a redraw.
					tf.setListener(new TextListener() {
						@Override
						public void onTextEntered(String text, boolean correct) {
							((FilteredList) n.getProvider())
									.applyFilter(text);
							ls.resetScroll();

							MainControllerHolder.mainController.requestRedraw();
						}
					});

					LayoutPanel container = new LayoutPanel(sp, true);

					container.addChild(tf, 40, 2);
					container.addChild(ls, 100, 1);

					sp.setContent((Widget) container);
				} else {
					sp.setContent(ls);
				}

				// The list edits this setting; its container is this page's screen, the same
				// screen used as sp's parent.
				ls.setSource(n);
				sp.setTitleIcon(n.getId());

				Screen container = getContainer();

				sp.setParentScreen(container);
				ls.setContainer(container);

				MainControllerHolder.mainController.setScreen(sp);
			} else if (n.getProvider() instanceof ToggleSetting) {
				((ToggleSetting) n.getProvider()).toggle(n.getName());

				// The provider flips the stored value by name, and the redraw repaints the
				// checkbox.
				MainControllerHolder.mainController.requestRedraw();
			} else if (n.getProvider().getSettings() != null) {
				// Any other provider that has a settings owner hands the tap to that owner's
				// onAction.
				n.getProvider().getSettings().onAction(n.getProvider());
			}
		} else {
			MainControllerHolder.mainController.requestRedraw();
		}
	}
}
