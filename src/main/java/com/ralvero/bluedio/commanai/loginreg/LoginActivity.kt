/*
 * Hosts a login and a register screen in one container and switches between them by visibility
 * rather than replacement. onCreate creates or reuses both fragments, then shows the login one.
 * updateFragment shows the fragment at a position, hides the other and retitles the toolbar. The
 * page field keeps the last requested position, and the back arrow reads it: on register it
 * returns to login, and on login it closes the activity.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.base.BaseAc
import com.ralvero.bluedio.commanai.databinding.ActivityBlankBinding

class LoginActivity : BaseAc() {

    private lateinit var binding: ActivityBlankBinding
    lateinit var loginFragment: LoginFragment
    lateinit var registerFragment: RegisterFragment
    /**
     * 0 means login and 1 means register, matching the order of the fragments list.
     */
    var page: Int = 0
    private val fragments = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlankBinding.inflate(layoutInflater)
        setContentView(binding.root)


        prepareFragment()
        updateFragment(0)
        binding.toolBar.navigationIcon = getDrawable(R.drawable.ic_left)
        binding.toolBar.setTitleTextColor(Color.parseColor("#3d3d3d"))
        binding.toolBar.setNavigationOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
               when(page){
                   0->{
                       finish()
                   }
                   1->{
                       updateFragment(0)
                   }

               }
            }
        })

    }

    fun exit(){
        finish()
    }

    private fun prepareFragment() {
        // After recreation the fragment manager already holds restored fragments, so they are
        // reused instead of duplicated.
        loginFragment = supportFragmentManager.fragments.filterIsInstance<LoginFragment>().firstOrNull() ?: LoginFragment.newInstance()
        registerFragment = supportFragmentManager.fragments.filterIsInstance<RegisterFragment>().firstOrNull() ?: RegisterFragment.newInstance()

        //把两个Fragment都存到list中
        fragments.add(loginFragment)
        fragments.add(registerFragment)

        //add进去，主要是为了显示，下面添加可见性又是为了显示哪个
        for (fragment in fragments) {
            // Each newly added fragment starts hidden until updateFragment shows it.
            if (!fragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.frame, fragment).hide(fragment).commit()
        }

    }

    fun updateFragment(position: Int) {
        page = position
        // With two fragments, a position of 2 or more changes nothing on screen.
        if (position > fragments.size - 1) {
            return
        }
        when(position){
            0->{
                binding.toolBar.title = getString(R.string.action_sign_in)
            }
            1->{

                binding.toolBar.title = getString(R.string.action_register)
            }
        }
        for (i in fragments.indices) {
            // Each fragment gets its own transaction, so for position 1 login is hidden in one
            // commit and register is shown in the next.
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = fragments[i]
            if (i == position) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
            //这种方式解决崩溃,但是会丢掉当前状态
            transaction.commitAllowingStateLoss()
        }

    }

}
