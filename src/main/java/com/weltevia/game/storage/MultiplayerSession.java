/*
 * Connects game storage requests to a protocol helper, and message-server traffic to one
 * ScreenListener. A request that needs platform permission 2 records its arguments and an
 * operation code, then calls beginRequest. When the permission is missing, beginRequest asks for
 * it, and onPermissionResult replays the request by calling the same put method again. setListener
 * must run before any request, because it creates the protocol helper. The connection is made on
 * first use by accept or clearAll. Incoming messages and connection events reach the listener
 * through the platform executor, except on APP_ENGINE, where replies are matched by message id.
 */
package com.weltevia.game.storage;

import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ProgressListener;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.connection.ConnectionListener;
import com.weltevia.connection.ServerConnection;
import com.weltevia.game.core.GameData;
import com.weltevia.game.core.GameListener;
import com.weltevia.game.core.GameResult;
import com.weltevia.game.core.GameStats;
import com.weltevia.game.core.SavedGamesPage;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.game.core.SaveSlot;
import com.weltevia.game.core.ScreenListener;
import com.weltevia.game.core.ServerEndpoint;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.state.DataStream;
import com.weltevia.protocol.Message2;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Forwards storage requests to protocol once platform service 2 is available. A request that needs
 * the service waits in the fields below and is replayed from onPermissionResult.
 */
public class MultiplayerSession implements ConnectionListener, ProgressSink, ProgressListener {
	/**
	 * Holds a reply for a thread that waits on this object; onMessage fills in message and then
	 * notifies the object.
	 */
	private class PendingReply {
		Message2 message;
	}

	// The Message Server entries that we can use; the settings give them unless set
	private ArrayList<ServerEndpoint> servers;

	// The Message Server connection
	private ServerConnection connection = null;

	// Message protocol helper
	private GameStorageManager protocol;

	// Screen that responds to our requests.
	private ScreenListener responses;

	// Any pending requests
	private HashMap<Integer, PendingReply> pendingRequests = new HashMap<Integer, PendingReply>();

	// Current method being handled
	private int operation;
	/**
	 * Arguments of the waiting request. Each put method stores its extra arguments before calling
	 * beginRequest, so the replay in onPermissionResult reads the same values.
	 */
	private String requestKey;
	private String requestTag;
	/**
	 * difficulty carries the int value for operation 4 and the time for operation 6; amount
	 * carries the value for operations 5, 6 and 7.
	 */
	private int difficulty;
	private OutgoingPayload outgoingPayload;
	private SaveSlot incomingPayload;
	private GameData[] payloads;
	/**
	 * May be null, because removeEntry exports with no writer; it is passed on to savePackList as
	 * it is.
	 */
	private ReportWriter writer;
	private int amount;
	private GameListener profile;

	@Override
	public void setEntries(ArrayList<ServerEndpoint> servers) {
		this.servers = servers;
	}

	/**
	 * Uses the entries given to setEntries; if none were given, the configured list is fetched
	 * once and kept.
	 */
	private ArrayList<ServerEndpoint> getServers() {
		if (servers == null)
			servers = ServerEndpoint.configured();
		return servers;
	}

	@Override
	public void setListener(ScreenListener listener) {
		// Only the first listener is kept, and the protocol helper is created with it, so later
		// calls do not replace either.
		if (responses == null) {
			responses = listener;
			protocol = new GameStorageManager();
		}
	}

	@Override
	public void onPermissionResult(int code, boolean granted) {
		// Replays only when request code 2 was granted, by calling the method that started the
		// request with the arguments stored in the fields.
		if (code==2 && granted) {
			switch(operation) {
			case 1:
				putPair(requestKey, requestTag);
				break;
			case 3:
				putRecordEntry(requestKey, requestTag, outgoingPayload, incomingPayload);
				break;
			case 4:
				putItemsEntry(requestKey, requestTag, difficulty, payloads);
				break;
			case 5:
				putItemEntry(requestKey, requestTag, amount, profile);
				break;
			case 6:
				putCountEntry(requestKey, requestTag, difficulty, amount);
				break;
			case 7:
				putIntEntry(requestKey, requestTag, amount);
				break;
			case 8:
				exportRecordsTo(requestKey, writer);
				break;
			}
			// Runs after every granted replay, even for an operation value with no case: it
			// refreshes the id list for requestKey with a null tag and reports it through
			// onIndicesChanged.
			replacePair(requestKey, null);
		}
		else {
			// On refusal, only the leaderboard request (operation 1) gets an answer, a null page;
			// every other operation gets no callback.
			switch(operation) {
			case 1:
				responses.onPageChanged((SavedGamesPage)null);
				break;
			}
		}
	}

