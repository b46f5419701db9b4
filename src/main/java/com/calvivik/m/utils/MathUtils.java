package com.calvivik.m.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and index helpers of the premium calculator.
 */
public class MathUtils {

    /** The value rounded to digits places by a BigDecimal mode name such as "ROUND_HALF_UP". */
    public static String formatRound(double value, String mode, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.valueOf(mode.replaceFirst("^ROUND_", ""))).toPlainString();
    }

    /**
     * Every combination of one entry from each array, as "a_b_c", the last array changing fastest
     * (the column order of a rate row).
     */
    public static String[] combineIndexKeys(int[][] arrays) {
        int count = 1;
        for (int[] array : arrays) {
            count *= array.length;
        }
        String[] keys = new String[count];
        for (int k = 0; k < count; k++) {
            StringBuilder key = new StringBuilder();
            int rest = k;
            for (int i = arrays.length - 1; i >= 0; i--) {
                int entry = arrays[i][rest % arrays[i].length];
                rest /= arrays[i].length;
                key.insert(0, i == arrays.length - 1 ? "" + entry : entry + "_");
            }
            keys[k] = key.toString();
        }
        return keys;
    }
}
