/*
 * PrintStream wrapper that drops println(String) lines containing any hidden phrase,
 * case-insensitively; other print and println overloads pass through unfiltered.
 */
package org.mimefen.tester.filter;

import java.io.OutputStream;
import java.io.PrintStream;

import org.mimefen.tester.Tester;

/**
 * Filters messages using System.out
 */
public class FilterSystem extends PrintStream {

	public FilterSystem(final OutputStream parent) {
		super(parent, true);
	}

	@Override
	public void println(final String line) {
		if (shouldFilter(line))
			return;

		super.println(line);
	}

	private boolean shouldFilter(String message) {
		// Null lines are printed as usual.
		if (message == null)
			return false;

		message = message.toLowerCase();

		for (final String block : Tester.LOG_MESSAGES_TO_HIDE)
			if (Tester.stripColors(message).contains(block.toLowerCase()))
				return true;

		return false;
	}

	/**
	 * Apply the filter in System.out
	 */
	public static void applyFilter() {
		// Wraps the current System.out, so kept lines still reach it.
		System.setOut(new FilterSystem(System.out));
	}
}
