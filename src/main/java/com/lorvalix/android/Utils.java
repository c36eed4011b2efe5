/*
 * Stateless static helpers for the app's screens: score text, activity switching, Facebook session
 * restore and logout, Picasso image loading at fixed sizes, sliding-menu setup, a network check,
 * win percentages, relative date labels, distance on a sphere and alarm scheduling. None of them
 * share mutable state; the only field is the log tag. Date labels are built from isToday and
 * isTomorrow, which compare calendar fields in the default time zone. Alarms send
 * FanaticAlarmReceiver a plan id, title and text keyed by BundleTokens constants. Logout closes
 * the Facebook session first, then clears stored auth and user preferences, then calls
 * Login.logout.
 */
package com.lorvalix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorvalix.android.receiver.FanaticAlarmReceiver;
import com.lorvalix.android.util.AccountUtil;
import com.lorvalix.android.util.MarkerUtil;
import com.lorvalix.android.util.SharedPreferencesProvider;
import com.lorvalix.android.view.PicassoImageButton;
import com.lorvalix.android.view.PicassoImageView;
import com.lorvalix.client.api.login.Login;
import com.lorvalix.slidingmenu.SlidingMenuClass;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.EmailValidator;

public class Utils {
    /**
     * Log tag that logout uses for its debug messages.
     */
    public static final String TAG = "fanatic debug";

