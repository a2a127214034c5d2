/*
 * Wraps standard output so a println(String) call is dropped when its text, after
 * Tester.stripColors, contains any entry of Tester.LOG_MESSAGES_TO_HIDE; no other print method is
 * overridden.
 */
package org.mimefen.tester.filter;

import java.io.OutputStream;
import java.io.PrintStream;

import org.mimefen.tester.Tester;

public class SystemFilter extends PrintStream {

	public SystemFilter(OutputStream out) {
		// Autoflush is on, so each println that passes the filter is flushed straight away.
		super(out, true);
	}

	@Override
	public void println(String x) {
		if (shouldFilter(x))
			return;

		super.println(x);
	}

	private boolean shouldFilter(String x) {
		for (final String toHide : Tester.LOG_MESSAGES_TO_HIDE)
			if (Tester.stripColors(x).contains(toHide))
				return true;

		return false;
	}

	public static void applyFilter() {
		System.setOut(new SystemFilter(System.out));
	}
}
