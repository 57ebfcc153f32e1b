package com.weltevia.game.core;

import com.weltevia.game.screen.MainControllerHolder;

/**
 * Hands finished games' scores to the games service of the main controller, when it has one.
 */
public class ScoreReporter {
   private static SocialProvider provider() {
      return MainControllerHolder.mainController != null ? MainControllerHolder.mainController.getSession() : null;
   }
   /**
    * The game's points, on the leaderboard of its level.
    */
   public static void reportScore(int points, int levelId) {
      SocialProvider provider = provider();
      if (provider != null)
         provider.submitScore(points, levelId);
   }
   /**
    * The level's average of its best scores, on its second leaderboard.
    */
   public static void reportResult(int average, int levelId) {
      SocialProvider provider = provider();
      if (provider != null)
         provider.submitSecondaryScore(average, levelId);
   }
}
