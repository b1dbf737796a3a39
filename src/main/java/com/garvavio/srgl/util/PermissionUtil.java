/*
 * Reduces a permission result array to one yes or no answer. For example, {GRANTED, DENIED} stops
 * at the second entry and returns false.
 */
package com.garvavio.srgl.util;

import android.content.pm.PackageManager;

public class PermissionUtil {
    //全部授予才算成功；请求被取消时结果为空，算失败
    public static boolean checkGrant(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }
}
