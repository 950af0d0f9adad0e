/*
 * Lists PDF files found through the Android media store and lets the user preview, share, inspect
 * or open each one in another app. Each onResume runs getDocumentData on BackgroundExecutor,
 * stores the result in mFileInfoList, and then posts showListView to the host activity's UI
 * thread, which builds a fresh PdfAdapter. Every row wires a popup menu (share, details, open
 * with) and a tap that opens PdfPreViewActivity, possibly after an ad. The search button hands off
 * to YYPickSDK to pick one pdf file. formatFileSize renders byte counts for both rows and the
 * detail dialog.
 */
package com.lin.xhscorrectpdf.Fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lin.xhscorrectpdf.AD.ADSDK;
import com.lin.xhscorrectpdf.AD.MyApp;
import com.lin.xhscorrectpdf.Activity.PdfMainActivity;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;
import com.lin.xhscorrectpdf.Bean.PDFFileInfo;
import com.lin.xhscorrectpdf.PDFTool.PDFUtil;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.LayoutDialogUtil;
import com.lin.xhscorrectpdf.Util.RandomUtil;
import com.youyi.yyfilepickerlibrary.SDK.YYPickSDK;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every PDF the media store knows of on external storage. The host activity must be a
 * PdfMainActivity, because onResume casts the context to post results back to the UI thread.
 */
public class ReadFragment_All extends Fragment implements View.OnClickListener {

    /**
     * Set by the one-argument constructor and replaced in onAttach. It inflates rows, shows popups
     * and dialogs, queries the content resolver, and is cast to PdfMainActivity in onResume.
     */
    private Context mContext;

    ListView mIdListview;

    /**
     * Written by the background task in onResume and then read on the UI thread by showListView.
     * It stays null until the first scan finishes.
     */
    private List<PDFFileInfo> mFileInfoList;
    LinearLayout mBtSearch;


    /**
     * Rows, dialogs and the media query all use this context rather than getActivity(). The
     * no-argument form gets it in onAttach.
     */
    public ReadFragment_All(Context context) {
        this.mContext = context;
    }

    public ReadFragment_All() {
    }

