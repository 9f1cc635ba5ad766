/*
 * Runs the account registration screen. It inflates a view binding, chains the keyboard actions
 * from email to user name to password to confirmation, and submits the form on Done or on a button
 * tap. The form is checked locally, then email, user name and password go to the network service
 * through RxJava while a progress view replaces the form. The server's message is shown in a
 * snackbar, and on success the screen moves to the fragment given by the "from" argument or goes
 * back. The binding and the pending request exist only between onCreateView and onDestroyView.
 */
package com.ralvero.bluedio.commanai.loginreg

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.TargetApi
import android.graphics.Color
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
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.lifecycle.Lifecycle

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.BaseBean
import com.ralvero.bluedio.commanai.bean.BaseOj
import com.ralvero.bluedio.commanai.databinding.FragmentReqBinding
import com.ralvero.bluedio.commanai.internet.NetClient
import com.ralvero.bluedio.commanai.util.CommUtil
import com.ralvero.bluedio.commanai.util.LogUtil
import com.ralvero.bluedio.commanai.util.SnackbarUtils
import com.ralvero.bluedio.commanai.util.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

/**
 * 注册功能
 */
class RegisterFragment : MyBaseFrg() {
    /**
     * handleError logs with TAG!!, so this must stay non-null.
     */
    override var TAG: String? = "RegisterFragment"
    /**
     * Set in onCreateView and cleared in onDestroyView; binding reads it with !!, so view code
     * outside that span throws.
     */
    private var _binding: FragmentReqBinding? = null
    /**
     * Holds the pending registration request so onDestroyView can cancel it before the binding is
     * cleared.
     */
    private var regDisposable: Disposable? = null
    private val binding
        get() = _binding!!
    /**
     * Fragment to open after a successful registration; -1 means navigate back instead.
     */
    var from = -1
    /**
     * Bundle key shared by newInstance when writing and onCreate when reading.
     */
    val froms = "from"
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentReqBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing before clearing _binding stops handleResponse or handleError from reaching a
        // null binding.
        regDisposable?.dispose()
        regDisposable = null
        _binding = null
    }

    /**
     * Wires the editor actions, the submit button and two coloured, clickable text lines, all
     * through binding, so the view must already exist.
     */
    override fun init() {
        setHasOptionsMenu(true)
        // Next on password moves to the confirmation field, and Done there submits; returning true
        // consumes the action, while false leaves other actions to the default handling.
        binding.password.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_NEXT) {
                binding.passwordTwo.requestFocus()
                return@OnEditorActionListener true
            }
            false
        })
        binding.passwordTwo.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_DONE) {
                attemptRegister()
                return@OnEditorActionListener true
            }
            false
        })
        // The email field goes first in the chain, followed by the user name and then the
        // password.
        binding.email.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_NEXT) {
                binding.etUsrName.requestFocus()
                return@OnEditorActionListener true
            }
            false
        })
        binding.etUsrName.setOnEditorActionListener(TextView.OnEditorActionListener { textView, id, keyEvent ->
            if (id == EditorInfo.IME_ACTION_NEXT) {
                binding.password.requestFocus()
                return@OnEditorActionListener true
            }
            false
        })
        binding.emailSignInButton.setOnClickListener { attemptRegister() }
        //已有账号，点击跳转到登录页面
        val haveAc = SpannableString(getString(R.string.have_ac))
        // An exclusive-exclusive span over the whole string keeps appended text from inheriting
        // the white colour.
        haveAc.setSpan(ForegroundColorSpan(Color.WHITE), 0, haveAc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val toLoginb = SpannableString(getString(R.string.to_loginb))
        toLoginb.setSpan(ForegroundColorSpan(Color.parseColor("#f7a937")),
            0,
            toLoginb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Text is set first and then appended, so the white prompt and the highlighted link share
        // one TextView.
        binding.tvToLogin.text = haveAc
        binding.tvToLogin.append(toLoginb)
        binding.tvToLogin.setOnClickListener {
            ac?.toFrg(Constances.LOGIN)
        }
        //点击跳转到服务协议页面
        val agreeTo = SpannableString(getString(R.string.agree_to))
        // Spaces are padded around the joining word, and the service text gets its own leading
        // space, so the four pieces read as one sentence.
        val andSp = " ${getString(R.string.and)} "
        val and = SpannableString(andSp)
        val serviceAggSpan = " ${getString(R.string.service_agg)}"
        val privNo = getString(R.string.priv_no)
        agreeTo.setSpan(ForegroundColorSpan(Color.WHITE), 0, agreeTo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        and.setSpan(ForegroundColorSpan(Color.WHITE), 0, andSp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val serviceAgg = SpannableString(serviceAggSpan)
        val privNoS = SpannableString(privNo)
        serviceAgg.setSpan(ForegroundColorSpan(Color.parseColor("#f7a937")),
            0,
            serviceAggSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privNoS.setSpan(ForegroundColorSpan(Color.parseColor("#f7a937")),
            0,
            privNo.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Order is prompt, service agreement, joining word, privacy text; the whole view has a
        // single click target.
        binding.tvServcieItm.text = agreeTo
        binding.tvServcieItm.append(serviceAgg)
        binding.tvServcieItm.append(and)
        binding.tvServcieItm.append(privNoS)
        binding.tvServcieItm.setOnClickListener {
            ac?.toFrg(Constances.SERVICEAGREEMENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent, so arguments without "from" make
            // handleResponse call toFrg(0) rather than navigate back.
            from = it.getInt(froms)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment RegisterFragment.
         */
        @JvmStatic
        fun newInstance(from: Int = -1) = RegisterFragment().apply {
            arguments = Bundle().apply {
                putInt(froms, from)
            }
        }
    }

    /**
     * Removes these items from the shared menu for this screen without calling super.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {//不需要显示
        menu.removeItem(R.id.menu_item_like)
        menu.removeItem(R.id.menu_item_all)
        menu.removeItem(R.id.v_post)
    }

    /**
     * Attempts to register the account specified by the form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual registration attempt is made.
     */
    private fun attemptRegister() {
        // Reset errors.
        val email = binding.email
        val password = binding.password
        val passwordTwo = binding.passwordTwo
        // Clears errors from the previous attempt so only the current failures show.
        email.error = null
        password.error = null
        passwordTwo.error = null
        binding.etUsrName.error = null
        // Store values at the time of the registration attempt.
        val emailStr = email.text.toString()
        val passwordStr = password.text.toString()
        val passwordTwoStr = passwordTwo.text.toString()
        val usrName = binding.etUsrName.text.toString()
        // Each failed check overwrites focusView, so focus lands on the field of the last failed
        // check; for example, a short password plus a bad email focuses the email field.
        var cancel = false
        var focusView: View? = null

        // Check for a valid password.
        if (TextUtils.isEmpty(passwordStr) || !isPasswordValid(passwordStr)) {
            password.error = getString(R.string.error_invalid_password)
            focusView = password
            cancel = true
        }
        // Runs even when the first password failed; two empty fields count as matching here and
        // are caught by the check above.
        if (passwordStr != passwordTwoStr) {
            passwordTwo.error = getString(R.string.error_incorrect_password)
            focusView = passwordTwo
            cancel = true
        }
        // An empty name also fails isUsrNameValid below, so its message replaces the
        // required-field one.
        if (TextUtils.isEmpty(usrName)) {
            binding.etUsrName.error = getString(R.string.error_field_required)
            focusView = binding.etUsrName
            cancel = true
        }
        if (!isUsrNameValid(usrName)) {
            binding.etUsrName.error = getString(R.string.usr_name_required)
            focusView = binding.etUsrName
            cancel = true
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(emailStr) || !isEmailValid(emailStr)) {
            email.error = getString(R.string.error_invalid_email)
            focusView = email
            cancel = true
        }
        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView?.requestFocus()
        } else {

            // The agreement box is checked only after every field passes; if unchecked, a toast
            // appears and no request is sent.
            if (!binding.rbServiceItm.isChecked) {
                ToastUtil.toastS(getString(R.string.need_agree))
                return
            }
            // Show a progress spinner, and kick off a background task to
            // perform the registration attempt.
            showProgress(true)
            // The network call runs on the IO scheduler and results arrive on the main thread, so
            // both handlers may touch views.
            regDisposable = NetClient.apiService.registers(emailStr,
                usrName,
                passwordStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                this::handleResponse,
                this::handleError)
        }
    }

    /**
     * Hides progress, then shows the server message in English when the system locale is "en" and
     * in the default field otherwise.
     */
    private fun handleResponse(regRsl: BaseBean<BaseOj>) {
        showProgress(false)
        if (CommUtil.getSystemLocale() == "en")
            SnackbarUtils.Short(binding.root, regRsl.message_en)
        else
            SnackbarUtils.Short(binding.root, regRsl.message)
        // Navigates only on a true result from a MainActivity context; otherwise the user stays on
        // the form, which is visible again.
        if (regRsl.result && (mContext is MainActivity)) {
            (mContext as MainActivity).apply {
                if (from == -1) navBack() else toFrg(from)
            }
        }
    }

    /**
     * Runs the base handling first, then logs, restores the form and shows the throwable's text.
     */
    override fun handleError(error: Throwable) {
        super.handleError(error)
        LogUtil.e(TAG!!, error.toString())
        showProgress(false)
        SnackbarUtils.Short(binding.root, error.toString())
    }

    private fun isPasswordValid(password: String): Boolean {
        // Only length is checked here; content is not.
        return password.length > 5
    }

    //验证邮箱正确性
    private fun isEmailValid(email: String): Boolean {
        // matches() must cover the whole string, and the domain needs a dotted part: "a.b@c-d.com"
        // matches, while "a@b" fails.
        return Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")
            .matcher(email)
            .matches()
    }

    private fun isUsrNameValid(usrNa: String): Boolean {
        // Needs at least 3 characters, all ASCII letters or digits: "ab" and "ab_1" fail, and
        // "abc1" passes.
        if (usrNa.length < 3) return false
        return Pattern.compile("[a-zA-Z0-9]+")
            .matcher(usrNa)
            .matches()
    }

    /**
     * Shows the progress UI and hides the registration form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private fun showProgress(show: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The platform's short animation time is used for both fades, so they run in step.
            val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

            binding.loginForm.visibility = if (show) View.GONE else View.VISIBLE
            binding.loginForm.animate().setDuration(shortAnimTime).alpha(
                (if (show) 0 else 1).toFloat()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Re-applies visibility at animation end only while the lifecycle is CREATED,
                    // STARTED or RESUMED; in other states the binding may already be null.
                    if (lifecycle.currentState != Lifecycle.State.STARTED &&
                        lifecycle.currentState != Lifecycle.State.RESUMED &&
                        lifecycle.currentState != Lifecycle.State.CREATED
                    ) {
                        return
                    }
                    binding.loginForm.visibility = if (show) View.GONE else View.VISIBLE
                }
            })

            binding.loginProgress.visibility = if (show) View.VISIBLE else View.GONE
            binding.loginProgress.animate().setDuration(shortAnimTime).alpha(
                (if (show) 1 else 0).toFloat()).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (lifecycle.currentState != Lifecycle.State.STARTED &&
                        lifecycle.currentState != Lifecycle.State.RESUMED &&
                        lifecycle.currentState != Lifecycle.State.CREATED
                    ) {
                        return
                    }
                    binding.loginProgress.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
        } else {
            // On older APIs, visibility is switched directly without animation, under the same
            // lifecycle guard.
            if (lifecycle.currentState != Lifecycle.State.STARTED &&
                lifecycle.currentState != Lifecycle.State.RESUMED &&
                lifecycle.currentState != Lifecycle.State.CREATED
            ) {
                return
            }
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            binding.loginProgress.visibility = if (show) View.VISIBLE else View.GONE
            binding.loginForm.visibility = if (show) View.GONE else View.VISIBLE
        }
    }


}
