/*
 * Plays a step-based tutorial overlay on a MainScreen. Subclasses append segments to a timeline;
 * each segment is a pointer move, a held pointer, a split-layout drag or a listener callback, and
 * it covers a range of step numbers. advance() fires segment start and end hooks, moves
 * currentStep forward and schedules itself again 100 ms later until totalDuration is reached. Task
 * ids make any older scheduled task do nothing. The quit, replay and next buttons change
 * replayIndex, the tutorial page, and then clear the timeline. Split-layout positions are saved at
 * construction and put back in finish.
 */
package com.weltevia.config;

import com.weltevia.game.core.GameSession;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.game.geometry.Point;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.SplitPair;
import com.weltevia.layout.SplitPanel;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.MainScreen;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.IndexListener;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.TextPanel;

import java.util.ArrayList;

public abstract class TutorialController implements ItemListener {
   protected int stepCount;
   public static int DEFAULT_DURATION = 5;
   /**
    * When this returns false, updateSegmentState re-lays out the bubble on every advance, not only
    * when the next icon changes.
    */
   public boolean canRepositionPointer() {
      return true;
   }

   /**
    * Whether the saved game is resumed when the tutorial ends.
    */
   public boolean canResume() {
      return true;
   }

   /**
    * Covers steps startStep to endStep inclusive, which is duration steps. invDuration scales the
    * step offset so it reads 0 at startStep and 1 at endStep. Example: start 1 and duration 20
    * give endStep 20 and invDuration 1/19.
    */
   public class Segment {
      protected int duration;
      protected int startStep;
      protected int endStep;
      protected Point from;
      protected Point to;
      protected double invDuration;

      public Segment(int startStep, int duration, Point from, Point to) {
         this.duration = duration;
         this.startStep = startStep;
         this.endStep = startStep + duration - 1;
         this.from = from;
         this.to = to;
         invDuration = 1.0 / (endStep - startStep);
      }

      final public int getDuration() {
         return duration;
      }

      public void drawContent(Painter painter) {
      }

      public void onStart() {
      }

      public void onEnd() {
      }

      /**
       * Reads the enclosing controller's currentStep, so a segment is drawn only while the
       * timeline is inside its range.
       */
      public void draw(Painter painter) {
         if (currentStep >= startStep && currentStep <= endStep) {
            drawContent(painter);
         }
      }
   }

   protected int hintCount;
   private VoidAction pendingTask;
   protected ArrayList<Segment> segments = new ArrayList<Segment>();
   protected int lastStep;
   protected int pointerX;
   protected int pointerY;
   protected int pointerRadius;
   protected int pointerOffset;
   protected int pointerSize;
   protected int pointerMargin;
   private int textMargin;
   private String text;
   private boolean active;
   protected int replayIndex;
   /**
    * Each layout's own saved position. The constructor saves the two crosswise and finish restores
    * them crosswise, so every layout gets back the position it had.
    */
   private int primaryLayoutIndex = -1;
   private int secondaryLayoutIndex = -1;

   protected boolean isPortrait() {
      return width <= height;
   }
   protected int currentStep;
   protected int totalDuration;
   protected int extraSteps;
   private int taskCounter;
   private int taskId;
   protected boolean tutorialEnded;
   protected int width;
   protected int height;
   private boolean finishPending;
   protected MainScreen screen;
   private String key;
   /**
    * Subclasses supply the current session; replay and next do nothing while it is null or has no
    * record.
    */
   public abstract GameSession getCurrentStep();
   /**
    * Its result is used by layoutBubble as the top y of the button row.
    */
   public abstract int getSegmentDuration();

   public boolean isStepReady() {
      GameSession step = getCurrentStep();
      return step != null && step.hasRecord();
   }

   public int getStepCount() {
      return stepCount;
   }

