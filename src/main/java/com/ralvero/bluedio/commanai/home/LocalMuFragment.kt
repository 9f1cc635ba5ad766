/*
 * Lists the downloaded mp3 files as playable rows in a HomeLsAdp. init wires up the adapter, the
 * list and pull-to-refresh, and it reads binding, so it has to run after onCreateView. Each resume
 * and each refresh calls getLocalMu, which rebuilds the rows from file names and replaces the
 * adapter's list. Tapping a row asks MainActivity to open the MUSICPLAYOFFLINE screen with that
 * row's bean.
 */
package com.ralvero.bluedio.commanai.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.EndlessRecyclerViewScrollListener
import com.ralvero.bluedio.commanai.adapter.LoadMoreRecyclerViewAdapter
import com.ralvero.bluedio.commanai.androidapp.MainActivity
import com.ralvero.bluedio.commanai.base.BaseRecyclerViewAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.bean.HomeBean
import com.ralvero.bluedio.commanai.databinding.FragmentMainBinding
import java.io.File

class LocalMuFragment : MyBaseFrg(), LoadMoreRecyclerViewAdapter.RetryLoadMoreListener, BaseRecyclerViewAdapter.ItemClickListener {
    lateinit var homeLsAdp: HomeLsAdp
    var homeBeans = ArrayList<HomeBean>()
    /**
     * There is no paging here: each scan loads the whole folder at once.
     */
    override fun loadMore() {
    }

    override fun onRetryLoadMore() {
    }

    /**
     * t is the HomeBean from the tapped row. If mContext is null, the call is skipped.
     */
    override fun onItemClick(t: Any, pos: Int) {
        (mContext as MainActivity?)?.toFrg(Constances.MUSICPLAYOFFLINE, t)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LocalMuFragment {

            return LocalMuFragment().apply {}
        }
    }

    override fun init() {
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true)
        homeLsAdp = HomeLsAdp(mContext!!, this, this)
        val animator: DefaultItemAnimator = DefaultItemAnimator()
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        binding.rcyMainLs.layoutManager = layoutManager
        binding.rcyMainLs.itemAnimator = animator
        binding.rcyMainLs.adapter = homeLsAdp
        binding.swrfHome.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The scan runs directly in the refresh callback, so the spinner can be hidden
                // right away.
                getLocalMu()
                binding.swrfHome.setRefreshing(false)
            }
        })
        binding.rcyMainLs.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(binding.rcyMainLs.layoutManager!!) {
            override fun onLoadMore() {
            }
        })
        homeLsAdp.cl = -1
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any v_post item already present before inflating post_topic, so the menu holds
        // only one.
        menu.removeItem(R.id.v_post)
        inflater.inflate(R.menu.post_topic, menu)
        var menuItem = menu.findItem(R.id.v_post)
        if (menuItem != null) {
            menuItem.title = getString(R.string.all)
        }
        menuItem?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                ac?.SetCurrentItem(0)
                return true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        binding.swrfHome.setRefreshing(false)
        // Rescanning on every resume picks up files downloaded while this screen was away.
        getLocalMu()
        homeLsAdp.onReachEnd()
    }


    fun getLocalMu() {
        // Cleared first so that repeated scans do not add the same files twice.
        homeBeans.clear()

        File(Constances.downLoadPath).listFiles()?.let {
            for (mu in it) {
                // Matches .mp3 in any letter case. A missing or unreadable folder makes listFiles
                // return null, which gives no rows.
                if (mu.name.endsWith(".mp3", true)) {
                    var homeBean = HomeBean()
                    // Names are read as <musicname>_<id>_<author>.mp3. For example,
                    // Song_42_Ann.mp3 gives musicname Song, id 42, author Ann and cover
                    // <downLoadPathImg>/Song_42_pc_Ann. Names without an underscore are skipped,
                    // and parts after the third are ignored.
                    if (mu.name.split("_").size > 1) {
                        val split = mu.name.split("_")
                        homeBean.id = split[1]
                        if (split.size > 2) {
                            homeBean.author = split[2].removeSuffix(".mp3")
                        } else {
                            // With only two parts, the author falls back to the second part
                            // without .mp3.
                            homeBean.author = split[1].removeSuffix(".mp3")

                        }
                        homeBean.musicname = split[0]
                        // Local files are always playable, so the adapter hides the lock icon.
                        homeBean.allowplay = true
                        // The cover is read from "<name>_<id>_pc_<author>", where the download puts
                        // it.
                        homeBean.cover = Constances.downLoadPathImg + "/" + homeBean.musicname + "_" + homeBean.id + "_pc" + "_" + homeBean.author
                        homeBean.canplay = true
                        homeBeans.add(homeBean)
                    }
                }
            }
        }
        // The rows are replaced even when no files are found, so deleted tracks leave the screen.
        homeLsAdp.loadProdus(homeBeans, true)
    }

    private var _binding: FragmentMainBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment attaches the returned root itself.
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding once the view is gone keeps no reference to destroyed views.
        _binding = null
    }
}
