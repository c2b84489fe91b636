package com.elvovex.lib.base.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.log.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * TCP client for a matchmaking server; each request opens a new connection, sends an int request
 * type and its payload, reads one reply, then closes.
 */
public class MatchMakingClient
{
    
	private String serverIP;
	private int serverPort;
	
	public MatchMakingClient(String serverIP, int serverPort)
	{
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}

	/**
	 * @param app Arbitrary code identifying the app.
	 * @param name Match group/host or character name.
	 * @param info Info, maybe class, mission, world.
	 * @param port External port of the game server (will be used for port mapping on NAT routers).
	 * @return A match object
	 */
	public Match createMatch(String app, String name, String info, int port, NetAdapter netAdapter, NetMapper netMapper) throws IOException
	{
		return createMatch(serverIP, serverPort, app, name, info, port, netAdapter, netMapper);
	}
	
	public void announceMatch(Match match) throws IOException
	{
		announceMatch(serverIP, serverPort, match);
	}
	
	public Match discoverMatch(String app, long id) throws IOException
	{
		return discoverMatch(serverIP, serverPort, app, id);
	}
	
	public MatchList discoverMatches(String app) throws IOException
	{
		return discoverMatches(serverIP, serverPort, app);
	}
	
	private Match createMatch(String serverIP, int serverPort, String app, String name, String info, int port, NetAdapter netAdapter, NetMapper netMapper) throws IOException
	{
		Socket socket = null;
		Input input = null;
		Output output = null;
		try {
			// connect to the matchmaking server
			SocketHints socketHints = new SocketHints();
			socketHints.connectTimeout = 5000;
			// Connecting happens before the test listener starts, so a connect failure skips the
			// listener but still pays the 7 s wait in finally.
			socket = Gdx.net.newClientSocket(Net.Protocol.TCP, serverIP, serverPort, socketHints);
			
			// TEST: must have an incoming connection ==> establish temporary test server port mapping/test
			Thread testServerThread = new Thread() {
				// Accepts one connection on the game port so the server can test reachability; any
				// failure is only logged and never aborts matchmaking.
				public void run() {
					ServerSocket serverSocket = null;
					Socket socket = null;
					InputStream inputStream = null;
					try {
						// test if any incoming data on the port is be redirected (just throw any data away)
						ServerSocketHints hints = new ServerSocketHints();
				        hints.reuseAddress = true;
				        hints.backlog = 1;
				        // Accept gives up after 5 s; the 7 s sleep in the finally block below is
				        // longer so the thread has ended by then.
				        hints.acceptTimeout = 5000;

				        // open test server on the game port
				        serverSocket = Gdx.net.newServerSocket(Net.Protocol.TCP, port, hints);
				        SocketHints socketHints = new SocketHints();
				        socket = serverSocket.accept(socketHints);
				        inputStream = socket.getInputStream();
				        // Drains only bytes already buffered; it does not wait for more to arrive.
				        while (inputStream.available() > 0) {
				           // just extract any incoming data (and throw away)
				           inputStream.read();
				        }
			        
						Log.out("Port mapping test server info: SUCCESS");
					} catch (Exception e) {
						// no incoming connection ==> log and proceed
						Log.out("Port mapping test server error: " + e);
						Log.err(e);
					} finally {
						if (inputStream != null) try { inputStream.close(); } catch (Exception e) { }
						if (socket != null) try { socket.dispose(); } catch (Exception e) { }
						if (serverSocket != null) try { serverSocket.dispose(); } catch (Exception e) { }
					}
				}	
		    };
		    
		    // start the test server thread
		    testServerThread.start();
			
			// give it a little to start up before we continue
			try { Thread.sleep(500); } catch (InterruptedException e) { /* just continue */ }
			
			// continue with normal matchmaking client communication
			output = new StreamOutput(socket.getOutputStream());
			// request type (0x00: create match)
			output.writeInt(0x00);
			
			// Id is left unset here; the match returned from the server's reply is what callers
			// should use.
			Match match = new Match();
			match.setApp(app);
			match.setName(name);
			match.setInfo(info);
			match.setLocalIP(netAdapter.getAddressInternal());
			match.setLocalPort(port);
			
			// check if we can real connect to this server (or do we need to do UPnP)
			if (NetUtility.isPrivateIP(match.getLocalIP())) {

				// setup UPnP (could throw an error, proceed upon error!)
				try {
					// Port mapping is tried for a private address; on any failure the adapter's
					// external address is used, then the local one, and the port is still marked
					// open.
					String externalIP = netMapper.createMapping(app, port);
					match.setExternalIP(externalIP);
					match.setExternalPort(port);
					match.setExternalOpen(true);
				} catch (Exception e) {
					Log.out("Cannot create UPnP mapping.");
					String externalIP = netAdapter.getAddressExternal();
					if (externalIP == null) externalIP = match.getLocalIP(); // fallback to local
					match.setExternalIP(externalIP);
					match.setExternalPort(port);
					match.setExternalOpen(true);
				}
				
			} else {
				// A public local address needs no mapping; externalOpen keeps the Match default.
				match.setExternalIP(match.getLocalIP());
				match.setExternalPort(port);
			}
			// Placeholder until the server assigns a time; announceMatch stores the server's
			// timestamp.
			match.setTimestamp(Long.MIN_VALUE); // not known yet!
			MatchIO.write(output, match);
			
			// send that data over immediately
			output.flush();

			input = new StreamInput(socket.getInputStream());
			return MatchIO.read(input);
			
		} finally {
		  	// Runs on success and failure alike, so this call always blocks at least 7 s before
		  	// returning or throwing.
		  	close(socket, input, output);
		  	
		  	// give the test server thread time to finish
		  	try { Thread.sleep(7000); } catch (InterruptedException e) { /* just proceed */ }
		}
	}
	
