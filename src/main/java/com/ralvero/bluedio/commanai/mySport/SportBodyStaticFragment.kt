/*
 * Shows and edits the signed-in user's sport body profile: birth date, sex, weight, height and
 * step size. Each value lives in the SP_USR preferences under a key ending in usrId. On every
 * onStart, reqPerInfo fetches the profile from the server, and handleResponsePer writes the
 * returned fields into preferences and then repaints the value labels from them. Tapping a label
 * or its value opens a dialog set up for that field, whose callback rereads the preference and
 * refreshes that one label. The save button sends the stored values back through reqSave, and both
 * network calls are skipped when usrLogin is empty.
 */
package com.ralvero.bluedio.commanai.mySport

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.google.gson.Gson
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BalanceBean
import com.ralvero.bluedio.commanai.bean.SportPerStaticBean
import com.ralvero.bluedio.commanai.databinding.FragmentSportBodyStaticBinding
import com.ralvero.bluedio.commanai.dialog.SportSetBornDg
import com.ralvero.bluedio.commanai.dialog.SportSetHWSDg
import com.ralvero.bluedio.commanai.dialog.SportSetSexDg
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class SportBodyStaticFragment : MyBaseFrg(), View.OnClickListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentSportBodyStaticBinding? = null

    private val binding get() = _binding!!

    val gson = Gson()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentSportBodyStaticBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone; later UI updates reach binding only
        // after the lifecycle-state checks in the handlers.
        _binding = null
    }

    override fun onClick(v: View?) {

        // Each field has a caption view and a value view that open the same dialog; a null view or
        // any other id falls to the empty else branch.
        when (v?.id) {

            // Weight dialog limited to 20..200 Kg; in this file tp is 0 for weight, 1 for height
            // and 2 for step size.
            R.id.tv_w, R.id.tv_w_r -> {
                val dg = SportSetHWSDg.newInstance()
                dg.title = getString(R.string.my_weight)
                dg.unitTv = "Kg"
                dg.maxV = 200
                dg.minV = 20
                dg.tp = 0
                dg.setToSetHWS(object : SportSetHWSDg.ToSetHWS {
                    override fun toSetHWS() {
                        // The label is rebuilt as the stored value plus its unit, e.g. a stored
                        // "72" shows as "72 Kg"; toString accepts whatever type was stored.
                        binding.tvWR.text =
                            (PreferenceUtil.get(
                                Constances.SP_USR,
                                "USR_WEIGHT${usrId}",
                                "0"
                            ).toString())
                        binding.tvWR.append(" Kg")
                    }

                })
                showDialog(dg, "SportSetH")

            }
            // Height dialog limited to 40..240 cm; an unset height displays as "170 cm".
            R.id.tv_h, R.id.tv_h_r -> {
                val dg = SportSetHWSDg.newInstance()
                dg.title = getString(R.string.my_height)
                dg.unitTv = "cm"
                dg.maxV = 240
                dg.minV = 40
                dg.tp = 1
                dg.setToSetHWS(object : SportSetHWSDg.ToSetHWS {
                    override fun toSetHWS() {
                        binding.tvHR.text =
                            (PreferenceUtil.get(
                                Constances.SP_USR,
                                "USR_HEIGHT${usrId}",
                                "170"
                            ).toString())
                        binding.tvHR.append(" cm")
                    }

                })
                showDialog(dg, "SportSetW")

            }
            // Uploads whatever is currently in preferences, not what is shown on screen.
            R.id.btn_sav -> {

                reqSave()

            }
            // Step-size dialog limited to 20..100 cm; an unset value displays as "60 cm".
            R.id.tv_ss, R.id.tv_ss_r -> {
                val dg = SportSetHWSDg.newInstance()
                dg.title = getString(R.string.my_step_size)
                dg.unitTv = "cm"
                dg.maxV = 100
                dg.minV = 20
                dg.tp = 2
                dg.setToSetHWS(object : SportSetHWSDg.ToSetHWS {
                    override fun toSetHWS() {
                        binding.tvSsR.text =
                            (PreferenceUtil.get(
                                Constances.SP_USR,
                                "USR_STEPSIZE${usrId}",
                                "60"
                            ).toString())
                        binding.tvSsR.append(" cm")

                    }

                })
                showDialog(dg, "SportSetSS")
            }

            R.id.tv_b, R.id.tv_b_r -> {
                val dg = SportSetBornDg.newInstance()
                dg.setToSetBorn(object : SportSetBornDg.ToSetBorn {
                    override fun toSetBorn() {
                        // The birth date is kept as a formatted string, so the as String cast
                        // throws ClassCastException if another type was stored under this key.
                        binding.tvBR.text =
                            (PreferenceUtil.get(
                                Constances.SP_USR,
                                "USR_BORN${usrId}",
                                CommonUtil.formatToDataTimeNotH(System.currentTimeMillis() - 788400000000L)
                            ) as String)

                    }

                })
                showDialog(dg, "SportSetBornDg")

            }
            R.id.tv_s, R.id.tv_s_r -> {
                val dg = SportSetSexDg.newInstance()
                // Back press and outside taps cannot dismiss the sex dialog, so it closes only
                // through its own controls.
                dg.setCancelable(false)
                dg.setToSet(object : SportSetSexDg.ToSetSex {
                    override fun toSetSex() {
                        val sex =
                            PreferenceUtil.get(
                                Constances.SP_USR,
                                "USR_SEX${usrId}",
                                0
                            ) as Int
                        // Sex is an Int preference: 0 shows the man label and any other value
                        // shows the woman label.
                        if (sex == 0) {
                            binding.tvSR.text =
                                getString(R.string.fragment_person_info_sex_info_man)
                        } else {
                            binding.tvSR.text =
                                getString(R.string.fragment_person_info_sex_info_woman)
                        }

                    }

                })
                showDialog(dg, "SportSetSexDg")

            }
            else -> {}
        }
    }

    /**
     * Reads all five profile values plus a country code from preferences, using defaults for unset
     * keys, so a fresh user still sends height "170" and step size "60"; every value goes out as a
     * string.
     */
    private fun reqSave() {
        if (TextUtils.isEmpty(usrLogin)) {
            return
        }

        // Default birth date: 25 years (365-day years) before now
        val birthStr =
            (PreferenceUtil.get(
                Constances.SP_USR,
                "USR_BORN${usrId}",
                CommonUtil.formatToDataTimeNotH(System.currentTimeMillis() - 788400000000L)
            ) as String)

        val sex =
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_SEX${usrId}",
                0
            ).toString()
        val height =
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_HEIGHT${usrId}",
                "170"
            ).toString()
        val weight =
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_WEIGHT${usrId}",
                "60"
            ).toString()
        val ss =
            PreferenceUtil.get(
                Constances.SP_USR,
                "USR_STEPSIZE${usrId}",
                "60"
            ).toString()
        // Falls back to the device locale's ISO country code when no code is stored.
        val countrt =
            (PreferenceUtil.get(
                Constances.SP_USR,
                "USR_COUNTRT_CODE${usrId}",
                Locale.getDefault().country
            ) as String)

        // With the safe-call chain, nothing is sent when apiServicesing is null. Work runs on the
        // IO scheduler, and results come back on the main thread so the handlers can show toasts.
        NetClient.apiServicesing?.saveSportUsrInfo(
            age = birthStr,
            gender = sex,
            height = height,
            weight = weight,
            length = ss,
            iso = countrt
        )
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(this::handleResponse, this::handleError)
    }

    /**
     * A result that arrives while the fragment is not STARTED or RESUMED, e.g. after onStop, is
     * dropped without a toast.
     */
    fun handleResponse(regRsl: BalanceBean) {
        if (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (regRsl.result) {
                ToastUtil.toastS(getString(R.string.upload_succ))
            } else {
                ToastUtil.toastS(getString(R.string.upload_fail))
            }
        }

    }

    /**
     * Runs on the main thread after getSportUsrInfo completes. Preferences are written only when
     * result is true; in either case the labels are then repainted from preferences, so after a
     * failed fetch the previously stored values stay on screen.
     */
    fun handleResponsePer(regRsl: SportPerStaticBean) {
        if (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED) {
            if (regRsl.result) {
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_SEX${usrId}",
                    regRsl.item?.gender
                )
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_WEIGHT${usrId}",
                    regRsl.item?.weight
                )
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_HEIGHT${usrId}",
                    regRsl.item?.height
                )
                // Step size is stored through toString, so it stays a string like the other
                // numeric fields the dialogs read back.
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_STEPSIZE${usrId}",
                    regRsl.item?.length.toString()
                )

                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_COUNTRT${usrId}",
                    regRsl.item?.region
                )
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_ADD_RANK${usrId}",
                    regRsl.item?.rank
                )

                // The server age is formatted into the same date string format used for the local
                // default birth date.
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_BORN${usrId}",
                    CommonUtil.formatToDataTimeNotH(regRsl.item?.age!!)
                )


            }

            // Read as Int to match the Int default and the sex dialog's callback.
            val sex =
                PreferenceUtil.get(
                    Constances.SP_USR,
                    "USR_SEX${usrId}",
                    0
                ) as Int
            if (lifecycle.currentState == Lifecycle.State.STARTED || lifecycle.currentState == Lifecycle.State.RESUMED) {
                if (sex == 0) {
                    binding.tvSR.text = getString(R.string.fragment_person_info_sex_info_man)
                } else {
                    binding.tvSR.text = getString(R.string.fragment_person_info_sex_info_woman)
                }

                // Weight, height and step size are shown with their unit appended, e.g. stored
                // "170" shows as "170 cm".
                binding.tvWR.text =
                    (PreferenceUtil.get(
                        Constances.SP_USR,
                        "USR_WEIGHT${usrId}",
                        "60"
                    ).toString())
                binding.tvWR.append(" Kg")

                val birthStr =
                    (PreferenceUtil.get(
                        Constances.SP_USR,
                        "USR_BORN${usrId}",
                        CommonUtil.formatToDataTimeNotH(System.currentTimeMillis() - 788400000000L)
                    ) as String)
                // Shown without a unit, exactly as stored.
                binding.tvBR.text = birthStr
                binding.tvHR.text =
                    (PreferenceUtil.get(
                        Constances.SP_USR,
                        "USR_HEIGHT${usrId}",
                        "170"
                    ).toString())
                binding.tvHR.append(" cm")

                binding.tvSsR.text =
                    (PreferenceUtil.get(
                        Constances.SP_USR,
                        "USR_STEPSIZE${usrId}",
                        "60"
                    ).toString())
                binding.tvSsR.append(" cm")

            }

        }

    }


    /**
     * Called from onStart, so each return to this screen fetches again and overwrites local
     * preferences with the server's values on success.
     */
    private fun reqPerInfo() {

        if (TextUtils.isEmpty(usrLogin)) {
            return
        }

        NetClient.apiServicesing?.getSportUsrInfo()
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(this::handleResponsePer, this::handleError)
    }

    /**
     * Registers this fragment as the click listener for every caption, every value view and the
     * save button, so onClick's when has to cover each of these ids.
     */
    override fun init() {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        binding.tvB.setOnClickListener(this)
        binding.tvBR.setOnClickListener(this)
        binding.tvS.setOnClickListener(this)
        binding.tvSR.setOnClickListener(this)
        binding.tvW.setOnClickListener(this)
        binding.tvWR.setOnClickListener(this)
        binding.tvH.setOnClickListener(this)
        binding.tvHR.setOnClickListener(this)
        binding.tvSs.setOnClickListener(this)
        binding.tvSsR.setOnClickListener(this)
        binding.btnSav.setOnClickListener(this)


    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item from the menu passed in, so no options show while this fragment's
        // menu is active.
        menu.clear()
    }

    override fun onStart() {
        super.onStart()
        // Fetching in onStart rather than on creation means the profile is refreshed whenever the
        // fragment becomes visible again.
        reqPerInfo()

    }

    companion object {
        /**
         * Takes no arguments; all state comes from preferences and the server.
         */
        fun newInstance() =
            SportBodyStaticFragment()
    }
}
