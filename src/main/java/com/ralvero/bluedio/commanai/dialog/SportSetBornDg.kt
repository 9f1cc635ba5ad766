/*
 * Shows a bottom sheet where the user picks a birth year and month and stores the choice per user
 * in preferences. The view is inflated in onCreateView, and init runs later from
 * onActivityCreated, so init can rely on binding being non-null. binding is only valid until
 * onDestroyView clears it. On confirm, the date is written under "USR_BORN" plus the user id, then
 * the optional ToSetBorn listener is told.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogSportSetBornBinding
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class SportSetBornDg : BottomSheetDialogFragment() {
    private var _binding: DialogSportSetBornBinding? = null

    companion object {
        fun newInstance(): SportSetBornDg {
            return SportSetBornDg()
        }
    }

    private val binding get() = _binding!!
     lateinit var viw:View

    private var toSetBorn:ToSetBorn ?=null
    /**
     * Read once when the fragment is constructed, so a user id saved after that is not picked up;
     * an empty id gives the plain "USR_BORN" key.
     */
    private val usrId= PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
    var bornDate="2019-01-01"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSportSetBornBinding.inflate(inflater, container, false)
        viw= binding.root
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

    fun init(){
        binding.tvCancle.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.tvSure.setOnClickListener {
            // The day is always 01 and the month is not zero-padded, so March 1995 is saved as
            // "1995-3-01".
            PreferenceUtil.put(Constances.SP_USR,"USR_BORN"+usrId,"${binding.npY.value}-${binding.npM.value}-01")
            toSetBorn?.toSetBorn()
            dismissAllowingStateLoss()
        }
        // The fallback is 788,400,000,000 ms before now, which is 9,125 days (25 × 365). Both
        // parses below need year and month as the first two dash-separated fields, and toInt
        // throws if either is not a number.
        bornDate=PreferenceUtil.get(Constances.SP_USR,"USR_BORN"+usrId,CommonUtil.formatToDataTimeNotH(System.currentTimeMillis()-788400000000L)) as String

        // NumberPicker shows displayedValues[value - minValue], so 1990 shows label index 10; the
        // range 1980..2016 needs 37 labels and the array has 38.
        val yearLabels=Array(38){""}
        for (dd in 1980..2017) yearLabels[dd-1980]=dd.toString()
        binding.npY.displayedValues=yearLabels
        binding.npY.minValue=1980
        binding.npY.maxValue=2016
        binding.npY.value=bornDate.split("-")[0].toInt()

        // Month m shows label m - 1, e.g. 3 shows "3"; index 12 stays empty.
        val monthLabels=Array(13){""}
        for (dd in 1..12) monthLabels[dd-1]=dd.toString()
        binding.npM.displayedValues=monthLabels
        binding.npM.minValue=1
        binding.npM.maxValue=12
        binding.npM.value=bornDate.split("-")[1].toInt()
    }

    interface ToSetBorn{
        fun toSetBorn()
    }

    fun getToSetBorn(): ToSetBorn? {
        return toSetBorn
    }

    /**
     * The listener lives only in this field, so a fragment recreated by the system starts with
     * none and confirm then only saves.
     */
    fun setToSetBorn(toSetBorn: ToSetBorn?) {
        this.toSetBorn = toSetBorn
    }
}
