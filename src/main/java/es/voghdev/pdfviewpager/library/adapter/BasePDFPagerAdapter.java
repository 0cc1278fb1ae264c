/*
 * Shows a PDF file in a ViewPager, one ImageView per page. The constructor opens the file
 * read-only in a PdfRenderer and passes it to a SimpleBitmapContainer. instantiateItem takes each
 * page bitmap from that container and destroyItem removes it, so only pages the pager holds keep
 * bitmaps. close clears the bitmaps, then closes the renderer.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

public class BasePDFPagerAdapter extends PagerAdapter {
    private PdfRenderer renderer;
    private BitmapContainer bitmapContainer;

    public BasePDFPagerAdapter(Context context, String pdfPath) {
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
            bitmapContainer = new SimpleBitmapContainer(renderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return renderer != null ? renderer.getPageCount() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageBitmap(bitmapContainer.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The bitmap is recycled, so showing this position again renders the page anew.
        bitmapContainer.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void close() {
        if (renderer != null) {
            bitmapContainer.clear();
            renderer.close();
        }
    }
}