   public TutorialController(String key, MainScreen screen) {
      this.key = key;
      this.screen = screen;
      // Only a split screen has layouts to drag; without one primaryLayout stays null, and every
      // layout operation below checks that first.
      if (screen instanceof SplitPair) {
         SplitPair splitScreen = (SplitPair) screen;
         primaryLayout = splitScreen.getFirst();
         secondaryLayout = splitScreen.getSecond();
         primaryLayoutIndex = secondaryLayout.loadPosition();
         secondaryLayoutIndex = primaryLayout.loadPosition();
      }
      Color bgColor = Platform.adapter.createColor(255, 255, 255, 200);
      fillPaint = Platform.adapter.createStyle();
      fillPaint.setFillMode(FillMode.FILL);
      fillPaint.setBackColor(bgColor);
      strokePaint = Platform.adapter.createStyle();
      strokePaint.setLineWidth(2);
      strokePaint.setFillMode(FillMode.STROKE);
      strokePaint.setBackColor(Colors.black);
      quitButton = new Cell(screen, DictionaryIds.QUIT_ICON, this);
      quitButton.setBackColor(bgColor);
      quitButton.setTextColor(Colors.black, false);
      quitButton.setPressable(false);
      replayButton = new Cell(screen, DictionaryIds.REPLAY_ICON, this);
      replayButton.setBackColor(bgColor);
      replayButton.setTextColor(Colors.black, false);
      replayButton.setPressable(false);
      nextButton = new Cell(screen, DictionaryIds.NEXT_ICON, this);
      nextButton.setBackColor(bgColor);
      nextButton.setTextColor(Colors.black, false);
      nextButton.setPressable(false);
      ScreenMetrics metrics = Platform.adapter.getScreenInfo();
      // Despite its name, bubbleWidth becomes the button row's height in layoutBubble.
      bubbleWidth = metrics.unitsToPixelsY(metrics.isTablet() ? 90 : 60);
      bubbleMarginX = metrics.unitsToPixelsX(50);
      // Text size in units by size class: 40 for large tablets, 26 for small tablets, 22 for large
      // phones and 18 otherwise.
      textSize = metrics.unitsToPixelsX(metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 40
         : metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET ? 26
         : metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_PHONE ? 22 : 18);
      Cell[] cells = new Cell[] { quitButton, replayButton, nextButton };
      buttonGroup = new ChoiceRow(screen, cells);
      buttonGroup.setSpread(true);
      buttonGroup.setFixedInset(0);
      bubbleMarginTop = metrics.unitsToPixelsX(2);
      buttonSpacing = metrics.unitsToPixelsX(metrics.isTablet() ? 30 : 10);
      // buttonSpacing is passed as the row's text size here; layoutBubble falls back to the
      // smaller bubbleMarginTop when the row is too wide.
      buttonGroup.setTextSize(buttonSpacing);
      label = new TextPanel(screen);
      label.setScrollable(false);
      label.setAutoHeight(true);
      label.setFontSize(textSize);
      label.setBackgroundColor((Color) null);
      // Debug mode draws a small mouse pointer at the exact point. Otherwise an 80-unit finger
      // image is drawn left of the point by half its size and above it by a quarter.
      if (ScreenMetrics.isDebugMode()) {
         pointerShadowOffsetX = pointerShadowOffsetY = 0;
         int pointerSize = Platform.adapter.getScreenInfo().unitsToPixelsX(20);
         pointerShadowImage = Platform.adapter.loadImage("web/mouse_pointer_shadow.png", pointerSize, -1);
         pointerImage = Platform.adapter.loadImage("web/mouse_pointer.png", pointerSize, -1);
      } else {
         int pointerSize = Platform.adapter.getScreenInfo().unitsToPixelsX(80);
         pointerShadowImage = Platform.adapter.loadImage("base/finger_shadow.png", pointerSize, -1);
         pointerImage = Platform.adapter.loadImage("base/finger.png", pointerSize, -1);
         pointerShadowOffsetX = pointerSize / 2;
         pointerShadowOffsetY = pointerSize / 4;
      }
      pointerPaint = Platform.adapter.createStyle();
   }

   public void begin() {
      active = true;
      advance();
   }

