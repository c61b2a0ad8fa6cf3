package com.fensatec.proxy.application.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing; all configuration comes from AppGlideModule.
 */
public class AppGlidModule extends AppGlideModule {}
