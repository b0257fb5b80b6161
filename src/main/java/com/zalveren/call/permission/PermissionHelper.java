package com.zalveren.call.permission;

import android.content.Context;
import android.text.TextUtils;

import com.belvitro.vtalk.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * Checks and explains runtime permissions (AndPermission); the dialogs that ask again are the
 * screens' own.
 */
public class PermissionHelper {

    /**
     * Called when the user agreed to be asked again (or came back from the settings page).
     */
    public interface PermissionCallback {
        void onResult();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /**
     * The text for permissions the user denied for good: they can only be granted in the system
     * settings.
     */
    public static String buildAlwaysFailedMessage(Context context, List<String> permissions) {
        return context.getString(R.string.permission_always_failed, permissionNames(context, permissions));
    }

    /**
     * The text explaining why the denied permissions are needed before asking again.
     */
    public static String buildRationaleMessage(Context context, List<String> permissions) {
        return context.getString(R.string.permission_rationale, permissionNames(context, permissions));
    }

    private static String permissionNames(Context context, List<String> permissions) {
        return TextUtils.join(", ", Permission.transformText(context, permissions));
    }
}
