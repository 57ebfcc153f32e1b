/*
 * Stores game sets as .hgf files under the Games folder and per-game states as .hgs files under
 * the GameStates folder, each app in its own subfolder and, on APP_ENGINE, under a per-device
 * folder too. Each file holds a game count, then a length and bytes written through
 * XorWriter.xorEncode for every game. Ids for new games come from NextGameId.txt unless the app
 * uses fixed ids. Buffered state saves go to one background StateWriter per file path, and state
 * loads read that writer's in-memory arrays before the file. Pack levels come from built-in or
 * downloaded zip archives, pack metadata from tab-separated pack_list.csv files, and pack
 * downloads retry across server urls before extracting into numbered pack folders.
 */
package com.weltevia.game.storage;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameData;
import com.weltevia.game.core.GameListener;
import com.weltevia.game.core.GameResult;
import com.weltevia.game.core.GameStats;
import com.weltevia.game.core.SavedGamesPage;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.pack.PackFactory;
import com.weltevia.game.pack.PackType;
import com.weltevia.game.state.DataStream;
import com.weltevia.storage.Archive;
import com.weltevia.storage.BinaryStreamReader;
import com.weltevia.storage.ByteSource;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.DownloadListener;
import com.weltevia.storage.ExternalStorage;
import com.weltevia.storage.NamedByteSource;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.StorageHolder;
import com.weltevia.storage.StorageUtils;
import com.weltevia.storage.TextReader;
import com.weltevia.storage.XorWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

// Reads and writes game data to the file folder under storage/Games.
// Also reads and writes game statistics data to the file folder under
//   storage/GameStates.
public class GameStorageManager extends BinaryStreamReader implements DownloadCallback {

	public GameStorageManager() {
		super("UTF-8");
	}

	/**
	 * Both handles are replaced by isStorageReady when the games folder is not writable and
	 * permission 2 is granted, so other code must not keep its own reference to them.
	 */
	private ExternalStorage gamesDir = new ExternalStorage("Games");
	private ExternalStorage gameStatesDir = new ExternalStorage("GameStates");

	/**
	 * One writer thread per state file path; entries are added by saveGameState and never removed
	 * in this class, so later saves to the same path reuse the same thread.
	 */
	private HashMap<String, StateWriter> stateWriters = new HashMap<>();

	/**
	 * pendingStates is a one-slot handoff guarded by this writer's monitor: saveGameState puts the
	 * newest array there and notifies, and run takes it and writes it outside the lock. Arrays
	 * saved while a write is in progress replace one another, so only the newest is written.
	 * loadedStates keeps the array last taken, which loadGameStates returns instead of reading the
	 * file.
	 */
	private class StateWriter extends Thread {
		String filePath;
		GameData[] pendingStates;
		GameData[] loadedStates;
		FileOutputStream stateStream;
		byte[] writeBuffer;

		StateWriter(String filePath, GameData[] pendingStates) {
			this.filePath = filePath;
			this.pendingStates = pendingStates;
		}

		@Override
		public void run() {
			// The loop has no exit, so the thread keeps running after its first write and waits
			// for the next save.
			for (;;) {
				synchronized (this) {
					while (pendingStates == null) {
						try {
							// Waits in 100-second slices; the while loop rechecks the slot, so
							// timeouts, spurious wakeups and ignored interrupts all just wait
							// again.
							wait(100000L);
						} catch (InterruptedException x) {}
					}
					// Setting loadedStates before clearing pendingStates, both under the lock,
					// means a reader holding the lock always finds the states in one of the two
					// fields.
					loadedStates = pendingStates;
					pendingStates = null;
				}

				try {
					// The file is truncated and rewritten in full on every pass; writeBuffer is
					// kept across passes and only grows.
					stateStream = new FileOutputStream(filePath);
					writeBuffer = writeGamesToStream(stateStream, loadedStates, writeBuffer);
					stateStream.close();
				} catch (Exception x) {
					System.out.println("Error in writing state file: " + filePath);
					if (stateStream != null) {
						try {
							stateStream.close();
						} catch (IOException e) {}
						stateStream = null;
					}
				}
			}
		}
	}

	/**
	 * The listener gets this object as its callback, so onProgress and onComplete below receive
	 * the DownloadTask passed to onEvent as their data.
	 */
	private DownloadListener downloader = StorageHolder.provider.createListener(this);

	/**
	 * Carries one pack download through its retries: url is rebuilt from relativePath for each
	 * server, and retryCount is the index of the server currently tried.
	 */
	class DownloadTask {
		String url;
		String relativePath;
		LevelResult pack;
		GameListener callback;
		int retryCount;

		DownloadTask(String url, String relativePath, LevelResult pack,
				GameListener callback) {
			this.url = url;
			this.relativePath = relativePath;
			this.pack = pack;
			this.callback = callback;
		}
	}

	/**
	 * Returns the folder for one app and creates it and its parent when missing, e.g.
	 * "<storage>/QZ", or on APP_ENGINE "<storage>/<deviceId>/QZ". Returns null when the storage
	 * has no path, or on APP_ENGINE when debug mode is off and deviceId is null.
	 */
	private String resolvePath(ExternalStorage storageDir, String deviceId, String appName) {
		String path = storageDir.getPath();
		if (path == null) {
			return null;
		}

		// On other platforms deviceId is ignored and the app folder sits directly under the
		// storage path.
		if (Platform.adapter.getPlatform() == PlatformType.APP_ENGINE) {
			// In debug mode, every device shares one fixed folder in place of
			// its own.
			if (AppRegistry.debugMode) {
				path += "/9999999";
			} else {
				if (deviceId == null)
					return null;
				path += "/" + deviceId;
			}
		}
		// The device folder and then the app folder are each ensured in turn, so the app folder's
		// parent exists first.
		StorageUtils.ensureDirectory(path);

		path += "/" + appName;
		StorageUtils.ensureDirectory(path);

		return path;
	}

	/**
	 * Only the games folder is checked; the game states folder is replaced together with it but
	 * its writability is never tested here.
	 */
	public boolean isStorageReady() {
		// Recreate the storage handles when the games folder is not writable
		if (!gamesDir.getWritable() && Platform.adapter.hasPermission(2)) {
			gamesDir = new ExternalStorage("Games");
			gameStatesDir = new ExternalStorage("GameStates");
		}

		// The default behavior assumes that the game folder must be writable
		return gamesDir.getWritable();
	}

