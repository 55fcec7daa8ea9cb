/*
 * Callback receiving each new android.location.Location the caller reports.
 */
package com.valtetix.remotebank.sdk.service;

import android.location.Location;

public interface OnLocationChangeListener {

    void onLocationChanged(Location location);

}
