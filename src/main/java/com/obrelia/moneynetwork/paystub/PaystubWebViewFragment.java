/*
 * Shows a block of HTML inside a dialog that holds a WebView and a close button. onCreateView
 * inflates the layout, sets up the WebView and stores it in wv. onActivityCreated, which the
 * framework calls after that, loads the HTML into the stored WebView and wires the button to
 * dismiss the dialog. Dismissing the dialog stops any page load before the dialog is torn down.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.obrelia.moneynetwork.R;

public class PaystubWebViewFragment  extends DialogFragment {
    String html = new String();
    WebView wv = null;

    public PaystubWebViewFragment newInstance()
    {
        PaystubWebViewFragment f = new PaystubWebViewFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_paystub_web_view, container, false);
        // wv is shared with onActivityCreated and onDismiss, and both rely on this assignment
        // having already run.
        wv = (WebView) v.findViewById(R.id.psstubwebView);
        initWebView(wv);
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Passes the WebView's load progress, multiplied by 1000, on to the hosting
                // activity.
                getActivity().setProgress(progress * 1000);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The page text comes from the arguments bundle under the "html" key, so whoever creates
        // the fragment must set those arguments before showing it.
        html = getArguments().getString("html");
        // Loads the string directly rather than fetching a URL; the base URL is a single space and
        // no history URL is given.
        wv.loadDataWithBaseURL(" ",html, "text/html", "UTF-8",null);
        // The button is looked up through the dialog because by this point the inflated view has
        // become the dialog's content.
        Button b = (Button) getDialog().findViewById(R.id.closebutton);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

    }

    private void initWebView(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears the cached files on disk, not only those held in memory.
        wv.clearCache(true);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Twiddle the zoom settings
        wv.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode makes the page open zoomed out to fit the
        // screen width, and the built-in controls above let the user zoom back in.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);

        wv.setWebViewClient(new MyWebViewClient());
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.e("MyWebViewClient", failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("MyWebViewClient", url);
            // The base WebViewClient returns false here, so the WebView still loads the URL
            // itself; this override only logs it.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Halts any load still in progress before the framework's own dismiss handling runs.
        wv.stopLoading();
        Log.e("MyDialogFragment", "onDismiss");
        super.onDismiss(dialog);
    }
}
