package org.mimefen.tester;

import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.mimefen.tester.filter.FilterLegacy;
import org.mimefen.tester.filter.FilterSystem;

/**
 * The main plug-in class: tidies plugins/ and hides listed console messages as soon as the server
 * loads it.
 */
public final class Tester extends JavaPlugin {

	/**
	 * Folders under plugins/ that no jar declares but that stay in place: metrics data written by
	 * other plugins, and the server's update folder.
	 */
	public static final Set<String> PLUGINS_TO_NOT_MOVE = Set.of("bStats", "PluginMetrics", "update");

	/**
	 * Console messages hidden on System.out and on the server's logger.
	 */
	public static final List<String> LOG_MESSAGES_TO_HIDE = List.of("Initializing Legacy Material Support", "Nag author");

	/**
	 * A § followed by 0-9, a-f, k-o, r or x in either case is a code; a § before any other
	 * character or at the end stays, so "§1a§zc§" becomes "a§zc§".
	 */
	private static final Pattern COLOR_CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");

	/**
	 * Removes the colour and format codes from the given message
	 */
	public static String stripColors(final String message) {
		return COLOR_CODE.matcher(message).replaceAll("");
	}

	@Override
	public void onLoad() {
		FolderCleaner.scan();
		// setFilter replaces any filter the server's logger already had.
		FilterSystem.applyFilter();
		Bukkit.getLogger().setFilter(new FilterLegacy());
	}
}
