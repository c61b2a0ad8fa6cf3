package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.MessageEvent
import org.greenrobot.eventbus.EventBus
import unnamed.AppPrefs

/**
 * Privacy consent shown on the first start. Agreeing stores the consent and tells the splash
 * screen through the event bus, which then goes on to the home screen.
 */
class PrivacyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // Stored first, so the consent is already saved when the splash screen is told.
            AppPrefs.setPrivacyAccepted()
            EventBus.getDefault().post(MessageEvent(true, PrivacyActivity::class.java))
            finish()
        }
    }
}
