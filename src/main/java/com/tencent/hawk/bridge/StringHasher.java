package com.tencent.hawk.bridge;

/**
 * Computes a 32-bit string hash, returned as an unsigned long, mixing each character through a
 * 1280-entry table built on the first call. ASCII letters are folded to upper case, so "abc" and
 * "ABC" hash alike.
 */
public final class StringHasher {
    private static int[] table = new int[1280];
    private static boolean tableReady = false;

    public static long hash(String message, int salt) {
        if (!tableReady) {
            // Lazily fill the lookup table from a linear congruential sequence
            int number = 1048577;
            // Each i fills five entries at i, i+256, ..., i+1024, making five 256-entry slices.
            for (int i = 0; i < 256; i++) {
                int idx = i;
                for (int k = 0; k < 5; k++) {
                    int high = ((number * 125) + 3) % 2796203;
                    number = ((high * 125) + 3) % 2796203;
                    table[idx] = (65535 & number) | ((65535 & high) << 16);
                    idx += 256;
                }
            }
            tableReady = true;
        }
        int digest = 2146271213;
        int seed = -286331154;
        for (int j = 0; j < message.length(); j++) {
            int ch = message.charAt(j);
            if (ch >= 97 && ch <= 122) {
                ch = ch - 32;
            }
            // A salt of 0 to 4 with a character below 256 selects a slice; other sums wrap modulo
            // 1280.
            digest = (digest + seed) ^ table[((salt << 8) + ch) % 1280];
            seed = ch + digest + seed + (seed << 5) + 3;
        }
        // Returns the 32 bits as an unsigned value: a digest of -1 gives 4294967295.
        if (digest < 0) {
            return ((long) (digest & Integer.MAX_VALUE)) | 2147483648L;
        }
        return digest;
    }
}
