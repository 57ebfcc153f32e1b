/*
 * Describes a quiz pack read from parallel field and value arrays: numeric ids plus one PackItem
 * per name with its puzzle total and sort key. Lookups by name fall back to the first item, and
 * the UI language picks the item used for preview size and ordering. compareWith orders packs by
 * completion, built-in status, the shared unlocked table, solved count and finally sort key.
 */
package com.weltevia.quiz.model;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.util.NumberFormatter;

public class QuizPack extends LevelResult {
    /**
     * View types 2 and 3 append MQ or LQ straight onto this directory name.
     */
    public static String imageDirectory = "quiz/packimages";
    private int[] ids;
    private PackItem[] items;
    /**
     * Indexed by pack id; while it is null, isCompatibleWith is false for every pack and that
     * ordering step never decides.
     */
    public static boolean[] unlocked;

    public QuizPack() {
    }

    @Override
    public int compareTo(Object other) {
        // The other object must be a QuizPack, because compareWith casts it.
        return compareWith((LevelResult) other);
    }

    public int[] getIds() {
        return ids;
    }

    public String getImagePath(int viewType) {
        StringBuilder path = new StringBuilder(imageDirectory);
        // viewType 2 gives imageDirectory + MQ/pack_ + padded number + _mq.jpg, 3 gives the LQ and
        // _lq form, and any other value gives imageDirectory + /pack_ + padded number + .jpg.
        if (viewType == 2) {
            path.append("MQ");
        } else if (viewType == 3) {
            path.append("LQ");
        }
        path.append("/pack_");
        path.append(NumberFormatter.zeroPad(getPackNum(), 3));
        if (viewType == 2) {
            path.append("_mq");
        } else if (viewType == 3) {
            path.append("_lq");
        }
        path.append(".jpg");
        return path.toString();
    }

    public int indexOfItem(String name) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].name.equals(name)) {
                return i;
            }
        }
        // No match returns 0, so an unknown name reads the first item; with no items the caller's
        // index then fails.
        return 0;
    }

    public PackItem findItem(String name) {
        for (PackItem item : items) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        return items[0];
    }

    public int getSolvedCount(String name) {
        int itemIndex = indexOfItem(name);
        return items[itemIndex].solved;
    }

    @Override
    public boolean isCompleted(String name) {
        int itemIndex = indexOfItem(name);
        // An item whose total and solved are both 0 counts as completed.
        return items[itemIndex].solved == items[itemIndex].total;
    }

    public int getPreviewSize() {
        // Find number of puzzles in this pack for this language
        PackItem item = findItem(AppRegistry.uiLanguageCode);
        int count = item.total;
        // A total of 25 gives 40, 45 gives 80, and 80 or more gives 160.
        return count < 20 ? 30 : (count < 30 ? 40 : (count < 40 ? 60 : (count < 50 ? 80 : (count < 60 ? 100 :
                        (count < 70 ? 120 : (count < 80 ? 140 : 160))))));
    }

    /* (non-Javadoc)
    * @see com.weltevia.game.pack.LevelResult#readValues(java.lang.String[], java.lang.String[], int)
    */
    @Override
    public void readValues(String[] fields, String[] values, int start) {
        // These four values are fixed for every QuizPack, whatever the input.
        setAppAbbrev("QZ");
        setAppCol("QZ");
        setLangCode("*");
        setCountryCode("*");

        // After start come N totals then N sort keys: with start 0 and seven values, values[1..3]
        // are totals named by fields[1..3] and values[4..6] are sort keys; an odd count leaves the
        // last value unread.
        int i = start + 1;
        String[] idStrings = values[start].split(",");
        ids = new int[idStrings.length];
        for (int j = 0; j < ids.length; j++) {
            ids[j] = Integer.parseInt(idStrings[j]);
        }

        int numItems = (values.length - i) / 2;
        items = new PackItem[numItems];
        for (int j = 0; j < items.length; j++) {
            items[j] = new PackItem();
            items[j].name = fields[i];
            items[j].packId = CountryData.getLanguageId(items[j].name);
            items[j].total = Integer.parseInt(values[i]);
            i += 1;
        }

        for (int j = 0; j < items.length; j++) {
            items[j].sortKey = values[i];
            i += 1;
        }
    }

    /* (non-Javadoc)
    * @see com.weltevia.game.pack.LevelResult#compareWith(com.weltevia.game.pack.LevelResult)
    */
    @Override
    public int compareWith(LevelResult otherResult) {
        String name = AppRegistry.uiLanguageCode;
        QuizPack other = (QuizPack) otherResult;
        int pIdx = indexOfItem(name);
        PackItem pi = items[pIdx];
        // Completed packs sort after incomplete ones, judged by the item for the UI language.
        boolean f = items[pIdx].solved == items[pIdx].total;
        pIdx = other.indexOfItem(name);
        PackItem opi = other.items[pIdx];
        boolean otherF = other.items[pIdx].solved == other.items[pIdx].total;
        if (f && !otherF) {
            return 1;
        } else if (!f && otherF) {
            return -1;
        }

        boolean s = isBuiltIn();
        boolean otherS = other.isBuiltIn();
        if (s && !otherS) {
            return -1;
        } else if (!s && otherS) {
            return 1;
        }

        boolean pwd = isCompatibleWith(this);
        boolean otherPwd = isCompatibleWith(other);
        // A pack none of whose ids is unlocked sorts after one that has an unlocked id.
        if (pwd && !otherPwd)
            return 1;
        else if (!pwd && otherPwd)
            return -1;

        int solved = getSolvedCount(name);
        int otherSolved = other.getSolvedCount(name);
        if (solved == otherSolved) {
            return pi.sortKey.compareTo(opi.sortKey);
        }

        // Equal counts were handled above, so the pack with more solved puzzles sorts first: 5
        // against 3 gives -1.
        if (solved >= otherSolved)
            return -1;
        else
            return 1;
    }


    private boolean isCompatibleWith(QuizPack pack) {
        if (unlocked != null) {
            int[] ids = pack.getIds();
            for (int id : ids) {
                // One unlocked id is enough to return false; an id outside the array throws.
                if (unlocked[id]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "QuizPack [getExtraName()=" + getExtraName()
                + ", getPackNum()=" + getPackNum() + "]";
    }
}
