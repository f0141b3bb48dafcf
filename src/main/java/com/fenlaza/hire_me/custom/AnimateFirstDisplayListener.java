/*
 * Image-loading listener that sets each non-null loaded bitmap on its view and fades it in over
 * 500 ms only the first time that URI is shown.
 */
package com.fenlaza.hire_me.custom;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Static, so every listener instance shares one record of shown URIs; contains is a linear
     * scan of the linked list.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the view untouched.
        if (loadedImage != null) {
            // Casts without checking, so the listener must only be used with ImageView targets.
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(loadedImage);
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
