/*
 * Callback contract: implementers receive a result Bundle through finish.
 */
package com.caldavia.soft.listener;

import android.os.Bundle;

public interface FinishedListener {
    public void finish(final Bundle b);
}
