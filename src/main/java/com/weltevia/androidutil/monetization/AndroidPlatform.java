/*
 * Implements the platform services for an Android activity: storage roots and access level, asset
 * archives and versioned files, downscaled bitmap loading, screen metrics, outbound actions
 * through intents, runtime permission requests and assorted device queries. Assets are read
 * through openAsset, which returns null on any failure, and the archive, file and image loaders
 * pass that null on to their callers. Screen metrics are computed once by getScreenInfo and cached
 * in a field that computeScreenDecorations later reads and fills in. Permission requests wait in a
 * list keyed by increasing request codes until handlePermissionResult receives the matching
 * result, calls back and drops the entry.
 */
package com.weltevia.androidutil.monetization;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;

import com.weltevia.androidgraphics.impl.AndroidBitmap;
import com.weltevia.androidgraphics.impl.AndroidColor;
import com.weltevia.androidgraphics.impl.AndroidPolygon;
import com.weltevia.androidgraphics.impl.AndroidResource;
import com.weltevia.androidgraphics.impl.AndroidStyleSettings;
import com.weltevia.androidutil.activity.AndroidAnalytics;
import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.callback.Resource;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.app.config.StoreUrls;
import com.weltevia.config.Store;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.Paintable;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.EventDispatcher;
import com.weltevia.app.platform.Executor;
import com.weltevia.app.platform.GameBase;
import com.weltevia.app.platform.PackListener;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ProgressListener;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.storage.Archive;
import com.weltevia.storage.ByteSource;
import com.weltevia.storage.StorageAccess;
import com.weltevia.io.ResourceAccessor;
import com.weltevia.io.XorInputStream;
import com.weltevia.io.ZipArchiveReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AndroidPlatform extends ResourceAccessor {

    /**
     * Only activity results carrying this request code are forwarded by handleActivityResult to
     * the store handler.
     */
    public static int ACTIVITY_REQUEST_CODE = 1011;
    /**
     * Returned by getExecutor, so work posted through the platform executor runs on this
     * activity's UI thread.
     */
    UiThreadRunner uiRunner;
    protected Activity activity;
    /**
     * Null until getScreenInfo first runs; after that the same object is returned and
     * computeScreenDecorations fills in its decoration heights.
     */
    protected ScreenMetrics screenMetrics;
    private Intent intent;

    /**
     * Starts at 1 and is incremented per request, so each pending permission request gets its own
     * code to match results against.
     */
    private int nextRequestCode = 1;
    /**
     * Created on the first permission request; entries are added by requestPermission and removed
     * one at a time by handlePermissionResult.
     */
    private ArrayList<PermissionRequest> pendingRequests;
    /**
     * Created once by getWebView and then reused on every later call.
     */
    private AndroidResource webView;
    private AndroidAnalytics analytics;

    public AndroidPlatform(Activity activity) {
        this.activity = activity;
        uiRunner = new UiThreadRunner(activity);
        intent = activity.getIntent();
        // The cast requires the application object to be an AndroidAnalytics, or construction
        // throws ClassCastException.
        analytics = (AndroidAnalytics) activity.getApplication();
    }

    @Override
    public String getRootPath() {
        AppConfig appConfig = AppRegistry.getCurrentApp();
        // With app storage the root is an app-specific directory; otherwise it is the shared
        // public Downloads directory.
        if (appConfig.useAppStorage) {
            String rootPath = activity.getFilesDir().getAbsolutePath();

            // Prefer a mounted, non-emulated external files directory (e.g. a removable card)
            if (Build.VERSION.SDK_INT >= 21) {
                // The returned array may hold null entries for storage that is not available,
                // hence the null check below.
                File[] paths = activity.getExternalFilesDirs(null);
                for(File testPath : paths){
                    if (testPath != null && !Environment.isExternalStorageEmulated(testPath)) {
                        if(Environment.getExternalStorageState(testPath).equals(Environment.MEDIA_MOUNTED)){
                            return testPath.getAbsolutePath();
                        }
                    }
                }
            }
            // Reached when no removable external directory is mounted, or below API 21, giving the
            // internal files directory.
            return rootPath;
        } else
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    @Override
    public Image createImage(int width, int height) {
        return new AndroidBitmap(width, height);
    }

    @Override
    public Archive openArchive(String storeName, String archiveName) {
        //get stream from assets or raw
        BufferedInputStream stream;
        // Archive names beginning with 'p' are read from the packs/ asset folder, all others from
        // raw/; for example "pack1" opens packs/pack1.
        String prefix = archiveName.charAt(0) == 'p' ? "packs/" : "raw/";
        stream = openAsset(prefix + archiveName);
        if (stream == null)
            return null;

        //create archive reader
        return new ZipArchiveReader(stream);
    }

    @Override
    public ByteSource openFileVersion(String fileName, String directory, int version) {
        BufferedInputStream stream = openAsset(directory + "/" + fileName);
        if (stream == null)
            return null;

        // The version argument does not affect which asset is opened; only directory and file name
        // form the path.
        return new XorInputStream(stream, true);
    }

    @Override
    protected BufferedInputStream openAsset(String name) {
        AssetManager manager;
        try {
            // A null name or an asset that cannot be opened both yield null rather than an
            // exception, which every caller checks for.
            if (name != null) {
                manager = activity.getAssets();
                //Open an input stream
                return new BufferedInputStream(manager.open(name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean assetExists(String directory, String name) {
        try {
            // Opening the asset is the existence test; the stream is closed at once since only
            // success or failure matters.
            activity.getAssets().open(directory + "/" + name).close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private int computeSampleSize(BitmapFactory.Options options,
                                  int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // No downsampling happens unless both requested sizes are positive and the image exceeds
        // one of them, so -1 or 0 always decodes at full size.
        if ((reqWidth > 0) && (reqHeight > 0) && (height > reqHeight || width > reqWidth)) {

            // Worked example: a 2000 x 1500 image requested at 500 x 400 gives halves 1000 and
            // 750; 750 >= 400 and 1000 >= 500 so the size doubles to 2, then 375 < 400 stops the
            // loop, decoding at 1000 x 750.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap decodeAssetBitmap(String name, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes this stream, so the asset is opened a second time below for the
        // real decode.
        BufferedInputStream boundsStream = openAsset("drawables/" + name);
        BitmapFactory.decodeStream(boundsStream, null, options);
        closeStream(boundsStream);

        // Calculate inSampleSize
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // A mutable bitmap is requested so the decoded pixels can be drawn on later.
        options.inMutable = true;

        BufferedInputStream stream = openAsset("drawables/" + name);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        closeStream(stream);
        return bitmap;
    }

    private void closeStream(BufferedInputStream stream) {
        if (stream == null)
            return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeByteBitmap(Object source, int reqWidth, int reqHeight) {
        // The source must be a byte array; any other type throws ClassCastException here.
        byte[] array = (byte[]) source;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(array, 0, array.length, options);

        // Calculate inSampleSize
        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        return BitmapFactory.decodeByteArray(array, 0, array.length, options);
    }

    /**
     * A width or height of -1 is derived from the other to keep the aspect ratio, and the decoded
     * bitmap is recycled after scaling, so callers must not reuse it.
     */
    private Image wrapScaledBitmap(Bitmap bitmap, int width, int height, String name) {
        String n = (name == null) ? "pack file" : name;
        System.out.println("getGenericBitmapFromRaw: Getting bitmap " + n + " of size " + width + " x " + height);
        // Example: height 100 on a 400 x 200 bitmap gives width 400 * (100 / 200) = 200.
        if (width == -1)
            width = (int) (bitmap.getWidth() * ((double) height / bitmap.getHeight()));
        else if (height == -1)
            height = (int) (bitmap.getHeight() * ((double) width / bitmap.getWidth()));

        // Each side is clamped to at least 1 pixel because a zero-sized bitmap cannot be created.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width < 1 ? 1 : width, height < 1 ? 1 : height, true);
        bitmap.recycle();
        return new AndroidBitmap(scaledBitmap);
    }

    @Override
    public Image loadImage(String name, int width, int height) {
        Bitmap image = decodeAssetBitmap(name, width, height);
        // A missing image gives null, which callers such as Widget.paint expect.
        if (image == null) {
            System.out.println("Failed to load bitmap drawables/" + name);
            return null;
        }
        return wrapScaledBitmap(image, width, height, name);
    }

    @Override
    public Image createImageFromSource(Object source, int width, int height) {
        Bitmap image = decodeByteBitmap(source, width, height);
        if (image == null)
            return null;
        return wrapScaledBitmap(image, width, height, null);
    }

    @Override
    public StyleSettings createStyle() {
        return new AndroidStyleSettings();
    }

    @Override
    public Executor getExecutor() {
        return uiRunner;
    }

    @Override
    public Color createColor(int alpha, int red, int green, int blue) {
        return new AndroidColor(alpha, red, green, blue);
    }

    @Override
    public Paintable createPolygon(int[] x, int[] y) {
        return new AndroidPolygon(x, y);
    }

    private float chooseDpi(float dpi, float densityDpi, char xOrY) {
        // The difference is measured relative to densityDpi; a zero densityDpi would divide by
        // zero.
        int diffPercent = (int) ((Math.abs(dpi - densityDpi) / densityDpi) * 100);
        // Example: a reported dpi of 300 against a densityDpi of 320 differs by 6 percent and is
        // kept, while 400 against 320 differs by 25 percent and 320 is used.
        float chosenDpi = (diffPercent < 20) ? dpi : densityDpi;
        if (diffPercent >= 20)
            System.out.printf("ScreenMetrics: %cdpi of %g gives a percent difference from densityDpi of %d, so using the densityDpi of %g instead\n", xOrY, dpi, diffPercent, densityDpi);
        return chosenDpi;
    }

    @Override
    @SuppressLint("NewApi")
    public ScreenMetrics getScreenInfo() {
        // Computed once; later calls return the cached object, so later rotations do not change
        // these values.
        if (screenMetrics != null)
            return screenMetrics;

        screenMetrics = new ScreenMetrics();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);

        if (Build.VERSION.SDK_INT >= 17) {
            Point realSize = new Point();
            display.getRealSize(realSize);
            // Width is always stored as the shorter side and height as the longer one, giving
            // portrait-oriented values whatever the current rotation.
            boolean portrait = realSize.x <= realSize.y;

            screenMetrics.widthPixels = portrait ? realSize.x : realSize.y;
            screenMetrics.heightPixels = portrait ? realSize.y : realSize.x;
        } else {
            Point size = new Point();
            display.getSize(size);

            // Below API 17 the real size is unavailable, so the display metrics are used, again
            // ordered short side first.
            screenMetrics.widthPixels = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
            screenMetrics.heightPixels = metrics.heightPixels > metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
        }

        System.out.printf("ScreenMetrics: Screen Size %d x %d\n", screenMetrics.heightPixels, screenMetrics.widthPixels);
        screenMetrics.densityDpi = metrics.densityDpi;
        screenMetrics.density = metrics.density;
        float xdpi = chooseDpi(metrics.xdpi, metrics.densityDpi, 'x');
        // Dividing by 160 turns dpi into a scale factor, so 480 dpi becomes 3.0.
        screenMetrics.xdpi = xdpi / 160.0f;
        float ydpi = chooseDpi(metrics.ydpi, metrics.densityDpi, 'y');
        screenMetrics.ydpi = ydpi / 160.0f;
        // Example: 1080 pixels wide at a factor of 3.0 gives a width of 360 dp.
        screenMetrics.widthDp = (int) (screenMetrics.widthPixels / screenMetrics.xdpi);
        screenMetrics.heightDp = (int) (screenMetrics.heightPixels / screenMetrics.ydpi);
        screenMetrics.classify();
        return screenMetrics;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The size is looked up by name among the system dimensions; a resource id of 0 means it
        // was not found and the height stays 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Requires getScreenInfo to have run first since it reads screenMetrics; each orientation is
     * measured only while its height is still -1.
     */
    public void computeScreenDecorations(boolean isForPortrait) {
        if ((isForPortrait && screenMetrics.portraitDecorHeight == -1) || (!isForPortrait && screenMetrics.landscapeDecorHeight == -1)) {
            int statusBarHeight = 0;
            // The status bar height is added only for the large tablet size class; all other
            // classes count it as 0.
            if (screenMetrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
                statusBarHeight = getStatusBarHeight();
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);

            if (isForPortrait) {
                // Decoration height is the full screen height minus the usable display height, for
                // example 1920 - 1794 = 126 pixels in portrait.
                screenMetrics.portraitDecorHeight = statusBarHeight + screenMetrics.heightPixels - displaySize.y;
                System.out.printf("Screen decorations portrait height = %d\n", screenMetrics.portraitDecorHeight);
            } else {
                // In landscape the usable height is compared against widthPixels, which holds the
                // short side of the screen.
                screenMetrics.landscapeDecorHeight = statusBarHeight + screenMetrics.widthPixels - displaySize.y;
                System.out.printf("Screen decorations landscape height = %d\n", screenMetrics.landscapeDecorHeight);
            }
        }
    }

    @Override
    public StorageAccess getAccess() {
        AppConfig appConfig = AppRegistry.getCurrentApp();
        if (appConfig.useAppStorage)
            return StorageAccess.READ_WRITE;
        else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return StorageAccess.READ_WRITE;
        else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
            return StorageAccess.READ_ONLY;
        else
            return StorageAccess.UNREADABLE;
    }

    @Override
    public boolean handleAction(Object source, ActionType action, String[] params) {
        boolean isOpeningActivity = true;

        // The source must be an Activity; it is used to launch intents instead of the stored
        // activity.
        Activity activity = (Activity) source;
        if (action == ActionType.E_MAIL) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{params[0]});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    params[1]);
            // The message body is optional and is attached only when a third parameter is given.
            if (params.length > 2)
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, params[2]);
            emailIntent.setType("plain/text");
            // A failure to start the mail activity is caught and reported as false; the other
            // actions below do not catch launch failures.
            try {
                activity.startActivity(emailIntent);
            } catch (Exception e) {
                System.out.println("Exception starting e-mail activity: " + e.getMessage());
                isOpeningActivity = false;
            }
        } else {
            if (action == ActionType.RATE_APP) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The store link targets this app's own package name for the store selected in the
                // registry.
                intent.setData(Uri.parse(StoreUrls.buildStoreUrl(AppRegistry.store, true, activity.getPackageName())));
                activity.startActivity(intent);
            } else if (action == ActionType.FULL_VERSION_INFO) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                AppConfig appConfig = AppRegistry.getCurrentApp();
                String packageName = appConfig.getStoreName(AppRegistry.store, false, false);
                intent.setData(Uri.parse(StoreUrls.buildStoreUrl(AppRegistry.store, false, packageName)));
                activity.startActivity(intent);
            } else if (action == ActionType.FOLLOW_URL) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(params[0]));
                activity.startActivity(intent);
            } else if (action == ActionType.GET_CROSSWORD_HELP) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                AppConfig crosswordHelper = AppRegistry.getAppById(1);
                // The store name of the other app depends on whether ads are enabled.
                String shortName = crosswordHelper.getStoreName(AppRegistry.store, AppRegistry.adsEnabled, false);
                intent.setData(Uri.parse(StoreUrls.buildStoreUrl(AppRegistry.store, false, shortName)));
                activity.startActivity(intent);
            } else if (action == ActionType.WORD_SELECTED) {
                Intent i = new Intent();
                i.putExtra("Selected", params[0]);
                // Returns the chosen word to the caller of this activity and closes it.
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            } else if (action == ActionType.SHARE_SCREEN) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                AppConfig config = AppRegistry.getCurrentApp();
                // The link text depends on the selected store, taking its id from the current
                // app's configuration.
                String androidStoreLink = (AppRegistry.store == Store.GOOGLE) ?
                        "\nGoogle Play: http://bit.ly/" + config.googleLinkId :
                        "\nAmazon: http://amzn.to/" + config.amazonLinkId;

                String body = Platform.adapter.getStringById(Constants.DictionaryIds.SHARE_MESSAGE) + " " + Platform.adapter.getStringById(Constants.DictionaryIds.APP_NAME) +
                        androidStoreLink + "\n" +
                        "Web: http://bit.ly/" + config.webLinkId;

                String subject = Platform.adapter.getStringById(Constants.DictionaryIds.SHARE_SUBJECT) + ": " +
                        Platform.adapter.getStringById(Constants.DictionaryIds.APP_NAME);

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
            // Only the e-mail action can report true
            isOpeningActivity = false;
        }

        return isOpeningActivity;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_CODE) {
            // Assumes the platform was built with a MainActivity, or the cast throws
            // ClassCastException.
            MainActivity activity = (MainActivity) this.activity;
            EventDispatcher handler = activity.getStoreHandler();
            if (handler != null) handler.onValue(resultCode, data);
        }
    }

    @Override
    public Resource getWebView(String assetName) {
        AndroidResource resource;
        if (webView != null)
            resource = webView;
        else {
            Activity activity = (Activity) MainControllerHolder.mainController.getTag();
            // Any ad is paused while the view is created and resumed afterwards; both calls are
            // skipped when no ad controller exists yet.
            if (adController != null)
                ((AdsController) adController).pauseAd();
            webView = new AndroidResource(activity);
            if (adController != null)
                ((AdsController) adController).resumeAd();
            resource = webView;
        }

        return resource;
    }

    @Override
    public GameBase getAdController() {
        // The controller is created lazily on first request and shared by later calls and by
        // getWebView.
        if (adController == null) {
            adController = new AdsController();
        }
        return adController;
    }

    @Override
    public PlatformType getPlatform() {
        return PlatformType.ANDROID;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager mgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // No active network gives a null info object, which counts as unavailable.
        return info != null && info.isConnectedOrConnecting();
    }

    @Override
    public void exit() {
        activity.finish();
    }

    @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public ArrayList<String> getFontNames() {
        AppConfig app = AppRegistry.getCurrentApp();
        ArrayList<String> keys = new ArrayList<String>();
        keys.add("Sans Serif");
        // Condensed fonts need API 16 and thin ones API 17; app id 9 also omits the light, thin
        // and monospace entries.
        if (Build.VERSION.SDK_INT >= 16) {
            if (app.appId != 9)
                keys.add("Sans Serif Light");
            keys.add("Sans Serif Condensed");
            if (Build.VERSION.SDK_INT >= 17) {
                if (app.appId != 9)
                    keys.add("Sans Serif Thin");
            }
        }
        keys.add("Serif");
        if (app.appId != 9)
            keys.add("Monospace");
        return keys;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public PackListener getAnalytics() {
        return analytics;
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        // Assumes the platform's activity is a MainActivity; the handler it returns may be null.
        MainActivity activity = (MainActivity) this.activity;
        return activity.getStoreHandler();
    }

    // Maps feature codes to runtime permissions
    private String permissionForCode(int feature) {
        // Codes 1 and 2 are the only ones mapped; any other code gives null, meaning no permission
        // is involved.
        switch(feature)
        {
            case 1:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case 2:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }

    /**
     * The reverse mapping of permissionForCode; an unknown permission gives 0.
     */
    private int codeForPermission(String permission) {
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return 1;
        }
        else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean hasPermission(int featureCode) {
        AppConfig appConfig = AppRegistry.getCurrentApp();
        // App-specific storage needs no runtime permission, so every feature is reported as
        // granted.
        if (appConfig.useAppStorage)
            return true;

        boolean hasPermission = true;
        String permission = permissionForCode(featureCode);
        // Unmapped feature codes are reported as granted since there is nothing to check.
        if (permission != null && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }
        return hasPermission;
    }

    @Override
    public boolean shouldShowPermissionRationale(int featureCode) {
        String permission = permissionForCode(featureCode);
        if (permission == null)
            return false;
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    @Override
    public void requestPermission(int featureCode, ProgressListener callback) {
        String permission = permissionForCode(featureCode);
        if (pendingRequests == null)
            pendingRequests = new ArrayList<PermissionRequest>();

        // The post-increment hands out codes 1, 2, 3 and so on, keeping each pending request
        // distinguishable.
        PermissionRequest request = new PermissionRequest(callback, nextRequestCode++);
        pendingRequests.add(request);

        ActivityCompat.requestPermissions(activity, new String[]{permission}, request.requestCode);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingRequests != null) {
            boolean unlocked = false;
            int feature = 0;
            if (permissions != null && permissions.length > 0)
                feature = codeForPermission(permissions[0]);
            // A result with no grant entries is treated as granted.
            if (grantResults != null && grantResults.length > 0)
                unlocked = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            else
                unlocked = true;

            // Only the first entry with a matching code is handled; the break right after the
            // removal ends the loop before the iterator advances again.
            for(PermissionRequest r : pendingRequests) {
                if (r.requestCode == requestCode) {
                    pendingRequests.remove(r);
                    r.callback.onPermissionResult(feature, unlocked);
                    break;
                }
            }
        }
    }

    /**
     * Pairs a callback with the request code it waits on until handlePermissionResult answers it.
     */
    private class PermissionRequest {
        int requestCode;
        ProgressListener callback;

        public PermissionRequest(ProgressListener callback, int requestCode) {
            this.callback = callback;
            this.requestCode = requestCode;
        }
    }
}
