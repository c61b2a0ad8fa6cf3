/*
 * Shows a fixed about screen. The app name comes from resources, and the version name from
 * AppUtils.getVersionName is placed into the string_about_version format. The back row only
 * finishes the activity.
 */
package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.fensatec.proxy.application.R
import unnamed.AppUtils

/**
 * About: the app name and its version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_app_name).text = getString(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.string_about_version, AppUtils.getVersionName(this))
    }
}
