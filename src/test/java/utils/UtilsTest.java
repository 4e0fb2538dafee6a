/*
 * Checks Utils' URL encoding, the dropping of characters not kept in attribute names, and the
 * parsing of ISO 8601 timestamps into epoch milliseconds.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.ParseException;
import java.time.Instant;

import org.junit.jupiter.api.Test;

class UtilsTest {
	private static final long MILLIS = Instant.parse("2026-01-02T03:04:05Z").toEpochMilli();

	@Test
	void encodesUrlsAndAttributeNames() {
		assertEquals("afelementtemplate%3APump%5C+Station", Utils.encodeURL("afelementtemplate:Pump\\ Station"));
		// Spaces, parentheses and the slash are dropped, while letters, digits, underscore, hyphen
		// and tilde stay.
		assertEquals("FlowRatem3h_-~", Utils.toCompatibleAttributeName("Flow Rate (m3/h)_-~"));
	}

	@Test
	void readsTimestamps() throws ParseException {
		// The +02:00 offset is taken off, so 05:04:05 at that offset is the same instant as
		// 03:04:05 UTC.
		assertEquals(MILLIS, Utils.getTimestamp("2026-01-02T05:04:05+02:00"));
		assertEquals(MILLIS, Utils.getDateFromISO8601DateString("2026-01-02T03:04:05Z").getTime());
	}

	@Test
	void aDateThatDoesNotParseIsAParseException() {
		assertThrows(ParseException.class, () -> Utils.getDateFromISO8601DateString("yesterday"));
	}
}
