/*
 * Builds the main screen. In portrait it shows a header row of back button, option row or blank
 * filler, and menu button; in landscape it shows a main panel with the back button, the content
 * and an optional banner. The menu button opens a dropdown whose items lead to a settings screen
 * and a help screen, each built lazily with this screen as its parent. Once started, a tutorial
 * controller is sized, positioned and drawn over the layers, and it takes over the Back key. The
 * calls run onOpen, then buildMenu, then buildLayout, because buildLayout places the menu button
 * that buildMenu creates.
 */
package com.weltevia.game.screen;

import com.weltevia.config.Config;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.TutorialController;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.SoftKey;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsItem;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.b.o.gamescreen.GameScreenLayout;
import com.weltevia.b.o.gamescreen.SettingsPage;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.core.ui.popup.DropdownFrame;
import com.weltevia.views.AdBannerPanel;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.ScrollBase;

import java.util.ArrayList;

public class MainScreen extends BufferedScreen {
   private TutorialController tutorial;
   /**
    * Screen made current again by endTutorial; set by startTutorial.
    */
   private Screen tutorialTarget;
   private DropdownFrame menu;
   private LayoutPanel mainLayout;
   private LayoutPanel headerLayout;

   protected LayoutPanel contentLayout;
   private BorderedImage backButton;
   private BorderedImage menuButton;
   private SettingsPage settingsContent;
   private SettingsScreen settingsScreen;
   private HelpScreen settingsPanel;
   /**
    * String id of the help text, and also the switch for the Help menu item.
    */
   private int level;
   private SettingsStore prefs;
   private ScreenMetrics settings;
   protected GameScreenLayout banner;
   protected ChoiceRow optionList;
   /**
    * Its visibility decides in onLayout whether its change is logged.
    */
   private SettingsItem window;

   public MainScreen(SettingsItem window) {
      super("Main");
      this.window = window;
   }

   /**
    * Square sizes count as portrait, matching BufferedScreen.setSize, which picks the primary
    * layer when height >= width.
    */
   public boolean isPortrait() {
      return this.width <= this.height;
   }
   
   /**
    * Call this before buildMenu and buildLayout. initLayers creates the layers that buildLayout
    * fills, and this method sets prefs, settings and the back button, which later methods read.
    * The level set here is the string id of the help text; Help appears in the menu only when it
    * is above 0.
    */
   public void onOpen(int level) {
      super.initLayers();
      this.prefs = AppSettings.getInstance().getStore();
      this.settings = Platform.adapter.getScreenInfo();
      this.level = level;
      this.backButton = new BorderedImage(this, "base/back.png");
      this.backButton.setBackgroundColor(Colors.white);
      this.backButton.setListener(new ItemListener() {
         @Override
         public void onItemSelected(ClickableWidget source) {
            Platform.adapter.getAnalytics().sendEvent("Navigation", "Back", null, null, null, false);
            MainControllerHolder.mainController.setScreen(MainControllerHolder.mainController.getPreviousScreen());
         }
      });
   }

   @Override
   public void onLayout() {
      super.onLayout();
      if(this.window.isVisible()) {
	      this.window.logChange();
      }

      // On the web the flag is true only while no tutorial runs, so isInMainWindow can report it;
      // onUpdate resets it to false.
      if(Platform.adapter.getPlatform() == PlatformType.WEB) {
	      this.prefs.putBoolean("in_main_window", this.tutorial == null);
      }

   }

   @Override
   public void onUpdate() {
      super.onUpdate();
      if(Platform.adapter.getPlatform() == PlatformType.WEB) {
	      this.prefs.putBoolean("in_main_window", false);
      }

   }

   /**
    * Reads the flag written by onLayout and onUpdate; returns false when it was never written.
    */
   public boolean isInMainWindow() {
      return this.prefs.getBoolean("in_main_window", false);
   }

   /**
    * Base row size for the layout, taken from the platform's large text size.
    */
   public final int getSpacing() {
      return this.settings.getLargeTextSize();
   }

   public final int getLargeSpacing() {
      return this.settings.getMediumTextSize();
   }

