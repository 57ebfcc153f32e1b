/*
 * Shows the options of one Setting as a scrollable full-screen list, optionally with several
 * options side by side in each row, and writes the tapped option back to that Setting. setSource
 * must run before setSize. setSize reads the provider to pick column count, padding and icon size.
 * computeLayout then measures every title to decide whether it fits on one line, is shrunk, or is
 * split into two lines. drawItem paints each row from those precomputed arrays, with one branch
 * per provider kind: colour swatches, tiled bitmaps, font samples, or cells with ticks, icons and
 * text. openChoiceList builds the hosting screen and wires the list into it.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.game.state.Setting;
import com.weltevia.game.state.BaseChoice;
import com.weltevia.game.state.MultiChoice;
import com.weltevia.game.state.ObjectChoice;
import com.weltevia.game.state.ColorChoice;
import com.weltevia.game.state.StringChoice;
import com.weltevia.game.state.ObjectType;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Colors;
import com.weltevia.config.AppRegistry;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.paging.VariablePagedView;
import com.weltevia.gui.view.text.TextFit;
import com.weltevia.ui.widget.Widget;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.game.screen.Screen;

import java.util.HashMap;

public class ChoiceList extends VariablePagedView {
  private Setting source;
  private BaseChoice items;
  private boolean showTicks = true;
  private Image tickOnImage, tickOffImage;
  /**
   * Index of the single chosen option, or -1 for a MultiChoice provider, whose selection is asked
   * of the provider while drawing.
   */
  private int selectedIndex;
  private int rowHeight, tallRowHeight, padding;
  private int textSize, smallTextSize;
  private boolean hasIcons;
  private int iconSize;
  private int iconMargin, tickSize, columns = 1;
  /**
   * Per option, the font size its text is drawn at, not a pixel row height; rowKinds holds 1 for a
   * one-line title and 2 for one split into topLabels and bottomLabels, which stay null for kind
   * 1.
   */
  private int[] rowHeights;
  private int[] rowKinds;
  private String[] topLabels, bottomLabels;
  /**
   * Tiles for BITMAP_NAME objects, keyed by name only, so a tile keeps the size it was first
   * loaded at until clearCache runs.
   */
  private HashMap<String, Image> bitmapCache = new HashMap<String, Image>();
  private StyleSettings textPaint, labelPaint, fillPaint, outlinePaint;

  public ChoiceList(Widget owner) {
    super(owner);
    ScreenMetrics s = Platform.adapter.getScreenInfo();
    // Row heights come from layout units, larger on big tablets; text sizes are fractions of the
    // row, e.g. a 100 px row gives 65 px text and 55 px for two-line titles.
    rowHeight = s.unitsToPixelsX(s.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 50 : 35);
    tallRowHeight = s.unitsToPixelsX(s.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 85 : 65);
    textSize = (int) (rowHeight * 0.65);
    smallTextSize = (int) (rowHeight * 0.55);
    textPaint = Platform.adapter.createStyle();
    textPaint.setBackColor(Colors.black);
    textPaint.setFontStyle(FontStyle.BOLD);
    textPaint.setSize(textSize);
    textPaint.setHorizontalAlign(Alignment.LEFT);
    textPaint.setVerticalAlign(Alignment.CENTER);
    labelPaint = Platform.adapter.createStyle();
    labelPaint.setBackColor(Colors.blue);
    outlinePaint = Platform.adapter.createStyle();
    outlinePaint.setFillMode(FillMode.STROKE);
    outlinePaint.setLineWidth(2);
    fillPaint = Platform.adapter.createStyle();
    fillPaint.setFillMode(FillMode.FILL);
  }

  public void clearCache() {
    bitmapCache.clear();
  }

  public void setSource(Setting source) {
    this.source = source;
    // MultiChoice providers load their saved selection under the setting's name and show tick
    // boxes, while single-choice lists mark the option whose index matches that name.
    items = (BaseChoice) source.getProvider();
    if (source.getProvider() instanceof MultiChoice) {
      ((MultiChoice) items).loadSelection(source.getName());
      selectedIndex = -1;
      showTicks = true;
    } else {
      selectedIndex = items.indexOf(source.getName());
      showTicks = false;
    }
    hasIcons = items.hasPreview();
    // Icon rows are drawn with no side padding; setSize recomputes padding by the same rule.
    if (hasIcons) padding = 0;
  }

  private void computeLayout() {
    int count = items.getCount();
    rowKinds = new int[count];
    topLabels = new String[count];
    bottomLabels = new String[count];
    rowHeights = new int[count];
    int size = itemSize(0);
    int iconW = (int) Math.round(iconSize * items.getRate());
    int tick = Math.min(tickSize, (int) (size * 0.8));
    // Text width is one column minus padding on both sides, the tick box with its two margins, and
    // the icon with its two margins; e.g. width 600, 2 columns, padding 15, 35 px rows and 30 px
    // ticks give 300 - 30 - (3*2 + 28) = 236.
    int maxWidth = width / columns - padding * 2 - (showTicks ? (int) (size * 0.1) * 2 + tick : 0) - 
       (hasIcons ? iconMargin * 2 + iconW : 0);
    for (int i = 0; i < count; i++) {
      String item = items.getTitle(i);
      int w = textPaint.measureWidth(item);
      // A title that fits, or a single character that cannot be split, stays on one line at full
      // size.
      if (w <= maxWidth || item.length() == 1) {
        rowHeights[i] = textSize;
        rowKinds[i] = 1;
      } else {
        int sep = item.lastIndexOf(" ");
        // With no space, a slash is the break point and the slash stays on the top line.
        if (sep == -1 && item.indexOf("/") != -1) sep = item.lastIndexOf("/") + 1;
        // An unbreakable title at most 30% too wide is shrunk instead: with maxWidth 236, widths
        // below 306 are shrunk and wider ones are split.
        if (sep == -1 && w < (int) (maxWidth * 1.3)) {
          // don't bother splitting, just shrink the text
          rowHeights[i] = TextFit.fitTextSize(item, maxWidth, textSize, textPaint);
          // The paint goes back to full size so the next title is measured at it.
          textPaint.setSize(textSize);
          rowKinds[i] = 1;
        } else {
          rowKinds[i] = 2;
          if (sep == -1) {
            // break the words near the center
            int half = (int) Math.ceil(item.length() / 2);
            // With no break point at all, the cut goes at an index the UI language picks near the
            // midpoint.
            sep = AppRegistry.uiLanguage.findNonCombiningIndex(item, half);
          }
          topLabels[i] = item.substring(0, sep).trim();
          bottomLabels[i] = item.substring(sep).trim();
          // Both halves start at the smaller size and each may shrink it further, so the stored
          // size fits the wider half.
          int h = smallTextSize;
          textPaint.setSize(h);
          if (textPaint.measureWidth(topLabels[i]) > maxWidth)
            h = TextFit.fitTextSize(topLabels[i], maxWidth, h, textPaint);
          if (textPaint.measureWidth(bottomLabels[i]) > maxWidth)
            h = TextFit.fitTextSize(bottomLabels[i], maxWidth, h, textPaint);
          textPaint.setSize(textSize);
          rowHeights[i] = h;
        }
      }
    }
  }

  @Override
  public void setSize(int width, int height) {
    this.width = width;
    if (MainControllerHolder.mainController.getCurrentScreen().isLandscape()) {
      // Column count comes from the provider and differs between landscape and portrait screens.
      columns = items.getSelected();
    } else {
      columns = items.getColumns();      
    }
    ScreenMetrics s = Platform.adapter.getScreenInfo();
    // Padding is at most 1/20 of the width, e.g. a 300 px width allows at most 15 px.
    padding = hasIcons ? 0 : Math.min(s.unitsToPixelsX(15), width / 20);
    tickSize = s.unitsToPixelsX(s.isTablet() ? 45 : 30);
    iconSize = (int) Math.round(rowHeight * items.getScale() * 0.8);
    iconMargin = s.unitsToPixelsX(4);
    // Layout must follow the size fields above and precede computeItemEnds, because itemSize reads
    // the row kinds that computeLayout fills in.
    computeLayout();
    computeItemEnds();
    scrollOffset = 0;
    if (showTicks) {
      // load the tick images
      int s2 = Math.min(tickSize, (int) (itemSize(0) * 0.8));
      // Tick images are reloaded only when their size changes; that size is 80% of the first row's
      // height, capped by tickSize.
      if (tickOnImage == null || tickOnImage.getWidth() != s2) {
        tickOnImage = Platform.adapter.loadImage("base/tick_on.png", s2, s2);
        tickOffImage = Platform.adapter.loadImage("base/tick_off.png", s2, s2);
      }
    }
    super.setSize(width, height);
    // Runs after the superclass has taken the size, since it needs to know how many rows are
    // visible.
    scrollToSelected();
  }

  private void scrollToSelected() {
    int visibleItems = getLastVisible() + 1;
    int v = selectedIndex != -1 ? selectedIndex / columns : -1;
    // When the chosen option's row is at or past the last visible row, the list scrolls to put it
    // about mid-screen; e.g. with 2 columns option 13 is row 6, and with 5 visible rows it scrolls
    // to row 4.
    if (v != -1 && v >= visibleItems - 1)
      scrollToItem(v - (visibleItems - 1) / 2);
  }

  @Override
  public void resetScroll() {
    computeLayout();
    super.resetScroll();
  }

  @Override
  public int getItemCount() {
    // Each item is one row, so the count is options divided by columns, rounded up; 7 options in 3
    // columns make 3 rows.
    return columns == 1 ? items.getCount() : 
      (int) Math.ceil(items.getCount() / (double) columns);
  }

  @Override
  public int itemSize(int index) {
    // Object lists always use the tall height, icon lists scale the base height by the provider,
    // and text rows are tall if any cell in the row was split.
    return items instanceof ObjectChoice ? tallRowHeight :
        hasIcons ? (int) Math.round(rowHeight * items.getScale()) :
          rowKind(index) == 1 ? rowHeight : tallRowHeight;
  }

  private int rowKind(int row) {
    int kind = 0;
    // Stops at the last option for a partial final row; e.g. with 7 options in 3 columns, row 2
    // reads only option 6.
    for (int n = row * columns; n < Math.min((row + 1) * columns, rowKinds.length); n++)
      kind = Math.max(kind, rowKinds[n]);
    return kind;
  }

  @Override
  public void drawItem(Painter painter, int index, int offset) {
    int size = itemSize(index);
    // In the swatch, tile and font branches index is one option; only the last branch spreads a
    // row over several columns.
    if (items instanceof ColorChoice) {
      Color color = ((ColorChoice) items).getColor(index);
      fillPaint.setBackColor(color);
      painter.drawRect(left, offset, width, size, fillPaint);
    } else if (items instanceof ObjectChoice) {
      ObjectType type = ((ObjectChoice) items).getType(index);
      Object obj = ((ObjectChoice) items).getObject(index);
      if (type == ObjectType.GENERIC_COLOR) {
        fillPaint.setBackColor((Color) obj);
        painter.drawRect(left, offset, width, size, fillPaint);
      } else if (type == ObjectType.BITMAP_NAME) {
        String name = (String) obj;
        Image bitmap = bitmapCache.get(name);
        if (bitmap == null) {
          // Tiles load at twice the row height and repeat inside a clip; a 500 px wide, 65 px high
          // row needs ceil(500 / 130) = 4 tiles, the last one cut by the clip.
          bitmap = Platform.adapter.loadImage(name, size * 2, size * 2);
          bitmapCache.put(name, bitmap);
        }
        painter.pushClip(left, offset, width, size);
        int n = (int) Math.ceil((double) width / (size * 2));
        for (int i = 0; i < n; i++)
          painter.drawBitmap(bitmap, left + i * size * 2, offset, null);
        painter.popClip();
      }
    } else if (items instanceof StringChoice) {
      String item = ((StringChoice) items).getOption(index);
      String title = ((StringChoice) items).getTitle(index);
      // Each option's value names the font its own title is drawn in.
      textPaint.setFontName(item);
      painter.drawText(title, left + padding, size / 2 + offset, textPaint);
    } else {
      int offsetX = 0;
      for (int i = 0; i < columns; i++) {
        int n = columns * index + i;
        if (n >= items.getCount()) break;
        boolean selected = false;
        if (items instanceof MultiChoice)
          selected = ((MultiChoice) source.getProvider()).isSelected(n);
        else if (selectedIndex == n) selected = true;
        if (showTicks) {
          int s = Math.min(tickSize, (int) (size * 0.8));
          int m = (int) (size * 0.1);
          int x = left + m;
          // The tick sits 10% of the row height in from the cell's left edge and 40% of the spare
          // height down from the top.
          int y = (int) ((size - s) * 0.4) + offset;
          if (selected) {
            painter.drawBitmap(tickOnImage, x + offsetX, y, null);
          } else {
            painter.drawBitmap(tickOffImage, x + offsetX, y, null);
          }
          // offsetX moves past the tick and then past the icon, so the text starts after both.
          offsetX += s + m * 2;
        }
        if (hasIcons) {
          int w = (int) Math.round(iconSize * items.getRate());
          painter.drawBitmap(items.getPreview(n, w, iconSize), 
              left + offsetX + iconMargin, iconMargin + offset, null);
          offsetX += w + iconMargin * 2;
        }
        textPaint.setBackColor(selected ? Colors.blue : Colors.black);
        textPaint.setSize(rowHeights[n]);
        if (rowKinds[n] == 1) {
          painter.drawText(items.getTitle(n), left + padding + offsetX, size / 2 + offset, textPaint);
        } else {
          // The two lines are centred about the row middle, 85% of the text size apart; a 65 px
          // row with 19 px text puts them at 24 and 40.
          int mid = (int) (rowHeights[n] * 0.85);
          int y1 = (size - mid) / 2;
          int y2 = (mid + size) / 2;
          painter.drawText(topLabels[n], left + padding + offsetX, y1 + offset, textPaint);
          painter.drawText(bottomLabels[n], left + padding + offsetX, y2 + offset, textPaint);
        }
        // Jumps to the start of the next column, dropping the tick and icon offsets of this cell.
        offsetX = (i + 1) * (width / columns);
      }
    }
  }

  @Override
  public void onItemPositioned(int index, int touchX, int touchY) {
    if (columns > 1)
      index = columns * index + (int)(((touchX - left) / (double) width) * columns);
    // Touches on empty cells of a partial last row are ignored.
    if (index < items.getCount()) {
      source.setValue(index);
      // A single choice closes the list and returns to the container screen; a multiple-choice
      // list stays open for more taps.
      if (!(items instanceof MultiChoice)) 
        MainControllerHolder.mainController.setScreen(getContainer());
    }
  }

  /**
   * Tap on a setting and open the full-screen list so the user can make 
   * a new selection.
   * @param setting the source of the list items
   * @param parent the screen the list belongs to
   */
  public static void openChoiceList(Setting setting, Screen parent) {
    MainControllerHolder.mainController.setOverlay((Widget) null);
    SettingsScreen dr = new SettingsScreen("SettingsList", null, true);
    ChoiceList list = new ChoiceList(dr);
    dr.setContent(list);
    // The source is set after the list joins its screen and before any setSize, which reads the
    // provider.
    list.setSource(setting);
    dr.setTitleIcon(setting.getId());
    dr.setParentScreen(parent);
    // The container is the screen that a single-choice tap returns to, not the list's own screen.
    list.setContainer(parent);
    MainControllerHolder.mainController.setScreen(dr);
  }
}
