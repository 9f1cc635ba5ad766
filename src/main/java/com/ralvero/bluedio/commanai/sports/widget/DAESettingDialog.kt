/*
 * Shows a dialog with one on/off switch per sound-effect name and sends the chosen set to the
 * device as a single byte. The constructor reads the saved option, turns it into an 8-flag array
 * (mDaeChoose) and copies six of those flags into the per-row state (mDaeshow). Each switch change
 * updates mDaeshow and, through the built-in listener, the matching flag in mDaeChoose. Only the
 * OK button packs mDaeChoose back into a byte, saves it and passes it to BluzManager; Cancel
 * leaves both the saved value and the device unchanged.
 */
package com.ralvero.bluedio.commanai.sports.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.actions.ibluz.manager.BluzManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.sports.Utils
import com.ralvero.bluedio.commanai.sports.data.Preferences

class DAESettingDialog : AlertDialog, DialogInterface.OnClickListener, AdapterView.OnItemClickListener {

    private var mAdapter: EffectListAdapter? = null
    /**
     * Checked state per list row, indexed by row position. Only rows 0 to 5 are filled from the
     * saved option.
     */
    private val mDaeshow = BooleanArray(8)

    lateinit var mList: ListView

    lateinit var mContext: Context
    lateinit var mBluzManager: BluzManager

    private var mOnItemSwitchChcekListener: OnItemSwitchChcekListener? = null

    private var mTitles: ArrayList<String>? = null

    lateinit var effectType: Array<String>

    /**
     * Flags that are packed into the option byte. Rows 0 to 5 map to indices 0, 1, 4, 5, 6 and 7,
     * while indices 2 and 3 are kept false by the listener.
     */
    private var mDaeChoose = BooleanArray(8)

    interface OnItemSwitchChcekListener {
        fun onItemCheck(position: Int, isChecked: Boolean)
    }

    /**
     * This replaces the listener set in the constructor. After that, switch changes no longer
     * reach mDaeChoose, so OK would send the flags as they were last updated.
     */
    fun setEQItemCheckListener(listener: OnItemSwitchChcekListener) {
        mOnItemSwitchChcekListener = listener
    }

    constructor(context: Context, bluzManager: BluzManager) : super(context) {
        mContext = context
        mBluzManager = bluzManager
        mList = ListView(context)
        effectType = mContext.resources.getStringArray(R.array.effect_types)
        // The saved value becomes an Int and then a Byte, so only its low 8 bits are used.
        val profileType = Preferences.getPreferences(mContext, Preferences.KEY_DAE_OPTION, 0).toString().toInt()
        val value = Utils.LittleEndian.getBooleanArray(profileType.toByte())
        // This reads the returned array in reverse: mDaeChoose[0] takes the last element and
        // mDaeChoose[7] takes the first.
        for (i in mDaeChoose.indices) {
            mDaeChoose[i] = value[value.size - 1-i]
        }
        // Rows show flags 0, 1, 4, 5, 6 and 7 in that order. Flags 2 and 3 have no row.
        mDaeshow[0] = mDaeChoose[0]
        mDaeshow[1] = mDaeChoose[1]
        mDaeshow[2] = mDaeChoose[4]
        mDaeshow[3] = mDaeChoose[5]
        mDaeshow[4] = mDaeChoose[6]
        mDaeshow[5] = mDaeChoose[7]

        mOnItemSwitchChcekListener = object : OnItemSwitchChcekListener {
            override fun onItemCheck(position: Int, isChecked: Boolean) {
                // Maps a row back to its flag. For example, row 2 checked sets mDaeChoose[4] to
                // true. Any row past 5 clears every flag instead.
                when (position) {
                    0 -> mDaeChoose[0] = isChecked
                    1 -> mDaeChoose[1] = isChecked
                    2 -> mDaeChoose[4] = isChecked
                    3 -> mDaeChoose[5] = isChecked
                    4 -> mDaeChoose[6] = isChecked
                    5 -> mDaeChoose[7] = isChecked
                    else -> mDaeChoose = booleanArrayOf(false, false, false, false, false, false, false, false)
                }
                //set default
                mDaeChoose[2] = false
                // This runs after every change, so the byte saved on OK always has flags 2 and 3
                // off.
                mDaeChoose[3] = false
            }

        }
    }

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    /**
     * AlertDialog builds its layout in super.onCreate, so the buttons, title and list view are all
     * set up before that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                this)
        setButton(DialogInterface.BUTTON_POSITIVE,
                context.getString(android.R.string.ok), this)
        this.setTitle(R.string.effect_title)
        mList.onItemClickListener = this
        mAdapter = EffectListAdapter()
        mList.adapter = mAdapter
        setView(mList)

        super.onCreate(savedInstanceState)
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Flags are read only here, so every toggle is discarded unless the user confirms.
            val profileType = Utils.LittleEndian.BitToByte(mDaeChoose)
            Preferences.setPreferences(mContext, Preferences.KEY_DAE_OPTION, profileType.toInt())
            mBluzManager.setDAEOption(profileType)
        }
    }

    /**
     * Rows are toggled by the click listener that getView puts on each row, not through this
     * callback.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {}

    class ListItemHolder {
        var effetcName: TextView? = null
        var effectSwitch: SwitchButton? = null
    }

    inner class EffectListAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return effectType.size
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ListItemHolder
            if (view == null) {
                val inflater = LayoutInflater.from(mContext)
                view = inflater.inflate(R.layout.eq_item, null)
                holder = ListItemHolder()
                holder.effetcName = view!!.findViewById<View>(R.id.item_title) as TextView
                holder.effectSwitch = view.findViewById<View>(R.id.settingSwitch) as SwitchButton
                view.tag = holder
            } else {
                holder = view.tag as ListItemHolder
            }
            // Listeners are set again on every bind, so a recycled row always acts on its current
            // position rather than the one it was first created for.
            view!!.setOnClickListener { holder.effectSwitch!!.toggle() }
            holder.effetcName!!.text = effectType[position]
            holder.effectSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
                mDaeshow[position] = isChecked
                if (mOnItemSwitchChcekListener != null) {
                    mOnItemSwitchChcekListener!!.onItemCheck(position, isChecked)
                }
            }
            // Restores the row's switch from mDaeshow, so rows that scroll back into view show the
            // last chosen state.
            holder.effectSwitch!!.isChecked = mDaeshow[position]
            return view
        }
    }

    companion object {

        private val TAG: String = DAESettingDialog::class.java.simpleName
    }
}
