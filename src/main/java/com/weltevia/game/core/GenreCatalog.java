/*
 * Builds a cached Setting listing the selectable genres with their images once, sizes that list
 * for the device, and maps numeric genre ids to localized names. getGenres fills the shared
 * MultiChoice and calls applyDeviceScale on it before wrapping it, so applyDeviceScale needs
 * getGenres to have created the table first. genreNameFor looks names up through the platform
 * string dictionary without touching the table.
 */
package com.weltevia.game.core;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.MultiChoice;
import com.weltevia.game.state.Setting;

public class GenreCatalog {
   /**
    * Created inside getGenres and null until then.
    */
   private static MultiChoice genreTable;
   /**
    * Public and null until first use; setting it back to null makes the next getGenres call
    * rebuild the table.
    */
   public static Setting cachedGenres = null;
   public static Setting getGenres() {
      if (cachedGenres == null) {
         genreTable = new MultiChoice();
         // Entries go in alphabetical order of their names, not by id; each one pairs a name
         // string id, a genre id and an image path.
         genreTable.addEntry(DictionaryIds.ARCHITECTURE,15,"genre/architecture.jpg");
         genreTable.addEntry(DictionaryIds.ART,1,"genre/art.jpg");
         genreTable.addEntry(DictionaryIds.ENTERTAINMENT,2,"genre/entertainment.jpg");
         genreTable.addEntry(DictionaryIds.FASHION,16,"genre/fashion.jpg");
         genreTable.addEntry(DictionaryIds.FOOD_AND_DRINK,17,"genre/food&drink.jpg");
         genreTable.addEntry(DictionaryIds.GENERAL,18,"base/help.png");
         genreTable.addEntry(DictionaryIds.GEOGRAPHY,3,"genre/geography.jpg");
         genreTable.addEntry(DictionaryIds.HISTORY,4,"genre/history.jpg");
         genreTable.addEntry(DictionaryIds.HOUSEHOLD,19,"genre/household.jpg");
         genreTable.addEntry(DictionaryIds.LEISURE,20,"genre/leisure.jpg");
         genreTable.addEntry(DictionaryIds.LITERATURE,6,"genre/literature.jpg");
         genreTable.addEntry(DictionaryIds.MILITARY,7,"genre/military.jpg");
         genreTable.addEntry(DictionaryIds.MUSIC,8,"genre/music.jpg");
         genreTable.addEntry(DictionaryIds.NATURE,9,"genre/nature.jpg");
         genreTable.addEntry(DictionaryIds.POLITICS,10,"genre/politics.jpg");
         genreTable.addEntry(DictionaryIds.SCIENCE,11,"genre/science.jpg");
         genreTable.addEntry(DictionaryIds.SPORT,12,"genre/sport.jpg");
         genreTable.addEntry(DictionaryIds.TRANSPORT,22,"genre/transport.jpg");

         applyDeviceScale(Platform.adapter.getScreenInfo());
         // The Setting is titled by the GENRES string and keyed by the selected-genres preference
         // name.
         cachedGenres = new Setting(DictionaryIds.GENRES, "preferences.selectedGenres", genreTable);
      }
      return cachedGenres;
   }
   /**
    * Resets the selection and the column count on every call, then picks a scale by size class;
    * size classes without a case keep whatever scale the table already had.
    */
   public static void applyDeviceScale(ScreenMetrics info) {
      genreTable.setSelected(2);
      genreTable.setColumns(info.isPhone() ? 3 : 3);

      switch (info.sizeClass) {
         case SMALL_PHONE:
            genreTable.setScale(0.8);
            break;
         case LARGE_PHONE:
            genreTable.setScale(1.25);
            break;
         case SMALL_TABLET:
         case LARGE_TABLET:
            genreTable.setScale(2.5);
            break;
      }

   }
   /**
    * Maps a genre id from 1 to 22 to its localized name. Ids 5, 13, 14 and 21 have names here but
    * no entry in the table, and any other id returns the initial string unchanged.
    */
   public static String genreNameFor(int genre) {
      String s = "TODO";
      switch (genre) {
         case 1:
            s = Platform.adapter.getStringById(DictionaryIds.ART);
            break;
         case 2:
            s = Platform.adapter.getStringById(DictionaryIds.ENTERTAINMENT);
            break;
         case 3:
            s = Platform.adapter.getStringById(DictionaryIds.GEOGRAPHY);
            break;
         case 4:
            s = Platform.adapter.getStringById(DictionaryIds.HISTORY);
            break;
         case 5:
            s = Platform.adapter.getStringById(DictionaryIds.GENRE_5);
            break;
         case 6:
            s = Platform.adapter.getStringById(DictionaryIds.LITERATURE);
            break;
         case 7:
            s = Platform.adapter.getStringById(DictionaryIds.MILITARY);
            break;
         case 8:
            s = Platform.adapter.getStringById(DictionaryIds.MUSIC);
            break;
         case 9:
            s = Platform.adapter.getStringById(DictionaryIds.NATURE);
            break;
         case 10:
            s = Platform.adapter.getStringById(DictionaryIds.POLITICS);
            break;
         case 11:
            s = Platform.adapter.getStringById(DictionaryIds.SCIENCE);
            break;
         case 12:
            s = Platform.adapter.getStringById(DictionaryIds.SPORT);
            break;
         case 13:
            s = Platform.adapter.getStringById(DictionaryIds.GENRE_13);
            break;
         case 14:
            s = Platform.adapter.getStringById(DictionaryIds.GENRE_14);
            break;
         case 15:
            s = Platform.adapter.getStringById(DictionaryIds.ARCHITECTURE);
            break;
         case 16:
            s = Platform.adapter.getStringById(DictionaryIds.FASHION);
            break;
         case 17:
            s = Platform.adapter.getStringById(DictionaryIds.FOOD_AND_DRINK);
            break;
         case 18:
            s = Platform.adapter.getStringById(DictionaryIds.GENERAL);
            break;
         case 19:
            s = Platform.adapter.getStringById(DictionaryIds.HOUSEHOLD);
            break;
         case 20:
            s = Platform.adapter.getStringById(DictionaryIds.LEISURE);
            break;
         case 21:
            s = Platform.adapter.getStringById(DictionaryIds.GENRE_21);
            break;
         case 22:
            s = Platform.adapter.getStringById(DictionaryIds.TRANSPORT);
            break;
      }
      return s;
   }
}
