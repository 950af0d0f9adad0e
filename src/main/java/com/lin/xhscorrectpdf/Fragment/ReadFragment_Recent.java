/*
 * Shows the reading history stored through HistoryBeanSqlUtil, with a thumbnail, the pages read
 * out of the total, and the time for each record. On every onResume the records are reloaded on
 * the UI thread and either a HistoryAdapter or the empty placeholder is shown. Each row has a
 * popup to share, view details, open in another app or delete the record, and a tap opens
 * PdfPreViewActivity, possibly after an ad. Deleting updates the in-memory list and the database
 * together, so the list stays in step until the next reload. formatFileSize and shareFile behave
 * as in the all-files list.
 */
package com.lin.xhscorrectpdf.Fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.lin.xhscorrectpdf.AD.ADSDK;
import com.lin.xhscorrectpdf.AD.MyApp;
import com.lin.xhscorrectpdf.Activity.PdfPreViewActivity;
import com.lin.xhscorrectpdf.Bean.HistoryBean;
import com.lin.xhscorrectpdf.Bean.HistoryBeanSqlUtil;
import com.lin.xhscorrectpdf.R;
import com.lin.xhscorrectpdf.Util.LayoutDialogUtil;
import com.lin.xhscorrectpdf.Util.RandomUtil;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class ReadFragment_Recent extends Fragment {

    /**
     * Used to inflate rows, load thumbnails with Glide, show popups and dialogs, and start share
     * intents.
     */
    private Context mContext;

    ListView mIdListview;

    LinearLayout mIdEmpty;


    /**
     * Stores the given context for immediate use. onAttach later replaces it with the attached
     * host.
     */
    public ReadFragment_Recent(Context context) {
        this.mContext = context;
    }

    public ReadFragment_Recent() {
    }

    @Override
    public void onAttach(Context context) {
        // The host passed here takes over from any constructor context for all later calls.
        super.onAttach(context);
        // 系统重建时走无参构造
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //xml 放入到view
        View view = inflater.inflate(R.layout.fg_read_recent, null);
        // mIdEmpty is the placeholder shown instead of the list when no history exists.
        mIdEmpty = view.findViewById(R.id.id_empty);
        mIdListview = view.findViewById(R.id.id_listview);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means records added or changed while another screen was open
        // appear when the user comes back.
        showListView();

    }


    private void showListView() {
        // The query runs synchronously on the UI thread.
        List<HistoryBean> all = HistoryBeanSqlUtil.getInstance().searchAll();
        // The placeholder shows and the list is emptied when there is no record.
        if(all.size()>0){
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setAdapter(new HistoryAdapter(all));
        }else{
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(null);
        }
    }


    /**
     * Adapter over the loaded records. The delete action mutates mList directly, so the adapter
     * owns that list after construction.
     */
    private class HistoryAdapter extends BaseAdapter {
        private List<HistoryBean> mList;

        public HistoryAdapter(List<HistoryBean> list) {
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
            // A new row is inflated on every call, and each listener captures the HistoryBean and
            // position of that row.
            View itemView = View.inflate(mContext, R.layout.vv_history, null);
            ImageView imgView = itemView.findViewById(R.id.id_img_src);
            TextView nameText = itemView.findViewById(R.id.id_name);
            TextView detailText = itemView.findViewById(R.id.id_detail);
            ImageView moreImg = itemView.findViewById(R.id.id_more);

            HistoryBean historyBean = mList.get(position);

            String pdfImg = historyBean.getPdfImg();
            // A stored thumbnail path is loaded when present. Otherwise the generic PDF drawable
            // is used.
            if(!TextUtils.isEmpty(pdfImg)){
                Glide.with(mContext).load(pdfImg).into(imgView);
            }else{
                Glide.with(mContext).load(R.drawable.file_pdf).into(imgView);
            }
            nameText.setText(historyBean.getPdfName());
            // For example, page 3 of 20 gives "3/20", followed by the record's time.
            detailText.setText(historyBean.getPageRead() + "/" + historyBean.getPageAll() + "  \r" + historyBean.getTime());

            moreImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YYSDK.getInstance().showPopup(mContext, new String[]{"分享文档", "文档详情", "打开方式", "删除记录"}, null, view, new OnSelectListener() {
                        @Override
                        public void onSelect(int pos, String result) {
                            // pos follows the menu order: 0 share, 1 details, 2 open with, 3
                            // delete record.
                            switch (pos) {
                                case 0:
                                    shareFile(mContext, historyBean.getPdfPath());
                                    break;
                                case 1:
                                    showDetail(historyBean);
                                    break;
                                case 2:
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(historyBean.getPdfPath())), "application/pdf");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        ToastUtil.err("暂无程序可以打开！");
                                    }
                                    break;
                                case 3:
                                    // Removing from mList and notifying refreshes the list at
                                    // once. The database row for this path is then deleted, so
                                    // both copies drop the record.
                                    mList.remove(position);
                                    notifyDataSetChanged();

                                    HistoryBeanSqlUtil.getInstance().delByPath(historyBean.getPdfPath());
                                    // Deleting the last record brings back the placeholder that
                                    // showListView would show on the next resume.
                                    if (mList.isEmpty()) {
                                        mIdEmpty.setVisibility(View.VISIBLE);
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
                        PdfPreViewActivity.jump(mContext, historyBean.getPdfPath());
                    } else {
                        // When mIsGDT is false, an ad is shown only if the random number equals 2.
                        // The preview opens in the ad callback regardless of its success flag.
                        if (RandomUtil.getRandomNum(1, 6) == 2) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean success) {
                                    PdfPreViewActivity.jump(mContext, historyBean.getPdfPath());
                                }
                            });
                        } else {
                            PdfPreViewActivity.jump(mContext, historyBean.getPdfPath());
                        }
                    }
                }
            });

            return itemView;
        }
    }


    private void showDetail(HistoryBean historyBean) {
        StringBuffer content = new StringBuffer();
        content.append("位置：" + historyBean.getPdfPath()).append("\n").append("\n");
        // The size is read from the file on disk, not from the record. File.length() returns 0 for
        // a missing file, which formatFileSize prints as "0B".
        content.append("大小：" + formatFileSize(new File(historyBean.getPdfPath()).length())).append("\n").append("\n");
        content.append("时间：" + historyBean.getTime()).append("\n").append("\n");
        LayoutDialogUtil.showSureDialogBottom(mContext, historyBean.getPdfName(), content.toString(), false, "知道了", new LayoutDialogUtil.OnResultClickListener() {
            @Override
            public void result(boolean result) {

            }
        });
    }

    // 格式化文件的文件容量
    public static String formatFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        String wrongSize = "0B";
        // Zero is returned as "0B" without the two decimals the other sizes carry.
        if (fileS == 0) {
            return wrongSize;
        }
        // Thresholds step by powers of 1024. For example, 2048 falls in the KB branch and 2048 /
        // 1024 gives "2.00KB".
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

    /**
     * An empty or null path only shows the failure toast.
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
            // The new-task flag is needed only when the context is the application object, which
            // cannot start an activity without it.
            if (context instanceof MyApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(Intent.createChooser(intent, "分享到"));
        } else {
            ToastUtil.err("分享失败！");
        }
    }

}