   public void buildLayout(int[] menu, ItemListener[] listener) {
      ScreenMetrics m = Platform.adapter.getScreenInfo();
      int defaultSpacing = this.getSpacing();
      // Tablets enlarge the buttons by 1.3: a spacing of 40 gives 52, and the cast drops any
      // fraction.
      int layoutSpacing = (int)(m.isTablet()?(double)defaultSpacing * 1.3D:(double)defaultSpacing);
      this.mainLayout = new LayoutPanel(this, false);
      this.mainLayout.setBackgroundColor(Colors.white);
      // The landscape layer holds only mainLayout.
      this.secondaryLayer.addChild(this.mainLayout, defaultSpacing, 2);

      ScrollBase  scrollbar;
      // Without menu ids no option row is built, and while optionList is still null a blank
      // ScrollBase fills the middle slot below.
      if(menu != null) {
         this.optionList = new ChoiceRow(this, menu, listener);
         this.optionList.setAutoFit(true);
         this.optionList.setBackgroundColor(Colors.white);
      }

      this.headerLayout = new LayoutPanel(this, false);
      this.headerLayout.addChild(this.getBackButton(), layoutSpacing, 2);
      this.contentLayout = new LayoutPanel(this, false);
      if(this.optionList != null) {
         this.headerLayout.addChild(this.optionList, 100, 1);
	 this.contentLayout.addChild(this.optionList, 100, 1);
      } else {
        scrollbar = new ScrollBase(this.contentLayout);
        scrollbar.setBackgroundColor(Colors.white);
        this.headerLayout.addChild(scrollbar, 100, 1);
	this.contentLayout.addChild(scrollbar, 100, 1);
      }

      this.headerLayout.addChild(this.getMenuButton(), layoutSpacing, 2);
      this.contentLayout.addChild(this.getMenuButton(), layoutSpacing, 2);
      // The header is the only child of the portrait layer, and phones add 6 to its size: 40
      // becomes 46.
      this.primaryLayer.addChild(this.headerLayout, defaultSpacing + (m.isPhone()?6:0), 2);
      // banner is not assigned in this class, so it must be set before buildLayout for the split
      // with the banner at 35 and the content at 65 to be used; thin ScrollBase spacers pad both
      // ends.
      if(banner != null) {
         this.mainLayout.addChild(new ScrollBase(this), 2, 2);
         this.mainLayout.addChild(this.getBackButton(), layoutSpacing, 2);
         this.mainLayout.addChild(new ScrollBase(this), 5, 2);
         this.mainLayout.addChild(this.banner, 35, 1);
         this.mainLayout.addChild(this.contentLayout, 65, 1);
         this.mainLayout.addChild(new ScrollBase(this), 2, 2);
      } else {
         this.mainLayout.addChild(this.getBackButton(), layoutSpacing, 2);
         this.mainLayout.addChild(this.contentLayout, 100, 1);
      }

   }

   /**
    * Builds the settings screen and its page once and links them to each other; later calls only
    * update the parent, so Back leads to whichever screen asked last.
    */
   public final SettingsScreen getSettingsScreen(Screen parent) {
      if(this.settingsScreen == null) {
         this.settingsScreen = new SettingsScreen("Settings", this, false);
         this.settingsContent = new SettingsPage(this.settingsScreen);
	 this.settingsScreen.setContent(this.settingsContent);
	 this.settingsContent.setContainer(this.settingsScreen);
      }

      this.settingsScreen.setParentScreen(parent);
      return this.settingsScreen;
   }

   /**
    * Built once; the tutorial row is added only when canShowTutorial is true.
    */
   public HelpScreen getSettingsPanel(Screen parent) {
      if(this.settingsPanel == null) {
	 this.settingsPanel = new HelpScreen(this, false, this.canShowTutorial());
	 if(canShowTutorial()) {
	      Cell choice = new Cell(this.settingsPanel, DictionaryIds.tutorial);
	      choice.setHighlighted(true);
	      choice.setListener(new ItemListener() {
		 @Override
		 public void onItemSelected(ClickableWidget items) {
		    MainScreen.this.startTutorial(MainScreen.this.settingsPanel);
		 }
	      });
	      ChoiceRow row = new ChoiceRow(this.settingsPanel, new Cell[]{choice});
	      row.setBackgroundColor(Colors.lightLavender);
	      this.settingsPanel.setLeadingButton(row, 60);
	      this.settingsPanel.setContent(this.settingsPanel.getView());
	 }

         // The view starts disabled and shows the help text whose string id is level.
         this.settingsPanel.getView().setEnabled(false);
	 this.settingsPanel.getView().setStringId(this.level);
      }

      // onOpen can change level after the panel exists, so the text id is refreshed on each call.
      if(this.settingsPanel.getView().getStringId() != this.level) {
         this.settingsPanel.getView().setStringId(this.level);
      }

      this.settingsPanel.setParentScreen(parent);
      return this.settingsPanel;
   }

