/*
 * Shows the files in the directory at Constances.filePath in a RecyclerView and lets the user
 * select all of them, invert the selection, delete the selected files, or clear the chat history
 * for the stored user id. init wires up the list and the buttons once the view exists. onClick
 * sends each button to FileListAdapter or ConnectManager, so the selection state lives in the
 * adapter and this fragment only forwards commands to it.
 */
package com.ralvero.bluedio.commanai.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvero.bluedio.chats.nets.ConnectManager
import com.ralvero.bluedio.commanai.R
import com.ralvero.bluedio.commanai.adapter.FileListAdapter
import com.ralvero.bluedio.commanai.base.Constances
import com.ralvero.bluedio.commanai.base.MyBaseFrg
import com.ralvero.bluedio.commanai.databinding.FragmentFileManagerBinding
import com.ralvero.bluedio.commanai.util.PreferenceUtil

import java.io.File

class FileManagerFragment() : MyBaseFrg(), View.OnClickListener {
    private var _binding: FragmentFileManagerBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is non-null only
     * between those two calls.
     */
    private val binding get() = _binding!!
    var fileListAdapter: FileListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFileManagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, which the fragment can outlive.
        _binding = null
    }

    override fun init() {
        binding.rcyFile.layoutManager = LinearLayoutManager(mContext)
        // Without this call, onCreateOptionsMenu below is never invoked.
        setHasOptionsMenu(true)
        fileListAdapter = FileListAdapter()
        binding.rcyFile.adapter = fileListAdapter
        // listFiles returns null when the path is not a directory or cannot be read, and the check
        // below then leaves the list empty.
        val files = File(Constances.filePath).listFiles()
        if (files != null && files.isNotEmpty()) {
            for (f in files) {
                // Each file is passed with its position in the array, so the third file gets index
                // 2.
                fileListAdapter?.setData(f, files.indexOf(f))
            }
        }
        binding.btnFileAll.setOnClickListener(this)
        binding.btnFileRever.setOnClickListener(this)
        binding.btnFileRm.setOnClickListener(this)
        binding.btnChatRm.setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hides the v_post item from the menu while this screen is shown.
        menu.removeItem(R.id.v_post)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_file_all -> btnAll()
            R.id.btn_file_rever -> onInvertClick()
            R.id.btn_file_rm -> {
                fileListAdapter?.delFile()
            }
            R.id.btn_chat_rm -> {
                // The user id comes from preferences, with an empty string as the default when
                // none is stored.
                ConnectManager.getInstance()
                    .deleChatHtry(PreferenceUtil[Constances.SP_USR, Constances.USR_ID, ""] as String)
            }
        }
    }

    fun btnAll() {
        fileListAdapter?.selectAll();
    }

    fun onInvertClick() {
        fileListAdapter?.invertSelection();
    }

    companion object {
        fun newInstance(): FileManagerFragment {
            return FileManagerFragment()
        }
    }
}
