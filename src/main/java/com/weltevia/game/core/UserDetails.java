package com.weltevia.game.core;

/**
 * The player's account on the game server; name is null until the server gave one.
 */
public class UserDetails {
   public String name;
   public String firstName;
   public String secondName;
   public int accountState;
}
