/*
 * Provides a desktop implementation of the platform adapter and storage provider. Strings come
 * from a LocalizedStrings table, timed work runs on one shared java.util.Timer, and files and
 * archives are opened from paths under resourceRoot as XorInputStream or ZipArchiveReader objects.
 * Actions and analytics are only printed to the console, and permission queries answer as if every
 * feature is available. setFrameRate has to load the string table before getStringById can look
 * anything up.
 */
package com.weltevia.io;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.app.platform.AbstractPlatformAdapter;
import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.GameBase;
import com.weltevia.app.platform.PackListener;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ProgressListener;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.storage.Archive;
import com.weltevia.storage.ByteSource;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.DownloadListener;
import com.weltevia.storage.LocalizedStrings;
import com.weltevia.storage.StorageAccess;
import com.weltevia.storage.StorageProvider;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.TextReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ResourceAccessor extends AbstractPlatformAdapter implements StorageProvider
{
	/**
	 * Localized string table, filled by setFrameRate and indexed from 1 by getStringById.
	 */
	protected String[] strings;
	protected GameBase adController;
	
	private ConsoleAnalytics analytics = new ConsoleAnalytics();
	
	/**
	 * Relative base for asset paths, resolved against the process working directory.
	 */
	protected String resourceRoot = "../../Resources/";
	
	/**
	 * One Timer, so all scheduled tasks share a single background thread and a slow task delays
	 * the others.
	 */
	private Timer timer = new Timer();
	private long mainThreadId;
	
	protected ResourceAccessor()
	{
		this.mainThreadId = Thread.currentThread().getId();
	}
	
	@Override
	public void setFrameRate(int dictionaryId)
	{
		// This loads the string table for dictionaryId; in the paid version it prints a message
		// and throws, leaving strings as they were.
		if(AppRegistry.paidVersion)
		{
			String error = "App Server cannot call JavaResourceAccessor.loadStrings";
			System.out.println(error);
			throw new RuntimeException();
		}
		else
		{
			strings = new LocalizedStrings().loadLanguage(dictionaryId);
			return;
		}
	}

	@Override
	public String getStringById(int id)
	{
		// Ids start at 1, so id 1 returns strings[0]; calling this before a table is loaded fails
		// on the null array.
		return strings[id - 1];
	}

	@Override
	public VoidAction scheduleTask(com.weltevia.app.platform.TimedTask task, int delay, boolean onMainThread)
	{
		TimedTask t = new TimedTask(task, onMainThread);
		// The delay is in milliseconds, and the returned object is the TimerTask itself, so
		// cancelTask stops it.
		timer.schedule(t, delay);
		return t;
	}

	@Override
	public VoidAction scheduleRepeating(com.weltevia.app.platform.TimedTask task, int interval, boolean onMainThread)
	{
		TimedTask r = new TimedTask(task, onMainThread);
		// The first run comes after one interval and later runs keep a fixed rate, so an interval
		// of 500 fires near 500, 1000 and 1500 ms.
		timer.scheduleAtFixedRate(r, interval, interval);
		return r;
	}
	
	/**
	 * Timer task that also serves as its own cancel handle: cancelTask() cancels it.
	 */
	private class TimedTask extends TimerTask implements VoidAction
	{
		private boolean onMainThread;
		private com.weltevia.app.platform.TimedTask target;

		TimedTask(com.weltevia.app.platform.TimedTask target, boolean onMainThread)
		{
			this.target = target;
			this.onMainThread = onMainThread;
		}

		@Override
		public void run()
		{
			// Main-thread tasks are handed to the platform executor; all others run directly on
			// the timer thread.
			if(onMainThread)
			{
				Platform.adapter.getExecutor().execute(new Runnable()
				{
					@Override
					public void run()
					{
						target.doTimedTask();
					}
				});
			}
			else
			{
				target.doTimedTask();
			}
		}

		@Override
		public void cancelTask()
		{
			cancel();
		}
	}

	@Override
	public String getDeviceLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	@Override
	public String getDeviceCountry()
	{
		return Locale.getDefault().getCountry();
	}

	@Override
	public TextReader createReader(ByteSource source, String encoding)
	{
		// The cast requires the source to be an XorInputStream, which is what the openers in this
		// class return.
		return new LineReader((XorInputStream) source, encoding);
	}

	/**
	 * Open a {@link BufferedInputStream} at a given path
	 * @param path local file path to be opened
	 * @return {@link BufferedInputStream} instance, or null if the path is null
	 * @throws FileNotFoundException if the file cannot be opened
	 */
	protected BufferedInputStream openAsset(String path) throws FileNotFoundException
	{
		BufferedInputStream bufferedStream;
		// A null path gives a null stream rather than an exception; a missing file still throws.
		if(path == null)
			bufferedStream = null;
		else
		{
			FileInputStream fileStream = new FileInputStream(path);
			bufferedStream = new BufferedInputStream(fileStream);
		}
		return bufferedStream;
	}

	@Override
	public ByteSource openStream(String fileName)
	{
		XorInputStream binary = null;
		
		try
		{
			// A missing file is ignored silently and gives null, while openFile prints the stack
			// trace first.
			binary = new XorInputStream(new FileInputStream(fileName), true);
		}
		catch(FileNotFoundException e) { }
		
		return binary;
	}

	@Override
	public ByteSource openFile(File file)
	{
		XorInputStream instance = null;
		
		try
		{
			FileInputStream fis = new FileInputStream(file);
			instance = new XorInputStream(fis, true);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return instance;
	}
	
	private String resolvePath(String folder, String name)
	{
		// For the 12-character name p000042v3.pk the id text is 000042v3; the part after v gives
		// version 3 and the rest gives id 42, and without a v the version stays -1.
		String fileId = name.substring(1, name.indexOf('.'));
		
		int idx = fileId.indexOf('v'), version = -1;
		// A v at the very start of the id text is not taken as a version mark, so the whole text
		// reaches parseInt and fails, sending openArchive to its fallback.
		if (idx > 0)
		{
			version = Integer.parseInt(fileId.substring(idx + 1));
			fileId = fileId.substring(0, idx);
		}
		
		int id = Integer.parseInt(fileId);
		
		// Use the id-commontype map
		PackRegistry registry = PackRegistry.forApp(folder);
		// The registry for the app folder maps the numeric id to a pack entry, and
		// StorageUtils.buildPackPath turns that entry and the version into a path.
		LevelResult l = registry.getPack(id);
		
		// Use common type to build output path
		return StorageUtils.buildPackPath(resourceRoot, l, version);	
	}

	@Override
	public Archive openArchive(String folder, String name)
	{
		ZipArchiveReader instance = null;
		
		try
		{
			BufferedInputStream stream;
			
			// Pack names ("p" followed by an id, 12 characters long) are resolved through the pack registry
			if(name.charAt(0) == 'p' && name.length() == 12)
			{
				try
				{
					stream = openAsset(resolvePath(folder, name));
				}
				catch(NumberFormatException e)
				{
					// Not a numeric pack name: open it as an ordinary file
					stream = openAsset(resourceRoot + "Dictionaries/" + folder + "/" + name);
				}
			}
			else
				stream = openAsset(resourceRoot + "Dictionaries/" + folder + "/" + name);
			
			
			// openAsset returns null only for a null path; a missing file throws and leaves the
			// result null.
			if(stream != null)
				instance = new ZipArchiveReader(stream);
		}
		catch(FileNotFoundException e)
		{
			// A file that can't be opened prints its stack trace and leaves the result null.
			e.printStackTrace();
		}

		return instance;
	}

	
	/**
	 * Load file handle
	 * @return Stream reader interface that allows the transfer of data
	 */
	@Override
	public ByteSource openFileVersion(String name, String root, int version)
	{
		XorInputStream instance = null;
		
		try
		{
			// Root raw maps to the Dictionaries folder; for name a.bin and version 0 the path is
			// ../../Resources/Dictionaries/a.bin, and a version naming an app with code xy inserts
			// xy/ before the name.
			String folder = root.equals("raw") ? resourceRoot + "Dictionaries/" : resourceRoot + root + "/";
			
			// Use the app's folder when an app id is given
			AppConfig config = version > 0 ? AppRegistry.getAppById(version) : null;
			folder += (config != null ? config.appCode + "/" : "");
			
			BufferedInputStream stream = openAsset(folder + name);
			if(stream != null)
				instance = new XorInputStream(stream, true);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return instance;
	}

	@Override
	public Archive openArchiveByName(String name)
	{
		ZipArchiveReader instance = null;
		
		try
		{
			// The name is used as a path as it stands, not under resourceRoot.
			FileInputStream stream = new FileInputStream(name);
			instance = new ZipArchiveReader(stream);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return instance;
	}

	@Override
	public Archive openArchiveFile(File file)
	{
		ZipArchiveReader instance = null;
		
		try
		{
			FileInputStream	stream = new FileInputStream(file);
			instance = new ZipArchiveReader(stream);
		}
		catch(FileNotFoundException e)
		{
			// Unlike the other openers, it prints the absolute path instead of a stack trace, then
			// returns null.
			System.out.println("THE FOLLOWING FILE WAS NOT FOUND: " + file.getAbsolutePath());
		}

		return instance;
	}
	
	@Override
	public boolean handleAction(Object component, ActionType action, String[] args)
	{		
		System.out.print("Starting Activity: " + action.toString() + ", Params: ");
		for(int i = 0; (args != null) && (i < args.length); ++i)
		{
			if(i != 0) System.out.print(",");
			System.out.print(args[i]);
		}
		System.out.println();

		// The action is only logged, and false is returned for every action.
		return false;
	}

	@Override
	public boolean assetExists(String folder, String name)
	{
		// The path is resourceRoot plus folder and name, with no Dictionaries segment added.
		File file = new File(resourceRoot + folder + "/" + name);
		return file.exists();
	}

	@Override
	public String localize(String s)
	{
		String output = null;
		try
		{
			// URL-decodes the text, so a%20b and a+b both become a b; UTF-8 is a charset every
			// Java platform must support, so the catch is not reached in practice.
			output = URLDecoder.decode(s, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return output;
	}

	@Override
	public String getPreference(String key)
	{
		String output = null;
		
		try
		{
			// URL-encodes the key, so a b becomes a+b and other reserved characters become percent
			// escapes.
			output = URLEncoder.encode(key, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return output;
	}

	@Override
	public DownloadListener createListener(DownloadCallback callback)
	{
		return new RemoteFileFetcher(callback);
	}

	@Override
	public GameBase getAdController()
	{
		if(adController == null)
			adController = new GameBase();
		
		return adController;
	}

	@Override
	public StorageAccess getAccess()
	{
		return StorageAccess.READ_WRITE;
	}
		
	@Override
	public long uptimeMillis()
	{
		// Returns wall-clock milliseconds since the epoch, so the value jumps if the system clock
		// is changed.
		return System.currentTimeMillis();
	}

	@Override
	public PackListener getAnalytics()
	{
		return analytics;
	}

	@Override
	public boolean hasPermission(int feature)
	{
		// Every feature is reported as present, while shouldShowPermissionRationale always answers false.
		return true;
	}

	@Override
	public boolean shouldShowPermissionRationale(int feature)
	{
		return false;
	}

	/**
	 * Requests are ignored, and the listener is never called.
	 */
	@Override
	public void requestPermission(int feature, ProgressListener listener)
	{
		
	}
}
