/*
 * Small static helpers: a blocking wait, and input filters for text fields.
 */
package com.xa.pbyx.util;

import android.text.InputFilter;
import android.text.Spanned;

public class Util {

    /**
     * Spins on the clock, blocking the calling thread for at least time milliseconds; zero or a
     * negative value returns at once.
     */
    public static void delay(long time)
    {
        long bTime = System.currentTimeMillis();
        long tTime = System.currentTimeMillis();
        while( (tTime - bTime) < time) {
            tTime = System.currentTimeMillis();
        }
    }

    /**
     * Meant for setFilters: the first filter rejects a whole insertion, by returning empty, if any
     * character is not a letter, digit, underscore or hyphen, and returns null to keep the input
     * otherwise. The second caps the text at 20 characters.
     */
    public static InputFilter[] inputFilter = {
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    for (int i=start;i<end;i++)
                    {
                        if( Character.isLetterOrDigit(source.charAt(i)) || "_".equals(Character.toString(source.charAt(i))) || "-".equals(Character.toString(source.charAt(i))) )
                        {
                            continue;
                        }
                        return "";
                    }
                    return null;
                }
            },

            new InputFilter.LengthFilter(20)

    };
}
