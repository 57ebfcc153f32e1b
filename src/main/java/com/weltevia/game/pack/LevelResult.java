package com.weltevia.game.pack;

import com.weltevia.game.core.PackRegistry;
import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.MessageBase;
import com.weltevia.protocol.MessageException;

/**
 * One pack of ready-made games, as listed in pack_list.csv, with what the player has of it. Its
 * games have the ids checksum .. checksum + numGames - 1. Subclasses read the columns after the
 * fixed ones (readValues) and describe their level sizes.
 */
public abstract class LevelResult extends MessageBase implements Comparable {
   private int prodId;
   private String appCol;
   private String appAbbrev;
   private String langCode;
   private String countryCode;
   private int packNum;
   private int diffCl;
   private int genDiff;
   private int diff;
   private String extraName;
   private String extraDesc;
   private int numGames;
   private int price;
   private int priceWithAd;
   private boolean builtIn;
   private boolean fromExternal;
   private boolean downloaded;
   private int difficultyValue;
   /** Share of the pack's games solved, 0 to 1. */
   private double progress;
   private boolean downloading;
   private double downloadFraction;
   /** Action to run when the download ends; 0 none. */
   private int status;

   public int getProdId() { return prodId; }
   public void setProdId(int prodId) { this.prodId = prodId; }
   /** The pack's key: the id of its first game. */
   public int getChecksum() { return prodId; }
   public String getAppCol() { return appCol; }
   public void setAppCol(String appCol) { this.appCol = appCol; }
   public String getAppAbbrev() { return appAbbrev; }
   public void setAppAbbrev(String appAbbrev) { this.appAbbrev = appAbbrev; }
   /** Language and country the pack is for; "*" matches any. */
   public String getLangCode() { return langCode; }
   public void setLangCode(String langCode) { this.langCode = langCode; }
   public String getCountryCode() { return countryCode; }
   public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
   public int getPackNum() { return packNum; }
   public void setPackNum(int packNum) { this.packNum = packNum; }
   public int getDiffCl() { return diffCl; }
   public void setDiffCl(int diffCl) { this.diffCl = diffCl; }
   public int getGenDiff() { return genDiff; }
   public void setGenDiff(int genDiff) { this.genDiff = genDiff; }
   public int getDiff() { return diff; }
   public void setDiff(int diff) { this.diff = diff; }
   public String getExtraName() { return extraName; }
   public void setExtraName(String extraName) { this.extraName = extraName; }
   public String getDescription() { return extraDesc; }
   public void setDescription(String extraDesc) { this.extraDesc = extraDesc; }
   public int getNumGames() { return numGames; }
   public void setNumGames(int numGames) { this.numGames = numGames; }
   /** Price in coins. */
   public int getPrice() { return price; }
   public void setPrice(int price) { this.price = price; }
   public int getPriceWithAd() { return priceWithAd; }
   public void setPriceWithAd(int priceWithAd) { this.priceWithAd = priceWithAd; }
   public boolean isFree() { return price == 0; }
   public boolean isBuiltIn() { return builtIn; }
   public void setBuiltIn(boolean builtIn) { this.builtIn = builtIn; }
   /** Built-in packs open from the app's zip of this index. */
   public int getZipIndex() { return 1; }
   /** Packs read from the external pack_list.csv are the ones written back to it. */
   public boolean isListed() { return fromExternal; }
   public void setFromExternal(boolean fromExternal) { this.fromExternal = fromExternal; }
   public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
   /** The pack is on one of the player's lists: a paid one was unlocked. */
   public boolean isUnlocked() {
      PackRegistry packs = PackRegistry.forApp(appAbbrev);
      return packs.getPrimaryRecords().contains(this) || packs.getSecondaryRecords().contains(this);
   }
   /** The pack's games are on this device, and a paid one was unlocked. */
   public boolean isOwned() {
      return builtIn || downloaded && (isFree() || isUnlocked());
   }
   public void setDifficultyValue(int value) { difficultyValue = value; }
   public double getProgress() { return progress; }
   public void setStats(double progress) { this.progress = progress; }
   /** Some of the pack's games are solved. */
   public boolean hasProgress() { return progress > 0; }
   public boolean isCompleted(String storeName) { return progress >= 1; }

   public boolean isDownloading() { return downloading; }
   public void setDownloading(boolean downloading) { this.downloading = downloading; }
   public double getDownloadFraction() { return downloadFraction; }
   public void setProgress(double fraction) { downloadFraction = fraction; }
   public int getPendingAction() { return status; }
   public void setStatus(int action) { status = action; }

   /** Reads the columns after the fixed ones; heading holds the column names. */
   public void readValues(String[] heading, String[] values, int index) { }
   public String getSizeLabel() { return ""; }
   /** Title of the level size offered as the given option, or null. */
   public String getVariantTitle(int variant) { return null; }
   public int getVariantIndex() { return 0; }

   protected static String formatNumber(int n) { return Integer.toString(n); }

   public void write(Message m) throws MessageException {
      writeIntField(m, "PID", prodId);
      writeIntField(m, "PNUM", packNum);
      writeStringField(m, "NAME", extraName);
   }

   @Override
   public void readField(LineSource source, String key, String value) {
      if (key.equals("PID"))
         prodId = Integer.parseInt(value);
      else if (key.equals("PNUM"))
         packNum = Integer.parseInt(value);
      else if (key.equals("NAME"))
         extraName = value;
   }

   /** Order of the store: by pack number. */
   public int compareWith(LevelResult other) {
      return Integer.compare(packNum, other.packNum);
   }

   @Override
   public int compareTo(Object other) {
      return compareWith((LevelResult) other);
   }
}
