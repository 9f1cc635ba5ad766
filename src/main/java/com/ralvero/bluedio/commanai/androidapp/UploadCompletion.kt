/*
 * Finishes an upload by first clearing the activity's isUpload flag. On success with type 1 it
 * sends a chat message carrying the uploaded key; on success with any type other than 1 and 2 it
 * refreshes the profile head on page 2. On failure it requests a new image token and drops the
 * pending send data. In every case pg is reset to 0, IMGOWN is set to 0 and UploadFinishRunnable
 * hides the progress views on the UI thread.
 */
package com.ralvero.bluedio.commanai.androidapp

import com.google.gson.Gson
import com.ralvero.bluedio.chats.bean.GroupSendData
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.loginreg.PerInfoFragment
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import org.json.JSONObject

/**
 * type selects the success branch, keyn becomes the message content, and path is the local file
 * checked for a png ending.
 */
internal class UploadCompletion(val activity: MainActivity, private val type: Int,
                                private val keyn:String,private val path:String):UpCompletionHandler{
    override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
        activity.isUpload=false
        if (info.isOK) {
            SnackbarUtils.Short(activity.binding.toolbarTitle, activity.getString(R.string.upload_succ))
            if (type==1){
                PreferenceUtil.put(Constances.SP_CHAT, Constances.IMGOWN,0)
                val gson= Gson()
                activity.sendData= GroupSendData()
                activity.sendData?.msgType = "1"
                activity.sendData?.cmd = 11
                activity.sendData?.nick = PreferenceUtil.get(Constances.SP_USR, Constances.LOGIN_NAME, "") as String
                activity.sendData?.from = PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
                activity.sendData?.content = keyn
                // chatType and the locale-dependent recipient are set only while page 2 is
                // current; otherwise they are left unset here.
                if (activity.binding.viewPager.currentItem == 2) {
                    activity.sendData?.chatType = 2
                    if (CommUtil.getSystemLocale() == "cn") {
                        activity.sendData?.to = "1000002"
                    } else {
                        activity.sendData?.to = "1000003"
                    }
                }
                ConnectManager.getInstance().send(gson.toJson(activity.sendData))
            }else if(type!=2){
                if (activity.binding.viewPager.currentItem == 2) {
                    // Only a png path is stored as the new head, but the adapter refresh and
                    // loadHead run either way.
                    if (path.endsWith("png",true)) {
                        PreferenceUtil.put(Constances.SP_USR, Constances.USRHEAD, path)
                    }
                    activity.pageAdapter.notifyDataSetChanged()
                    val fg=activity.pageAdapter.getFragment(2)
                    if (fg is PerInfoFragment){
                        fg.loadHead()
                    }
                }
            }
        } else {
            // A failed type 0 upload on page 2 asks for a token under the user's head_<id>.png
            // name; every other failure passes an empty name.
            if (activity.binding.viewPager.currentItem == 2 && type == 0) {
                activity.getImgTk("head_" + PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") + ".png")
            } else {
                activity.getImgTk("")
            }
            activity.sendData=null
            SnackbarUtils.Short(activity.binding.toolbarTitle, activity.getString(R.string.upload_fail))
        }
        activity.pg=0.0
        PreferenceUtil.put(Constances.SP_CHAT, Constances.IMGOWN,0)
        activity.runOnUiThread(UploadFinishRunnable(this))
    }
}