   /**
    * Puts the layouts back and stops timers before telling the screen; the flag says whether the
    * tutorial was completed.
    */
   public void finish(boolean finish) {
      if (primaryLayout != null) {
         secondaryLayout.setPosition(primaryLayoutIndex);
         primaryLayout.setPosition(secondaryLayoutIndex);
      }
      active = false;
      cancelPending();
      screen.endTutorial(finish);
   }

   public SplitPanel getActiveLayout() {
      return secondaryLayout;
   }

   /**
    * Each new task becomes the newest by setting taskId to its own id. Only the newest task, while
    * the tutorial is active, advances when it fires.
    */
   public class AdvanceTask implements TimedTask {
      int id;

      public AdvanceTask() {
         taskId = taskCounter;
         id = taskCounter++;
      }

      @Override
      public void doTimedTask() {
         // Only the most recently scheduled task may advance the tutorial
         if (active && id == taskId) {
            advance();
         }
      }
   }

   public final boolean isActive() {
      return active;
   }

   /**
    * Cancels the running animation and clears the timeline.
    */
   public void onSegmentChanged(int round) {
      cancelPending();
   }

   /**
    * Cancels the animation, then snaps the layout for the current orientation to getLayoutOffset.
    */
   public void onLayoutChanged(int round) {
      cancelPending();
      if (primaryLayout != null) {
         (isPortrait() ? primaryLayout : secondaryLayout).dragTo(getLayoutOffset());
      }
   }

   public boolean isStepAllowed(int round) {
      // Outside debug mode every step is allowed.
      return !ScreenMetrics.isDebugMode() || (round != pointerY && round != pointerRadius);
   }

   /**
    * taskId is set to a counter value no task ever receives, so every task already scheduled is
    * ignored when it fires.
    */
   private void cancelPending() {
      if (pendingTask != null) {
         pendingTask.cancelTask();
      }
      taskId = taskCounter++;
      segments.clear();
   }

   /**
    * Hooks fire for the step about to be left, before currentStep moves. While segments exist and
    * the end is not reached, the step moves on and the next tick is scheduled. Otherwise the chain
    * stops with pendingTask cleared. With finishPending set, it first moves one page on and
    * resets; the flag is cleared before resetState calls advance again, so this does not repeat.
    */
   public void advance() {
      for (Segment segment : segments) {
         if (currentStep == segment.startStep) {
            segment.onStart();
         }
         if (currentStep == segment.endStep) {
            segment.onEnd();
         }
      }
      if (segments.size() > 0 && currentStep < totalDuration) {
         currentStep++;
         scheduleTimer(100);
      } else if (finishPending) {
         skipForward();
         pendingTask = null;
         finishPending = false;
         resetState();
      } else {
         pendingTask = null;
      }
      updateSegmentState();
      MainControllerHolder.mainController.requestRedraw();
   }

   public void scheduleTimer(int delay) {
      pendingTask = Platform.adapter.scheduleTask(new AdvanceTask(), delay, true);
   }

   private int bubbleWidth;
   private int bubbleMarginX;
   private int textSize;
   private ChoiceRow buttonGroup;
   private TextPanel label;

   public final String getText() {
      return text;
   }

   /**
    * Scales the distance by screen size: pixels to inches, divided by the larger screen side in
    * inches, times 60, halved when fast, at least 2. Example: 3 inches on a screen whose larger
    * side is 6 gives 30 steps, or 15 when fast.
    */
   protected int computeDuration(Point from, Point to, boolean fast) {
      ScreenMetrics metrics = Platform.adapter.getScreenInfo();
      double diag = Math.max(metrics.getWidthInches(), metrics.getHeightInches());
      return Math.max(2, (int) (metrics.pixelsToInchesX((int) from.distanceTo(to)) / diag * 60.0) / (fast ? 2 : 1));
   }

   public final int getBubbleWidth() {
      return bubbleWidth;
   }

