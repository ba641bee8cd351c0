/*
 * Shows a report PDF fetched from a URL and cached under "pdf_dir" in the external cache
 * directory, with the file named by the MD5 of the URL. processLogic renders the cached file at
 * once, or downloads it first and renders when the download reports success. refreshPDFView
 * rebuilds everything on each call: it releases old page bitmaps, reopens MuPDFCore, creates a
 * fresh reader view and adapter, and returns to the saved page. The shared field index carries the
 * current page across these rebuilds, including orientation changes. setPdfUrl must run before
 * getExtraParams, because that method copies the URL from the arguments into pdfUrl.
 */
package com.tc.sport.ui.fragment.manage;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPagePruneAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.MuPDFView;
import com.artifex.mupdfdemo.ReaderView;
import com.tc.sport.R;
import com.tc.sport.common.http.ProgressListener;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.common.util.MD5;
import com.tc.sport.ui.base.BaseFragment;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * PDF显示Fragment
 */

public class PdfReportFragment extends BaseFragment {

    private static final String TAG = PdfReportFragment.class.getSimpleName();

    /**
     * Bundle key that setPdfUrl writes and getExtraParams reads.
     */
    private static final String PDF_URL = "pdf_url";

    private MuPDFCore core;
    private FrameLayout rootView;
    private MuPDFReaderView mDocView;
    private TextView tvPageNumber;

    private String pdfUrl;  //pdf链接

    /**
     * Zero-based page last shown; onMoveToChild updates it and refreshPDFView reapplies it to the
     * new view.
     */
    private int index = 0;
    /**
     * Locked when an orientation change starts and unlocked in the delayed runnable that settles
     * the view.
     */
    private Lock changeLock = new ReentrantLock();

    @Override
    protected int initContentView() {
        return R.layout.fragment_pdf_report;
    }

    @Override
    protected void initUIComponent() {
        rootView = (FrameLayout) findViewById(R.id.pdf_report_rootView);
        tvPageNumber = (TextView) findViewById(R.id.tvPageNumber);
    }

    @Override
    protected void processLogic() {
        //判断PDF是否已经存在, 如果不存在需要先下载
        if(!pdfIsExists()) {
            showLoading("加载中", true);
            downloadPdf();
        }else {
            refreshPDFView();
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        Bundle args = getArguments();
        if(args != null) {
            pdfUrl = args.getString(PDF_URL);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //注意PDF的方向变化要单独处理
        if(pdfIsExists() && mDocView != null) {
            changeLock.lock();
            // Read from the old view before refreshPDFView replaces mDocView.
            index = mDocView.getDisplayedViewIndex();
            boolean isLandscape = checkOrientation();
            refreshPDFView();
            mDocView.setIsLandscape(isLandscape);
            mDocView.refresh(false);
            // The runnable runs 1000 ms later on the view's thread, settles the layout, then
            // releases the lock taken above.
            mDocView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mDocView != null) {
                        mDocView.postSettle();
                    }
                    changeLock.unlock();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        // Page bitmaps are released before the core they were rendered from is destroyed.
        if(mDocView != null) {
            mDocView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                public void applyToView(View view) {
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        }
        if(core != null) core.onDestroy();
        core = null;
        super.onDestroy();
    }

    /**
     * Stores the URL only in the arguments; pdfUrl is set when getExtraParams reads it back.
     */
    public void setPdfUrl(String pdfUrl) {
        Bundle ret = buildBundle();
        ret.putString(PDF_URL, pdfUrl);
        setArguments(ret);
    }

    private boolean checkOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The same URL always maps to the same cache file, so a report is downloaded only once.
     */
    private String getPdfFileName() {
        return MD5.getMD5(pdfUrl);
    }

    /**
     * 判断PDF文件是否存在
     */
    private boolean pdfIsExists() {
        // Also creates the directory, so a later download has a target folder.
        File pdfDir = getPdfDir();
        if(!pdfDir.exists())
            pdfDir.mkdirs();

        File pdfFile = new File(pdfDir, getPdfFileName());
        // An empty file counts as missing, which triggers a new download.
        return pdfFile.exists() && pdfFile.length() > 0 ;
    }

    private File getPdfDir() {
        File cacheFile = getContext().getExternalCacheDir();
        File ret = new File(cacheFile, "pdf_dir");
        return ret;
    }

    /**
     * 下载PDF
     */
    private void downloadPdf() {
        String fileDir = getPdfDir().getAbsolutePath();
        String fileName = getPdfFileName();
        // Saves to the same directory and name that pdfIsExists and openPdf use.
        RetrofitUtil.getInstance().download(pdfUrl, fileName, fileDir, new ProgressListener() {
            @Override
            public void onPublishProgress(long progress, long max) {

            }

            @Override
            public void onComplete(boolean success, String path) {
                dismissLoading();
                if(success) {
                    refreshPDFView();
                }else {
                    showToast("加载报告失败");
                }
            }
        });
    }

    /**
     * 刷新PDF显示或者加载新PDF
     */
    private void refreshPDFView() {
        // Releases bitmaps of the old page views while their core still exists.
        if(mDocView != null) {
            mDocView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                public void applyToView(View view) {
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        }

        // Both branches open the file again; an existing core is destroyed first so two are never
        // left open.
        if (core == null) {
            openPdf();
        }else {
            //销毁之前的Core
            core.onDestroy();
            openPdf();
        }
        // openPdf leaves core null on any failure, and the dialog then closes the activity.
        if (core == null) {
            showCannotOpenDialog();
        }else {
            // A new reader view replaces the old one on every refresh.
            rootView.removeAllViews();
            initReadView();
            rootView.addView(mDocView);
            if(core != null) {
                int width = CommonUtil.getScreenWidth(getContext());
                int height = CommonUtil.getScreenHeight(getContext());
                // The adapter is sized to the full screen width and height.
                MuPDFPagePruneAdapter pageAdapter = new MuPDFPagePruneAdapter(getActivity(), core, width, height);
                mDocView.setAdapter(pageAdapter);
                mDocView.resetupChildren();
                // Returns to the saved page, e.g. index 4 shows the fifth page after a rotation.
                mDocView.setDisplayedViewIndex(index);
            }else {
                tvPageNumber.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 打开PDF
     */
    private void openPdf() {
        try {
            // Same path as pdfIsExists builds: cache dir, separator, MD5 name.
            core = new MuPDFCore(getActivity(), getPdfDir().getAbsolutePath() + File.separator + getPdfFileName());
        }catch (Throwable e) {
            System.out.println(e);
            Log.e(TAG, "打开pdf失败 原因: " + e.getMessage());
            core = null;
        }
    }

    /**
     * 初始化View
     */
    private void initReadView() {
        mDocView = new MuPDFReaderView(getActivity()) {
            @Override
            protected void onMoveToChild(int i) {
                if (core == null)
                    return;
                tvPageNumber.setVisibility(View.VISIBLE);
                // Shown as one-based: i = 0 in a 12-page file gives "1 / 12".
                tvPageNumber.setText(String.format("%d / %d", i + 1, core.countPages()));
                index = i;
                super.onMoveToChild(i);
            }

            // Empty overrides: taps, document motion and hits do nothing in this screen.
            @Override
            protected void onTapMainDocArea() {

            }

            @Override
            protected void onDocMotion() {

            }

            @Override
            protected void onHit(Hit item) {

            }
        };
    }

    /**
     * 提示不能打开PDF
     */
    private void showCannotOpenDialog() {
        // Not cancelable, so the only way out is the button, which finishes the host activity.
        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("无法打开报告")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                }).setCancelable(false).show();
    }
}
