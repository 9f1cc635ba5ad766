/*
 * Shows a bottom-anchored dialog that takes a comment on a music item and posts it to the server,
 * either as a new comment or as a reply depending on parentid. Callers set musicId, parentid and a
 * listener through setLsn before showing it. The submit click sends the token, musicId, parentid
 * and text on an io thread, and handleResponse receives the result on the main thread. On success
 * it dismisses and passes the returned item to the listener; on "logout" it asks the listener to
 * log in. Pending requests sit in a CompositeDisposable that is cleared when the view is
 * destroyed.
 */
package com.ralvero.bluedio.commanai.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.CommentBean
import com.ralvero.bluedio.commanai.databinding.DialogRyCommenNusicBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import android.content.DialogInterface

class MusicCommentRyDg: DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: DialogRyCommenNusicBinding? = null
    /**
     * Root view kept for the Snackbar in handleResponse.
     */
    lateinit var viw:View

    private val binding get() = _binding!!

    var musicId: String=""
    /**
     * Besides choosing the endpoint, this value also picks the cast and callback in
     * handleResponse.
     */
    var parentid: Long=0

    val gson = Gson()

    /**
     * Cleared in onDestroyView, so responses still pending at that point never reach
     * handleResponse.
     */
    private val disposables = CompositeDisposable()

    val TAG = "MusicCommentRyDg"

    var iRysucc: IRySucc? = null
    /**
     * Inflates without attaching (false) because the dialog attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogRyCommenNusicBinding.inflate(inflater,container,false)

        viw=binding.getRoot()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        _binding = null
    }

    /**
     * init needs both the binding and the dialog's window, and both exist by this point.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
    }

    companion object {
        fun newInstance(): MusicCommentRyDg{
            return MusicCommentRyDg()
        }
    }


    /**
     * Without a listener, success, login and cancel events are dropped silently by the null checks
     * below.
     */
    fun setLsn(iRySuccs: IRySucc){
        iRysucc=iRySuccs
    }


    /**
     * 初始化数据
     */
    fun init() {
        // Opens the keyboard and resizes the layout above it, pins the dialog to the bottom at
        // full width, and makes the window background fully transparent.
        val  window = getDialog()?.getWindow()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val lp = window?.getAttributes()
        lp?.gravity = Gravity.BOTTOM
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(lp)
        window?.setBackgroundDrawable(ColorDrawable(0x00000000))

        binding.btnMusComSub.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only zero-length text is rejected, so whitespace-only text is still posted.
                if (TextUtils.isEmpty(binding.etMusCom.text.toString())) {
                    binding.etMusCom.setError(getString(R.string.error_field_required))
                    return
                }

                // parentid 0 posts a top-level comment, otherwise a reply
                if (parentid==0L) {
                    // If apiService is null the safe calls make the click do nothing. The token is
                    // read from preferences, with "" as the default.
                    NetClient.apiService?.comtMusSav(
                        (PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "")) as String,
                        musicId,
                        parentid.toString(),
                        binding.etMusCom.text.toString()
                        )?.subscribeOn(
                        Schedulers.io()
                    )?.observeOn(
                        AndroidSchedulers.mainThread()
                    )?.subscribe(Consumer { handleResponse(it) }, Consumer { handleError(it) })?.let { disposables.add(it) }
                }else{
                    // Same arguments as the top-level path, but a different endpoint; parentid is
                    // sent as its decimal string, e.g. 42 becomes "42".
                    NetClient.apiService?.comtMusReplySav(
                        (PreferenceUtil.get(Constances.SP_USR, Constances.TOKER, "")) as String,
                        musicId,
                        parentid.toString(),
                        binding.etMusCom.text.toString()
                    )?.subscribeOn(
                        Schedulers.io()
                    )?.observeOn(
                        AndroidSchedulers.mainThread()
                    )?.subscribe(Consumer { handleResponse(it) }, Consumer { handleError(it) })?.let { disposables.add(it) }
                }



            }

        })

    }

    /**
     * The casts are unchecked because of generic erasure. Failures other than "logout" are ignored
     * and leave the dialog open.
     */
    fun handleResponse(ob: Any){
        if (parentid==0L){
            ob as BaseBean<CommentBean.CommentItm>
            if (ob.result) {
                dismissAllowingStateLoss()
                if (ob.item != null) {
                    if (iRysucc != null) {
                        iRysucc!!.isSucc(true,ob.item!!)
                    }
                }
            } else {
                // Only the top-level branch shows a message before redirecting to login.
                if(ob.status == "logout") {
                    SnackbarUtils.Short(viw,getString(R.string.ylogin_yet))

                    if (iRysucc != null) {
                        iRysucc!!.toLogin()
                    }
                }
            }
        }else{
            // The item type depends on parentid: replies come back as CommentReply and top-level
            // posts as CommentItm. parentid must not change while a request is pending, or the
            // wrong branch and cast are used.
            ob as BaseBean<CommentBean.CommentReply>
            if (ob.result) {
                dismissAllowingStateLoss()
                if (ob.item != null) {
                    if (iRysucc != null) {
                        iRysucc!!.isSuccChild(true,ob.item!!)
                    }
                }
            } else {
                // The reply branch redirects to login without showing a message.
                if(ob.status == "logout") {
                    if (iRysucc != null) {
                        iRysucc!!.toLogin()
                    }
                }
            }
        }
    }


    /**
     * Network errors are only logged: the dialog stays open and the listener is not told.
     */
    internal fun handleError(error: Throwable) {
        LogUtil.e(TAG,error.toString())
    }

    /**
     * isSucc and isSuccChild are only called here with rsl set to true.
     */
    interface IRySucc {
        fun isSucc(rsl:Boolean, commentBean: CommentBean.CommentItm)
        fun isSuccChild(rsl:Boolean, commentBean: CommentBean.CommentReply)
        fun toLogin()
        fun cancle()
    }

    /**
     * Runs on every dismissal, including the one after a successful post, so the listener receives
     * cancle after isSucc or isSuccChild.
     */
    override fun onDismiss(dialog: DialogInterface) {
        CommonUtil.hideKeyboard(activity)
        if (iRysucc != null) {
            iRysucc!!.cancle()
        }
        super@MusicCommentRyDg.onDismiss(dialog)
    }
}
