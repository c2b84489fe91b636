package com.elvovex.lib.base.net;

import java.io.IOException;

/**
 * Opens a port on the router (e.g. UPnP) so a game behind it can be reached from outside.
 */
public interface NetMapper
{

	/** Maps the port for the app and returns the external address. */
	String createMapping(String app, int port) throws IOException;

}
