/*
 * Shows an untitled share dialog. Its buttons hand content to an installed app, open the system
 * chooser with an ACTION_SEND intent, or pass control back through ShareCb. The view binding
 * exists only between onCreateView and onDestroyView. init wires the click listeners from
 * onActivityCreated, after the view is inflated, so each listener reads binding while it is
 * non-null. onStart widens the window once the dialog exists.
 */
package com.ralvero.bluedio.commanai.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.databinding.DialogShareBinding
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import java.io.File

class ShareDg : DialogFragment() {

    private var _binding: DialogShareBinding? = null
    /**
     * Throws when read outside the view's lifetime, while _binding is null.
     */
    private val binding get() = _binding!!
    var mContext: Context? = null

    /**
     * Set by the host before showing; while it is null the VIP button does nothing.
     */
    var shareCb: ShareCb? =null

    interface ShareCb{
        fun toPayVip()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = DialogShareBinding.inflate(inflater, container, false)
        return binding.root

    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }


    fun init() {
        // mContext is assigned only here, so the !! reads in the listeners rely on init having run
        // while attached to an activity.
        mContext = activity

        // Each app button first checks that the package is installed; otherwise it shows a short
        // snackbar anchored on tvFb.
        binding.tvFb.setOnClickListener{
            if (isAvilible(mContext!!, "com.facebook.katana")){
                CommonUtil.shareImageForeign(activity!!, "com.facebook.katana",
                    Uri.parse(""))
            }
//            Facebook
            else{
                SnackbarUtils.Short(binding.tvFb,"not fb")
            }
        }
        binding.tvTw.setOnClickListener{
            if (isAvilible(mContext!!, "com.facebook.katana")){
                CommonUtil.shareImageForeign(activity!!, "com.facebook.katana",
                    Uri.parse(""))
            }
//            Twitter
            else{
                SnackbarUtils.Short(binding.tvFb,"not tw")
            }
        }
        binding.tvWx.setOnClickListener{
            if (isAvilible(mContext!!, "com.facebook.katana")){
                CommonUtil.shareImageChina(
                    mContext!!,
                    "com.facebook.katana",
                    MyApp.instance.getString(R.string.app_name),
                    Uri.parse("")
                )
            }
//            WeChat
            else{
                SnackbarUtils.Short(binding.tvFb,"not wx")
            }
        }
        binding.tvMore.setOnClickListener{
            val shareIntent= Intent()
            shareIntent.action= Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT,"This is my text to send.")
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "This is my text to send.")
            shareIntent.type = "image/*"
            val path="path"
            val file = File(path)
            if (file.exists()&& file.isFile()) {
                shareIntent.type = "image/png"
                val uri = Uri.fromFile(file)
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            }
            // createChooser makes the system always show the app picker instead of opening a
            // remembered default.
            startActivity(Intent.createChooser(shareIntent, "分享"))
        }

        binding.btnToVip.setOnClickListener{
            shareCb?.toPayVip()
        }
    }



    /**
     * Scans the installed packages and compares names ignoring case, returning on the first match;
     * an empty list gives false. On newer Android versions, package visibility rules can limit
     * which packages this list contains.
     */
    fun isAvilible(context: Context, packageName: String): Boolean {
        val packageManager = context.packageManager
        val packageInfos: List<PackageInfo> = packageManager
            .getInstalledPackages(0)
        for (packageInfo in packageInfos) {
            if (packageInfo.packageName.equals(packageName, ignoreCase = true)) {
                return true
            }
        }
        return false
    }



    companion object {

        /**
         * Takes no arguments; callers set shareCb on the result afterwards.
         */
        internal fun newInstance(): ShareDg {
            return ShareDg()
        }
    }

    override fun onStart() {
        super.onStart()
        // The window exists only after the dialog is created, so this runs in onStart.
        // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen
        // horizontally.
        dialog?.window?.let { window ->
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.horizontalMargin= 100f
            window.attributes = lp
        }
    }
}
