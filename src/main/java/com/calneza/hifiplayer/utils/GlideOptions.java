package com.calneza.hifiplayer.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that GlideRequests keeps; RequestOptions' own options are enough.
 */
public final class GlideOptions extends RequestOptions {
}
