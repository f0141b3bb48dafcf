/*
 * Entry screen that hosts login and registration as two swipeable tabs, draws a rounded app icon,
 * and blocks use with an update prompt when the server reports a newer app version. On each resume
 * the version check runs unless the update dialog is already up. The pager adapter stores the
 * fragments it creates in this activity's fields, so onActivityResult can forward results to them.
 */
package com.fenlaza.hire_me.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.FacebookSdk;
import com.facebook.ProfileTracker;
import com.google.android.material.tabs.TabLayout;
import com.fenlaza.hire_me.BaseCompatActivity;
import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.Localizer;
import com.fenlaza.hire_me.R;
import com.fenlaza.hire_me.RegisterFragment;
import com.fenlaza.hire_me.SignInFragment;

public class SignInSignUpMainActivity extends BaseCompatActivity {
    ViewPager vpPager;
    MyPagerAdapter adapterViewPager;
    private Controller controller;
    private ProfileTracker profileTracker;
    private SignInFragment signInFragment;
    private RegisterFragment registerFragment;
    /**
     * Set while the forced-update dialog is showing, so onResume does not open a second one;
     * cleared only when the update button is pressed.
     */
    private boolean ishowingUpdateDailog = false;
    private TextView tvAppName;
    private String id, name, emailid, birthday, accessToken;
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_sign_up_main);
        FacebookSdk.sdkInitialize(getApplicationContext());
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        controller = Controller.getInstance();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(Localizer.getLocalizerString("k_r6_s1_log_in")));
        tabLayout.addTab(tabLayout.newTab().setText(Localizer.getLocalizerString("k_16_s2_register")));
        vpPager = (ViewPager) findViewById(R.id.vpPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Listeners link pager and tabs both ways: swiping selects the matching tab, and tapping a
        // tab moves the pager.
        vpPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpPager));
        // The adapter reports 2 pages, matching the two tabs added above.
        adapterViewPager = new MyPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        vpPager.setAdapter(adapterViewPager);
        ImageView imageView = (ImageView) findViewById(R.id.img_main);

        TextView tv1 = (TextView) findViewById(R.id.tvAppName);
        tv1.setText(R.string.app_name);
        Bitmap b = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        // Draw the launcher icon with rounded corners
        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
        // The canvas draws into a blank bitmap with the icon's size and config.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader fills shapes with the icon's pixels, so a rounded rectangle over the full
        // bounds yields the icon with 30-pixel corner radii.
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect((new RectF(0f, 0f, b.getWidth(), b.getHeight())), 30, 30, paint);
        imageView.setImageBitmap(bitmap);
        // The tab strip is the TabLayout's first child; a middle divider puts a 1x1 gray line
        // between the two tabs, inset by 10 pixels.
        LinearLayout ll = (LinearLayout) tabLayout.getChildAt(0);
        ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.GRAY);
        drawable.setSize(1, 1);
        ll.setDividerPadding(10);
        ll.setDividerDrawable(drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A user who returns from the store without updating passes here again and gets the dialog
        // again.
        if (!ishowingUpdateDailog) {
            checkVersionUpdateRequired();
        }
    }

    private void checkVersionUpdateRequired() {

        // Any exception, including a non-numeric server value, ends the check without a dialog.
        try {
            String serverVersion = controller.getConstantsValueForKey("and_app_ver");
            Log.d("serverVersion", "" + serverVersion);
            // Version code of this build
            String currentAppVersion = "" + 71;
            Log.d("currentAppVersion", "" + currentAppVersion);
            // Null, blank or "0" skips the check. Example: server "72" gives 71 < 72, so the
            // forced dialog opens; "71" or "70" does nothing.
            if (serverVersion != null && !serverVersion.trim().equalsIgnoreCase("") && !serverVersion.equals("0")) {
                int servAppVersion = Integer.valueOf(serverVersion);
                Log.d("servAppVersion", "" + servAppVersion);
                int currAppVersion = Integer.valueOf(currentAppVersion);
                Log.d("currAppVersion", "" + currAppVersion);
                if (currAppVersion < servAppVersion) {
                    showUpdateDialogForceFully();
                }
            }
        } catch (Exception e) {


        }
    }

    /**
     * Not cancelable and with only a positive button, so the dialog can only be left by going to
     * the store.
     */
    public void showUpdateDialogForceFully() {
        ishowingUpdateDailog = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(SignInSignUpMainActivity.this, R.style.MyDialogTheme);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(Localizer.getLocalizerString("k_76_s4_new_ver"));
        builder.setCancelable(false);
        builder.setPositiveButton(Localizer.getLocalizerString("k_94_s4_upt_now"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(browserIntent);
                dialog.dismiss();
                ishowingUpdateDailog = false;
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each fragment is stored only once the pager has built it, so either may still be null;
        // both receive every result whatever the request code.
        if (signInFragment != null) {
            signInFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (registerFragment != null) {
            registerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager, int count) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed at 2: index 0 is sign-in, index 1 is register.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            switch (position) {
                case 0:
                    return Localizer.getLocalizerString("k_r6_s1_log_in");
                case 1:
                    return Localizer.getLocalizerString("k_16_s2_register");
                default:
                    return Localizer.getLocalizerString("k_r6_s1_log_in");

            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it holds no fragment for the position;
            // each new fragment is saved in the activity field so results can reach it.
            switch (position) {
                case 0:
                    signInFragment = SignInFragment.newInstance("", "Page # 1");
                    return signInFragment;
                case 1:
                    registerFragment = RegisterFragment.newInstance("", "Page # 2");
                    return registerFragment;
                default:
                    // Fallback for positions beyond 1, which a count of 2 never requests; this
                    // instance is not stored.
                    return SignInFragment.newInstance("", "Page # 1");
            }
        }

    }
}
