package com.zalberio.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * What BitDataOutputStream writes, mixing bit fields and whole-byte values as MSFWriter does,
 * BitDataInputStream reads back in the way MSFFeatureSet reads it.
 */
public class BitDataStreamTest
{
	@Test
	public void bitsAndBytesReadBackAsMSFUsesThem() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitDataOutputStream out = new BitDataOutputStream(bytes);
		out.writeBits(2, 2);          // record tag
		out.writeBits(0, 1);
		// 4100 fits in 13 bits (at most 8191). 2 + 1 + 13 = 16 bits, so writeUTF starts on a byte
		// boundary.
		out.writeBits(4100, 13);      // rendition id, 16 bits in all
		out.writeUTF("(pen=1)");
		out.writeBits(1, 3);          // 3 bits then an unaligned pair of signed deltas
		// -5 is written as 6-bit two's complement; signed 6-bit values run from -32 to 31, and 31
		// is the maximum.
		out.writeBits(-5, 6);
		out.writeBits(31, 6);
		out.flush();                  // pads to the byte boundary
		// 3 + 6 + 6 = 15 bits, so the flush above pads one bit. These 1 + 15 bits then form a
		// 16-bit short, 300.
		out.writeBits(0, 1);
		out.writeBits(300, 15);       // read back as a short
		out.writeBits(-1, 32);
		out.writeInt(-1);             // end marker, read as bit fields
		out.flush();

		BitDataInputStream in = new BitDataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(2, in.readBits(2));
		assertEquals(0, in.readBits(1));
		assertEquals(4100, in.readBits(13));
		assertEquals("(pen=1)", in.readUTF());
		assertEquals(1, in.readBits(3));
		assertEquals(-5, in.readSignedBits(6));
		assertEquals(31, in.readSignedBits(6));
		assertEquals(300, in.readShort());  // skips the padding bits first
		assertEquals(-1, in.readSignedBits(32));
		// The int -1 is four 0xFF bytes: read as 2 bits it gives 3, then 14 bits give 0x3FFF
		// (16383), leaving 16 bits unread.
		assertEquals(3, in.readBits(2));
		assertEquals(0x3FFF, in.readBits(14));
	}
}
