/*
 * Shows the app's packs or levels as cells on the pages of a swipe pager, with one page for each
 * group of items. attach must run first, because it creates the pager, the registry link and the
 * cell list that every later call uses. The setters for the row filter, column filter, sort mode
 * and filter mask each call regroupItems to sort the registry's items into groups, then
 * rebuildRows to turn each group into a Row page. A Row lays out its cells, fills their text from
 * item state, scrolls vertically and paints only the cells inside the grid's bounds. Swiping to a
 * page writes that page's filters back and tells the GridListener.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.language.Languages;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.ScreenMetrics.SizeClass;
import com.weltevia.game.state.GameProgress;
import com.weltevia.quiz.model.QuizPack;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.layout.PageListener;
import com.weltevia.layout.SwipePager;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.SelectorWidget;
import com.weltevia.ui.widget.Widget;
import com.weltevia.util.DoubleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/*
Controls the display of the entire pack or level selection screen.
*/
public class ThumbnailGrid extends Widget implements PageListener {
    // Difficulty labels, indexed by difficulty + 1
    protected static final int[] labelIds = {
        Constants.DictionaryIds.DIFFICULTY_ANY,
        Constants.DictionaryIds.DIFFICULTY_EASY,
        Constants.DictionaryIds.DIFFICULTY_MEDIUM,
        Constants.DictionaryIds.DIFFICULTY_HARD
    };

    /**
     * Ring colours that colorFor picks from an item's progress, owned and free flags.
     */
    private static final Color normalColor   = Colors.lightGray;
    private static final Color selectedColor = Colors.lightLavender;
    private static final Color highlightColor = Colors.yellow;
    private static final Color borderColor    = Colors.orange;
    private static final Color textColor      = Colors.darkRed;
    
    /**
     * Progress sink from the main controller. onLayout writes the current game's progress ratio
     * into it.
     */
    private ProgressSink renderer;
    /**
     * Registry for the current app, set in attach. It supplies the items and keeps their selected
     * flags.
     */
    private PackRegistry selections;

    private AppConfig settings;
    private GridListener listener;

    /**
     * Visibility filter used by regroupItems: 0 shows everything, 1 to 8 hide items by progress,
     * completion, ownership or free state, and any other value hides nothing.
     */
    private int sortMode;
    /**
     * 1 is the filtered category and difficulty grid, 2 is tile view and 3 is list view. The
     * constructor overwrites this start value.
     */
    private int viewMode = 1;
    /**
     * Number of groups, and so pages, made by the last regroupItems call. rebuildRows loops over
     * this count.
     */
    private int groupCount;
    /**
     * Indexed by the ids of each QuizPack. Null turns off the id filter in view modes 2 and 3.
     */
    private boolean[] filterMask = null;
    /**
     * Default cell height for list view, set from the size class. computeItemSize may replace it
     * to fill the screen.
     */
    private int itemSize;  // The height in pixels
    /**
     * Set only for view modes 2 and 3 in setSize, so view mode 1 lays out with no gap until one is
     * set.
     */
    private int gap;       // Spacing between items
    /**
     * One list per page. In view mode 1 the index comes from groupFor; in the other modes group 0
     * holds items that pass and group 1 the rest.
     */
    private ArrayList<ArrayList<LevelResult>> groups; // All available items for the current view

    // Selected row and column filters.
    private int selectedRow = -1;
    /**
     * Like selectedRow, -1 means the column filter is off. Otherwise it is the difficulty column
     * from 0 to 2.
     */
    private int selectedColumn = -1;

    // The number each of columns for tiles view and list view for different screen sizes.
    private int tileColsPrimary = -1;
    /**
     * Landscape uses the Primary counts and portrait the Secondary ones. All stay -1 until
     * configureForScreen matches a size class.
     */
    private int tileColsSecondary = -1;
    private int listColsPrimary = -1;
    private int listColsSecondary = -1;

    /**
     * Cells keyed by pack number, so a pack keeps the same widget when rows are rebuilt. Two items
     * with the same pack number would share one widget.
     */
    private HashMap<Integer,SelectorWidget> cellCache = new HashMap<Integer,SelectorWidget>();
    /**
     * Flat list of every cell on every page. rebuildRows clears it and each Row.setItems appends
     * to it.
     */
    private ArrayList<SelectorWidget> cells;

    private GameScreen screenState;
    private LayoutPanel scroller; // Parent control for the pager
    private SwipePager listView;   // Either pages or rows depending on the view mode
    /**
     * Pages handed to the pager, in group order, so a page index equals a group index.
     */
    private ArrayList<Widget> rows;
    private int unitPadding;

    protected GameProgress context;
    /**
     * Series id of the session loaded when onLayout last ran, or 0 when there is none. paint
     * compares it with each item's checksum to mark the active one.
     */
    private int activeItemId; // the id of the level or pack currently loaded

