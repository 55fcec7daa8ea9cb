/*
 * Writes a decimal amount in capital Chinese numerals. toChinese rounds to cents and splits off
 * the sign, the whole yuan and the cents. integerPart names each digit with its place unit, adds a
 * section mark every four digits and merges runs of zeros into one 零.
 */
package com.valtetix.remotebank.sdk.util;

import java.math.BigDecimal;

/**
 * An amount in the capital Chinese numerals written on financial documents (e.g. 壹佰元整).
 */
public final class ConvertUpMoney {
    private static final String[] DIGITS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] SECTIONS = {"", "万", "亿", "万亿"};

    private ConvertUpMoney() {
    }

    /** "" when amount is no number. */
    public static String toChinese(String amount) {
        BigDecimal value;
        try {
            // A null or non-numeric amount throws here and yields ""; rounding half up turns 1.005
            // into 1.01.
            value = new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (Exception e) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (value.signum() < 0) {
            out.append("负");
            value = value.negate();
        }
        long yuan = value.longValue();
        // The cents are what is left after the whole yuan, moved two places: 12.34 gives yuan 12
        // and cents 34.
        int cents = value.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
        if (yuan > 0) {
            out.append(integerPart(yuan)).append("元");
        }
        int jiao = cents / 10;
        int fen = cents % 10;
        if (cents == 0) {
            if (yuan == 0) {
                out.append("零元");
            }
            out.append("整");
        } else {
            if (jiao > 0) {
                out.append(DIGITS[jiao]).append("角");
            } else if (yuan > 0) {
                out.append("零");
            }
            if (fen > 0) {
                out.append(DIGITS[fen]).append("分");
            }
        }
        return out.toString();
    }

    private static String integerPart(long number) {
        String digits = Long.toString(number);
        StringBuilder out = new StringBuilder();
        boolean zeroPending = false;
        boolean sectionHasDigit = false;
        for (int i = 0; i < digits.length(); i++) {
            int pos = digits.length() - 1 - i;
            int digit = digits.charAt(i) - '0';
            if (digit == 0) {
                zeroPending = true;
            } else {
                // For 1005 this gives 壹仟, then the tens and hundreds zeros set zeroPending, then 零
                // and 伍 make 壹仟零伍. Zeros before the first digit add nothing because out is still
                // empty.
                if (zeroPending && out.length() > 0) {
                    out.append(DIGITS[0]);
                }
                zeroPending = false;
                sectionHasDigit = true;
                out.append(DIGITS[digit]).append(UNITS[pos % 4]);
            }
            // At each four-digit boundary the section mark is added only if that group had a
            // digit: 100000 gives 壹拾万.
            if (pos % 4 == 0) {
                if (sectionHasDigit) {
                    out.append(SECTIONS[pos / 4]);
                }
                sectionHasDigit = false;
            }
        }
        return out.toString();
    }
}