	/**
	 * Pads the id to six digits with US digits, e.g. ("/s/QZ", "hgf", 42) gives
	 * "/s/QZ/000042.hgf"; ids of seven or more digits are not cut, so 1000000 gives
	 * "/s/QZ/1000000.hgs".
	 */
	public String buildFilePath(String rootPath, String fileExt, int gameId) {
		return String.format(Locale.US, "%s/%06d.%s", rootPath, gameId, fileExt);
	}

	/**
	 * Reads the first line of NextGameId.txt; a missing file, an empty file (readLine returns null
	 * and parseInt throws) or a non-number all give 1, and 1 is written back. A stored value of 0
	 * or less also gives 1 but is not written back.
	 */
	private int readNextGameId(String rootPath) throws IOException {
		int gameId;
		try {
			InputStreamReader isr = new InputStreamReader(
					new FileInputStream(rootPath + "/NextGameId.txt"), "UTF-8");
			BufferedReader reader = new BufferedReader(isr);
			String line = reader.readLine();
			reader.close();
			gameId = Integer.parseInt(line);
			if (gameId <= 0) {
				gameId = 1;
			}
		} catch (Exception x) {
			gameId = 1;
			writeNextGameId(rootPath, gameId);
		}
		return gameId;
	}

	/**
	 * A buffer that is null or too short is replaced by one with 1000 spare bytes, e.g. size 42
	 * gives 1042; a large enough buffer is returned as is and never shrinks.
	 */
	byte[] ensureBuffer(byte[] buffer, int size) {
		if (buffer == null || buffer.length < size) {
			buffer = new byte[size + 1000];
		}
		return buffer;
	}

	/**
	 * The folder is ensured first because readNextGameId calls this when the file or folder may
	 * not exist yet; the file is overwritten, not appended.
	 */
	private void writeNextGameId(String rootPath, int gameId) throws IOException {
		StorageUtils.ensureDirectory(rootPath);

		OutputStreamWriter osw = new OutputStreamWriter(
				new FileOutputStream(rootPath + "/NextGameId.txt"), "UTF-8");
		osw.write(Integer.toString(gameId));
		osw.close();
	}

	/**
	 * Writes the whole set in one call after laying it out in the buffer: count, then for each
	 * game its length and its encoded bytes. The returned buffer must be kept by the caller so the
	 * next call can reuse it.
	 */
	private byte[] writeGamesToStream(OutputStream stream, GameData[] gameSet, byte[] writeBuffer)
			throws IOException {
		// Sizing counts four bytes per int and one encoded byte per data byte, e.g. two games of
		// 10 and 20 bytes need 4 + 14 + 24 = 42 bytes; only the first offset bytes are written.
		int bufSize = 4;
		for (int i = 0; i < gameSet.length; ++i) {
			bufSize += 4 + gameSet[i].data.length;
		}

		writeBuffer = ensureBuffer(writeBuffer, bufSize);

		int offset = 0;
		offset = XorWriter.writeInt(gameSet.length, writeBuffer, offset);

		for (GameData data : gameSet) {
			offset = XorWriter.writeInt(data.data.length, writeBuffer, offset);
			offset = XorWriter.xorEncode(data.data, data.data.length, writeBuffer, offset);
		}

		XorWriter.writeBytes(stream, writeBuffer, offset);

		return writeBuffer;
	}

	/**
	 * stateBuffer is reused by every unbuffered save; in single file mode, saves go under
	 * stateFilePath with ids taken from nextGameIndex.
	 */
	private byte[] stateBuffer;
	private String stateFilePath;
	private boolean singleFileMode;

	// Writes the states to the file, through a background writer when buffered is set
	public void saveGameState(String filePath, GameData[] gameStates, boolean buffered)
			throws IOException {
		// With buffered set the call returns once the array is handed to the writer, so write
		// errors are only printed by the thread; the array is stored as passed, so callers must
		// not change it afterwards. Without it, the write happens on the calling thread and errors
		// are thrown to the caller.
		if (buffered) {
			StateWriter stateWriter = stateWriters.get(filePath);
			if (stateWriter != null) {
				synchronized (stateWriter) {
					stateWriter.pendingStates = gameStates;
					stateWriter.notify();
				}
			} else {
				stateWriter = new StateWriter(filePath, gameStates);
				stateWriters.put(filePath, stateWriter);
				stateWriter.start();
			}
		} else {
			FileOutputStream stream = new FileOutputStream(filePath);
			stateBuffer = writeGamesToStream(stream, gameStates, stateBuffer);
			stream.close();
		}
	}
	/**
	 * Next id used in single file mode, incremented after each save there.
	 */
	private int nextGameIndex;

	private void saveGameFile(String rootPath, String fileExt, int gameId,
			GameData[] gameStates, boolean buffered) throws IOException {
		saveGameState(buildFilePath(rootPath, fileExt, gameId), gameStates, buffered);
	}

	/**
	 * Returns the id the file was saved under, or -1. statePath is the target folder (games or
	 * states), while gamePath is always the games folder that holds NextGameId.txt. Without fixed
	 * ids, a save into the games folder takes the stored counter as its id but leaves the counter
	 * unchanged; a state save whose id equals the counter advances it. E.g. with 7 stored,
	 * saveGames writes 000007.hgf and returns 7, then updateGame for 7 writes 000007.hgs and
	 * stores 8.
	 */
	private int saveGame(ExternalStorage gameDir, String fileExt, String appName, String deviceId,
			int parentId, GameData[] gameStates, boolean buffered) {
		try {
			if (singleFileMode) {
				// Single file mode always writes on this thread, ignoring buffered, and ends with
				// -1 below instead of the id.
				saveGameFile(stateFilePath, fileExt, nextGameIndex++, gameStates, false);
			} else if (gameStatesDir.getAvailable()) {
				String statePath = resolvePath(gameDir, deviceId, appName);
				if (statePath == null) {
					return -1;
				}

				String gamePath = resolvePath(gamesDir, deviceId, appName);
				// With fixed ids the counter is never read, prevNextGameId stays 0 and the
				// caller's parentId is the file's id.
				int prevNextGameId = 0;
				AppConfig appConfig = AppRegistry.getAppByCode(appName);
				if (!appConfig.fixedGameIds) {
					prevNextGameId = readNextGameId(gamePath);
					if (gameDir == gamesDir) {
						parentId = prevNextGameId;
					}
				}
				saveGameFile(statePath, fileExt, parentId, gameStates, buffered);

				// The singleFileMode test cannot be true here, since that mode takes the branch
				// above.
				if (!appConfig.fixedGameIds && (gameDir == gameStatesDir || singleFileMode)
						&& parentId == prevNextGameId) {
					writeNextGameId(gamePath, prevNextGameId + 1);
				}
				return parentId;
			}
		} catch (Exception x) {
			x.printStackTrace();
		}

		// Also reached in single file mode and when the storage directory is not available
		return -1;
	}

