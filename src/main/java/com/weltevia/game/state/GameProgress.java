/*
 * Persists the current game, high scores, checksums and user preferences as key/value entries in
 * the inherited settings store, and reads them back on load. Per-game entries are named keyPrefix
 * plus a fixed key such as currentGame.gameId, so setKeyPrefix must run before they are read or
 * written; high score, genre and preference keys ignore the prefix. saveGame copies a GameSession
 * into the currentGame keys. loadGame reloads high scores into the shared SlotPool, then reads
 * language and country back into an OutgoingPayload. Subclasses supply createGame and may override
 * the empty hooks.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.SequencedItem;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.Leaderboard;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.game.core.ScoreEntry;
import com.weltevia.game.core.SlotPool;
import com.weltevia.gui.graphics.Color;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.util.IntArrayCodec;
import java.util.ArrayList;

public abstract class GameProgress extends SettingsItem
{
  /**
   * Colour choices used by getButtonColor; this class never assigns it, so a subclass must set it
   * before that call.
   */
  protected ColorChoice themes;
  /**
   * Shared SlotPool instance holding one Leaderboard per pack; recordHighScore and loadHighScores
   * map its slots to the high_score keys.
   */
  protected SlotPool packs = SlotPool.getInstance();
  /**
   * Prepended to the per-game keys; empty by default, which gives the bare key names. Must not be
   * null, since most accessors call length() on it.
   */
  protected String keyPrefix = "";

  /**
   * The hook methods below return null or do nothing here; subclasses override the ones they use.
   */
  public OutgoingPayload getCurrentGame() {
    return null;
  }

  public OutgoingPayload getSavedGame() {
    return null;
  }

  public void onReset() {
  }

  public void onGameLoaded(OutgoingPayload payload) {
  }

  public void onGameFinished(OutgoingPayload payload) {
  }

  public void applyDefaults(OutgoingPayload payload) {
  }

  public void saveDefaults() {
  }

  public void storeCurrentGame(OutgoingPayload payload) {
  }

  public void savePreferences(OutgoingPayload payload) {
  }

  public abstract OutgoingPayload createGame();
  public abstract OutgoingPayload createGame(boolean isFresh);

  /**
   * Changing the prefix moves every prefixed getter and setter to another set of entries, e.g.
   * "p2." reads p2.currentGame.gameId; entries already stored stay where they are.
   */
  public final void setKeyPrefix(String keyPrefix) {
    this.keyPrefix = keyPrefix;
  }

  public SlotPool getPacks() {
    return packs;
  }

  public void onPause() {
  }

  public int getGameId()
  {
    // Stored as a long and narrowed to int; 0 when no id was saved. With an empty prefix both
    // branches of the test name the same key, as in the other accessors.
    return (int) settings.getLong(keyPrefix.length() > 0? keyPrefix + "currentGame.gameId": "currentGame.gameId", 0);
  }

  public void setGameId(int gameId) {
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.gameId": "currentGame.gameId", gameId);
  }

  public int getPackId()
  {
    // -1 when no pack id has been stored.
    return (int) settings.getLong(keyPrefix.length() > 0? keyPrefix + "currentGame.packId": "currentGame.packId", -1);
  }

  public int getGameNumInPack()
  {
    return settings.getInt(keyPrefix.length() > 0? keyPrefix + "currentGame.gameNumInPack": "currentGame.gameNumInPack", 0);
  }

  public void setGameDifficulty(int gameDifficulty)
  {
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.gameDifficulty": "currentGame.gameDifficulty", gameDifficulty);
  }
 
  public int getGameDifficulty()
  {
    return settings.getInt(keyPrefix.length() > 0? keyPrefix + "currentGame.gameDifficulty": "currentGame.gameDifficulty", 0);
  }

  public int getAidsUsed() {
    return settings.getInt(keyPrefix.length() > 0? keyPrefix + "currentGame.aids_used": "currentGame.aids_used", 0);
  }

  public int getPenaltyTimeAdded() {
    return settings.getInt(keyPrefix.length() > 0? keyPrefix + "currentGame.penalty_time_added": "currentGame.penalty_time_added", 0);
  }

  public long getLastPlayedTime() {
    long timerStartMillis =
        settings.getLong(keyPrefix.length() > 0? keyPrefix + "currentGame.lastPlayedTime": "currentGame.lastPlayedTime", 0);
    // A stored 0 or a missing entry means no time was saved, so the current clock time is returned
    // instead; it is not written back, so repeated calls give different values.
    if (timerStartMillis == 0) {
      timerStartMillis = System.currentTimeMillis();
    }
    return timerStartMillis;
  }

  public void setLastPlayedTime(long timeInMillis) {
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.lastPlayedTime": "currentGame.lastPlayedTime", timeInMillis);
  }

  public void setPenaltyTimeAdded(int penaltyTimeAdded) {
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.penalty_time_added": "currentGame.penalty_time_added", penaltyTimeAdded);
  }

  public void setAidsUsed(int aidsUsed) {
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.aids_used": "currentGame.aids_used", aidsUsed);
  }
  
  public long getCreationTime()
  {
    // Same fallback as getLastPlayedTime: 0 means unset and yields the current time without
    // storing it.
    long gameCreationDate = settings.getLong(keyPrefix.length() > 0? keyPrefix + "currentGame.creationTime": "currentGame.creationTime", 0);
    if (gameCreationDate == 0) {
      gameCreationDate = System.currentTimeMillis();
    }
    return gameCreationDate;

  }

  public void setGameIdUnchecked(int gameId) {
    // Writes the same key as setGameId, because keyPrefix plus the key equals the bare key when
    // the prefix is empty.
    settings.putLong(keyPrefix + "currentGame.gameId", gameId);
  }

  /**
   * Builds a country chooser from CountryData.countryList, one entry per country with its icon
   * path, title and a flag image path such as flag/<title>.png, and adds it to form.
   */
  protected void initCountries(SettingsGroup form) {
    ArrayList<SequencedItem> countryList = CountryData.countryList;
    ChoiceList provider = new ChoiceList();
    provider.setScale(1.5);
    for (SequencedItem item : countryList) {
      provider.addStringEntry(item.iconPath, item.title, "flag/" + item.title + ".png");
    }
    // Must be assigned before applyScreenLayout, which reaches its provider through
    // LanguageManager.backupLanguageList.
    LanguageManager.backupLanguageList = new Setting(Constants.DictionaryIds.COUNTRY_CODE, "ui.country_code", provider);

    applyScreenLayout(Platform.adapter.getScreenInfo());
    form.addSetting(LanguageManager.backupLanguageList);
  }

  public void applyScreenLayout(ScreenMetrics metrics) {
    // Precondition: backupLanguageList exists and wraps a ChoiceList; otherwise the dereference or
    // the cast throws.
    ChoiceList cl = (ChoiceList) LanguageManager.backupLanguageList.getProvider();
    // Each call resets the selection to index 2 as well as the column count.
    cl.setSelected(2);
    // Three columns on SMALL_PHONE screens, four on every other size class.
    cl.setColumns(metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_PHONE? 3: 4);
  }

  public int recordHighScore(int packId, int points) {
    // A negative slot means the score did not enter the pack's table, and nothing is stored.
    int slot = packs.getSlotValue(packId, points);
    if (slot >= 0) {
      Leaderboard hs = packs.getSlot(packId);
      ScoreEntry[] scores = hs.getEntries();
      int num = 0;
      // Copies entries until the array ends or the first null. For example, scores of 900 and 700
      // followed by null in pack 3 write high_score.3.0 and high_score.3.1 with their .when dates,
      // then num = 2.
      for (; num < scores.length && scores[num] != null; num++) {
        settings.putInt("high_score." + packId + "." + num, scores[num].score);
        settings.putInt("high_score." + packId + "." + num + ".when", scores[num].date);
      }
      // These keys carry no keyPrefix, so every prefix shares one table per pack. The commit runs
      // only when a slot was taken.
      settings.putInt("high_score." + packId + ".num_games", hs.getNumGames());
      settings.putInt("high_score." + packId + ".num", num);
      settings.commit();
    }
    return slot;
  }

  public void setTutorialDone(boolean tutorialDone) {
    settings.putBoolean("tutorial_done", tutorialDone);
  }

  public boolean isHideClock() {
    return settings.getBoolean("preferences.hideClock", false);
  }

  /**
   * Copies the session into the prefixed currentGame keys, one getter per key: gameId from
   * getKind, gameNumInPack from getScore, game_started from isSolved, aids_used from getLives,
   * penalty_time_added from getExtra and gameTime from getPoints. The matching getters return
   * those values. Unlike recordHighScore, it does not call commit.
   */
  public void saveGame(OutgoingPayload payload, GameSession game) {
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.gameId": "currentGame.gameId", game.getKind());
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.gameNumInPack": "currentGame.gameNumInPack", game.getScore());
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.creationTime": "currentGame.creationTime", game.getStartTime());
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.lastPlayedTime": "currentGame.lastPlayedTime", game.getLastPlayed());
    settings.putLong(keyPrefix.length() > 0? keyPrefix + "currentGame.packId": "currentGame.packId", game.getSeriesId());
    settings.putString(keyPrefix.length() > 0? keyPrefix + "currentGame.langCode": "currentGame.langCode", payload.getLanguageCode());
    // On Swing a null country code is stored as an empty string; on other platforms the payload's
    // value is passed to putString as it is, null included.
    if (payload.getCountryCode() == null && Platform.adapter.getPlatform() == PlatformType.SWING) {
      settings.putString(keyPrefix.length() > 0? keyPrefix + "currentGame.countryCode": "currentGame.countryCode", "");
    } else {
      settings.putString(keyPrefix.length() > 0? keyPrefix + "currentGame.countryCode": "currentGame.countryCode", payload.getCountryCode());
    }
    settings.putBoolean(keyPrefix.length() > 0? keyPrefix + "currentGame.game_started": "currentGame.game_started", game.isSolved());
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.aids_used": "currentGame.aids_used", game.getLives());
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.penalty_time_added": "currentGame.penalty_time_added", game.getExtra());
    // Writes the same gameSource key as setGameSource.
    persistGameSource(game.isSeries());
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.gameTime": "currentGame.gameTime", game.getPoints());
  }

  public void setParTime(int parTime) {
    settings.putInt(keyPrefix.length() > 0? keyPrefix + "currentGame.parTime": "currentGame.parTime", parTime);
  }

  public int getParTime() {
    return settings.getInt(keyPrefix.length() > 0? keyPrefix + "currentGame.parTime": "currentGame.parTime", 0);
  }

  public void setGameSource(boolean packZoomView) {
    // true is stored as "1" and false as "2"; isGameSourceOne reads the value back.
    settings.putString(keyPrefix.length() > 0? keyPrefix + "currentGame.gameSource": "currentGame.gameSource", packZoomView ? "1" : "2");
  }

  public void persistGameSource(boolean packZoomView) {
    settings.putString(keyPrefix.length() > 0? keyPrefix + "currentGame.gameSource": "currentGame.gameSource", packZoomView ? "1" : "2");
  }

  public boolean isGameSourceOne() {
    // A missing entry defaults to "1", so a game with no stored source counts as source one; a
    // non-numeric stored string makes parseInt throw.
    return Integer.parseInt(settings.getString(keyPrefix.length() > 0? keyPrefix + "currentGame.gameSource": "currentGame.gameSource", "1")) == 1;
  }

  public void setGameStarted() {
    settings.putBoolean(keyPrefix.length() > 0?
        keyPrefix + "currentGame.game_started": "currentGame.game_started", true);
  }

  public boolean isGameStarted() {
    // Defaults to true when no entry exists, so only a stored false reports the game as not
    // started.
    return  settings.getBoolean(keyPrefix.length() > 0?
            keyPrefix + "currentGame.game_started": "currentGame.game_started", true);
  }

  public void loadGame(OutgoingPayload payload) {
    // High scores are reloaded on every game load, before the payload fields are filled.
    loadHighScores();
    payload.setLanguageCode(settings.getString(keyPrefix.length() > 0? keyPrefix + "currentGame.langCode": "currentGame.langCode", ""));

    // Falls back to the app's current country code when none was saved; an empty string saved on
    // Swing is passed on as empty.
    String country = settings.getString(keyPrefix.length() > 0? keyPrefix + "currentGame.countryCode": "currentGame.countryCode", AppRegistry.countryCode);
    payload.setCountry(CountryData.getCountryId(country), country);
  }

  public OutgoingPayload applyDefaultLanguage(OutgoingPayload payload) {
    // Sets the payload's country from AppRegistry's current id and code, and returns the same
    // payload.
    payload.setCountry(AppRegistry.countryId, AppRegistry.countryCode);
    return payload;
  }

  public void loadHighScores() {
    // Reads back what recordHighScore wrote, using the slot index i as the pack id, so the two
    // match only when a pack id equals its slot position.
    Leaderboard[] hsList = packs.getSlots();
    for (int i = 0; i < hsList.length; i++) {
      int numGames = settings.getInt("high_score." + i + ".num_games", 0);
      // -1 when the pack has no stored count, which skips the entry loop; numGames is still
      // applied and defaults to 0.
      int num = settings.getInt("high_score." + i + ".num", -1);
      Leaderboard hs = hsList[i];
      hs.setNumGames(numGames);
      for (int j = 0; j < num; j++) {
        int score = settings.getInt("high_score." + i + "." + j, -1);
        int when = settings.getInt("high_score." + i + "." + j + ".when", 0);
        // Stops at the first missing or non-positive score, which leaves the Leaderboard's later
        // entries untouched.
        if(score <= 0) {
          break;
        }
        hs.setEntry(j, score, when);
      }
    }
  }

  public int getPackViewFilter() {
    // 4 when unset. The pack view setters below commit at once, unlike the currentGame setters.
    return settings.getInt("pack_view_filter", 4);
  }

  public void setPackViewFilter(int i) {
    settings.putInt("pack_view_filter", i);
    settings.commit();
  }

  public boolean isPackZoomView() {
    return settings.getBoolean("pack_zoom_view", true);
  }

  public void setPackZoomView(boolean packZoomView) {
    settings.putBoolean("pack_zoom_view", packZoomView);
    settings.commit();
  }

  public int getGameTime() {
    // Plain concatenation gives the same key as the length-tested form that saveGame uses, e.g.
    // currentGame.gameTime when the prefix is empty.
    return settings.getInt(keyPrefix + "currentGame.gameTime", 0);
  }

  public void setGameTime(int i) {
    settings.putInt(keyPrefix + "currentGame.gameTime", i);
  }

  public void setReasons(ArrayList<String> reasons) {
    // Joins the reasons with commas: ["a", "b"] becomes "a,b", and an empty list becomes "".
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < reasons.size(); i++) {
      if (i != 0) {
        sb.append(',');
      }
      sb.append(reasons.get(i));
    }
    settings.putString(keyPrefix + "reasons", sb.toString());
  }

  public ArrayList<String> getReasons() {
    ArrayList<String> reasons = new ArrayList<String>();
    String reasonsString = settings.getString(keyPrefix + "reasons", null);
    // Null or empty gives an empty list. A reason must not contain a comma to come back whole, and
    // split drops trailing empty items, so ["a", ""] reloads as ["a"].
    if (reasonsString != null && reasonsString.length() != 0) {
      for (String reason : reasonsString.split(",")) {
        reasons.add(reason);
      }
    }
    return reasons;
  }

  public void setWorkingData(int[] wd) {
    // The int array is kept as one string encoded by IntArrayCodec; getWorkingData decodes it and
    // returns an empty array when nothing is stored.
    String encoded = IntArrayCodec.encode(wd);
    settings.putString(keyPrefix + "workingData1", encoded);
  }

  public int[] getWorkingData() {
    String encoded = settings.getString(keyPrefix + "workingData1", null);
    int[] res = encoded == null? new int[0]: IntArrayCodec.decode(encoded);
    return res;
  }

  public void setTempChecksums(ArrayList<PackChecksum> list) {
    // The first and second values are written as two parallel encoded arrays, each as long as
    // list.
    int[] pc2 = new int[list.size()];
    int[] pc3 = new int[list.size()];
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pc2.length; i++) {
      PackChecksum pc = list.get(i);
      pc2[i] = pc.first;
      pc3[i] = pc.second;
      sb.append(pc.marked? "": "");
    }
    String encoded2 = IntArrayCodec.encode(pc2);
    String encoded3 = IntArrayCodec.encode(pc3);
    settings.putString(keyPrefix + "tempChecksums1", encoded2);
    settings.putString(keyPrefix + "tempChecksums2", encoded3);
    settings.putString(keyPrefix + "tempChecksums3", sb.toString());
  }

  public ArrayList<PackChecksum> getTempChecksums() {
    ArrayList<PackChecksum> list = new ArrayList<PackChecksum>();
    String encoded1 = settings.getString(keyPrefix + "tempChecksums1", null);
    // Without tempChecksums1 the result is empty. When it is present, tempChecksums2 is read as
    // the parallel array and indexed with the same i.
    if (encoded1 != null) {
      int[] pc2 = IntArrayCodec.decode(encoded1);
      int[] pc3 = IntArrayCodec.decode(settings.getString(keyPrefix + "tempChecksums2", null));
      String encoded4 = settings.getString(keyPrefix + "tempChecksums3", null);
      for (int i = 0; i < pc2.length; i++) {
        list.add(new PackChecksum(pc2[i], pc3[i], encoded4.charAt(i) == 'A'));
      }
    }
    return list;
  }

  private void storeChecksums(ArrayList<LevelResult> results, String checkSumsPrefix) {
    // One checksum per LevelResult, in list order, encoded into a single string under keyPrefix
    // plus the given key.
    int[] pc2 = new int[results.size()];
    for (int i = 0; i < pc2.length; i++) {
      LevelResult r  = results.get(i);
      pc2[i] = r.getChecksum();
    }
    String encoded2 = IntArrayCodec.encode(pc2);
    settings.putString(keyPrefix + checkSumsPrefix, encoded2);
  }

  public void setSpecialChecksums(ArrayList<LevelResult> results) {
    storeChecksums(results, "specialChecksums");
  }

  public void setSpecialChecksums2(ArrayList<LevelResult> results) {
    storeChecksums(results, "specialChecksums2");
  }

  private int[] loadChecksums(String checkSumPrefix) {
    String encoded = settings.getString(keyPrefix + checkSumPrefix, null);
    // An absent key yields an empty array, so callers get a length of 0 rather than null.
    int[] res = encoded == null ? new int[0] : IntArrayCodec.decode(encoded);
    return res;
  }

  public int[] getSpecialChecksums() {
    return loadChecksums("specialChecksums");
  }

  public int[] getSpecialChecksums2() {
    return loadChecksums("specialChecksums2");
  }

  public void setWordEncoding(int value) {
    // Stores the value along with a second derived entry under letterList, then commits at once.
    storeWordEncoding("wordEncoding", "letterList", value, 0xED, 0x1F3, 0xAD, 0x11B);
    settings.commit();
  }

  public int getWordEncoding() {
    int res = loadWordEncoding("wordEncoding", "letterList", 0xED, 0x1F3, 0xAD, 0x11B);
    // MIN_VALUE means nothing is stored, so the current app's default is used; the 0 returned on a
    // mismatch is passed through unchanged.
    return res == Integer.MIN_VALUE? AppRegistry.getCurrentApp().defaultWordEncoding: res;
  }

  // Stores the value scrambled twice, so a tampered entry can be detected on load.
  private void storeWordEncoding(String valueKey, String checksumKey, int valuePrefix, int salt1, int value1, int checkSumPrefix, int salt2) {
    // Each entry adds an offset, multiplies, then XORs with a fixed mask. getWordEncoding passes
    // the same constants to loadWordEncoding, whose parameters take them in different positions
    // than this method's.
    settings.putInt(keyPrefix + valueKey, (valuePrefix + salt1) * value1 ^ 0x106D643D);
    settings.putInt(keyPrefix + checksumKey, (valuePrefix + checkSumPrefix) * salt2 ^ 0x332D3055);
  }

  // Returns Integer.MIN_VALUE when nothing is stored and 0 when the two entries disagree.
  public int loadWordEncoding(String valueKey, String checksumKey, int valuePrefix, int salt1, int value1, int checkSumPrefix) {
    int encoded = settings.getInt(keyPrefix + valueKey, 0);
    int checksum = settings.getInt(keyPrefix + checksumKey, 0);
    int res;
    // Both entries at 0 are taken to mean the value was never stored.
    if (encoded == 0 && checksum == 0) {
      return Integer.MIN_VALUE;
    }
    // Undoes the store in reverse order: XOR with the same mask, divide by the multiplier,
    // subtract the offset. This recovers the value as long as the stored product fits in an int.
    res = (encoded ^ 0x106D643D) / salt1 - valuePrefix;
    // The second entry is decoded the same way and must give the same result: if both decode to 5
    // the result is 5, but 5 and 6 give 0.
    return (checksum ^ 0x332D3055) / checkSumPrefix - value1 == res ? res : 0;
  }

  public void setExtraChecksums(String s, String s2) {
    // Both strings are stored as given and committed at once; the getters return null when unset.
    settings.putString(keyPrefix + "extraChecksums1", s);
    settings.putString(keyPrefix + "extraChecksums2", s2);
    settings.commit();
  }

  public String getExtraChecksums1() {
    return settings.getString(keyPrefix + "extraChecksums1", null);
  }

  public String getExtraChecksums2() {
    return settings.getString(keyPrefix + "extraChecksums2", null);
  }

  public String getSelectedFont() {
    String fontFamily = settings.getString("preferences.selectedFont", null);
    // An empty stored name is treated like a missing one, so callers need to check only for null.
    return ((fontFamily == null) || (fontFamily.length() == 0)) ? null : fontFamily;
  }

  public void setDefaultButtonColor() {
    String currentColor = settings.getString("preferences.buttonColor", null);
    if (currentColor == null) {
      // Fills in Green only when no colour was ever stored; an existing choice is kept.
      settings.putString("preferences.buttonColor", "Green");
    }
  }

  public Color getButtonColor() {
    return themes.getColorFor("preferences.buttonColor");
  }

  public boolean[] getSelectedGenres() {
    String selectedGenres = settings.getString("preferences.selectedGenres", "");
    // Allows genre indexes 0 to 22, which gives 23 flags.
    return parseGenres(selectedGenres, 22);
  }

  /** Some genres are selected, so getSelectedGenres has a list to parse. */
  public boolean hasSelection() {
    return settings.getString("preferences.selectedGenres", "").length() > 0;
  }

  public boolean[] parseGenres(String selectedGenres, int highestGenreIdx) {
    // Expects a comma list of integers, each between 0 and highestGenreIdx; e.g. "0,5" sets flags
    // 0 and 5. An empty string splits into one empty token that parseInt rejects, and an index
    // above highestGenreIdx falls outside the array.
    String[] tokens = selectedGenres.split(",");
    boolean[] flags = new boolean[highestGenreIdx + 1];
    for (int i = 0; i < tokens.length; i++) {
      flags[Integer.parseInt(tokens[i])] = true;
    }
    return flags;
  }

  @Override
  protected String buildDescription() {
    // Appends the stored button colour to the parent description, or the text null when none is
    // stored.
    return super.buildDescription() + "" + settings.getString("preferences.buttonColor", null);
  }

  /**
   * These preference keys are global and do not use keyPrefix.
   */
  public void setDontShowAgain(boolean dontShowAgain) {
    settings.putBoolean("dont_show_again", dontShowAgain);
  }

  public boolean isDontShowAgain() {
    return settings.getBoolean("dont_show_again", false);
  }

  public void setDoNotConfirmHintUse(boolean doNotConfirmHintUse) {
    settings.putBoolean("preferences.doNotConfirmHintUse", doNotConfirmHintUse);
  }

  public boolean isDoNotConfirmHintUse() {
    return settings.getBoolean("preferences.doNotConfirmHintUse", false);
  }
}
