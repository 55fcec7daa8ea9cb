// Stand-in for the banner library (com.youth.banner): how a Banner makes the view of one page and
// shows an image (any path object the app gave setImages) in it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {

    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
