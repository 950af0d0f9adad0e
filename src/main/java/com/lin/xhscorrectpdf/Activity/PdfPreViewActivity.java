/*
 * Shows a PDF file in a PDFView, records it in the reading history, and offers two routes: render
 * every page to bitmaps for correction, or open one of several conversion and editing tools.
 * jump() stores the path both statically and as the "filePath" extra. onCreate reads the extra and
 * adds a HistoryBean, and onResume reloads the viewer each time the screen returns. The correct
 * button renders pages off the UI thread through pdfToBitmaps and passes the path and bitmaps to
 * PngCorrectListActivity through DataUtil statics. The more button opens a bottom menu whose item
 * positions are the cases of doPosition.
 */
package com.lin.xhscorrectpdf.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lin.xhscorrectpdf.AD.ADSDK;
import com.lin.xhscorrectpdf.AD.MyApp;
import com.lin.xhscorrectpdf.Bean.HistoryBean;
import com.lin.xhscorrectpdf.Bean.HistoryBeanSqlUtil;
import com.lin.xhscorrectpdf.PDFTool.FileToolEnum;
import com.lin.xhscorrectpdf.PDFTool.View.PDFBasicReplaceTextActivity;
import com.lin.xhscorrectpdf.PDFTool.View.PDFBasicToFileActivity;
import com.lin.xhscorrectpdf.PDFTool.View.PDFReplaceImgActivity;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.ActivityUtil;
import com.lin.xhscorrectpdf.Util.DataUtil;
import com.lin.xhscorrectpdf.Util.EditDialogUtil;
import com.lin.xhscorrectpdf.Util.RandomUtil;
import com.lin.xhscorrectpdf.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfPreViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by jump() and again by onCreate from the "filePath" extra, which survives a restore;
     * showPDF and every tool action read it.
     */
    private static String mFilePath;
    TitleBarView mIdTitleBar;
    PDFView mPdfView;
    /**
     * The path goes in the static field and as the "filePath" extra.
     */
    public static void jump(Context context, String filePath) {
        mFilePath = filePath;
        context.startActivity(new Intent(context,PdfPreViewActivity.class).putExtra("filePath", filePath));
    }

    private TextView mBtCorrect;
    private TextView mBtMore;
    /**
     * Built once in onCreate. The page-change listener mutates this same instance and adds it
     * again, so its read page and page count follow the viewer.
     */
    private HistoryBean mHistoryBean;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atview_pdf_preview);
        initView();
        //标题栏
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        // The extra travels with the intent, so the path is read back from it here rather than
        // trusted from the static alone. A missing extra gives null, and new File(null) throws.
        mFilePath = getIntent().getStringExtra("filePath");
        File file = new File(mFilePath);
        //加入数据库
        mHistoryBean = new HistoryBean(null,file.getPath(),file.getName(),"",0,0, TimeUtils.getCurrentTime());
        HistoryBeanSqlUtil.getInstance().add(mHistoryBean);

        // The title is the file name up to its first dot: "report.v2.pdf" shows as "report", and a
        // name with no dot shows whole.
        mIdTitleBar.setTitle(file.getName().split("\\.")[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate rebuilds the document view every time the activity
        // comes back to the front, so any change to the file made while away is shown.
        showPDF();
    }

    //显示PDF
    private void showPDF() {
        File file = new File(mFilePath);
        // Always opens at the first page, whatever page the history holds. Annotations are drawn
        // with the page content, and pages are 10 dp apart.
        mPdfView.fromFile(file).defaultPage(0)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        //设置数据库
                        mHistoryBean.setPageRead(page);
                        mHistoryBean.setPageAll(pageCount);
                        // Writes back the same bean on every page change, so history ends up with
                        // the last page shown and the document's page count.
                        HistoryBeanSqlUtil.getInstance().add(mHistoryBean);
                    }
                })
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() { // called after document is loaded and starts to be rendered
                    @Override
                    public void loadComplete(int nbPages) {

                    }
                })
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10) // in dp
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {

                    }
                })
                .load();
    }

    //显示菜单
    private void showMenu() {
        // List order matters, because the index of each item is the position that doPosition
        // switches on. Inserting an item shifts every later case.
        List<EditDialogUtil.MenuBean> list = new ArrayList<>();
        list.add(new EditDialogUtil.MenuBean(R.drawable.set_share_color,"分享文件"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_long_png,"PDF转长图"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_pdfile_png,"PDF转图片"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_word,"PDF转Word"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_get_text,"PDF文字提取"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_replace_text,"PDF文字替换"));
        list.add(new EditDialogUtil.MenuBean(R.drawable.file_replace_img,"PDF图片替换"));
        EditDialogUtil.getInstance().bottomMenuDialog(this, list, new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(final int position) {
                // With ADSDK.mIsGDT set, the action runs at once. Otherwise, a draw from
                // RandomUtil.getRandomNum(1,6) equal to 3 shows an ad first, and the action runs
                // when the ad reports back, whatever isFinish is.
                if(ADSDK.mIsGDT) {
                    doPosition(position);
                }else {
                    if (RandomUtil.getRandomNum(1,6) == 3) {
                        ADSDK.getInstance().showAD(PdfPreViewActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean isFinish) {
                                doPosition(position);
                            }
                        });
                    }else {
                        doPosition(position);
                    }
                }
            }
        });
    }

    //跳转
    private void doPosition(int position) {
        // Cases 1 to 4 all open PDFBasicToFileActivity and differ only in the FileToolEnum placed
        // in DataUtil beforehand, which is how that screen learns its mode. Cases 5 and 6 open
        // their own screens but still set the enum. Positions outside 0 to 6 do nothing.
        switch (position) {
            case 0:
                shareFile(this,mFilePath);
                break;
            case 1:
                //PDF转长图
                DataUtil.mFileToolEnum = FileToolEnum.PDF_PNG;
                mIntent = new Intent(PdfPreViewActivity.this, PDFBasicToFileActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
            case 2:
                //PDF转图片
                DataUtil.mFileToolEnum = FileToolEnum.PDF_Bitmaps;
                mIntent = new Intent(PdfPreViewActivity.this, PDFBasicToFileActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
            case 3:
                //PDF转Word
                DataUtil.mFileToolEnum = FileToolEnum.PDF_Word;
                mIntent = new Intent(PdfPreViewActivity.this, PDFBasicToFileActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
            case 4:
                DataUtil.mFileToolEnum = FileToolEnum.PDF_Insign_Txt;
                mIntent = new Intent(PdfPreViewActivity.this, PDFBasicToFileActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
            case 5:
                DataUtil.mFileToolEnum = FileToolEnum.PDF_Replace_Txt;
                mIntent = new Intent(PdfPreViewActivity.this, PDFBasicReplaceTextActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
            case 6:
                DataUtil.mFileToolEnum = FileToolEnum.PDF_Replace_Img;
                mIntent = new Intent(PdfPreViewActivity.this, PDFReplaceImgActivity.class);
                mIntent.putExtra("filePath", mFilePath);
                startActivity(mIntent);
                break;
        }
    }

    private void shareFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.err("分享失败！");
        } else {
            File file = new File(filePath);
            Uri uri = Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
            }
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");
            // NEW_TASK is needed only when starting from a non-activity context. The one caller
            // passes this activity, so the flag is not added there.
            if (context instanceof MyApp) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mPdfView = findViewById(R.id.pdfView);
        mBtCorrect = findViewById(R.id.bt_correct);
        mBtMore = findViewById(R.id.bt_more);

        // Both buttons share this activity's onClick, which tells them apart by view id.
        mBtCorrect.setOnClickListener(this);
        mBtMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_correct:
                //PDF转图片 >> 生成PDF
                LoadingDialog.show(this,LoadingDialog.DialogType.CENTER,false,"处理中……");
                // Rendering every page can be slow and memory heavy, so it runs on a background
                // thread. Both outcomes return to the UI thread to hide the loading dialog before
                // touching views.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<Bitmap> allImgs = pdfToBitmaps(mFilePath);
                        if (allImgs != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    // The path and bitmaps go through DataUtil statics rather than
                                    // the intent. PngCorrectListActivity reads both, and later
                                    // writes its PDF to this same path.
                                    DataUtil.mPdfPath = mFilePath;
                                    DataUtil.mBitmapList = allImgs;
                                    ActivityUtil.skipActivity(PdfPreViewActivity.this, PngCorrectListActivity.class);
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    ToastUtil.err("此PDF文件暂时无法处理");
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.bt_more:
                showMenu();
                break;
        }
    }

    /**
     * PDF轉Bitmap集合
     */
    public static List<Bitmap> pdfToBitmaps(String filePath){
        List<Bitmap> bitmaps = new ArrayList<>();
        // 出错时也关闭文件与渲染器（渲染器关闭时一并关闭打开的页）
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer pdf = new PdfRenderer(fd)) {

            int pagesize = pdf.getPageCount();

            for (int index = 0 ; index < pagesize ; index ++){
                PdfRenderer.Page page = pdf.openPage(index);
                // The width is twice MyApp.mWidth, and the height keeps the page's aspect ratio.
                // For mWidth 1080 and a 595×842 page: width 2160, height (842/595)×2160 ≈ 3056.7,
                // truncated to 3056.
                float height =(float) page.getHeight() / page.getWidth();
                Bitmap bitmap = Bitmap.createBitmap(MyApp.mWidth * 2, (int) (height * (MyApp.mWidth *2)), Bitmap.Config.ARGB_8888);
                // Null rectangles map the whole page onto the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                bitmaps.add(bitmap);

                // PdfRenderer allows only one open page at a time, so each page is closed before
                // the next openPage.
                page.close();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        return bitmaps;
    }

}