   /**
    * The label takes 90% of the width with a 5% left margin, so it is centred, and sits 20 px
    * above the button row. Null only clears the field, and drawAll then skips the bubble.
    */
   public void setText(String text) {
      this.text = text;
      if (text != null) {
         label.setScrollable(false);
         label.setAutoHeight(true);
         label.setText(text);
         label.setFontSize(textSize);
         label.setSize((int) (width * 0.9), -1);
         textMargin = (int) (width * 0.05);
         // If the text is taller than the space above the buttons less 30, the label is clamped
         // to that height and scrolls.
         int availHeight = buttonGroup.getTop() - 30;
         if (label.getHeight() > availHeight) {
            label.setScrollable(true);
            label.setAutoHeight(false);
            label.setSize(label.getWidth(), availHeight);
         }
         label.setPosition(textMargin, buttonGroup.getTop() - label.getHeight() - 20);
      }
   }

   /**
    * Each add method appends at the current end of the timeline and extends totalDuration, so
    * segments play one after another in call order.
    */
   protected void addPointerSegment(Point from, Point to, boolean pressed) {
      PointerSegment segment = new PointerSegment(totalDuration, from, to, pressed);
      segments.add(segment);
      totalDuration += segment.getDuration();
   }

   protected void addStaticSegment(Point to, int duration, boolean pressed) {
      StaticPointerSegment segment = new StaticPointerSegment(totalDuration, duration, to, pressed);
      segments.add(segment);
      totalDuration += segment.getDuration();
   }

   /**
    * The drag and the pointer move share start and duration so they run in step; the value segment
    * is listed first, so its hooks fire before the movement's.
    */
   protected void addValueSegment(Point from, Point to, int fromValue, int endValue) {
      PointerSegment movement = new PointerSegment(totalDuration, from, to, false);
      ValueSegment segment = new ValueSegment(totalDuration, movement.getDuration(), fromValue, endValue);
      segments.add(segment);
      segments.add(movement);
      totalDuration += movement.getDuration();
   }

   protected void addCallbackSegment(IndexListener onStep, Point from, Point to, int fromValue, int endValue) {
      PointerSegment movement = new PointerSegment(totalDuration, from, to, false);
      CallbackSegment segment = new CallbackSegment(onStep, totalDuration, movement.getDuration(), fromValue, endValue);
      segments.add(segment);
      segments.add(movement);
      totalDuration += movement.getDuration();
   }

   /**
    * Holds the pointer still at one point. When pressed, the shadow is drawn first, 10 px up and
    * left, with the pointer on top.
    */
   public class StaticPointerSegment extends Segment {
      boolean pressed;

      public StaticPointerSegment(int startStep, int duration, Point point, boolean pressed) {
         super(startStep, duration, point, point);
         this.pressed = pressed;
      }

      @Override
      public void drawContent(Painter painter) {
         if (pressed) {
            painter.drawBitmap(pointerShadowImage, from.getX() - pointerShadowOffsetX - 10, from.getY() - pointerShadowOffsetY - 10,
               pointerPaint);
         }
         painter.drawBitmap(pointerImage, from.getX() - pointerShadowOffsetX, from.getY() - pointerShadowOffsetY, pointerPaint);
      }
   }

   public class PointerSegment extends Segment {
      boolean pressed;

      public PointerSegment(int startStep, int duration, Point from, Point to, boolean pressed) {
         super(startStep, duration, from, to);
         this.pressed = pressed;
      }

      /**
       * The pressed flag doubles as the fast flag, so pressed moves take half as many steps.
       */
      public PointerSegment(int startStep, Point from, Point to, boolean pressed) {
         super(startStep, computeDuration(from, to, pressed), from, to);
         this.pressed = pressed;
      }

      @Override
      public void drawContent(Painter painter) {
         // Linear position along the move: at startStep the pointer is at from, and at endStep it
         // is at to.
         Point location = from.interpolate(to, (currentStep - startStep) * invDuration);
         int x = location.getX() - pointerShadowOffsetX;
         int y = location.getY() - pointerShadowOffsetY;
         if (pressed) {
            painter.drawBitmap(pointerShadowImage, x - 10, y - 10, pointerPaint);
         }
         painter
            .drawBitmap(pointerImage, x, y, pointerPaint);
      }
   }

