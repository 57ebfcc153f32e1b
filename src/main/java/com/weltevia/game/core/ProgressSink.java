/*
 * Declares the backend that game code feeds: a listener and title, key/value pairs, typed entries,
 * server entries and protocol messages, plus removal, clearing, flush and a readiness check.
 */
package com.weltevia.game.core;

import com.weltevia.protocol.Message2;

import java.util.ArrayList;

// A unified interface for persisting and synchronizing game progress.

public interface ProgressSink {
   void setListener(ScreenListener listener);
   void setTitle(String t);
   void putPair(String key, String val);
   void putIntEntry(String key, String title, int value);
   void putDoubleEntry(String key, String title, int total, double percentage);
   void putCountEntry(String key, String title, int componentID, int count);
   void putItemEntry(String key, String title, int state, GameListener game);
   void putItemsEntry(String key, String title, int componentID, GameData[] configs);
   void putArrayEntry(String key, String title, int[] elements);
   void putRecordEntry(String key, String title, OutgoingPayload data, SaveSlot result);
   void setEntries(ArrayList<ServerEndpoint> servers);
   /**
    * Ledger sends each of its ecommerce messages through here and ignores the boolean result.
    */
   boolean accept(Message2 msg);
   void removeKey(String key);
   void replacePair(String key, String val);
   void clearAll();
   void removeEntry(String title);
   void flush();
   boolean isReady();
}
