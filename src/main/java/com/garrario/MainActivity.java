package com.garrario;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class MainActivity extends Activity {

    private ProgressBar loading;
    private WebView browser;
    private ImageView icon;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // No Title Bar
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        // Window Progress Bar
        getWindow().requestFeature( Window.FEATURE_PROGRESS );
        // Window features must be requested before setContentView, or Android throws.
        getWindow().setFeatureInt( Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON );

        // Bind Layout
        setContentView( R.layout.activity_main );

        // Bind Logo
        icon = findViewById( R.id.LOGO );

        // Bind Loader Variables
        loading = findViewById( R.id.LOADING );
        loading .setProgress( 0 );

        // Bind Browser Viewer Variables
        browser = findViewById( R.id.WEBVIEW );

        // Set Device's User Agent
        browser.getSettings().setUserAgentString( "SAMPLE-HOST-AGENT" );
        browser.getSettings().setJavaScriptEnabled( true );

        // Keeping it pretty clean, no vertical scroll bar
        browser.setVerticalScrollBarEnabled( false );

        // Progress Bar Events
        browser.setWebChromeClient( new WebChromeClient() {
            @Override public void onProgressChanged( WebView view, int progress ) {
                loading.setProgress( progress );
                // Progress runs 0 to 100; the loader and logo are hidden only once the page
                // reports completion.
                if( progress == 100 ) {

                    // Hide loader and logo
                    loading.setVisibility(View.INVISIBLE);
                    icon   .setVisibility(View.INVISIBLE);
                }
            }
        });

        // Redirect Events
        browser.setWebViewClient( new WebViewClient() {
            // Returning true tells the WebView the URL was handled here and must not load; false
            // lets the WebView load it itself, so "allow" is true only for links sent outside.
            @Override public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                // Only URLs starting with one of the four archive prefixes, or with "/", stay
                // inside the WebView. Matching is by plain prefix, so any longer path under those
                // prefixes also stays.
                boolean   allow = false;

                // Are we updating within the webview?
                if ( ! url.startsWith("https://sample-host.example/archive/garrario")        &&
                     ! url.startsWith("https://www.sample-host.example/archive/garrario")    &&
                     ! url.startsWith("http://sample-host.example/archive/garrario")         &&
                     ! url.startsWith("http://www.sample-host.example/archive/garrario")     &&
                     ! url.startsWith("/") ) {

                    // Else open the link outside the webview (links to another site, etc.)
                    Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url) );
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app opens this link; stay on the page
                    }
                    allow = true;

                // Show splash and loading progress
                } else {

                    // Show loader and logo
                    loading.setProgress( 0 );
                    // Reset to 0 first so the bar does not briefly show the previous page's 100.
                    loading.setVisibility( View.VISIBLE );
                    icon   .setVisibility( View.VISIBLE );
                }
                return allow;
            }
        });

        // Loads started from code do not pass through shouldOverrideUrlLoading.
        browser.loadUrl("https://sample-host.example/archive/garrario/");
    }

    // Enable going back
    @Override public void onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when there is none.
        if (browser.canGoBack()) {
            browser.goBack();

        // Else let system handle it
        } else {
            super.onBackPressed();
        }
    }
}
