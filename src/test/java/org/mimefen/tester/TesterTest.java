package org.mimefen.tester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mimefen.tester.filter.FilterSystem;

/**
 * Starts the plug-in as the stand-in server does, in a child JVM whose folder holds plugins/.
 */
class TesterTest {

	private static final String NEWLINE = System.lineSeparator();

	@TempDir
	File server;

	private String out;
	private String err;

	private File plugins(final String name) {
		return new File(new File(server, "plugins"), name);
	}

	private File archived(final String name) {
		return new File(plugins("Archive of Tester"), name);
	}

	@BeforeEach
	void createPluginsFolder() {
		plugins("").mkdirs();
	}

	private void jar(final String fileName, final String pluginYml) throws IOException {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugins(fileName)))) {
			// A null pluginYml writes an entry named Other.class instead of plugin.yml, giving a
			// jar with no plugin description; String.valueOf turns the null into the text "null"
			// as its content.
			jar.putNextEntry(new JarEntry(pluginYml == null ? "Other.class" : "plugin.yml"));
			jar.write(String.valueOf(pluginYml).getBytes(StandardCharsets.UTF_8));
		}
	}

	private int start(final String input, final String... folders) throws Exception {
		for (final String folder : folders)
			plugins(folder).mkdirs();

		final File in = new File(server, "in"), outFile = new File(server, "out"), errFile = new File(server, "err");

		Files.writeString(in.toPath(), input);

		// The child JVM reuses this JVM's java binary and classpath, so Main finds plugin.yml
		// there, and runs in the server folder, which Main treats as the folder holding plugins/.
		final int code = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.bukkit.craftbukkit.Main")
				.directory(server).redirectInput(in).redirectOutput(outFile).redirectError(errFile).start().waitFor();

		// Reading only after waitFor ensures both redirected files are complete.
		out = Files.readString(outFile.toPath());
		err = Files.readString(errFile.toPath());

		return code;
	}

	@Test
	void parksFoldersThatNoJarDeclares() throws Exception {
		jar("foo-1.0.jar", "name: Foo");
		archived("bStats").mkdirs();

		// bStats stays in plugins/ even though the archive already holds a bStats folder, and
		// .paper-remapped stays as well.
		assertEquals(0, start("", "Foo", "Bar", "bStats", "PluginMetrics", "update", ".paper-remapped"));
		assertTrue(archived("Bar").isDirectory());

		for (final String kept : new String[] { "Foo", "bStats", "PluginMetrics", "update", ".paper-remapped", "Archive of Tester" })
			assertTrue(plugins(kept).isDirectory(), kept);
	}

	@Test
	void restoresArchivedFolderWhenItsJarReturns() throws Exception {
		jar("Foo.jar", "name: Foo");
		archived("Foo").mkdirs();
		archived("Bar").mkdirs();

		assertEquals(0, start(""));
		assertTrue(plugins("Foo").isDirectory());
		assertFalse(archived("Foo").exists());
		assertTrue(archived("Bar").isDirectory());
	}

	@Test
	void stopsWithExitCode3AndMovesNothing() throws Exception {
		archived("Foo").mkdirs();

		// Foo sits both in plugins/ and in the archive while no jar declares it, and start-up must
		// end with exit code 3.
		assertEquals(3, start("", "Foo", "Bar"));
		assertTrue(err.contains("Error preparing up, systems shut down"));

		// A jar without plugin.yml stops start-up the same way.
		archived("Foo").delete();
		jar("Other.jar", null);

		assertEquals(3, start(""));
		assertTrue(plugins("Foo").isDirectory());
		assertTrue(plugins("Bar").isDirectory());
	}

	@Test
	void hidesListedMessagesOnSystemOut() throws Exception {
		// The second line is hidden despite different case and colour codes inside the listed
		// text.
		start("Nag author of Foo\n\u00A7aINITIALIZING Legacy \u00A7lMaterial Support\nhello\n");

		assertEquals("hello" + NEWLINE, out);
	}

	@Test
	void hidesListedAndEmptyMessagesOnTheLogger() throws Exception {
		start("\nnag AUTHOR\nhello\n");

		assertTrue(err.contains("INFO: hello" + NEWLINE));
		// An empty input line must not reach the logger output.
		assertFalse(err.contains("INFO: " + NEWLINE));
		assertFalse(err.contains("AUTHOR"));
	}

	@Test
	void stripColorsRemovesOnlyColourAndFormatCodes() {
		// §1, §F, §k, §X and §r are removed; §z and the trailing lone § are not valid codes and
		// stay.
		assertEquals("ab\u00A7zc\u00A7", Tester.stripColors("\u00A71a\u00A7Fb\u00A7zc\u00A7k\u00A7X\u00A7r\u00A7"));
	}

	@Test
	void systemFilterPassesNullLines() {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// The cast selects println(String); a null line is printed as "null".
		new FilterSystem(bytes).println((String) null);

		assertEquals("null" + NEWLINE, bytes.toString());
	}
}
