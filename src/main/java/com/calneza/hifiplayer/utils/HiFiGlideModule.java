/*
 * Subclasses Glide's AppGlideModule with no overrides, keeping every default.
 */
package com.calneza.hifiplayer.utils;

import com.bumptech.glide.module.AppGlideModule;

public final class HiFiGlideModule extends AppGlideModule {}