    /**
     * No cache is kept here, so each call loads the font file from assets again.
     */
    private static Typeface getScoreTypeFace(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(),
                "fonts/DS-DIGIB.TTF");
    }

    /**
     * "%,d" groups thousands with the default locale's separator, so 1234567 shows as "1,234,567"
     * in a US locale. The view then gets the digital font and a size of 22, which TextView reads
     * as scaled pixels.
     */
    public static void setScoreText(int score, TextView txt, Context ctx) {
        final Formatter formatter = new Formatter();
        String formattedText = formatter.format("%,d", score).toString();
        txt.setText(formattedText);

        Typeface textTypeface = getScoreTypeFace(ctx);
        txt.setTypeface(textTypeface);
        txt.setTextSize(22f);
        formatter.close();
    }

    public static void startNewActivity(Activity currentActivity, Class<?> activityClass, boolean shouldFinishCurrentActivity) {
        Intent intent = new Intent(currentActivity, activityClass);
        startNewActivity(intent, currentActivity, shouldFinishCurrentActivity);
    }

    /**
     * When finishing is requested, FLAG_ACTIVITY_CLEAR_TOP is added to the caller's own Intent
     * object. finish() only schedules the current activity to close, so startActivity can still be
     * called on it on the next line.
     */
    public static void startNewActivity(Intent intent, Activity currentActivity, boolean shouldFinishCurrentActivity) {

        if (shouldFinishCurrentActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.finish();
        }
        currentActivity.startActivity(intent);
    }

    /**
     * Relaunches the activity with the Intent it was first started with, so the original extras
     * are delivered again.
     */
    public static void restartActivity(Activity act) {
        Intent intent = act.getIntent();
        act.finish();
        act.startActivity(intent);
    }

    /**
     * Acts only when no Facebook session is active; an active one is left alone and statusCallback
     * is not attached to it. A session is restored from saved state when possible, otherwise a new
     * one is made; it becomes the active session. It is opened for reading only in the
     * CREATED_TOKEN_LOADED state, which means a cached token exists.
     */
    public static void loadSessionFromBundle(Activity act, Bundle savedInstanceState, Session.StatusCallback statusCallback) {
        Session session = AccountUtil.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(act, null, null, savedInstanceState);
            }
            if (session == null) {
                session = new Session(act);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                session.openForRead(new Session.OpenRequest(act).setCallback(statusCallback));
            }

        }
    }

    /**
     * With no usable session, a new one is created and made active just so
     * closeAndClearTokenInformation can remove any cached token. Either branch runs before local
     * preferences and the client login state are cleared.
     */
    public static void logout(Activity currentActivity) {
        Log.d(TAG, "Logout hit...");
        Session session = AccountUtil.getActiveSession();
        if (session != null && !session.isClosed()) {
            session.closeAndClearTokenInformation();
            Log.d(TAG, "Closing and clearing session...");
        } else {
            session = new Session(currentActivity.getBaseContext());
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
        }
        SharedPreferencesProvider.clearAuthData(currentActivity);
        SharedPreferencesProvider.clearUserData(currentActivity);
        Login.logout();
    }

    /**
     * Null-safe and a no-op when the dialog is hidden. The IllegalArgumentException that dismiss
     * throws when the dialog's window is no longer attached is logged, not passed on.
     */
    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            Log.e("Trying to dismiss progress Dialog", e.getMessage(), e);
        }
    }

    /**
     * A null or blank url does nothing, so the view keeps whatever image it had. The image is
     * resized to 60 by 60 pixels; the placeholder shows while loading and invisible_icon replaces
     * it on failure.
     */
    public static void asyncSetImageViewFromUrl(PicassoImageView imageView, String url) {

        if (!StringUtils.isBlank(url)) {
            Picasso.with(imageView.getContext())
                    .load(url)
                    .resize(60, 60)
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.invisible_icon)
                    .into(imageView);
        }
    }

    /**
     * Same as asyncSetImageViewFromUrl except that the image is resized to 200 by 200 pixels.
     */
    public static void asyncSetLargeImageViewFromUrl(PicassoImageView imageView, String url) {

        if (!StringUtils.isBlank(url)) {
            Picasso.with(imageView.getContext())
                    .load(url)
                    .resize(200, 200)
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.invisible_icon)
                    .into(imageView);
        }
    }

    /**
     * The target box is the full display width in pixels by 300 pixels, and centerInside keeps the
     * aspect ratio within it. For example, on a display 1080 pixels wide a 2000 by 1000 image is
     * scaled to 600 by 300.
     */
    public static void asyncSetFeedImageViewFromUrl(Context context, PicassoImageView imageView, String url) {
        if (!StringUtils.isBlank(url)) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int screenWidth = display.getWidth();
            Picasso.with(imageView.getContext())
                    .load(url)
                    .resize(screenWidth, 300)
                    .centerInside()
                    .placeholder(R.drawable.icon)
                    .error(R.drawable.invisible_icon)
                    .into(imageView);
        }
    }

    /**
     * The activity's layout must already be set and must contain R.id.menuButton as a
     * PicassoImageButton. Otherwise findViewById gives null, and setOnClickListener throws. The
     * same way, a view of another type makes the cast fail.
     */
    public static void createSlidingMenuInstance(Context ctx, final Activity act) {

        final SlidingMenu slidingMenu = new SlidingMenu(ctx);
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

        slidingMenu.attachToActivity(act, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.slidingmenu);
        Display display = act.getWindowManager().getDefaultDisplay();
        int wid = display.getWidth();
        // Example: a 1080-pixel-wide display gives contentWidth = 108 and a menu width of 972.
        int contentWidth = wid / 10;
		/* 90% on width, leaves 10% of screen width for main content when menu is shown */
        wid = wid - contentWidth;
        slidingMenu.setBehindWidth(wid);

        // The menu is fully configured before SlidingMenuClass receives it.
        SlidingMenuClass slidingMenuClass = new SlidingMenuClass(act);
        slidingMenuClass.addSlidingMenuToActivity(slidingMenu);

        PicassoImageButton menuButton = (PicassoImageButton) act.findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingMenu.toggle();
            }
        });
    }

    /**
     * Any non-null active network counts as available; its connection state is not checked. The
     * toast is shown only when notifyUser is true and there is no network. A RuntimeException from
     * building it, as happens on a thread without a Looper, is logged, and the check still returns
     * false.
     */
    public static boolean isNetworkAvailable(Context ct, boolean notifyUser) {
        ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null && notifyUser == true) {
            try {
                Toast.makeText(ct,
                        "No network available. Please check your connection.",
                        Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                Log.e("error making toast", e.getMessage(), e);
            }
        }
        return activeNetwork != null;
    }

    /**
     * For example, 3 wins and 1 loss give total 4, percent 75.0, and "75.0%"; 2 wins and no losses
     * give 100.0, cut to "100.", shown as "100%".
     */
    public static String calculatePCTValue(int win, int lost) {
        String pct = "";

        //calculate parts
        int total = win + lost;

        // calculate PCT; with no games played it is 0 rather than NaN
        float percent = total == 0 ? 0 : ((float) win / total) * 100;
        // At most four characters are kept, so "0.0" stays whole. A cut that ends in the point,
        // as "100.", drops it.
        try {
            // The float is widened to double before printing, so its exact binary value appears: 1
            // win and 2 losses give 33.33333206176758, cut to "33.3", then "33.3%".
            String splitS = StringUtils.removeEnd(StringUtils.left(Double.toString(percent), 4), ".");
            pct = splitS + "%";
        } catch (Exception e) {
            Log.e("Utils", e.toString());
        }
        return pct;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDate(Date date, boolean timeOnly) {
        String tmpTime = "";
        //If only the time is wanted return time
        if (timeOnly) {
            tmpTime = getTime(date);
        } else if (isToday(date)) {
            tmpTime = "Today, " + getTime(date);
        } else if (isTomorrow(date)) {
            tmpTime = "Tomorrow, " + getTime(date);
        } else { // return date
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d");
            tmpTime = dateFormat.format(date.getTime());
        }
        return tmpTime;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getFormattedDateOnly(Date date) {
        String tmpTime = "";
        if (isToday(date)) {
            tmpTime = "Today";
        } else if (isTomorrow(date)) {
            tmpTime = "Tomorrow";
        } else { // return date
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d");
            tmpTime = dateFormat.format(date.getTime());
        }
        return tmpTime;
    }

    @SuppressLint("SimpleDateFormat")
    private static String getTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm a");
        return dateFormat.format(date.getTime());

    }

    /**
     * Compares year, month and day of month in the default time zone, so any two times on the same
     * calendar day match, whatever their hour.
     */
    public static boolean isToday(Date gameDateTime) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        Calendar otherday = Calendar.getInstance();
        otherday.setTime(gameDateTime);
        return otherday.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && otherday.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && otherday.get(Calendar.DAY_OF_MONTH) == today
                .get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Calendar.add carries into the month and year, so on December 31 tomorrow becomes January 1
     * of the next year and the three-field comparison still matches.
     */
    public static boolean isTomorrow(Date gameDateTime) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTime(new Date());
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar otherday = Calendar.getInstance();
        otherday.setTime(gameDateTime);
        return otherday.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && otherday.get(Calendar.MONTH) == tomorrow.get(Calendar.MONTH)
                && otherday.get(Calendar.DAY_OF_MONTH) == tomorrow
                .get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Inputs are in degrees. The spherical law of cosines gives the central angle in degrees,
     * which times 60 nautical miles per degree times 1.1515 gives statute miles. For example, one
     * degree of latitude along a meridian gives 1 × 60 × 1.1515 = 69.09 miles, and identical
     * points give 0.
     */
    public static double distanceBetweenTwoPointsInMiles(double lat1, double lon1,
                                                         double lat2, double lon2) {
            double theta = lon1 - lon2;
            double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                    + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                    * Math.cos(deg2rad(theta));
            // Rounding can push the cosine of two equal points just above 1, where acos is NaN.
            dist = rad2deg(Math.acos(Math.min(dist, 1)));
            // Miles
            dist = dist * 60 * 1.1515;

            return dist;
    }

    private static double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    private static double rad2deg(double rad) {
        return rad * 180.0 / Math.PI;
    }

    public static void addAlarmPushNotification(Context context, Long planId, long broadcastTimeMillis,
                                                String notificationTitle, String notificationText) {
        Intent intent = new Intent(context, FanaticAlarmReceiver.class);
        intent.putExtra(BundleTokens.PLAN_ID, planId);
        intent.putExtra(BundleTokens.ALARM_NOTIFICATION_TITLE, notificationTitle);
        intent.putExtra(BundleTokens.ALARM_NOTIFICATION_TEXT, notificationText);

        // planId must not be null. Its int value is the request code, so each plan id gets its own
        // PendingIntent. An existing matching one is reused with its extras replaced by these.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, planId.intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP reads the time as wall-clock milliseconds since the epoch and wakes the
        // device. Setting an alarm with an equal PendingIntent replaces the earlier one, so
        // rescheduling a plan moves its alarm instead of adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, broadcastTimeMillis, pendingIntent);
    }

    public static boolean isEmailValid(String emailAddress) {
        EmailValidator emailValidator = EmailValidator.getInstance();
        return emailValidator.isValid(emailAddress);
    }

    /**
     * Logs one Base64 digest per signing certificate of the package "com.lorvalix.android"; Java
     * maps the name "SHA" to SHA-1. Base64.DEFAULT ends each string with a newline. Both
     * exceptions are only logged, so the method never throws them.
     */
    public static void printPackageSHAHash(Activity currentActivity) {
        try {
            PackageInfo info = currentActivity.getPackageManager()
                    .getPackageInfo("com.lorvalix.android",
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("******************** MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Login.Create", "******************** PackageManager.NameNotFoundException:" + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("Login.Create", "******************** PackageManager.NameNotFoundException:" + e.toString());
        }
    }

    /**
     * Only the literal text "null", in any case, becomes null. A null input is returned as null,
     * and any other text, such as " null" with a space, is returned as given.
     */
    public static String trimToNullIfNull(String userInput) {
        if (StringUtils.equalsIgnoreCase(userInput, "null")) {
            return null;
        } else {
            return userInput;
        }
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
     */
    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A null string throws on getBytes, and malformed Base64 makes decode throw
     * IllegalArgumentException. Bytes that are not an image make decodeByteArray return null.
     */
    public static Bitmap getBitmapFromBase64(String base64Str) {
        byte[] byteArray = Base64.decode(base64Str.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * FEATURE_CAMERA refers to a rear-facing camera, so a device with only a front camera reports
     * false.
     */
    public static boolean isCameraAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm != null
                && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Releasing the marker pool is the only work done here.
     */
    public static void exit() {
        MarkerUtil.releaseMarkerPool();
    }
}
