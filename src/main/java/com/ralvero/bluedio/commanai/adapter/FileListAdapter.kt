/*
 * Shows a list of files with a checkbox for each and deletes the checked ones from storage.
 * mapFile holds the checked state of each row position alongside listFile. selectAll sets isAll so
 * that delFile removes every file. The other selection calls clear that flag, so delFile then
 * removes only the rows marked true. Every selection change or deletion redraws the whole list.
 */
package com.ralvero.bluedio.commanai.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvero.bluedio.commanai.R

import java.io.File

class FileListAdapter: RecyclerView.Adapter<FileListAdapter.FileListViewHolder>() {
    /**
     * Maps row position to checked state; only positions added through setData have an entry.
     */
    private val mapFile = HashMap<Int,Boolean>()
    private val listFile = ArrayList<File>()
    /**
     * Set by selectAll and cleared by invertSelection and singleSelect; it decides which branch
     * delFile takes.
     */
    var isAll = false


    /**
     * num should be the position that name lands at, so that its check state lines up with
     * listFile.
     */
    fun setData(name:File,num:Int){
        listFile.add(name)
        mapFile[num] = false
        notifyItemChanged(num)
    }

    fun delFile(){
        // The select-all path deletes every listed file that exists on disk, then empties both
        // collections.
        if (isAll){
            for (file in listFile){
                if (file.exists()){
                    file.delete()
                }
            }
            listFile.clear()
            mapFile.clear()
        }else{
            // Highest position first: removing a file then never shifts one still to be deleted
            for (item in mapFile.entries.sortedByDescending { it.key }){
                if (item.value){
                    if (item.key < listFile.size){
                        if (listFile.size != 0){
                            val file = listFile[item.key]
                            if (file.exists()){
                                file.delete()
                            }
                            listFile.removeAt(item.key)
                            // The position is now held by whatever row moved up into it, so it is
                            // reset to unchecked.
                            mapFile[item.key] = false
                        }
                    }
                }
            }
            // The list is shorter now: positions past its end go, the rest stay unchecked
            mapFile.keys.removeAll { it >= listFile.size }
        }
        notifyDataSetChanged()
    }

    fun selectAll(){
        // Only existing keys are set, so assigning values while iterating does not change the
        // map's structure.
        for (item in mapFile){
            mapFile[item.key] = true
        }
        isAll = true
        notifyDataSetChanged()
    }

    fun invertSelection(){
        isAll = false
        for (item in mapFile){
            mapFile[item.key] = !item.value
        }
        notifyDataSetChanged()
    }

    /**
     * Leaves exactly one row checked: postion 3 clears all the others and checks 3.
     */
    fun singleSelect(postion:Int){
        isAll = false
        for (item in mapFile){
            mapFile[item.key] = false
        }
        mapFile[postion] = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rcy_file_manager,parent,false)
        return FileListViewHolder(view)
    }

    override fun onBindViewHolder(holder: FileListViewHolder, position: Int) {
        holder.txt.text = listFile[position].name
        // A row with no entry in mapFile keeps the checkbox state and listener from whatever row
        // it was bound to before.
        if(mapFile[position] == null){
            return
        }
        holder.checkBox.isChecked = mapFile[position]!!
        holder.checkBox.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (mapFile[position] == null){
                    return
                }
                // The singleSelect call below then checks this row and unchecks the rest, whatever
                // the toggle produced.
                mapFile[position] = !mapFile[position]!!
                notifyDataSetChanged()
                singleSelect(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return listFile.size
    }

    class FileListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txt:TextView = itemView.findViewById(R.id.tv_file_name)!!
        val checkBox:CheckBox = itemView.findViewById(R.id.cb_file)!!
    }
}
