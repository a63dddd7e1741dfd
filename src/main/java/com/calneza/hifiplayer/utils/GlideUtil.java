/*
 * Loads images into an ImageView with one of three fallbacks: list image, general image, or logo.
 * The host object is passed loosely typed and resolved to a GlideRequests by its runtime class. A
 * null url loads the fallback drawable itself, and the same drawable is shown as the placeholder
 * while a real url loads. If the host is not a recognised type, nothing is loaded and null is
 * returned instead of a Target.
 */
package com.calneza.hifiplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.calneza.hifiplayer.R;

public class GlideUtil {

    public static Target<Drawable> loadListImage(Object object, Object url, ImageView iv){
        GlideRequests requests = with(object);
        // A null url becomes the placeholder's resource id, so the view ends on the default list
        // image instead of an empty result.
        return requests != null ? requests.load(url == null ? R.drawable.img_default_list : url)
                .placeholder(R.drawable.img_default_list)
                .into(iv) : null;
    }

    public static Target<Drawable> loadImage(Object object, Object url, ImageView iv){
        GlideRequests requests = with(object);
        return requests != null ? requests.load(url == null ? R.drawable.img_default : url)
                .placeholder(R.drawable.img_default).into(iv) : null;
    }

    public static Target<Drawable> loadUser(Object object, Object url, ImageView iv){
        GlideRequests requests = with(object);
        return requests != null ? requests.load(url == null ? R.drawable.ic_logo : url)
                .placeholder(R.drawable.ic_logo).into(iv) : null;
    }

    /**
     * The order of the checks matters. FragmentActivity is tested before Activity, and Context
     * last, because each later type is a supertype of an earlier one. Null or any other object
     * returns null.
     */
    private static GlideRequests with(Object object){
        GlideRequests requests = null;
        if (object instanceof FragmentActivity)
            requests = HiFiGlide.with((FragmentActivity) object);
        else if (object instanceof Activity)
            requests = HiFiGlide.with((Activity) object);
        else if (object instanceof Fragment)
            requests = HiFiGlide.with((Fragment) object);
        else if (object instanceof android.app.Fragment)
            requests = HiFiGlide.with((android.app.Fragment) object);
        else if (object instanceof View)
            requests = HiFiGlide.with((View) object);
        else if (object instanceof Context) requests = HiFiGlide.with((Context) object);
        return requests;
    }

}
