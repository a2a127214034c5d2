/*
 * Moves plugin data folders between plugins/ and an archive folder so they match the jars present:
 * folders whose name no jar's plugin.yml declares go to the archive, and archived folders whose
 * name is declared again come back. scan0 first collects declared names, then stops if any
 * archived folder also exists in plugins/, and only then does both moves, so neither move meets a
 * same-named folder. Names in Tester.PLUGINS_TO_NOT_MOVE are never moved.
 */
package org.mimefen.tester;

import com.google.common.io.Files;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarFile;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;

public class FolderCleaner {

	public static final void scan() {
		try {
			scan0();

		} catch (final Throwable t) {
			t.printStackTrace();
			Bukkit.getLogger().severe("Error preparing up, systems shut down");
			System.exit(3);
		}
	}

	private static final void scan0() throws IOException {
		final Set<String> declaredPluginNames = new HashSet<>();
		final File pluginFolder = new File("plugins");
		final File archiveFolder = new File(pluginFolder, "Archive of Tester");
		// Listed before the archive may be created, so a fresh archive folder can be absent from
		// this array; the name check in the first move skips it anyway.
		final File[] folderFiles = pluginFolder.listFiles();

		if (!archiveFolder.exists())
			archiveFolder.mkdir();

		// Scan in jar files and see what plugin names they declare in plugin.yml
		for (final File folderFile : folderFiles) {
			if (folderFile.isDirectory())
				continue;

			final String fileName = folderFile.getName();

			if (fileName.endsWith(".jar")) {
				try (JarFile jarFile = new JarFile(folderFile)) {
					final InputStream stream = jarFile.getInputStream(jarFile.getEntry("plugin.yml"));
					final YamlConfiguration config = FolderCleaner.loadConfig(stream);

					Objects.requireNonNull(config, "Failed to open plugin.yml in " + folderFile);
					// Folders are matched against the declared name, not the jar file name:
					// MyPlugin-1.0.jar declaring name MyPlugin keeps plugins/MyPlugin in place.
					declaredPluginNames.add(config.getString("name"));
				}
			}
		}

		// Ensure our appropriate folder names are not in archive
		for (final File archivePlugin : archiveFolder.listFiles()) {
			if (archivePlugin.isDirectory()) {
				final String name = archivePlugin.getName();

				final File pluginReal = new File(pluginFolder, name);

				if (name.equals(".DS_Store")) continue;
				if (name.equals(".paper-remapped")) continue;

				// Protected names may exist in both folders because both moves skip them.
				if (pluginReal.exists() && !Tester.PLUGINS_TO_NOT_MOVE.contains(name))
					throw new RuntimeException("Found the same folder name in Archive/ and plugins/, remove one: " + pluginReal.getAbsolutePath());
			}
		}

		// Scan for plugin folders in the plugins/ directory that aren't included in jar files and move them
		for (final File plugin : folderFiles) {
			if (plugin.isDirectory()) {
				final String name = plugin.getName();

				if (name.equals(".DS_Store")) continue;
				if (name.equals(".paper-remapped")) continue;

				if (!declaredPluginNames.contains(name) && !Tester.PLUGINS_TO_NOT_MOVE.contains(name) && !name.equals("Archive of Tester")) {
					System.out.println("[plugins > Archive] Moving " + name + " to Archive/");

					Files.move(plugin, new File(archiveFolder, name));
				}
			}
		}

		// Scan for plugin folders in Archive/ which need to be moved to the normal /plugins folder
		for (final File archivePlugin : archiveFolder.listFiles()) {
			if (archivePlugin.isDirectory()) {
				final String name = archivePlugin.getName();

				if (name.equals(".DS_Store")) continue;
				if (name.equals(".paper-remapped")) continue;

				// Example: the archive holds Foo and plugins/ now has a jar declaring Foo, so Foo
				// moves back to plugins/.
				if (declaredPluginNames.contains(name) && !Tester.PLUGINS_TO_NOT_MOVE.contains(name) && !name.equals("Archive of Tester")) {
					System.out.println("[Archive > plugins] Moving " + name + " to plugins/");

					Files.move(archivePlugin, new File(pluginFolder, name));
				}
			}
		}
	}

	/*
	 * Load the given input stream into a yaml configuration
	 */
	@SneakyThrows
	private static YamlConfiguration loadConfig(@NonNull final InputStream stream) {

		// IO or YAML parse errors escape unchecked through @SneakyThrows and reach scan's catch.
		final YamlConfiguration config = new YamlConfiguration();
		final InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8);

		final StringBuilder builder = new StringBuilder();

		// Closing the reader also closes the jar entry stream; lines are rejoined with '\n' to
		// keep the YAML line structure.
		try (BufferedReader input = new BufferedReader(reader)) {
			String line;

			while ((line = input.readLine()) != null) {
				builder.append(line);
				builder.append('\n');
			}
		}

		config.loadFromString(builder.toString());

		return config;
	}

}
