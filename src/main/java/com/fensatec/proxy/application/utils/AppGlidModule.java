package com.fensatec.proxy.application.utils;

import unnamed.BaseAppModule;

/**
 * Adds nothing; all configuration comes from BaseAppModule.
 */
public class AppGlidModule extends BaseAppModule {}
