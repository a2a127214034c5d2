package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API, not the real one: reads top-level keys of a YAML document, parsed by
 * SnakeYAML.
 */
public class YamlConfiguration {

	private Map<?, ?> values = Map.of();

	public void loadFromString(final String contents) {
		final Map<?, ?> loaded = new Yaml().load(contents);

		values = loaded == null ? Map.of() : loaded;
	}

	public String getString(final String path) {
		// Dotted paths are literal keys here, unlike Bukkit's nested sections.
		return Objects.toString(values.get(path), null);
	}
}
