/*
 * Keeps the counters of one game session (progress against a total, points, lives, extra, level
 * and series ids) and writes each change straight through to the shared GameProgress store. The
 * constructor restores these counters from the store when the payload is recordable and a saved
 * game exists. start then binds a SaveSlot and pushes its par time and difficulty back into the
 * store. award, addPoint and addLife grow the counters during play. writeState, readState and
 * readHeader move them through a DataStream, and collectStats and describe turn the same fields
 * into display lines, while subclasses supply the board logic.
 */
package com.weltevia.game.core;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CharClasses;
import com.weltevia.config.LanguageManager;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.GameProgress;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.game.pack.LevelResult;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public abstract class GameSession {

   /**
    * Static, so it is shared by every session; computeRemaining adds it to the count until
    * progress reaches total.
    */
   public static int maxSteps = 10;
   protected double ratio;
   protected String key;
   protected AppConfig config;
   protected SettingsStore prefs;
   private GameProgress store;
   /**
    * Null until start binds a slot, which is exactly what hasRecord reports.
    */
   private SaveSlot result;
   private boolean locked;
   protected Ledger ledger;
   private LevelResult levelResult;

   ////////////////////////////////////////////////////////////////////////////
   // Serialization parameters

   private boolean solved;
   protected int total;

   protected int progress;
   private int lastDelta;
   private long startTime;
   private long lastPlayed;
   private int lives;
   private int score;
   private int points;
   private int seriesId;
   /**
    * Cached "progress/total" text; setTotal and setProgress rebuild it, but direct field writes do
    * not.
    */
   private String progressText = "0/0";

   private OutgoingPayload setup;
   private int extra;
   /**
    * Stays -1 until restored from the store or set by start; award indexes speedFactors with it
    * and getDifficulty indexes the leaderboard slots with it.
    */
   protected int levelId = -1;

   protected Random random = new Random();
   /**
    * Cleared by the constructor when the app uses the ledger, which turns award into a no-op.
    */
   private boolean scoring = true;

   /**
    * Static, so the locale set by saveKey applies to the relative times of every session.
    */
   private static PrettyTime formatter = new PrettyTime();
   public static void saveKey() {

      LanguageManager languageManager = LanguageManager.getInstance();
      String code = languageManager.getCurrentCode();
      formatter.setLocale(new Locale(code));
   }
   public boolean hasRecord() { return result != null; }
   /** The player has changed the board since it was set up. */
   public abstract boolean hasProgress();
   /** Clears the board of a game that has no progress to lose. */
   public abstract void clearBoard();
   public boolean isSeries() { return seriesId != 0; }
   public int getScore() { return score; }
   public void setScore(int score) { this.score = score; }

   ////////////////////////////////////////////////////////////////////////////
   // SECTION FOR RECORD HANDLING

   private static float[] speedFactors = { 0.33333334f, 0.5f, 1.0f, 1.0f, 1.3333334f, 1.3333334f, 1.5f, 1.5f, 2.0f, 2.0f };
   /**
    * Writes through setup and store, so the constructor must have set both; a replay keeps its
    * existing total, level and start time.
    */
   public void start(SaveSlot r, int levelCount) {

      // reset underlying engine
      if (! setup.isReplay()) {
         if (levelCount >= 0) setTotal(levelCount);
         levelId = r.getScore();
         startTime = r.getTimestamp();
      }
      // A negative levelCount leaves both total and progress untouched; otherwise progress
      // restarts at zero, replay or not.
      if (levelCount >= 0) setProgress(0);
      result = r;
      ratio = r.getAmount();
      // The par time is stored rounded, so an amount of 12.5 becomes 13.
      store.setParTime((int)Math.round(ratio));
      setup.setLanguageCode(key);
      store.saveGame(setup, this);
      store.setGameDifficulty(levelId);
      System.out.println("Starting new game with id: " + r.getLevel());
   }
   @Override public String toString()  { return ""; }
   ////////////////////////////////////////////////////////////////////////////
   // Constructor method. Accepts a store and the game setup.
   public GameSession(GameProgress settings, OutgoingPayload data) {

      this.store = settings;
      setup = data;
      key = data.getLanguageCode();
      prefs = AppSettings.getInstance().getStore();
      config = AppRegistry.getCurrentApp();
      // Ledger apps track currency instead, so scoring is switched off for this session.
      if (config.usesLedger) {
         ledger = Ledger.getInstance();
         // no scoring
         scoring = false;
      }
      // Counters are restored only for a recordable payload whose store already holds a game
      // (nonzero id); otherwise they keep their defaults.
      if (data.isRecordable() && settings.getGameId() != 0) {
         this.startTime = settings.getCreationTime();
         this.solved = settings.isGameStarted();
         seriesId = settings.getPackId();
         // A pack id of -1 is folded to 0, so isSeries treats it as no series.
         if (seriesId == -1) seriesId = 0;
         // Runs after seriesId and config are set, since the lookup needs both.
         loadRecord();
         score = settings.getGameNumInPack();
         points = settings.getGameTime();
         ratio = this.store.getParTime();
         levelId = settings.getGameDifficulty();
         lives = this.store.getAidsUsed();
         extra = this.store.getPenaltyTimeAdded();
         lastPlayed = this.store.getLastPlayedTime();
      } else if (data.isTimed()) {
         lastPlayed = System.currentTimeMillis();
      }
   }
   public final String getKey() { return key; }
   public final void setKey(String s) { key = s; }
   public OutgoingPayload getConfig() { return setup; }

   public long getStartTime() { return startTime; }
   public long getLastPlayed() { return lastPlayed; }
   public void setLastPlayed(long d) { lastPlayed = d; }
   public final GameProgress getStore() { return store; }

   public final boolean isLocked() { return locked; }
   public void setLocked(boolean locked) { this.locked = locked; }
   public void saveLastPlayed() {
      store.setLastPlayedTime(lastPlayed);
   }

   /**
    * Reports the points for the current level and returns whatever the store's high-score record
    * returns for them.
    */
   public int loadState() {
      ScoreReporter.reportScore(points, levelId);
      return store.recordHighScore(levelId, points);
   }
   public int getTotal() { return total; }
   public int getMaxSteps() { return maxSteps; }
   /**
    * With total 20 and progress 5 this gives 20 + maxSteps = 30; once progress equals total the
    * extra steps drop out and it gives 20.
    */
   public int computeRemaining() { return getCapacity() + ((progress == total) ? 0 : getMaxSteps()); }
   /**
    * For app id 31 the shown count is one ahead, capped at total: progress 4 of 10 reads "5/10"
    * and progress 10 reads "10/10"; other apps show "4/10".
    */
   private void updateProgressText() { progressText = Integer.toString((config.appId == 31 ? Math.min(progress + 1, total) : progress)) +
                                                      "/" + Integer.toString(total); }
   public void setTotal(int value) { total = value; updateProgressText(); }
   public int getProgress() { return progress; }
   public void setProgress(int value) { progress = value; updateProgressText(); }
   public void advance() {
      setProgress(progress+1);
   }
   public void retreat() {
      setProgress(progress-1);
   }
   public String getProgressText() { return progressText; }
   /**
    * Reports only when the leaderboard slot for levelId already holds at least 10 entries; levelId
    * must index an existing slot.
    */
   public void recordResult(int score) {

      // The pool must have a table for levelId. Only levels with 10 or more high scores are
      // reported.
      if (store.getPacks().getSlot(levelId).getEntryCount() >= 10) {
         ScoreReporter.reportResult(score, levelId);
      }
   }
   public final boolean isSolved() { return solved; }
   public final void markSolved() {
      solved = true;
      store.setGameStarted();
   }
   public void addPoint() {
      points++;
      store.setGameTime(points);
   }
   public final int getLives() { return lives; }
   public void addLife() {
      lives++;
      store.setAidsUsed(lives);
   }
   /**
    * The product is truncated: level 4 awarding 30 gives 1.3333334 × 30 → 40, and level 0 awarding
    * 10 gives 3. Points and extra both grow and are written to the store, while lastDelta keeps
    * the applied amount.
    */
   public void award(int dollars, boolean applyFactor) {
      // increment relevant score fields for later store
      if (scoring) {
         int idx = levelId;
         // levels past the table use the last factor
         if (idx >= speedFactors.length)
            idx = speedFactors.length - 1;
         if (applyFactor)
            dollars = (int)(speedFactors[idx] * dollars);
         points += dollars;
         lastDelta = dollars;
         extra += dollars;
         store.setGameTime(points);
         store.setPenaltyTimeAdded(extra);
      }
   }
   public int getLastDelta() { return lastDelta; }
   public void setLastDelta(int lastDelta) { this.lastDelta = lastDelta; }

   public int getExtra() { return extra; }

   public abstract int getKind();

   public final int getPoints() { return points; }
   public int getLevelId() { return levelId; }
   public int getSeriesId() { return seriesId; }
   public abstract boolean isComplete();
   public int getCapacity() { return total; }

   public boolean isPlayable() { return true; }
   public void prepare() { }

   /**
    * Looks up the series record once and caches it; it returns null when no series id is set and
    * nothing is cached.
    */
   public LevelResult loadRecord() {
     if (seriesId != 0 && levelResult == null) {
        // look it up
        levelResult = PackRegistry.forApp(config.appCode).find(seriesId);
     }
     return levelResult;
   }
   /**
    * Builds "name#score" from the series record, so a pack named P at game 3 gives "P#3"; without
    * a record it falls back to "#" plus getKind().
    */
   public String getRecordKey() {
     loadRecord();
      return levelResult != null ? levelResult.getExtraName() + "#" + score : "#" + getKind();
   }
   /**
    * Only levels 0 to 9 have a leaderboard average; any other level reports 0.
    */
   public int getDifficulty() { return levelId >= 0 && levelId <= 9 ? store.getPacks().getSlot(levelId).getAverageScore() : 0; }
   public void setLevelId(int value) { levelId = value; }
   public void setRatio(double ratio) { this.ratio = ratio; }
   /**
    * Drops the cached record before reloading, so the record matches the new id.
    */
   public void setSeriesId(int value) { seriesId = value; levelResult = null; loadRecord(); }

   /**
    * Returns two blobs: the base counters from writeState and, after the reset, only what the
    * subclass writes in loadExtra.
    */
   public GameData[] createSnapshots() {
      DataStream w = new DataStream(30000);
      GameData[] d = new GameData[2];
      writeState(w);
      d[0] = new GameData(w.toBytes());
      w.reset();
      loadExtra(w);
      d[1] = new GameData(w.toBytes());
      return d;
   }
   /**
    * Fills keys with display strings and values with the matching sortable values, index for
    * index, so both lists grow together.
    */
   public void collectStats(ArrayList<String> keys, ArrayList<Object> values) {
      if (! isSeries()) {
         keys.add(TimeFormat.formatDate(startTime));
         values.add(startTime);
      }
      String s = "";
      if (lastPlayed > 0)
         s = formatter.format(new Date(lastPlayed));
      else
         s = Platform.adapter.getStringById(DictionaryIds.NEVER_PLAYED);
      keys.add(s);
      values.add(lastPlayed);
      if (! isSeries()) {
         if (! config.usesLedger) {
            s = levelId + "";
            keys.add(s);
            values.add(levelId);
         }
      }
      // Integer percent, so progress 3 of 8 gives 37; a zero total gives 0 instead of dividing.
      int val = (total == 0 ? 0 : (progress * 100) / total);
      s = val + "%";
      keys.add(s);
      values.add(val);
      if (isSeries()) {
         // Rebuilds the text first, since readHeader may have changed total without refreshing it.
         updateProgressText();
         s = getProgressText();
         keys.add(s);
         // Sorts by total, then by progress: 7 of 12 becomes 12007.
         values.add((total * 1000) + progress);
      }
      if (config.usesLedger) {
         val = computeRemaining();
         s = Integer.toString(val);
         keys.add(s);
         values.add(val);
      }
   }
   private static void appendLabel(StringBuilder b, int i, boolean newline) {
      if (newline) b.append("\n");
      b.append(Platform.adapter.getStringById(i));
      b.append(": ");
   }
   public static void appendIntField(StringBuilder b, int i, int n, boolean newline) {
      appendLabel(b, i, newline);
      b.append("<B>");
      b.append(n);
      b.append("</B> ");
   }
   public static void appendStringField(StringBuilder b, int i, String s, boolean newline) {
      appendLabel(b, i, newline);
      b.append("<B>");
      b.append(s);
      b.append("</B> ");
   }
   /**
    * Builds the details as label lines with bold values; a score above 0 adds a leading
    * game-number line.
    */
   protected StringBuilder buildDetails(int score) {
      StringBuilder b = new StringBuilder();
      if (score > 0) {
                  int val;
         // In a series the number shown is the position within the pack, not the argument.
         if (isSeries())
            val = this.score;
         else
            val = score;
         appendIntField(b, DictionaryIds.GAME_NUMBER, val, false);
      }
      if (isSeries()) {
         String val = loadRecord().getExtraName();
         appendStringField(b, DictionaryIds.SERIES, val, true);
      }
                  String val;
      val = TimeFormat.formatDateTime(startTime);
      // Starts a new line only when a game-number line was written before it.
      appendStringField(b, DictionaryIds.STARTED, val, score > 0);
      if (lastPlayed > 0) {
         val = TimeFormat.formatDateTime(lastPlayed) + " (" + formatter.format(new Date(lastPlayed)) + ")";
      } else {
         val = Platform.adapter.getStringById(DictionaryIds.NEVER_PLAYED);
      }
      appendStringField(b, DictionaryIds.LAST_PLAYED, val, true);
      if (AppRegistry.getCurrentApp().storeLocalized) {
         // augment output to consist of locale version as well
               GeneratorOptions myLang = Languages.getInstance().getLanguage(setup.getLanguageCode());
         GeneratorOptions storeLang = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode);
         String s = Platform.adapter.getStringById(myLang.getNameId());
         String h;
         // Upper-cases a lower-case first letter of the language name using the UI language's own
         // rules.
         if (Character.isLowerCase(s.charAt(0)))
            h = storeLang.toUpperChar(s.charAt(0)) + s.substring(1);
         else
            h = s;

         appendStringField(b, DictionaryIds.LANGUAGE, h, true);
      }
      if (CharClasses.needsLocaleFont(AppRegistry.getCurrentApp().appId) || setup.getLanguageCode().equals("en")) {
         appendStringField(b, DictionaryIds.TITLE, setup.getLabel(), true);
      }
      appendIntField(b, DictionaryIds.PROGRESS, progress, true);
      appendIntField(b, DictionaryIds.TOTAL, total, true);
      if (config.usesLedger) {
         int rem = computeRemaining();
         // A finished game shows 0 remaining; otherwise the remaining count is followed by the
         // max-steps label and value.
         if (progress == total)
            appendIntField(b, DictionaryIds.REMAINING, 0, true);
         else {
            String t = rem + ", " + Platform.adapter.getStringById(DictionaryIds.MAX_STEPS) + " " + getMaxSteps();
            appendStringField(b, DictionaryIds.REMAINING, t, true);
         }
      }
      int perc = (total == 0 ? 0 : (progress * 100) / total);
      appendStringField(b, DictionaryIds.PERCENT, perc + "%", true);
      if (! config.usesLedger) {
         appendIntField(b, DictionaryIds.LEVEL, levelId, true);
         appendIntField(b, DictionaryIds.EXTRA, extra, true);
         appendIntField(b, DictionaryIds.LIVES, lives, true);
      }
      // points is shown as a duration.
      String s = TimeFormat.formatDuration(points);
      appendStringField(b, DictionaryIds.TIME, s, true);
      return b;
   }
   public String describe(int score) {
      return buildDetails(score).toString();
   }

   public abstract void loadExtra(DataStream r);
   public abstract boolean restoreExtra(DataStream r);

   /**
    * Reads fields in the order writeState writes them. The leading int, the string, and the total
    * and checksum slots are read only to advance the stream, so total comes from readHeader.
    */
   public void readState(DataStream r) {

      r.readInt();
      lastPlayed = r.readLong();
      points = r.readInt();
      solved = r.readBoolean();
      progress = r.readInt();
      lives = r.readInt();
      extra = r.readInt();
      r.readString();
      r.readInt();
      r.readInt();
   }

   public void readHeader(DataStream r) {

      startTime = r.readLong();
      levelId = r.readInt();
      // Assigned directly, so progressText is not refreshed here.
      total = r.readInt();
   }
   
   public void writeState(DataStream w) {

      w.writeInt(0);
      // A locked session keeps its stored last-played time; otherwise the save is stamped with the
      // current time.
      w.writeLong(locked ? lastPlayed : System.currentTimeMillis());
      w.writeInt(points);
      w.writeBoolean(solved);
      w.writeInt(progress);
      w.writeInt(lives);
      w.writeInt(extra);
      w.writeString(null);
      w.writeInt(total);
      // The series record's checksum is written, or 0 when no record is loaded.
      if (levelResult != null)
         w.writeInt(levelResult.getChecksum());
      else
         w.writeInt(0);
   }
}