    /**
     * Takes only the sink and the listener. Everything that reads the registry or the pager needs
     * attach to run first.
     */
    public ThumbnailGrid(Widget parent, GridListener listener, int viewMode) {
        super(parent);
        
        setBackgroundColor(Colors.white);
        this.renderer = MainControllerHolder.mainController.getApp();
        this.listener = listener;
        sortMode = 0;
        this.viewMode = viewMode;
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Only switches the mode on cells that already exist. It does not regroup, rebuild or change
     * the pager's rows and columns.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        if (cells != null) {
            for (int i = 0; i < cells.size(); i++) {
                SelectorWidget cell = cells.get(i);
                cell.setMode(viewMode);
            }
        }
    }

    /**
     * Runs configureForScreen before the pager is built so the padding and column counts are ready
     * for the first layout. View mode 1 gets a 3 by 4 pager grid; the other modes get one column
     * of two pages, swiped one page at a time.
     */
    public void attach(GameProgress context) {
        this.context = context;
        this.cells = new ArrayList<SelectorWidget>();
        configureForScreen();

        settings = AppRegistry.getCurrentApp();
        selections = PackRegistry.forApp(settings.appCode);
        screenState = (GameScreen)MainControllerHolder.mainController.getContent();

        listView = new SwipePager(this);
        if(viewMode == 1) {
            listView.setColumns(3);
            listView.setRows(4);
        } else {
            listView.setColumns(1);
            listView.setRows(2);
            listView.setPaged(true);
        }
        listView.setListener(this);
        scroller = new LayoutPanel(this, true);
        scroller.addChild(listView, 100, 1);
    }

    /**
     * Picks the padding, the default cell height and the column counts from the screen's size
     * class. On a small phone that is 6 and 32 units; otherwise 8 and 48 units. A size class not
     * listed leaves the counts unchanged.
     */
    private void configureForScreen() {
        ScreenMetrics screen = Platform.adapter.getScreenInfo();
        
        // Any size class except small phone drops the row filter, so the row filter can only stay
        // set on small phones.
        if (screen.sizeClass != SizeClass.SMALL_PHONE) {
            selectedRow = -1;
        }
        unitPadding = screen.sizeClass == SizeClass.SMALL_PHONE ? screen.unitsToPixelsX(6) : screen.unitsToPixelsX(8);
        itemSize =  screen.sizeClass == SizeClass.SMALL_PHONE ? screen.unitsToPixelsX(32) : screen.unitsToPixelsX(48);
        switch(screen.sizeClass) {
        case SMALL_PHONE:
            tileColsPrimary = 3;
            tileColsSecondary = 5;
            listColsPrimary = 2;
            listColsSecondary = 3;
            break;
        case LARGE_PHONE:
            tileColsPrimary = 3;
            tileColsSecondary = 6;
            listColsPrimary = 2;
            listColsSecondary = 4;
            break;
        case SMALL_TABLET:
            tileColsPrimary = 4;
            tileColsSecondary = 8;
            listColsPrimary = 2;
            listColsSecondary = 4;
            break;
        case LARGE_TABLET:
            tileColsPrimary = 5;
            tileColsSecondary = 8;
            listColsPrimary = 2;
            listColsSecondary = 3;
            break;
        }// Switch
    }// configureForScreen()

    public int getSelectedRow() {
        return selectedRow;
    }

    public int getSelectedColumn() {
        return selectedColumn;
    }

    public void refreshList() {
        listView.resetScroll();
    }

    /**
     * The pager shows 4 rows when a category is picked and 1 when it is not. The items are then
     * regrouped and rebuilt, and the main controller's touch state is reset.
     */
    public void setSelectedRow(int selectedRow) {
        this.selectedRow = selectedRow;
        if (selectedRow != -1) {
            listView.setRows(4);
        } else {
            listView.setRows(1);
        }
        regroupItems();
        rebuildRows();
        MainControllerHolder.mainController.resetTouch();
    }

    /**
     * Same pattern as setSelectedRow, with 3 pager columns for the difficulty columns.
     */
    public void setSelectedColumn(int selectedColumn) {
        this.selectedColumn = selectedColumn;

        if (selectedColumn != -1) {
            listView.setColumns(3);
        } else {
            listView.setColumns(1);
        }
        regroupItems();
        rebuildRows();
        MainControllerHolder.mainController.resetTouch();
    }

    /**
     * Also passes the mode to the progress context before regrouping, so the context sees the same
     * filter as the grid.
     */
    public void setSortMode(int sortMode) {
        this.sortMode  = sortMode;
        context.setPackViewFilter(sortMode);
        regroupItems();
        rebuildRows();
        MainControllerHolder.mainController.resetTouch();
    }

    public void setFilter(boolean[] filterMask) {
        this.filterMask = filterMask;
        regroupItems();
        rebuildRows();
        MainControllerHolder.mainController.resetTouch();
    }

    /**
     * Needs regroupItems to have run, because it reads groups and groupCount. Each Row gets the
     * largest group's size as its slot count, so in view mode 1 every page lays out the same grid
     * shape. For example, groups of 5, 9 and 2 items all lay out for 9 slots.
     */
    public void rebuildRows() {
        rows = new ArrayList<Widget>();
        cells.clear();
        int maxCount = 0;
        for (int rowIndex = 0; rowIndex < groupCount; rowIndex++) {
            int itemCount = groups.get(rowIndex).size();

            if (itemCount > maxCount) {
                maxCount = itemCount;
            }
        }
        for (int rowIndex = 0; rowIndex < groupCount; rowIndex++) {
            Row row = new Row(this);
            rows.add(row);
            ArrayList<LevelResult> items = groups.get(rowIndex);
            row.setRowIndex(rowIndex);
            row.setItems(items, maxCount);
        }
        // The pager gets the new page list before selectCurrentRow looks a page up in it.
        listView.setPages(rows);
        selectCurrentRow();
    }

    /** Selection state is kept in the pack registry.
     */
    public boolean isItemSelected(LevelResult item) {
        return selections.isSelected(item.getChecksum());
    }
    /**
     * Keyed by checksum, like isItemSelected, so it changes the registry entry and not the widget.
     */
    public void setItemSelected(LevelResult item, boolean selected) {
        selections.setSelected(item.getChecksum(), selected);
    }

    /**
     * Paints the background first, then the scroller with the pager, so the pages draw on top.
     */
    @Override
    public void paint(Painter painter) {
        super.paint(painter);
        scroller.paint(painter);
    }

    /**
     * All touches go to the scroller, which passes them to the pager and its Row pages.
     */
    @Override
    public void onTouch(TouchGesture touch) {
        scroller.onTouch(touch);
    }

    /**
     * On the SWING platform the window can be resized, so the size class is checked again on every
     * resize.
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (Platform.adapter.getPlatform() == PlatformType.SWING) {
            configureForScreen();
        }
        // Tile view gets the full padding as its gap and list view half of it. For example, 16
        // pixels of padding gives list view a gap of 8.
        if(viewMode == 2)
            gap = unitPadding;
        else if(viewMode == 3)
            gap = unitPadding / 2;
        scroller.setSize(width, height);
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        scroller.setPosition(x, y);
    }// setPosition()

    /**
     * Used for list-view cell height. It only adjusts when there are exactly two pages, which is
     * the case in view modes 2 and 3. It reads row 0's rowCount, so row 0 must be laid out before
     * row 1. It also sets row 1's rowCount as a side effect.
     */
    private int computeItemSize() {
        int itemSize = this.itemSize;
        if (rows.size() == 2) {
            Row completed = (Row)rows.get(0);
            Row pending = (Row)rows.get(1);

            if (pending.items.size() >= 0) {
                int itemCount = pending.items.size();
                boolean landscape = MainControllerHolder.mainController.isLandscape();
                int columnCount = landscape ? listColsPrimary
                   : listColsSecondary;

                // Rows needed for the second group at the orientation's list column count. For
                // example, 7 items in 3 columns need 3 rows.
                pending.rowCount = Math.min((int)Math.ceil(itemCount / (double)columnCount), itemCount);
            } else {
                pending.rowCount = 0;
            }
            int itemTotal = completed.rowCount + pending.rowCount;
            // Height of both groups at the default cell height, with a gap above, between and
            // below every row.
            int totalHeight = itemSize * itemTotal + (itemTotal + 1) * gap;
            int border = listView.getGap();
            // Space left in the grid's own height after the pager's gap and four more gaps.
            int requiredHeight = (height - border) - gap * 4;
            
            // If the default layout fits, or is at most 10% too tall, the height is set so both
            // groups fill the space exactly. For example, with 940 pixels, 4 rows and a gap of 10,
            // each cell gets 940 / 4 - 10 = 225. Anything taller keeps the default.
            if (totalHeight < requiredHeight) {
                itemSize = requiredHeight / itemTotal - gap;
            } else if (totalHeight < requiredHeight * 1.1) {
                itemSize = requiredHeight / itemTotal - gap;
            } else {
                itemSize = -1;
            }
            if (itemSize != -1) {
                if (itemSize == 152) {
                    System.out.println("");
                }
            } else {
                itemSize = this.itemSize;
            }
        } // if
        return itemSize;
    }

    /**
     * Maps the active filters to a page index laid out the same way as groupFor. With both filters
     * on, row 2 and column 1 give page 7. With no filter it uses page 0, so rows must not be
     * empty.
     */
    private void selectCurrentRow() {
        int targetIndex = 0;
        if(selectedRow != -1 && selectedColumn != -1)
            targetIndex = selectedRow * 3 + selectedColumn;
        else if (selectedColumn != -1)
            targetIndex = selectedColumn;
        else if (selectedRow != -1)
            targetIndex = selectedRow;
        listView.setCurrent(rows.get(targetIndex));
    }// selectCurrentRow()

    @Override
    public void onPageSelected(Widget page) {
        // The page index is also the group index, because rows are built in group order.
        int pageIndex = rows.indexOf(page);
        int currentRow = -1;
        int currentColumn = -1;
        // With both filters on, row and column are recovered from the page index with the pager's
        // column count. For example, with 3 columns, page 7 gives row 2 and column 1. A row filter
        // alone has one page per category, so the page index is the row. A filter that is off
        // stays at -1.
        if(selectedRow != -1)
            currentRow = selectedColumn != -1 ? pageIndex / listView.getColumns() : pageIndex;
        if(selectedColumn != -1)
            currentColumn = pageIndex % listView.getColumns();
        selectedRow = currentRow;
        selectedColumn = currentColumn;
        // Only the filter fields change here. The groups are not rebuilt, and the listener decides
        // what to refresh.
        listener.onDataChanged();
    }// onPageSelected()

    /**
     * Records the current game's progress as progress divided by total, for example 3 of 12 gives
     * 0.25, or 0.0 with no game. It skips this for the app id tested below. It then saves the
     * session's series id for highlighting.
     */
    @Override
    public void onLayout() {
        AppConfig currentApp = AppRegistry.getCurrentApp();
        GameSession currentGame = screenState.getCurrentGame();
        if(currentApp.appId != 31) {
            if(currentGame != null) {
                double lastRatio = ((double)currentGame.getProgress() / (double)currentGame.getTotal());
                renderer.putDoubleEntry(currentApp.appCode, null, currentGame.getKind(), lastRatio);
            }
            else
                renderer.putDoubleEntry(currentApp.appCode, null, 0, 0.0);
        }
        
        GameSession session = ((GameScreen)MainControllerHolder.mainController.getContent()).getCurrentGame();
        if(session != null)
            activeItemId = session.getSeriesId();
        else
            activeItemId = 0;
    }// onLayout()

    /**
     * Rebuilds groups from scratch on every call. If the registry returns null, the groups stay
     * empty but groupCount keeps its new value.
     */
    public void regroupItems() {
        // Decide how many groups are needed
        if(viewMode == 1) {
            // With both filters, 4 categories times 3 difficulties make 12 groups. A column filter
            // alone gives 3 difficulty groups and a row filter alone gives 4 category groups.
            if (selectedRow != -1 && selectedColumn != -1)
                 groupCount = 12;
            else if (selectedColumn != -1)
                 groupCount = 3;
            else if (selectedRow != -1)
                 groupCount = 4;
            else 
                groupCount = 1;
        }
        else
            groupCount = 2;
        this.groups = new ArrayList<ArrayList<LevelResult>>();
        for (int i = 0; i < groupCount; i++) {
            ArrayList<LevelResult> group = new ArrayList<LevelResult>();
            groups.add(group);
        }
        
        ArrayList<LevelResult> items = selections.getPacks();
        if (items == null) {
            return;
        }
        for (LevelResult item: items) {
            // Items the listener hides are left out completely, in every view mode.
            if(listener.isHidden(item))
                continue;
            
            boolean hidden = false;
            // Determine if item should be ignored
            switch (sortMode) {
                case 0:
                    break;

                case 1:
                    // Mode 1 keeps started items, 2 keeps unstarted ones, 3 drops completed ones,
                    // 4 keeps started but unfinished ones, and 5 drops owned ones.
                    hidden = !item.hasProgress();
                    break;

                case 2:
                    hidden = item.hasProgress();
                    break;

                case 3:
                    hidden = isCompleted(item);
                    break;

                case 4:
                    hidden = !item.hasProgress() || isCompleted(item);
                    break;

                case 5:
                    hidden = item.isOwned();
                    break;

                case 6:
                    // Modes 6 and 7 keep started items that are free or not free. Mode 8 keeps
                    // only completed items.
                    hidden = !item.hasProgress() || !item.isFree();
                    break;

                case 7:
                    hidden = !item.hasProgress() || item.isFree();
                    break;

                case 8:
                    hidden = !isCompleted(item);
                    break;
            }// switch

            // Compute the grouping of levels an items
            if(viewMode == 1) {
                // In view mode 1 a hidden item is dropped. In the other modes it moves to the
                // second group instead.
                if (!hidden) {
                    int groupIndex = groupFor(item);
                    groups.get(groupIndex).add(item);
                }
            } else {
                // Items matching none of the filter ids go to the second group
                if (filterMask != null) {
                    // Each id is used as an index into filterMask. The pack passes if any one of
                    // its ids is set there.
                    QuizPack packItem = (QuizPack)item;
                    int[] ids = packItem.getIds();
                    boolean completed = false;
                    
                    for (int i = 0; i < ids.length; i++) {
                        if (filterMask[ids[i]]) {
                            completed = true;
                        }
                    }
                    if(!completed)
                        hidden = true;
                }

                if (hidden) {
                    groups.get(1).add(item);
                } else {
                    groups.get(0).add(item);
                }
            }
        }// for()
    }// regroupItems()

    /** Determine completion by which mode this is working in
     */
    private boolean isCompleted(LevelResult pending) {
        // View mode 1 counts a level as done when its progress is within DoubleUtils tolerance of
        // 1.0. The other modes count a pack as done when its solved count for the UI language has
        // reached that language's item total.
        boolean completed = true;

        if(viewMode == 1) {
            if (!DoubleUtils.almostEqual(pending.getProgress(), 1.0)) {
                completed = false;
            }
        }
        else
        {
            String key = AppRegistry.uiLanguageCode;
            QuizPack pack = (QuizPack)pending;
            int itemCount = pack.getSolvedCount(key);
            
            if (itemCount < pack.findItem(key).total) {
                completed = false;
            }
        }
        return completed;
    }

    /**
     * The result must be below groupCount. With both filters that means category from 0 to 3 and
     * difficulty from 0 to 2. For example, category 2 and difficulty 1 give group 2 * 3 + 1 = 7.
     */
    private int groupFor(LevelResult item) {
        int category = item.getVariantIndex();
        // A pack of any difficulty (-1) is grouped with the easy ones.
        int difficulty = Math.max(item.getDiff(), 0);
        int group = difficulty;

        if (selectedRow != -1 && selectedColumn != -1) {
            // Both row and column filter are active: one group per
            // category and difficulty.
            group += category * 3;
        } else if (selectedColumn != -1) {
            // Column only filter is active so group by difficulty.
            group = difficulty;
        } else if (selectedRow != -1) {
            // Row only filter is active so group by category.
            group = category;
        } else {
            // No filter: a single group.
            group = 0;
        }
        return group;
    }

    /**
     * Callbacks to the owning screen: a tap on a cell, a change of filters after a swipe, and a
     * check that removes items from the grid completely.
     */
    public interface GridListener {
        public void onCellTapped(Row sender, int cell);
        
        public void onDataChanged();
        public boolean isHidden(LevelResult item);
    }//GridListener

    /**
     * One pager page. It holds one group's items, lays them out as a grid of cells, scrolls that
     * grid vertically and paints the cells that are visible.
     */
    public class Row extends Widget {
        private int rowIndex;
        /**
         * Set by computeLayout and used by placeCells and by the tap-to-index mapping. Both are 0
         * when the row has no size or no items.
         */
        private int colCount;
        private int rowCount;
        private int cellWidth;
        private int cellHeight;
        private ArrayList<LevelResult> items;
        /**
         * Content height minus row height, set in setSize. scrollOffset is clamped to it during a
         * drag.
         */
        private int maxScroll;
        private ArrayList<SelectorWidget> rowCells = new ArrayList<SelectorWidget>();
        /**
         * Slot count shared by all rows, which is the largest group size. The fitted grid of view
         * mode 1 sizes itself from this, not from this row's own items.
         */
        private int itemCount;
        private int scrollOffset = 0;

        public Row(Widget parent) {
            super(parent);
        }// Row()

        public void setRowIndex(int rowIndex) {
            this.rowIndex = rowIndex;
        }

        public ArrayList<LevelResult> getItems() {
            return items;
        }

        /** Supply a set of content and triggers the recreation of the cells.
         *  @param items Items to be rendered on the row
         *  @param totalCount Number of slots for the row based
         *    on the largest row
         */
        public void setItems(ArrayList<LevelResult> items, int totalCount) {
            // The group list is kept by reference and, in view modes 2 and 3, sorted in place.
            // QuizPack.unlocked is set to the current filter mask just before that sort.
            this.items = items;
            this.itemCount = totalCount;
            
            if(viewMode == 2 || viewMode == 3) {
                QuizPack.unlocked = filterMask;
                Collections.sort(items);
            }
            rowCells.clear();
            for (int i = 0; i < items.size(); i++) {
                LevelResult item = items.get(i);

                // An existing widget is reused by pack number. Its mode, selection total and badge
                // are still refreshed for the current view.
                SelectorWidget cell = cellCache.get(item.getPackNum());
                if(cell == null) {
                    cell = new SelectorWidget(this, item);
                    cellCache.put(item.getPackNum(), cell);
                }
                cell.setMode(viewMode);
                if(viewMode == 2 || viewMode == 3) {
                    String key = AppRegistry.uiLanguageCode;
                    QuizPack pack = (QuizPack)item;
                    cell.setSelection(pack.findItem(key).total);
                    int solved = pack.getSolvedCount(key);
                    cell.setBadge(solved);
                }
                rowCells.add(cell);
                cells.add(cell);
            }
            // Binds the text before computeLayout and setSize, so each cell is sized with its
            // final labels.
            bindAll();
            computeLayout();
            setSize(width, height);
        }// setItems()

        /** Populate the cell's display based on the level's state
         * as indicated by its completion or contained string data.
         */
        public void bindCell(int index) {
            // Builds matching lists of text lines and style codes, then gives both to the cell.
            LevelResult item = items.get(index);
            SelectorWidget cell = rowCells.get(index);
            ArrayList<String> rows = new ArrayList<String>();
            ArrayList<Integer> styles = new ArrayList<Integer>();

            if(viewMode == 2 || viewMode == 3) {
                QuizPack pack = (QuizPack)item;
                String key = AppRegistry.uiLanguageCode;
                String title = pack.getExtraName();
                rows.add(title);
                // The full title stays as the first line. The two halves follow, split at the
                // space nearest the middle, checking the left side first at each distance. For
                // example, "Red Sea Fish" starts at index 5, finds the space at 7, and gives "Red
                // Sea" and "Fish".
                if(title.contains(" ")) { // Split the title at the space nearest the middle
                    int mid = (title.length() - 1) / 2;
                    for(int i = 0; i < title.length() / 2; i++) {
                        if(title.charAt(mid - i) == ' ') {
                            mid -= i;
                            break;
                        } else if(title.charAt(mid + i + 1) == ' ') {
                            mid += i + 1;
                            break;
                        }
                    }
                    rows.add(title.substring(0, mid));
                    rows.add(title.substring(mid + 1));
                    styles.add(1);
                    styles.add(1);
                } else if(key.equals("th")) {
                    // Thai titles have no spaces, so the split point is the non-combining
                    // character nearest the middle. No split is made when none is found.
                    int mid = Languages.getInstance().getLanguage("th").findNonCombiningIndex(title, (title.length() - 1) / 2);
                    if(mid != -1) {
                        rows.add(title.substring(0, mid));
                        rows.add(title.substring(mid));
                        styles.add(1);
                        styles.add(1);
                    }
                }
                // Style for the full-title line. The split lines added their styles above, so the
                // style count matches the line count.
                styles.add(1);
                
                if (pack.isDownloading()) {
                    cell.setProgress(0);
                } else {
                    if (pack.hasProgress()) {
                       int solved = pack.getSolvedCount(key);
                       cell.setBadge(solved);
                    }
                }
            }
            else {
                if (item.isDownloading()) {
                    // A level that is downloading shows its name and a 0% line. paint later
                    // overwrites that last line with the live download percentage.
                    rows.add(Platform.adapter.getStringById(Constants.DictionaryIds.LEVEL_PREFIX) + " " + item.getPackNum());
                    styles.add(1);
                    String percentString = formatPercent(0);
                    rows.add(percentString);
                    styles.add(0);
                    cell.setProgress(0);
                    cell.setLabel(percentString);
                } else {
                    rows.add(Platform.adapter.getStringById(Constants.DictionaryIds.LEVEL_PREFIX) + " " + item.getPackNum());
                    styles.add(0);
                    if (item.hasProgress()) {
                        cell.setProgress(item.getProgress());
                    }
                    // The size label is shown only while no category is picked, and the difficulty
                    // label only while no difficulty is picked. labelIds is indexed by difficulty
                    // + 1, so -1 maps to "any".
                    if (selectedRow == -1) {
                        rows.add(item.getSizeLabel());
                        styles.add(2);
                    }
                    if (selectedColumn == -1) {
                        int labelId = labelIds[item.getDiff() + 1];
                        rows.add(Platform.adapter.getStringById(labelId));
                        styles.add(3);
                    }
                    if (!item.hasProgress()) {
                        // An unstarted level shows its game count. It is marked with 0* when the
                        // level numbered one lower has been started but not finished.
                        LevelResult prerequisite = selections.getPack(item.getPackNum() - 1);
                        String suffix;
                        if(AppRegistry.darkTheme)
                            suffix = "";
                        else
                            suffix = "/" + Integer.toString(item.getNumGames());
                        if (prerequisite != null && prerequisite.hasProgress() && !DoubleUtils.almostEqual(prerequisite.getProgress(), 1.0)) {
                            rows.add("0*/" + Integer.toString(item.getNumGames()) + suffix);
                        } else {
                            rows.add(Integer.toString(item.getNumGames()) + suffix);
                        }
                        styles.add(1);
                    }
                    String hint = item.getDescription();
                    if ((hint != null) && (hint.length() >0)) {
                        rows.add(hint);
                        styles.add(4);
                    }
                    // A percentage line is added only for started or downloading levels that are
                    // not yet at 1.0.
                    if ((item.hasProgress() || item.isDownloading()) && !DoubleUtils.almostEqual(item.getProgress(), 1.0)) {
                        rows.add(formatPercent(item.getProgress()));
                        styles.add(5);
                    }
                    cell.setLabel(Integer.toString(item.getPackNum()));
                }
            }
            cell.setItems(rows, styles);
            // Calls setSize again with the cell's current size so the cell re-lays out the new
            // lines.
            cell.setSize(cell.getWidth(), cell.getHeight());
        }// bindCell()

        /**
         * Rounds half up to a whole percent. For example, 0.456 gives 45.6, then 45, and the .6
         * remainder makes it 46%.
         */
        private String formatPercent(double ratio) {
            String percentString;
            
            double valueRounded = ratio * 100.0;
            int percentValue = (int)valueRounded;
            if (valueRounded - percentValue >= 0.5) {
                percentValue++;
            }
            percentString = String.valueOf(percentValue) + "%";
            return percentString;
        }// FormatPercent()

        /** Populate all items
         */
        public void bindAll() {
            // Binds only indexes that have both an item and a cell.
            if(items == null || rowCells == null)
                return;
            
            for (int i = 0; i < items.size(); i++) {
                if (i < rowCells.size()) {
                    bindCell(i);
                }
            }
        }// bindAll()

        /**
         * Chooses column count, row count and cell size. If the row has no width, no height or no
         * items, the counts are set to 0 and nothing is drawn or hit.
         */
        private void computeLayout() {
            if ((width == 0) || (height == 0) ||
            		(items == null) || (items.size() == 0)) {
                rowCount = 0;
                colCount = 0;
                return;
            }

            // itemCount is at least items.size(), which is non-zero here, so the divisions below
            // never divide by zero items.
            int itemTotal = itemCount;
            // Stays -1 until a size class sets the column counts. Until then, and for the pages
            // of view mode 1, the fitted grid is used.
            if (tileColsPrimary != -1 && viewMode != 1) {
                boolean landscape = MainControllerHolder.mainController.isLandscape();
                int listCount = items.size();
                if (viewMode == 2) {   //Tile View
                    colCount = landscape ? tileColsPrimary
                        : tileColsSecondary;
                    // Rows are rounded up. Tile height is 1.32 times the width. For example, a
                    // width of 1000, gap 10 and 4 columns give cells of (1000 - 50) / 4 = 237 by
                    // 312.
                    rowCount = (int)Math.ceil(listCount / (double)colCount);
                    rowCount = Math.min(rowCount, listCount);
                    cellWidth = (width - gap * (colCount + 1)) / colCount;
                    cellHeight = (int)(cellWidth * 1.32);
                } else if(viewMode == 3) {  //List view
                    colCount = landscape ? listColsPrimary
                        : listColsSecondary;
                    cellWidth = (width - gap * (colCount + 1)) / colCount;
                    rowCount = (int)Math.ceil(listCount / (double)colCount);
                    rowCount = Math.min(rowCount, listCount);
                    // List view takes the width from the column count and the height from
                    // computeItemSize, which reads this grid's row counts.
                    cellHeight = computeItemSize();
                }
            } else {
                // Fitted grid: about the square root of the slot count times the aspect ratio in
                // columns. Rows are then rounded up and columns recomputed to drop empty ones. For
                // example, 12 slots at 1200 by 800 give 5 columns, then 3 rows, then 4 columns.
                double screenRatio =  width / (double)height;
                double cellRatio = itemTotal;
                double columnRatio = Math.sqrt(cellRatio) * screenRatio;

                colCount = (int)Math.round(columnRatio);
                colCount = Math.min(colCount, itemTotal);
                rowCount = (int)Math.ceil(itemTotal / (double)colCount);
                rowCount = Math.min(rowCount, itemTotal);
                
                colCount = (int)Math.ceil(itemTotal / (double)rowCount);
                colCount = Math.min(colCount, itemTotal);
                cellWidth = (width - gap * (colCount + 1)) / colCount;
                cellHeight = (height - gap * (rowCount + 1)) / rowCount;
                // If cells come out more than 1.4 times taller than wide, one row is added and the
                // shape is worked out again to give wider, shorter cells.
                if ((colCount > 1) && (int)(cellWidth * 1.4) < cellHeight) {
                    rowCount += 1;
                    colCount = (int)Math.ceil(itemTotal / (double)rowCount);
                    colCount = Math.min(colCount, itemTotal);
                    rowCount = (int)Math.ceil(itemTotal / (double)colCount);
                    rowCount = Math.min(rowCount, itemTotal);
                    cellWidth = (width - gap * (colCount + 1)) / colCount;
                    cellHeight = (height - gap * (rowCount + 1)) / rowCount;
                }
            }

            System.out.println("Pack Image Size: " + cellWidth);
        }// computeLayout()

        /**
         * A click is mapped to a slot by dividing by the cell pitch, then bounds-checked against
         * the item count. A drag inside the row moves scrollOffset against the finger. The offset
         * is clamped to maxScroll first and then to 0, so content shorter than the row stays at 0.
         */
        @Override
        public void onTouch(TouchGesture touch) {
            if (touch.isClick()) {
                // For example, with left at 0, a gap of 10 and a cell width of 200, a tap at x 425
                // gives (425 - 10) / 210 = column 1.
                int column = (touch.getX() - left - gap) / (cellWidth + gap);
                int row = (touch.getY() - top + scrollOffset - gap) / (cellHeight + gap);
                int index = column + row * colCount;
                
                if ((index >= 0) && (index < items.size())) {
                    listener.onCellTapped(this, index);
                }
            } else if (hitTest(touch)) {
                if (touch.isMove()) {
                    int delta = touch.getMoveDeltaY();
                    
                    if (delta != 0) {
                        scrollOffset -= delta;
                        
                        if (scrollOffset > maxScroll) {
                            scrollOffset = maxScroll;
                        }
                        if (scrollOffset < 0) {
                            scrollOffset = 0;
                        }
                        placeCells();
                    }
                }
            }
        }// onTouch()

        /**
         * Moving the row also moves every cell and binds them again.
         */
        @Override
        public void setPosition(int x, int y) {
            super.setPosition(x, y);
            placeCells();
            bindAll();
        }// setPosition()

        /**
         * Rows stacked with a gap above, between and below them. The pager can use this for the
         * page's content height.
         */
        @Override
        public int getContentHeight() {
            return rowCount * cellHeight + (rowCount + 1) * gap;
        }// getContentHeight()

        /**
         * Places cells in row-major order, shifted up by scrollOffset. It stops when the cells run
         * out, so the last grid row may be partly filled.
         */
        private void placeCells() {
            int position = 0;
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < colCount; column++) {
                    if (position < rowCells.size()) {
                        SelectorWidget slot = rowCells.get(position);
                        slot.setPosition(left + gap + (cellWidth + gap) * column, 
                                         top - scrollOffset + gap + 
                                             (cellHeight + gap) * row);
                        position++;
                    }
                }
            }
        }// placeCells()

        /**
         * Started items get textColor if owned, borderColor if not free, or highlightColor
         * otherwise. Unstarted items get selectedColor if not owned and normalColor if owned.
         */
        private Color colorFor(LevelResult item) {
            Color color = normalColor;
            
            if (item.hasProgress()) {
                if (item.isOwned()) {
                    color = textColor;
                } else if (!item.isFree()) {
                    color = borderColor;
                } else {
                    color = highlightColor;
                }
            } else if (!item.isOwned()) {
                color = selectedColor;
            }
            return color;
        }// colorFor()

        /**
         * Lays out again for the new size, resizes only the cells that have an item, and
         * recomputes how far the row can scroll.
         */
        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            computeLayout();
            
            for (int i = 0; i < rowCells.size(); i++) {
                if (i < items.size()) {
                    rowCells.get(i).setSize(cellWidth, cellHeight);
                }
            }
            // Equals content height minus row height. For example, 3 rows of 200 with a gap of 10
            // in a 500-pixel row give 10 + 630 - 500 = 140. It is negative when everything fits.
            maxScroll = gap + (cellHeight + gap) * rowCount - height;
        }// setSize()

        /**
         * Resets a cell's ring colour and progress to 0, then binds it again, so binding sets
         * progress again only for started items.
         */
        public void refreshCell(int cell) {
            SelectorWidget slot = rowCells.get(cell);
            LevelResult item = items.get(cell);
            
            slot.setRingColor(colorFor(item));
            slot.setProgress(0);
            bindCell(cell);
        }// refreshCell()

        @Override
        public void paint(Painter g) {
            // Visibility is tested against the outer grid's bounds, not the row's, so cells
            // scrolled out of view are not painted.
            int top = ThumbnailGrid.this.top;
            int bottom = ThumbnailGrid.this.top + ThumbnailGrid.this.height;
            
            for (int i = 0; i < rowCells.size(); i++) {
                if (i < items.size()) {
                    SelectorWidget cell = rowCells.get(i);
                    int cellBottom = cell.top + cell.height;
                    
                    if (cell.top <= bottom && cellBottom >= top) {
                        LevelResult item = items.get(i);
                        // The cell whose checksum matches the loaded series id is drawn in dark
                        // green.
                        cell.setTextColor(item.getChecksum() == activeItemId ? Colors.darkGreen : Colors.black);
                        
                        if (item.isDownloading()) {
                            cell.setProgressColor(Colors.lightLavender);
                            cell.setProgress(item.getDownloadFraction());
                            ArrayList<String> labels = cell.getLabels();
                            // Replaces the last text line with the live download percentage, so a
                            // downloading cell must already hold at least one line.
                            labels.set(labels.size() - 1, formatPercent(item.getDownloadFraction()));
                        }
                        cell.setRingColor(colorFor(item));
                        cell.paint(g);
                    }
                }
            }// for()
        }// paint()
    }// class Row
}// ThumbnailGrid
