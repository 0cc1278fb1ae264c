package es.voghdev.pdfviewpager;

import android.graphics.*;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.*;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for Android's PdfRenderer and its pages, whose native part Robolectric lacks: PDFBox
 * reads the file and draws each page at its own size.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        document = Loader.loadPDF(new RandomAccessReadBuffer(new FileInputStream(input.getFileDescriptor())));
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) throws IOException {
        PdfRenderer.Page page = Shadow.newInstanceOf(PdfRenderer.Page.class);
        ShadowPage shadowPage = Shadow.extract(page);
        shadowPage.image = new PDFRenderer(document).renderImage(index);
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        document.close();
        input.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private BufferedImage image;

        @Implementation
        protected int getWidth() {
            return image.getWidth();
        }

        @Implementation
        protected int getHeight() {
            return image.getHeight();
        }

        /**
         * Ignores clip, transform and mode; Android maps the page onto the whole bitmap when no
         * transform is given.
         */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            int width = getWidth();
            destination.setPixels(image.getRGB(0, 0, width, getHeight(), null, 0, width), 0, width, 0, 0, width, getHeight());
        }

        /**
         * Empty here; Android's close frees the page so another can open.
         */
        @Implementation
        protected void close() {
        }
    }
}