	// Returns true when service 2 is available; otherwise requests it so that
	// the stored operation is replayed from onPermissionResult.
	private boolean beginRequest(int operation, String key, String tag, int loadCode) {
		this.operation = operation;
		this.requestKey = key;
		requestTag = tag;

		if (!Platform.adapter.hasPermission(2)) {
			if (Platform.adapter.shouldShowPermissionRationale(2)) {
				// The dialog text is looked up from loadCode, and permission is requested after
				// any answer, including a negative one.
				MainControllerHolder.mainController.showDialog(Platform.adapter.getStringById(loadCode), new DecisionListener() {
					@Override
					public void onDecision(Answer answer) {
						Platform.adapter.requestPermission(2, MultiplayerSession.this);
					}
				});
			}
			else {
				Platform.adapter.requestPermission(2, this);
			}
		}
		else {
			return true;
		}

		return false;
	}

	@Override
	public void putItemsEntry(String key, String title, int value, GameData[] data) {
		// Stored before beginRequest, so that a replay from onPermissionResult passes the same
		// value and data.
		difficulty = value;
		payloads = data;
		if (beginRequest(4, key, title, Constants.DictionaryIds.READ_DICTIONARY)) {
			protocol.updateGame(key, title, value, data);
		}
	}

	@Override
	public void putArrayEntry(String key, String title, int[] ids) {
		protocol.deleteGames(key, title, ids);
	}

	@Override
	public void setTitle(String title) {
		protocol.markPacksDownloaded(title);
	}

	@Override
	public void putItemEntry(String key, String tag, int value, GameListener listener) {
		amount = value;
		profile = listener;
		if (beginRequest(5, key, tag, Constants.DictionaryIds.WRITE_DICTIONARY)) {
			protocol.downloadPack(key, tag, value, listener);
		}
	}

	// Builds up payload for sending reports.
	public GameData[] buildPayloads(OutgoingPayload reportHeader, SaveSlot battleReport) {
		DataStream stream = new DataStream();
		GameData[] data = new GameData[2];

		// The first payload holds the header followed by the report written with its time;
		// resetting the stream lets the second payload hold only the report written by write.
		reportHeader.writeTo(stream);
		battleReport.writeWithTime(stream);
		data[0] = new GameData(stream.toBytes());

		stream.reset();
		battleReport.write(stream);
		data[1] = new GameData(stream.toBytes());

		return data;
	}

	@Override
	public void putRecordEntry(String key, String tag, OutgoingPayload header, SaveSlot report) {
		this.outgoingPayload = header;
		this.incomingPayload = report;
		if (beginRequest(3, key, tag, Constants.DictionaryIds.READ_DICTIONARY)) {
			GameData[] payloads;
			int result;

			payloads = buildPayloads(header, report);

			// The saveGames result is reported as progress and also stored as the report's level.
			result = protocol.saveGames(key, tag, payloads);
			responses.onProgressChanged(result);
			report.setLevel(result);
		} else {
			// The level stays -1 while the permission is pending; the replay stores the real
			// result.
			report.setLevel(-1);
		}
	}

	public SavedGamesPage fetchLeaderboard(String key, String tag) {
		SavedGamesPage rankings = protocol.listGames(key, tag);

		return rankings;
	}

	@Override
	public void putPair(String key, String tag) {
		// With the permission, the page goes to onPageChanged; without it, the listener hears
		// nothing until onPermissionResult.
		if (beginRequest(1, key, tag, Constants.DictionaryIds.READ_DICTIONARY)) {
			SavedGamesPage rankings = fetchLeaderboard(key, tag);

			responses.onPageChanged(rankings);
		}
	}

	public ArrayList<Integer> fetchIds(String key, String tag) {
		return protocol.listGameIds(key, tag);
	}

	@Override
	public void replacePair(String key, String tag) {
		// No permission check: the ids are fetched and reported at once.
		ArrayList<Integer> ids = fetchIds(key, tag);

		responses.onIndicesChanged(ids);
	}

