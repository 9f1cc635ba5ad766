/*
 * Shows the splash layout, starts a version request, and after 2000 ms opens MainActivity and
 * finishes. The request runs on the io scheduler and delivers its result on the main thread. A
 * reply that arrives is written to the SP_UPDATE preferences, while errors reach the empty
 * handleError, so stored values stay as they were. The timer does not wait for the request.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.VersionBean
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.PreferenceUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashActivity : AppCompatActivity() {
    /**
     * Constructed on the main thread, so the posted navigation runs on the main looper.
     */
    private val mHandler = Handler()

    companion object {
        private const val del = 2000L
    }

    val TAG = "SplashActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        run()
        mHandler.postDelayed({
            this.startActivity(Intent(this, MainActivity::class.java))
            finish()

        }, del)
    }

    fun handleResponse(versionBean: VersionBean) {
        // Trimming with it <= ' ' strips spaces and control characters from both ends.
        PreferenceUtil.put(Constances.SP_UPDATE, "descEn", versionBean.descEn.trim { it <= ' ' })
        PreferenceUtil.put(Constances.SP_UPDATE, "url", versionBean.url)
        PreferenceUtil.put(Constances.SP_UPDATE, "desc", versionBean.desc)
        // Non-numeric text is stored as 0. For example, " 12 " becomes 12, while "1.2" becomes 0.
        PreferenceUtil.put(Constances.SP_UPDATE, "version_code", versionBean.versionCode.trim().toIntOrNull() ?: 0)
        PreferenceUtil.put(Constances.SP_UPDATE, "replace", versionBean.replace)
    }

    fun run() {
        NetClient.apiService.getVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { rsl -> handleResponse(rsl)},
                { error -> handleError(error) }
            )
    }


    fun handleError(error: Throwable) {
    }

}
