package com.torsavio.android.mpass.launchmanager;

public final class R {
    private R() {
    }
}
