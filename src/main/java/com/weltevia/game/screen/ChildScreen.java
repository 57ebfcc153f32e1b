/*
 * A screen with a parent that soft keys lead back to: Back returns to the parent, and Menu returns
 * to the controller's previous screen.
 */
package com.weltevia.game.screen;

import com.weltevia.gui.graphics.SoftKey;

public class ChildScreen extends Screen {
   protected Screen parentScreen;

   public ChildScreen(String name, Screen parent) {
      super(name);
      this.parentScreen = parent;
   }
   
   public void setParentScreen(Screen parent) {
      this.parentScreen = parent;
   }

   @Override
   public boolean onSoftKey(SoftKey key) {
      // Without a parent no key is handled, and false lets the caller deal with it.
      boolean result = false;
      if(this.parentScreen != null) {
         if(key == SoftKey.MENU) {
            MainControllerHolder.mainController.setScreen(MainControllerHolder.mainController.getPreviousScreen());
            result = true;
         } else if(key == SoftKey.BACK) {
            this.goBack();
            result = true;
         }
      }

      return result;
   }

   protected void goBack() {
      if(this.parentScreen != null) {
         MainControllerHolder.mainController.setScreen(this.parentScreen);
      }

   }
}
