package com.weltevia.game.core;

import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;

import java.util.ArrayList;

/**
 * Host and port of a game server.
 */
public class ServerEndpoint {
   private String host;
   private int port;
   public ServerEndpoint(String host, int port) {
      this.host = host;
      this.port = port;
   }
   public String getHost() { return host; }
   public int getPort() { return port; }
   /**
    * The game server of the settings "server.host" and "server.port"; this machine unless set.
    */
   public static ArrayList<ServerEndpoint> configured() {
      SettingsStore store = AppSettings.getInstance().getStore();
      ArrayList<ServerEndpoint> list = new ArrayList<ServerEndpoint>();
      list.add(new ServerEndpoint(store.getString("server.host", "localhost"), store.getInt("server.port", 7007)));
      return list;
   }
}
