package org.bukkit;

import java.util.logging.Logger;

/**
 * Stand-in for the Bukkit API, not the real one: only what the plug-in calls.
 */
public final class Bukkit {

	private static final Logger LOGGER = Logger.getLogger("Server");

	/**
	 * The server's one logger.
	 */
	public static Logger getLogger() {
		return LOGGER;
	}
}
