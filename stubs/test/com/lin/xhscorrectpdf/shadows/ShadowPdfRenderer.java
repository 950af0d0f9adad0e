/*
 * Stand-in for the framework's android.graphics.pdf.PdfRenderer, which cannot run under
 * Robolectric: a shadow of it and of its Page, backed by PDFBox. Registered in
 * robolectric.properties.
 */
package com.lin.xhscorrectpdf.shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer mRealRenderer;
    private PDDocument mDocument;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // 不是 PDF 时 PDFBox 抛出 IOException，与框架一致
        mDocument = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return mDocument.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The framework throws while another page is open or for an index outside the document;
        // this stub checks neither.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, from(PdfRenderer.class, mRealRenderer), from(int.class, index));
    }

    @Implementation
    protected void close() throws IOException {
        // The framework also closes the file descriptor it was given; this stub closes only the
        // PDFBox document.
        mDocument.close();
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        private PDDocument mDocument;
        private int mIndex;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            mDocument = ((ShadowPdfRenderer) Shadow.extract(renderer)).mDocument;
            mIndex = index;
        }

        private PDRectangle box() {
            return mDocument.getPage(mIndex).getCropBox();
        }

        @Implementation
        protected int getWidth() {
            return (int) box().getWidth();
        }

        @Implementation
        protected int getHeight() {
            return (int) box().getHeight();
        }

        // 整页缩放到整张 bitmap：先画在透明层上，再叠到 bitmap 原有像素上
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
            // This stub ignores destClip and transform, which place the page in the framework, and
            // renderMode, which the framework checks.
            int w = destination.getWidth();
            int h = destination.getHeight();
            BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = layer.createGraphics();
            g.setBackground(new Color(0, 0, 0, 0));
            new PDFRenderer(mDocument).renderPageToGraphics(mIndex, g, w / box().getWidth(), h / box().getHeight());
            g.dispose();
            int[] pixels = new int[w * h];
            destination.getPixels(pixels, 0, w, 0, 0, w, h);
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            out.setRGB(0, 0, w, h, pixels, 0, w);
            g = out.createGraphics();
            g.drawImage(layer, 0, 0, null);
            g.dispose();
            destination.setPixels(out.getRGB(0, 0, w, h, pixels, 0, w), 0, w, 0, 0, w, h);
        }

        @Implementation
        protected void close() {
        }
    }
}
