package com.weltevia.game.core;

/**
 * A change of the game server session; state is SessionManager's connection state.
 */
public class SessionEvent {
   public final int state;
   public SessionEvent(int state) {
      this.state = state;
   }
}
