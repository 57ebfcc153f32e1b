/*
 * Base for widgets that report selection to an ItemListener. handleTouch selects on a plain point
 * check. onTouch follows gestures instead: it tracks whether the pointer is over the widget and
 * requests a redraw when that changes, and on release it selects by start point or by short drag.
 * The drag limit is 50 screen units converted to vertical pixels.
 */
package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.screen.MainControllerHolder;

public abstract class ClickableWidget extends Widget {
   protected boolean hovered = false;
   protected boolean touchEnabled = true;
   private ItemListener listener;
   private int dragTolerance;

   public ClickableWidget(Widget parent, ItemListener listener) {
      super(parent);
      this.listener = listener;
      this.dragTolerance = Platform.adapter.getScreenInfo().unitsToPixelsY(50);
   }

   public ClickableWidget(Widget parent) {
      this(parent, null);
   }

   public final void setListener(ItemListener listener) {
      this.listener = listener;
   }

   /**
    * This path selects on any contained point and ignores touchEnabled.
    */
   public boolean handleTouch(int x, int y) {
      boolean consumed = false;
      if(this.contains(x, y)) {
         if(this.listener != null) {
            this.listener.onItemSelected(this);
         }

         consumed = true;
      }

      return consumed;
   }

   public final void setTouchEnabled(boolean touchEnabled) {
      this.touchEnabled = touchEnabled;
   }

   @Override
   public void onTouch(TouchGesture e) {
      // Gestures outside hitTest, or arriving while touch is disabled, change neither selection
      // nor hover.
      if(this.hitTest(e) && this.touchEnabled) {
         if(this.listener != null && e.isRelease()) {
            // A release selects when the gesture started inside, or after a short drag while hovered.
            if(this.contains(e.getStartX(), e.getStartY()) || e.getDragDistanceY() < this.dragTolerance && this.hovered) {
               this.listener.onItemSelected(this);
               e.setConsumed(true);
            }

            // Hover is cleared on every release handled here, whether or not it selected.
            this.hovered = false;
         } else {
            // A release never sets hover, and only an actual change triggers a redraw.
            boolean newHovered = !e.isRelease() && this.contains(e.getX(), e.getY());
            if(newHovered != this.hovered) {
               this.hovered = newHovered;
               MainControllerHolder.mainController.requestRedraw();
            }
         }
      }

   }
}
