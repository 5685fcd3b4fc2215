/*
 * Scrambles a string with a date-keyed byte cipher and returns the result in Base64. Cryptate
 * takes the ISO-8859-1 bytes and builds the key "PBS" plus today's date in Paris time. CryptString
 * then runs two keyed passes, reversing the first siz bytes between them. Each pass uses a fresh
 * instance whose lKey and iSalt are seeded from the key length and mixed by the key bytes before
 * the data is transformed in place.
 */
package com.caltetec.e_seller.Login;

import com.caltetec.e_seller.vBase64;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Cryptator
{
    /**
     * These values are passed as crypt's decr argument, so ENCRYPT selects forward mode.
     */
    protected final boolean ENCRYPT = false;
    protected final boolean DECRYPT = true;

    /**
     * Строка дополняется пробелами до 20 символов
     */
    public static String stringPadding(String str)
    {
        // Strings of 20 or more characters come back unchanged, not truncated.
        int paddLen = 20 - str.length();
        StringBuilder builder = new StringBuilder(str);

        while (paddLen > 0)
        {
            builder.append(" ");
            paddLen--;
        }
        return builder.toString();
    }

    final static String m_Charset = "ISO-8859-1";

    /**
     * @param str - строка для шифрования
     * @return возвращает base64 строку
     */
    public static String Cryptate(String str)
    {

        byte[] btSrc;

        try
        {
            btSrc = str.getBytes(m_Charset);
        }
        catch (UnsupportedEncodingException e)
        {
            btSrc = str.getBytes();
        }

        Date dt = Calendar.getInstance().getTime();
        TimeZone tz = TimeZone.getTimeZone("Europe/Paris");

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(tz);

        String curentDate = format.format(dt);

        // The date becomes a number such as yyyyMMdd, which is appended to the key prefix.
        int prevDate = Integer.parseInt(curentDate);

        // siz 20 matches the padding length from stringPadding. The reversal touches indices 0
        // through 19. iFlg 0 selects forward mode.
        CryptString(btSrc, 20, prevDate, 0);

        String crStr = null;
        try
        {
            crStr = new String(btSrc, m_Charset);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        byte[] baCrStr = new byte[crStr.getBytes().length];
        try
        {
            baCrStr = crStr.getBytes(m_Charset);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        byte[] outData = vBase64.encode(0, baCrStr);
        return new String(outData);
    }

    public static void CryptString(byte[] pData, int siz, int prevDate, int iFlg)
    {
        boolean flag = ((iFlg & 1) == 1);

        String szPref = "PBS" + prevDate;

        CryptBuffer(szPref, pData, siz, flag);

        if (siz > 1)
        {
            // For siz 20, this swaps index 0 with 19, 1 with 18, and so on through 9 with 10.
            for (int i = 0; i < siz / 2; ++i)
            {
                byte tmp = pData[i];
                pData[i] = pData[siz - i - 1];
                pData[siz - i - 1] = tmp;
            }
            CryptBuffer(szPref, pData, siz, flag);
        }
    }

    public static void CryptBuffer(String key, byte[] data, int size, boolean decr)
    {
        // A new instance per pass makes both passes start from the same key-derived state.
        Cryptator crypt = new Cryptator();
        crypt.cryptkey(key);
        crypt.crypt(data, size, decr);
    }

    int iSalt;
    long lKey;

    public void cryptkey(String key)
    {
        byte[] btSrc;
        try
        {
            btSrc = key.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            btSrc = key.getBytes();
        }

        // The first call seeds lKey and iSalt with the key length. The second runs the key bytes
        // through the cipher only to mix that state.
        crypt(null, btSrc.length, ENCRYPT);
        crypt(btSrc, btSrc.length, ENCRYPT);
    }

    /**
     * При data == null инициализирует ключ и соль значением size,
     * иначе шифрует весь массив data на месте.
     */
    public void crypt(byte[] data, int size, boolean decr)
    {
        if (data == null)
        {
            iSalt = (int) (lKey = size);
            return;
        }
        for (int i = 0, dc, cw; i < data.length; ++i)
        {
            dc = toUnsignedInt(data[i]);

            // Bytes below 32 pass through unchanged and do not advance the state.
            if (dc < 32 || dc > 255) continue;
            lKey &= 0x1FFFFFFF;
            if ((lKey & 0x10000000) != 0)
                lKey ^= 0x40A001L;
            // The result always lies in 32..255. For example, lKey%224 of 10 and dc of 65 give
            // mod(-23) = 201, so cw is 233.
            cw = mod((int) (lKey % 224) - (dc - 32)) + 32;
            if (++iSalt >= 20857)
                iSalt= 0;
            // The last term is the plaintext byte in either mode, so forward and reverse runs keep
            // identical key streams.
            lKey += lKey + cw + dc + iSalt + (decr ? cw : dc);
            dc = cw;

            data[i] = (byte) dc;
        }
    }

    private int mod(int val)
    {
        // Reduces any int to 0..223 by subtracting 224 in large, then smaller steps.
        while (val >= 224 * 100)
            val -= 224 * 100;
        while (val >= 224 * 10)
            val -= 224 * 10;
        while (val >= 224)
            val -= 224;
        while (val < 0)
            val += 224;

        return val;
    }

    protected int toUnsignedInt(byte signedByte)
    {
        int unsignedInt = (int) signedByte;

        return (unsignedInt < 0) ? unsignedInt + 256 : unsignedInt;
    }

}
