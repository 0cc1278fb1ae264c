/*
 * Adds nothing to its base adapter and just forwards the context and path.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;

public class PDFPagerAdapter extends BasePDFPagerAdapter {

    public PDFPagerAdapter(Context context, String pdfPath) {
        super(context, pdfPath);
    }
}
