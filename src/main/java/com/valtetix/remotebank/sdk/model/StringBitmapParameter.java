/*
 * Bundles a possibly null text with two integer settings, isRightOrLeft and isSmallOrLarge. Three
 * constructors fill in defaults for whichever settings the caller omits.
 */
package com.valtetix.remotebank.sdk.model;

import androidx.annotation.Nullable;

public class StringBitmapParameter {
    public int isRightOrLeft;
    public int isSmallOrLarge;
    @Nullable
    public String text;

    /**
     * When only the text is given, isRightOrLeft becomes 101 and isSmallOrLarge becomes 11.
     */
    public StringBitmapParameter(String text) {
        this.text = text;
        this.isRightOrLeft = 101;
        this.isSmallOrLarge = 11;
    }

    /**
     * Keeps the caller's isRightOrLeft and still sets isSmallOrLarge to 11, so new
     * StringBitmapParameter("a", 5) yields 5 and 11.
     */
    public StringBitmapParameter(String text, int isRightOrLeft) {
        this.text = text;
        this.isRightOrLeft = isRightOrLeft;
        this.isSmallOrLarge = 11;
    }

    public StringBitmapParameter(String text, int isRightOrLeft, int isSmallOrLarge) {
        this.text = text;
        this.isRightOrLeft = isRightOrLeft;
        this.isSmallOrLarge = isSmallOrLarge;
    }

    public int getIsRightOrLeft() {
        return this.isRightOrLeft;
    }

    public int getIsSmallOrLarge() {
        return this.isSmallOrLarge;
    }

    public String getText() {
        return this.text;
    }

    public void setIsRightOrLeft(int isRightOrLeft) {
        this.isRightOrLeft = isRightOrLeft;
    }

    public void setIsSmallOrLarge(int isSmallOrLarge) {
        this.isSmallOrLarge = isSmallOrLarge;
    }

    public void setText(String text) {
        this.text = text;
    }
}
