/*
 * Starts the stub matchmaking server on loopback in a daemon thread, then creates and announces
 * one match from a client. It discovers the match again and checks that the found entry carries
 * the external IP and game port a joining player would connect to.
 */
package com.elvovex.lib.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.elvovex.lib.base.net.stub.MatchMakingServer;

import java.net.ServerSocket;

import org.junit.Test;

/** What MatchMakingClient gives the game, against the stand-in server on loopback. */
public class MatchMakingTest {

	@Test
	public void announcedMatchIsFoundWithTheAddressToJoin() throws Exception {
		Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
		MatchMakingServer server = new MatchMakingServer(0);
		Thread thread = new Thread(server::run);
		thread.setDaemon(true);
		thread.start();
		int port;
		// Opening and closing a socket on port 0 borrows a free port number; nothing listens
		// there, and it serves only as the announced game port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MatchMakingClient client = new MatchMakingClient("127.0.0.1", server.getPort());
		Match match = client.createMatch("app", "host", "map", port, new NetAdapterImpl(), null);
		client.announceMatch(match);
		// the joining player connects to the first match's external address
		Match found = client.discoverMatches("app").get(0);
		assertEquals(match.getExternalIP() + ":" + port, found.getExternalIP() + ":" + found.getExternalPort());
		assertNotNull(found.getExternalIP());
		server.close();
	}
}
