/*
 * Shows the user's sex, height, weight and step width as a four-row list, lets each value be
 * edited, and saves the values to preferences. onCreate gets the User from User.getInstance.
 * onActivityCreated builds the list adapter and sets up the toolbar. Tapping a row calls
 * showDataPicker, which opens a PickerDialog with a range chosen by the row's position. A picked
 * value is written back to the User, that row is redrawn, and all four fields are saved again. The
 * KEY_INIT_PERSONAL_INFO flag decides whether the next button or a toolbar back icon is shown.
 */
package com.ralvero.bluedio.commanai.sports.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.databinding.FragmentPersonalBinding
import com.ralvero.bluedio.commanai.sports.SlideFragmentActivity
import com.ralvero.bluedio.commanai.sports.SportActivity
import com.ralvero.bluedio.commanai.sports.data.Preferences
import com.ralvero.bluedio.commanai.sports.data.User
import com.ralvero.bluedio.commanai.sports.widget.PickerDialog

class PersonalFragment : BaseFragment() {

    private var viewAdapter: PersonalViewAdapter? = null

    private var mUserInfo: User? = null
    private var mMainActivity: SportActivity? = null

    private var _binding: FragmentPersonalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because of the !! on _binding.
     */
    private val binding get() = _binding!!

    companion object {
        private val TAG = PersonalFragment::class.java.simpleName

        /**
         * These constants are also the list positions: row 0 is sex, 1 height, 2 weight, 3 step
         * width. Binding, click handling and notifyItemChanged all depend on this match.
         */
        private const val DIALOG_TYPE_SEX = 0
        private const val DIALOG_TYPE_HEIGHT = 1
        private const val DIALOG_TYPE_WEIGHT = 2
        private const val DIALOG_TYPE_STEP_WIDTH = 3

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentPersonalBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy, since the fragment can
        // outlive its view.
        _binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The host must be a SportActivity, or the cast and the later !! uses fail. mUserInfo is
        // set here, before any row is bound, so the adapter can read it with !!.
        mMainActivity = activity as SportActivity?
        mUserInfo = User.getInstance(mMainActivity!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.personalView.layoutManager = LinearLayoutManager(activity)
        viewAdapter = PersonalViewAdapter(activity!!)
        binding.personalView.adapter = viewAdapter
        binding.personalView.itemAnimator = DefaultItemAnimator()

        // While the flag is still false (first setup), the next button is shown. Once the flag is
        // true, the button is hidden and the screen acts as an edit page.
        val initInfo = Preferences.getPreferences(mMainActivity!!, Preferences.KEY_INIT_PERSONAL_INFO, false) as Boolean
        if (initInfo) {
            binding.nextButton.visibility = View.GONE
        } else {
            binding.nextButton.visibility = View.VISIBLE
        }


        binding.nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The flag is set before saving and moving to the connect fragment, so on any
                // later visit this button is hidden and the back icon appears.
                Preferences.setPreferences(mMainActivity!!, Preferences.KEY_INIT_PERSONAL_INFO, true)
                saveUserInfo()
                (activity as SportActivity).replaceFragment(FragmentFactory.FRAGMENT_CONNECT, false)
            }
        })


        mMainActivity?.setTitle(R.string.fragment_personal_title)
        mMainActivity?.setSlideDirection(SlideFragmentActivity.SLIDE_DIRECTION_NONE)
        // Reads the same flag again: with the flag set the toolbar gets a back icon, and on first
        // setup it has none.
        if ((Preferences.getPreferences(mMainActivity!!, Preferences.KEY_INIT_PERSONAL_INFO, false) as Boolean)) {
            mMainActivity?.toolBar?.setNavigationIcon(R.drawable.ic_left)
            mMainActivity?.toolBar?.setNavigationContentDescription(getString(R.string.back))
        } else {
            mMainActivity?.toolBar?.navigationIcon = null
        }
        // The listener is set in both cases, so the toolbar navigation always routes to the
        // activity's back handling.
        mMainActivity?.toolBar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Log.v(TAG, "NavigationOnClickListener")
                mMainActivity?.onBackPressed()

            }
        })
    }


    inner class PersonalViewAdapter(private val mContext: Context) :
        RecyclerView.Adapter<PersonalViewAdapter.itemViewHolder>() {
        private val mLayoutInflater: LayoutInflater

        init {
            mLayoutInflater = LayoutInflater.from(mContext)
        }

        inner class itemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val itemTitle: TextView
            val itemInfo: TextView

            init {
                itemTitle = view.findViewById<View>(R.id.itemTitle) as TextView
                itemInfo = view.findViewById<View>(R.id.itemData) as TextView

                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is the row index and maps directly to a dialog type, so
                        // tapping row 1 opens a height picker from 100 to 220. Sex uses the range
                        // 0 to 1 for its two choices. If the position is not one of 0 to 3, no
                        // branch matches and the tap does nothing.
                        val position = adapterPosition
                        if (position == DIALOG_TYPE_SEX) {
                            showDataPicker(position, 0, 1)
                        } else if (position == DIALOG_TYPE_HEIGHT) {
                            showDataPicker(position, 100, 220)
                        } else if (position == DIALOG_TYPE_WEIGHT) {
                            showDataPicker(position, 20, 220)
                        } else if (position == DIALOG_TYPE_STEP_WIDTH) {
                            showDataPicker(position, 20, 200)
                        }
                    }
                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): itemViewHolder {
            val view = mLayoutInflater.inflate(R.layout.personal_item, parent, false)

            return itemViewHolder(view)
        }

        override fun onBindViewHolder(holder: itemViewHolder, position: Int) {
            if (position == DIALOG_TYPE_SEX) {
                holder.itemTitle.setText(R.string.fragment_person_info_sex_title)
                // Any sex other than MALE shows the woman label.
                holder.itemInfo.text = if (mUserInfo!!.sex == User.Sex.MALE
                ) mContext.getString(R.string.fragment_person_info_sex_info_man)
                else
                    mContext.getString(R.string.fragment_person_info_sex_info_woman)
            } else if (position == DIALOG_TYPE_HEIGHT) {
                holder.itemTitle.setText(R.string.fragment_person_info_stature_title)
                // The number is shown with a fixed unit; height and step width use cm, weight uses
                // kg.
                holder.itemInfo.text = mUserInfo!!.height.toString() + " cm"
            } else if (position == DIALOG_TYPE_WEIGHT) {
                holder.itemTitle.setText(R.string.fragment_person_info_weight_title)
                holder.itemInfo.text = mUserInfo!!.weight.toString() + " kg"
            } else if (position == DIALOG_TYPE_STEP_WIDTH) {
                holder.itemTitle.setText(R.string.fragment_person_info_stepsize_title)
                holder.itemInfo.text = mUserInfo!!.stepWidth.toString() + " cm"
            }
        }

        override fun getItemCount(): Int {
            // The fixed count of 4 matches the four position constants; adding a row needs a new
            // constant, a bind branch and a click branch.
            return 4
        }
    }

    fun showDataPicker(dialogType: Int, min: Int, max: Int) {
        val dialog = PickerDialog()
        dialog.setup(activity!!, dialogType)
        dialog.tiele = getString(R.string.fragment_personal_title)
        dialog.setPickerRange(min, max)
        // Sex is mapped to picker values as 0 for MALE and 1 for anything else, the same mapping
        // used by the listener and by saveUserInfo.
        if (dialogType == DIALOG_TYPE_SEX) {
            if (mUserInfo!!.sex == User.Sex.MALE) {
                dialog.setPickValue(0)
            } else {
                dialog.setPickValue(1)
            }
        } else if (dialogType == DIALOG_TYPE_HEIGHT) {
            dialog.setPickValue(mUserInfo!!.height)
        } else if (dialogType == DIALOG_TYPE_WEIGHT) {
            dialog.setPickValue(mUserInfo!!.weight)
        } else if (dialogType == DIALOG_TYPE_STEP_WIDTH) {
            dialog.setPickValue(mUserInfo!!.stepWidth)
        }
        dialog.setOnNumberSelectedListener(object : PickerDialog.OnNumberSelectedListener {
            override fun onNumberSelected(value: Int) {
                // The listener captures dialogType, so each dialog writes only the field it was
                // opened for; for example, picking 175 from a height dialog sets height to 175.
                if (dialogType == DIALOG_TYPE_SEX) {
                    if (value == 0) {
                        mUserInfo?.sex = User.Sex.MALE
                    } else {
                        mUserInfo?.sex = User.Sex.FEMALE
                    }
                } else if (dialogType == DIALOG_TYPE_HEIGHT) {
                    mUserInfo!!.height = value
                } else if (dialogType == DIALOG_TYPE_WEIGHT) {
                    mUserInfo!!.weight = value
                } else if (dialogType == DIALOG_TYPE_STEP_WIDTH) {
                    mUserInfo!!.stepWidth = value
                }
                // Because the dialog type equals the row position, this redraws exactly the edited
                // row. The save that follows stores every change at once, not only when the next
                // button is pressed.
                viewAdapter?.notifyItemChanged(dialogType)
                saveUserInfo()
            }
        })

        // fragmentManager!! requires the fragment to still be attached when a row is tapped.
        dialog.show(fragmentManager!!, "pickerDialog")
    }

    private fun saveUserInfo() {
        // All four fields are written on every call, with sex stored as 0 for MALE and 1
        // otherwise; a User with only one field changed still rewrites the rest.
        val value = if (mUserInfo!!.sex == User.Sex.MALE) 0 else 1
        Preferences.setPreferences(activity, Preferences.KEY_USER_SEX, value)
        Preferences.setPreferences(activity, Preferences.KEY_USER_HEIGHT, mUserInfo!!.height)
        Preferences.setPreferences(activity, Preferences.KEY_USER_WEIGHT, mUserInfo!!.weight)
        Preferences.setPreferences(activity, Preferences.KEY_USER_STEP_WIDTH, mUserInfo!!.stepWidth)
    }
}
