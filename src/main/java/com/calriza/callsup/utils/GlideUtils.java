/*
 * Starts Glide image loads into an ImageView with a placeholder and an error drawable, in plain,
 * circle-cropped or rounded-corner form. The ImageView overloads take the context from the view,
 * pass 0 as the error resource and do nothing for a null view. The Context overloads build the
 * request and swallow any IllegalArgumentException, so a rejected load fails silently.
 */
package com.calriza.callsup.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    public static void glideLoader(ImageView imageView, Object content, int default_res){
        if(imageView == null)return;
        glideLoader(imageView.getContext(), content, 0, default_res, imageView);
    }

    public static void glideCircleLoader(ImageView imageView, Object content, int default_res){
        if(imageView == null)return;
        glideCircleLoader(imageView.getContext(), content, 0, default_res, imageView);
    }

    public static void glideRoundLoader(ImageView imageView, Object content, int round, int default_res){
        if(imageView == null)return;
        glideRoundLoader(imageView.getContext(), content, 0, default_res, imageView, round);
    }

    /**
     * Glide.with throws IllegalArgumentException for a context whose activity is already
     * destroyed; catching it turns such a late load into a no-op.
     */
    public static void glideLoader(Context context, Object content, int error_res, int default_res, ImageView imageView){
        try {
            Glide.with(context)
                    .load(content)
                    .placeholder(default_res)
                    .error(error_res)
                    .into(imageView);
        }catch (IllegalArgumentException e){

        }
    }

    public static void glideCircleLoader(Context context, Object content, int error_res, int default_res, ImageView imageView){
        try {
            Glide.with(context)
                    .load(content)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(default_res)
                    .error(error_res)
                    .into(imageView);
        }catch (IllegalArgumentException e){

        }
    }

    public static void glideRoundLoader(Context context, Object content, int error_res, int default_res, ImageView imageView, int round){
        try {
            Glide.with(context)
                    .load(content)
                    .apply( RequestOptions.bitmapTransform(new RoundedCorners(round)))
                    .placeholder(default_res)
                    .error(error_res)
                    .into(imageView);
        }catch (IllegalArgumentException e){

        }
    }

}
