/*
 * Drives the app through Launcher, whose act returns the screen text: the page counter or the
 * no-manual message, plus any dialog or toast. Tests write red-page PDFs to primary storage, the
 * first two secondary roots or /system/tsoem, then check which manual opens, page counts, bitmap
 * recycling and page scaling.
 */
package es.voghdev.pdfviewpager;

import android.graphics.*;

import java.io.*;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.*;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File local = new File(AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY, "TsManual.pdf");
    /**
     * SECONDARY_STORAGE must list at least two roots, or building the test fails here.
     */
    private File usb1 = new File(AndroidDevices.getStorageDirectories().get(0), "TsManual.pdf");
    private File usb2 = new File(AndroidDevices.getStorageDirectories().get(1), "TsManual.pdf");
    private Launcher device = new Launcher();

    /**
     * Deletes all three manual copies so that no file carries over between tests.
     */
    @Before
    public void clean() {
        for (File file : new File[] {local, usb1, usb2}) {
            FileUtils.deleteQuietly(file);
        }
    }

    /** Writes a PDF of red pages. */
    private static void pdf(File file, int pages) throws IOException {
        file.getParentFile().mkdirs();
        PDDocument document = new PDDocument();
        for (int i = 0; i < pages; i++) {
            PDPage page = new PDPage();
            // Fills a red 900-point square from the origin, which covers the whole default page,
            // so every pixel is red.
            page.setContents(new PDStream(document, new ByteArrayInputStream("1 0 0 rg 0 0 900 900 re f".getBytes())));
            document.addPage(page);
        }
        document.save(file);
        document.close();
    }

    @Test
    public void localManualSwipesAndReopens() throws IOException {
        pdf(local, 3);
        assertEquals("1 / 3", device.act("start"));
        Bitmap first = device.pageInView();
        assertEquals(Color.RED, first.getPixel(50, 50));
        device.act("next");
        assertEquals("3 / 3", device.act("next"));
        // Two pages on, the first page's view has been destroyed and its bitmap recycled.
        assertTrue(first.isRecycled());
        // Position −0.5 gives scale 1 − 0.5 = 0.5.
        new ScaleInOutTransformer().transformPage(device.pager(), -0.5f);
        assertEquals(0.5, device.pager().getScaleX(), 0);
        Bitmap last = device.pageInView();
        // A restart must recycle even the page still on screen.
        assertEquals("3 / 3", device.act("restart"));
        assertTrue(last.isRecycled());
        pdf(local, 2);
        assertEquals("1 / 2", device.act("restart"));
    }

    @Test
    public void otherStorageManualIsOfferedOrCopied() throws IOException {
        pdf(local, 1);
        pdf(usb1, 2);
        // With manuals on both local and usb1, the 1-page local one opens and a dialog offers the
        // other.
        assertEquals("1 / 1\n  dialog: Use the other storage's manual?", device.act("start"));
        assertEquals("1 / 1", device.act("no"));
        device.act("restart");
        assertEquals("1 / 2", device.act("yes"));
        local.delete();
        usb1.delete();
        // A directory now sits at usb1's manual path, and the test expects usb2's 3-page manual
        // shown with a Copy failed toast.
        usb1.mkdir();
        pdf(usb2, 3);
        assertEquals("1 / 3\n  toast: Copy failed", device.act("restart"));
        device.act("restart");
        assertEquals("1 / 3\n  toast: Copy failed", device.act("yes"));
    }

    @Test
    public void systemManualElseMessageIsShown() throws IOException {
        pdf(new File("/system/tsoem/TsManual.pdf"), 1);
        assertEquals("1 / 1", device.act("start"));
        FileUtils.deleteQuietly(new File("/system/tsoem"));
        new File("/system").delete();
        // An empty local file is not accepted as a manual.
        FileUtils.touch(local);
        assertEquals("No manual found", device.act("restart"));
        local.delete();
        assertEquals("No manual found", device.act("restart"));
        assertFalse(device.pager().isShown());
    }
}
