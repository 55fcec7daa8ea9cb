package com.dorrotro.android.client.utils;

import java.util.HashMap;

/**
 * Shows a transaction's content for the user to confirm, and waits for the answer.
 */
public interface ITransactionUI {
    Outcome openUI(ActivityProxy activity, String content, String contentType, HashMap<String, String> params);
}
