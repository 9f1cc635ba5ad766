/*
 * Shows a bottom sheet with male and female buttons and stores the choice per user under "USR_SEX"
 * plus the user id. init loads the stored value, which defaults to 0, into usrSex and highlights
 * it through sexSele. Each button press then changes sexType through sexSele. Confirm saves
 * sexType and notifies ToSetSex. Cancel writes usrSex back, which leaves an existing value
 * unchanged but stores 0 when none existed.
 */
package com.ralvero.bluedio.commanai.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogSportSetSexBinding
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class SportSetSexDg : BottomSheetDialogFragment() {
    private var _binding: DialogSportSetSexBinding? = null

    companion object {
        fun newInstance(): SportSetSexDg {
            return SportSetSexDg()
        }
    }

    private val binding get() = _binding!!
     lateinit var viw:View

    private var toSet:ToSetSex ?=null
    private val usrId= PreferenceUtil.get(Constances.SP_USR, Constances.USR_ID, "") as String
    var usrSex:Int=1
    /**
     * Holds the current on-screen choice; the initial 1 is replaced by the sexSele call in init
     * before any button can be pressed.
     */
    var sexType:Int=1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSportSetSexBinding.inflate(inflater, container, false)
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
            PreferenceUtil.put(Constances.SP_USR,"USR_SEX"+usrId,usrSex)
            dismissAllowingStateLoss()
        }
        binding.tvSure.setOnClickListener {
            PreferenceUtil.put(Constances.SP_USR,"USR_SEX"+usrId,sexType)
            toSet?.toSetSex()
            dismissAllowingStateLoss()
        }
        binding.btnMale.setOnClickListener {
            sexSele(0)
        }

        binding.btnFemale.setOnClickListener {
            sexSele(1)
        }
        // The cast throws if the stored value under this key is not an Int.
        usrSex=PreferenceUtil.get(Constances.SP_USR,"USR_SEX"+usrId,0) as Int
        sexSele(usrSex)
    }

    /**
     * Only 0 selects male; any other value selects female and is kept unchanged in sexType, so a
     * stored 2 shows female but confirm saves 2. The selected button gets the second color and the
     * other gets the first.
     */
    fun sexSele(type:Int){
        sexType=type
        if (type==0){
            binding.btnMale.isSelected=true
            binding.btnFemale.isSelected=false
            binding.btnFemale.setTextColor(Color.parseColor("#b2bac2"))
            binding.btnMale.setTextColor(Color.parseColor("#f2f2f2"))
        }else{
            binding.btnMale.isSelected=false
            binding.btnFemale.isSelected=true
            binding.btnMale.setTextColor(Color.parseColor("#b2bac2"))
            binding.btnFemale.setTextColor(Color.parseColor("#f2f2f2"))
        }
    }

    interface ToSetSex{
        fun toSetSex()
    }

    fun getToSet(): ToSetSex? {
        return toSet
    }

    fun setToSet(toSet: ToSetSex?) {
        this.toSet = toSet
    }
}
