/**
 * Stand-in for Banner 1.4.x's ImageLoaderInterface: creates the view for one banner page and loads
 * an image path into it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