	/**
	 * Returns null, after closing the stream, when the stored count is outside 1 to 6. With isFile
	 * false one fewer entry is read, e.g. a count of 3 reads 2 entries and leaves the last unread.
	 * The stream is closed only when interactive is set, so archive entries stay open for the
	 * archive to close.
	 */
	private GameData[] readGames(ByteSource stream, boolean isFile, boolean interactive)
			throws IOException {
		// The inherited reader is reset before each new stream so nothing from an earlier read
		// carries over.
		reset();

		GameData[] gameSet = null;
		int size = readInt(stream);
		if (size < 1 || size > 6) {
			stream.close();
		} else {
			gameSet = new GameData[isFile ? size : size - 1];
			for (int i = 0; i < gameSet.length; ++i) {
				size = readInt(stream);
				gameSet[i] = new GameData(readBytes(size, stream));
			}
			if (interactive) {
				stream.close();
			}
		}
		return gameSet;
	}

	/**
	 * Gives null when the file does not exist or reading it throws an IOException.
	 */
	private GameData[] loadGamesFromFile(String filePath, boolean isFile) {
		File gameStateFile = new File(filePath);
		if (gameStateFile.exists()) {
			ByteSource fileStream = StorageHolder.provider.openStream(filePath);
			try {
				return readGames(fileStream, isFile, true);
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * interactive is true only for .hgs files, the only ones a StateWriter can hold. Newest
	 * pending states win, then the states last taken for writing, so a file the writer may be
	 * rewriting is not read. Arrays taken from the writer keep their saved length, since isFile
	 * only affects reading a file.
	 */
	private GameData[] loadGameStates(String filePath, boolean isFile, boolean interactive) {
		StateWriter stateWriter =
				interactive ? stateWriters.get(filePath) : null;
		GameData[] gameSet = null;

		if (stateWriter != null) {
			synchronized (stateWriter) {
				// The writer's lock is held for the whole choice, so the writer cannot move the
				// pending array into loadedStates between the two checks.
				if (stateWriter.pendingStates != null) {
					gameSet = stateWriter.pendingStates;
				} else if (stateWriter.loadedStates != null) {
					gameSet = stateWriter.loadedStates;
				} else {
					// This is the case where the state writer is idle.
					gameSet = loadGamesFromFile(filePath, isFile);
				}
			}
		} else {
			gameSet = loadGamesFromFile(filePath, isFile);
		}

		return gameSet;
	}

	/**
	 * Returns null when storage is not ready. For QZ game set files the pack number is added as a
	 * folder, e.g. id 12 in pack 3 gives "<root>/QZ/3/000012.hgf"; a QZ id that is in no pack
	 * gives null.
	 */
	private GameData[] loadGameData(ExternalStorage gameDir, String fileExt, String appName,
			String deviceId, int gameId, boolean isFile) {
		GameData[] gameSet = null;
		if (isStorageReady()) {
			String gamePath = resolvePath(gameDir, deviceId, appName);
			// State files may still be held by a background state writer
			boolean interactive = fileExt.equals("hgs");
			if (appName.equals("QZ") && !interactive) {
				PackRegistry registry = PackRegistry.forApp(appName);
				LevelResult packInfo = registry.getPack(gameId);
				if (packInfo == null)
					return gameSet;
				gamePath += "/" + packInfo.getPackNum();
			}

			if (gamePath != null) {
				gameSet = loadGameStates(buildFilePath(gamePath, fileExt, gameId), isFile,
						interactive);
			}
		}

		return gameSet;
	}

	// Saves a game set into the games folder.
	public int saveGames(String appName, String deviceId, GameData[] gameSet) {
		// In single file mode storage readiness is not checked, since files go under
		// stateFilePath. Passing 0 lets saveGame assign the id; with fixed ids the set is saved as
		// id 0.
		if (!singleFileMode && !isStorageReady())
			return -1;

		return saveGame(gamesDir, "hgf", appName, deviceId, 0, gameSet, false);
	}

	// Saves the game states of a game into the game state folder.
	public int updateGame(String appName, String deviceId, int gameId, GameData[] gameSet) {
		if (!isStorageReady())
			return -1;

		// Ids above 999999 are saved without looking for a game set file; smaller ids need their
		// .hgf in the games folder, else -1. Both paths save buffered, so a returned id means the
		// states were handed to the writer.
		if (gameId > 999999) {
			return saveGame(gameStatesDir, "hgs", appName, deviceId, gameId, gameSet, true);
		} else {
			String gamePath = resolvePath(gamesDir, deviceId, appName);
			if (gamePath == null) {
				return -1;
			}

			// Make sure the game exists before saving it to the game state directory.
			File gameFile = new File(buildFilePath(gamePath, "hgf", gameId));
			if (gameFile.exists()) {
				return saveGame(gameStatesDir, "hgs", appName, deviceId, gameId, gameSet, true);
			}
		}
		return -1;
	}

	/**
	 * Both loads are independent, so either array may be null; the result has pack 0 and level 0.
	 */
	private GameResult getGameResult(String appName, String deviceId, int gameId, boolean isFile) {
		GameData[] gameSet = loadGameData(gamesDir, "hgf", appName, deviceId, gameId, isFile);
		GameData[] gameStateSet = loadGameData(gameStatesDir, "hgs", appName, deviceId, gameId,
				isFile);
		return new GameResult(gameId, 0, 0, gameSet, gameStateSet);
	}

	/**
	 * A failed readiness check gives level -1. Pack 0 means a stand-alone saved game, QZ loads by
	 * packNum alone and ignores gameId, and other apps search the pack archive for gameId.
	 */
	public GameResult getGame(String appName, String deviceId, int gameId, int packNum) {
		if (!isStorageReady()) {
			return new GameResult(gameId, packNum, -1, null, null);
		} else if (packNum == 0) {
			return getGameResult(appName, deviceId, gameId, true);
		} else if (appName.equals("QZ")) {
			return loadPackGame(appName, deviceId, packNum);
		} else {
			return findGame(appName, deviceId, gameId, packNum);
		}
	}

	/**
	 * Lists every .hgf file in the app's games folder as a result, in the order File.list gives
	 * them. Loading uses isFile false, so each listed set leaves out its last stored entry (see
	 * readGames). An empty or missing folder gives a page with null games.
	 */
	public SavedGamesPage listGames(String appName, String deviceId) {
		if (isStorageReady()) {
			String gameSetPath = resolvePath(gamesDir, deviceId, appName);
			if (gameSetPath != null) {
				File dir = new File(gameSetPath);
				if (dir.exists()) {
					String[] gameSetFiles = dir.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String name) {
							return name.endsWith(".hgf");
						}
					});
					GameResult[] games = null;
					if (gameSetFiles != null && gameSetFiles.length > 0) {
						games = new GameResult[gameSetFiles.length];
						int gamesLoaded = 0;
						for (String gameSetFile : gameSetFiles) {
							int gameId = Integer.parseInt(gameSetFile.substring(0,
									gameSetFile.indexOf('.')));
							games[gamesLoaded++] = getGameResult(appName, deviceId, gameId, false);
						}
					}
					if (games != null) {
						return new SavedGamesPage(games, 0);
					}
				}
			}
		}

		return new SavedGamesPage(null, 0);
	}

