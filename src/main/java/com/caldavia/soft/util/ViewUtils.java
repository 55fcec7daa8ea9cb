package com.caldavia.soft.util;

import android.view.View;

/**
 * ViewUtils
 * A collection of util methods for Android View elements.
 */
public class ViewUtils {

    /**
     * Calculates the size to use for a given measurement spec, defaulting to 400.
     *
     * @param measureSpec measurement specs
     * @return the resulting size
     */
    public static int clampMeasureSize(int measureSpec) {
        int measureMode = View.MeasureSpec.getMode(measureSpec);
        int measureSize = View.MeasureSpec.getSize(measureSpec);
        int maxSize = 400;
        int clampedSize = maxSize;
        switch (measureMode) {
            case View.MeasureSpec.EXACTLY:
                clampedSize = measureSize;
                break;
            case View.MeasureSpec.AT_MOST:
                clampedSize = Math.min(measureSize, maxSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                clampedSize = maxSize;
                break;
        }

        return clampedSize;
    }

    /**
     * Returns the base offset of the given block (a multiple of 256) plus the element byte number.
     *
     * @param blockName the block name
     * @param elByteNum the byte number within the block
     * @return the resulting offset, or {@code elByteNum} for an unknown block
     */
    public static int getFieldOffset(String blockName, short elByteNum) {
        int byteOffset;
        switch (blockName) {
            case "m_caldavia_id":
                byteOffset = 154 * 256;
                break;
            case "m_msg_count":
                byteOffset = 157 * 256;
                break;
            case "m_unique_string":
                byteOffset = 152 * 256;
                break;
            case "m_mercury_count":
                byteOffset = 156 * 256;
                break;
            case "m_biometric_data":
                byteOffset = 158 * 256;
                break;
            case "m_persofile":
                byteOffset = 155 * 256;
                break;
            default:
                byteOffset = 0;
                break;
        }
        byteOffset += elByteNum;
        return byteOffset;
    }

    /**
     * Returns a 4 char hex representation of a given integer.
     *
     * @param num the number
     * @return the upper-case hex string
     */
    public static String toHex4(int num) {
        return String.format("%04x", num).toUpperCase();
    }
}
