/*
 * Runs a country picker that shows the device's country, the user's saved choice and a list from
 * CommUtil.loadCountry. Tapping a row updates the saved-choice label and stores the name and code
 * in preferences under keys ending in usrId, so each user id keeps its own selection. The options
 * menu is emptied on this screen.
 */
package com.ralvero.bluedio.commanai.mySport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.databinding.FragmentSportCountrySelectBinding
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import java.util.Locale

class SportCountrySelectFragment : MyBaseFrg() {

    private var _binding: FragmentSportCountrySelectBinding? = null
    private val binding get() = _binding!!
    var selectCountriesAdpt: SelectCountriesAdpt? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSportCountrySelectBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun init() {
        setHasOptionsMenu(true)
        val manager = LinearLayoutManager(mContext)
        binding.rcyCountry.layoutManager = manager
        selectCountriesAdpt = SelectCountriesAdpt()
        binding.rcyCountry.adapter = selectCountriesAdpt
        selectCountriesAdpt?.addCotry(CommUtil.loadCountry())
        binding.tvCountry.text = Locale.getDefault().displayCountry
        // If nothing is saved for this usrId, the label falls back to the device locale's display
        // country and matches tvCountry until a row is tapped.
        binding.tvCountryS.text = PreferenceUtil.get(Constances.SP_USR,"USR_COUNTRT${usrId}",Locale.getDefault().displayCountry).toString()

        selectCountriesAdpt?.itmClk = object : SelectCountriesAdpt.ItmClk {
            override fun onCountryClk(country: String, cod: String) {
                // binding is read when the tap happens, not captured when init runs.
                binding.tvCountryS?.text = country
                // The stored name is the locale-dependent label. After a system language change,
                // the saved name stays in the old language while the code stays the same.
                PreferenceUtil.put(Constances.SP_USR,"USR_COUNTRT${usrId}",country)
                PreferenceUtil.put(Constances.SP_USR,"USR_COUNTRT_CODE${usrId}",cod)

            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // This clears every menu item, where ServiceItemFragment removes only the post item.
        menu.clear()
    }

    companion object {
        fun newInstance() = SportCountrySelectFragment()
    }
}
