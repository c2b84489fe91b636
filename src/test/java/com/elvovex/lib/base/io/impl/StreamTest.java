/*
 * Writes one value of each supported kind through StreamOutput into memory, then reads them back
 * through StreamInput in the same order. Each value is checked, including nulls for strings and
 * date-times.
 */
package com.elvovex.lib.base.io.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class StreamTest {

	@Test
	public void roundTrip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Output output = new StreamOutput(bytes);
		output.writeString(null);
		// Non-ASCII letters check that the string encoding survives the round trip.
		output.writeString("Grüße");
		output.writeDateTime(new DateTime(1234567890123L));
		output.writeDateTime(null);
		output.writeVersion(new Version("1.2.3"));
		// A value with the sign bit set checks that a bit group comes back as the same negative
		// int.
		output.writeBitGroup(new BitGroup(0x80000005));
		output.writeBytes(new byte[] { 7, 8 });
		output.writeFloat(0.5f);
		output.close();

		Input input = new StreamInput(new ByteArrayInputStream(bytes.toByteArray()));
		assertNull(input.readString());
		assertEquals("Grüße", input.readString());
		assertEquals(1234567890123L, input.readDateTime().getTimestamp());
		assertNull(input.readDateTime());
		assertEquals("1.2.3", input.readVersion().getString());
		assertEquals(0x80000005, input.readBitGroup().getBits());
		// Only the returned length is checked, not the bytes themselves.
		assertEquals(2, input.readBytes().length);
		assertEquals(0.5f, input.readFloat(), 0f);
		input.close();
	}

}
