/*
 * Shows a bottom sheet with two choices and a cancel button, and reports the chosen option to a
 * TPSelDia listener as an integer before closing. init runs from onActivityCreated, once the
 * binding exists, and wires the three buttons. btnVdDia sends 0, btVdTakeDia sends 1, and
 * btnCancle only dismisses. If vdSelDia is unset, the choice is dropped but the sheet still
 * closes.
 */
package com.ralvero.bluedio.commanai.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.databinding.DialogTakePicSelectBinding
import com.ralvero.bluedio.commanai.util.PreferenceUtil

class MyTPSeleDialog: BottomSheetDialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private var _binding: DialogTakePicSelectBinding? = null
    lateinit var viw:View

    private val binding get() = _binding!!

    /**
     * Assigned by the caller before the user taps.
     */
    var vdSelDia: TPSelDia?= null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogTakePicSelectBinding.inflate(inflater,container,false)

        viw=binding.getRoot()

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

    companion object {
        internal fun newInstance(): MyTPSeleDialog{
            return MyTPSeleDialog()
        }
    }

    /**
     * 初始化数据
     */
    fun init() {
        binding.btnCancle.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                this@MyTPSeleDialog.dismiss()
            }

        })


        binding.btnVdDia.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is called before dismiss, while the fragment is still attached.
                vdSelDia?.selTp(0)
                this@MyTPSeleDialog.dismiss()
            }

        })

        binding.btVdTakeDia.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                vdSelDia?.selTp(1)
                this@MyTPSeleDialog.dismiss()
            }

        })

    }

    /**
     * 用于操作的回调接口
     */
    interface TPSelDia {
        /**
         * This class only passes 0 or 1 as type.
         */
        fun selTp(type:Int)
    }

}
