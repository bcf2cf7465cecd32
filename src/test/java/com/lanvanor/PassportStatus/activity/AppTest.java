/*
 * Robolectric tests that drive MainActivity, its fragments and RecomendedAppsDialog against a
 * fresh ApiServer made for each test and reached through the base-URL system property. Requests
 * answer on background threads and post to the main looper, so tests wait with waitFor, which
 * idles the looper between checks. Network loss is faked through the shadow ConnectivityManager,
 * push tokens are set in the "GCM" preferences, and server state is checked by querying ApiServer
 * directly. Some steps stop and restart the server mid-test to get one with no registered tokens.
 */
package com.lanvanor.PassportStatus.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.*;
import android.widget.TextView;

import apiserver.ApiServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvanor.PassportStatus.R;
import com.lanvanor.mylibrary.Notification.Push.PushConstants;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import unnamed.*;

/** Runs the app from MainActivity against the replacement API server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The disclaimer page keeps the default host even while the base-URL property points at
     * ApiServer, so the WebView's URL is compared with this fixed text.
     */
    private static final String PAGE = "http://www.api.publisher.example/pages/disclaimer.php?app_code=YOUR_APP_CODE";

    private ApiServer server;
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and the property is set right after, so every request of the
        // test reaches this server, which starts with no registered tokens.
        server = new ApiServer(0);
        System.setProperty(ApiHelper.baseUrlSetting, server.url());
    }

    /** Lets answers still on their way reach this test, not the next. */
    @After
    public void stopServer() throws Exception {
        // The callbacks that arrived during the 200 ms are run now, and the server stops only
        // afterwards so those requests don't fail instead.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static ActivityController<MainActivity> start() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main thread's work until done holds, as the server's answers come in. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Checks every 20 ms for up to 10 s; done is called before the first idle, so a condition
        // already true returns without running the looper.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Going offline saves the current network info and going online restores it, so calls must
     * start with false; true first would restore null and stay offline.
     */
    private void setNetwork(boolean available) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!available) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(available ? network : null);
    }

    /**
     * The push token lives in its own preferences file, separate from PreferenceHelper's.
     */
    private static SharedPreferences gcm() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("GCM", Context.MODE_PRIVATE);
    }

    private static void storeToken(String token) {
        // commit writes at once, so the token is present when the next activity starts.
        gcm().edit().putString(PushConstants.fcmTokenKey, token).commit();
    }

    private static String storedToken() {
        return gcm().getString(PushConstants.fcmTokenKey, null);
    }

    /** Asks the server itself whether it lists the beans for this token. */
    private boolean registered(String token) throws Exception {
        // The token goes in a request header, where ApiServer's /getdata looks for it, and only a
        // registered token gets update 0 back.
        URLConnection connection = new URL(server.url() + "/getdata").openConnection();
        connection.setRequestProperty(PushConstants.tokenParam, token);
        return new String(connection.getInputStream().readAllBytes()).contains("\"update\":0");
    }

    private static RecomendedAppsDialog openDialog(MainActivity main) {
        // Back only starts the dialog's intent and Robolectric doesn't launch it, so the test
        // takes that intent from the shadow and builds the dialog with it.
        main.onBackPressed();
        return Robolectric.buildActivity(RecomendedAppsDialog.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startShowsBothFragmentsWithTheirBanners() {
        MainActivity activity = start().get();
        for (int banner : new int[] {R.id.ad_linear2, R.id.banner_container}) {
            assertEquals("Ad", ((TextView) ((ViewGroup) activity.findViewById(banner)).getChildAt(0)).getText());
        }
    }

    @Test
    public void listsTheBeansForARegisteredToken() throws Exception {
        // Registered and confirmed on the server first, so the list request made at start gets
        // update 0 and the beans.
        ApiHelper.sendToken(RuntimeEnvironment.getApplication(), "known");
        waitFor(() -> registered("known"));
        storeToken("known");

        RecyclerView list = start().get().findViewById(R.id.recyclerView_VoterDetailFragment);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading...", shadowOf(progress).getMessage());
        waitFor(() -> list.getAdapter() != null);
        assertFalse(progress.isShowing());
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Book an appointment", ((TextView) row.findViewById(R.id.txtTitle)).getText());
        assertEquals("Pick a centre and a free slot.", ((TextView) row.findViewById(R.id.txtDescription)).getText());
    }

    @Test
    public void refreshesThePushTokenWhenTheServerAsks() throws Exception {
        // The instance is one static object, so its token is cleared by reflection and the next
        // getToken returns null whatever earlier tests did.
        Field firebaseToken = FirebaseInstanceId.class.getDeclaredField("token");
        firebaseToken.setAccessible(true);
        firebaseToken.set(FirebaseInstanceId.getInstance(), null);

        // No push token yet: "1234" is stored and registered.
        start();
        // The app's getToken during this start returned null and generated a token, so the
        // getToken below returns that token rather than null.
        waitFor(() -> "1234".equals(storedToken()) && registered("1234"));

        // A stored "1234" or empty token that the server doesn't know: the real token replaces it and is registered.
        String realToken = FirebaseInstanceId.getInstance().getToken();
        // Each round gets a new server with no tokens, so registered(realToken) can only pass
        // through a /register sent in that round.
        for (String stored : new String[] {"1234", ""}) {
            stopServer();
            startServer();
            storeToken(stored);
            start();
            waitFor(() -> realToken.equals(storedToken()) && registered(realToken));
        }

        // Any other stored token is kept, and nothing is sent.
        stopServer();
        startServer();
        storeToken("other");
        start();
        // A closed progress dialog means the list answer came; the extra 300 ms leaves room for
        // any late /register before the server is checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(300);
        assertEquals("other", storedToken());
        assertFalse(registered(realToken));
    }

    @Test
    public void voterDetailErrorPaths() throws Exception {
        // No network: the retry dialog; Retry asks again while offline, then fetches.
        setNetwork(false);
        start();
        // Retry is the negative button; while still offline it shows a new alert, so the latest
        // dialog is fetched again instead of reusing this one.
        AlertDialog noNetwork = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        click(noNetwork, AlertDialog.BUTTON_NEGATIVE);
        noNetwork = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(noNetwork).getTitle());
        setNetwork(true);
        click(noNetwork, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> storedToken() != null);

        // The request fails: only the progress is dismissed.
        stopServer();
        start();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // No toast has appeared so far in this test, so null shows the failed request raised none.
        assertNull(ShadowToast.getLatestToast());

        // /register answers update 0 with no responseData: a reply the list can't read.
        startServer();
        // HttpServer chooses the context by path prefix, so "/getdata" becomes "/register/getdata"
        // and is answered by the /register handler.
        System.setProperty(ApiHelper.baseUrlSetting, server.url() + "/register");
        start();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Response", ShadowToast.getTextOfLatestToast());

        // The screen is left before the answer: it is dropped.
        CompletableFuture<Void> left = new CompletableFuture<>();
        // Its handler blocks until the future completes, so no answer can arrive before the
        // activity is destroyed.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            left.join();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        held.start();
        System.setProperty(ApiHelper.baseUrlSetting, "http://127.0.0.1:" + held.getAddress().getPort());
        start().pause().stop().destroy();
        left.complete(null);
        // The answer then reaches a destroyed screen; idle rethrows any exception its delivery
        // causes, so the test fails if that delivery throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        held.stop(0);
    }

    @Test
    public void loadsTheDisclaimerPageAndKeepsLinksInTheWebView() {
        MainActivity activity = start().get();
        WebView webView = activity.findViewById(R.id.webView_BookingTab);
        View progressBar = activity.findViewById(R.id.prgBar_BookingTab);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads nothing and fires no callbacks, so the client is called by
        // hand.
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progressBar.getVisibility());
        // true means the client handles the link itself, loading it into the same view and showing
        // the progress bar again.
        assertTrue(client.shouldOverrideUrlLoading(webView, PAGE + "&page=2"));
        assertEquals(PAGE + "&page=2", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
    }

    @Test
    public void disclaimerRetriesWhenThereIsNoNetwork() {
        setNetwork(false);
        MainActivity activity = start().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Here the positive button reads Cancel, so Retry is the negative one that the clicks
        // below press.
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

        // Still no network: Retry asks again; once it is back, the page loads.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        setNetwork(true);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.webView_BookingTab)).getLastLoadedUrl());
    }

    @Test
    public void recommendedAppsGridShowsTheTypeTwoAppsThreeToARow() throws Exception {
        // The list is static, so it is cleared first; a value left by an earlier test would
        // otherwise end the wait before this start's download answers.
        RecomendedAppsActivity.appList = null;
        MainActivity main = start().get();
        waitFor(() -> RecomendedAppsActivity.appList != null);

        RecomendedAppsDialog dialog = openDialog(main);
        RecyclerView grid = dialog.findViewById(R.id.recyclerView_Recomended);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The count must equal the number of type "2" apps in ApiServer's data file.
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView cell = (TextView) grid.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Driving Licence", cell.getText());
        cell.performClick();
        assertEquals("market://details?id=com.example.licence", shadowOf(dialog).getNextStartedActivity().getDataString());

        setNetwork(false);
        assertEquals(View.GONE, openDialog(main).findViewById(R.id.recyclerView_Recomended).getVisibility());
    }

    @Test
    public void recommendedAppsRateNoAndYes() {
        ActivityController<MainActivity> main = start();
        PreferenceHelper preferences = new PreferenceHelper(main.get());

        RecomendedAppsDialog dialog = openDialog(main.get());
        dialog.findViewById(R.id.txtRate).performClick();
        Intent rate = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lanvanor.PassportStatus", rate.getDataString());

        dialog.findViewById(R.id.txtNo).performClick();
        // pause then resume replays MainActivity coming back after the dialog, which is when it
        // checks the flag.
        main.pause().resume();
        assertTrue(dialog.isFinishing());
        assertFalse(preferences.getBoolean(preferences.confirmedKey) || main.get().isFinishing());

        dialog = openDialog(main.get());
        dialog.findViewById(R.id.txtYes).performClick();
        // Yes sets the flag at once, but MainActivity acts on it only at its next resume.
        assertTrue(dialog.isFinishing() && preferences.getBoolean(preferences.confirmedKey));
        main.pause().resume();
        assertTrue(main.get().isFinishing());
        assertFalse(preferences.getBoolean(preferences.confirmedKey));
    }
}