	private static void announceMatch(String serverIP, int serverPort, Match match) throws IOException
	{
		Socket socket = null;
		Input input = null;
		Output output = null;
		try {
			SocketHints socketHints = new SocketHints();
			socketHints.connectTimeout = 5000;
			socket = Gdx.net.newClientSocket(Net.Protocol.TCP, serverIP, serverPort, socketHints);
			
			output = new StreamOutput(socket.getOutputStream());
			// request type (0x01: announce match)
			output.writeInt(0x01);
			MatchIO.write(output, match);
			
			// send that data over immediately
			output.flush();

			input = new StreamInput(socket.getInputStream());
			// The reply is only the server timestamp, written into the caller's match object.
			match.setTimestamp(input.readLong());
			
		} finally {
		  	close(socket, input, output);
		}
	}
	
	private static Match discoverMatch(String serverIP, int serverPort, String app, long id) throws IOException
	{
		Socket socket = null;
		Input input = null;
		Output output = null;
		try {
			SocketHints socketHints = new SocketHints();
			socketHints.connectTimeout = 5000;
			socket = Gdx.net.newClientSocket(Net.Protocol.TCP, serverIP, serverPort, socketHints);
			
			output = new StreamOutput(socket.getOutputStream());
			// request type (0x02: discover match)
			output.writeInt(0x02);
			output.writeString(app);
			output.writeLong(id);

			// send that data over immediately
			output.flush();

			input = new StreamInput(socket.getInputStream());
			// Null when the server answers with a false flag, i.e. no such match.
			return MatchIO.read(input);
			
		} finally {
		  	close(socket, input, output);
		}
	}
	
	private static MatchList discoverMatches(String serverIP, int serverPort, String app) throws IOException
	{
		Socket socket = null;
		Input input = null;
		Output output = null;
		try {
			SocketHints socketHints = new SocketHints();
			socketHints.connectTimeout = 5000;
			socket = Gdx.net.newClientSocket(Net.Protocol.TCP, serverIP, serverPort, socketHints);
			
			output = new StreamOutput(socket.getOutputStream());
			// request type (0x03: discover matches)
			output.writeInt(0x03);
			output.writeString(app);

			// send that data over immediately
			output.flush();

			input = new StreamInput(socket.getInputStream());
			return MatchListIO.read(input);
			
		} finally {
			close(socket, input, output);
		}
	}

	/**
	 * Each resource is closed on its own and I/O errors are ignored, so one failed close does not
	 * skip the others.
	 */
	private static void close(Socket socket, Input input, Output output)
	{
		if (input != null) try { input.close(); } catch (IOException e) { }
		if (output != null) try { output.close(); } catch (IOException e) { }
		if (socket != null) try { socket.dispose(); } catch (Exception e) { }
	}
	
}
