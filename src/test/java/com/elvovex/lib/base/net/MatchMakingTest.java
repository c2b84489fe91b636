package com.elvovex.lib.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.elvovex.lib.base.net.stub.MatchMakingServer;

import java.net.ServerSocket;

import org.junit.Test;

/** MatchMakingClient against the stand-in server on loopback. */
public class MatchMakingTest {

	@Test
	public void createdMatchIsListedAndFound() throws Exception {
		Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
		MatchMakingServer server = new MatchMakingServer(0);
		Thread thread = new Thread(server::run);
		thread.setDaemon(true);
		thread.start();
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		MatchMakingClient client = new MatchMakingClient("127.0.0.1", server.getPort());
		Match match = client.createMatch("app", "host", "map", port, new NetAdapterImpl(), null);
		client.announceMatch(match);
		assertTrue(match.getTimestamp() > 0);

		MatchList list = client.discoverMatches("app");
		assertEquals(1, list.size());
		assertEquals(match.getId(), list.get(0).getId());
		assertEquals("host", list.get(0).getName());
		assertEquals(port, list.get(0).getExternalPort());
		assertEquals("map", client.discoverMatch("app", match.getId()).getInfo());
		assertNull(client.discoverMatch("other", match.getId()));
		assertTrue(client.discoverMatches("other").isEmpty());
		server.close();
	}
}