   /**
    * Drags the orientation's layout as a side effect of drawing. Integer interpolation over
    * duration - 1 ends on endValue. Example: 0 to 100 over 11 steps gives 50 at the sixth step.
    */
   public class ValueSegment extends Segment {
      int startValue;
      int endValue;

      public ValueSegment(int startStep, int duration, int startValue, int endValue) {
         super(startStep, duration, null, null);
         this.startValue = startValue;
         this.endValue = endValue;
      }

      @Override
      public void drawContent(Painter painter) {
         int offset = startValue + (endValue - startValue) * (currentStep - startStep) / (duration - 1);
         (isPortrait() ? primaryLayout : secondaryLayout).dragTo(offset);
      }

      @Override
      public void onEnd() {
         (isPortrait() ? primaryLayout : secondaryLayout).dragTo(endValue);
      }
   }

   /**
    * Same interpolation as ValueSegment, but hands each value to a listener instead of dragging a
    * layout.
    */
   public class CallbackSegment extends Segment {
      IndexListener onStep;
      int startValue;
      int endValue;

      public CallbackSegment(IndexListener onStep, int startStep, int duration, int startValue, int endValue) {
         super(startStep, duration, null, null);
         this.onStep = onStep;
         this.startValue = startValue;
         this.endValue = endValue;
      }

      @Override
      public void drawContent(Painter painter) {
         int offset = startValue + (endValue - startValue) * (currentStep - startStep) / (duration - 1);
         onStep.onValueChanged(offset);
      }

      @Override
      public void onEnd() {
         onStep.onValueChanged(endValue);
      }
   }

   private Cell quitButton;
   private Cell replayButton;
   private Cell nextButton;
   private StyleSettings fillPaint;
   private StyleSettings strokePaint;
   private int buttonSpacing;
   private int bubbleMarginTop;
   private Image pointerShadowImage;
   private Image pointerImage;
   private StyleSettings pointerPaint;
   private int pointerShadowOffsetX;
   private int pointerShadowOffsetY;
   private SplitPanel primaryLayout;
   private SplitPanel secondaryLayout;

   public void drawBubble(Painter painter) {
      painter.drawRoundRect(label.getLeft(), label.getTop(), label.getWidth(), label.getHeight(), 5, 5, fillPaint);
      painter.drawRoundRect(label.getLeft(), label.getTop(), label.getWidth(), label.getHeight(), 5, 5, strokePaint);
      label.paint(painter);
   }

   public void drawButtons(Painter painter) {
      buttonGroup.paint(painter);
   }

   /**
    * Paint order: bubble, then pointers, then buttons on top.
    */
   public void drawAll(Painter painter) {
      if (getText() != null) {
         drawBubble(painter);
      }
      if (segments.size() > 0) {
         drawSegments(painter);
      }
      drawButtons(painter);
   }

   public void drawSegments(Painter painter) {
      for (Segment segment : segments) {
         segment.draw(painter);
      }
   }

   /**
    * Buttons are offered the gesture in order next, replay, quit, and the first to consume it ends
    * handling. A release no button consumed and that falls outside the label shows the hint
    * message.
    */
   public void onTouch(TouchGesture gesture) {
      nextButton.onTouch(gesture);
      if (gesture.isConsumed()) {
         return;
      }
      replayButton.onTouch(gesture);
      if (gesture.isConsumed()) {
         return;
      }
      quitButton.onTouch(gesture);
      if (gesture.isRelease() && !gesture.isConsumed()) {
         if (!label.hitTest(gesture)) {
            MainControllerHolder.mainController.showMessageResource(DictionaryIds.HINT_MESSAGE);
         }
      }
   }

