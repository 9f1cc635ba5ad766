package com.ralvero.bluedio.commanai.sports

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvero.bluedio.commanai.AppHost
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.headset.HeadsetHost
import com.ralvero.bluedio.commanai.page.SmartVoiceFrg
import com.ralvero.bluedio.commanai.sports.data.Preferences
import com.ralvero.bluedio.commanai.sports.fragment.ConnectFragment
import com.ralvero.bluedio.commanai.sports.fragment.SportsFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Test host of the workout screens: a bonded "V sport" headset (the one model whose actions list
 * "ISSC"; it speaks the Actions SDK, so no SPP or GATT link), the way to SportActivity from the
 * app's start, and a look at the stand-in SDK's state of that headset.
 */
object SportHost {
    const val NAME = "V sport"

    /**
     * Each test is a new process: the singletons the app and the stand-in SDK keep for the life of
     * the process (the body data, the database helper, the headsets and the last audio link) start
     * empty again.
     */
    fun freshProcess() {
        resetStatic("com.ralvero.bluedio.commanai.sports.data.User", "sUser")
        val db = Class.forName("com.ralvero.bluedio.commanai.sports.data.history.SportsDatabaseHelper")
        (static(db, "sSportsDatabaseHelper") as? android.database.sqlite.SQLiteOpenHelper)?.close()
        resetStatic(db.name, "sSportsDatabaseHelper")
        resetStatic("com.actions.ibluz.factory.BluzDevice", "sA2dpDevice")
        (static(Class.forName("com.actions.ibluz.manager.Headset"), "HEADSETS") as MutableMap<*, *>).clear()
    }

    private fun static(cls: Class<*>, name: String): Any? =
        cls.getDeclaredField(name).apply { isAccessible = true }.get(null)

    private fun resetStatic(cls: String, name: String) =
        Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }.set(null, null)

    lateinit var device: BluetoothDevice

    /** The headset bonded and connected for audio (A2DP), through the headset pages' test host. */
    fun pairHeadset() {
        device = HeadsetHost.device(HeadsetHost.pair(NAME, spp = false, ble = false))
    }

    /** App start -> personal page -> smart-voice page showing the headset -> its sport entry. */
    fun throughPage(): SportActivity {
        val ac = AppHost.start()
        ac.findViewById<BottomNavigationView>(R.id.bnv)!!.selectedItemId = R.id.nv_per
        AppHost.waitFor { ac.findViewById<View>(R.id.tv_smart_per)?.isShown == true }
        ac.findViewById<View>(R.id.tv_smart_per)!!.performClick()
        check(AppHost.waitFor {
            ac.supportFragmentManager.fragments.any { it is SmartVoiceFrg && it.view?.findViewById<View>(R.id.ln_sport)?.visibility == View.VISIBLE }
        }) { "the smart-voice page shows no sport entry" }
        val page = ac.supportFragmentManager.fragments.first { it is SmartVoiceFrg }
        page.requireView().findViewById<View>(R.id.ln_sport)!!.performClick()
        val intent = shadowOf(ac).nextStartedActivity
        check(intent.component?.className == SportActivity::class.java.name) { "started $intent" }
        return launch(intent)
    }

    /** SportActivity from the intent the smart-voice page sends, body data already entered. */
    fun open(weight: Int = 60, stepWidth: Int = 70): SportActivity {
        AppHost.server
        val app = RuntimeEnvironment.getApplication()
        Preferences.setPreferences(app, Preferences.KEY_USER_WEIGHT, weight)
        Preferences.setPreferences(app, Preferences.KEY_USER_STEP_WIDTH, stepWidth)
        Preferences.setPreferences(app, Preferences.KEY_INIT_PERSONAL_INFO, true)
        return launch(Intent(app, SportActivity::class.java))
    }

    /** The last SportActivity's controller, to move it through pause, resume and destroy. */
    lateinit var controller: ActivityController<SportActivity>

    private fun launch(intent: Intent): SportActivity {
        controller = Robolectric.buildActivity(SportActivity::class.java, intent).setup()
        return controller.get()
    }

    inline fun <reified T : Fragment> shown(ac: SportActivity): T? =
        ac.supportFragmentManager.fragments.lastOrNull { it is T && it.isVisible } as T?

    /** The headset's row on the connect page, once discovery has listed it. */
    fun row(ac: SportActivity): View {
        check(AppHost.waitFor { rowOf(ac) != null }) { "the headset is not listed" }
        return rowOf(ac)!!
    }

    private fun rowOf(ac: SportActivity): View? {
        val list = shown<ConnectFragment>(ac)?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return null
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            it.findViewById<android.widget.TextView>(R.id.bluetoothDeviceName)?.text == NAME
        }
    }

    /** Opens the page, taps the headset's row and waits for the sport page. */
    fun connected(weight: Int = 60, stepWidth: Int = 70): SportActivity {
        val ac = open(weight, stepWidth)
        row(ac).performClick()
        check(AppHost.waitFor { shown<SportsFragment>(ac) != null }) { "no sport page after connecting" }
        return ac
    }

    private fun headsetField(name: String): Pair<Any, java.lang.reflect.Field> {
        val cls = Class.forName("com.actions.ibluz.manager.Headset")
        val headset = cls.getDeclaredMethod("of", BluetoothDevice::class.java).apply { isAccessible = true }.invoke(null, device)
        return Pair(headset, cls.getDeclaredField(name).apply { isAccessible = true })
    }

    /**
     * The stand-in headset's own state (its battery, player, the last figures announced on the
     * earphone...), read or set as the device itself would have it.
     */
    fun headset(name: String): Any? = headsetField(name).let { (h, f) -> synchronized(h) { f.get(h) } }

    fun setHeadset(name: String, value: Any) = headsetField(name).let { (h, f) -> synchronized(h) { f.set(h, value) } }
}
