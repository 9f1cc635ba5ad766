/*
 * Shows one ruler-picker bottom sheet that edits weight, height or step size, chosen by tp (0, 1
 * or 2). The caller must set tp, title, unitTv, minV and maxV before the view is created, because
 * init reads them once. Ruler changes go through handler as message codes; the callback copies
 * each code into pickedValue and refreshes tvVal. Confirm saves pickedValue under the key for tp,
 * then notifies ToSetHWS.
 */
package com.ralvero.bluedio.commanai.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogSportSetHwsBinding
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class SportSetHWSDg : BottomSheetDialogFragment() {
    private var _binding: DialogSportSetHwsBinding? = null

    companion object {
        fun newInstance(): SportSetHWSDg {
            return SportSetHWSDg()
        }
    }

    private val binding get() = _binding!!
     lateinit var viw:View
    /**
     * Any value other than 0, 1 or 2 loads and saves nothing, yet confirm still calls the
     * listener.
     */
    var tp:Int =0
    private var pickedValue:Int =0

    private var toSetHWS:ToSetHWS ?=null
    private val usrId= PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
    var title=""
    var unitTv=""
    var maxV=220
    /**
     * Also used as the default text when nothing is stored, so a first open shows and selects
     * minV.
     */
    var minV=0
    /**
     * Filled at the end of init with the same stored birth date and 25-year fallback as the birth
     * dialog.
     */
    var bornDate="2019-01-01"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSportSetHwsBinding.inflate(inflater, container, false)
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

    @SuppressLint("SetTextI18n")
    val handler = Handler(Handler.Callback {
        pickedValue=it.what
        binding.tvVal.text=pickedValue.toString()
        binding.tvVal.append(unitTv)
        false
    })

    fun init(){
        binding.tvTitle.text=title
        binding.tvCancle.setOnClickListener {
            dismissAllowingStateLoss()

        }
        binding.tvSure.setOnClickListener {
            when (tp) {
                // Saves pickedValue, which only the handler updates, not the text shown in tvVal.
                0 -> PreferenceUtil.put(Constances.SP_USR,"USR_WEIGHT"+usrId,pickedValue.toString())
                1 -> PreferenceUtil.put(Constances.SP_USR,"USR_HEIGHT"+usrId,pickedValue.toString())
                2 -> PreferenceUtil.put(Constances.SP_USR,"USR_STEPSIZE"+usrId,pickedValue.toString())
            }
            toSetHWS?.toSetHWS()
            dismissAllowingStateLoss()
        }
        // The range is set before the stored value is selected so the ruler can position that
        // value inside it.
        binding.rvWeight.setMinMaxValue(minV,maxV)
        binding.rvWeight.setValuePickerListener(object : RulerValuePickerListener {
            override fun onValueChange(selectedValue: Int) {
                handler.sendEmptyMessage(selectedValue)
            }

            // Mid-drag values are ignored; only settled values reach pickedValue.
            override fun onIntermediateValueChange(selectedValue: Int) {
            }
        })
        // Each branch shows the stored string with the unit appended and moves the ruler to it;
        // toInt throws if the stored text is not an integer.
        when (tp) {
            0 -> {
                val v=PreferenceUtil.get(Constances.SP_USR,"USR_WEIGHT"+usrId,minV.toString()).toString()
                binding.tvVal.text=v
                binding.tvVal.append(unitTv)
                binding.rvWeight.selectValue(v.toInt())
            }
            1 -> {
                val v=PreferenceUtil.get(Constances.SP_USR,"USR_HEIGHT"+usrId,minV.toString()).toString()
                binding.tvVal.text=v
                binding.tvVal.append(unitTv)
                binding.rvWeight.selectValue(v.toInt())
            }
            2 -> {
                val v=PreferenceUtil.get(Constances.SP_USR,"USR_STEPSIZE"+usrId,minV.toString()).toString()
                binding.tvVal.text=v
                binding.tvVal.append(unitTv)
                binding.rvWeight.selectValue(v.toInt())
            }
        }
        bornDate=PreferenceUtil.get(Constances.SP_USR,"USR_BORN"+usrId,CommonUtil.formatToDataTimeNotH(System.currentTimeMillis()-788400000000L)) as String
    }

    /**
     * Both buttons call dismissAllowingStateLoss, which in AndroidX DialogFragment does not pass
     * through this override, so this cleanup runs only when dismiss() is called directly.
     */
    override fun dismiss() {
        // Only pending messages whose what equals the current pickedValue are removed.
        handler.removeMessages(pickedValue)
        super.dismiss()
    }

    interface ToSetHWS{
        fun toSetHWS()
    }

    fun getToSetHWS(): ToSetHWS? {
        return toSetHWS
    }

    fun setToSetHWS(toSetHWS: ToSetHWS?) {
        this.toSetHWS = toSetHWS
    }
}
