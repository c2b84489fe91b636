package com.torteno.core.store.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.base.net.BroadcastService;
import com.elvovex.lib.base.net.MatchList;
import com.torteno.core.control.Monitor;
import com.torteno.core.control.io.Action;
import com.torteno.core.model.World;
import com.torteno.core.model.player.Player;
import com.torteno.core.transfer.WorldIO;

import java.io.IOException;
import java.net.Socket;

/**
 * A game joined at a MultiplayerHost: shows the latest world the host sent and sends the player's
 * actions to it.
 */
public final class MultiplayerClient {

	private final Socket socket;
	private final Output output;
	private final int playerId;
	private volatile World received;
	private World world;

	/** Connects to the host at "ip:port" and reads the player's id and the first world (path tables built under the monitor). */
	public MultiplayerClient(String address, Monitor monitor) throws IOException {
		int colon = address.lastIndexOf(':');
		socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
		socket.setTcpNoDelay(true);
		output = new StreamOutput(socket.getOutputStream());
		final Input input = new StreamInput(socket.getInputStream());
		playerId = input.readInt();
		world = WorldIO.read(input);
		world.getTerrain().setup(monitor);
		received = world;
		MultiplayerHost.daemon(() -> {
			try {
				while (true) {
					World next = WorldIO.read(input);
					// the map is the same: share the path tables
					next.getTerrain().setup(received.getTerrain());
					received = next;
				}
			} catch (IOException e) {
				// the host left or the client closed
			}
		});
	}

	/** The LAN host's "ip:port" from its broadcast, or null after about two seconds. */
	public static String discover() {
		try {
			return BroadcastService.discoverService(MultiplayerHost.SERVICE);
		} catch (IOException e) {
			Log.err(e);
			return null;
		}
	}

	/** The matches of the matchmaking server (connect to externalIP:externalPort); empty without a server. */
	public static MatchList discoverMatches() {
		try {
			return MultiplayerHost.matchMaking().discoverMatches(MultiplayerHost.SERVICE);
		} catch (Exception e) {
			Log.err(e);
			return new MatchList();
		}
	}

	/** Once a frame on the game thread: takes the latest world received. */
	public void update() {
		world = received;
	}

	public World world() {
		return world;
	}

	public Player player() {
		return world.getPlayers().find(playerId);
	}

	public void send(Action action) {
		try {
			action.write(output);
			output.flush();
		} catch (IOException e) {
			Log.err(e);
		}
	}

	public void close() {
		try { socket.close(); } catch (IOException e) { }
	}
}
