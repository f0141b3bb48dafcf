/*
 * Runs the location-permission flow for one Activity. That Activity must implement
 * PermissionResultCallback, because the constructor casts the same Context to both types.
 * Construction calls checkLocationAndSettings at once. If Controller reports location off, it
 * shows a GPS dialog; otherwise it requests coarse and fine location with request code 1. Results
 * passed to onRequestPermissionsResult are checked against listPermissionsNeeded from the last
 * request. A denial that can still be asked about goes to permissionDenied, which requests again,
 * and a permanent denial opens a dialog leading to app settings. Two flags keep each dialog from
 * stacking.
 */
package com.fenlaza.hire_me.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.Localizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {
    private final PermissionResultCallback permissionResultCallback;

    //Activity
    private final Activity current_activity;

    /**
     * The list given to the last check_permission call.
     */
    private ArrayList<String> permission_list = new ArrayList<>();
    /**
     * The permissions from the last request that were not yet granted. onRequestPermissionsResult
     * only evaluates these entries.
     */
    private ArrayList<String> listPermissionsNeeded = new ArrayList<>();

    private String dialog_content = "";
    private int req_code;

    boolean isShowingGpsDialog = false;
    boolean isShowingSettingsDialog = false;

    /**
     * Set by neverAskAgain. It is cleared by a grant, by a denial, or by the settings button.
     */
    public boolean isNeverAskAgain = false;

    /**
     * Throws ClassCastException unless the context is an Activity that implements
     * PermissionResultCallback. Dialogs or permission requests may start while the constructor is
     * still running.
     */
    public PermissionUtils(Context context) {
        this.current_activity = (Activity) context;
        permissionResultCallback = (PermissionResultCallback) context;

        checkLocationAndSettings();
    }

    public void check_permission(ArrayList<String> permission_list, String dialog_content, int req_code) {

        this.permission_list = permission_list;
        this.dialog_content = dialog_content;
        this.req_code = req_code;

        // Below API 23, permissions are granted at install time, so the code reports success
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkAndRequestPermissions(permission_list, req_code)) {
                permissionGranted(req_code);
                Log.i("all permissions", "granted");
                Log.i("proceed", "to callback");

            }
        } else {
            permissionGranted(req_code);
            Log.i("all permissions", "granted");
            Log.i("proceed", "to callback");
        }
    }

    /**
     * Returns true when the list is empty or everything is already granted. Otherwise it requests
     * only the missing permissions and returns false, and the outcome arrives later through
     * onRequestPermissionsResult. Example: if coarse is granted and fine is not, only fine is
     * requested.
     */
    private boolean checkAndRequestPermissions(ArrayList<String> permission_list, int req_code) {
        if (permission_list.size() > 0) {
            listPermissionsNeeded = new ArrayList<>();

            for (int i = 0; i < permission_list.size(); i++) {
                int permissionResult = ContextCompat.checkSelfPermission(current_activity, permission_list.get(i));

                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(permission_list.get(i));
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(current_activity, listPermissionsNeeded.toArray(new String[0]), req_code);
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int req_code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled. An empty grantResults, such as from an interrupted
        // request, does nothing.
        if (req_code == 1) {

            if (grantResults.length > 0) {

                Map<String, Integer> perms = new HashMap<>();

                // Pairs each returned permission with its result so the needed list can be looked
                // up by name.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                ArrayList<String> partial_granted_perm_list = new ArrayList<>();

                for (int i = 0; i < listPermissionsNeeded.size(); i++) {
                    if (perms.get(listPermissionsNeeded.get(i)) != PackageManager.PERMISSION_GRANTED) {
                        // A denial with a rationale to show means the user can be asked again. A
                        // denial with no rationale means asking is blocked, so processing stops at
                        // the first such permission and goes to the settings dialog.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(current_activity, listPermissionsNeeded.get(i))) {
                            partial_granted_perm_list.add(listPermissionsNeeded.get(i));
                        } else {
                            Log.i("Go to settings", "and enable permissions");
                            neverAskAgain(req_code);
                            return;
                        }
                    }
                }

                // If any permission was denied but can be asked again, permissionDenied runs, and
                // that method requests the permissions again.
                if (partial_granted_perm_list.size() > 0) {
                    permissionDenied(req_code);
                } else {
                    Log.i("all", "permissions granted");
                    Log.i("proceed", "to next step");
                    permissionGranted(req_code);
                }
            }
        }
    }

    //show never ask again dialog with go to setting button
    private void showMessageOKCancel() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(current_activity);
        alertDialogBuilder.setMessage(Localizer.getLocalizerString("k_102_s4_no_gps"))
                .setPositiveButton(Localizer.getLocalizerString("k_com_s18_check_setting"), (dialog, which) -> {
                    isShowingSettingsDialog = false;
                    // Opens this app's details page in system settings, where the user can grant
                    // the permission by hand. The package name is fixed in the code.
                    current_activity.startActivity(new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.fenlaza.hire_me")
                    ));
                    isNeverAskAgain = false;

                }).create()
                .setCanceledOnTouchOutside(false);
        alertDialogBuilder.setCancelable(false);
        // isShowingSettingsDialog stops this dialog from stacking. It is reset only by the button,
        // and the dialog cannot be dismissed any other way.
        if(!isShowingSettingsDialog)
        {
            alertDialogBuilder.show();
            isShowingSettingsDialog = true;

        }


    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(current_activity);
        builder.setMessage(Localizer.getLocalizerString("k_57_s4_gps_disabled"))
                .setCancelable(false)
                .setPositiveButton(Localizer.getLocalizerString("k_21_s4_yes"), (dialog, id) -> {
                    isShowingGpsDialog = false;
                    // Checks location again when the button is pressed. If it is still off,
                    // location settings open; otherwise the whole check starts over.
                    if (!Controller.getInstance().isEnableLocation()) {
                        current_activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        checkLocationAndSettings();
                    }
                })
                .setNegativeButton(Localizer.getLocalizerString("k_22_s4_no"), (dialog, id) -> {
                    isShowingGpsDialog =  false;
                    if (!Controller.getInstance().isEnableLocation()) {
                        // When location is still off, the choice passes to Controller's own
                        // location dialog and this dialog closes.
                        Controller.getInstance().showLocationDialog();
                        dialog.cancel();
                    } else {
                        checkLocationAndSettings();
                    }
                });
        final AlertDialog alert = builder.create();
        // isShowingGpsDialog is cleared when a button is pressed. Until then, later calls show
        // nothing.
        if(!isShowingGpsDialog) {
            alert.show();
            isShowingGpsDialog = true;
        }

    }

    /**
     * Entry point used by the constructor and by the GPS dialog. Permissions are requested only
     * after location is reported as enabled.
     */
    public void checkLocationAndSettings() {
        if (!Controller.getInstance().isEnableLocation()) {
            buildAlertMessageNoGps();
        } else {
            ArrayList<String> permissions = new ArrayList<String>();
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

            check_permission(permissions, Localizer.getLocalizerString("k_r_25_s2_no_gps_found_check"), 1);
        }
    }

    //Response Callback from Activity parent
    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }

    /**
     * Tells the Activity and clears the never-ask-again state.
     */
    public void permissionGranted(int req_code) {
        permissionResultCallback.PermissionGranted(req_code);
        isNeverAskAgain = false;

    }

    public void partialPermissionGranted(int req_code, ArrayList<String> gtanted_perm_list) {
        permissionResultCallback.PartialPermissionGranted(req_code, gtanted_perm_list);
    }

    /**
     * After telling the Activity, it requests coarse and fine location again with code 1. So the
     * flow repeats until the user grants them or blocks further asking. Example: deny with
     * rationale, then permissionDenied, then check_permission, then a new system prompt.
     */
    public void permissionDenied(int req_code) {
        permissionResultCallback.PermissionDenied(req_code);
        isNeverAskAgain = false;

        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        check_permission(permissions, Localizer.getLocalizerString("k_r_25_s2_no_gps_found_check"), 1);
    }

    /**
     * The flag is set before the dialog is shown. It stays true until the settings button is
     * pressed or a later result clears it.
     */
    public void neverAskAgain(int req_code) {
        permissionResultCallback.NeverAskAgain(req_code);
        isNeverAskAgain = true;
        showMessageOKCancel();
    }

}