   public BorderedImage getBackButton() {
      return this.backButton;
   }

   public BorderedImage getMenuButton() {
      return this.menuButton;
   }

   public DropdownFrame getMenu() {
      return this.menu;
   }

   @Override
   public void setSize(int width, int height) {
      if(Config.debugEnabled) {
         // In debug builds the sizes of the layout children are applied again
         ScreenMetrics m = Platform.adapter.getScreenInfo();
         int defaultSpacing = this.getSpacing();
         int layoutSpacing = (int)(m.isTablet()?(double)defaultSpacing * 1.3D:(double)defaultSpacing);
         this.secondaryLayer.updateChild(this.mainLayout, defaultSpacing, 2);
         if(this.headerLayout != null) {
            this.headerLayout.updateChild(this.getBackButton(), layoutSpacing, 2);
            this.headerLayout.updateChild(this.getMenuButton(), layoutSpacing, 2);
            this.primaryLayer.updateChild(this.headerLayout, defaultSpacing + (m.isPhone()?6:0), 2);
         }

         if(this.contentLayout != null) {
            this.contentLayout.updateChild(this.getMenuButton(), layoutSpacing, 2);
            this.mainLayout.updateChild(this.getBackButton(), layoutSpacing, 2);
         }
      }

      // super.setSize then chooses the layer by orientation and sizes it, after the debug refresh
      // above.
      super.setSize(width, height);
      // The tutorial gets the same size as the screen, so its overlay covers it.
      if(this.tutorial != null) {
         this.tutorial.onSizeChanged(width, height);
      }

   }

   @Override
   public void setPosition(int x, int y) {
      super.setPosition(x, y);
      if(this.tutorial != null) {
         this.tutorial.onResume(x, y);
      }

   }

   @Override
   public void paint(Painter graphics) {
      // The tutorial is drawn after the layers, so it appears on top.
      super.paint(graphics);
      if(this.tutorial != null) {
         this.tutorial.drawAll(graphics);
      }

   }

   /**
    * Returns false here, so the help panel gets no tutorial row.
    */
   public boolean canShowTutorial() {
      return false;
   }

   public TutorialController getTutorial() {
      return this.tutorial;
   }

   /**
    * createTutorial returns null in this class, so this needs it to return a controller. The
    * tutorial gets the screen's current bounds, the ad banner is hidden while it runs, and this
    * screen becomes current so the overlay shows; target is where endTutorial returns.
    */
   public void startTutorial(Screen target) {
      this.tutorialTarget = target;
      this.tutorial = this.createTutorial();
      this.tutorial.onSizeChanged(this.width, this.height);
      this.tutorial.onResume(this.left, this.top);
      AdBannerPanel.getInstance(this).setVisible(false);
      Platform.adapter.getAnalytics().sendEvent("Tutorial", "Start", LanguageManager.getInstance().getCurrentCode(), null, null, false);
      MainControllerHolder.mainController.setScreen(this);
   }

   /**
    * Undoes startTutorial: the banner is shown again, the tutorial is dropped so Back and painting
    * act as normal, and the stored target becomes current.
    */
   public void endTutorial(boolean complete) {
      AdBannerPanel.getInstance(this).setVisible(true);
      this.tutorial = null;
      MainControllerHolder.mainController.setScreen(this.tutorialTarget);
   }

   public TutorialController createTutorial() {
      return null;
   }

