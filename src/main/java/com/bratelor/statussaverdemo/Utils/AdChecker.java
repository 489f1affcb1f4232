package com.bratelor.statussaverdemo.Utils;

/**
 * Spaces the interstitials between screens: every third category tap asks for one.
 */
public class AdChecker {
    public static int categoryAdCount = 0;

    public static boolean checkCategoryAd() {
        categoryAdCount++;
        return categoryAdCount % 3 == 0;
    }
}
