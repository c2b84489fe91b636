/*
 * Stand-in for the matchmaking server, which no package registry serves: the server that
 * MatchMakingClient talks to (create, announce, discover and list matches). Run it with the port,
 * as the README says.
 */
package com.elvovex.lib.base.net.stub;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.net.Match;
import com.elvovex.lib.base.net.MatchIO;
import com.elvovex.lib.base.net.MatchList;
import com.elvovex.lib.base.net.MatchListIO;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the matchmaking server, which no registry serves: answers MatchMakingClient's four
 * requests (one per connection: int type, payload, one reply). Matches not announced for 30 s are
 * no longer listed.
 */
public final class MatchMakingServer {

	private static final long EXPIRY = 30000;

	private final ServerSocket server;
	private final List<Match> matches = new ArrayList<Match>();
	private long nextId = 1;

	public MatchMakingServer(int port) throws IOException {
		server = new ServerSocket(port);
	}

	/** Usage: MatchMakingServer port */
	public static void main(String[] args) throws IOException {
		MatchMakingServer server = new MatchMakingServer(Integer.parseInt(args[0]));
		System.out.println("Matchmaking server on port " + server.getPort());
		server.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Answers requests one at a time until closed. */
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(10000);
				handle(new StreamInput(socket.getInputStream()), new StreamOutput(socket.getOutputStream()));
			} catch (IOException e) {
				if (!server.isClosed()) {
					System.err.println("Request failed: " + e);
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void handle(Input input, Output output) throws IOException {
		long now = System.currentTimeMillis();
		int request = input.readInt();
		if (request == 0x00) {
			// create
			Match match = MatchIO.read(input);
			match.setId(nextId++);
			match.setTimestamp(now);
			matches.add(match);
			MatchIO.write(output, match);
		} else if (request == 0x01) {
			// announce
			Match match = MatchIO.read(input);
			Match known = find(match.getApp(), match.getId());
			if (known != null) {
				matches.remove(known);
			}
			match.setTimestamp(now);
			matches.add(match);
			output.writeLong(now);
		} else if (request == 0x02) {
			// discover one
			String app = input.readString();
			MatchIO.write(output, find(app, input.readLong()));
		} else if (request == 0x03) {
			// list
			String app = input.readString();
			MatchList list = new MatchList();
			for (Match match : matches) {
				if (match.getApp().equals(app) && now - match.getTimestamp() < EXPIRY) {
					list.add(match);
				}
			}
			MatchListIO.write(output, list);
		} else {
			throw new IOException("Unknown request " + request);
		}
		output.flush();
	}

	private Match find(String app, long id) {
		for (Match match : matches) {
			if (match.getApp().equals(app) && match.getId() == id) {
				return match;
			}
		}
		return null;
	}
}