   /**
    * Zero sizes are ignored. The animation restarts only for a real size change while active, but
    * the layout is always re-snapped.
    */
   public void onSizeChanged(int width, int height) {
      if (width == 0 || height == 0) {
         return;
      }
      boolean resize = this.width != width || this.height != height;
      this.width = width;
      this.height = height;
      if (resize && isActive()) {
         restart();
      }
      refreshLayout();
   }

   public void refreshLayout() {
      if (primaryLayout != null) {
         int offset = getLayoutOffset();
         if (isPortrait()) {
            primaryLayout.dragTo(offset);
         } else {
            secondaryLayout.dragTo(offset);
         }
      }
   }

   protected int getLayoutOffset() {
      return 0;
   }

   protected int getLayoutSpacing() {
      return 0;
   }

   /**
    * Portrait uses a third of the screen height. Landscape uses the layout offset minus 20% of the
    * screen width.
    */
   protected int getPointerPosition() {
      return isPortrait() ? screen.getHeight() / 3 : getLayoutOffset() + -(int) (screen.getWidth() * 0.2);
   }

   /**
    * Re-lays out the row first, then re-applies the text so the label is measured against the
    * current width and row position.
    */
   public void onResume(int width, int height) {
      layoutBubble();
      setText(text);
   }

   /**
    * Starts the current page again from step 0, the only step at which the build methods add
    * segments.
    */
   public void restart() {
      onSegmentChanged(replayIndex);
      currentStep = 0;
      setText(null);
      segments.clear();
      totalDuration = 0;
      scheduleTimer(100);
   }

   /**
    * The next icon shows as disabled while the animation runs. At the end it shows the end icon if
    * tutorialEnded is set, or the next icon otherwise.
    */
   protected void updateSegmentState() {
      int lastIcon = nextButton.getId();
      if (currentStep < totalDuration) {
         nextButton.setLabelId(DictionaryIds.NEXT_ICON_DISABLED);
      } else {
         if (tutorialEnded) {
            nextButton.setLabelId(DictionaryIds.END_ICON);
         } else {
            nextButton.setLabelId(DictionaryIds.NEXT_ICON);
         }
      }
      if (lastIcon != nextButton.getId() || !canRepositionPointer()) {
         layoutBubble();
      }
   }

   /**
    * First tries the row spread out at its natural width. If that is wider than the screen, it
    * uses smaller text, auto-fit and the full screen width. The row is centred horizontally and
    * the label placed 20 px above it.
    */
   protected void layoutBubble() {
      int labelHeight = getSegmentDuration();
      buttonGroup.setTextSize(buttonSpacing);
      buttonGroup.setCellsEnabled(false);
      buttonGroup.setSpread(true);
      buttonGroup.setSize(-1, bubbleWidth);
      if (buttonGroup.getWidth() > width) {
         buttonGroup.setTextSize(bubbleMarginTop);
         buttonGroup.setAutoFit(true);
         buttonGroup.setCellsEnabled(true);
         buttonGroup.setSpread(false);
         buttonGroup.setSize(width, bubbleWidth);
      }
      int buttonX = (width - buttonGroup.getWidth()) / 2;
      buttonGroup.setPosition(buttonX, labelHeight);
      label.setPosition(textMargin, (buttonGroup.getTop() - label.getHeight()) - 20);
   }

   /**
    * On page 0 this ends the tutorial as not completed. Otherwise it cancels, steps back one page
    * and rebuilds; page 2 becomes page 1.
    */
   public void rewind() {
      if (replayIndex == 0) {
         finish(false);
      } else {
         if (replayIndex > 0) {
            onSegmentChanged(replayIndex);
            replayIndex--;
            if (replayIndex > 0) {
               onSegmentChanged(replayIndex);
            }
         }
         resetState();
      }
   }

   /**
    * Cancels and snaps the layout only while an animation is still running, then moves to the next
    * page.
    */
   public void skipForward() {
      if (currentStep < totalDuration) {
         onLayoutChanged(replayIndex);
      }
      replayIndex++;
   }

