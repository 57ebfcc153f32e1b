/*
 * Creates the Weltevia directory tree under a storage root, and builds the file names and paths of
 * level packs. ensureWelteviaDirectories reports success, while ensureDirectory does not. Pack
 * paths are chosen from the version and platform: built-in packs go under Packs/builtin, and
 * others go under a directory set by the level's fields.
 */
package com.weltevia.storage;

import com.weltevia.game.pack.LevelResult;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;

import java.io.File;
import java.util.Locale;

public class StorageUtils {
    /**
     * Creates rootPath, then rootPath/Weltevia, then rootPath/Weltevia/dirName, stopping at the first
     * failure. A plain file at the root or at Weltevia makes it fail. A plain file at dirName is
     * deleted and replaced.
     */
    public static boolean ensureWelteviaDirectories(String rootPath, String dirName) {
        boolean ok = true;
        File rootDir = new File(rootPath);
        // The steps are checked in order, so a later level is only tried after the earlier ones
        // exist as directories.
        if (rootDir.exists() && !rootDir.isDirectory()) {
            ok = false;
        } else if (!rootDir.exists())
            ok = rootDir.mkdir();
        if (ok) {
            File welteviaRootDir = new File(rootPath + "/Weltevia");
            if (welteviaRootDir.exists() && !welteviaRootDir.isDirectory()) {
                ok = false;
            } else if (!welteviaRootDir.exists()) {
                ok = welteviaRootDir.mkdir();
            }
        }
        if (ok) {
            File appDir = new File(rootPath + "/Weltevia/" + dirName);
            // The checks on ok are redundant here because ok is already true, but a failed delete
            // still stops the mkdir.
            if (appDir.exists() && !appDir.isDirectory()) {
                // a plain file is in the way: replace it with a directory
                if (ok)
                    ok = appDir.delete();
                if (ok)
                    ok = appDir.mkdir();
            } else if (!appDir.exists()) {
                if (ok)
                    ok = appDir.mkdir();
            }
        }
        return ok;
    }

    public static void ensureDirectory (String dirPath) {
        // Unlike ensureWelteviaDirectories, this method ignores the results of delete and mkdir,
        // and it creates only the last level of the path.
        File dir = new File (dirPath);
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
        } else {
            dir.mkdir();
        }
    }

    public static String packFileName (int packId, int version) {
        // Example: pack 42 gives "p0000042.zip" with version -1 and "p0000042v3.zip" with version
        // 3; Locale.US keeps the digits ASCII.
        return version < 0
                ? String.format (Locale.US, "p%07d.zip", packId)
                : String.format (Locale.US, "p%07dv%d.zip", packId, version);
    }

    public static String buildPackPath (String packDirectory, LevelResult level, int version) {
        String packFileName = packFileName (level.getPackNum(), version);
        String ret;
        // A version of 0 or more goes under Packs/builtin/<appCol>, except version 0 on Android.
        // That case, and any negative version, uses the level's own directory.
        if (version >= 0 && !(Platform.adapter.getPlatform() == PlatformType.ANDROID && version == 0)) {
            ret = String.format (Locale.US, "%s/Packs/builtin/%s/%s", packDirectory,
                    level.getAppCol(), packFileName);
        } else {
            ret = buildPackDirectory (packDirectory, level) + "/" + packFileName;
        }
        return ret;
    }

    public static String buildPackDirectory (String packsDirectory, LevelResult level) {
        // "QZ" levels go to <dir>/Zips/QZ2; all others go to
        // <dir>/Packs/<col>/<lang>-<country>/<extra>/Diff<n>, such as Diff2 for difficulty 2.
        return level.getAppAbbrev().equals ("QZ")
                ? String.format (Locale.US, "%s/Zips/%s2", packsDirectory, level.getAppAbbrev())
                : String.format (Locale.US, "%s/Packs/%s/%s-%s/%s/Diff%d",
                packsDirectory, level.getAppCol(), level.getLangCode(), level.getCountryCode(),
                level.getExtraName(), level.getDiff());
    }

}
