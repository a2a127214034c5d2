package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the server start, not a real server: loads the plug-in that plugin.yml on the
 * classpath names, then writes each line of standard input to the console as the server and other
 * plugins would. The current folder is the server folder, the one holding plugins/.
 */
public final class Main {

	public static void main(final String[] args) throws Exception {
		final YamlConfiguration description = new YamlConfiguration();

		try (InputStream stream = Main.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			description.loadFromString(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
		}

		// No plugin loader or data folder is set, unlike a plugin built by Bukkit.
		final JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();

		plugin.onLoad();
		plugin.onEnable();

		final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;

		while ((line = input.readLine()) != null) {
			System.out.println(line);
			Bukkit.getLogger().info(line);
		}
	}
}
