// Stand-in for the game server that connection/ServerConnection talks to (settings server.host and
// server.port, localhost:7007 by default). It speaks the program's protocol (protocol/, read and
// written with the program's own message classes) on this machine only: an identification gets a
// new user id (or keeps the one sent), the server keeps each user's coin balance in memory, echoes
// credits and debits, answers balance requests with the balance it keeps, and answers product-list
// and owned-product requests with an empty list. Start: java -cp target/classes gameserver.GameServer [port]
package gameserver;

import com.weltevia.connection.BufferedLineReader;
import com.weltevia.connection.BufferedMessageWriter;
import com.weltevia.connection.MessageFactory;
import com.weltevia.core.store.EcommerceMessage;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

public class GameServer implements Runnable {
	private final ServerSocket socket;
	private final ArrayList<Socket> clients = new ArrayList<Socket>();
	/** Coin balance of each user id; a user has none until its first balance message. */
	private final HashMap<Integer, Integer> balances = new HashMap<Integer, Integer>();
	private int lastUserId;

	public GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 7007);
		System.out.println("Game server stand-in on port " + server.getPort());
		server.run();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	/** Serves in a thread of its own until stop. */
	public GameServer start() {
		Thread thread = new Thread(this, "game server stand-in");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void stop() throws IOException {
		socket.close();
		synchronized (clients) {
			for (Socket client : clients)
				client.close();
		}
	}

	public synchronized Integer getBalance(int userId) {
		return balances.get(userId);
	}

	@Override
	public void run() {
		try {
			while (true) {
				final Socket client = socket.accept();
				synchronized (clients) {
					clients.add(client);
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						serve(client);
					}
				}).start();
			}
		} catch (IOException e) {
			// closed by stop
		}
	}

	private void serve(Socket client) {
		try {
			BufferedLineReader reader = new BufferedLineReader(new BufferedReader(new InputStreamReader(client.getInputStream(), "utf-8")));
			Message writer = new BufferedMessageWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "utf-8")));
			String line;
			while ((line = reader.readLine()) != null) {
				MessageType type = MessageType.values()[Integer.parseInt(line)];
				Message2 m = MessageFactory.create(type);
				m.readFrom(reader);
				System.out.println("Game server stand-in received: " + m);
				synchronized (this) {
					answer(m);
				}
				m.writeTo(writer);
				writer.flush();
			}
		} catch (Exception e) {
			System.out.println("Game server stand-in: client gone: " + e.getMessage());
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** Turns the message into its answer. */
	private void answer(Message2 m) {
		m.setErrorCode(0);
		if (m.getMessageType() == MessageType.USER_IDENTIFICATION) {
			if (m.getUserId() == 0)
				m.setUserId(++lastUserId);
			lastUserId = Math.max(lastUserId, m.getUserId());
		} else if (m.getMessageType() == MessageType.ECOMMERCE) {
			EcommerceMessage e = (EcommerceMessage) m;
			Integer balance = balances.get(m.getUserId());
			if (e.getType() == 3 && balance != null)
				balances.put(m.getUserId(), balance + e.getAmount());
			else if (e.getType() == 1 && balance == null)
				// a new account starts with the balance that the player's device holds
				balances.put(m.getUserId(), e.getBalance());
			if (e.getType() == 1)
				e.setBalance(balances.get(m.getUserId()));
		}
	}
}
