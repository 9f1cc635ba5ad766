/*
 * Drives a login screen that can sit inside MainActivity or LoginActivity. init wires the keyboard
 * actions, the sign-in button, the register link and the password-reset link. attemptLogin checks
 * both fields, shows the progress view and sends the credentials on an io thread, and the result
 * comes back on the main thread to handleResponse or handleError. A successful login stores
 * username, id, email, token and a logged-in flag in the SP_USR preferences, then either navigates
 * back inside MainActivity or starts MainActivity. The binding exists only between onCreateView
 * and onDestroyView, so late callbacks test _binding or the lifecycle state before touching views.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView.OnEditorActionListener
import androidx.lifecycle.Lifecycle
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.UsrBean
import com.ralvero.bluedio.commanai.databinding.FragmentLoginBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.CommonUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.PreferenceUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginFragment : MyBaseFrg() {

    /**
     * Set in onCreateView and cleared in onDestroyView so no views are held after they are
     * destroyed; null outside that span.
     */
    private var _binding: FragmentLoginBinding? = null

    /**
     * Throws while _binding is null, so use it only while the view exists; asynchronous callbacks
     * test _binding before reaching it.
     */
    private val binding get() = _binding!!

    override var TAG: String? = "LoginFragment"
    /**
     * Counts resumes since the last pause while hosted in MainActivity; onResume refreshes the
     * pager only when it is 0.
     */
    var resumeCount = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Stays -1 when there are no arguments; if arguments exist but lack the key, getInt yields 0
     * instead.
     */
    var from = -1
    /**
     * Bundle key used by both newInstance and onCreate; being an instance val, newInstance reads
     * it through the fragment it just built.
     */
    val froms = "from"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            from = arguments.getInt(froms)
        }
    }

    override fun init() {
        // Needed so onCreateOptionsMenu runs and strips the like, all and post items while this
        // screen shows.
        setHasOptionsMenu(true)
        // Set up the login form.
        binding.email.setOnEditorActionListener(OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
                return@OnEditorActionListener true
            } else if (id == EditorInfo.IME_ACTION_NEXT) {
                binding.password.requestFocus()
                return@OnEditorActionListener true
            }
            // Any other action returns false so the system applies its default handling.
            false
        })
        binding.password.setOnEditorActionListener(OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })
        binding.emailSignInButton.setOnClickListener { attemptLogin() }
        // The register prompt is built from two spans so the trailing link text gets its own
        // color: no_ac in white, then to_reg in the accent color.
        val nactext = getString(R.string.no_ac)
        val regtext = getString(R.string.to_reg)
        val ncactext = SpannableString(nactext)
        ncactext.setSpan(
            ForegroundColorSpan(Color.WHITE), 0, nactext.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val regstext = SpannableString(regtext)
        regstext.setSpan(
            ForegroundColorSpan(Color.parseColor("#f7a937")), 0,
            regtext.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        binding.tvReg.text = ncactext
        binding.tvReg.append(regstext)
        binding.tvReg.setOnClickListener {
            // The keyboard is hidden first because the focused field leaves the screen; toFrg gets
            // the target REG and the current LOGIN.
            CommonUtil.hideKeyboard(binding.lnLogin)
            ac?.toFrg(Constances.REG, Constances.LOGIN)
        }
        binding.tvPsw.setOnClickListener {
            // The system locale selects the language of the password reset page
            val uri = Uri.parse("https://vendor.example/" + CommUtil.getSystemLocale() + "/forget/password")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Opens the page in whatever app handles ACTION_VIEW for this URI; nothing happens
            // when mContext is null.
            mContext?.startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        if (mContext is MainActivity) {
            // resumeCount is reset to 0 in onPause, so only the first resume after a pause refreshes the
            // pager when already logged in. Later resumes without a pause only increment the
            // counter.
            if (resumeCount == 0) {
                // Reads the logged-in flag that handleResponse writes, false when it was never
                // stored.
                val status = PreferenceUtil.get(Constances.SP_USR, Constances.ISLOGIN, false) as Boolean
                if (status) {
                    val ac = mContext as MainActivity?
                    ac?.pageAdapter?.notifyDataSetChanged()
                }
            }
            resumeCount++
        } else {
            // Outside MainActivity the counter is held at 0.
            resumeCount = 0
        }

    }

    override fun onPause() {
        super.onPause()

        if (mContext is MainActivity) {
            // Hides the keyboard so it does not stay open over whatever screen replaces this one.
            CommonUtil.hideKeyboard((mContext as MainActivity))
        }
        resumeCount = 0
    }


    // Attempts to sign in with the account specified by the login form. If fields are missing,
    // the errors are presented and no actual login attempt is made.
    private fun attemptLogin() {

        // Reset errors.
        binding.email.error = null
        // Clearing old errors first means only problems from this attempt are shown.
        binding.password.error = null

        // Store values at the time of the login attempt.
        val email = binding.email.text.toString()
        val password = binding.password.text.toString()
        var cancel = false
        var focusView: View? = null
        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            binding.password.error = getString(R.string.error_field_required)
            focusView = binding.password
            cancel = true
        }

        // Check that an email address was entered.
        if (TextUtils.isEmpty(email)) {
            binding.email.error = getString(R.string.error_field_required)
            // The email check runs after the password check, so when both are empty focusView ends
            // on the email field, the first on the form.
            focusView = binding.email
            cancel = true
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView?.requestFocus()
        } else {
            // Show a progress spinner, and kick off a background request to
            // perform the user login attempt.
            showProgress(true)
            // The subscription is not stored, so its callbacks can arrive after onDestroyView;
            // that is why handleResponse and handleError test _binding before using views.
            val login = NetClient.apiService.logins(email, password)
            login
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { str: BaseBean<UsrBean> -> handleResponse(str) },
                    { err: Throwable -> handleError(err) }
                )

        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // These host menu items are removed while the login screen is showing.
        menu.removeItem(R.id.menu_item_like)
        menu.removeItem(R.id.menu_item_all)
        menu.removeItem(R.id.v_post)
    }


    private fun handleResponse(regRsl: BaseBean<UsrBean>) {
        // The progress view is reset only while views exist; a response after onDestroyView skips
        // it.
        if (_binding != null) showProgress(false)
        if (regRsl.result) {
            PreferenceUtil.put(Constances.SP_USR, Constances.LOGIN_NAME, regRsl.user?.username)
            // The id is stored as text; a null user yields the string "null" because toString is
            // called on a nullable value.
            PreferenceUtil.put(Constances.SP_USR, Constances.USR_ID, regRsl.user?.id.toString())
            PreferenceUtil.put(Constances.SP_USR, Constances.EMAIL, regRsl.user?.email)
            PreferenceUtil.put(Constances.SP_USR, Constances.TOKER, regRsl.access_token)
            // ISLOGIN is the flag onResume reads to decide whether to refresh MainActivity's
            // pager.
            PreferenceUtil.put(Constances.SP_USR, Constances.ISLOGIN, true)
            _binding?.let { CommonUtil.hideKeyboard(it.root) }
            // Navigation stops unless the fragment is CREATED, STARTED or RESUMED, so a response
            // after destruction only saves the session.
            if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED) return
            // Inside MainActivity the avatar is requested and navigation goes back; otherwise the
            // host is cast to LoginActivity, which starts MainActivity.
            if (mContext is MainActivity) {
                // The avatar file name is built from the user id; id 42 gives head_42.png.
                ac?.getImgTk("head_${regRsl.user?.id}.png")
                // true: back on page 2 the personal page reloads the name and avatar of this login
                ac?.navBack(true)
            } else {
                (mContext as LoginActivity?)?.startActivity(
                    Intent(
                        mContext,
                        MainActivity::class.java
                    )
                )
            }
            // The binding and state are checked again after navigating, since binding.root below
            // throws once the view is gone.
            if (_binding == null || (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED)) return
            SnackbarUtils.Short(binding.root, getString(R.string.login_succeed))
        } else {
            if (_binding == null || (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED)) return
            // The server's message says why; message_en on an "en" system, as RegisterFragment shows it
            val msg = if (CommUtil.getSystemLocale() == "en") regRsl.message_en else regRsl.message
            // ifBlank falls back to the generic failure text when the server message is empty or
            // only whitespace.
            SnackbarUtils.Short(binding.root, msg.ifBlank { getString(R.string.lg_fail) })
        }

    }

    override fun handleError(error: Throwable) {
        super.handleError(error)
        // Logged before the binding check so errors arriving after the view is destroyed are still
        // recorded.
        LogUtil.e(TAG!!, error.toString())
        if (_binding == null) return
        showProgress(false)
        // Shows the throwable's toString, which is its class name plus any message.
        SnackbarUtils.Short(binding.root, error.toString())
    }



    /**
     * Shows or hides the progress UI and, in turn, the login form.
     */
    private fun showProgress(show: Boolean) {
        if (Build.VERSION.SDK_INT >= 13) {
            // Both views fade over the system's short animation duration.
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            binding.loginForm.visibility = if (show) GONE else VISIBLE
            binding.loginForm.animate().setDuration(shortAnimTime).alpha(
                (if (show) 0 else 1).toFloat()
            ).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The end listener can fire after the fragment is gone, so it returns unless
                    // the lifecycle is at least CREATED.
                    if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED) return
                    binding.loginForm.visibility = if (show) GONE else VISIBLE
                }
            })
            binding.loginProgress.visibility = if (show) VISIBLE else GONE
            binding.loginProgress.animate().setDuration(shortAnimTime).alpha(
                (if (show) 1 else 0).toFloat()
            ).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (lifecycle.currentState != Lifecycle.State.STARTED && lifecycle.currentState != Lifecycle.State.RESUMED && lifecycle.currentState != Lifecycle.State.CREATED) return
                    binding.loginProgress.visibility = if (show) VISIBLE else GONE
                }
            })
        } else {
            // Without animation the two views are simply swapped.
            binding.loginProgress.visibility = if (show) VISIBLE else GONE
            binding.loginForm.visibility = if (show) GONE else VISIBLE
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(from: Int = -1): LoginFragment {
            val fragment = LoginFragment()
            val bundle = Bundle()
            bundle.putInt(fragment.froms, from)
            fragment.arguments = bundle
            return fragment
        }
    }

}
