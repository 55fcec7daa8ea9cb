/*
 * Host callback that receives a URI naming a fragment action, such as hang-up.
 */
package com.valtetix.remotebank.sdk.ui.video.fragment;

import android.net.Uri;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);

}
