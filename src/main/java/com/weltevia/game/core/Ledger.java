package com.weltevia.game.core;

import com.weltevia.b.o.gamescreen.CurrencyBuyScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.state.GameProgress;
import com.weltevia.core.store.EcommerceMessage;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageHandler;
import com.weltevia.protocol.MessageType;

import java.util.ArrayList;
import java.util.Date;

/**
 * Singleton created only through init; getInstance returns null until init has run. It tracks the
 * balance and a pending amount per reason string, and it reconciles both with ecommerce replies.
 */
public class Ledger implements MessageHandler {
   private static Ledger instance;
	///////////////////////////////////////////////////////////////////////////
	// Minimum time (in ms) between balance queries on a partial refresh.

   public static int refreshIntervalMs = 3600000;

   /**
    * Shared zero-length array used whenever no reasons remain. Having no slots, it can never be
    * written to.
    */
   public static final int[] EMPTY_AMOUNTS = {};

	///////////////////////////////////////////////////////////////////////////
	// An interface that will be called back when the balance is changed.
	
	public interface ChangeListener {
		public void onBalanceChanged(int d, boolean status);
	}

	///////////////////////////////////////////////////////////////////////////
	// Balance and pending amounts per reason, mirrored in the settings.

   private int balance;
   /**
    * amounts[i] is the pending amount for keys.get(i), so both must keep the same length and
    * order.
    */
   private int[] amounts;
   private ArrayList<String> keys;

	///////////////////////////////////////////////////////////////////////////
	// Sync state flags.

   private boolean reset;
   /**
    * Set by credit and debit and cleared by a timed refresh. While it is set, a server balance is
    * taken only after a full refresh.
    */
   private boolean changed;
   private boolean dirty;
   private Date lastRefresh;

	///////////////////////////////////////////////////////////////////////////
	// Holds the history screen, which listens for balance changes.

   private CurrencyBuyScreen history;

	///////////////////////////////////////////////////////////////////////////
	// A list of handlers waiting for important events from the manager.

   private ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
   private GameProgress settings;
   private ProgressSink sink;

	///////////////////////////////////////////////////////////////////////////
	// Create a new inventory that is initially synced with specified settings.

	private Ledger(GameProgress settings, ProgressSink service) {
      this.settings = settings;
      sink = service;
      balance = settings.getWordEncoding();
      history = new CurrencyBuyScreen();
      addListener(history);
      history.setLedger(this);
      keys = settings.getReasons();
      // Whichever stored list is longer is cut to the shorter length, keeping the leading entries.
      // For example, 3 keys and 5 amounts keep amounts[0..2].
      amounts = settings.getWorkingData();
      // we gotta fix issues with malformed data
      if (keys.size() > amounts.length)
         keys = new ArrayList<String>(keys.subList(0,amounts.length));
      else if (amounts.length > keys.size()) {
         int[] o = new int[keys.size()];
         for (int i = 0; i < keys.size(); i++)
            o[i] = amounts[i];
         amounts = o;
      }
	}
   /**
    * Only the first call builds the ledger; later calls ignore their arguments.
    */
   public static void init(GameProgress settings, ProgressSink service) {
      if (instance == null)
        instance = new Ledger(settings, service);
   }
   public static Ledger getInstance() {
      return instance;
   }
	
	///////////////////////////////////////////////////////////////////////////
	// Return the current calculated account balance.

	public int getBalance() {
		return balance;
	}

	///////////////////////////////////////////////////////////////////////////
	// Store account balance. This will also notify any listeners.

	public void setBalance(int d) {
		// Listeners receive the whole new balance with false here, whereas credit and debit pass
		// the change with true.
		balance = d;
      settings.setWordEncoding(balance);
      notifyListeners(d, false);
	}

	///////////////////////////////////////////////////////////////////////////
	// Add a listener to be notified on an important event occuring in this
	// instance.
	
	public void addListener(ChangeListener e) {
		listeners.add(e);
	}
	
   ///////////////////////////////////////////////////////////////////////////
   // Notify all listeners of the amount passed.
	   
	private void notifyListeners(int n, boolean ack) {
		for (int i = 0; i < listeners.size(); i++)
         listeners.get(i).onBalanceChanged(n, ack);
   }
	///////////////////////////////////////////////////////////////////////////
	// Credit money to account. This will also send a message to the sink if
	// specified.
	
