/**
 * Computes the standard CRC-32 of data[off..off+len). The first update call builds a 256-entry
 * lookup table for the reflected polynomial. The register starts at all ones and compute inverts
 * the result, so an empty range gives 0.
 */
final class Crc32 {

    private static int[] crcTable;

    private static void buildTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int k = i;
            for (int b = 0; b < 8; b++) {
                if ((k & 1) == 1) {
                    k = k >>> 1 ^ 0xedb88320;
                } else {
                    k = k >>> 1;
                }
            }
            crcTable[i] = k;
        }
    }

    private static int update(byte[] data, int off, int len) {
        int c = -1;
        if (crcTable == null) {
            buildTable();
        }
        for (int n = off; n < len + off; n++) {
            c = crcTable[(c ^ data[n]) & 255] ^ c >>> 8;
        }
        return c;
    }

    static int compute(byte[] data, int off, int len) {
        return update(data, off, len) ^ -1;
    }
}
