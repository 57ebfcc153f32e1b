/*
 * Shows dictionaries as a paged list with section headers for the current, local and remote
 * groups, and lets the user switch to or download them. resetScroll rebuilds the entries list from
 * the current dictionary, the built-ins, zip files in the external Dictionaries folder and release
 * lists. itemSize, drawItem and onItemPositioned then derive each row's layout and action from the
 * same predicates. Clicks lead to selectEntry, which runs a DictionaryLoader that ends in onLoaded
 * or onLoadFailed, or to downloads whose callbacks arrive in onProgress and onComplete, with
 * request id 1 for the list and 2 for an archive. Layout fields hold values only after initPaints
 * and setSize have run.
 */
package com.weltevia.dictionary;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Executor;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ProgressListener;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.ScreenMetrics.SizeClass;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.paging.VariablePagedView;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.view.text.TextFit;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.ui.widget.Widget;
import com.weltevia.storage.Archive;
import com.weltevia.storage.ByteSource;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.ExternalStorage;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.StorageHolder;
import com.weltevia.app.Dictionary;
import com.weltevia.words.dictionary.DictionaryLoadListener;
import com.weltevia.words.dictionary.DictionaryLoader;
import com.weltevia.words.dictionary.DictionaryManager;
import com.weltevia.words.dictionary.DictionarySelection;
import com.weltevia.words.dictionary.DownloadRequest;
import com.weltevia.app.Release;
import com.weltevia.app.ReleaseList;
import com.weltevia.words.dictionary.SelectionHistory;
import com.weltevia.app.StorageLocation;
import com.weltevia.puzzle.PuzzleException;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.ViewController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DictionaryListView extends VariablePagedView implements DownloadCallback, DictionaryLoadListener {

	
	/**
	 * Retries a download once the storage permission request answers; only a grant for id 2, the
	 * id requestDownload asks for, triggers it.
	 */
	private class PermissionListener implements ProgressListener {

		Dictionary entry;
		
		PermissionListener(Dictionary entry) {
			this.entry = entry;
		}
		
		@Override
		public void onPermissionResult(int id, boolean response) {
			if (id == 2 && response == true) {
				// Refreshing the folder handle first replaces one created before the grant if it
				// is still not writable.
				ensureDictionaryDir();
				requestDownload(entry);
			}	
		}
	}
	
	/**
	 * Runs download follow-ups that rebuild the list or show messages.
	 */
	private Executor uiExecutor;
	private DictionaryManager dictionaryManager;
	private ExternalStorage dictionaryDir;
	private ViewController selectionListener;
	/**
	 * Rows in display order; entries whose language is non-null are section headers rather than
	 * dictionaries, and every lookup by name skips them.
	 */
	private ArrayList<Dictionary> entries = new ArrayList<Dictionary>();
	private StyleSettings rowBackground;
	private StyleSettings titleText;
	private StyleSettings detailText;
	private StyleSettings selectionFrame;
	private StyleSettings progressPaint;
	private Cell actionButtons;
	private boolean initialized;
	private TextFit textBlock;
	private ChoiceRow choicePanel;
	/**
	 * Reused for both labels of the two-button choice row on each draw.
	 */
	private String[] choiceLabels = new String[2];
	/**
	 * The dictionary that was current before the last selectEntry call; drawItem hides the use
	 * button for it, and a failed SD card open restores it.
	 */
	private Dictionary previousEntry;
	/**
	 * Non-null from selectEntry until onLoaded; while set, clicks are ignored and the loading row
	 * shows a progress bar.
	 */
	private DictionaryLoader activeLoader;
	/**
	 * Percent reported by the active loader, drawn only on loadingEntry's row.
	 */
	private int downloadProgress;
	/**
	 * Set after a fetched list is parsed, so the rebuild that follows does not start another
	 * fetch.
	 */
	private boolean listLoaded;
	private Dictionary loadingEntry;
	// Metrics
	private int rowHeight;
	private int actionHeight;
	private int leftColumnWidth;
	private int rightColumnWidth;
	private int leftInset;
	private int topInset;
	
	/**
	 * The listener must be a ViewController; any other object throws ClassCastException here.
	 */
	public DictionaryListView(Widget parent, Object listener) { 
		super(parent);
		selectionListener = (ViewController) listener;
	}

	/**
	 * Builds the styles, the executor, the Dictionaries storage handle and the child widgets, then
	 * computes metrics; resetScroll calls it before the first list build, and in debug mode on
	 * every call.
	 */
	private void initPaints() {
		initialized = true;
		textBlock = new TextFit(20);
		
		uiExecutor = Platform.adapter.getExecutor();
		dictionaryManager = DictionaryManager.getInstance();
		dictionaryDir = new ExternalStorage("Dictionaries");
		
		rowBackground = Platform.adapter.createStyle();
		rowBackground.setBackColor(Colors.lightLavender);
		titleText = Platform.adapter.createStyle();
		titleText.setBackColor(Colors.black);
		titleText.setFontStyle(FontStyle.BOLD);
		titleText.setVerticalAlign(Alignment.CENTER);
		detailText = Platform.adapter.createStyle();
		detailText.setBackColor(Colors.blue);
		detailText.setVerticalAlign(Alignment.CENTER);
		selectionFrame = Platform.adapter.createStyle();
		selectionFrame.setBackColor(Colors.black);
		selectionFrame.setFillMode(FillMode.STROKE);
		progressPaint = Platform.adapter.createStyle();
		progressPaint.setBackColor(Colors.magenta);
		choicePanel = new ChoiceRow(this, 2);
		actionButtons = new Cell(this);
		updateMetrics();
	}
	
	/**
	 * Called once storage permission is granted, before the download is requested.
	 */
	public void ensureDictionaryDir() {
		// Recreate the storage handle if it is not writable yet
		if (!dictionaryDir.getWritable()) {
			dictionaryDir = new ExternalStorage("Dictionaries");
		}
	}
	
	@Override
	public void resetScroll() {
		// In debug mode styles and metrics are rebuilt on every reset, not just the first.
		if (!initialized || Config.debugEnabled) {
			initPaints();
		}
		// The list is rebuilt from scratch; the scroll reset and visible range are computed only
		// after the new rows exist.
		entries.clear();
		loadDictionaryList();
		super.resetScroll();
		recomputeVisibleRange();
	}

	/**
	 * True when isOtherStorage matches the app's dictionaryVersion; this is not
	 * Dictionary.isCurrent, which needsDownload and isShown also call.
	 */
	private boolean isCurrent(Dictionary entry) {
		return entry.isOtherStorage(AppRegistry.getCurrentApp().dictionaryVersion);
	}

	/**
	 * With A for isOtherStorage, this reads: not A, and either (entry.isCurrent and the release
	 * word count or file size differs from the stored server version or size) or (stored locally
	 * and not the manager's current dictionary), because && binds tighter than ||.
	 */
	private boolean needsDownload(Dictionary entry) {
		return !entry.isOtherStorage(AppRegistry.getCurrentApp().dictionaryVersion) &&
			   (entry.isCurrent() && (entry.getRelease().getWordCount() != entry.getVersion() ||
			   entry.getRelease().getFileSize() != entry.getSize()) ||
			   entry.getStorage() != StorageLocation.Remote && entry != DictionaryManager.getInstance().getCurrent()); 
		
	}

	/**
	 * Downloadable when not matched by isOtherStorage and either only on the server or carrying a
	 * server checksum in its locale code, which readDictionaryList stores there.
	 */
	private boolean  canDownload(Dictionary entry) {
		return !entry.isOtherStorage(AppRegistry.getCurrentApp().dictionaryVersion) && 
			   (entry.getStorage() == StorageLocation.Remote || entry.getLocaleCode() != null); 
		
	}

	/**
	 * Decides whether a row gets an action area; itemSize adds actionHeight only when this holds,
	 * so drawing and click handling must use the same test.
	 */
	private boolean isShown(Dictionary entry) { 
		return !entry.isCurrent() || entry.isOtherStorage(AppRegistry.getCurrentApp().dictionaryVersion) || canDownload(entry) || needsDownload(entry); 
	}

	/**
	 * Row height in device units is 30 on large tablets, 24 on small tablets and 21 otherwise;
	 * action height is 40, 32 or 30. Fonts are three quarters of the row, so a 40 pixel row uses
	 * 30 pixel text.
	 */
	private void updateMetrics() {
		ScreenMetrics metric = Platform.adapter.getScreenInfo();
		rowHeight = metric.unitsToPixelsY(metric.sizeClass == SizeClass.LARGE_TABLET ? 30 : metric.sizeClass == SizeClass.SMALL_TABLET ? 24 : 21);
		actionHeight = metric.unitsToPixelsY(metric.sizeClass == SizeClass.LARGE_TABLET ? 40 : metric.sizeClass == SizeClass.SMALL_TABLET ? 32 : 30);
		textBlock.setFontSize((int) (rowHeight * 0.75));
		titleText.setSize((int) (rowHeight * 0.75));
		detailText.setSize((int) (rowHeight * 0.75));
	}
	
	@Override
	public void setSize(int parentWidth, int parentHeight) {
		// Debug mode recomputes metrics before the parent sizes items, and rebuilds styles and
		// item ends afterwards.
		if (Config.debugEnabled) {
			updateMetrics();
		}
		super.setSize(parentWidth, parentHeight);
		if (Config.debugEnabled) {
			initPaints();
			computeItemEnds();
		}
		// Detail text splits the width 60 to 30 percent, with the right column starting 8 pixels
		// past the end of the left one.
		leftColumnWidth = (int) (parentWidth * 0.6);
		rightColumnWidth = (int) (parentWidth * 0.3);
		choicePanel.setSize(parentWidth, actionHeight);
		// Buttons take 90 percent of the width and 80 percent of the action height, centred by the
		// insets: a 500 by 50 area gives a 450 by 40 button at insets 25 and 5.
		int cellWidth = (int) (parentWidth * 0.9);
		int cellHeight = (int) (actionHeight * 0.8);
		leftInset = (parentWidth - cellWidth) / 2;
		topInset = (actionHeight - cellHeight) / 2;
		actionButtons.setSize(cellWidth, cellHeight);
	}
	
	/**
	 * The frame spans 90 percent of the width at a 5 percent left offset; the fill sits one pixel
	 * inside and scales with percent, so 50 percent of a 360 pixel bar fills 179 pixels.
	 */
	private void drawProgressBar(Painter painter, int y, int progress) {
		int barHeight = (int) (actionHeight * 0.8);
		int yOffset = actionHeight / 10;
		int leftOffset = width / 20;
		int barWidth = (int) (width * 0.9);
		painter.drawRect(left + leftOffset, y + yOffset, barWidth, barHeight, selectionFrame);
		painter.drawRect(left + leftOffset + 1, y + yOffset + 1, barWidth * progress / 100 - 1, barHeight - 2, progressPaint);
	}
	
	/**
	 * Draws in the same order itemSize counts: title line, version and size line, an optional
	 * server line, then the action area at the bottom.
	 */
	@Override
	public void drawItem(Painter painter, int index, int y) {
		Dictionary entry = entries.get(index);
		Release release = entry.getRelease();
		
		if (entry.getLanguage() != null) {
			// Header rows are a single shaded line with the section name.
			painter.drawRect(this.left, y, this.width, rowHeight, rowBackground);
			painter.drawText(entry.getLanguage(), left + 5, rowHeight / 2 + y, titleText);
		} else {
			// Display dictionary
			painter.drawText(Platform.adapter.getStringById(DictionaryIds.language) + ": " + entry.getSortName(), left + 5, rowHeight / 2 + y, titleText);
			y += rowHeight;
			String bsum = Platform.adapter.getStringById(entry.getStorage() != StorageLocation.Remote ? DictionaryIds.installedVersion : DictionaryIds.serverVersion);
			String dictCheckSum = bsum + ": " + release.getChecksum();
			textBlock.drawText(painter, dictCheckSum, left + 5, y + rowHeight / 2, this.leftColumnWidth, detailText);
			// The release revision is shown in kilobytes with integer division, so 5000 shows as
			// 4K.
			String wordsCount = Platform.adapter.getStringById(DictionaryIds.size) + ": " + (release.getRevision() / 1024) + "K";
			textBlock.drawText(painter, wordsCount, left + 8 + this.leftColumnWidth, y + rowHeight / 2, rightColumnWidth, detailText);
			// Stored locally with a server checksum known; this is the same test itemSize uses for
			// a three-line row.
			boolean builtInDictionary = (entry.getStorage() != StorageLocation.Remote && entry.getLocaleCode() != null);
			y += rowHeight;
			// Show the server-side version of a local dictionary if one is known
			if (builtInDictionary) {
				String bsum2 = Platform.adapter.getStringById(DictionaryIds.serverVersion);
				String localeCheckSum = bsum2 + ": " + entry.getLocaleCode();
				textBlock.drawText(painter, localeCheckSum, left + 5, y + rowHeight / 2, this.leftColumnWidth, detailText);
				String localeWordCount = Platform.adapter.getStringById(DictionaryIds.size) + ": " + (entry.getWordCount() / 1024) + "K";
				textBlock.drawText(painter, localeWordCount, left + 8 + this.leftColumnWidth, y + rowHeight / 2, this.rightColumnWidth, detailText);
				y += rowHeight;
			}
			// A download in progress sets isInstalled and keeps its percent in the revision, while
			// a load reports through downloadProgress.
			if ((activeLoader != null && entry == loadingEntry) || entry.isInstalled()) {
				drawProgressBar(painter, y, entry.isInstalled()? entry.getRevision() : downloadProgress);
			} else if (needsDownload(entry) && canDownload(entry)) {
				// Both choices show when the local copy is stale and a server copy can be fetched.
				choiceLabels[0] = Platform.adapter.getStringById(DictionaryIds.use) + " " + release.getChecksum();
				// The download choice shows the server version when one is known
				choiceLabels[1] = Platform.adapter.getStringById(DictionaryIds.download) + " " + ((entry.getLocaleCode() != null)? entry.getLocaleCode() : release.getChecksum());
				choicePanel.setPosition(left, y);
				choicePanel.drawWithLabels(painter, choiceLabels);
			} else if (isShown(entry) && (activeLoader == null || index != 1 || entry.isOtherStorage(AppRegistry.getCurrentApp().dictionaryVersion) || 
					   canDownload(entry) || needsDownload(entry))) {
				// Label priority is upgrade, then download, then use; the use button is left out
				// for the dictionary that was current before the last selection.
				int stringToShow = isCurrent(entry) ? DictionaryIds.upgrade : canDownload(entry) ? DictionaryIds.download : DictionaryIds.use; 
				if (stringToShow != DictionaryIds.use || previousEntry != entry) {
					actionButtons.setLabelId(stringToShow);
					actionButtons.setPosition(left + leftInset, y + topInset);
					actionButtons.paint(painter);
				}
			}	
		}
	}

	/**
	 * Hit-tests the action area at the bottom of the item, at the item height minus actionHeight;
	 * the widgets are placed with x from 0 rather than left, in item-relative positions, before
	 * testing.
	 */
	@Override
	public void onItemPositioned(int index, int mousex, int mousey) {
		System.out.println("DictionaryListView processClick: Row " + index + "  x: " + mousex +
							   " y: " + mousey);
		Dictionary entry = entries.get(index);
		// Clicks are ignored while a loader is active or while this row is downloading.
		if (activeLoader != null || entry.isInstalled()) {
			System.out.println("Ignoring all clicks until dictionary reading/downloading is complete");
		} else if (entry.getLanguage() != null || !isShown(entry)) {
		} else {	
			int itemHeight = itemSize(index);
			if (needsDownload(entry) && canDownload(entry)) {
				int ypos = itemHeight - actionHeight;
				choicePanel.setPosition(0, ypos);
				int choiceClicked = choicePanel.indexAt(mousex, mousey) ;
				if (choiceClicked == 0) {
					selectEntry(entry);
				} else if (choiceClicked == 1) {
					// Download button
					requestDownload(entry);
				}
			} else {
				int ypos = itemHeight - actionHeight;
				actionButtons.setPosition(leftInset, ypos + topInset);
				// Click order is upgrade, then use for a stale local copy, then download; since
				// the choice row takes every case where both needsDownload and canDownload hold,
				// this matches drawItem's labels.
				if (actionButtons.contains(mousex, mousey)) {
					if (isCurrent(entry)) {
						requestUpgrade(entry);
					} else if (needsDownload(entry)) {
						selectEntry(entry);
					} else if (canDownload(entry)) {
						requestDownload(entry);
					}
				}
			}
		}
	}
	
	/**
	 * Header rows are one line; dictionaries have two lines, three when the server line is drawn,
	 * plus actionHeight when isShown holds. For example, rowHeight 21 and actionHeight 30 give 93
	 * for a local entry with server data.
	 */
	@Override
	public int itemSize(int index) {
		Dictionary entry = entries.get(index);
		if (entry.getLanguage() != null) {
			return rowHeight;
		} else {
			int lines = (entry.getStorage() != StorageLocation.Remote && entry.getLocaleCode() != null)? 3 : 2;
			return rowHeight * lines + (isShown(entry)? actionHeight : 0);
		}
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}
	
	/**
	 * Rebuilds rows in sections: sort orders 0 and 1 go to the current header and dictionary, 2
	 * and 3 to the local header and local dictionaries, and 4 and 5 to the remote header and
	 * server-only entries, which readDictionaryList then sorts.
	 */
	private void loadDictionaryList() {
		Dictionary builtInDict = DictionaryManager.getInstance().getCurrent();
		
		boolean phone = Platform.adapter.getPlatform() == PlatformType.IOS;
		// Add the current dictionary
		if (builtInDict != null) {
			// Add the header for the current dictionary
			Dictionary pseudoDictionary = new Dictionary(AppRegistry.getCurrentApp());
			pseudoDictionary.setLanguage(Platform.adapter.getStringById(SymbolIds.currentHeader));
			pseudoDictionary.setSortOrder(0);
			// Set the storage flag of the current dictionary from the built-in list
			builtInDict.setSortOrder(1);
			if (dictionaryManager.getBuiltIns().contains(builtInDict)) {
				builtInDict.setStorage(StorageLocation.BuiltIn);
			} else {
				builtInDict.setStorage(StorageLocation.SDCard);
			}
			setDisplayName(builtInDict);
			entries.add(pseudoDictionary);
			entries.add(builtInDict);
		}
		Dictionary pseudoDictionary = new Dictionary(
				AppRegistry.getCurrentApp());
		pseudoDictionary.setLanguage(Platform.adapter
				.getStringById(SymbolIds.localHeader));
		pseudoDictionary.setSortOrder(2);
		entries.add(pseudoDictionary);
		
		String uiDictLang = AppRegistry.getCurrentApp().languageCode;
		// Add the built-in dictionaries that are not listed yet
		for (Dictionary dict : dictionaryManager.getBuiltIns()) {
			if (indexOfEntry(dict.getRelease().getName()) == -1) {
				dict.setSortOrder(3);
				setDisplayName(dict);
				entries.add(dict);
			}
		}
		if (dictionaryDir.getAvailable()) {
			File downloadDir = new File(dictionaryDir.getPath());
			if (downloadDir.exists() && downloadDir.isDirectory()) {
				File[] files = downloadDir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					File file = files[i];
					String fileName = file.getName();
					// Downloaded archives are kept only if named like ab-cd-012.zip, 13 characters
					// long: characters 0 and 1 give the language, 3 and 4 the locale, and 6 to 8
					// the version, here 12. Characters 2 and 5 are not checked.
					if (file.isFile() && fileName.endsWith(".zip")
							&& fileName.length() == 13) {
						String langCode = fileName.substring(0, 2);
						// Arabic dictionaries are skipped on iOS
						if (phone && langCode.equals("ar")) {
							continue;
						}
						String localeCode = fileName.substring(3, 5);
						String versionStr = fileName.substring(6, 9);
						// An unparsable version stays -1 and fails the version match below.
						int version = -1;
						try {
							version = Integer.parseInt(versionStr);
						} catch (NumberFormatException e) {
						}
						Dictionary downloadedDictionary = null;
						// Only supported languages whose locale equals the app's language code and
						// whose version equals the app's dictionaryVersion are opened.
						if (Languages.getInstance().isSupported(langCode)
								&& localeCode.equals(uiDictLang)
								&& AppRegistry.getCurrentApp().dictionaryVersion == version) {
							try {
								Archive archive = StorageHolder.provider.openArchiveFile(file);
								GeneratorOptions options = Languages
										.getInstance().getLanguage(langCode);
								if (archive != null) {
									downloadedDictionary = dictionaryManager
											.readDictionary(archive, true,
													      null, options, AppRegistry.getCurrentApp());
								} else {
									downloadedDictionary = null;
								}
								// A file is treated as corrupt and deleted when it cannot be read
								// or when its release revision differs from the file length by
								// more than 2.
								if (downloadedDictionary == null
										|| downloadedDictionary.getRelease() == null
										|| Math.abs(downloadedDictionary.getRelease()
												.getRevision() - file.length()) > 2) {
									System.out
											.println("DictionaryListView: Deleting corrupt dictionary: "
													+ file.getAbsolutePath());
									if (file.delete()) {

									} else {
										System.out
												.println("DictionaryListView: Deleting corrupt dictionary failed!!");
									}
								} else {
									if (!dictionaryManager
											.getReleaseFilter()
											.accepts(downloadedDictionary.getRelease())
											|| downloadedDictionary.getRelease().getWordCount() < AppRegistry.getCurrentApp().dictionaryVersion) {
										// Ignore dictionaries that are not accepted or too old
										continue;
									}
									// Mark the file as stored on the SD card and add it if not listed yet
									int index = indexOfEntry(downloadedDictionary
											.getRelease().getName());
									downloadedDictionary
											.setStorage(StorageLocation.SDCard);
									downloadedDictionary.setFile(file);
									// A name that is already listed is not added again, though its
									// storage and file are still set on the object read here.
									if (index == -1) {
										downloadedDictionary.setSortOrder(3);
										setDisplayName(downloadedDictionary);
										entries.add(downloadedDictionary);
									}
								}
							} catch (PuzzleException e) {
								System.out
										.println("DictionaryListView: Failed to read in file: "
												+ file.getAbsolutePath()
												+ " deleting");
								// Archives that fail to read are deleted as well.
								file.delete();
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		// Add the section for all remote dictionaries
		pseudoDictionary = new Dictionary(AppRegistry.getCurrentApp());
		pseudoDictionary.setLanguage(Platform.adapter.getStringById(SymbolIds.remoteHeader));
		pseudoDictionary.setSortOrder(4);
		entries.add(pseudoDictionary);
		// The bundled list is read first, then a saved copy of a fetched list, which can update
		// the same rows.
		ByteSource input = StorageHolder.provider.openFileVersion(
				Dictionary.listName(AppRegistry.getCurrentApp()), "raw", AppRegistry.getCurrentApp().resources);
		readDictionaryList(input);
		
		// Also read a previously downloaded copy of the list from external storage
		if (dictionaryDir.getAvailable()) {
			String localFileName = dictionaryDir.getPath() + "/"
					+ Dictionary.listName(AppRegistry.getCurrentApp());
			ByteSource localInput = StorageHolder.provider.openStream(localFileName);
			if (localInput != null) {
				readDictionaryList(localInput);
			}
		}
		
		MainControllerHolder.mainController.requestRedraw();
		System.out.println("DictionaryListView: sdCardReadOnly: " + dictionaryDir.getReadOnly()); 
		// Fetching starts at server index 0 only when storage is writable and no fetched list has
		// been parsed yet; onComplete parses it and calls resetScroll, which comes back here with
		// listLoaded set.
		if (!dictionaryDir.getReadOnly() && !listLoaded) {
			downloadFile(new DownloadRequest(0));
		}
	}

	/**
	 * Merges a release list into entries and sorts them; it returns false when parsing throws, in
	 * which case the list is not sorted.
	 */
	private boolean readDictionaryList(ByteSource input) {
		boolean success = true;
		ReleaseList list = null;
		try {
			list = dictionaryManager.readReleaseList(input);
			Dictionary dictToChange;
			boolean phone = Platform.adapter.getPlatform() == PlatformType.IOS;
			for (Release entryDetail : list.getReleases()) {
				dictToChange = findEntry(entryDetail.getName());
				
				// The language named ar is skipped on iOS, as in the folder scan.
				if (phone && entryDetail.getName().equals("ar")) {
					continue;
				}
				if (dictToChange != null) {
					// A row is updated only when the list's file size is larger than its
					// release's; equal or smaller sizes leave it alone.
					if (dictToChange.getRelease().getFileSize() < entryDetail.getFileSize()) {
						// Remote rows take the list's values directly. Local rows keep their
						// release and store the server values crosswise: checksum in the locale
						// code, revision in the word count, word count in the version and file
						// size in the size. onComplete copies them back in reverse after a
						// download.
						if (dictToChange.getStorage() == StorageLocation.Remote) {
							dictToChange.getRelease().setFileSize(entryDetail.getFileSize());
							dictToChange.getRelease().setWordCount(entryDetail.getWordCount());
							dictToChange.getRelease().setChecksum(entryDetail.getChecksum());
							dictToChange.getRelease().setRevision(entryDetail.getRevision());
						} else {
							// For downloaded & built-in dictionary lets store
							// server side values to determine if we need to
							// update
							dictToChange.setLocaleCode(entryDetail.getChecksum());
							dictToChange.setWordCount(entryDetail.getRevision());
							dictToChange.setVersion(entryDetail.getWordCount());
							dictToChange.setSize(entryDetail.getFileSize());
						}	
					}
				} else {
					dictToChange = new Dictionary(AppRegistry.getCurrentApp());
					dictToChange.setRelease(entryDetail);
					dictToChange.setStorage(StorageLocation.Remote);
					dictToChange.setSortOrder(5);
					setDisplayName(dictToChange);
					entries.add(dictToChange);
					System.out
							.println("readInDictionaryList: Adding remote dictionary for lang code "
									+ entryDetail.getName());
				}
			}
			Collections.sort(entries);
		} catch (PuzzleException e) {
			System.out
					.println("readInDictionaryList: Dictionary list just read is unreadable");
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	/**
	 * The sort name is the display string for the release's language, formatted with the UI
	 * language's options.
	 */
	private void setDisplayName(Dictionary dict) {
		Release release = dict.getRelease();
		GeneratorOptions opt = Languages.getInstance().getLanguage(
				release.getName());
		GeneratorOptions uiOpt = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode);
		String display = Platform.adapter.getStringById(opt.getNameId());
		dict.setSortName(display, uiOpt);
	}

	
	/**
	 * Asks for storage permission first, showing the rationale dialog when the platform wants one,
	 * and retries through PermissionListener. With permission and a writable folder, it marks the
	 * entry as downloading at 0 percent and starts from server 0.
	 */
	private void requestDownload(final Dictionary entry) {
		Release release = entry.getRelease();
		
		if (!Platform.adapter.hasPermission(2)) {
			if (Platform.adapter.shouldShowPermissionRationale(2)) {
				MainControllerHolder.mainController.showDialog(Platform.adapter.getStringById(SymbolIds.storagePermissionRationale), new DecisionListener() {

					// Any answer to the dialog goes on to the permission request.
					@Override
					public void onDecision(Answer answer) {
						Platform.adapter.requestPermission(2, new PermissionListener(entry));
					}
				});
			} else {
				Platform.adapter.requestPermission(2, new PermissionListener(entry));
			}
		} else {
			if (!dictionaryDir.getReadOnly()) {
				entry.setInstalled(true);
				entry.setRevision(0);
				DownloadRequest reqInfo = new DownloadRequest(release.getName(), 0);
				reqInfo.setDictionary(entry);
				downloadArchive(reqInfo);
			}	
		}

	}

	private void requestUpgrade(Dictionary entry) {
		System.out.println("Getting Upgrade");
	}
	
	/**
	 * Fetches the release list as request 1 from host/Dictionaries/app language/list name into the
	 * Dictionaries folder under the same name, where onComplete and loadDictionaryList read it.
	 */
	private void downloadFile(DownloadRequest reqInfo) {
		String bdlang = AppRegistry.getCurrentApp().languageCode;
		String urlHost = ServerUrls.getServerUrl(reqInfo.getServerIndex());
		String fileName = Dictionary.listName(AppRegistry.getCurrentApp());
		String urlFile = String.format("%s/Dictionaries/%s/%s",	urlHost, bdlang, fileName);
		System.out.println("DictionaryListView: downloading: " + urlFile);
		String outputFile = dictionaryDir.getPath() + "/" + fileName;
		StorageHolder.provider.createListener(this).onEvent(1,
				urlFile, outputFile, reqInfo, false);
	}

	
	/**
	 * Fetches one dictionary archive as request 2; the URL uses the zip name, while the saved file
	 * uses savedFileName.
	 */
	private void downloadArchive(DownloadRequest reqInfo) {
		
		String bdlang = AppRegistry.getCurrentApp().languageCode;
		String urlHost = ServerUrls.getServerUrl(reqInfo.getServerIndex());
		String fileName = Dictionary.zipFileName(AppRegistry.getCurrentApp(), reqInfo.getName());
		String urlFile = String.format("%s/Dictionaries/%s/%s", urlHost,
				bdlang, fileName);
		System.out.println("DictionaryListView: downloading: " + urlFile);
		String outputFile = dictionaryDir.getPath() + "/" + Dictionary.savedFileName(AppRegistry.getCurrentApp(), reqInfo.getName());
		StorageHolder.provider.createListener(this).onEvent(2,
				urlFile, outputFile, reqInfo, false);
	}

	/**
	 * Returns the first non-header row with this release name, or null.
	 */
	private Dictionary findEntry(String name) {
		Dictionary entry = null;
		for (int i = 0; i < entries.size(); i++) {
			// Skip sub headings
			if (entries.get(i).getLanguage() != null) {
				continue;
			} else {
				if (entries.get(i).getRelease().getName().equals(name)) {
					entry = entries.get(i);
					break;
				}
			}
		}
		return entry;
	}

	/**
	 * Same search as findEntry, but returns the row index, or -1.
	 */
	private int indexOfEntry(String name) {
		for (int i = 0; i < entries.size(); i++) {
			// Skip sub headings
			if (entries.get(i).getLanguage() != null) {
				continue;
			} else {
				Dictionary entry = entries.get(i);
				if (entry.getRelease().getName().equals(name)) {
					return i;
				}
			}
		}
		return -1;
	}

/**
 * Falls back to the first built-in dictionary; an empty built-in list makes get(0) throw.
 */
@Override
public void onLoadFailed() {
	MainControllerHolder.mainController.showMessageResource(SymbolIds.dictionaryError);
	selectEntry(dictionaryManager.getBuiltIns().get(0));
}

/**
 * Clears the loader so clicks resume, records the selection in the history, returns to this view's
 * container and shows the manager's current dictionary.
 */
@Override
public void onLoaded() {
	activeLoader = null;
	if (loadingEntry != null) {
		DictionarySelection language = new DictionarySelection(loadingEntry.getRelease().getName(),
				loadingEntry.getStorage());
		SelectionHistory.getInstance().add(language);
		Dictionary dict = DictionaryManager.getInstance().getCurrent();
		loadingEntry = null;
		MainControllerHolder.mainController.setScreen(getContainer());
		selectionListener.show(dict, true);
		Platform.adapter.getAnalytics().sendEvent("Dictionary", "Changed", dict.getRelease().getName(), null, null, false);
	}
}

@Override
public void onEventStart(String id, String category, Object details) {	
}

@Override
public void onEventEnd(String id, String category, Object details) {
}

@Override
public void onProgress(int percent) {
}

/**
 * Makes the entry current before loading; an SD card archive that cannot be opened restores the
 * previous current dictionary and stops with an error. The loader's progress updates
 * downloadProgress, and onLoaded or onLoadFailed ends the load.
 */
private void selectEntry(Dictionary entry) {
	previousEntry = DictionaryManager.getInstance().getCurrent();
	DictionaryManager.getInstance().setCurrent(entry);
	if (entry.getStorage() == StorageLocation.SDCard) {
		Archive archive = StorageHolder.provider.openArchiveFile(entry.getFile());
		if (archive == null) {
			DictionaryManager.getInstance().setCurrent(previousEntry);
			MainControllerHolder.mainController.showMessageResource(SymbolIds.dictionaryError);
			return;
		}
		DictionaryManager.getInstance().getCurrent().resetCaches();
		Languages.getInstance()
		.setLangCode(entry.getRelease().getName());
	
		if (archive != null) {
			activeLoader = new DictionaryLoader(archive, this, Languages.getInstance().getCurrentLanguage());
		}
	} else if (entry.getStorage() == StorageLocation.BuiltIn) {
		// Built-ins open by the app's language code and the entry's path.
		Archive archive = StorageHolder.provider.openArchive(AppRegistry.getCurrentApp().languageCode, entry.getPath());
		if (DictionaryManager.getInstance().getCurrent() != null) {
			DictionaryManager.getInstance().getCurrent().resetCaches();
		}
		Languages.getInstance()
				.setLangCode(entry.getRelease().getName());
		activeLoader = new DictionaryLoader(archive, this, Languages.getInstance()
				.getCurrentLanguage());
	}
	downloadProgress = 0;
	activeLoader.setProgressCallback(new DownloadCallback() {
		
		@Override
		public void onProgress(int reqId, int percent, Object details) {
			downloadProgress = percent;
			MainControllerHolder.mainController.updateTouchTarget(DictionaryListView.this);
		}
		
		@Override
		public void onComplete(int reqId, String filename, int result, Object details) {
		}
	});
	selectionListener.hide();
	activeLoader.start();
	// loadingEntry ties the progress bar and onLoaded to this entry.
	loadingEntry = entry;
}

// Fetch Callback
@Override
public void onProgress(int id, int percent, Object args) {
	System.out.println("Remote Fetch: Fetch for task " + id + " " + percent	+ " % complete");
	DownloadRequest reqInfo = (DownloadRequest) args;
	// Request 2 progress is stored as the entry's revision, which drawItem draws while isInstalled
	// holds.
	if (id == 2) {
		reqInfo.getDictionary().setRevision(percent);
		MainControllerHolder.mainController.updateTouchTarget(this);
	}
}

@Override
public void onComplete(int curReqId, String filename, int result, final Object args) {
	System.out.println("Remote Fetch: Fetch of file " + filename + " completed. Status: " + result);
	final DownloadRequest reqInfo = (DownloadRequest) args;
	// Request 1 is the release list: on success it is parsed on the UI executor and the view
	// rebuilt. On failure the next server index is tried until getServerCount is reached, so with
	// 3 servers indexes 0, 1 and 2 are tried.
	if (curReqId == 1) {
		if (result == 1) {
			uiExecutor.execute(new Runnable() {
				@Override
				public void run() {
					String fileName = dictionaryDir.getPath() + "/"
							+ Dictionary.listName(AppRegistry.getCurrentApp());
					System.out
							.println("Opening dictionary file " + fileName);
					ByteSource input = StorageHolder.provider.openStream(fileName);
	
					if (input != null) {
						// A list that fails to parse leaves listLoaded false.
						if (!readDictionaryList(input)) {
						} else {
							listLoaded = true;
							MainControllerHolder.mainController.updateTouchTarget(DictionaryListView.this);
							resetScroll();
						}
					}
				}
			});
		} else {
			int server = reqInfo.getServerIndex() + 1;
			if (server < ServerUrls.getServerCount()) {
				System.out
					.println("Can not fetch dictionary list from "
							+ ServerUrls
									.getServerUrl(reqInfo.getServerIndex())
							+ ", trying an alternative location");
				reqInfo.setServerIndex(server);
				downloadFile(reqInfo);
			} else {
				System.out.println("Can not fetch list from any sites");
			}
		}
	} else if (curReqId == 2) {
		// Request 2 is an archive: on success the row becomes a local SD card entry.
		if (result == 1) {
			Dictionary dictToInstall = reqInfo.getDictionary();
			dictToInstall.setInstalled(false);
			dictToInstall.setStorage(StorageLocation.SDCard);
			dictToInstall.setFile(new File(filename));
			// Server values stored crosswise by readDictionaryList move into the release. Clearing
			// the locale code removes the server line, so itemSize drops by one row and
			// computeItemEnds must run.
			if (dictToInstall.getLocaleCode() != null) {
				dictToInstall.getRelease().setChecksum(dictToInstall.getLocaleCode());
				dictToInstall.getRelease().setRevision(dictToInstall.getWordCount());
				dictToInstall.getRelease().setWordCount(dictToInstall.getVersion());
				dictToInstall.getRelease().setFileSize(dictToInstall.getSize());
				dictToInstall.setLocaleCode(null);
				dictToInstall.setWordCount(0);
			}
			// The archive is loaded at once only for an entry whose isCurrent holds.
			if (dictToInstall.isCurrent()) {
				selectEntry(dictToInstall);
			}
			computeItemEnds();
			MainControllerHolder.mainController.updateTouchTarget(this);
		} else {
			// Failure retries the next server; after the last one, the error is shown on the UI
			// executor and the downloading flag is cleared so the progress bar goes away.
			int server = reqInfo.getServerIndex() + 1;
			if (server < ServerUrls.getServerCount()) {
				System.out.println(String.format("Can not fetch dictionary from %s, trying an alternative location",
								ServerUrls.getServerUrl(reqInfo.getServerIndex())));
				reqInfo.setServerIndex(server);
				downloadArchive(reqInfo);
			} else {
				System.out.println("Can not fetch dictionary from any sites");
				uiExecutor.execute(new Runnable() {
					@Override
					public void run() {
							System.out.println(Platform.adapter
									.getStringById(SymbolIds.dictionaryError));
							MainControllerHolder.mainController.showMessage(Platform.adapter
									.getStringById(SymbolIds.dictionaryError));
							reqInfo.getDictionary().setInstalled(false);
							MainControllerHolder.mainController.requestRedraw();
						}
					}
				);
			}
		}
	}
}

}
