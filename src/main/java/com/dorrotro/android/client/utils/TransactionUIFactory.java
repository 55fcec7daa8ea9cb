/*
 * Singleton that makes the transaction UI: each call returns a lambda that starts TryFidoActivity
 * with the content as its prompt and blocks until that Activity sets a result.
 */
package com.dorrotro.android.client.utils;

import android.content.Intent;

/**
 * Makes the transaction UI: TryFidoActivity with the content as its prompt.
 */
public class TransactionUIFactory {
    private static final TransactionUIFactory instance = new TransactionUIFactory();

    public static TransactionUIFactory getInstance() {
        return instance;
    }

    public ITransactionUI createTransactionUIInstance() {
        return (activity, content, contentType, params) -> {
            Intent intent = new Intent();
            activity.setIntentClass(intent, TryFidoActivity.class);
            intent.putExtra(TryFidoActivity.KEY_PROMPT_TEXT, content);
            // params goes over as the incoming data; the result is cast to Outcome, so a result of
            // another type throws ClassCastException.
            return (Outcome) activity.startActivityForResult(intent, params);
        };
    }
}
