/*
 * A world read from disk is hosted on seat 0, and a client finds the host by discovery and joins
 * from a second thread. The test then sends a build order from the client and waits until the new
 * unit shows up in both the host's world and the client's copy. The host is advanced only by
 * explicit update calls made on this thread.
 */
package com.torteno.core.store.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.net.NetAdapterImpl;
import com.torteno.core.TestWorlds;
import com.torteno.core.control.Monitor;
import com.torteno.core.control.io.DirectorAction;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.transfer.WorldIO;

import java.util.concurrent.FutureTask;

import org.junit.Test;

/** A host and a client on loopback: the LAN broadcast finds the host, the client's order runs there. */
public class MultiplayerTest {

	@Test
	public void joinedPlayersOrderRunsAtHostAndComesBack() throws Exception {
		TestWorlds.environment(false);
		World world = WorldIO.read(WorldIO.list()[0].file);
		System.clearProperty("getdown.runner.install.path");
		for (int i = 0; i < world.getPlayers().size(); i++) {
			// Seat 0 stays human and every other seat becomes a computer, so the test expects the
			// joining client to take seat 1 and turn it HUMAN.
			world.getPlayers().get(i).setType(i == 0 ? PlayerType.HUMAN : PlayerType.COMPUTER_EASY);
		}
		world.getTerrain().setup((Monitor) null);

		MultiplayerHost host = new MultiplayerHost(world, 0);
		host.announce("host", "map", new NetAdapterImpl(), null);
		String address = MultiplayerClient.discover();
		assertNotNull(address);
		FutureTask<MultiplayerClient> join = new FutureTask<>(() -> new MultiplayerClient(address, null));
		new Thread(join).start();
		// The join runs on its own thread while this thread keeps updating the host, which lets
		// the host process the join while the client waits.
		while (!join.isDone()) {
			host.update(0.05f);
			Thread.sleep(10);
		}
		MultiplayerClient client = join.get();
		client.update();
		Player player = client.player();
		Player seat = world.getPlayers().get(1);
		assertEquals(seat.getId(), player.getId());
		assertEquals(PlayerType.HUMAN, seat.getType());

		// a base of the joined player builds a unit
		DirectorAction director = new DirectorAction(client);
		Unit base = null;
		UnitType type = null;
		UnitTypeList types = client.world().getSetup().getUnitTypeList();
		// Both loops stop at the first unit and type that checkBuild accepts, so base is left as
		// that unit.
		for (int i = 0; i < client.world().getUnits().size() && type == null; i++) {
			base = client.world().getUnits().get(i);
			for (int j = 0; j < types.size() && type == null; j++) {
				type = director.checkBuild(base, types.get(j)) ? types.get(j) : null;
			}
		}
		// This count is taken before the order, so hosted is also the index where the new unit
		// should appear.
		int hosted = base.getHostedUnits().size();
		Unit hostBase = world.getUnits().find(base.getId());
		assertTrue(director.enterBuild(base, type));
		// The loop runs at most 200 rounds of 0.05 s each, which is 10 s of host time.
		for (int i = 0; i < 200 && hostBase.getHostedUnits().size() == hosted; i++) {
			host.update(0.05f);
			Thread.sleep(10);
		}
		assertEquals(hosted + 1, hostBase.getHostedUnits().size());
		assertEquals(seat, hostBase.getHostedUnits().get(hosted).getOwner());
		// The client also updates here so it receives the host's new state.
		for (int i = 0; i < 200 && client.world().getUnits().find(base.getId()).getHostedUnits().size() == hosted; i++) {
			host.update(0.05f);
			client.update();
			Thread.sleep(10);
		}
		Unit seen = client.world().getUnits().find(base.getId());
		assertEquals(type, seen.getHostedUnits().get(hosted).getType());
		assertEquals(client.player(), seen.getHostedUnits().get(hosted).getOwner());
		client.close();
		host.close();
	}
}