	public void credit(int amount, boolean record, String reason, String note, boolean modify) {
		// Listeners get the credited amount, not the resulting balance. The pending amount for the
		// reason changes only when modify is true.
		changed = true;
      balance += amount;
		if (modify)
         updateAmount(amount, reason, false);
      settings.setWordEncoding(balance);
      if (record) {
         int t = SessionManager.getInstance().getSessionId();
			EcommerceMessage m = new EcommerceMessage(t, 3, amount, reason);
         m.setDetail(note);
			sink.accept(m);
		}
      notifyListeners(amount, true);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Remove a certain amount from the account. This will also send a
	// message to the sink if specified.
	   
	public void debit(int amount, boolean record, String reason) {
		changed = true;
      balance -= amount;
		int t = SessionManager.getInstance().getSessionId();
		// Unlike credit, a debit always updates the pending amount for its reason, using the
		// negated value.
		int n = amount * -1;
      updateAmount(n, reason, false);
      settings.setWordEncoding(balance);
      if (record)
         sink.accept(new EcommerceMessage(t, 3, n, reason));
      notifyListeners(n, true);
	}

	///////////////////////////////////////////////////////////////////////////
	// Create or update the specific amount, based on a reason string.
	
	private void updateAmount(int d, String reason, boolean flag) {
		// A null reason leaves the pending amounts untouched and nothing is persisted.
		if (reason != null) {
         int index = keys.indexOf(reason);
			if (index == -1) {
         int n = amounts.length;
            // A new reason is appended at the end. For example, {5, 7} plus a new reason with -3
            // gives {5, 7, -3}.
            int[] t = new int[amounts.length + 1];
				for (int i = 0; i < amounts.length; i++)
               t[i] = amounts[i];
            amounts = t;
            amounts[n] = d;
            keys.add(reason);
				dirty = true;
			} else {
            amounts[index] += d;
            // When an amount nets to zero, its key and its slot are removed together. For example,
            // {5, -3, 7} with index 1 reaching 0 gives {5, 7}.
            if (amounts[index] == 0) {
					// we can safely remove here
               keys.remove(keys.get(index));
					// update amounts array
               boolean zero = amounts.length == 1;
					if (zero)
                  amounts = EMPTY_AMOUNTS;
					else {
                  int n = 0;
                  int[] t = new int[amounts.length - 1];
						for (int i = 0; i < amounts.length; i++) {
                     if (i == index)
                        continue;
                     t[n] = amounts[i];
                     n++;
						}
                  amounts = t;
					}
                  dirty = true;
				}
			}
			// The reason list is persisted only when it gained or lost a key, but the amounts are
			// persisted on every update.
			if (dirty) {
            settings.setReasons(keys);
				dirty = false;
			}
         settings.setWorkingData(amounts);
		}
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Hand the given screen to the history screen and show it.
	
	public void registerHistory(Screen sc) {
		history.setParentScreen(sc);
      MainControllerHolder.mainController.setScreen(history);
	}

	///////////////////////////////////////////////////////////////////////////
	// Create a balance event and send it to the sink.
	
	public void logBalance() {
		int t = SessionManager.getInstance().getSessionId();
		EcommerceMessage m = new EcommerceMessage(t, 1);
      m.setBalance(balance);
      sink.accept(m);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Process a general transaction.
	@Override
	public void onTransaction(Message2 msg) {
      // Only ecommerce messages with error code 0 change state.
      if (msg.getMessageType() == MessageType.ECOMMERCE) {
			EcommerceMessage m = (EcommerceMessage) msg;
			if (msg.getErrorCode() == 0) {
            // apply corresponding change
            if (m.getType() == 3) {
					// A confirmed non-pushed type 3 reply takes its amount back off the pending
					// total. For example, a pending 5 confirmed as 5 reaches 0 and the reason is
					// dropped.
					if (!msg.isPush()) {
                  updateAmount(- m.getAmount(), m.getReason(), true);
					}
					// a pushed message credits the account
					if (m.isPush())
                  credit(m.getAmount(), false, m.getReason(), m.getNote(), false);
            } else if (m.getType() == 1) {
					// sync if appropriate
                  if (balance != m.getBalance()) {
							// A server balance replaces the local one after a full refresh, or
							// when nothing has changed locally since the last timed refresh.
							if (reset)
                        setBalance(m.getBalance());
							else if (!changed)
                        setBalance(m.getBalance());
					}
                  reset = false;
				}
			}
		}
	}

   @Override
   public void onDisconnected() {

   }

   @Override
   public void onConnected() {

   }
   ///////////////////////////////////////////////////////////////////////////
	// If 'full' is true, a complete refresh is to be performed.
	
	public void refresh(boolean full) {
		// A full refresh drops every pending amount and requests the balance. A partial refresh
		// resends each pending amount and requests the balance at most once per refreshIntervalMs.
		int t = SessionManager.getInstance().getSessionId();
		if (full) {
			// request a full reset of stats
         keys.clear();
         amounts = EMPTY_AMOUNTS;
         settings.setReasons(keys);
         settings.setWorkingData(amounts);
         reset = true;
			logBalance();
		} else {
			// resend each pending amount
			if (keys.size() > 0)
				for (int i = 0; i < keys.size(); i++) {
               // Relies on amounts and keys having the same length, as kept by the constructor and
               // updateAmount.
               EcommerceMessage m = new EcommerceMessage(t, 3, amounts[i], keys.get(i));
               sink.accept(m);
				}
			// check timer when to issue a balance refresh
   		Date n = new Date();
			// The first partial refresh always qualifies. After that, at least 3600000 ms (one
			// hour) must pass between requests.
			if (lastRefresh == null || (n.getTime() - lastRefresh.getTime()) >= refreshIntervalMs) {
   			lastRefresh = n;
   			// Clearing this lets the next balance reply overwrite the local balance.
   			changed = false;
   			// request the balance
   			logBalance();
   		}
		}
	}
}
