/*
 * Encodes indexed pixel bytes as a variable-width LZW code stream written through a BitFile. The
 * current prefix grows while the table already holds it; otherwise its code is emitted, a new
 * entry is added, and the code width widens as codes pass the current maximum.
 */
package com.zalberio.graphics.image;

import java.io.IOException;
import java.io.OutputStream;

final class LZWCompressor {

    public static void LZWCompress(OutputStream output, int colorDepth,
                                         byte[] indexedPixels) throws IOException {
        int next_pixel;
        short ent;
        ent = -1;

        BitFile file = new BitFile(output);

        LZWStringTable tbl = new LZWStringTable();

        // Codes below 1 << colorDepth are pixel values; e.g. colorDepth 8 gives clear code 256,
        // end code 257 and 9-bit codes up to 511.
        int clear_flg = 1 << colorDepth;
        int end_of_information_code = clear_flg + 1;
        int n_bits = colorDepth + 1;
        int max_code = (1 << n_bits) - 1;

        tbl.ClearTable(colorDepth);

        file.WriteBits(clear_flg, n_bits);
        for (int index = 0; index < indexedPixels.length; index++) {
            next_pixel = indexedPixels[index];
			short nc = tbl.FindCharString(ent, (byte)next_pixel);
            if (nc != -1) {
                ent = nc;
            } else {
                file.WriteBits(ent, n_bits);
				int iTemp = tbl.AddCharString(ent, (byte)next_pixel);

				if(iTemp > max_code) {
					n_bits++;

					// Past 12 bits, a clear code goes out at the previous width, then the table
					// and width restart.
					if(n_bits > 12){
						file.WriteBits(clear_flg, n_bits-1);
						tbl.ClearTable(colorDepth);
						n_bits = colorDepth + 1;
					}

					max_code = (1 << n_bits) - 1;
				}
                // Masking undoes the sign extension from the byte read, so pixel 200 restarts as
                // code 200, not -56.
                ent = (short)((short)next_pixel & 0xff);
            }
        }

        // ent stays -1 only for empty input, which then yields just the clear and end codes.
        if(ent != -1) {
            file.WriteBits(ent, n_bits);
		}
        file.WriteBits(end_of_information_code, n_bits);

    	// Flush any partially filled bytes
        file.Flush();
    }
}
