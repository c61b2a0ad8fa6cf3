/*
 * Sends user feedback to the backend as a JSON POST. A picture picked through the system content
 * picker is scaled and kept in memory until submit. At submit it is Base64-encoded into the body
 * next to the trimmed text. The submit button stays disabled while the request is pending.
 */
package com.fensatec.proxy.application.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.Response
import com.fensatec.proxy.application.R
import org.json.JSONObject
import unnamed.ApiConfig
import unnamed.AppUtils
import unnamed.ChannelHelper
import unnamed.JsonPostRequest
import unnamed.LogUtil
import unnamed.VolleyManager

/**
 * Feedback: a text and an optional picture from the system picker, sent to the backend. An empty
 * text is refused and nothing is sent.
 */
class FeedBackActivity : BaseActivity() {

    /**
     * Request code that matches the picker's result in onActivityResult.
     */
    private val pickPicture = 0x201
    /**
     * Null while no picture has been picked or read; a failed read keeps the previous picture.
     */
    private var picture: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_picture).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, pickPicture)
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, another request or a result without a URI leaves the current picture
        // unchanged.
        if (requestCode == pickPicture && resultCode == RESULT_OK && uri != null) {
            try {
                picture = AppUtils.loadScaledBitmap(this, uri)
                findViewById<ImageView>(R.id.iv_picture).setImageBitmap(picture)
            } catch (e: Exception) {
                LogUtil.d("FEEDBACK", "picture not read: $e")
            }
        }
    }

    private fun submit() {
        // Trimmed first, so text made only of spaces counts as empty.
        val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.string_feedback_empty, Toast.LENGTH_SHORT).show()
            return
        }
        val body = JSONObject()
        body.put("content", text)
        // With no picture, the field is sent as an empty string rather than left out.
        body.put("picture", picture?.let { AppUtils.bitmapToBase64(it) } ?: "")
        val submitButton = findViewById<TextView>(R.id.tv_submit)
        // Disabled so repeated taps do not queue duplicate posts; the error listener enables it
        // again, and success closes the screen.
        submitButton.isEnabled = false
        val request = object : JsonPostRequest(
            Request.Method.POST,
            ApiConfig.BASE_URL + "app/v3/feedback",
            body,
            Response.Listener<JSONObject> {
                Toast.makeText(this, R.string.string_feedback_sent, Toast.LENGTH_SHORT).show()
                finish()
            },
            Response.ErrorListener {
                submitButton.isEnabled = true
                Toast.makeText(this, R.string.string_feedback_failed, Toast.LENGTH_SHORT).show()
            }) {
            override fun getHeaders(): MutableMap<String, String> {
                // Every request carries the headers from ChannelHelper.getHead.
                return ChannelHelper.getHead()
            }
        }
        VolleyManager.getInstance(this).addToRequestQueue(request)
    }
}
