/*
 * Static helpers for Robolectric screen tests. signIn seeds the app's stored login, online
 * switches connectivity, and waitUntil polls the main looper. closeOfflineAlert and finishRequests
 * are built on waitUntil. isImage fetches a URL directly to check what an image view would load.
 */
package com.lorvalix.standin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.client.api.util.BaseApi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test harness for screen tests under Robolectric: a signed-in fan, and waiting for the app's
 * background requests.
 */
public final class Screens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Screens() {
    }

    /**
     * Starts the stand-in server, signs up a new fan and stores the fan's id and token where the
     * app keeps them, so that screens open without the login; returns the fan id.
     */
    public static int signIn(Context context, String givenName) throws Exception {
        // newFan leaves BaseApi holding the new fan's token, which is read right after.
        int fan = StandIn.newFan(givenName);
        SharedPreferencesProvider.storeFanId(context, fan);
        SharedPreferencesProvider.storeLoginToken(context, BaseApi.getInstance().getToken());
        return fan;
    }

    /**
     * Lets background requests finish and their results reach the main looper until the
     * condition holds; fails after ten seconds.
     */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten-second limit.
        for (int i = 0; i < 200; i++) {
            // Runs the tasks queued on the main looper, such as results that background requests
            // posted, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeps in real time so that background threads can make progress between checks.
            Thread.sleep(50);
        }
        // Throws an AssertionError, which ends the test.
        fail("timed out waiting for the screen");
    }

    /** Takes the device off the network or back on, as the app's requests check it. */
    public static void online(boolean on) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline; a connected Wi-Fi network reads as online.
        shadowOf(network).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Waits for the alert that a request made offline ends with, and closes it. */
    public static void closeOfflineAlert() throws InterruptedException {
        waitUntil(() -> {
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null title into "null" instead of throwing, so an untitled
            // dialog simply fails the match.
            return alert != null && alert.isShowing() && "No Network Available".equals(String.valueOf(shadowOf(alert).getTitle()));
        });
        // Closes the dialog the wait just found, so a later wait cannot match it again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Whether the URL answers with an image, as an image view's load fetches it. */
    public static boolean isImage(String url) throws IOException {
        // A view with no URL shows no image, so the answer is false and no request is made.
        if (url == null) {
            return false;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The checks short-circuit in order: status 200, an image content type, then at least one
        // byte of body.
        return c.getResponseCode() == 200 && c.getContentType().startsWith("image/") && c.getInputStream().read() != -1;
    }

    /**
     * Lets the requests still running (e.g. Home's) finish within the test that started them, or
     * their results would reach the next test's main looper; screen tests call it in an @After.
     */
    public static void finishRequests() throws InterruptedException {
        // The cast lets the pool's active count and queue be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both must hold: a task still queued counts as pending even when no thread is running.
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // A last idle delivers results that the final task posted after the wait saw the pool
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
