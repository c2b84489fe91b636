package com.elvovex.lib.base.net;

import com.elvovex.lib.base.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class BroadcastService
{
	
	// settings; the defaults stay on this machine
	private static final String DEFAULT_BROADCAST_ADDRESS = System.getProperty("broadcast.address", "127.255.255.255");
	private static final int DEFAULT_BROADCAST_PORT = Integer.getInteger("broadcast.port", 8008);
	
	private BroadcastService()
	{
	}

	public static void broadcastService(String service, String localIP, int localPort) throws IOException
	{
		broadcastService(service, localIP, localPort, DEFAULT_BROADCAST_ADDRESS, DEFAULT_BROADCAST_PORT);
	}
	
	/**
	 * Sends one UDP datagram: service name and local IP as modified-UTF-8 strings, then the port
	 * as a four-byte int; discoverService reads this same layout.
	 */
	private static void broadcastService(String service, String localIP, int localPort, String broadcastIP, int broadcastPort) throws IOException
	{
		// bind broadcast socket
		InetSocketAddress broadcastAddress = new InetSocketAddress(InetAddress.getLocalHost(), 0);
		// Bound to the local host on any free port; receivers only use the payload.
		DatagramSocket socket = new DatagramSocket(broadcastAddress);
		
		// send broadcast notification
		ByteArrayOutputStream outputBAOS = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(outputBAOS);
		outputStream.writeUTF(service);
		outputStream.writeUTF(localIP);
		outputStream.writeInt(localPort);
		outputStream.flush();
		byte[] notifyBuffer = outputBAOS.toByteArray();
		
		// send notification packet
		DatagramPacket packet = new DatagramPacket(notifyBuffer, 0, notifyBuffer.length, new InetSocketAddress(InetAddress.getByName(broadcastIP), broadcastPort));
		socket.send(packet);
		socket.close();
	}

	public static String discoverService(String service) throws IOException
	{
		return discoverService(service, DEFAULT_BROADCAST_PORT);
	}
	
	public static String discoverService(String service, int broadcastPort) throws IOException
	{
		// bind discovery socket
		// on all addresses: a socket bound to one address gets no broadcasts
		@SuppressWarnings("resource")
		DatagramSocket socket = new DatagramSocket(broadcastPort);

		// setup packet
		int maxSize = 1024;
		// Datagrams longer than 1024 bytes are truncated, so service name and IP must stay short.
		final DatagramPacket packet = new DatagramPacket(new byte[maxSize], 0, maxSize);

		// prepare short wait/poll time
		socket.setSoTimeout(500);
		
		// check for a packet coming in
		long maxDurationMillis = 2000;
		long maxTimeMillis = System.currentTimeMillis() + maxDurationMillis;
		// Each receive waits at most 500 ms, so the loop gives up after roughly 2 to 2.5 seconds
		// when nothing matches.
		while (maxTimeMillis >= System.currentTimeMillis()) {

			try {
				socket.receive(packet);
				
				// read it
				ByteArrayInputStream inputBAIS = new ByteArrayInputStream(packet.getData(), packet.getOffset(), packet.getLength());
				DataInputStream inputStream = new DataInputStream(inputBAIS);
				String pingService = inputStream.readUTF();				
				// Packets for other services are skipped and listening continues until the
				// deadline.
				if (pingService.equals(service)) {
					// that's the one we are looking for!
					String pingIP = inputStream.readUTF();
					int pingPort = inputStream.readInt();					
					socket.close();
					return pingIP + ":" + pingPort;
				}
				
			} catch (IOException e) {
				// time out reached or read error ==> try again
				Log.err(e);
			}
			
		}
		
		// unable to find service
		socket.close();
		return null;
	}
	
	
}
