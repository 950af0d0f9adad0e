/*
 * Stand-in for the PDF view com.github.barteksc.pdfviewer (its native renderer cannot run on this
 * JVM): opens the file with the framework's PdfRenderer, shows the default page and calls the
 * listeners.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

/**
 * Extends ImageView and shows one page as a bitmap; the library's PDFView is a RelativeLayout.
 */
public class PDFView extends ImageView {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File mFile;
        private int mDefaultPage;
        private OnPageChangeListener mOnPageChangeListener;
        private OnLoadCompleteListener mOnLoadCompleteListener;
        private OnPageErrorListener mOnPageErrorListener;

        private Configurator(File file) {
            mFile = file;
        }

        public Configurator defaultPage(int page) {
            mDefaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            mOnPageChangeListener = listener;
            return this;
        }

        /**
         * Ignored here, as are scrollHandle and spacing; the library applies them.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            mOnLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            mOnPageErrorListener = listener;
            return this;
        }

        /**
         * Runs synchronously, unlike the library's background load, and reports any failure to
         * onPageError with page 0, where the library sends load failures to onError.
         */
        public void load() {
            int pageCount;
            try {
                PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
                PdfRenderer.Page page = renderer.openPage(mDefaultPage);
                int width = getResources().getDisplayMetrics().widthPixels;
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                renderer.close();
                setImageBitmap(bitmap);
            } catch (Exception e) {
                if (mOnPageErrorListener != null) {
                    mOnPageErrorListener.onPageError(0, e);
                }
                return;
            }
            if (mOnLoadCompleteListener != null) {
                mOnLoadCompleteListener.loadComplete(pageCount);
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageChanged(mDefaultPage, pageCount);
            }
        }
    }
}
