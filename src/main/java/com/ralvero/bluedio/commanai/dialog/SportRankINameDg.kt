/*
 * Shows a rank title dialog with a repeating burst animation, a screen-sized image, and share or
 * close buttons. The host sets rank_title and rank_title_dw before showing, and onStart copies
 * them into the views. init is called from onActivityCreated. It starts the animation and wires
 * the buttons, each of which cancels the animation before the dialog closes.
 */
package com.ralvero.bluedio.commanai.dialog

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.DialogSportRankNameBinding
import com.ralvero.bluedio.commanai.util.CommUtil

class SportRankINameDg : DialogFragment() {

    interface RankNameShare{
        fun share()
    }

    private var _binding: DialogSportRankNameBinding? = null
    /**
     * Optional; when it is null, the share button only cancels the animation and dismisses the
     * dialog.
     */
    var rankNameShare: RankNameShare?=null
    private val binding get() = _binding!!
    /**
     * Drawable resource id for the rank image; it stays ic_slow_walker until the host sets
     * another.
     */
    var rank_title_dw=R.drawable.ic_slow_walker
    var rank_title=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        _binding = DialogSportRankNameBinding.inflate(inflater, container, false)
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

        // Animates the float property boomFraction on bv through its setter, from 0 to 1 over 2000
        // ms. A repeatCount of 3 plays it four times, about 8 seconds in all.
        val boomAnimator = ObjectAnimator.ofFloat(binding.bv, "boomFraction", 0f, 1f)
        boomAnimator.duration=2000
        boomAnimator.repeatCount=3
        boomAnimator.start()

        binding.cry.setOnClickListener{
            boomAnimator.cancel()
            dismiss()
        }
        binding.btnSure.setOnClickListener{
            boomAnimator.cancel()
            dismiss()
        }
        binding.btnShare.setOnClickListener{
            boomAnimator.cancel()
            // The callback runs before dismiss, so the host acts while the dialog is still
            // showing.
            rankNameShare?.share()
            dismiss()
        }


    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        // Keeps the shorter screen side: on a 1080 by 2340 screen it stays 1080, and in landscape
        // the height is used.
        var screenWitdth = CommUtil.getScreenWitdth()
        val screenHeight = CommUtil.getScreenHeight()
        if (screenWitdth > screenHeight) {
            screenWitdth = screenHeight
        }
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        // The image is resized only when the window attributes are available.
        params?.let {
            binding.ivSportName.layoutParams = binding.ivSportName.layoutParams.apply {
                // Integer math: 1080 * 2 / 3 gives a square image of 720 pixels.
                width= ( screenWitdth * 2 / 3)
                height=( screenWitdth * 2 / 3)
            }

        }
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = params
        binding.tvRankName.text=rank_title
        binding.ivSportName.setImageResource(rank_title_dw)
    }

    companion object {

        internal fun newInstance(): SportRankINameDg {
            return SportRankINameDg()
        }
    }

}
