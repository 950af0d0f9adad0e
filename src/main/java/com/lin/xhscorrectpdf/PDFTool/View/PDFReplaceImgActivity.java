/*
 * Image-replace tool page. On open it scans every object of the PDF in the background, keeps each
 * image stream Android can decode, and shows the images in a grid. mImgNumList and mImgList stay
 * index-aligned, so a grid position maps to the object number at the same index. Tapping a cell
 * opens the file picker; replaceImg then re-encodes the picked image as JPEG, overwrites that
 * object's stream and dictionary in a fresh reader, and writes a new PDF. Each replacement starts
 * again from the source file, so exactly one image differs in any written output.
 */
package com.lin.xhscorrectpdf.PDFTool.View;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.lin.xhscorrectpdf.AD.OnBasicListener;
import com.lin.xhscorrectpdf.R;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * PDF图片替换：列出 PDF 中的图片，点击一张选择新图片替换，写出新的 PDF
 */
public class PDFReplaceImgActivity extends BasePDFToolActivity {

    GridView mIdGridview;
    //图片对象的编号与解码后的图
    private List<Integer> mImgNumList = new ArrayList<>();
    /**
     * Filled on the background thread before the result callback reads it on the UI thread. Both
     * lists grow together, and only when decoding succeeds.
     */
    private List<Bitmap> mImgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTool(R.layout.atview_pdf_replace_img, "PDF图片替换");
        mIdGridview = findViewById(R.id.id_gridview);
        runTool(new Callable<String>() {
            @Override
            public String call() throws Exception {
                findImages();
                return "";
            }
        }, new OnBasicListener() {
            @Override
            public void result(boolean isTrue, String msg) {
                // A failure shows only a toast. Success with no decodable images shows a message
                // instead of the grid.
                if (!isTrue) {
                    ToastUtil.err(msg);
                } else if (mImgList.isEmpty()) {
                    mIdResult.setText("此PDF中没有图片");
                } else {
                    mIdGridview.setAdapter(new ImgAdapter());
                }
            }
        });
    }

    //找出所有图片对象
    private void findImages() throws Exception {
        PdfReader reader = new PdfReader(mFilePath);
        // Object numbers run from 0 to the cross-reference size minus one. The instanceof check
        // skips entries that are not streams, including null ones.
        for (int i = 0; i < reader.getXrefSize(); i++) {
            PdfObject object = reader.getPdfObject(i);
            if (object instanceof PRStream && PdfName.IMAGE.equals(((PRStream) object).getAsName(PdfName.SUBTYPE))) {
                byte[] bytes = new PdfImageObject((PRStream) object).getImageAsBytes();
                // decodeByteArray returns null for formats Android cannot decode. Those images are
                // left out, so the grid can hold fewer images than the PDF.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    mImgNumList.add(i);
                    mImgList.add(bitmap);
                }
            }
        }
        reader.close();
    }

    private class ImgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(PDFReplaceImgActivity.this, R.layout.item_pdf_correct, null);
            RoundedImageView img = view.findViewById(R.id.id_img);
            img.setImageBitmap(mImgList.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker filtered to png|jpg, and the callback receives the chosen
                    // paths.
                    YYPickSDK.getInstance(PDFReplaceImgActivity.this).choseFile("png|jpg", 1, true, new YYPickSDK.OnPickListener() {
                        @Override
                        public void result(boolean isSuccess, String errMsg, final List<String> pathList) {
                            if (!isSuccess) {
                                ToastUtil.err(errMsg);
                                return;
                            }
                            runTool(new Callable<String>() {
                                @Override
                                public String call() throws Exception {
                                    // position is final and captured, so the object number matches
                                    // the tapped cell. Only the first picked path is used.
                                    return replaceImg(mImgNumList.get(position), pathList.get(0));
                                }
                            }, mShowResult);
                        }
                    });
                }
            });
            return view;
        }
    }

    //用选中的图片（转为 JPEG）替换该图片对象，写出新的 PDF
    private String replaceImg(int imgNum, String imgPath) throws Exception {
        // decodeFile returns null for an unreadable file. The compress call then throws, and
        // runTool reports that as a failure.
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 90 has no alpha channel. The bytes are stored as they are, and the
        // DCTDecode filter set below marks them as JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        PdfReader reader = new PdfReader(mFilePath);
        PRStream stream = (PRStream) reader.getPdfObject(imgNum);
        // Clearing first removes the old dictionary keys, such as a previous filter, mask or
        // palette, so none of them apply to the new JPEG bytes.
        stream.clear();
        // Passing false keeps setData from compressing the bytes again, so the stream stays plain
        // JPEG.
        stream.setData(bos.toByteArray(), false, PRStream.NO_COMPRESSION);
        stream.put(PdfName.TYPE, PdfName.XOBJECT);
        stream.put(PdfName.SUBTYPE, PdfName.IMAGE);
        stream.put(PdfName.FILTER, PdfName.DCTDECODE);
        // Width and height come from the picked image. Placement still comes from the page content
        // stream, so the image fills the old image's area at its new pixel size.
        stream.put(PdfName.WIDTH, new PdfNumber(bitmap.getWidth()));
        stream.put(PdfName.HEIGHT, new PdfNumber(bitmap.getHeight()));
        stream.put(PdfName.BITSPERCOMPONENT, new PdfNumber(8));
        // Eight bits per component in DeviceRGB matches the three-channel JPEG that compress
        // writes.
        stream.put(PdfName.COLORSPACE, PdfName.DEVICERGB);
        String path = outPath("_图片替换.pdf");
        PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(path));
        stamper.close();
        reader.close();
        return path;
    }
}
