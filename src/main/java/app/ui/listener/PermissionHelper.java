/*
 * Runs the request for external storage and camera access for a PermissionActivity, using
 * PermissionsDispatcher helpers. requestPermissions checks the current state and then does one of
 * three things: calls back on the activity at once, shows the activity's rationale UI with a
 * PermissionRetryCallback, or asks the system. The system's answer comes back through
 * handlePermissionResult, which reacts only to REQUEST_CODE_STORAGE. The retry callback re-issues
 * the same request with the same code, so its result takes that same path.
 */
package app.ui.listener;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.valmevik.module_main.ui.activity.PermissionActivity;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

public final class PermissionHelper {

    public static final int REQUEST_CODE_STORAGE = 0;

    /**
     * All three permissions are checked and requested together as one group.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Returns the shared array itself, not a copy, so a caller that changes it changes every later
     * request.
     */
    public static String[] getPermissions() {
        return PERMISSIONS;
    }

    public static void requestPermissions(@NonNull final PermissionActivity activity) {
        // Permissions already granted
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onPermissionDenied();
        }
        // Should a rationale be shown first
        else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
            // Display UI and wait for user interaction
            activity.onPermissionRationale(new PermissionRetryCallback(activity));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE_STORAGE);
        }
    }

    public static void handlePermissionResult(@NonNull final PermissionActivity activity, int requestCode, int[] grantResults) {
        // Make sure it's our original request.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onPermissionDenied();
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                    activity.onPermissionNeverAskAgain();
                } else {
                    activity.onPermissionGranted();
                }
            }
        }
    }

    public static final class PermissionRetryCallback implements PermissionRequest {

        /**
         * Held weakly so a pending rationale UI does not keep a finished activity in memory.
         */
        public final WeakReference<PermissionActivity> activityRef;

        public PermissionRetryCallback(@NonNull PermissionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Runs when the rationale is declined and reports that to the activity through
         * onPermissionNeverAskAgain.
         */
        @Override
        public void cancel() {
            final PermissionActivity activity = activityRef.get();
            // Activity has gone away, just return
            if (activity == null) {
                return;
            }

            activity.onPermissionNeverAskAgain();
        }

        /**
         * Runs when the rationale is accepted; it reuses REQUEST_CODE_STORAGE so
         * handlePermissionResult processes the answer.
         */
        @Override
        public void proceed() {
            final PermissionActivity activity = activityRef.get();
            // Activity has gone away, just return
            if (activity == null) {
                return;
            }

            // Otherwise, continue with the permission request
            ActivityCompat.requestPermissions(activity, getPermissions(), REQUEST_CODE_STORAGE);
        }
    }
}
