/*
 * Renders PDF pages to bitmaps on demand and caches them by page index. get renders only on a
 * miss, while remove and clear recycle the bitmaps, so callers must drop a bitmap once its page is
 * removed.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.util.SparseArray;

public class SimpleBitmapContainer implements BitmapContainer {
    private PdfRenderer renderer;
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public SimpleBitmapContainer(PdfRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public Bitmap get(int pagePosition) {
        // Each page is opened, drawn and closed before another, since PdfRenderer allows one open
        // page at a time.
        if (bitmaps.get(pagePosition) == null) {
            PdfRenderer.Page page = renderer.openPage(pagePosition);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            bitmaps.put(pagePosition, bitmap);
        }
        return bitmaps.get(pagePosition);
    }

    @Override
    public void clear() {
        // Always takes index 0, because each removal shifts the remaining keys down.
        while (bitmaps.size() > 0) {
            remove(bitmaps.keyAt(0));
        }
    }

    @Override
    public void remove(int page) {
        if (bitmaps.get(page) != null) {
            bitmaps.get(page).recycle();
        }
        bitmaps.remove(page);
    }
}
