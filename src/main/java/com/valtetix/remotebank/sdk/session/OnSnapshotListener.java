/*
 * Single-method callback that hands a Bitmap to the implementer through snapShotLocal.
 */
package com.valtetix.remotebank.sdk.session;

import android.graphics.Bitmap;

public interface OnSnapshotListener {

    void snapShotLocal(Bitmap bitmap);

}
