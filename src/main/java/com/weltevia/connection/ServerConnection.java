package com.weltevia.connection;

import com.weltevia.app.platform.Platform;
import com.weltevia.core.store.UserIdentificationMessage;
import com.weltevia.game.core.ServerEndpoint;
import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 *  
 *  Maintains a connection to a remote server. If no messages are sent or received for a predefined time the connection is closed.
 *
 */
public class ServerConnection 
{	
	/**
	 * Callback used to notify when users connect or disconnect and when messages are relayed
	 *
	 */
	public interface ConnectionCallback
	{
		public void onUserConnected(ServerConnection connect, int userId);
		public void onRelayMessage(ServerConnection connection, Message2 message);
		public void onUserDisconnected(ServerConnection connect, int userId);
		public void onRelayFailed(ServerConnection connect, Message2 message);
	}
	
	/**
	 * Listens for changes in connection state
	 */
	private ConnectionListener listener;
	/**
	 * Lock used with calls that modify the connection (open/close)
	 */
	private Object sendLock;
	/**
	 * Lock used for time outs
	 */
	private Object idleLock;
	/**
	 * Messages that are waiting to be sent.
	 */
	private LinkedList<Message2> outgoing;
	/**
	 * True if the connection is open
	 */
	private boolean connected = false;
	/**
	 * True if a connection attempt has started
	 */
	private boolean connecting = false;
	/**
	 * True if a disconnect has started
	 */
	private boolean closing = false;
	/**
	 * The last time a message was sent/received
	 */
	private long lastActivity;
	/**
	 * The time of the last connection attempt - 60 seconds are required between reconnect attempts
	 */
	private long lastConnectAttempt;
	/**
	 * Addresses available to connect to
	 */
	private ArrayList<ServerEndpoint> locations;
	/**
	 * The active internet connection
	 */
	private Socket socket;
	/**
	 * Reader used to parse messages from the socket
	 */
	private LineSource reader;
	/**
	 * Writer used to send messages to the server
	 */
	private Message writer;
	/**
	 * Raw writer used to write out message count
	 */
	private OutputStreamWriter rawWriter;
	/**
	 * Reading thread that listens for messages from the server
	 */
	private Thread readerThread;
	/**
	 * Thread used to write messages
	 */
	private Thread writerThread;
	/**
	 * Thread used to monitor for connect/disconnect
	 */
	private Thread monitorThread;
	/**
	 * Next message id assigned to outgoing messages
	 */
	private int sequence = 1;
	/**
	 *  used for logging, makes nicer time stamps
	 */
	private SimpleDateFormat dateFormat;	
	/**
	 * Connection mode, decides how incoming messages are dispatched and whether the idle monitor runs
	 */
	private int mode;
	/**
	 * Callback notified of user connects, disconnects and relayed messages
	 */
	private ConnectionCallback callback;
	/**
	 * True if incoming messages should be relayed to the callback
	 */
	private boolean relay;
	/**
	 * The user id associated with the connection
	 */
	private int userId;
	
	/**
	 * Create a ServerConnection to the given location(s), messages received from the server are sent to the listener
	 * @param locations
	 * @param listener
	 */
	public ServerConnection(ArrayList<ServerEndpoint> locations, ConnectionListener listener)
	{
		this.sendLock = new Object();
		this.idleLock = new Object();
		this.listener = listener;
		this.locations = locations;
		this.outgoing = new LinkedList<Message2>();
		this.dateFormat = new SimpleDateFormat("yy.MM.dd HH:mm:ss.SSS");
		this.mode = 1;
	}

	/**
	 * @return True iff a connection to the server is active
	 */
	public boolean isConnected()
	{
		return connected;
	}
	
	/**
	 * Attempts to re establishes the connection to the server at one of the server endpoints
	 */
	public void reconnect()
	{
		synchronized (sendLock)
		{
			/* Tries to connect on a different thread*/
			if (!connected && !connecting && Platform.adapter.isSessionActive() && Platform.adapter.uptimeMillis() - lastConnectAttempt >= 60000) 
			{
				lastConnectAttempt = Platform.adapter.uptimeMillis();
				connecting = true;
				new Thread(new ConnectTask()).start();
			}
		}
	}
	
