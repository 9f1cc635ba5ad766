/*
 * Shows the user's sport settings: two entries open other screens through the host activity, a
 * rank switch is saved to the server and a barrage switch is saved only locally. Each start
 * fetches the sport profile and caches its fields in SP_USR preferences under keys ending in
 * usrId. A rank tap goes through reqSave to reponseSave, which unlocks the switch and stores the
 * state only on success.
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
import com.ralvero.bluedio.commanai.databinding.FragmentSportPerSetBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SportPerSetFragment : MyBaseFrg(), View.OnClickListener {
    companion object {
        fun newInstance() =
            SportPerSetFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that span, so the
     * error path in reqSave reads _binding instead.
     */
    private var _binding: FragmentSportPerSetBinding? = null
    private val binding get() = _binding!!
    val gson = Gson()

    /**
     * Both switches start from stored values and show off when nothing is stored; every listener
     * is routed through onClick by view id.
     */
    override fun init() {
        setHasOptionsMenu(true)
        binding.tvBI.setOnClickListener(this)
        binding.tvLoc.setOnClickListener(this)
        binding.swiRank.setOnClickListener(this)
        binding.swiBarrage.setOnClickListener(this)

        binding.swiRank.isChecked =
            PreferenceUtil.get(Constances.SP_USR, "USR_ADD_RANK$usrId", false) as Boolean
        binding.swiBarrage.isChecked =
            PreferenceUtil.get(Constances.SP_USR, "USR_BANDGE$usrId", false) as Boolean
    }

    /**
     * Clearing the menu keeps items added by other screens out of the toolbar while this fragment
     * is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * Refetching on each start refreshes the cached profile whenever the fragment becomes visible
     * again.
     */
    override fun onStart() {
        super.onStart()
        reqPerInfo()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSportPerSetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_loc -> {
                ac?.toFrg(Constances.SPORT_COUNTRY_SELECT, null, Constances.SPORT_PER_SET)
            }

            R.id.tv_b_i -> {
                ac?.toFrg(Constances.SPORT_PER_STATICS, null, Constances.SPORT_PER_SET)
            }

            // A Switch has already toggled when its click fires, so checked sends 1 and unchecked
            // sends 0.
            R.id.swi_rank -> {
                if (binding.swiRank.isChecked) reqSave(1) else reqSave(0)
                // When a save request is sent, the switch stays locked until its response or error
                // is handled, so repeated taps cannot send overlapping save requests.
                if (!TextUtils.isEmpty(usrLogin)) binding.swiRank.isClickable = false
            }

            // The barrage setting never goes to the server; it is stored only in preferences for
            // this usrId.
            R.id.swi_barrage -> {
                PreferenceUtil.put(
                    Constances.SP_USR,
                    "USR_BANDGE${usrId}",
                    binding.swiBarrage.isChecked
                )
            }
        }
    }

    /**
     * Logged-out users send no request, so the cached values stay as they are.
     */
    private fun reqPerInfo() {
        if (!TextUtils.isEmpty(usrLogin)) {
            NetClient.apiServicesing?.getSportUsrInfo()
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    this::handleResponsePer, this::handleError
                )
        }
    }

    /**
     * A false result leaves every cached value untouched; the rank stored here is what init shows
     * the next time the switch is restored.
     */
    fun handleResponsePer(regRsl: SportPerStaticBean) {
        if (regRsl.result) {
            // Cache the user's sport profile locally
            PreferenceUtil.put(
                Constances.SP_USR, "USR_SEX${usrId}", regRsl.item?.gender
            )
            PreferenceUtil.put(
                Constances.SP_USR, "USR_WEIGHT${usrId}", regRsl.item?.weight
            )
            PreferenceUtil.put(
                Constances.SP_USR, "USR_HEIGHT${usrId}", regRsl.item?.height
            )
            PreferenceUtil.put(
                Constances.SP_USR, "USR_STEPSIZE${usrId}", regRsl.item?.length.toString()
            )
            PreferenceUtil.put(
                Constances.SP_USR, "USR_COUNTRT${usrId}", regRsl.item?.region
            )
            PreferenceUtil.put(
                Constances.SP_USR, "USR_ADD_RANK${usrId}", regRsl.item?.rank
            )
            PreferenceUtil.put(
                Constances.SP_USR,
                "USR_BORN${usrId}",
                CommonUtil.formatToDataTimeNotH(regRsl.item?.age!!)
            )
        }
    }


    private fun reqSave(isAddRank: Int) {
        if (!TextUtils.isEmpty(usrLogin)) {
            // doOnError unlocks the switch before handleError runs, and does nothing if the view
            // is already gone.
            NetClient.apiServicesing?.saveSportUsrInfo(
                rank = isAddRank.toString()
            )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnError { _binding?.swiRank?.isClickable = true }
                ?.subscribe(
                    this::reponseSave, this::handleError
                )
        }
    }

    /**
     * Outside STARTED or RESUMED the response is dropped: the switch stays locked and the rank
     * preference is not written.
     */
    fun reponseSave(regRsl: BalanceBean) {
        if (lifecycle.currentState != Lifecycle.State.STARTED
            && lifecycle.currentState != Lifecycle.State.RESUMED
        ) return

        binding.swiRank.isClickable = true
        if (regRsl.result) {
            ToastUtil.toastS(getString(R.string.upload_succ))
            // The stored rank changes only after the server confirms, so a failed save leaves it
            // as it was.
            PreferenceUtil.put(
                Constances.SP_USR, "USR_ADD_RANK${usrId}", binding.swiRank.isChecked
            )
        } else {
            ToastUtil.toastS(getString(R.string.failed))
        }
    }
}
