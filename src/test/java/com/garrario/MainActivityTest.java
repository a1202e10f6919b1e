/*
 * Robolectric tests launch MainActivity and check its WebView through Robolectric's shadow. They
 * cover the window features and settings, the first URL loaded, how progress drives the bar and
 * logo, which links stay in the view and which are sent out, and what the back key does. Each test
 * starts from a fresh activity built in launch, whose views are the ones the web clients update.
 */
package com.garrario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Archive root the activity must load first; several in-site URLs in the link test are built
     * by appending to it.
     */
    private static final String HOME = "https://sample-host.example/archive/garrario/";

    private MainActivity activity;
    private WebView browser;
    private ShadowWebView web;
    private ProgressBar loading;
    private View icon;

    @Before public void launch() {
        // setup() runs create, start and resume, so the first load and the client wiring are done
        // before any test runs.
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        browser  = activity.findViewById( R.id.WEBVIEW );
        // The shadow exposes the last loaded URL, the installed clients, pushed history and the
        // goBack count.
        web      = shadowOf( browser );
        loading  = activity.findViewById( R.id.LOADING );
        icon     = activity.findViewById( R.id.LOGO );
    }

    @Test public void launchLoadsTheArchiveWithLogoAndEmptyBar() {
        assertTrue( activity.getWindow().hasFeature( Window.FEATURE_NO_TITLE ) );
        assertTrue( activity.getWindow().hasFeature( Window.FEATURE_PROGRESS ) );
        assertEquals( "SAMPLE-HOST-AGENT", browser.getSettings().getUserAgentString() );
        assertTrue( browser.getSettings().getJavaScriptEnabled() );
        assertFalse( browser.isVerticalScrollBarEnabled() );
        assertEquals( HOME, web.getLastLoadedUrl() );
        assertEquals( View.VISIBLE, icon.getVisibility() );
        assertEquals( View.VISIBLE, loading.getVisibility() );
        assertEquals( 0, loading.getProgress() );
    }

    @Test public void progressMovesTheBarAndHidesBarAndLogoAt100() {
        // At 40 the bar moves but the logo stays; only 100 hides both.
        web.getWebChromeClient().onProgressChanged( browser, 40 );
        assertEquals( 40, loading.getProgress() );
        assertEquals( View.VISIBLE, icon.getVisibility() );
        web.getWebChromeClient().onProgressChanged( browser, 100 );
        assertEquals( View.INVISIBLE, loading.getVisibility() );
        assertEquals( View.INVISIBLE, icon.getVisibility() );
    }

    @Test public void siteLinksStayInsideAndShowBarAndLogo() {
        for( String url : new String[] { HOME + "a", "https://www.sample-host.example/archive/garrario",
                "http://sample-host.example/archive/garrario/b", "http://www.sample-host.example/archive/garrario", "/c" } ) {
            // Progress is forced to 100 first so bar and logo start hidden; the asserts then show
            // an in-site link resets the bar to 0 and shows both again. The URLs mix www and bare
            // host, http and https, with and without a trailing slash, and a relative path.
            web.getWebChromeClient().onProgressChanged( browser, 100 );
            assertFalse( url, web.getWebViewClient().shouldOverrideUrlLoading( browser, url ) );
            assertEquals( 0, loading.getProgress() );
            assertEquals( View.VISIBLE, loading.getVisibility() );
            assertEquals( View.VISIBLE, icon.getVisibility() );
        }
        // None of the in-site links may have started another activity.
        assertNull( shadowOf( activity ).getNextStartedActivity() );
    }

    @Test public void otherLinksAreSentOut() {
        String url = "https://sample-host.example/about";
        assertTrue( web.getWebViewClient().shouldOverrideUrlLoading( browser, url ) );
        Intent sent = shadowOf( activity ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, sent.getAction() );
        assertEquals( url, sent.getDataString() );
        // With checkActivities on, an intent nothing resolves makes startActivity throw, so the
        // tel: link must still return true without that exception escaping.
        shadowOf( activity.getApplication() ).checkActivities( true );
        assertTrue( web.getWebViewClient().shouldOverrideUrlLoading( browser, "tel:1" ) );
    }

    @Test public void backWalksHistoryThenLeaves() {
        // With two entries, the first back press goes back once; the second finds no earlier page,
        // so goBack stays at 1 and the activity finishes.
        web.pushEntryToHistory( HOME );
        web.pushEntryToHistory( HOME + "a" );
        activity.onBackPressed();
        assertEquals( 1, web.getGoBackInvocations() );
        assertFalse( activity.isFinishing() );
        activity.onBackPressed();
        assertEquals( 1, web.getGoBackInvocations() );
        assertTrue( activity.isFinishing() );
    }
}
