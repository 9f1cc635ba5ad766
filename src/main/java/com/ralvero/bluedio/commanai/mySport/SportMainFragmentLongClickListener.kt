/*
 * Ends a step session on long press, working through the owning SportMainFragment's binding and
 * fields. It tells the device to close step counting and shows the start button again. It then
 * turns the speedometer reading and stored preferences into a daily UsrSport record and saves it
 * to the local database. If the user has already joined the ranking, the record is sent over
 * ConnectManager; otherwise a dialog asks first. The stop time must be stored before it is read
 * back, and the step switch is written before the device frame reads it.
 */
package com.ralvero.bluedio.commanai.mySport

import android.view.View
import com.ralvero.bluedio.chats.bean.UsrSport
import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.chats.sql.ChatDataBase
import com.ralvero.bluedio.commanai.androidapp.MyApp
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.blue.BrConn
import com.ralvero.bluedio.commanai.dialog.SportUpdateTipDialog
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class SportMainFragmentLongClickListener : View.OnLongClickListener {
    /**
     * Nullable but dereferenced with !! throughout, so a listener whose owner has been cleared
     * throws on long press.
     */
    var owner:SportMainFragment?=null

    constructor(owner:SportMainFragment){
        this .owner = owner

    }


    /**
     * Returns false on every path, so the long press is never reported as consumed.
     */
    override fun onLongClick(view: View?): Boolean {
        // While offline it only starts a connection and stops here, so nothing is sent or saved
        // and the user must long press again.
        if (!ConnectManager.getInstance().isConn) {
            ConnectManager.getInstance()
                .connect(
                    owner!!.usrId,
                    null,
                    owner!!.usrLogin,
                    PreferenceUtil.get(
                        Constances.SP_USR,
                        Constances.TOKER,
                        ""
                    ) as String
                )
            return false
        }
        // Written first because the frame below reads this same preference back as its step
        // argument.
        PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepClose)
        val boolean = owner!!.sendData(
            BrConn.frameSendSingle(
                0,
                0,
                0,
                PreferenceUtil.get(
                    Constances.SP_SWITCH,
                    Constances.step,
                    Constances.stepClose
                ) as Int,
                0,
                0,
                0,
                0,
                0,
                0
            ), true
        )
        // A failed send restores stepOpen, so the stored switch still matches a device that keeps
        // counting.
        if (!boolean) {
            PreferenceUtil.put(Constances.SP_SWITCH, Constances.step, Constances.stepOpen)
            return false
        }

        // Stored before the duration is computed, because stopSt below reads this key back.
        PreferenceUtil.put(
            Constances.SP_USR,
            "USR_STEP_STOP_TIME",
            System.currentTimeMillis()
        )
        owner!!.binding.btnStop.visibility = View.GONE
        owner!!.binding.btnPause.visibility = View.GONE
        owner!!.binding.btnStartStep.visibility = View.VISIBLE

        val add =
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_ADD_RANK" + owner!!.usrId,
                false
            ) as Boolean


        //本机sql
        owner!!.sportUserDayRecord = null
        owner!!.sportUserDayRecord = UsrSport()


        owner!!.sportUserDayRecord!!.type = 0
        owner!!.sportUserDayRecord?.        userid = owner!!.usrId
        owner!!.sportUserDayRecord?.cmd= 0x42 //每日总运动统计

        //时间一天统计
        owner!!.sportUserDayRecord?.whichday = System.currentTimeMillis()
        // The step count is the speedometer's current speed truncated to Int, for example 1234.9
        // becomes 1234.
        owner!!.sportUserDayRecord?.steps = owner!!.binding.raySpeedometer.speed.toInt()

        //距离
        val stepL = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_STEPSIZE" + owner!!.usrId,
            "60"
        ).toString().toInt() * owner!!.binding.raySpeedometer.speed * 0.00001

        //运动时长 秒
        val stopSt = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_STEP_STOP_TIME",
            0L
        ).toString().toLong()

        val startSt = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_STEP_START_TIME",
            0L
        ).toString().toLong()
        val pausetime = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_STEP_PAUSE_TIME_1",
            0L
        ).toString().toLong()


        // Long division truncates to whole seconds before the text round trip, for example (125400
        // − 0 − 0) / 1000 = 125, stored as 125.0.
        owner!!.sportUserDayRecord?.duration =
            java.lang.String.format("%s", (stopSt - startSt - pausetime) / 1000).toDouble()



        // Scaled by 1000 and truncated to two places, so 0.6 becomes 600.0 and 0.123456 becomes
        // 123.45.
        owner!!.sportUserDayRecord?.distance = BigDecimal(1000.toDouble() * stepL)
            .setScale(2, RoundingMode.DOWN).toDouble()

        //卡路里
        val kacl = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_WEIGHT" + owner!!.usrId,
            "60"
        ).toString().toInt() * stepL * 1.036
        owner!!.sportUserDayRecord?.kcals =
            java.lang.String.format(Locale.US, "%.2f", kacl).toDouble()




        owner!!.sportUserDayRecord?.usrname = owner!!.usrLogin

        var country = Locale.getDefault().country
        // The stored country code wins, and the device locale's country is used only when no code
        // has been saved.
        owner!!.sportUserDayRecord?.iso = PreferenceUtil.get(
            Constances.SP_USR,
            "USR_COUNTRT_CODE" + owner!!.usrId,
            country
        ).toString()
        val toDataTimeNotH = CommonUtil.formatToDataTimeNotH(owner!!.sportUserDayRecord!!.whichday!!)
        // Parts 0 to 2 are read as year, month and day, so the formatted date needs at least three
        // dash-separated parts or get throws.
        val split = toDataTimeNotH.split("-")
        owner!!.sportUserDayRecord!!.year = split.get(0)
        owner!!.sportUserDayRecord?.month = split.get(1)


        owner!!.sportUserDayRecord?.ym = split.get(0) + "-" + split.get(1)
        owner!!.sportUserDayRecord?.ymd = split.get(0) + "-" + split.get(1) + "-" + split.get(2)


        // Opens the database lazily so the insert works even if nothing has initialised mDb yet.
        if (ConnectManager.getInstance().mDb == null)
            ConnectManager.getInstance().mDb = ChatDataBase.getInstance(MyApp.instance.applicationContext)
        ConnectManager.getInstance().insertUsrSportInDb(owner!!.sportUserDayRecord!!)


        //是否计算总排行
        if (add) {
            // The reconnect is only started here, and send is called straight after without
            // waiting for it.
            if (!ConnectManager.getInstance().isConn) {
                ConnectManager.getInstance()
                    .connect(
                        owner!!.usrId,
                        null,
                        owner!!.usrLogin,
                        PreferenceUtil.get(
                            Constances.SP_USR,
                            Constances.TOKER,
                            ""
                        ) as String
                    )

            }
            ConnectManager.getInstance().send(owner!!.gson.toJson(owner!!.sportUserDayRecord))
            // Clears the totals on screen and resets the speedometer only when the tvThis tab is
            // selected.
            if (owner!!.binding.tvThis.isSelected) {
                owner!!.caloriThis = "0cal"
                owner!!.durThis = "0min"
                owner!!.disThis = "0Km"
                owner!!.binding.tvTime.text = owner!!.durThis
                owner!!.binding.tvCalories.text = owner!!.caloriThis
                owner!!.binding.tvJournay.text = owner!!.disThis
                owner!!.binding.raySpeedometer.speedTo(0f)
            }
        } else {
            // Built once and reused; the callback stores the choice (1 joins the ranking), so
            // later stops upload, and saves it to the server, whose reply sends the record.
            if (owner!!.sportUpdateTipDialog == null) {
                owner!!.sportUpdateTipDialog = SportUpdateTipDialog.newInstance()

                owner!!.sportUpdateTipDialog?.setUpld(object : SportUpdateTipDialog.Upld {
                    override fun toUpld(type: Int) {
                        PreferenceUtil.put(
                            Constances.SP_USR,
                            "USR_ADD_RANK" + owner!!.usrId,
                            type == 1
                        )
                        if (!ConnectManager.getInstance().isConn) {
                            ConnectManager.getInstance()
                                .connect(
                                    owner!!.usrId,
                                    null,
                                    owner!!.usrLogin,
                                    PreferenceUtil.get(
                                        Constances.SP_USR,
                                        Constances.TOKER,
                                        ""
                                    ) as String
                                )
                        }
                        SportUpdateTipCallback(owner!!).toUpld(type)
                    }

                })
            }

            // Shown on every stop until the user chooses to join the ranking, because only that
            // choice sets USR_ADD_RANK to true.
            owner!!.showDialog(
                owner!!.sportUpdateTipDialog!!,
                "SportUpdateTipDialog"
            )

        }
        return false

    }

}