   /**
    * Clears the timeline, then calls advance once so the next icon and the screen update.
    */
   private void resetState() {
      tutorialEnded = false;
      segments.clear();
      currentStep = 0;
      setText(null);
      segments.clear();
      totalDuration = 0;
      advance();
   }

   @Override
   public void onItemSelected(ClickableWidget widget) {
      // Replay moves backwards, skipping any steps isStepAllowed rejects.
      // Nothing happens until isStepReady() is true.
      if (widget == replayButton) {
         if (isStepReady()) {
            rewind();
            // isActive is checked because rewinding from page 0 finishes the tutorial.
            while (isActive() && !isStepAllowed(replayIndex)) {
               rewind();
            }
         } else {
            return;
         }
      } else {
         if (widget == nextButton) {
            if (isStepReady()) {
               // Next on the last page, stepCount - 1, ends the tutorial as completed.
               if (replayIndex >= getStepCount() - 1) {
                  Platform.adapter.getAnalytics()
                     .sendEvent("Tutorial", "End", LanguageManager.getInstance().getCurrentCode(), null, null, false);
                  finish(true);
                  return;
               }
               skipForward();
               // Skips forward past every page isStepAllowed rejects.
               while (!isStepAllowed(replayIndex)) {
                  skipForward();
               }
            } else {
               return;
            }
         } else if (widget == quitButton) {
            Platform.adapter.getAnalytics().sendEvent("Tutorial", "Quit", Integer.toString(replayIndex) + " " + LanguageManager.getInstance().getCurrentCode(), null, null, false);
            finish(false);
            return;
         }
         resetState();
      }
   }

   /**
    * Builds the mid-tutorial demo only at step 0. The pointer goes from the centre to the divider
    * and drags it to the pointer position, then to the layout spacing. It moves aside and swipes
    * between point4 and point5, sending 0 to offset1 and back to the listener. Then it returns,
    * drags the divider back and holds for DEFAULT_DURATION steps.
    */
   protected void buildMidSteps(IndexListener onAxisSwipe) {
      if (currentStep != 0) {
         return;
      }
      SplitPanel layout = isPortrait() ? primaryLayout : secondaryLayout;
      int dragSize = layout.getDividerSize();
      int layoutOffset = getLayoutSpacing();
      int pointerPos = getPointerPosition();
      int midW = screen.getWidth() / 2;
      int midH = screen.getHeight() / 2;
      Point center = new Point(midW, midH);
      int point1pos = getLayoutOffset();
      Point point1;
      Point point2;
      Point point3;
      Point point4;
      Point point5;
      int offset1;
      // In portrait the divider moves along y and the swipe runs across x, from 60% to 30% of the
      // width. The other branch builds the same sequence with the divider moving along x.
      if (isPortrait()) {
         int nextX = screen.getWidth() / 2;
         int nextY = (layout.getTop() + point1pos) + dragSize / 2;
         point1 = new Point(nextX, nextY);
         int point2X = point1.getX();
         int point2Y = point1.getY() + (pointerPos - point1pos);
         point2 = new Point(point2X, point2Y);
         int point3X = point2.getX();
         int point3Y = point2.getY() + (layoutOffset - pointerPos);
         point3 = new Point(point3X, point3Y);
         int point4X = (int) (screen.getWidth() * 0.6);
         int point4Y = point3.getY() - layoutOffset / 2;
         point4 = new Point(point4X, point4Y);
         int point5X = (int) (screen.getWidth() * 0.3);
         int point5Y = point4.getY();
         point5 = new Point(point5X, point5Y);
         offset1 = point4.getX() - point5.getX();
      } else {
         int point1X = layout.getLeft() + point1pos + dragSize / 2;
         int point1Y = screen.getHeight() / 2;
         point1 = new Point(point1X, point1Y);
         int nextX = point1.getX() + (pointerPos - point1pos);
         int nextY = point1.getY();
         point2 = new Point(nextX, nextY);
         int point3X = point2.getX() + (layoutOffset - pointerPos);
         int point3Y = point2.getY();
         point3 = new Point(point3X, point3Y);
         int point4X = width - layoutOffset - dragSize;
         int point4Y = point4X / 2 + point3.getX();
         int point5X = (int) (screen.getHeight() * 0.6);
         point4 = new Point(point4Y, point5X);
         int point5Y = (int) (screen.getHeight() * 0.3);
         point5 = new Point(point4.getX(), point5Y);
         offset1 = point4.getY() - point5.getY();
      }
      // The timeline starts over from zero, so these segments begin at step 0.
      totalDuration = 0;
      addPointerSegment(center, point1, true);
      addValueSegment(point1, point2, point1pos, pointerPos);
      addValueSegment(point2, point3, pointerPos, layoutOffset);
      addPointerSegment(point3, point4, true);
      addCallbackSegment(onAxisSwipe, point4, point5, 0, offset1);
      addCallbackSegment(onAxisSwipe, point5, point4, offset1, 0);
      addPointerSegment(point4, point3, true);
      addValueSegment(point3, point1, layoutOffset, point1pos);
      addStaticSegment(point1, DEFAULT_DURATION, false);
      Platform.adapter.getAnalytics().sendEvent("Tutorial", "Mid",
         LanguageManager.getInstance().getCurrentCode(), null, null, false);
   }

