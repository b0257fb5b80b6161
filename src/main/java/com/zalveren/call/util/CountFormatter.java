/*
 * Shortens large counts to two decimals plus a suffix string; counts up to 9999, and negatives,
 * print unchanged.
 */
package com.zalveren.call.util;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;

import java.text.DecimalFormat;

public class CountFormatter {
    public static String formatCount(long sourceCount) {
        // For example, 25000 / 10000 = 2.5 gives 2.50 plus the ten_thousand string, and 250000000
        // / 100000000 gives 2.50 plus the billion string.
        if (sourceCount > 9999 && sourceCount <= 99999999L) {
            float count = sourceCount / (float) (10 * 1000);
            DecimalFormat formater = new DecimalFormat("##.00");
            return formater.format(count) + AppHolder.getInstance().getString(R.string.ten_thousand);
        } else if (sourceCount > 99999999L) {
            float count = sourceCount / (float) (10 * 10000 * 1000);
            DecimalFormat formater = new DecimalFormat("##.00");
            return formater.format(count) + AppHolder.getInstance().getString(R.string.billion);
        } else {
            return String.valueOf(sourceCount);
        }
    }
}
