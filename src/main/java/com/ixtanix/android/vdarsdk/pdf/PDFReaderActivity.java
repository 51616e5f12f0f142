/*
 * Shows a PDF in a full-screen PDFView that is chosen from a VIEW intent's URI. file URIs under
 * /android_asset/ load from assets and other file URIs load from disk. http(s) URLs are first
 * downloaded to a cache file by Downloader while a progress dialog is shown. The DownloadListener
 * callbacks then load that file or report the error. Load and download errors show a dialog whose
 * button finishes the activity.
 */
package com.ixtanix.android.vdarsdk.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.ixtanix.android.vdarsdk.Downloader;
import com.ixtanix.android.vdarsdk.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 *
 * Activity to display PDF document. It can either display a PDF document located in the assets folder
 * or download a file from an URL (HTTP(S) or FILE protocol).
 */
public class PDFReaderActivity extends Activity implements OnErrorListener, Downloader.DownloadListener, OnLoadCompleteListener {
    private PDFView mPdfView;

    private Downloader mDownloader;
    private ProgressDialog mProgressDialog;

    /**
     * A random digit 0–9 is appended, e.g. "vdar-pdfreader-cache-file7.pdf", so downloads reuse at
     * most ten file names in the cache directory.
     */
    private static final String CACHE_FILENAME = "vdar-pdfreader-cache-file";

    private static final String URI_SCHEME_HTTP = "http";
    private static final String URI_SCHEME_HTTPS = "https";
    private static final String URI_SCHEME_FILE = "file";
    private static final String ANDROID_ASSET_PATH_PREFIX = "/android_asset/";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPdfView = new PDFView(this, null);
        setContentView(mPdfView);
        Intent intent = getIntent();

        // With any other action or no data, nothing is loaded and the view stays blank; the same
        // applies to schemes other than file, http and https.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            Uri uri = intent.getData();
            String scheme = uri.getScheme();
            if (URI_SCHEME_FILE.equalsIgnoreCase(scheme)) {
                // Load file. Either from assets or from disk.
                if (uri.getPath() != null && uri.getPath().startsWith(ANDROID_ASSET_PATH_PREFIX)) {
                    String assetName = uri.getPath().substring(ANDROID_ASSET_PATH_PREFIX.length());
                    loadPdf(mPdfView.fromAsset(assetName));
                } else {
                    loadPdf(mPdfView.fromUri(uri));
                }
            }  else if (URI_SCHEME_HTTP.equalsIgnoreCase(scheme) || URI_SCHEME_HTTPS.equalsIgnoreCase(scheme)) {
                // Load url
                loadUrl(uri);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The download is started only from onCreate, so it runs until the activity is destroyed.
        // The dialog goes first: the cancel callback comes after the window is gone.
        hideProgressDialog();
        if (mDownloader != null) mDownloader.cancel();
    }

    private void loadUrl(Uri pdfUrl) {
        URL url;
        try {
            // The Uri is converted to java.net.URL for Downloader; if it cannot be converted, the
            // generic error dialog is shown.
            url = new URL(pdfUrl.toString());
        } catch (MalformedURLException e) {
            showError(null);
            return;
        }

        // Create a random file in cache directory
        File cacheFile = new File(getCacheDir(), CACHE_FILENAME + new Random().nextInt(10) + ".pdf");

        // Start download process

        if (mDownloader != null) mDownloader.cancel();

        // Display a progress dialog
        startProgressDialog();

        mDownloader = Downloader.fromUrl(url)
                .setOutputFile(cacheFile)
                .setListener(this);
        mDownloader.load();
    }

    private void startProgressDialog() {
        hideProgressDialog();

        // The maximum is 100 because onDownloadProgress feeds values on that scale. When the user
        // cancels the dialog, the download is stopped and the activity is finished.
        mProgressDialog = ProgressDialog.show(this, null, "Downloading...", false);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mDownloader != null) mDownloader.cancel();
                finish();
            }
        });
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // The field is always cleared, so later progress callbacks find null and are ignored.
        mProgressDialog = null;
    }

    /**
     * A non-null message is formatted into the "reason" string; null falls back to the generic
     * text. Dismissing the dialog finishes the activity.
     */
    private void showError(@Nullable String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Error");
        if (message != null) {
            builder.setMessage(String.format(getResources().getString(R.string.cannot_open_document_Reason), message));
        } else {
            builder.setMessage(R.string.cannot_open_document);
        }
        builder.setPositiveButton(R.string.dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    private void loadPdf(PDFView.Configurator configurator) {
        // This activity is registered as both the error and the load listener before loading
        // starts.
        configurator
                .onError(this)
                .onLoad(this)
                .load();
    }

    @Override
    public void onError(Throwable t) {
        showError(null);
    }

    @Override
    public void loadComplete(int nbPages) {

    }

    // **************************************************
    //                  DownloadListener
    // **************************************************

    @Override
    public void onDownloadSuccess(File file) {
        // The dialog is hidden before the PDF is parsed, so it does not cover the rendered
        // document.
        hideProgressDialog();
        loadPdf(mPdfView.fromFile(file));
    }

    @Override
    public void onDownloadError(String message) {
        hideProgressDialog();
        showError(message);
    }

    @Override
    public void onDownloadCancel() {
        // This only hides the dialog; finishing the activity is left to the dialog's cancel
        // listener.
        hideProgressDialog();
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (mProgressDialog != null) mProgressDialog.setProgress(progress);
    }
}
