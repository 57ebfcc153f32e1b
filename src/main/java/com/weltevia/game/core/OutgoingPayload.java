package com.weltevia.game.core;

import com.weltevia.game.state.DataStream;

/**
 * Setup of one game: its language and country, streamed at the head of a saved game, and how the
 * game is started (mode): 0 resumes the game kept in the settings, 1 starts a new one, 2 loads a
 * saved game with its state, 3 loads a saved game afresh.
 */
public abstract class OutgoingPayload {
   private String languageCode;
   private int countryId;
   private String countryCode;
   private int mode;

   public String getLanguageCode() { return languageCode; }
   public void setLanguageCode(String code) { languageCode = code; }
   public String getCountryCode() { return countryCode; }
   public int getCountryId() { return countryId; }
   public void setCountry(int id, String code) {
      countryId = id;
      countryCode = code;
   }
   public void setMode(int mode) { this.mode = mode; }
   /**
    * Reads the setup from the head of a saved game, leaving the stream at what follows it.
    */
   public void setData(DataStream data) { readFrom(data); }
   public boolean isRecordable() { return mode == 0; }
   public boolean isReplay() { return mode == 2; }
   public boolean isTimed() { return mode == 1 || mode == 3; }
   /**
    * True for a setup that a changed setting leaves valid; the base setup is not one.
    */
   public boolean isDefault() { return false; }

   public abstract String getLabel();
   /** Key of the setup's size, to group games of one size. */
   public abstract String getSizeKey();
   /** Short text that names the setup, such as its difficulty preset. */
   public abstract String toDisplayString();

   public void writeTo(DataStream w) {
      w.writeString(languageCode);
      w.writeInt(countryId);
      w.writeString(countryCode);
   }
   public void readFrom(DataStream r) {
      languageCode = r.readString();
      countryId = r.readInt();
      countryCode = r.readString();
   }
}
