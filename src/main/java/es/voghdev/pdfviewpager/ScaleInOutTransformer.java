/*
 * Shrinks ViewPager pages as they leave the center by scale 1 − |position|, floored at 0, so
 * position −0.5 gives half size.
 */
package es.voghdev.pdfviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleInOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
