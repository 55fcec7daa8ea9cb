/*
 * Empty interface with no methods; implementing it adds only the type.
 */
package com.valtetix.remotebank.sdk.session.listener;

public interface VideoEffectListener {
}
