package com.dorrotro.android.client.utils;

/**
 * Names of the UI configuration's levels.
 */
public class UIConfigTags {
    public static final String LEVELS_FIDO_VIEW = "fido_view";
}
