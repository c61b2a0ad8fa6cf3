package com.fensatec.proxy.application.ui.main

import android.os.CountDownTimer
import unnamed.LogUtil

/**
 * One-shot timer; on finish it marks the native banner through
 * MainFragment.updateState(false).
 */
class NativeBannerRefreshTimer(millis: Long) : CountDownTimer(millis, 1000) {
    override fun onFinish() {
        LogUtil.d(
                "ADS_MEM_TEST",
                "\u53ef\u4ee5\u5237\u65b0--native_banner-admob"
        )

        MainFragment.updateState(false)
    }

    override fun onTick(millisUntilFinished: Long) {}
}
