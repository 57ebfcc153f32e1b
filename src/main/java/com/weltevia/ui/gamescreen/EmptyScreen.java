package com.weltevia.ui.gamescreen;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.b.o.gamescreen.ChoiceList;
import com.weltevia.b.o.gamescreen.PageConfig;
import com.weltevia.core.ui.popup.ListItem;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.MainScreen;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.state.BaseChoice;
import com.weltevia.game.state.GameProgress;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.SettingsGroup;
import com.weltevia.game.state.SettingsItem;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.TextLabel;

/**
 * The default screen, which MainController shows first. It draws the page that its PageConfig
 * describes: the background image, the subtitle and caption, and one tile per entry of the page's
 * choice list, in rows of the page's column count, with a row of the page's two items between them.
 * Picking a tile saves that entry under the page's name and opens the content; tapping an item
 * opens the list of the setting stored under the item's key. A choice that differs from the
 * running game's starts a new game when the content shows.
 */
public class EmptyScreen extends Screen {
	private MainScreen content;
	private PageConfig config;
	private TextLabel[] texts = new TextLabel[0];
	private TextLabel[] tiles = new TextLabel[0];
	private ListItem[] items = new ListItem[0];
	private Cell[] itemCells = new Cell[0];
	// the items' values when this visit's first touch came, before any choice of them
	private String shownItems;

	public EmptyScreen() {
		super("Start");
	}

	public void setContent(MainScreen content, PageConfig config) {
		this.content = content;
		this.config = config;
		setBackgroundImage(config.getBackground());
		texts = new TextLabel[] { new TextLabel(this, config.getSubtitle()), new TextLabel(this, config.getCaption()) };
		for (TextLabel text : texts) {
			text.setBackgroundColor(null);
			text.setShrinkToFit(true);
		}
		BaseChoice choices = config.getOwner();
		tiles = new TextLabel[choices.getCount()];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new TextLabel(this, choices.getTitle(i));
			tiles[i].setShrinkToFit(true);
			tiles[i].setBorder(true, 0.05);
		}
		items = new ListItem[] { config.getPrimaryIcon(), config.getSecondaryIcon() };
		itemCells = new Cell[items.length];
		for (int i = 0; i < items.length; i++)
			itemCells[i] = new Cell(this);
		setSize(width, height);
		setPosition(left, top);
	}

	// the setting of the page's settings stored under the given key
	private static Setting findSetting(String key) {
		SettingsItem settings = MainControllerHolder.mainController.getSettingsItem();
		for (SettingsGroup group : settings.getSubGroup().getItems())
			for (Setting setting : group.getSettings())
				if (setting.getName().equals(key))
					return setting;
		return null;
	}

	private String itemValues() {
		String values = "";
		for (ListItem item : items) {
			Setting setting = findSetting(item.getTitle());
			values += (setting == null ? "" : setting.getIntValue()) + ",";
		}
		return values;
	}

	// An item shows its label and the current value of its setting.
	private void refreshItems() {
		for (int i = 0; i < items.length; i++) {
			Setting setting = findSetting(items[i].getTitle());
			String value = setting == null ? "" : ((BaseChoice) setting.getProvider()).getTitle(setting.getIntValue());
			itemCells[i].setLabel(Platform.adapter.getStringById(items[i].getId()) + ": " + value);
		}
	}

	/**
	 * The texts share the top part of the screen, less a row for the items, and the tiles the
	 * rest, the page's ratio of the height.
	 */
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (config == null)
			return;
		int tileArea = (int) (height * config.getRatio());
		int itemRow = (height - tileArea) / 4;
		for (TextLabel text : texts)
			text.setSize(width, (height - tileArea - itemRow) / texts.length);
		refreshItems();
		for (Cell cell : itemCells)
			cell.setSize(width / itemCells.length, itemRow);
		int columns = config.getColumns();
		int rows = (tiles.length + columns - 1) / columns;
		int selected = config.getOwner().indexOf(config.getName());
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].setSize(width / columns, rows == 0 ? 0 : tileArea / rows);
			tiles[i].setBackgroundColor(i == selected ? Colors.lightGreen : Colors.lightLavender);
		}
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		int y = top;
		for (TextLabel text : texts) {
			text.setPosition(left, y);
			y += text.getHeight();
		}
		for (int i = 0; i < itemCells.length; i++)
			itemCells[i].setPosition(left + i * itemCells[i].getWidth(), y);
		if (itemCells.length > 0)
			y += itemCells[0].getHeight();
		for (int i = 0; i < tiles.length; i++) {
			int columns = config.getColumns();
			tiles[i].setPosition(left + (i % columns) * tiles[i].getWidth(), y + (i / columns) * tiles[i].getHeight());
		}
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		for (TextLabel text : texts)
			text.paint(painter);
		for (TextLabel tile : tiles)
			tile.paint(painter);
		for (Cell cell : itemCells)
			cell.paint(painter);
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		if (gesture.isClick()) {
			if (shownItems == null)
				shownItems = itemValues();
			for (int i = 0; i < tiles.length; i++) {
				if (tiles[i].contains(gesture.getX(), gesture.getY())) {
					config.getOwner().setIndex(config.getName(), i);
					// The first tile, Any, keeps a pack game; another difficulty or a changed item gives a
					// generated game, as a new game does.
					if (i > 0 || !itemValues().equals(shownItems))
						((GameProgress) MainControllerHolder.mainController.getSettingsItem()).setGameSource(false);
					shownItems = null;
					MainControllerHolder.mainController.getSettingsItem().setChanged(true);
					MainControllerHolder.mainController.setScreen(content);
					return;
				}
			}
			for (int i = 0; i < items.length; i++) {
				Setting setting = findSetting(items[i].getTitle());
				if (setting != null && itemCells[i].contains(gesture.getX(), gesture.getY())) {
					MainControllerHolder.mainController.getSettingsItem().setChanged(true);
					ChoiceList.openChoiceList(setting, this);
					return;
				}
			}
		}
	}
}
