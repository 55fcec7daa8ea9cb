/*
 * Callback contract: implementers receive a Bundle through reply.
 */
package com.caldavia.soft.listener;

import android.os.Bundle;

public interface ReplyListener {
    public void reply(final Bundle b);
}
