/*
 * Shows a disclaimer web page inside a fragment, with a banner ad in the same layout. onCreateView
 * inflates the layout and calls initViews, which sets up the ad and the WebView and then calls
 * checkConnectionAndLoad. That method either loads the page or shows a no-connection dialog, whose
 * Retry button runs the same check again. The two nested client classes share the fragment's
 * progressBar: a page start shows it at 0, the chrome client feeds it percentages, and a page
 * finish hides it.
 */
package com.lanvanor.PassportStatus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lanvanor.PassportStatus.R;

public class DisclaimerFragment extends Fragment {

    private WebView webView;
    private ProgressBar progressBar;

    private View rootView;


    /**
     * Must run after rootView is inflated, since every view lookup here goes through it; the ad is
     * attached and starts loading before any page load is attempted.
     */
    private void initViews() {

        AdSettings.addTestDevice("");
        AdView adView=new AdView(getActivity(), getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        LinearLayout ad_linear2=rootView.findViewById(R.id.banner_container);
        ad_linear2.addView(adView);
        adView.loadAd();



        webView = rootView.findViewById(R.id.webView_BookingTab);
        // Both clients are installed before the first loadUrl, so the progress callbacks also fire
        // for the initial page.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);


        progressBar = rootView.findViewById(R.id.prgBar_BookingTab);




        // Runs last because loadDisclaimerPage uses progressBar and webView, which are only
        // assigned above.
        checkConnectionAndLoad();

    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must pick a button.
     * Cancel only closes it and leaves the WebView empty. Retry closes it and repeats the check,
     * which can open a fresh dialog.
     */
    private void showNoInternetDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("No Internet Connection");

        builder.setCancelable(false);

        builder.setMessage("Please check your internet connection and try again.");

        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });


        builder.setNegativeButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.cancel();

                checkConnectionAndLoad();


            }
        });


        AlertDialog dialog = builder.create();

        dialog.show();


        // The dialog's buttons exist only once it has been shown, so the colouring has to come
        // after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(
                        getResources()
                                .getColor(R.color.colorPrimary));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(
                        getResources()
                                .getColor(R.color.colorPrimary)
                );


    }


    private void loadDisclaimerPage() {


        // Made visible here so the bar shows even before onPageStarted fires.
        progressBar.setVisibility(View.VISIBLE);

        webView.loadUrl("http://www.api.publisher.example/pages/disclaimer.php?app_code=YOUR_APP_CODE");


    }


    /**
     * Returns true when the active network is connected or still connecting, so a link that is
     * still being set up counts as available. With no active network it returns false.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }




    private void checkConnectionAndLoad() {

        if (!isNetworkAvailable(getActivity())) {

            showNoInternetDialog();

        } else {

            loadDisclaimerPage();

        }


    }




    /**
     * Keeps every link click inside this WebView: shouldOverrideUrlLoading loads the URL itself
     * and returns true, so no other app is asked to handle it.
     */
    private class PageWebViewClient extends WebViewClient {



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // Set after hiding, so the bar holds 100 until the next page start resets it to 0.
            progressBar.setProgress(100);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);

        }



        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {



                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);


            return true;
        }
    }





    /**
     * Passes the WebView's 0–100 load progress straight to the shared bar.
     */
    private class ProgressWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.disclaimer_fragment, null);

        initViews();

        return rootView;
    }

}
