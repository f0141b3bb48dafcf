/*
 * Creates, on the first getInstance call, one Volley RequestQueue from Controller.getInstance()
 * and one ImageLoader over it with an in-memory bitmap cache. getInstance is synchronized, so
 * concurrent first calls still create a single instance. The remaining methods hand work to that
 * queue or return the shared objects.
 */
package com.fenlaza.hire_me.grepixutils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fenlaza.hire_me.Controller;

public class VolleySingleton {

    private static VolleySingleton instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton() {
        requestQueue = Volley.newRequestQueue(Controller.getInstance());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Because sizeOf is not overridden, the LruCache counts entries rather than bytes: at
            // most 20 bitmaps are kept, and the least recently used one is dropped first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public void cancelRequestInQueue(String tag) {
        // Cancels every queued or running request whose tag equals the given one; requests with
        // other tags are left alone.
        requestQueue.cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
