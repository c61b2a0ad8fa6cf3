/*
 * Hosts the main screen. On creation it marks the VPN as started with ads disabled and posts the
 * app notification. The first resume stores a timestamp, and pressing back while connecting sends
 * a broadcast before the key is handled normally.
 */
package com.fensatec.proxy.application.ui.activity

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.tencent.mmkv.MMKV
import java.util.Calendar
import unnamed.AdsStatusNotifier
import unnamed.AppUtils
import unnamed.UserState.VpnState

class MainActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		App.isVpnStarted = true
		App.isAdsEnabled = false
		setContentView(R.layout.main_activity)
		val notification = AppUtils.buildAppNotification(this)
		val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
		// Fixed id 10002, so each creation replaces the same notification instead of adding a new
		// one.
		notificationManager.notify(10002, notification)
	}

	override fun onDestroy() {
		super.onDestroy()
		AdsStatusNotifier.clear()
	}

	public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Type-1 broadcast sent only while connecting; the key still goes to super in every
			// case.
			if (App.vpnState == VpnState.CONNECTING) {
				val intent = Intent("home_fragment_broadcast")
                intent.putExtra("broadcast_type", 1)
				sendBroadcast(intent)
			}
			releasePageTracker()
		}
		return super.onKeyDown(keyCode, event)
	}

	override fun onResume() {
		super.onResume()

		val sp = MMKV.mmkvWithID("vpn_settings", MMKV.MULTI_PROCESS_MODE)
		val currentTimeMillis = Calendar.getInstance()
			.timeInMillis

		// 0 means no value has been saved, so only the first resume writes the time. The store is
		// opened in MULTI_PROCESS_MODE so other processes can read it.
		if (sp.decodeLong("save_time_in_millis", 0) == 0L) {
			sp.encode("save_time_in_millis", currentTimeMillis)
		}
	}
}