	/**
	 * Closes the connection to the server
	 */
	public void close()
	{
		synchronized (sendLock)
		{
			if (connected && !closing)
			{
				closing = true;
				
				try
				{
					socket.close();
					
					reader.close();
					writer.close();
					rawWriter.close();
				}
				catch (Exception ex)
				{
					System.out.println("Error closing connection " + ex.getMessage());
					ex.printStackTrace();
				}
				
				connected = false;
				sendLock.notify();
				
				synchronized(idleLock)
				{
					idleLock.notify();
				}
				
				try
				{
					for(int i = 0; i < outgoing.size(); i++)
					{
						Message2 m = outgoing.get(i);
						m.setErrorCode(6);
						listener.onMessage(this, m);
					}
					outgoing.clear();
				}
				catch(Exception e)
				{
					System.out.println("Error sending out failed messages " + e.getMessage());
					e.printStackTrace();
				}
				
				listener.onDisconnected();
				closing = false;
			}
		}
	}
	
	/**
	 * Initialises the buffered reading and writing streams using the socket
	 */
	private void initStreams() throws IOException
	{
		System.out.println("Initialising buffers");
		reader = new BufferedLineReader(new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8")));
		rawWriter = new OutputStreamWriter(this.socket.getOutputStream(), "utf-8");
		writer = new BufferedMessageWriter(new BufferedWriter(rawWriter));
	}

	/**
	 * Queues the message to be sent to the server. It may take some time for the message to get over to the server
	 * @param m
	 * @return True iff queuing the message to be sent was successfull
	 */
	public boolean send(Message2 m)
	{
		if (locations != null)
		{
			m.setMessageId(sequence++);
		}
		
		synchronized (sendLock)
		{
			lastActivity = Platform.adapter.uptimeMillis();

			if (closing)
			{
				return false;
			}
			else
			{
				if (!connected)
				{
					if (Platform.adapter.isSessionActive())
					{
						reconnect();
					}

					return false;
				}
				else
				{
					if (m.getUserId() == 0)
					{
						if (m.getMessageType() != MessageType.USER_IDENTIFICATION)
						{
							//Very first message was not User Identification 
							return false;
						}
						
						UserIdentificationMessage uIdM = (UserIdentificationMessage) m;
						int identificationType = uIdM.getIdentificationType();
						
						if (identificationType != 1 && identificationType != 2 && identificationType != 4)
						{
							return false; //Very first message was not User Identification 
						}
					}
					
					outgoing.add(m);
					sendLock.notify();
				}

				return true;
			}
		}
	}
	
	/**
	 * Starts the read, write and idle checking threads used by this connection
	 */
	public void startThreads()
	{
		readerThread = new Thread(new MessageReader());
		readerThread.start();

		writerThread = new Thread(new MessageWriter());
		writerThread.start();
		
		if (mode != 1)
		{
			monitorThread = new Thread(new IdleMonitor());
			monitorThread.start();
		}
	}

	/**
	 * Reads messages from the server and sends them to the ConnectionListener
	 *
	 */
	public class MessageReader implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					int type = Integer.parseInt(reader.readLine());
					MessageType messageType = MessageType.values()[type];
					Message2 m = MessageFactory.create(messageType);
					m.setMessageType(messageType);
									
					m.readFrom(reader);
					
					lastActivity = Platform.adapter.uptimeMillis();

					if(mode == 2)
					{							
						System.out.println(dateFormat.format(new Date()) + " : Incoming Message: " + m);

						if(messageType == MessageType.USER_IDENTIFICATION)
						{
							UserIdentificationMessage u = (UserIdentificationMessage) m;
							if (u.getIdentificationType() == 2 || u.getIdentificationType() == 3)
							{
								listener.onRequestMessage(ServerConnection.this, m);
							}
							else
							{
								listener.onMessage(ServerConnection.this, m);
							}
							
							if (u.getErrorCode() == 0)
							{
								if (userId != 0)
								{
									callback.onUserDisconnected(ServerConnection.this, userId);
								}
								
								userId = u.getUserId();
								callback.onUserConnected(ServerConnection.this, userId);								
								if (relay && u.getIdentificationType() == 3)
								{
									callback.onRelayMessage(ServerConnection.this, m);
								}
							}
						}
						else if(m.getUserId()!= userId)
						{
							//Wrong UserId Message
							m.setErrorCode(4);
							send(m);
							break;
						}
						else
						{
							listener.onMessage(ServerConnection.this, m);
							if (relay)
							{
								callback.onRelayMessage(ServerConnection.this, m);
							}
						}
					}
					else if (mode == 3)
					{
						System.out.println(dateFormat.format(new Date()) + " :Incoming Message: " + m);
						callback.onRelayFailed(ServerConnection.this, m);
						callback.onRelayMessage(ServerConnection.this, m);
					}
					else
					{
						System.out.println(dateFormat.format(new Date()) + " :Incoming Message: " + m);
						listener.onMessage(ServerConnection.this, m);
					}
					
				}
			}
			catch (Exception ex)
			{
				if (mode == 2)
				{
					if (!closing)
					{
						System.out.println(dateFormat.format(new Date()) + ": Exception reading message from client, shutting down reading thread on userId: " + userId + " with error: " + ex.getMessage());
					}
				}
				else if (mode == 3)
				{
					
					System.out.println(dateFormat.format(new Date()) + ": Exception reading message from intenal server, shutting down reading thread. Error: " + ex.getMessage());
					ex.printStackTrace();
				}
				else
				{
					System.out.println(dateFormat.format(new Date()) + ": Exception reading message from server, shutting down reading thread. Error: " + ex.getMessage());
				}
				
				/* Occurs when the server has disconnected*/
				close();
				
				if (mode == 2)
				{
					if(userId>0)
					{
						callback.onUserDisconnected(ServerConnection.this, userId);
					}
				}
			}
		}
	}

	/**
	 * Checks the connection every 60,000 millis. After 600,000 millis
	 * of no message traffic the connection is closed
	 */
	public class IdleMonitor implements Runnable
	{
		public void run()
		{
			synchronized (idleLock)
			{
				while (connected && !closing)
				{
					try
					{
						idleLock.wait(60000);
						synchronized (sendLock)
						{
							if (connected)
							{
								// 10mins
								if (Platform.adapter.uptimeMillis() - lastActivity > 10 * 60 * 1000)
								{
									/* Connection is idle close it*/
									close();
								}
								else
								{
									continue;
								}
							}
						}
						return;
					}
					catch (InterruptedException ex)
					{
						//Do nothing just dont over sleep
					}
				}
			}
		}
	}	

	/** 
	 * Sends messages to the server
	 *
	 */
	public class MessageWriter implements Runnable
	{
		@Override
		public void run()
		{
			while (true)
			{
				Message2 m;

				synchronized (sendLock)
				{
					if (outgoing.isEmpty())
					{
						try
						{
							sendLock.wait();
						}
						catch (InterruptedException ex)
						{
						}

						if (!connected || closing)
						{
							break;
						}

						if (outgoing.isEmpty())
						{
							continue;
						}
					}
				
					m = outgoing.removeFirst();
					lastActivity = Platform.adapter.uptimeMillis();
					
					if (!connected)
					{
						System.out.println(dateFormat.format(new Date()) + ": Can not send message " + m + " not currently connected");
						break;
					}					
				}

				try
				{
					if (writer == null)
					{
						System.out.println("messageWriter is null");
					}
					
					m.writeTo(writer);
					writer.flush();
					System.out.println(dateFormat.format(new Date()) + ": Sent Message: " + m);
				}
				catch (Exception ex)
				{
					System.out.println(dateFormat.format(new Date()) + ": Failed to send message " + m + " with error: " + ex.getMessage());
					ex.printStackTrace();

					/* Occurs when the server has disconnected*/
					close();
					break;
				}
			}
		}
	}

	/**
	 * Attempts to connect to the server
	 *
	 */
	public class ConnectTask implements Runnable
	{
		public void run()
		{
			for (int i = 0; i < locations.size(); i++)
			{
				ServerEndpoint ep = locations.get(i);
				/* Try to connect sequentially*/
				System.out.println("Trying Location: " + i + " : " + ep.getHost() + " port " + ep.getPort());
				
				try
				{
					socket = new Socket();
					InetSocketAddress sockaddr = new InetSocketAddress(ep.getHost(), ep.getPort());

					/* 10 second time out*/
					socket.connect(sockaddr, 10000);
					initStreams();
										
					System.out.println(dateFormat.format(new Date()) + ": Connected to: " + ep.getHost() + " port " + ep.getPort());


					synchronized (sendLock)
					{
						connected = true;
					}

					startThreads();

					synchronized (sendLock)
					{
						connecting = false;
					}
					
					listener.onConnected();
					lastActivity = Platform.adapter.uptimeMillis();
					return;
				}
				catch (UnknownHostException ex)
				{
					System.out.println(dateFormat.format(new Date()) + ": Failed to connect to server: " + ep.getHost() + " on " + ep.getPort());
					ex.printStackTrace();
				}
				catch (IOException ex)
				{
					System.out.println(dateFormat.format(new Date()) + ": Failed to connect to server: " + ep.getHost() + " on " + ep.getPort() + " with error: " + ex.getMessage());
				}
			}

			synchronized (sendLock)
			{
				connecting = false;
			}
		}
	}
}
