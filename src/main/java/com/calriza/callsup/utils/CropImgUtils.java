package com.calriza.callsup.utils;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * Avatar change: one image is picked here; the caller crops it (UCrop) when the pick comes back
 * under requestCode.
 */
public class CropImgUtils {

    public static void changeAvatar(Activity activity, int requestCode) {
        Matisse.from(activity).choose(MimeType.ofImage()).maxSelectable(1).forResult(requestCode);
    }
}
