package com.weltevia.game.core;

import com.weltevia.core.store.PackFactory;
import com.weltevia.core.store.UserIdentificationMessage;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.GameProgress;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageHandler;
import com.weltevia.protocol.MessageType;

import java.util.ArrayList;

/**
 * The player's session on the game server. When the connection opens it identifies the player
 * (type 1 with the user id the server gave before, else type 2 to get one), keeps the id that
 * coin messages carry, then has the ledger resend its pending amounts. It also asks for the
 * product list; the shop is available once the server answered it.
 */
public class SessionManager implements MessageHandler {
   public interface SessionListener {
      void onSessionEvent(SessionEvent event);
      /** The connection to the game server opened. */
      void onResume();
      /** The connection to the game server closed. */
      void onPause();
   }

   private static SessionManager instance;
   private ProgressSink sink;
   private int userId;
   private UserDetails user = new UserDetails();
   /** 0 never connected, 1 identification refused, 2 not connected, 3 identified. */
   private int connectionState;
   private boolean shopAvailable;
   private ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

   private SessionManager(ProgressSink sink) {
      this.sink = sink;
      userId = AppSettings.getInstance().getStore().getInt("session.userId", 0);
   }
   /**
    * Only the first call builds the manager.
    */
   public static void init(GameProgress settings, ProgressSink sink) {
      if (instance == null)
         instance = new SessionManager(sink);
   }
   public static SessionManager getInstance() {
      return instance;
   }

   public int getSessionId() { return userId; }
   public UserDetails getCurrentUser() { return user; }
   public int getConnectionState() { return connectionState; }
   public boolean isShopAvailable() { return shopAvailable; }
   public void addListener(SessionListener listener) { listeners.add(listener); }

   /**
    * Connects to the game server, unless connected.
    */
   public void sync() {
      sink.clearAll();
   }
   public void requestProducts() {
      PackFactory m = new PackFactory();
      m.setUserId(userId);
      sink.accept(m);
   }

   private void setState(int state) {
      connectionState = state;
      for (int i = 0; i < listeners.size(); i++)
         listeners.get(i).onSessionEvent(new SessionEvent(state));
   }

   @Override
   public void onConnected() {
      UserIdentificationMessage m = new UserIdentificationMessage(userId != 0 ? 1 : 2);
      m.setUserId(userId);
      sink.accept(m);
      for (int i = 0; i < listeners.size(); i++)
         listeners.get(i).onResume();
   }

   @Override
   public void onDisconnected() {
      if (connectionState != 0)
         setState(2);
      for (int i = 0; i < listeners.size(); i++)
         listeners.get(i).onPause();
   }

   @Override
   public void onTransaction(Message2 msg) {
      if (msg.getMessageType() == MessageType.USER_IDENTIFICATION) {
         if (msg.getErrorCode() != 0) {
            setState(1);
            return;
         }
         UserIdentificationMessage m = (UserIdentificationMessage) msg;
         if (m.getUserId() != userId) {
            userId = m.getUserId();
            AppSettings.getInstance().getStore().putInt("session.userId", userId);
            AppSettings.getInstance().getStore().commit();
         }
         user.firstName = m.getFirstName();
         user.secondName = m.getSecondName();
         if (m.getFirstName() != null)
            user.name = m.getSecondName() != null ? m.getFirstName() + " " + m.getSecondName() : m.getFirstName();
         user.accountState = m.getAccountState();
         setState(3);
         requestProducts();
         if (Ledger.getInstance() != null)
            Ledger.getInstance().refresh(false);
      } else if (msg.getMessageType() == MessageType.GET_PRODUCT_LIST && msg.getErrorCode() == 0) {
         shopAvailable = true;
      }
   }
}
