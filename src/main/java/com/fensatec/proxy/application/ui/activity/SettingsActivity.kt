package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.ui.view.ToogleButton
import com.tencent.mmkv.MMKV

/**
 * Settings: two switches writing "allow_lan" and "allow_auto_connect" to "vpn_settings", which
 * the home screen reads when it builds a profile and when it starts.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        bindSwitch(findViewById(R.id.tb_allow_lan), "allow_lan")
        bindSwitch(findViewById(R.id.tb_auto_connect), "allow_auto_connect")
    }

    private fun bindSwitch(button: ToogleButton, key: String) {
        // These keys must match the ones the home screen reads from "vpn_settings".
        val settings = MMKV.mmkvWithID("vpn_settings")
        // Each change is written at once. Nothing is saved when the screen closes.
        button.setOnCheckListener { isOn -> settings.encode(key, isOn) }
        // The switch starts off; a stored "on" is shown by running it to on once it is laid out.
        if (settings.decodeBool(key, false)) {
            button.post { button.animateToOn() }
        }
    }
}
