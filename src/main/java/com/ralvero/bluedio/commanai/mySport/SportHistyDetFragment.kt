/*
 * Shows one day's sport history as a list. The date comes in through the arguments built by
 * newInstance, is read in onCreate, and is sent to the sport history endpoint each time the
 * fragment starts. The request runs on the RxJava IO scheduler and its result arrives on the main
 * thread. A successful response's items go to the list adapter, and a failed one shows its message
 * as a toast.
 */
package com.ralvero.bluedio.commanai.mySport

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.SportHistryBean
import com.ralvero.bluedio.commanai.databinding.FragmentSportHistyDetBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Bundle key that newInstance writes the date under and onCreate reads it back from.
 */
private const val     ARG_DATE    = "date"

class   SportHistyDetFragment  : MyBaseFrg () {
        private var date       : String?   = null
        private var _binding     : FragmentSportHistyDetBinding? = null
        /**
         * Non-null access; it throws if used outside the onCreateView to onDestroyView window.
         */
        private val binding get  () = _binding!!
               var sportHistryAdpt       : SportHistryAdpt? = null

        val   gson    =   Gson()

        val   handler =   Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            date  = it . getString(ARG_DATE)
        }
    }


    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
              _binding = FragmentSportHistyDetBinding.inflate(inflater, container, false)
           return binding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
               // Cleared so the fragment does not hold the destroyed view hierarchy.
               _binding =   null
    }


    override fun init() {
        setHasOptionsMenu(true)

        val  lytMgr = LinearLayoutManager      (mContext)
             binding.rcyHDetail.layoutManager  = lytMgr
        sportHistryAdpt    = SportHistryAdpt()
        binding.rcyHDetail.adapter      = sportHistryAdpt
    }


    override fun onCreateOptionsMenu (menu: Menu, inflater : MenuInflater) {
        // Clearing the menu leaves this screen with no options items.
        menu.clear()
    }


    override fun onStart() {
        super.onStart()

        // Requires the date argument set by newInstance, and it runs on every start, so returning
        // to the screen repeats the request.
        req(   date!!   )
    }


    fun        req(date :String){
                // If apiServicesing is null, the safe-call chain stops and no request is made.
                NetClient.apiServicesing
                             ?.sportHistory       (date = date)
                             ?.subscribeOn        (  Schedulers.io())
                             ?.observeOn          (  AndroidSchedulers.mainThread()
                             )?.subscribe(
                             Consumer {   rsl ->
                                  handleResponseHis(rsl)

                             },
                             Consumer {   err ->
                                  handleError(err)

                             }
                )


    }


    fun   handleResponseHis(regRsl : SportHistryBean) {
        // Only a true result passes items on, and a null item list is skipped inside the posted
        // runnable.
        if (regRsl.result){
            val  usrSports = regRsl.items

            handler.post(Runnable {
                if (usrSports != null) {
                    sportHistryAdpt?.addUsrSport(usrSports)
                }
            })


        } else {
                // A failed result must carry a non-null message.
                ToastUtil.toastS(regRsl.message!!)
        }
    }


    companion object {
            @JvmStatic
            fun   newInstance(date : String ) :  SportHistyDetFragment {
                  return  SportHistyDetFragment().apply {
                          arguments  = Bundle().apply {
                                                     putString(ARG_DATE, date)

                          }
                  }
            }
    }
}
