/*
 * Logging filter that drops records with an empty message, or whose color-stripped text contains
 * any Tester.LOG_MESSAGES_TO_HIDE entry, compared case-insensitively.
 */
package org.mimefen.tester.filter;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

import org.mimefen.tester.Tester;

/**
 * Filters messages using the java.util.logging.Filter
 *
 */
public class FilterLegacy implements Filter {

	@Override
	public boolean isLoggable(final LogRecord record) {
		String message = record.getMessage();

		// Null or empty messages are dropped.
		if (message == null || message.isEmpty()) {
			return false;
		}

		message = Tester.stripColors(message).toLowerCase();

		for (final String block : Tester.LOG_MESSAGES_TO_HIDE)
			if (message.contains(block.toLowerCase()))
				return false;

		return true;
	}
}
