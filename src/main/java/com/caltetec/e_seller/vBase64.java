/*
 * Converts byte arrays to and from Base64 with the standard A–Z, a–z, 0–9, '+', '/' alphabet and
 * '=' padding. encode turns each 3 input bytes into 4 characters; line_mode 0 adds CRLF after
 * every 57 input bytes. decode first packs the valid characters to the front of the caller's
 * array, then sizes the output from the final group's padding. Both return null for an empty
 * array.
 */
package com.caltetec.e_seller;

import java.util.Arrays;

public class vBase64 {

    public static byte[] encode(int line_mode, byte[] buf)
    {
        int srclen  = buf.length;
        byte[] ret  = null;

        if(0 != srclen)
        {
            // Four characters per started group of 3, plus two bytes per 76 output characters when
            // line_mode is 0; for 100 bytes that is 102/3*4 = 136, plus 2*(136/76) = 2, giving
            // 138.
            ret = new byte[(2 + srclen)/3*4 + (0 == line_mode ? 2 * ((2 + srclen)/3*4/76) : 0)];

            int pos = 0;
            for(int i = 0; i < srclen; i += 3)
            {
                int b1      = 0xff & buf[i],
                    b2      = i + 1 >= srclen ? 0 : 0xff & buf[i + 1],
                    b3      = i + 2 >= srclen ? 0 : 0xff & buf[i + 2],
                    two6    = (b1 & 0x03) << 4 | b2 >> 4,
                    four4   = (b2 & 0x0f) << 2 | b3 >> 6,
                    six2    = b3 & 0x3f;

                ret[pos++] = (byte)base64_Encode(b1 >> 2);
                ret[pos++] = (byte)base64_Encode(two6);
                // A group with only 1 or 2 real bytes ends in '=' padding for its missing slots.
                ret[pos++] = i + 1 < srclen ? (byte)base64_Encode(four4) : (byte)'=';
                ret[pos++] = i + 2 < srclen ? (byte)base64_Encode(six2)  : (byte)'=';

                // 3 + i is a multiple of 57 only after a full 57-byte block, giving 76-character
                // lines.
                if((0 == line_mode) && (0 == (3 + i) % 57)) {
                    ret[pos++] = '\r';
                    ret[pos++] = '\n';
                }
            }

            // Any reserved slots left after encoding are filled with spaces.
            Arrays.fill(ret, pos, ret.length, (byte)' ');
        }

        return ret;
    }

    public static byte[] decode(byte[] buf)
    {
        int srclen  = buf.length;
        byte[] ret  = null;

        if(0 != srclen)
        {
            int b_len = 0;
            // Overwrites the caller's buf in place; '=' is kept so padding can still be seen.
            for(int i = 0; i < srclen; i++)
                if(base64_IsBase64(buf[i]))
                    buf[b_len++] = buf[i];

            int outlen = (b_len + 3) / 4 * 3;
            int divlen = (b_len % 4 == 0 ? 4 : b_len % 4);

            // Subtract one byte for each of the last group's 3rd and 4th characters that is absent
            // or '='; "QQ==" gives 3 - 1 - 1 = 1 byte.
            ret = new byte[ outlen
                          - (b_len - divlen + 2 >= b_len || buf[b_len - divlen + 2] == '=' ? 1 : 0)
                          - (b_len - divlen + 3 >= b_len || buf[b_len - divlen + 3] == '=' ? 1 : 0) ];

            for(int i = 0, pos = 0; i < b_len; i += 0x4)
            {
                int b1  = buf[i],
                    b2  = i + 1 < b_len ? buf[i + 1] : 'A',
                    b3  = i + 2 < b_len ? buf[i + 2] : '=',
                    b4  = i + 3 < b_len ? buf[i + 3] : '=';

                int d1 = base64_Decode(b1),
                    d2 = base64_Decode(b2),
                    d3 = base64_Decode(b3),
                    d4 = base64_Decode(b4);

                ret[pos++] = (byte)((d1 << 2) | (d2 >> 4));

                if('=' != b3)
                    ret[pos++] = (byte)((d2 << 4) | (d3 >> 2));

                if('=' != b4)
                    ret[pos++] = (byte)((d3 << 6) |  d4);
            }
        }

        return ret;
    }

    /**
     * Maps a 6-bit value 0–63 to its alphabet character; anything above 62 becomes '/'.
     */
    private static int base64_Encode(int ch)
    {
        return (ch < 26 ? ch + 'A' : 
               (ch < 52 ? ch - 26 + 'a' : 
               (ch < 62 ? ch - 52 + '0' : (ch == 62 ? '+' : '/'))));
    }

    private static boolean base64_IsBase64(int ch)
    {
        return ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || 
                (ch >= '0' && ch <= '9') || 
                ch == '+' || ch == '/'   ||
                ch == '='
               );
    }

    private static int base64_Decode(int ch)
    {
        // Every character outside the letter and digit ranges that is not '+' maps to 63,
        // including '='.
        return (ch >= 'A' && ch <= 'Z' ?       ch - 'A'             : 
               (ch >= 'a' && ch <= 'z' ? 26 + ch - 'a'             : 
               (ch >= '0' && ch <= '9' ? 52 + ch - '0' : ch == '+' ? 62 : 63)));
    }
}