	public GameResult fetchRankList(String key, String tag, int id, int provider) {
		return protocol.getGame(key, tag, id, provider);
	}

	@Override
	public void putCountEntry(String key, String title, int time, int value) {
		difficulty = time;
		amount = value;
		if (beginRequest(6, key, title, Constants.DictionaryIds.READ_DICTIONARY)) {
			GameResult result = fetchRankList(key, title, time, value);

			responses.onGameStateChanged(result);
		}
	}

	public SavedGamesPage fetchScores(String key, String tag, int value) {
		return protocol.getPack(key, tag, value);
	}

	@Override
	public void putIntEntry(String key, String tag, int value) {
		amount = value;
		if (beginRequest(7, key, tag, Constants.DictionaryIds.WRITE_DICTIONARY)) {
			SavedGamesPage revisions = fetchScores(key, tag, value);

			responses.onPageRemoved(revisions);
		}
	}

	@Override
	public void removeKey(String key) {
		// Lists the records for key with internal set to false and passes them to
		// onEntriesChanged.
		ArrayList<LevelResult> results = fetchRecords(key, false);

		responses.onEntriesChanged(results);
	}

	public GameStats[] fetchRatings(String key, String tag, int page, double thresholdBalance) {

		return protocol.getGameStatistics(key, tag, page, thresholdBalance);
	}
	@Override
	public void putDoubleEntry(String key, String tag, int page, double thresholdBalance) {
		GameStats[] ratings = fetchRatings(key, tag, page, thresholdBalance);

		responses.onItemsLoaded(ratings);
	}

	@Override
	public synchronized void clearAll() {
		// Synchronized with accept, so at most one connection object is created; reconnect is
		// called on every call.
		if (connection == null) {
			connection = new ServerConnection(getServers(), this);
		}
		connection.reconnect();
	}

	@Override
	public void flush() {
		// Does nothing if no connection was ever made; the closed connection stays in the field
		// and is reused by later calls.
		if (connection != null) {
			System.out.println("Disconnecting from Message Server");
			connection.close();
		}
	}

	@Override
	public boolean isReady() {
		return (connection!=null && connection.isConnected());
	}

	public ArrayList<LevelResult> fetchRecords(String key, boolean internal) {
		return protocol.getPackList(key, internal);
	}

	@Override
	public void removeEntry(String key) {
		// Goes through exportRecordsTo with no writer, so it takes operation 8 and the same
		// permission path.
		exportRecordsTo(key, null);
	}

	public void exportRecordsTo(String key, ReportWriter writer) {
		this.writer = writer;
		if(beginRequest(8, key, null, Constants.DictionaryIds.WRITE_DICTIONARY))	{
			protocol.savePackList(key, writer);
		}
	}

	@Override
	public synchronized boolean accept(Message2 message) {

		if (connection==null) {
			connection = new ServerConnection(getServers(), this);
		}

		return connection.send(message);
	}

	@Override
	public void onMessage(ServerConnection sender, final Message2 message) {
		// On APP_ENGINE, the entry is removed before waking its waiter, so one id wakes at most
		// one waiter; the message is set under the pending object's lock before notify.
		if (Platform.adapter.getPlatform()==PlatformType.APP_ENGINE) {
			PendingReply pending;

			pending = pendingRequests.get(message.getMessageId());
			if (pending!=null) {
				pendingRequests.remove(message.getMessageId());
				synchronized(pending) {
					pending.message = message;
					pending.notify();
				}
			}
		}
		else {
			// On other platforms, the message goes to the listener from a task on the platform
			// executor, not from inside this callback.
			Platform.adapter.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized(this) {
						responses.onMessage(message);
					}
				}
			});
		}
	}

	@Override
	public void onRequestMessage(ServerConnection connection, Message2 message) {
	}

	@Override
	public void onConnected() {
		// On APP_ENGINE, connect events are not forwarded to the listener.
		if (Platform.adapter.getPlatform()==PlatformType.APP_ENGINE) {
		}
		else {
			Platform.adapter.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized(this) {
						responses.onConnected();
					}
				}
			});
		}
	}

	@Override
	public void onDisconnected() {
		if (Platform.adapter.getPlatform()==PlatformType.APP_ENGINE) {
		}
		else {
			Platform.adapter.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized(this) {
						responses.onDisconnected();
					}
				}
			});
		}
	}
}