   /**
    * Builds the opening demo only at step 0. Two pointers spread apart while the layout is dragged
    * from its current position to layoutOffset over steps 1 to 20. Over steps 21 to 40 they close
    * again while the layout returns. totalDuration is 41.
    */
   protected void buildInitialSteps() {
      if (currentStep != 0) {
         return;
      }
      SplitPanel layout = isPortrait() ? primaryLayout : secondaryLayout;
      int fromPos = layout.getPosition();
      int dragSize = Platform.adapter.getScreenInfo().unitsToPixelsY(30);
      int layoutOffset = getPointerPosition() + dragSize;
      Point point1;
      Point point2;
      Point point3;
      Point point4;
      // In portrait, layoutOffset is replaced by half the screen height, and both pointers move
      // along one row dragSize below the layout top.
      if (isPortrait()) {
         int point1Y = layout.getTop() + (isPortrait() ? dragSize : layout.getWidth() - dragSize);
         layoutOffset = screen.getHeight() / 2;
         int point2X = (int) (screen.getWidth() * 0.25);
         point1 = new Point(point2X, point1Y);
         int point2Y = (int) (screen.getWidth() * 0.75);
         point2 = new Point(point2Y, point1.getY());
         int point3X = (int) (screen.getWidth() * 0.4);
         point3 = new Point(point3X, point1.getY());
         int point3Y = (int) (screen.getWidth() * 0.6);
         point4 = new Point(point3Y, point1.getY());
      } else {
         int point1Y = layout.getLeft();
         int point1X = layout.getWidth() + point1Y - dragSize;
         int point2X = (int) (screen.getHeight() * 0.25);
         point1 = new Point(point1X, point2X);
         int point2Y = point1.getX();
         int point3X = (int) (screen.getHeight() * 0.75);
         point2 = new Point(point2Y, point3X);
         int point3Y = point1.getX();
         int point4X = (int) (screen.getHeight() * 0.4);
         point3 = new Point(point3Y, point4X);
         int point4Y = point1.getX();
         int point5X = (int) (screen.getHeight() * 0.6);
         point4 = new Point(point4Y, point5X);
      }
      segments.add(new ValueSegment(1, 20, fromPos, layoutOffset));
      segments.add(new PointerSegment(1, 20, point3, point1, false));
      segments.add(new PointerSegment(1, 20, point4, point2, false));
      segments.add(new ValueSegment(1 + 20, 20, layoutOffset, fromPos));
      segments.add(new PointerSegment(1 + 20, 20, point1, point3, false));
      segments.add(new PointerSegment(1 + 20, 20, point2, point4, false));
      totalDuration = 1 + 40;
   }

}
