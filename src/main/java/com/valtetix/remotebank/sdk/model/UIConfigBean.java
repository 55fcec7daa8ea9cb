/*
 * Declares TextStyle, a non-static inner class of color, size and text, so each TextStyle needs an
 * enclosing UIConfigBean instance.
 */
package com.valtetix.remotebank.sdk.model;

/**
 * UI配置模式
 */
public class UIConfigBean
{
    public class TextStyle
    {
        public String color;
        public int size;
        public String text;
    }

}
