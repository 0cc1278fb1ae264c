package es.voghdev.pdfviewpager;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.*;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the device, with Robolectric as the host (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    ActivityController<MainActivity> app;

    @Test
    public void start() throws IOException {
        String[] args = System.getProperty("args").split(" ");
        ShadowEnvironment.setExternalStorageDirectory(new File(args[0].isEmpty() ? "target/device" : args[0]).getAbsoluteFile().toPath());
        for (int step = 0; step < args.length; step++) {
            String action = step == 0 ? "start" : args[step];
            System.out.println(action + ": " + act(action));
            Bitmap page = pageInView();
            if (page != null) {
                page.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen-" + step + ".png"));
            }
        }
    }

    String act(String action) {
        if (action.endsWith("start")) {
            if (app != null) {
                app.destroy();
            }
            app = Robolectric.buildActivity(MainActivity.class).setup();
        } else if (action.matches("yes|no")) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(action.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        } else {
            pager().setCurrentItem(pager().getCurrentItem() + (action.equals("next") ? 1 : -1), false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView noManual = app.get().findViewById(R.id.text_nosms);
        TextView counter = app.get().findViewById(R.id.textView1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String toast = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return (noManual.isShown() ? noManual : counter).getText()
                + (dialog != null && dialog.isShowing() ? "\n  dialog: " + shadowOf(dialog).getMessage() : "")
                + (toast != null ? "\n  toast: " + toast : "");
    }

    ViewPager pager() {
        return app.get().findViewById(R.id.pdfViewPager);
    }

    Bitmap pageInView() {
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (pager().getChildAt(i).getLeft() == pager().getScrollX()) {
                return ((BitmapDrawable) ((ImageView) pager().getChildAt(i)).getDrawable()).getBitmap();
            }
        }
        return null;
    }
}