    @Override
    public void onAttach(Context context) {
        // onAttach overwrites any context passed to the constructor, so the attached host is the
        // one used from then on.
        super.onAttach(context);
        // 系统重建时走无参构造
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //xml 放入到view
        View view = inflater.inflate(R.layout.fg_read_all, null);
        mIdListview = view.findViewById(R.id.id_listview);
        mBtSearch = view.findViewById(R.id.bt_search);
        // The fragment is its own click listener, and onClick dispatches on the view id.
        mBtSearch.setOnClickListener(this);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scan runs on every resume, so returning from another screen rescans the media store.
        // The query stays off the UI thread, and only the adapter swap is posted back.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mFileInfoList = getDocumentData();
                ((PdfMainActivity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showListView();
                    }
                });
            }
        });
    }

    private void showListView() {
        // A new adapter is built on each scan rather than updating the old one, so the list shows
        // exactly the latest result.
        PdfAdapter adapter = new PdfAdapter(mFileInfoList);
        mIdListview.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_search) {
            // Requests a single "pdf" file. Only the first returned path is used, and only when
            // isSuccess is true; errMsg is ignored on failure.
            YYPickSDK.getInstance(mContext).choseFile("pdf", 1, true, new YYPickSDK.OnPickListener() {
                @Override
                public void result(boolean isSuccess, String errMsg, List<String> pathList) {
                    if (isSuccess) {
                        String pdfPath = pathList.get(0);
                        PdfPreViewActivity.jump(mContext, pdfPath);
                    }
                }
            });
        }
    }


    /**
     * Adapter over a fixed list. getItem and getItemId return null and 0, so rows must read their
     * data from mList by position.
     */
    private class PdfAdapter extends BaseAdapter {
        private List<PDFFileInfo> mList;

        public PdfAdapter(List<PDFFileInfo> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each row's
            // listeners capture the PDFFileInfo for that position.
            View itemView = View.inflate(mContext, R.layout.vv_pdf, null);
            TextView nameText = itemView.findViewById(R.id.id_name);
            TextView detailText = itemView.findViewById(R.id.id_detail);
            ImageView moreImg = itemView.findViewById(R.id.id_more);

            PDFFileInfo pdfFileInfo = mList.get(position);

            nameText.setText(pdfFileInfo.getFileName());
            // Shows the time followed by the formatted size. For example, a 1536-byte file gives
            // 1536 / 1024 = 1.5, which prints as "1.50KB".
            detailText.setText(pdfFileInfo.getTime() + "  \r" + formatFileSize(pdfFileInfo.getFileSize()));

            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YYSDK.getInstance().showPopup(mContext, new String[]{"分享文档", "文档详情", "打开方式"}, null, view, new OnSelectListener() {
                        @Override
                        public void onSelect(int pos, String result) {
                            // pos follows the order of the menu array: 0 shares, 1 shows details,
                            // 2 opens in another app.
                            switch (pos) {
                                case 0:
                                    shareFile(mContext, pdfFileInfo.getFilePath());
                                    break;
                                case 1:
                                    showDetail(pdfFileInfo);
                                    break;
                                case 2:
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Hands the file to another viewer through a FileProvider
                                        // URI with a read grant. Any exception, such as no
                                        // matching app or a path the provider does not cover, ends
                                        // in the error toast.
                                        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(pdfFileInfo.getFilePath())), "application/pdf");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastUtil.err("暂无程序可以打开！");
                                    }
                                    break;

                            }
                        }
                    });
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap only shows a warning, and nothing is opened.
                    if(!ADSDK.getInstance().isNetworkConnected(MyApp.getContext())){
                        ToastUtil.warning("请先打开网络");
                        return;
                    }
                    if (ADSDK.mIsGDT) {
                        PdfPreViewActivity.jump(mContext, pdfFileInfo.getFilePath());
                    } else {
                        // When mIsGDT is false, an ad is shown only if the random number equals 3.
                        // The preview opens in the callback whatever the success flag is, so the
                        // ad's outcome never blocks opening.
                        if (RandomUtil.getRandomNum(1, 6) == 3) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean success) {
                                    PdfPreViewActivity.jump(mContext, pdfFileInfo.getFilePath());
                                }
                            });
                        } else {
                            PdfPreViewActivity.jump(mContext, pdfFileInfo.getFilePath());
                        }
                    }
                }
            });
            return itemView;
        }
    }


    private void showDetail(PDFFileInfo pdfFileInfo) {
        StringBuffer content = new StringBuffer();
        // The dialog body holds three entries separated by blank lines: path, stored size passed
        // through formatFileSize, and time.
        content.append("位置：" + pdfFileInfo.getFilePath()).append("\n").append("\n");
        content.append("大小：" + formatFileSize(pdfFileInfo.getFileSize())).append("\n").append("\n");
        content.append("时间：" + pdfFileInfo.getTime()).append("\n").append("\n");
        LayoutDialogUtil.showSureDialogBottom(mContext, pdfFileInfo.getFileName(), content.toString(), false, "知道了", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean result) {

            }
        });
    }


    /**
     * An empty or null path shows the failure toast and starts nothing.
     */
    private void shareFile(Context context, String pdfPath) {
        if (!TextUtils.isEmpty(pdfPath)) {
            Uri uri = Uri.fromFile(new File(pdfPath));
            //android 7.0以上适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider",
                        new File(pdfPath));
            }
            //分享出去
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("*/*");
            // An application context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            // Activity contexts skip the flag.
            if (context instanceof MyApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(intent, "分享到"));
        } else {
            ToastUtil.err("分享失败！");
        }
    }

    /**
     * 获取手机上所有的pdf文件
     */
    public List<PDFFileInfo> getDocumentData() {
        // The list is created as the first step, so an exception later in the query or loop still
        // returns the entries added up to that point.
        List<PDFFileInfo> documents = null;
        Cursor cursor = null;
        try {
            documents = new ArrayList<>();
            String columns[] = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATA};

            // The selection keeps rows whose DATA path ends in ".pdf". With no selection arguments
            // and no sort order, the rows come back in the provider's order.
            cursor = mContext.getContentResolver().query(MediaStore.Files.getContentUri("external"), columns,
                    "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')"
                    ,
                    null, null);
            int fileIndex = 0;
            if (null != cursor) {
                // The DATA column index is looked up once, before the loop, and reused for every
                // row.
                fileIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            }
            while (null != cursor && cursor.moveToNext()) {
                String filePath = cursor.getString(fileIndex);
                // Each path is turned into a PDFFileInfo by PDFUtil, which supplies the name, size
                // and time shown in the rows.
                documents.add(PDFUtil.getFileInfoFromFile(new File(filePath)));


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // errors are swallowed; whatever was collected is returned
        }

        return documents;
    }

    // 格式化文件的文件容量
    public static String formatFileSize(long fileS) {
        // "#.00" always prints two decimals. For example, 5 gives "5.00B" and 3145728 / 1048576 =
        // 3 gives "3.00MB".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Zero returns "0B" without decimals, unlike every other size.
        if (fileS == 0) {
            return wrongSize;
        }
        // Each branch checks the next power of 1024 as a bound and divides by the previous one.
        // Anything from 1024^5 bytes upward is shown in PB.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else if (fileS < 1099511627776l) {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        } else if (fileS < 1125899906842624l) {
            fileSizeString = df.format((double) fileS / 1099511627776l) + "TB";
        } else {
            fileSizeString = df.format((double) fileS / 1125899906842624l) + "PB";
        }
        return fileSizeString;
    }

}
