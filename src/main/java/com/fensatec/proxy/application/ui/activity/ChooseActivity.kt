/*
 * Lists servers in a ListView backed by the servers array. The list is filled straight from
 * UserState.peersInfoList, or, in speed-test mode, after a main-thread poll waits for UserState's
 * delay list. Tapping a row runs choose, which writes the node through saveNode into one or two
 * MMKV stores, posts a MessageEvent and finishes. Pending polls on the handler are dropped in
 * onDestroy.
 */
package com.fensatec.proxy.application.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import com.fensatec.proxy.application.App
import com.fensatec.proxy.application.R
import com.fensatec.proxy.application.bean.MessageEvent
import com.fensatec.proxy.application.bean.ServerInfo
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import unnamed.ConnectViewModel
import unnamed.UserState
import unnamed.ViewModelFactories

/**
 * Server list. A tap stores the node in "connection_data_cache" (and, while not connected, in
 * "connection_data", which the home screen reads then), tells the home screen through the event
 * bus and closes. Opened with "run_speed_test" it pings the servers first and lists them fastest
 * first.
 */
class ChooseActivity : BaseActivity() {

    /**
     * Also used by the adapter to load each row's flag image.
     */
    private val viewModel: ConnectViewModel by viewModels { ViewModelFactories.create(this) }
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Backing list of the adapter; row positions index into it, so it changes only through
     * showServers, which then notifies the adapter.
     */
    private val servers = ArrayList<ServerInfo>()
    private var adapter: ServerAdapter? = null
    private var loadingBar: ProgressBar? = null
    /**
     * Counts the delayed re-checks of speedTestPoll and caps the wait.
     */
    private var pollCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose)
        loadingBar = findViewById(R.id.pb_loading)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        adapter = ServerAdapter()
        val listView = findViewById<ListView>(R.id.lv_servers)
        listView.adapter = adapter
        // The position indexes servers directly, which is valid because the adapter reports
        // servers.size as its count.
        listView.setOnItemClickListener { _, _, position, _ -> choose(servers[position]) }

        if (intent.getBooleanExtra("run_speed_test", false)) {
            loadingBar?.visibility = View.VISIBLE
            viewModel.refreshPeers()
            // Posted rather than called directly, so the first check runs after onCreate returns,
            // with the loading bar already visible.
            handler.post(speedTestPoll)
        } else {
            showServers(UserState.peersInfoList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any queued speedTestPoll so it cannot touch the views or list after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Waits for the ping run to fill the delay list (at most 60 checks, half a second apart).
     */
    private val speedTestPoll: Runnable = object : Runnable {
        override fun run() {
            // The counter is only advanced while still waiting, because && stops at the first
            // false. Example: if pinging ends and the list fills on the 5th check, the list shows
            // at once. If it is still pinging after 60 re-checks (about 30 s), the poll stops and
            // shows whatever the list holds, possibly nothing.
            if ((UserState.isPinging || UserState.peersInfoListWithDelaySpeed.isEmpty()) && pollCount++ < 60) {
                handler.postDelayed(this, 500)
                return
            }
            loadingBar?.visibility = View.GONE
            showServers(UserState.peersInfoListWithDelaySpeed)
        }
    }

    private fun showServers(list: List<ServerInfo>) {
        servers.clear()
        servers.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    private fun choose(server: ServerInfo) {
        val cache = MMKV.mmkvWithID("connection_data_cache")
        // The cache store is written on every tap, whatever the connection state.
        saveNode(cache, server)
        // While not connected the home screen connects to what "connection_data" holds.
        if (App.vpnState != UserState.VpnState.CONNECTED) {
            saveNode(MMKV.mmkvWithID("connection_data"), server)
        }
        // The true flag and this class tell the home screen that a server was chosen here.
        EventBus.getDefault().post(MessageEvent(true, ChooseActivity::class.java))
        finish()
    }

    private fun saveNode(store: MMKV, server: ServerInfo) {
        store.encode("id", server.getId())
        store.encode("nodeName", server.getNodeName())
        store.encode("nodeIcon", server.getNodeIcon())
        store.encode("nodeIp", server.getNodeIp())
        // The delay is stored as text, not as an int, so readers of "nodeDelay" must decode a
        // string.
        store.encode("nodeDelay", server.getDelay().toString())
    }

    private inner class ServerAdapter : BaseAdapter() {
        override fun getCount(): Int = servers.size

        override fun getItem(position: Int): Any = servers[position]

        /**
         * The row position doubles as the id, since servers carry no stable id for the list.
         */
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses a recycled row when one is given, so every field below must be set again for
            // the new server.
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_choose_server, parent, false)
            val server = servers[position]
            view.findViewById<TextView>(R.id.tv_node_name).text = server.getNodeName()
            view.findViewById<TextView>(R.id.tv_node_delay).text = getString(R.string.string_choose_delay, server.getDelay())
            viewModel.loadFlagImage(view.findViewById<ImageView>(R.id.iv_flag), server.getNodeIcon())
            return view
        }
    }
}
