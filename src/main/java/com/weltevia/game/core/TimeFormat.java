package com.weltevia.game.core;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for dates (in the device's locale) and for play times.
 */
public class TimeFormat {
   public static String formatDate(long millis) {
      return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(millis));
   }
   public static String formatDateTime(long millis) {
      return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
   }
   /**
    * Seconds as m:ss, or h:mm:ss from an hour on; for example 75 gives "1:15".
    */
   public static String formatDuration(int seconds) {
      int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
      return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
   }
}