	/**
	 * Needs permission 2 as well. Files whose name before the first dot is not a number are
	 * skipped, only ids below 100000 are kept, and the list is sorted ascending. Returns null when
	 * storage, permission, the path or the folder listing is missing.
	 */
	public ArrayList<Integer> listGameIds(String appName, String deviceId) {
		if (isStorageReady() && Platform.adapter.hasPermission(2)) {
			String gameSetPath = resolvePath(gamesDir, deviceId, appName);
			if (gameSetPath != null) {
				File dir = new File(gameSetPath);
				if (dir.exists() && dir.isDirectory()) {
					ArrayList<Integer> gameList = new ArrayList<Integer>();
					String gameSetFiles[] = dir.list();
					if (gameSetFiles != null) {
						for (String gameSetFile : gameSetFiles) {
							if (gameSetFile.endsWith(".hgf")) {
								String gameIdStr = gameSetFile.substring(0, gameSetFile.indexOf('.'));
								try {
									int gameId = Integer.parseInt(gameIdStr);
									// Larger ids are left out of this list.
									if (gameId < 100000)
										gameList.add(gameId);
								} catch (NumberFormatException x) {
									// Continue onto the next game in the directory
								}
							}
						}
						Collections.sort(gameList);
						return gameList;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only ever sets the downloaded flag to true; packs whose files are gone keep whatever flag
	 * they already had.
	 */
	public void markPacksDownloaded(final String appName) {
		if (isStorageReady() && Platform.adapter.hasPermission(2)) {
			String gamePath = resolvePath(gamesDir, null, appName);
			File paPath = new File(gamePath);
			if (paPath.exists()) {
				String[] paFiles = paPath.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// For QZ any name shorter than five characters passes; names that are not
						// numbers are dropped by the NumberFormatException catch below.
						if (appName.equals("QZ"))
							// Only list pack folders that have numbers for names
							return name.length() < 5;
						else
							// Only list the zip files
							return name.endsWith(".zip");
					}
				});
				if (paFiles != null) {
					PackRegistry registry = PackRegistry.forApp(appName);
					for (String paFile : paFiles) {
						if (appName.equals("QZ")) {
							try {
								int packNum = Integer.parseInt(paFile);
								for (LevelResult packInfo : registry.getPacks()) {
									if (packInfo.getPackNum() == packNum) {
										// A pack counts as downloaded when its folder holds its
										// product id as a seven-digit .hgf, e.g. folder "3" with
										// product id 1234 needs "3/0001234.hgf".
										String packLevel = String.format(Locale.US,
												"%s/%s/%07d.hgf", gamePath, paFile,
												packInfo.getProdId());
										File levelFile = new File(packLevel);
										if (levelFile.exists()) {
											packInfo.setDownloaded(true);
										}
										break;
									}
								}
							} catch (NumberFormatException x) {
								// just skip this file
							}
						} else {
							// The pack number is taken from the second character up to the last
							// dot, so the first character is skipped, e.g. "x12.zip" gives 12.
							int extIndex = paFile.lastIndexOf('.');
							try {
								LevelResult packInfo = registry.getPack(Integer.parseInt(paFile
										.substring(1, extIndex)));
								if (packInfo != null) {
									packInfo.setDownloaded(true);
								}
							} catch (NumberFormatException x) {
								// just skip this file
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the pack is not built in and permission 2 is missing; a pack missing from
	 * the list is only printed and then tried as an external file.
	 */
	private Archive openPackZip(String appName, String gamePath, int packNum) {
		Archive archive = null;
		PackRegistry registry = PackRegistry.forApp(appName);
		LevelResult packInfo = registry.getPack(packNum);
		if (packInfo == null) {
			System.out.printf("Pack %s not in the pack list\n", packNum);
		}
		if (packInfo != null && packInfo.isBuiltIn()) {
			int zipIndex = packInfo.getZipIndex();
			// A zip index of 1 is passed as -1, the same value used for the external pack file
			// name.
			if (zipIndex == 1)
				zipIndex = -1;
			archive = StorageHolder.provider.openArchive(appName,
					StorageUtils.packFileName(packNum, zipIndex));
		} else if (Platform.adapter.hasPermission(2)) {
			String archivePath = gamePath + "/" + StorageUtils.packFileName(packNum, -1);
			File archiveFile = new File(archivePath);
			archive = StorageHolder.provider.openArchiveFile(archiveFile);
		}
		return archive;
	}

	/**
	 * Archive entries become results in archive order, numbered from 1 as their level. Reading
	 * stops at the end of the archive or once the pack's game count is reached, so extra entries
	 * are ignored, while too few give a page with null games. Any exception also gives a page with
	 * null games.
	 */
	public SavedGamesPage loadPack(String appName, String deviceId, String gamePath,
			int packNum, boolean isFile, boolean interactive) {
		try {
			ArrayList<GameResult> packGames = new ArrayList<GameResult>();
			Archive archive = openPackZip(appName, gamePath, packNum);

			if (archive != null) {
				int gameNum = 1;
				NamedByteSource leafStream;
				PackRegistry registry = PackRegistry.forApp(appName);
				LevelResult packInfo = registry.getPack(packNum);

				// The count test comes after open, so the entry that would exceed the count is
				// opened but never read.
				while ((leafStream = archive.open()) != null
						&& packInfo.getNumGames() != packGames.size()) {
					String leafFileName = leafStream.getName();
					int gameId = Integer.parseInt(leafFileName.substring(0,
							leafFileName.indexOf('.')));
					// interactive is false so the entry stream stays open; archive.close below
					// ends it.
					GameData[] gameSet = readGames(leafStream, isFile, false);
					GameData[] gameStateSet = null;
					if (interactive) {
						gameStateSet = loadGameData(gameStatesDir, "hgs", appName, deviceId,
								gameId, isFile);
					}
					packGames.add(new GameResult(gameId, packNum, gameNum++, gameSet, gameStateSet));
				}
				archive.close();

				if (packInfo == null) {
					System.out.printf("Cannot find pack %d in the pack list\n", packNum);
					return new SavedGamesPage(null, packNum);
				}
				// The counts must match exactly, e.g. a pack listed with 20 games but a zip with
				// 18 entries gives no games.
				if (packInfo.getNumGames() != packGames.size()) {
					System.out.printf("Pack %d expects %d games, but zip contains %d games\n",
							packNum, packInfo.getNumGames(), packGames.size());
					return new SavedGamesPage(null, packNum);
				} else {
					GameResult[] games = packGames.toArray(new GameResult[0]);
					return new SavedGamesPage(games, packNum);
				}
			} else {
				System.out.println("Cannot open pack file: "
						+ StorageUtils.packFileName(packNum, -1));
			}
		} catch (Exception x) {
			System.out.println("Cannot open pack file: " + StorageUtils.packFileName(packNum, -1)
					+ " with error " + x.getMessage());
			x.printStackTrace();
		}
		return new SavedGamesPage(null, packNum);
	}

	/**
	 * Loads with isFile false and interactive true, so each level gets its saved states too.
	 */
	public SavedGamesPage getPack(String appName, String deviceId, int packNum) {
		if (isStorageReady()) {
			String gamePath = resolvePath(gamesDir, deviceId, appName);
			if (gamePath != null) {
				return loadPack(appName, deviceId, gamePath, packNum, false, true);
			}
		}

		return new SavedGamesPage(null, packNum);
	}

	/**
	 * Returns true only for QZ levels and for the selected level; other levels are scored and give
	 * false. Stats are grouped by the pack's product id: the map finds an existing entry and the
	 * list keeps packs in the order first seen.
	 */
	private boolean addGameResult(String appName, String deviceId, PackRegistry registry,
			int gameId, HashMap<Integer, GameStats> statByPackId, ArrayList<GameStats> statsList,
			int levelSelected, double gameScore) {
		LevelResult packInfo = registry.findPack(appName, gameId);
		if (packInfo != null) {
			// Each pack gets one GameStats, created on its first level and reused for every later
			// level of the same pack.
			GameStats gameStats = statByPackId.get(packInfo.getProdId());
			if (gameStats == null) {
				gameStats = new GameStats(packInfo.getProdId());
				statByPackId.put(packInfo.getProdId(), gameStats);
				statsList.add(gameStats);
			}

			if (appName.equals("QZ")) {
				GameData[] packData;
				if (!packInfo.isBuiltIn()) {
					packData = loadGameData(gamesDir, "hgf", appName, deviceId, gameId, false);
					if (packData != null)
						gameStats.setPackData(packData[0].data);
				}
				GameData[] stateData = loadGameData(gameStatesDir, "hgs", appName, deviceId, gameId,
						false);
				if (stateData != null)
					gameStats.setStateData(stateData[0].data);
				return true;
			}

			// The selected level takes the given score, other levels are scored from their states
			if (gameId == levelSelected) {
				gameStats.setScore(gameScore);
				return true;
			} else {
				// The level's score comes from its own state file through computeScore.
				gameStats.setScore(computeScore(appName, deviceId, gameId, packInfo));
			}
		}
		return false;
	}

	// Collects the statistics of all pack games that have state files
	public GameStats[] getGameStatistics(String appName, String deviceId, int levelSelected,
			double gameScore) {
		// An empty array, never null, is returned when storage or permission 2 is missing.
		if (!isStorageReady() || !Platform.adapter.hasPermission(2)) {
			return new GameStats[0];
		}

		String gameSetPath = resolvePath(gameStatesDir, deviceId, appName);
		if (gameSetPath != null) {
			HashMap<Integer, GameStats> statByPackId = new HashMap<Integer, GameStats>();
			ArrayList<GameStats> statsList = new ArrayList<GameStats>();
			File dir = new File(gameSetPath);
			String[] gameSetFiles = dir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".hgs");
				}
			});
			if (gameSetFiles != null && gameSetFiles.length > 0) {
				PackRegistry registry = PackRegistry.forApp(appName);
				boolean statProcessed = false;
				for (String gameSetFile : gameSetFiles) {
					int gameId = Integer.parseInt(gameSetFile.substring(0, gameSetFile.indexOf('.')));
					// Only state files with ids of 1000000 or more are pack levels; smaller ids
					// are stand-alone games.
					if (gameId < 1000000)
						continue;
					if (addGameResult(appName, deviceId, registry, gameId, statByPackId, statsList,
							levelSelected, gameScore)) {
						statProcessed = true;
					}
				}
				// No state file was processed, so add the selected level
				if (!statProcessed) {
					addGameResult(appName, deviceId, registry, levelSelected, statByPackId,
							statsList, levelSelected, gameScore);
				}
				GameStats[] statsArray = statsList.toArray(new GameStats[0]);
				// Average the score over the number of games in each pack
				if (!appName.equals("QZ")) {
					for (GameStats stat : statsArray) {
						LevelResult packInfo = registry.findPack(appName, stat.getPackId());
						// For non-QZ apps each pack's score is divided by its game count, e.g. a
						// score of 30 over a 10-game pack gives 3.0.
						stat.setAverage(stat.getScore() / packInfo.getNumGames());
					}
				}
				return statsArray;
			}
		}
		return new GameStats[0];
	}

	/**
	 * Gives 0 when the level has no state file; otherwise reads the score and difficulty at fixed
	 * places in the first state entry.
	 */
	private double computeScore(String appName, String deviceId, int gameId, LevelResult packInfo) {
		GameData[] stateSet = loadGameData(gameStatesDir, "hgs", appName, deviceId, gameId, false);
		if (stateSet == null) {
			return 0;
		}
		// The reads must follow the layout of the stored state: four fields are skipped, then the
		// score, two ints and a string are skipped, then the difficulty and a value stored on the
		// pack. Removing or reordering a read shifts every later field.
		DataStream stream = new DataStream(stateSet[0].data);
		stream.readInt();
		stream.readLong();
		stream.readInt();
		stream.readBoolean();
		int score = stream.readInt();
		stream.readInt();
		stream.readInt();
		stream.readString();
		double difficulty = stream.readInt();
		packInfo.setDifficultyValue(stream.readInt());
		// A difficulty of 0 gives 1 instead of dividing, e.g. score 50 with difficulty 4 gives
		// 12.5 but score 50 with difficulty 0 gives 1.
		return difficulty == 0 ? 1 : (double) score / difficulty;
	}

	/**
	 * gameNum counts entries from 1 in archive order, so the result's level is the match's
	 * position in the archive. No match, or any exception, including an archive that cannot be
	 * opened, gives level -1.
	 */
	private GameResult findGame(String appName, String deviceId, int gameId, int packNum) {
		try {
			String gamePath = resolvePath(gamesDir, deviceId, appName);
			if (gamePath != null) {
				Archive archive = openPackZip(appName, gamePath, packNum);
				NamedByteSource leafStream;
				int gameNum = 1;

				// The scan stops at the first entry whose name starts with gameId.
				while ((leafStream = archive.open()) != null) {
					String leafFileName = leafStream.getName();
					int leafGameId = Integer.parseInt(leafFileName.substring(0,
							leafFileName.indexOf('.')));
					if (leafGameId == gameId) {
						GameData[] gameSet = readGames(leafStream, true, false);
						GameData[] gameStateSet = loadGameData(gameStatesDir, "hgs", appName,
								deviceId, gameId, true);
						archive.close();

						return new GameResult(gameId, packNum, gameNum, gameSet, gameStateSet);
					}
					++gameNum;
				}

				archive.close();
			}
		} catch (Exception x) {
			x.printStackTrace();
		}

		return new GameResult(gameId, packNum, -1, null, null);
	}

	/**
	 * position serves as the level's id, the pack number passed to the registry, and both id and
	 * pack in the result, whose level is always 1. Any failure gives level -1.
	 */
	private GameResult loadPackGame(String appName, String deviceId, int position) {
		GameResult gameResult;
		try {
			PackRegistry registry = PackRegistry.forApp(appName);
			LevelResult packInfo = registry.getPack(position);
			ByteSource stream;
			// The file lies in the pack's numbered folder, e.g. pack 2 at position 15 gives
			// "2/000015.hgf".
			String fileName = String.format(Locale.US, "%d/%06d.hgf", packInfo.getPackNum(),
					position);
			if (packInfo.isBuiltIn()) {
				AppConfig config = AppRegistry.getAppByCode(appName);
				stream = StorageHolder.provider.openFileVersion(fileName, "packs", config.appId);
			} else {
				String gamePath = resolvePath(gamesDir, deviceId, appName);
				stream = StorageHolder.provider.openStream(gamePath + "/" + fileName);
			}
			GameData[] gameSet = readGames(stream, true, true);
			GameData[] gameStateSet = loadGameData(gameStatesDir, "hgs", appName, deviceId,
					position, true);
			gameResult = new GameResult(position, position, 1, gameSet, gameStateSet);
		} catch (Exception x) {
			x.printStackTrace();
			gameResult = new GameResult(position, position, -1, null, null);
		}
		return gameResult;
	}

	/**
	 * Each tab-separated record fills one pack in a fixed column order: FULL packs read prodId,
	 * appCol, abbrev, language, country, packNum, three difficulty columns, name, description,
	 * game count, price, ad price and built-in, while other pack types read only prodId, packNum,
	 * name, ad price and built-in. Columns after those are left to readValues.
	 */
	private void readPackRecords(TextReader rdr, AppConfig appConfig, ArrayList<LevelResult> packs,
			boolean fromExternal) throws IOException {
		// The first line is the heading, which readValues gets with every record to read the
		// remaining columns.
		String[] heading = rdr.readText().split("\t");
		String allBuiltIn = AppRegistry.cache.get("packs_builtin");
		// On APP_ENGINE, or when the cache's packs_builtin is "all", every pack is built in
		// regardless of its column.
		boolean isBuiltIn = Platform.adapter.getPlatform() == PlatformType.APP_ENGINE
				|| (allBuiltIn != null && allBuiltIn.equals("all"));

		for (String record = rdr.readText(); record != null; record = rdr.readText()) {
			String[] fields = record.split("\t");
			int index = 0;
			LevelResult packInfo = PackFactory.create(appConfig.packType);
			packInfo.setProdId(Integer.parseInt(fields[index++]));
			if (appConfig.packType == PackType.FULL) {
				packInfo.setAppCol(fields[index++]);
				packInfo.setAppAbbrev(fields[index++]);
				packInfo.setLangCode(fields[index++]);
				packInfo.setCountryCode(fields[index++]);
			}
			packInfo.setPackNum(Integer.parseInt(fields[index++]));
			if (appConfig.packType == PackType.FULL) {
				packInfo.setDiffCl(Integer.parseInt(fields[index++]));
				packInfo.setGenDiff(Integer.parseInt(fields[index++]));
				packInfo.setDiff(Integer.parseInt(fields[index++]));
			}
			packInfo.setExtraName(fields[index++]);
			if (appConfig.packType == PackType.FULL) {
				packInfo.setDescription(fields[index++]);
				packInfo.setNumGames(Integer.parseInt(fields[index++]));
				packInfo.setPrice(Integer.parseInt(fields[index++]));
			}
			packInfo.setPriceWithAd(Integer.parseInt(fields[index++]));
			packInfo.setBuiltIn(isBuiltIn || fields[index++].equals("true"));

			// index now points past the fixed columns handled above.
			packInfo.readValues(heading, fields, index);

			packInfo.setFromExternal(fromExternal);
			packs.add(packInfo);
		}

	}

	/**
	 * Returns the registry's list when it is already filled, unless loadAllPacks is set. A new
	 * list built here is returned but not stored in the registry. On failure the records read so
	 * far are still returned.
	 */
	public ArrayList<LevelResult> getPackList(String appName, boolean loadAllPacks) {
		ByteSource stream = null;
		AppConfig appConfig = AppRegistry.getAppByCode(appName);

		// if this app doesn't have a pack list, then skip all this, return empty pack list
		if (!appConfig.hasPackList)
			return new ArrayList<LevelResult>();

		PackRegistry registry = PackRegistry.forApp(appName);
		// If the pack list is already loaded in memory, return it without even reading from the
		// file
		if (registry.getPacks() != null && registry.getPacks().size() > 0 && !loadAllPacks)
			return registry.getPacks();

		ArrayList<LevelResult> packs;
		// With loadAllPacks the records are added to the registry's existing list, not put in
		// place of it.
		if (loadAllPacks) {
			// Reloading into the pack list already in memory
			packs = registry.getPacks();
		} else {
			packs = new ArrayList<LevelResult>();
		}

		try {
			String packListFile = AppRegistry.cache.get("pack_list");
			if (packListFile == null) {
				packListFile = "pack_list";
			}
			stream = StorageHolder.provider.openFileVersion(packListFile + ".csv", "csv",
					appConfig.appId);

			TextReader rdr = StorageHolder.provider.createReader(stream, "UTF-8");
			readPackRecords(rdr, appConfig, packs, false);

			stream.close();

			// The external pack_list.csv is added after the bundled one and its packs are marked
			// fromExternal; it is skipped on APP_ENGINE.
			if (Platform.adapter.getPlatform() != PlatformType.APP_ENGINE
					&& isStorageReady() && Platform.adapter.hasPermission(2)) {
				String externalPath = resolvePath(gamesDir, null, appName);
				stream = StorageHolder.provider.openStream(externalPath + "/pack_list.csv");
				if (stream != null) {
					rdr = StorageHolder.provider.createReader(stream, "UTF-8");
					readPackRecords(rdr, appConfig, packs, true);
					stream.close();
				}
			}
		} catch (Exception x) {
			System.out.println("WordGameServer: Failed to read in pack_list.csv file");
			x.printStackTrace();
			if (stream != null)
				stream.close();
		}

		return packs;
	}

	/**
	 * The column order must match writePackRecord and the FULL order read by readPackRecords.
	 */
	public void writePackListHeader(BufferedWriter writer) throws IOException {
		writer.write("ProdId\tAppCol\tAppAbbrev\tLang Code\tCountry Code\tPack Num\tDiff Cl\tGen Diff\tDiff"
				+ "\tExtra Name\tExtra Desc\tNum Games\tPrice\tPrice with Ad\tBuilt In");
	}

	/**
	 * Each record starts with a newline, so the file ends without one. The report's columns follow
	 * the fixed ones on the same line.
	 */
	public void writePackRecord(BufferedWriter writer, LevelResult packInfo, boolean builtIn,
			ReportWriter report)
			throws IOException {
		writer.write(String
				.format(Locale.US, "\n%d\t%s\t%s\t%s\t%s\t%d\t%d\t%d\t%d\t%s\t%s\t%d\t%d\t%d\t%b",
						packInfo.getProdId(), packInfo.getAppCol(), packInfo.getAppAbbrev(),
						packInfo.getLangCode(), packInfo.getCountryCode(), packInfo.getPackNum(),
						packInfo.getDiffCl(), packInfo.getGenDiff(), packInfo.getDiff(),
						packInfo.getExtraName(), packInfo.getDescription(), packInfo.getNumGames(),
						packInfo.getPrice(), packInfo.getPriceWithAd(), builtIn));
		report.writeRecord(writer, packInfo);
	}

	/**
	 * Writes every listed pack to the external pack_list.csv, keeping the previous file as
	 * pack_list_old.csv until the new one is closed. On failure the partial file is deleted and
	 * the old copy is renamed back. Not done on APP_ENGINE.
	 */
	public void savePackList(String appName, ReportWriter report) {
		if (Platform.adapter.getPlatform() == PlatformType.APP_ENGINE || !isStorageReady())
			return;

		BufferedWriter writer = null;
		String externalPath = resolvePath(gamesDir, null, appName);

		try {
			PackRegistry registry = PackRegistry.forApp(appName);
			File currentCopy = new File(externalPath + "/pack_list.csv");
			File previousCopy = new File(externalPath + "/pack_list_old.csv");
			// If the rename fails the current file is deleted, so no backup exists for that write.
			if (currentCopy.exists()) {
				if (!currentCopy.renameTo(previousCopy)) {
					currentCopy.delete();
				}
			} else {
				previousCopy = null;
			}
			// Every record below is written with built-in false.
			FileOutputStream fis = new FileOutputStream(externalPath + "/pack_list.csv");
			OutputStreamWriter isw = new OutputStreamWriter(fis, "UTF-8");
			writer = new BufferedWriter(isw);
			writePackListHeader(writer);

			report.writeHeader(writer);

			for (LevelResult packInfo : registry.getPacks()) {
				if (packInfo.isListed())
					writePackRecord(writer, packInfo, false, report);
			}

			writer.close();

			// The backup is removed only after the new file has been closed.
			if (previousCopy != null)
				previousCopy.delete();
		} catch (Exception x) {
			System.out.println("GameStorageManager: Failed to read in pack_list.csv file");
			x.printStackTrace();
			try {
				if (writer != null) {
					writer.close();
				}
				new File(externalPath + "/pack_list.csv").delete();
				File currentCopy = new File(externalPath + "/pack_list.csv");
				File previousCopy = new File(externalPath + "/pack_list_old.csv");
				if (previousCopy.exists()) {
					previousCopy.renameTo(currentCopy);
				}
			} catch (Exception e) {
				System.out.println("GameStorageManager: File recovery failed!!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes the game set and state file for each id; missing files are skipped silently because
	 * delete's result is ignored.
	 */
	public void deleteGames(String appName, String deviceId, int[] gameIds) {
		if (isStorageReady() && Platform.adapter.hasPermission(2)) {
			String gamePath = resolvePath(gamesDir, deviceId, appName);
			if (gamePath != null) {
				for (int gameId : gameIds) {
					(new File(buildFilePath(gamePath, "hgf", gameId))).delete();
				}
			}
			String gameStatePath = resolvePath(gameStatesDir, deviceId, appName);
			if (gameStatePath != null) {
				for (int gameId : gameIds) {
					(new File(buildFilePath(gameStatePath, "hgs", gameId))).delete();
				}
			}
		}
	}

	/**
	 * Starts with server 0; onComplete moves on to later servers. Storage that is not ready is
	 * reported to the callback on the calling thread.
	 */
	public void downloadPack(String appName, String deviceId, int packNum, GameListener callback) {
		if (isStorageReady()) {
			String gamePath = resolvePath(gamesDir, deviceId, appName);
			String serverPath = ServerUrls.getServerUrl(0);
			PackRegistry registry = PackRegistry.forApp(appName);
			LevelResult packInfo = registry.getPack(packNum);
			String relativePath = StorageUtils.buildPackPath("/Resources", packInfo, -1);
			String url = serverPath + relativePath;
			String filePath = gamePath + "/" + StorageUtils.packFileName(packNum, -1);
			DownloadTask task = new DownloadTask(url, relativePath, packInfo, callback);

			// requestId is 0 for every download, so the task passed as data is what tells
			// downloads apart in the callbacks.
			downloader.onEvent(0, url, filePath, task, true);
		} else {
			callback.onError("SD card not readable");
		}
	}

	@Override
	public void onProgress(int requestId, int progress, Object data) {
		// Since progress of 100 is only emitted by onComplete, ensure only
		// onComplete with a success=true condition emits 100.
		DownloadTask task = (DownloadTask) data;
		// E.g. a progress of 100 from the listener is passed on as 99.
		task.callback.onProgress(progress >= 100 ? 99 : progress);
	}

	@Override
	public void onComplete(int requestId, String filePath, int exitCode, Object data) {
		DownloadTask task = (DownloadTask) data;
		// Success needs exit code 1 and, for urls containing "Zips" after the first character, a
		// successful extraction; anything else deletes the file and tries the next server.
		if (exitCode != 1
				|| (task.url.indexOf("Zips") > 0 && !extractPackZip(filePath, task.pack))) {
			final String msg = "Failed to download from url: " + task.url;
			System.out.println(msg);
			(new File(filePath)).delete();
			// Each failure rebuilds the url for the next server index until the last server has
			// failed, then the listener gets the error.
			if (task.retryCount + 1 < ServerUrls.getServerCount()) {
				// E.g. with three servers, failures at index 0 and 1 retry on 1 and 2, and a
				// failure at 2 gives up, since 2 + 1 < 3 is false.
				++task.retryCount;
				task.url = ServerUrls.getServerUrl(task.retryCount) + task.relativePath;
				downloader.onEvent(0, task.url, filePath, task, true);
			} else {
				// Callbacks are run on the platform executor, not on the thread that delivered
				// onComplete.
				Platform.adapter.getExecutor().execute(new Runnable() {
					@Override
					public void run() {
						task.callback.onError(msg);
					}
				});
				System.out.println("Tried all download locations, giving up");
			}
		} else {
			Platform.adapter.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					task.callback.onProgress(100);
				}
			});
		}
	}

	/**
	 * Extracts every archive entry into the pack's numbered folder under the games folder of the
	 * pack's app abbreviation, using no device id. The zip is deleted whether extraction succeeds
	 * or fails; files already written stay. Returns false when the folder or archive cannot be
	 * found or any entry fails.
	 */
	private boolean extractPackZip(String zipPath, LevelResult packInfo) {
		boolean ok = false;
		String gamePath = resolvePath(gamesDir, null, packInfo.getAppAbbrev());
		if (gamePath != null) {
			String packPath = gamePath + "/" + packInfo.getPackNum();
			StorageUtils.ensureDirectory(packPath);
			File zipFile = new File(zipPath);
			Archive archive = StorageHolder.provider.openArchiveFile(zipFile);
			if (archive == null) {
				System.out.println("Failed to find zip pack");
			} else {
				byte[] buf = new byte[60000];
				try {
					for (;;) {
						NamedByteSource leafStream = archive.open();
						if (leafStream == null) {
							archive.close();
							break;
						}
						String fileName = packPath + "/" + leafStream.getName();
						// Entry names with ".." or absolute paths could resolve outside the pack
						// folder; such an entry stops the whole extraction.
						if (!isInsideDirectory(new File(packPath), new File(fileName))) {
							throw new IOException("Zip entry outside of pack folder: "
									+ leafStream.getName());
						}
						extractFile(leafStream, fileName, buf);
					}
				} catch (Exception x) {
					System.out.println("Failed to extract files from zip pack: " + x.getMessage());
					archive.close();
					// Entries extracted before the failure are left in the pack folder.
					zipFile.delete();
					return ok;
				}

				archive.close();
				zipFile.delete();
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String basePath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is added so a sibling like "/g/30/a" does not match base "/g/3", and the
		// folder itself is not accepted.
		return filePath.startsWith(basePath + File.separator);
	}

	/**
	 * Copies the entry through the shared buffer until read returns -1; an existing file at path
	 * is overwritten.
	 */
	private void extractFile(NamedByteSource stream, String path, byte[] buf) throws Exception {
		FileOutputStream file = new FileOutputStream(path);
		for (;;) {
			int readCount = stream.read(buf);
			if (readCount == -1) {
				break;
			} else if (readCount == 0) {
				file.close();
				throw new Exception("GameStorageManager.extractFile: Zero bytes read");
			}
			file.write(buf, 0, readCount);
		}
		file.close();
	}
}
