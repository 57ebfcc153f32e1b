/*
 * Shows a child screen built from one LayoutPanel that stacks, in order, an optional leading
 * widget, a title area, an optional thin shift row, the content, an optional title bar with a Back
 * cell and an optional on-screen keyboard. Only the first setContent call builds that stack, so
 * setLeadingButton, setShiftRowVisible and createKeyboard must run before it; later calls only
 * swap the content. Titles set with a subtitle are kept on a stack that popText unwinds and that
 * clearText or the Back key empties. Touches go to the keyboard overlay when one exists, and to
 * the layout otherwise.
 */
package com.weltevia.game.screen;

import com.weltevia.config.Config;
import com.weltevia.config.TutorialController;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.SoftKey;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.language.KeyboardLayout;
import com.weltevia.language.KeyboardLayouts;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.state.AppSettings;
import com.weltevia.b.o.gamescreen.ChoiceList;
import com.weltevia.b.o.gamescreen.SettingsPage;
import com.weltevia.b.o.keyboard.KeyboardController;
import com.weltevia.b.o.keyboard.KeyboardOwner;
import com.weltevia.b.o.keyboard.KeyboardView;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.ScrollBase;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class SettingsScreen extends ChildScreen implements KeyboardOwner {
   protected Widget leadingButton;
   protected ScrollBase shiftRow;
   protected Widget content;
   private int leadingWidth;
   private String currentText;
   private KeyboardController keyboardLayout;
   private KeyboardView keyboardPanel;
   private TutorialController overlay;
   /**
    * When false, pushText replaces the title without saving the old one.
    */
   private boolean recordHistory = true;
   /**
    * Stack of earlier titles, newest last.
    */
   private ArrayList<String> history = new ArrayList<String>();
   private LayoutPanel layout = new LayoutPanel(this, true);
   protected TextLabel titleLabel;
   protected Widget trailing;
   private TitleBar titleBar;
   /**
    * Gap in pixels at both ends of the title bar, taken from 3 platform units.
    */
   private int margin;
   private BorderedImage backIcon;

   public SettingsScreen(String name, Screen parent, boolean entryScreen, boolean settings) {
      super(name, parent);
      // Only entry screens get a title label, and every title setter except clearText needs it.
      if(entryScreen) {
         this.titleLabel = new TextLabel(this);
         if(settings) {
            this.trailing = this.titleLabel;
         } else {
            // Non-settings entry screens pair a back icon with the label; the icon width is the
            // large text size, times 1.3 on tablets.
            LayoutPanel group = new LayoutPanel(this, false);
            group.setBackgroundColor(Colors.lightLavender);
            ScreenMetrics helper = Platform.adapter.getScreenInfo();
            int width = helper.getLargeTextSize();
            width = (int)(helper.isTablet()?(double)width * 1.3D:(double)width);
            this.backIcon = new BorderedImage(this, "base/back.png");
            this.backIcon.setBackgroundColor(Colors.lightLavender);
            this.backIcon.setListener(new ItemListener() {
               @Override
               public void onItemSelected(ClickableWidget source) {
                  SettingsScreen.this.goBack();
               }
            });
            group.addChild(this.backIcon, width, 2);
            group.addChild(this.titleLabel, 100, 1);
            this.trailing = group;
         }
      }

      // The title bar with its Back cell exists for settings screens and, in debug builds, for all
      // screens.
      if(settings || Config.debugEnabled) {
         this.titleBar = new TitleBar(this);
      }

      this.margin = Platform.adapter.getScreenInfo().unitsToPixelsX(3);
   }

   public SettingsScreen(String name, Screen parent, boolean entryScreen) {
      // Builds a settings-style screen.
      this(name, parent, entryScreen, true);
   }

   @Override
   public boolean onSoftKey(SoftKey key) {
      // The title history is cleared before ChildScreen handles the navigation.
      if (key == SoftKey.BACK) {
	      this.clearText();
      }
      return super.onSoftKey(key);
   }
   
   public void setLeadingButton(Widget widget, int width) {
      // The widget is only stored here; the first setContent call places it in the layout.
      this.leadingButton = widget;
      this.leadingWidth = width;
   }

   public Widget getContent() {
      return this.content;
   }

   public void setContent(Widget content) {
      int helperWidth = 50;
      ScreenMetrics helper = Platform.adapter.getScreenInfo();
      // Title area size by screen class: 50 on large tablets, 40 on small tablets, 30 otherwise.
      int iconWidth = helper.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET?50:(helper.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET?40:30);
      // Title bar size: 60 on large tablets, 50 on small tablets (the initial value), 40
      // otherwise.
      if(helper.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
         helperWidth = 60;
      } else if(helper.sizeClass != ScreenMetrics.SizeClass.SMALL_TABLET) {
         helperWidth = 40;
      }

      // Later calls swap the old content for the new one in place and detach the old one, keeping
      // the rest of the stack.
      if(this.content != null) {
         this.layout.replaceChild(this.content, content);
         this.content.setParent((Widget)null);
      } else {
         if(this.leadingButton != null) {
            this.layout.addChild(this.leadingButton, this.leadingWidth, 2);
         }

         if(this.trailing != null) {
            this.layout.addChild(this.trailing, iconWidth, 2);
         }

         // The shift row only separates the top widgets from the content, so it is skipped when
         // neither exists.
         if((this.leadingButton != null || this.trailing != null) && this.shiftRow != null) {
            this.layout.addChild(this.shiftRow, 1, 2);
         }

         this.layout.addChild(content, 100, 1);
         if(this.titleBar != null) {
            this.layout.addChild(this.titleBar, helperWidth, 2);
         }

         if(this.keyboardPanel != null) {
            // The keyboard gets 100 on large tablets and 70 elsewhere.
            this.layout.addChild(this.keyboardPanel, helper.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET?100:70, 1);
         }
      }

      // In both branches the new content is parented to this screen.
      this.content = content;
      this.content.setParent(this);
   }

   public TutorialController getKeyboardOverlay() {
      return this.overlay;
   }

   @Override
   public void onLayout() {
      super.onLayout();
      // After the screen's own handling the content is told as well; onUpdate below does the same.
      if(this.content != null) {
         this.content.onLayout();
      }

   }

   @Override
   public void onUpdate() {
      super.onUpdate();
      if(this.content != null) {
         this.content.onUpdate();
      }

      // The content drops its cached images when this screen's onUpdate runs.
      if(this.content instanceof SettingsPage) {
         ((SettingsPage)this.content).clearBitmap();
      }

      if(this.content instanceof ChoiceList) {
         ((ChoiceList)this.content).clearCache();
      }

   }

   public void addLayout() {
      // Adds an ad banner to the layout through onAnswer when ads apply.
      this.onAnswer(this.layout);
   }

   @Override
   public void paint(Painter graphics) {
      this.layout.paint(graphics);
      // The overlay is drawn on top of the layout.
      if(this.overlay != null) {
         this.overlay.drawAll(graphics);
      }

   }

   @Override
   public void setSize(int width, int height) {
      super.setSize(width, height);
      this.layout.setSize(width, height);
   }

   @Override
   public void setPosition(int left, int top) {
      super.setPosition(left, top);
      this.layout.setPosition(left, top);
   }

   private void pushText(String code) {
      // The first title has nothing to save; each later one pushes the title it replaces.
      if(this.recordHistory && this.currentText != null) {
         this.history.add(this.currentText);
      }

      this.currentText = code;
   }

   /**
    * Turns the title bar's back button on or off; only screens that have a title bar have it.
    */
   public void setBackButtonVisible(boolean visible) {
      this.titleBar.rightButton.setEnabled(visible);
   }

   public void setTitleIcon(int stringId) {
        titleLabel.setStringId(stringId);
   }
   
   public void setTitle(String title) {
      // Underscores become spaces. The text is not pushed to history, so popText cannot return to
      // it.
      String text = title.replace("_", " ");
      this.titleLabel.setText(text);
      MainControllerHolder.mainController.cancelTouchTarget(this);
   }

   public void setTitleWithSubtitle(String title, String value) {
      // Only the raw title is pushed: A_B with value 2 shows A B (2) and keeps A_B as the title
      // that the next push saves.
      this.pushText(title);
      String text = title.replace("_", " ");
      text = text + (value != null?" (" + value + ")":"");
      this.titleLabel.setText(text);
      MainControllerHolder.mainController.cancelTouchTarget(this);
   }

   public void popText() {
      // Pops the newest saved title and shows it as stored, without the underscore replacement or
      // a subtitle; an empty history leaves the title unchanged.
      if(this.history.size() != 0) {
         this.currentText = this.history.remove(this.history.size() - 1);
         this.titleLabel.setText(this.currentText);
         MainControllerHolder.mainController.cancelTouchTarget(this);
      }

   }

   public void clearText() {
      // Works on screens without a title label, and empties both the shown title and the history.
      if(this.titleLabel != null) {
         this.titleLabel.setText((String)null);
      }

      this.currentText = null;
      this.history.clear();
   }

   @Override
   public void onTouch(TouchGesture gesture) {
      // While an overlay exists it takes every touch, and the layout gets none.
      if(this.getKeyboardOverlay() != null) {
         this.getKeyboardOverlay().onTouch(gesture);
      } else {
         this.layout.onTouch(gesture);
      }

   }

   /**
    * Creates a new controller and view on each call, and the view is placed in the layout only if
    * this runs before the first setContent. With no layout given, the stored keyboard type
    * chooses: AtoZ, also the default, uses the current language's layout, and any other value goes
    * to KeyboardLayouts.forLanguage.
    */
   public KeyboardController createKeyboard(KeyboardLayout layout) {
      this.keyboardLayout = new KeyboardController(this);
      this.keyboardPanel = new KeyboardView(this);
      if(layout == null) {
         String pref = AppSettings.getInstance().getStore().getString("preferences.keyboardType", "AtoZ");
         if(pref.equals("AtoZ")) {
            this.keyboardPanel.setLayout(Languages.getInstance().getCurrentLanguage().getKeyboardLayout());
         } else {
            this.keyboardPanel.setLayout(KeyboardLayouts.forLanguage(pref));
         }
      } else {
         this.keyboardPanel.setLayout(layout);
      }

      this.keyboardPanel.setKeyHandler(this.keyboardLayout);
      // The keyboard stays hidden until onKeyboardShow.
      this.keyboardPanel.setEnabled(false);
      this.keyboardPanel.setBackgroundColor(Colors.gray);
      return this.keyboardLayout;
   }

   /**
    * Takes effect only before the first setContent; true makes a fresh black row each time.
    */
   public final void setShiftRowVisible(boolean visible) {
      if(visible) {
         this.shiftRow = new ScrollBase(this);
         this.shiftRow.setBackgroundColor(Colors.black);
      } else {
         this.shiftRow = null;
      }

   }

   @Override
   public void onKeyboardShow() {
      this.keyboardPanel.setEnabled(true);
      MainControllerHolder.mainController.updateTouchTarget(this);
   }

   @Override
   public void onKeyboardHide() {
      this.keyboardPanel.setEnabled(false);
      MainControllerHolder.mainController.updateTouchTarget(this);
   }

   private class BackAction implements ItemListener {
      @Override
      public void onItemSelected(ClickableWidget selected) {
         SettingsScreen.this.goBack();
      }
   }

   /**
    * Title bar row: a title text plus a highlighted Back cell that calls goBack, with room for a
    * second cell on the left when leftButton is set.
    */
   private class TitleBar extends Widget {
      Cell leftButton;
      TextLabel titleText;
      Cell rightButton;

      public TitleBar(Widget parent) {
         super(parent);
         this.titleText = new TextLabel(parent);
         this.rightButton = new Cell(parent, DictionaryIds.back, new SettingsScreen.BackAction());
         this.rightButton.setHighlighted(true);
      }

      @Override
      public void setSize(int width, int height) {
         super.setSize(width, height);
         // Buttons take 90% of the height. The Back cell takes a third of the width when alone and
         // an eighth beside a left cell, so 600 wide gives 200 or 75 before fitContent adjusts it.
         this.rightButton.setHeight((int)((double)height * 0.9D));
         this.rightButton.setWidth(width / (this.leftButton != null?8:3));
         this.rightButton.fitContent();
         if(this.leftButton != null) {
            this.leftButton.setHeight((int)((double)height * 0.9D));
            this.leftButton.setWidth(width / 8);
            this.leftButton.fitContent();
            // The title gets what is left after both buttons and a margin on each side.
            this.titleText.setSize(width - this.leftButton.getWidth() - this.rightButton.getWidth() - SettingsScreen.this.margin * 2, height);
         } else {
            this.titleText.setSize(width, height);
         }

      }

      @Override
      public void setPosition(int left, int top) {
         super.setPosition(left, top);
         if(this.leftButton != null) {
            this.titleText.setPosition(SettingsScreen.this.margin + left + this.leftButton.getWidth(), top);
            // Offsetting by height/20 centres the 90%-high buttons: height 60 gives 54-pixel
            // buttons with 3 pixels above and below.
            this.leftButton.setPosition(SettingsScreen.this.margin + left, this.height / 20 + top);
            this.rightButton.setPosition(this.width + left - SettingsScreen.this.margin - this.rightButton.getWidth(), this.height / 20 + top);
         } else {
            this.titleText.setPosition(left, top);
            // A lone Back cell is centred: width 600 with a 200-wide cell starts 200 in.
            this.rightButton.setPosition((this.width - this.rightButton.getWidth()) / 2 + left, this.height / 20 + top);
         }

      }

      @Override
      public void paint(Painter graphics) {
         if(this.leftButton != null) {
            // With a left cell the background is filled first, because the title text no longer
            // spans the full width.
            graphics.drawRect(this.left, this.top, this.width, this.height, this.titleText.getBackgroundPaint());
            this.titleText.paint(graphics);
            this.leftButton.paint(graphics);
         } else {
            this.titleText.paint(graphics);
         }

         this.rightButton.paint(graphics);
      }

      @Override
      public void onTouch(TouchGesture gesture) {
         // Each button gets every gesture.
         if(this.leftButton != null) {
            this.leftButton.onTouch(gesture);
         }

         this.rightButton.onTouch(gesture);
      }
   }
}
