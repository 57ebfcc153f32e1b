/*
 * Serves game storage, request and messaging calls. Storage-style calls pass through beginRequest,
 * which checks the session permission with GameHost. If the permission is missing, the call's
 * arguments are stored in fields, the permission is requested, and onRequestResult replays the
 * stored call once it is granted. Allowed calls are forwarded to the Options instance created in
 * setCallback, and the results go to the GameListener. Messages travel over a Connection that is
 * created lazily. Incoming messages and connection events reach the callback on GameHost's
 * executor, except on APP_ENGINE, where a received message is handed to a waiting PendingResponse
 * instead.
 */
package com.weltevia.base.server;

import com.weltevia.base.games.AppFlags;
import com.weltevia.base.game.Checksum;
import com.weltevia.base.game.DataBlock;
import com.weltevia.base.game.Entry;
import com.weltevia.base.game.GameListener;
import com.weltevia.base.game.GameView;
import com.weltevia.base.game.HighscoreEntry;
import com.weltevia.base.game.Payload;
import com.weltevia.base.game.ResponseHandler;
import com.weltevia.base.game.ResultStatus;
import com.weltevia.base.game.ServerInfo;
import com.weltevia.base.platform.GameHost;
import com.weltevia.base.platform.Localization;
import com.weltevia.base.platform.Platform;
import com.weltevia.base.platform.RequestListener;
import com.weltevia.base.message.Message;
import com.weltevia.base.ui.dialog.DialogListener;
import com.weltevia.base.ui.dialog.DialogResult;
import com.weltevia.base.net.Connection;
import com.weltevia.base.net.ConnectionListener;
import com.weltevia.base.product.ProductDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageServerClient implements ConnectionListener, GameView, RequestListener {
	/**
	 * Slot for a thread waiting on a reply. onMessageReceived fills response and calls notify
	 * while holding the slot's lock.
	 */
	private class PendingResponse {
		Message response;
	}

	/**
	 * Created by clearAll or handleMessage from serverList, so setItems must be called first. save
	 * disconnects it but keeps the object so it can be reused.
	 */
	private Connection client = null;
	private GameListener callback;
	private ArrayList<ServerInfo> serverList;
	/**
	 * Keyed by message id. An entry is removed as soon as its reply arrives.
	 */
	private HashMap<Integer, PendingResponse> pendingResponses = new HashMap<Integer, PendingResponse>();
	/**
	 * Exists only after setCallback, so every method that forwards to it needs setCallback first.
	 */
	private Options sp;
	/**
	 * Arguments of the call waiting on permission. Only one call is kept, so a second call before
	 * the result replaces the first.
	 */
	private int requestType;
	private String primaryId;
	private String secondaryId;
	private Checksum requestBody;
	private ResponseHandler responseHandler;
	/**
	 * value and amount are shared between request types. For example, putArray uses value,
	 * putObject uses amount, and putIntValue uses both.
	 */
	private int value;
	private DataBlock[] levels;
	private int amount;
	private Payload data;
	private ReportWriter reportWriter;

	@Override
	public void setItems(ArrayList<ServerInfo> serverList) {
		this.serverList = serverList;
	}

	@Override
	public void setCallback(GameListener callback) {
		// Only the first callback is kept, and later calls are ignored.
		if (this.callback == null) {
			this.callback = callback;
			sp = new Options();
		}
	}

	private static final int SETUID = 1;
	/**
	 * SESSION_ID is also the permission code passed to GameHost. The other constants tag which
	 * call onRequestResult replays.
	 */
	private static final int SESSION_ID = 2;
	private static final int PUT_PAIR = 3;
	private static final int PUT_ARRAY = 4;
	private static final int PUT_OBJECT = 5;
	private static final int PUT_INT_VALUE = 6;
	private static final int SET_INT = 7;
	private static final int PUT_REPORT = 8;

	@Override
	public void onRequestResult(int what, boolean result) {
		// When the permission is granted, the stored call runs again. This time beginRequest
		// returns true, so the call goes straight through.
		if ((what == SESSION_ID) && result) {
			switch (requestType) {
				case SETUID:
					setPreference(primaryId, secondaryId); // Try again
					break;
				case PUT_PAIR:
					putPair(primaryId, secondaryId, requestBody, responseHandler); // Try again
					break;
				case PUT_ARRAY:
					putArray(primaryId, secondaryId, value, levels); // Try again
					break;
				case PUT_OBJECT:
					putObject(primaryId, secondaryId, amount, data);
					break;
				case PUT_INT_VALUE:
					putIntValue(primaryId, secondaryId, value, amount);
					break;
				case SET_INT:
					setPreferenceInt(primaryId, secondaryId, amount);
					break;
				case PUT_REPORT:
					writeReport(primaryId, reportWriter);
					break;
				default:
					break;
			}
			// After the replay, the ids for primaryId are looked up and shown, and the screen is
			// redrawn.
			removeEntry(primaryId, null);

			com.weltevia.base.ui.screen.ScreenManager.instance.refresh();
			return;
		} else {
			// On denial, or on a result for another code, only a pending SETUID call reacts: it
			// shows the dialog with no entry.
			switch (requestType) {
				case SETUID:
					callback.showDialog(null);
					break;
			}
		}
	}
	
	/**
	 * Returns true when the caller may proceed at once. Returning false means the call will be
	 * replayed from onRequestResult if permission is later granted.
	 */
	private boolean beginRequest(int tprop, String prop, String prop2, final int messageKey) {
		// With AppFlags.enabled set, the check is skipped and nothing is stored for replay.
		if (!AppFlags.enabled) {
			requestType = tprop;
			primaryId = prop;
			secondaryId = prop2;
			
			if (!GameHost.instance.isGranted(SESSION_ID)) {
				// When an explanation is due, the permission request waits until the user closes
				// the dialog showing messageKey's text.
				if (GameHost.instance.shouldExplain(SESSION_ID)) {
					com.weltevia.base.ui.screen.ScreenManager.instance.showDialog(GameHost.instance.getString(messageKey), new DialogListener(){
						@Override
						public void onResult(DialogResult response) {
							GameHost.instance.request(SESSION_ID, MessageServerClient.this);
						}
					}, true);
					return false;
				}
				GameHost.instance.request(SESSION_ID, this);
				return false;
			}
			return true;
		}
		return true;
	}

	@Override
	public void putArray(String category, String id, int maxPoints, DataBlock[] levels) {
		if (levels != null) {
			// Extra arguments are stored before beginRequest so that a replay after permission has
			// them.
			value = maxPoints;
			this.levels = levels;
			if (beginRequest(PUT_ARRAY, category, id, Localization.MessageKeys.loginMessage)) {
				sp.putArray(category, id, maxPoints, levels);
			}
		}
	}
	
	@Override
	public void putIntArray(String category, String id, int[] data) {
		sp.putIntArray(category, id, data);
	}
	
	@Override
	public void setMessage(String message) {
		sp.setMessage(message);
	}

	@Override
	public void putObject(String category, String id, int maxPoints, Payload data) {
		amount = maxPoints;
		this.data = data;
		if (beginRequest(PUT_OBJECT, category, id, Localization.MessageKeys.permissionMessage)) {
			sp.putObject(category, id, maxPoints, data);
		}
	}

	/**
	 * Builds two blocks. The first holds the checksum followed by the handler's summary; the
	 * second holds the handler's full data. The reset between them stops the first block's bytes
	 * from leaking into the second.
	 */
	public DataBlock[] buildRequest(Checksum r, ResponseHandler rr) {
		com.weltevia.base.data.Listener d = new com.weltevia.base.data.Listener();
		DataBlock[] requestData = new DataBlock[2];
		r.writeTo(d);
		rr.writeSummary(d);
		requestData[0] = new DataBlock(d.getData());
		d.reset();
		rr.writeTo(d);
		requestData[1] = new DataBlock(d.getData());
		return requestData;
	}

	@Override
	public void putPair(String category, String id, Checksum r, ResponseHandler rr) {
		requestBody = r;
		responseHandler = rr;
		if (beginRequest(PUT_PAIR, category, id, Localization.MessageKeys.loginMessage)) {
			DataBlock[] pair = buildRequest(r, rr);
			// The value returned by putPair is reported both as progress and as the handler's
			// result.
			int cb = sp.putPair(category, id, pair);
			callback.onProgress(cb);
			rr.onResult(cb);
		} else {
			// rr sees -1 now. If permission is granted later, the replay calls onResult again with
			// the real value.
			rr.onResult(-1);
		}
	}

	public Entry fetchItem(String prop, String prop2) {
		return sp.fetchItem(prop, prop2);
	}
	
	@Override
	public void setPreference(String prop, String prop2) {
		if (beginRequest(SETUID, prop, prop2, Localization.MessageKeys.loginMessage)) {
			Entry item = fetchItem(prop, prop2);
			callback.showDialog(item);
		}
	}
	
	public ArrayList<Integer> fetchIds(String prop, String prop2) {
		return sp.fetchIds(prop, prop2);
	}
	
	@Override
	public void removeEntry(String prop, String prop2) {
		ArrayList<Integer> ids = fetchIds(prop, prop2);
		callback.showIds(ids);
	}
	
	public ResultStatus fetchRange(String prop, String prop2, int mostRecent, int total) {
		return sp.fetchRange(prop, prop2, mostRecent, total);
	}

	@Override
	public void putIntValue(String prop, String prop2, int mostRecent,
			int total) {
		value = mostRecent;
		amount = total;
		if (beginRequest(PUT_INT_VALUE, prop, prop2, Localization.MessageKeys.loginMessage)) {
			ResultStatus status = fetchRange(prop, prop2, mostRecent, total);
			callback.showStatus(status);
		}
	}
	
 	public Entry fetchById(String prop, String prop2, int entryId) {
		return sp.fetchById(prop, prop2, entryId);
	}
 	
 	@Override
	public void setPreferenceInt(String prop, String prop2, final int entryId) {
		amount = entryId;
		if (beginRequest(SET_INT, prop, prop2, Localization.MessageKeys.permissionMessage)) {
			Entry item = fetchById(prop, prop2, entryId);
			callback.hideDialog(item);
		}
	}
	
	@Override
	public void removeKey(String prop) {
		ArrayList<ProductDetails> objects = fetchList(prop, false);
		callback.showHistory(objects);
	}
	
	public HighscoreEntry[] fetchRecords(String prop, String prop2, int maxEntries,
			double mostRecent) {
		return sp.fetchRecords(prop, prop2, maxEntries, mostRecent);
	}

	@Override
	public void setPreferenceDouble(String prop, String prop2, int maxEntries,
			double mostRecent) {
		final HighscoreEntry[] startHighscoreEntries = fetchRecords(
				prop, prop2, maxEntries, mostRecent);
		callback.showItems(startHighscoreEntries);
	}

	@Override
	public synchronized void clearAll() {
		if (client == null) {
			client = new Connection(serverList, this);
		}
		client.reconnectIfNeeded();
	}

	@Override
	public void save() {
		if (client != null) {
			System.out.println("Disconnecting from Message Server");
			client.disconnect();
		}
	}

	@Override
	public boolean isReady() {
		return ((client != null) && client.isConnected());
	}
	
	public ArrayList<ProductDetails> fetchList(String prop, boolean isIgnored) {
		return sp.fetchList(prop, isIgnored);
	}

	@Override
	public void deleteItem(String prop) {
		writeReport(prop, null);
	}
	
	public void writeReport(String prop, ReportWriter writer) {
		reportWriter = writer;
		if (beginRequest(PUT_REPORT, prop, null, Localization.MessageKeys.permissionMessage)) {
			sp.writeReport(prop, writer);
		}
	}
	
	@Override
	public void reload() {
		client.resendPending();
	}

	@Override
	public synchronized boolean handleMessage(Message message) {
		if (client == null) {
			client = new Connection(serverList, this);
		}
		return client.send(message);
	}

	@Override
	public void onMessageReceived(Connection client, final Message message) {
		// On APP_ENGINE, a reply is delivered only to a thread registered under its message id.
		// Replies with no matching entry are dropped.
		if (GameHost.instance.getPlatform() == Platform.APP_ENGINE) {
			PendingResponse pr = pendingResponses.get(message.getMessageId());
			if (pr != null) {
				pendingResponses.remove(message.getMessageId());
				synchronized (pr) {
					pr.response = message;
					pr.notify();
				}
			}
		} else {
			// Elsewhere, the message is delivered to the callback on GameHost's executor instead
			// of the connection's thread.
			GameHost.instance.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						callback.showMessage(message);
					}
				}
			});
		}
	}

	@Override
	public void onMessageFailed(Connection client, final Message message) {
	}

	@Override
	public void onConnected() {
		// Connection events reach the callback only off APP_ENGINE, again through the executor.
		if (GameHost.instance.getPlatform() != Platform.APP_ENGINE) {
			GameHost.instance.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						callback.onStart();
					}
				}
			});
		}
	}

	@Override
	public void onDisconnected() {
		if (GameHost.instance.getPlatform() != Platform.APP_ENGINE) {
			GameHost.instance.getExecutor().execute(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						callback.onStop();
					}
				}
			});
		}
	}
}
