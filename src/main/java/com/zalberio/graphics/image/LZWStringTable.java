package com.zalberio.graphics.image;

/**
 * The string table of the GIF LZW compressor. Each code stands for a
 * string: a prefix code followed by one pixel byte. Codes below the clear
 * code are the single pixels; the two after them are the clear and
 * end-of-information codes, and new strings take the codes from there up to
 * 4095. Lookups of (prefix, byte) go through an open-addressing hash table.
 */
final class LZWStringTable
{
    /** number of codes a 12-bit code can hold */
    private static final int MAX_CODES = 1 << 12;

    /** size of the hash table, a prime well above MAX_CODES */
    private static final int HASH_SIZE = 9973;

    /** probe step when a hash slot is taken */
    private static final int HASH_STEP = 2039;

    /** marks an empty hash slot and "no prefix" */
    private static final short FREE = -1;

    /** value returned when the table is full */
    static final int TABLE_FULL = 0xFFFF;

    /** last byte of each code's string */
    private final byte[] m_chars = new byte[MAX_CODES];

    /** prefix code of each code's string, FREE for single pixels */
    private final short[] m_prefixes = new short[MAX_CODES];

    /** hash slot to code, FREE when empty */
    private final short[] m_hash = new short[HASH_SIZE];

    /** number of codes in use */
    private int m_numCodes;

    /**
     * Adds the string <code>prefix</code> + <code>b</code>.
     * @return the new code, or TABLE_FULL if all 4096 codes are used
     */
    public int AddCharString(short prefix, byte b)
    {
        // Once all 4096 codes are used, nothing more is added until ClearTable runs.
        if (m_numCodes >= MAX_CODES)
            return TABLE_FULL;

        int slot = hash(prefix, b);
        // The table holds at most 4096 codes in 9973 slots, and the prime size lets the fixed step
        // reach every slot, so a free slot is always found.
        while (m_hash[slot] != FREE)
            slot = (slot + HASH_STEP) % HASH_SIZE;

        m_hash[slot] = (short) m_numCodes;
        m_chars[m_numCodes] = b;
        m_prefixes[m_numCodes] = prefix;
        // Codes are handed out in order, so the new code equals the count before the add.
        return m_numCodes++;
    }

    /**
     * Finds the code of the string <code>prefix</code> + <code>b</code>.
     * With no prefix (-1) the code is the pixel value itself.
     * @return the code, or -1 if the string is not in the table
     */
    public short FindCharString(short prefix, byte b)
    {
        // Single pixels are never looked up by hash: their code is the unsigned pixel value, for
        // example byte -1 gives code 255.
        if (prefix == FREE)
            return (short) (b & 0xff);

        int slot = hash(prefix, b);
        short code;
        while ((code = m_hash[slot]) != FREE)
        {
            // Different strings can share a probe chain, so both the prefix and the byte must
            // match.
            if (m_prefixes[code] == prefix && m_chars[code] == b)
                return code;
            slot = (slot + HASH_STEP) % HASH_SIZE;
        }
        return FREE;
    }

    /**
     * Empties the table and enters the single-pixel codes for
     * <code>codeSize</code> bits plus the clear and end codes.
     */
    public void ClearTable(int codeSize)
    {
        for (int i = 0; i < HASH_SIZE; i++)
            m_hash[i] = FREE;
        m_numCodes = 0;

        // For codeSize 8 this enters 258 codes: pixels 0 to 255, then 256 as clear and 257 as end,
        // so the first new string gets code 258.
        int singles = (1 << codeSize) + 2;
        for (int i = 0; i < singles; i++)
            AddCharString(FREE, (byte) i);
    }

    private static int hash(short prefix, byte b)
    {
        // Masking keeps the value non-negative, even for the -1 prefix used when the table is
        // cleared.
        return (((prefix & 0xffff) << 8) ^ (b & 0xff)) % HASH_SIZE;
    }
}
