/*
 * Shows an app-update prompt with release notes and, when the user confirms, downloads the package
 * and hands it to the system installer. The host fills url, cont and isForce through setUrl before
 * showing the dialog. onCreateView binds the views, and onActivityCreated wires the buttons.
 * Pressing update hides the prompt, shows progress and calls dowl, whose listener updates
 * progress, restores the prompt on failure, or passes the finished file to install_apk. With
 * isForce set, neither back, outside touch nor the cancel button dismisses the dialog.
 */
package com.ralvero.bluedio.commanai.androidapp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.util.DownloadUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import java.io.File
import java.util.regex.Pattern

class UpdateDialogFragment : DialogFragment() {
    var btn_cancle: Button? = null
    var btn_update: Button? = null
    var download_progress: ProgressBar? = null
    var url = ""
    var cont = ""
    internal var isForce = false


    /**
     * Must run before the dialog is shown, since onActivityCreated reads cont and the cancel
     * listener reads isForce; a forced update also turns off back-press and outside-touch
     * dismissal.
     */
    fun setUrl(url: String, cont: String, isForce: Boolean) {
        this.url = url
        this.cont = cont
        this.isForce = isForce
        if (this.isForce) {
            this.isCancelable = false
        }
    }

    companion object {
        fun newInstance(): UpdateDialogFragment {
            return UpdateDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    var tv_update_c: TextView? = null
    var tv_down: TextView? = null
    var tv_info: TextView? = null
    var rl_btn: RelativeLayout? = null
    /**
     * Only caches view references; text and listeners are set later in onActivityCreated, so these
     * fields stay null until this runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        val inflate = inflater.inflate(R.layout.fragment_update_dialog, container, false)
        this.tv_update_c = inflate.findViewById(R.id.tv_update_c)
        this.btn_cancle = inflate.findViewById(R.id.btn_cancle)
        this.btn_update = inflate.findViewById(R.id.btn_update)
        this.download_progress = inflate.findViewById(R.id.download_progress)
        this.tv_down = inflate.findViewById(R.id.tv_down)
        this.tv_info = inflate.findViewById(R.id.tv_info)
        this.rl_btn = inflate.findViewById(R.id.rl_btn)
        return inflate
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        this.tv_update_c?.setText(this.cont)
        this.btn_cancle?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A forced update leaves the cancel button inert, so the user can only update.
                if (!isForce) {
                    this@UpdateDialogFragment.dismiss()
                }

            }
        })

        this.btn_update?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Swaps the prompt for the progress view; onDownloadFailed reverses exactly these
                // visibility changes.
                download_progress?.setVisibility(View.VISIBLE)
                tv_down?.setVisibility(View.VISIBLE)
                btn_cancle?.setVisibility(View.GONE)
                btn_update?.setVisibility(View.GONE)
                tv_info?.setVisibility(View.GONE)
                tv_update_c?.setVisibility(View.GONE)
                rl_btn?.setVisibility(View.GONE)
                dowl(this@UpdateDialogFragment.url)
            }
        })
    }

    /**
     * Starts the installer only when the file exists and the last dot-separated segment of its
     * name equals the app_name string; any exception, including a missing activity, is printed and
     * the install is skipped.
     */
    fun install_apk(file: File) {
        try {
            if (file.exists()) {
                // Example: a name "a.b.c" splits to [a, b, c] and yields "c"; a name without a dot
                // yields the whole name.
                val split = file.getName().split(Pattern.quote(".").toRegex()).dropLastWhile({ it.isEmpty() }).last()
                if (split == getString(R.string.app_name)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val uri: Uri

                        // A file:// URI may not leave the app on N+; the installer reads it through
                        // the FileProvider (manifest <provider>, res/xml/account_file_paths.xml)
                        uri = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".fileprovider", file)
                        val intent = Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri,
                                        "application/vnd.android.package-archive")
                        // Without this grant the installer could not open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity!!.startActivity(intent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        activity!!.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun dowl(url: String) {
        val downloadUtil = DownloadUtil.get()
        // Saves under the external storage root, passing app_name as DownloadUtil's name argument;
        // the listener below drives every later UI change.
        downloadUtil.download(url, Environment.getExternalStorageDirectory().getAbsolutePath(),
                getString(R.string.app_name), object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                install_apk(file)
                //安装应用
            }

            override fun onDownloading(progress: Int) {
                // The activity is checked because the fragment may have been detached while the
                // download ran; view updates are posted to the UI thread.
                if(activity!=null)
                    activity!!.runOnUiThread(Runnable {
                        tv_down?.setText("$progress%")
                        download_progress?.setProgress(progress)
                    })

            }

            // Logs the error and restores the prompt so the user can retry or, unless forced,
            // cancel.
            override fun onDownloadFailed(e: Exception) {
                LogUtil.e("", "============" + e.toString())
                if(activity!=null)
                    activity!!.runOnUiThread(Runnable {
                        download_progress?.setVisibility(View.GONE)
                        tv_down?.setVisibility(View.GONE)
                        btn_cancle?.setVisibility(View.VISIBLE)
                        btn_update?.setVisibility(View.VISIBLE)
                        tv_info?.setVisibility(View.VISIBLE)
                        tv_update_c?.setVisibility(View.VISIBLE)
                        rl_btn?.setVisibility(View.VISIBLE)
                    })
            }
        })

    }
}
