package org.bukkit.plugin.java;

/**
 * Stand-in for the Bukkit API, not the real one: the base of a main plug-in class, with the hooks
 * the server calls.
 */
public abstract class JavaPlugin {

	public void onLoad() {
	}

	public void onEnable() {
	}
}
