package com.torteno.core.store.impl;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.base.net.BroadcastService;
import com.elvovex.lib.base.net.Match;
import com.elvovex.lib.base.net.MatchMakingClient;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetMapper;
import com.torteno.core.control.io.Action;
import com.torteno.core.model.World;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.transfer.WorldIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hosts the running world for joining players over TCP: each gets a computer player's slot (its
 * id as an int), sends actions and receives the world (WorldIO) five times a second.
 */
public final class MultiplayerHost {

	/** The app name for matchmaking and the LAN broadcast. */
	public static final String SERVICE = "torteno";
	/** The game port. */
	public static final int PORT = 8009;
	private static final float SEND_INTERVAL = 0.2f;

	private final World world;
	private final ServerSocket server;
	private final Queue<Socket> joining = new ConcurrentLinkedQueue<Socket>();
	private final Queue<Action> actions = new ConcurrentLinkedQueue<Action>();
	private final List<Output> outputs = new ArrayList<Output>();
	private float wait;
	private volatile boolean closed;

	/** Accepts players on the port (0: any free one). */
	public MultiplayerHost(World world, int port) throws IOException {
		this.world = world;
		server = new ServerSocket(port);
		daemon(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					socket.setTcpNoDelay(true);
					joining.add(socket);
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	/** The matchmaking server of the setting "matchmaking.server" (ip:port). */
	public static MatchMakingClient matchMaking() {
		String[] server = System.getProperty("matchmaking.server", "127.0.0.1:8010").split(":");
		return new MatchMakingClient(server[0], Integer.parseInt(server[1]));
	}

	/** Offers the match on the local network and through the matchmaking server while a slot is free. */
	public void announce(final String name, final String info, final NetAdapter adapter, final NetMapper mapper) {
		final String ip = adapter.getAddressInternal();
		final int port = server.getLocalPort();
		daemon(() -> {
			while (!closed && free() != null) {
				try {
					BroadcastService.broadcastService(SERVICE, ip, port);
				} catch (IOException e) {
					Log.err(e);
				}
				pause(1000);
			}
		});
		daemon(() -> {
			try {
				MatchMakingClient client = matchMaking();
				Match match = client.createMatch(SERVICE, name, info, port, adapter, mapper);
				while (!closed && free() != null) {
					client.announceMatch(match);
					pause(5000);
				}
			} catch (Exception e) {
				// no server: the local network still finds the match
				Log.err(e);
			}
		});
	}

	/** On the game thread after WorldUpdater.update: seats joined players, runs their actions, sends the world. */
	public void update(float seconds) {
		for (Socket socket; (socket = joining.poll()) != null; ) {
			join(socket);
		}
		for (Action action; (action = actions.poll()) != null; ) {
			action.execute(world);
		}
		wait -= seconds;
		if (wait <= 0 && !outputs.isEmpty()) {
			wait = SEND_INTERVAL;
			send();
		}
	}

	public void close() {
		closed = true;
		try { server.close(); } catch (IOException e) { }
		for (Output output : outputs) {
			try { output.close(); } catch (IOException e) { }
		}
		outputs.clear();
	}

	/** The first computer player, or null. */
	private Player free() {
		for (int i = 0; i < world.getPlayers().size(); i++) {
			if (world.getPlayers().get(i).getType() != PlayerType.HUMAN) {
				return world.getPlayers().get(i);
			}
		}
		return null;
	}

	private void join(Socket socket) {
		try {
			Player player = free();
			if (player == null) {
				socket.close();
				return;
			}
			player.setType(PlayerType.HUMAN);
			Output output = new StreamOutput(socket.getOutputStream());
			output.writeInt(player.getId());
			outputs.add(output);
			wait = 0;
			final Input input = new StreamInput(socket.getInputStream());
			daemon(() -> {
				try {
					while (true) {
						actions.add(Action.read(input));
					}
				} catch (IOException e) {
					// the player left
				}
			});
		} catch (IOException e) {
			Log.err(e);
		}
	}

	private void send() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Output data = new StreamOutput(bytes);
			WorldIO.write(data, world);
			data.flush();
			byte[] buffer = bytes.toByteArray();
			for (Iterator<Output> i = outputs.iterator(); i.hasNext(); ) {
				Output output = i.next();
				try {
					output.writeBytes(buffer, 0, buffer.length);
					output.flush();
				} catch (IOException e) {
					i.remove();
					try { output.close(); } catch (IOException f) { }
				}
			}
		} catch (IOException e) {
			Log.err(e);
		}
	}

	private static void pause(long millis) {
		try { Thread.sleep(millis); } catch (InterruptedException e) { }
	}

	static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}
}
