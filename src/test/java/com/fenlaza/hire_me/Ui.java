package com.fenlaza.hire_me;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlaza.hire_me.custom.view.XListView;
import com.fenlaza.hire_me.service.model.AppData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test support: runs the paused main Looper, follows started screens and reads what they show. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main Looper (and its delayed messages) until the condition holds, 20 s at most. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that the app started, created and resumed (intents for other apps are skipped). */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null && started[0].getComponent() != null);
        return start(started[0]);
    }

    /** Creates and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's launcher activity, started as the launcher starts it. */
    public static Activity launch() {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Every text shown on the screen by the view tree, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The root view of the shown fragment of that type (the pager keeps both sign-in tabs). */
    public static View fragmentView(Activity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Volley's network threads now running; each request queue starts its own. */
    public static long networkDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /** Clicks and runs the main Looper, which also re-arms ButterKnife's click debouncing (a static flag). */
    public static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A phone app that answers ACTION_DIAL for tel: numbers, as a phone has. */
    public static void installDialer() {
        android.content.ComponentName dialer = new android.content.ComponentName("com.android.dialer", "com.android.dialer.Dial");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    /** Scrolls the list to its top and drags it down, as a pull to refresh does. */
    public static void pullToRefresh(XListView list) {
        list.setSelection(0);
        idleUntil(() -> list.getFirstVisiblePosition() == 0);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /** Runs the main Looper until the latest toast shows the text. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Forgets the signed-in rider that a former test left in the app's process. */
    public static void signOut() {
        settle();
        AppData.getInstance(RuntimeEnvironment.getApplication()).clearData();
    }

    /** Drops a former test's pending app-server requests and lets its Retrofit replies arrive before this test begins. */
    private static void settle() {
        com.fenlaza.hire_me.grepixutils.VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        okhttp3.Dispatcher http = ((okhttp3.OkHttpClient) com.fenlaza.hire_me.service.APIClient.getClient().callFactory()).dispatcher();
        idleUntil(() -> http.runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Signs in from the launcher with e-mail and password; the main screen it opens. */
    public static Activity signIn(String email, String password) {
        Activity signIn = next(launch());
        ((EditText) signIn.findViewById(R.id.signin_phone)).setText(email);
        ((EditText) signIn.findViewById(R.id.signin_password)).setText(password);
        signIn.findViewById(R.id.signin_dones1).performClick();
        return next(signIn);
    }

    /** Signs Ana in from the launcher; the main screen once it has cached the city's categories. */
    public static Activity signInAna() {
        Activity main = signIn("ana@example.com", "secret1");
        idleUntil(() -> Controller.getInstance().pref.getCatagoryResponce() != null);
        return main;
    }

    /** Taps the main screen's menu entry with this title; the intent it starts. */
    public static Intent menu(Activity main, String title) {
        main.findViewById(R.id.main_menu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        Intent started;
        do started = shadowOf(main).getNextStartedActivity(); while (started != null && started.getComponent() == null);
        if (started == null) throw new AssertionError("no menu entry " + title);
        return started;
    }

    /** The user of this api key as the server holds it now. */
    public static JsonObject serverUser(String apiKey) {
        return new JsonParser().parse(StandIn.post(Trips.API + "userapi/updateuserprofile",
                Collections.singletonMap("api_key", apiKey))).getAsJsonObject().getAsJsonObject("response");
    }
}
