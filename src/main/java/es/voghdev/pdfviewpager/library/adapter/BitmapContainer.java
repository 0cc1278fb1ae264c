/*
 * Interface for per-page bitmaps: fetch by position, drop one, or clear all.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.graphics.Bitmap;

public interface BitmapContainer {
    Bitmap get(int pagePosition);

    void clear();

    void remove(int page);
}
