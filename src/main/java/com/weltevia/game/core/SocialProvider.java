package com.weltevia.game.core;

import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

/**
 * An online games service: sign-in, leaderboards (one per level, by mode id) and achievements.
 */
public interface SocialProvider {
   String getProviderName();
   boolean isSupported();
   boolean isSignedIn();
   BorderedImage createSignInButton(Widget parent);
   void signIn();
   void signOut();
   void showLeaderboards(int currentLeaderboardIndex, boolean showAlltime);
   void submitScore(int value, int modeId);
   void submitSecondaryScore(int value, int modeId);
   void showAchievements(String id);
   void unlockAchievement(String id, int count);
   void loadAchievements(ArrayList<Slot> achievementList);
}
