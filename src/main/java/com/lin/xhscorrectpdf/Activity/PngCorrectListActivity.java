/*
 * Shows the page bitmaps held in DataUtil.mBitmapList as a grid and lets the user open any one of
 * them in YYImgRotateSDK. The returned bitmap replaces the old one in the shared list and in its
 * cell. The title bar's menu action runs imagesToPdf on a background thread with DataUtil.mPdfPath
 * as the output. On success the screen finishes, sometimes after an ad. DataUtil.mBitmapList must
 * be filled before this activity starts, since the adapter reads it from getCount onward.
 */
package com.lin.xhscorrectpdf.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.lin.xhscorrectpdf.AD.ADSDK;
import com.lin.xhscorrectpdf.AD.MyApp;
import com.lin.xhscorrectpdf.AD.OnBasicListener;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.DataUtil;
import com.lin.xhscorrectpdf.Util.ImgUtil;
import com.lin.xhscorrectpdf.Util.RandomUtil;
import com.youyi.imgrotatelibrary.YYImgRotateSDK;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 显示Bitmap的列表  =>  可进行批量操作
 */
public class PngCorrectListActivity extends BaseActivity {

    private static final String TAG = "PngCorrectListActivity";
    TitleBarView mIdTitleBar;
    GridView mIdGridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atview_pdf_correct_list);

        initView();
        initTitle();

        // The adapter keeps no list of its own. Every call goes to DataUtil.mBitmapList, so
        // replacements made there are what later cells and the PDF export see.
        ImgAdapter adapter = new ImgAdapter();
        mIdGridview.setAdapter(adapter);
    }

    //标题栏
    private void initTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                LoadingDialog.show(PngCorrectListActivity.this, LoadingDialog.DialogType.CENTER,false,"处理中……");

                //开始转换
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The output is DataUtil.mPdfPath, the file the bitmaps were rendered
                        // from, so that PDF is rewritten from the current bitmaps.
                        imagesToPdf(DataUtil.mPdfPath, DataUtil.mBitmapList, new OnBasicListener() {
                            @Override
                            public void result(final boolean isTrue, final String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.hidden();
                                        if (isTrue) {
                                            ToastUtil.success("转换成功");
                                            //显示广告
                                            if (ADSDK.mIsGDT) {
                                                finish();
                                            }else {
                                                if (RandomUtil.getRandomNum(1,5) == 2) {
                                                    ADSDK.getInstance().showAD(PngCorrectListActivity.this, false, new ADSDK.OnADFinishListener() {
                                                        @Override
                                                        public void result(boolean isFinish) {
                                                            finish();
                                                        }
                                                    });
                                                }else {
                                                    finish();
                                                }
                                            }
                                        }else {
                                            // On failure the screen stays open so the user can
                                            // retry. The message is "操作失败：" plus the exception
                                            // message.
                                            ToastUtil.err(msg);
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdGridview = findViewById(R.id.id_gridview);
    }

    private class ImgAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return DataUtil.mBitmapList.size();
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
            // A fresh view is inflated on every call and convertView is not used, so each cell
            // gets its own click and Glide bindings for its own position.
            View view = View.inflate(PngCorrectListActivity.this,R.layout.item_pdf_correct,null);
            final RoundedImageView img = view.findViewById(R.id.id_img);
            final Bitmap bitmap = DataUtil.mBitmapList.get(position);
            // With both caches off, Glide loads the given bitmap each time rather than a cached
            // result, so a replaced bitmap shows as itself.
            Glide.with(MyApp.getContext()).load(bitmap).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(img);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开显示图
                    String path = ImgUtil.saveBitmapToAPPWhite(DataUtil.mBitmapList.get(position),"temp");
                    YYImgRotateSDK.getInstance().start(PngCorrectListActivity.this, path, new YYImgRotateSDK.OnBitmapResult() {
                        @Override
                        public void result(Bitmap imgBit) {
                            // Replacing the entry in DataUtil.mBitmapList is what carries the edit
                            // into imagesToPdf. The error callback leaves the list unchanged.
                            DataUtil.mBitmapList.set(position,imgBit);
                            Glide.with(MyApp.getContext()).load(imgBit).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(img);
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                }
            });

            return view;
        }
    }

    /**
     * 把图片 组成 pdf
     */
    public void imagesToPdf(String outputPath, List<Bitmap> cachedBitmaps, OnBasicListener onBasicListener){
        try {
            Document document = new Document();
            document.setMargins(0, 0, 0, 0);
            PdfWriter.getInstance(document, new FileOutputStream(outputPath));
            document.open();
            for (int i = 0; i < cachedBitmaps.size(); i++) {
                Image image =  Image.getInstance(bitmapToByte(cachedBitmaps.get(i)));
                image.setAlignment(Image.ALIGN_CENTER);

                Rectangle rectangle = new Rectangle(image.getWidth(), image.getHeight());
                // iText applies a page size to pages started after it is set, so setPageSize comes
                // before newPage for each image.
                document.setPageSize(rectangle);
                document.newPage();

                document.add(image);
            }
            // Closing the document finishes writing the PDF to the output stream. The listener is
            // told of success only after this.
            document.close();
            if (onBasicListener != null) {
                onBasicListener.result(true,outputPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onBasicListener != null){
                onBasicListener.result(false,"操作失败：" + e.getMessage());
            }
        }
    }

    public byte[] bitmapToByte(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bos =  new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect and the page bytes keep
            // every pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            return bos.toByteArray();
        }catch (Exception e) {
            return null;
        }
    }
}
