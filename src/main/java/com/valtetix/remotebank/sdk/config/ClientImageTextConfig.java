package com.valtetix.remotebank.sdk.config;

import android.graphics.drawable.Drawable;

/**
 * The look of one bottom bar button: its text and image in the default state and in the selected state.
 */
public final class ClientImageTextConfig {
    private final String defaultTxt;
    private final String selectTxt;
    private final Drawable defaultBg;
    private final Drawable selectBg;

    public ClientImageTextConfig(String defaultTxt, String selectTxt, Drawable defaultBg, Drawable selectBg) {
        this.defaultTxt = defaultTxt;
        this.selectTxt = selectTxt;
        this.defaultBg = defaultBg;
        this.selectBg = selectBg;
    }

    public String getDefaultTxt() {
        return defaultTxt;
    }

    public String getSelectTxt() {
        return selectTxt;
    }

    public Drawable getDefaultBg() {
        return defaultBg;
    }

    public Drawable getSelectBg() {
        return selectBg;
    }
}