   /**
    * Needs onOpen first, because level decides the Help item. Settings comes first, Help second
    * when level is above 0, and then addMenuItems may append more before the lists are copied into
    * arrays.
    */
   public void buildMenu() {
      this.menuButton = new BorderedImage(this, "base/menu.png");
      this.menuButton.setBackgroundColor(Colors.white);
      ArrayList<Integer> menuIds = new ArrayList<Integer>();
      ArrayList<String> menuIcons = new ArrayList<String>();
      ArrayList<ItemListener> menuListeners = new ArrayList<ItemListener>();
      menuIds.add(Integer.valueOf(DictionaryIds.settings));
      menuIcons.add("base/settings.png");
      menuListeners.add(new MainScreen.SettingsAction());
      if(this.level > 0) {
         menuIds.add(Integer.valueOf(DictionaryIds.help));
         menuIcons.add("base/help.png");
	 menuListeners.add(new MainScreen.HelpAction());
	 this.addMenuItems(menuIds, menuIcons, menuListeners);
      } else {
         this.addMenuItems(menuIds, menuIcons, menuListeners);
      }

      int[] id = new int[menuIds.size()];
      String[] icons = new String[id.length];
      ItemListener[] listeners = new ItemListener[id.length];

      // The dropdown lists the items in reverse order
      for(int i = 0; i < id.length; ++i) {
         // j walks from the end: with settings and help, index 0 gets help and index 1 gets
         // settings.
         int j = id.length - i - 1;
         id[i] = menuIds.get(j).intValue();
         icons[i] = menuIcons.get(j);
         listeners[i] = menuListeners.get(j);
      }

      this.menu = new DropdownFrame(this, id, icons, listeners);
      this.menu.setOffsets(this.menuButton, 0, -3);
      this.menuButton.setListener(new ItemListener() {
         @Override
         public void onItemSelected(ClickableWidget source) {
            // An empty menu is never shown.
            if(MainScreen.this.menu.getCells().length > 0) {
               Platform.adapter.getAnalytics().sendEvent("Navigation", "Menu", null, null, null, false);
               MainControllerHolder.mainController.showOverlay(MainScreen.this.menu);
            }

         }
      });
   }

   /**
    * Searches the dropdown cells one by one for the id and returns null when none matches;
    * buildMenu must have run, because menu is null before it.
    */
   public Cell findMenuItem(int id) {
      Cell[] cells;
      int count = (cells = this.menu.getCells()).length;

      for(int i = 0; i < count; ++i) {
         Cell choice = cells[i];
         if(choice.getId() == id) {
            return choice;
         }
      }

      return null;
   }

   /**
    * A hook that does nothing here; items added to the three lists must stay aligned by index,
    * because buildMenu reads all three with the same index.
    */
   public void addMenuItems(ArrayList<Integer> itemIds, ArrayList<String> itemIcons, ArrayList<ItemListener> itemListeners) {
   }

   @Override
   public boolean onSoftKey(SoftKey key) {
      // MENU while no menu exists, and any other key, fall to the else branch and return false.
      boolean result = true;
      if(key == SoftKey.MENU && this.menu != null) {
         MainControllerHolder.mainController.showOverlay(this.menu);
         MainControllerHolder.mainController.requestRedraw();
      } else if(key == SoftKey.BACK) {
         // During a tutorial, Back steps the tutorial back instead of leaving the screen.
         if(this.tutorial == null) {
            MainControllerHolder.mainController.setScreen(MainControllerHolder.mainController.getPreviousScreen());
         } else {
            this.tutorial.rewind();
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Closes the menu overlay, then shows the help screen with this screen as its parent.
    */
   public class HelpAction implements ItemListener {
      @Override
      public void onItemSelected(ClickableWidget selected) {
         MainControllerHolder.mainController.hideOverlay();
         MainControllerHolder.mainController.setScreen(MainScreen.this.getSettingsPanel(MainScreen.this));
      }
   }

   /**
    * getSettingsScreen is called first to create and parent the screen, because the field it fills
    * is read on the next line.
    */
   public class SettingsAction implements ItemListener {
      @Override
      public void onItemSelected(ClickableWidget selected) {
         MainControllerHolder.mainController.hideOverlay();
         MainScreen.this.getSettingsScreen(MainScreen.this);
         MainControllerHolder.mainController.setScreen(MainScreen.this.settingsScreen);
      }
   }
}
