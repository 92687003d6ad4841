// Stand-in for the app's chat server (the TCP service the app's ChatConnection talks to): in
// memory, on 127.0.0.1 and a free port. It signs a connection in by uid and token, relays messages
// between users, acknowledges each one to its sender and keeps messages for users who are not
// connected until they connect. The API server sends notices (from 101) and system messages (from
// 100) through deliver().
// Protocol, one JSON object per line (UTF-8):
//   client: {"op":"auth","uid":U,"token":T}
//           {"op":"send","id":ROW_ID,"to":U,"type":N,"content":C,"name":SENDER_NAME,"avatar":SENDER_AVATAR}
//   server: {"op":"auth","ok":true|false} (closes after false)
//           {"op":"ack","id":ROW_ID}
//           {"op":"msg","from":U,"to":U,"type":N,"content":C,"name":..,"avatar":..,"time":SECONDS}
package com.mimedor.goodnight.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {

	/** Decides whether a token signs a user in; without one any non-empty token does. */
	public interface TokenCheck {
		boolean isValid(int uid, String token);
	}

	private final ServerSocket serverSocket;
	private final Map<Integer, Client> online = new HashMap<Integer, Client>();
	private final Map<Integer, List<String>> waiting = new HashMap<Integer, List<String>>();
	private volatile TokenCheck tokenCheck;

	private ChatServer() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static ChatServer start() throws IOException {
		final ChatServer server = new ChatServer();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				server.acceptLoop();
			}
		}, "chat-server");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public String getAddress() {
		return "127.0.0.1:" + serverSocket.getLocalPort();
	}

	public void setTokenCheck(TokenCheck check) {
		tokenCheck = check;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		List<Client> clients;
		synchronized (this) {
			clients = new ArrayList<Client>(online.values());
			online.clear();
		}
		for (Client client : clients) {
			client.close();
		}
	}

	/** Sends a message as user from (100 system, 101 notices) to user to. */
	public void deliver(int from, int to, int type, String content) {
		route(from, to, type, content, "", "");
	}

	private void acceptLoop() {
		while (true) {
			try {
				Thread thread = new Thread(new Client(serverSocket.accept()), "chat-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private synchronized void route(int from, int to, int type, String content, String name, String avatar) {
		String line;
		try {
			line = new JSONObject().put("op", "msg").put("from", from).put("to", to).put("type", type)
					.put("content", content).put("name", name).put("avatar", avatar)
					.put("time", System.currentTimeMillis() / 1000).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		Client client = online.get(to);
		if (client == null || !client.send(line)) {
			List<String> lines = waiting.get(to);
			if (lines == null) {
				lines = new ArrayList<String>();
				waiting.put(to, lines);
			}
			lines.add(line);
		}
	}

	private synchronized void signIn(int uid, Client client) {
		Client old = online.put(uid, client);
		if (old != null) {
			old.close();
		}
		client.send("{\"op\":\"auth\",\"ok\":true}");
		List<String> lines = waiting.remove(uid);
		if (lines != null) {
			for (String line : lines) {
				client.send(line);
			}
		}
	}

	private synchronized void signOut(int uid, Client client) {
		if (online.get(uid) == client) {
			online.remove(uid);
		}
	}

	private class Client implements Runnable {
		private final Socket socket;
		private final Writer out;
		private int uid = -1;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					JSONObject json = new JSONObject(line);
					String op = json.optString("op");
					if ("auth".equals(op) && uid < 0) {
						int id = json.optInt("uid", -1);
						String token = json.optString("token");
						TokenCheck check = tokenCheck;
						if (id < 0 || token.length() == 0 || (check != null && !check.isValid(id, token))) {
							send("{\"op\":\"auth\",\"ok\":false}");
							break;
						}
						uid = id;
						signIn(uid, this);
					} else if ("send".equals(op) && uid >= 0) {
						route(uid, json.getInt("to"), json.optInt("type", 1), json.optString("content"),
								json.optString("name"), json.optString("avatar"));
						send(new JSONObject().put("op", "ack").put("id", json.getInt("id")).toString());
					}
				}
			} catch (IOException e) {
				// the client went away
			} catch (JSONException e) {
				// a line that is not the protocol ends the connection
			} finally {
				signOut(uid, this);
				close();
			}
		}

		synchronized boolean send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
