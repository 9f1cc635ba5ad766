/*
 * Shows the friends screen: it inflates activity_friends, gives the rcy_frids RecyclerView a
 * vertical LinearLayoutManager and attaches a new FridAdapter.
 */
package com.ralvero.bluedio.chats.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvero.bluedio.chats.R

class FriendsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)
        val linearLayoutManager = LinearLayoutManager(this)
        var rcv = findViewById<RecyclerView>(R.id.rcy_frids)!!
        rcv.layoutManager = linearLayoutManager
        var list = ArrayList<FridAdapter.FridInfo>()
        var adapter = FridAdapter()
        // This looks up the same view id again, so rcv and rcv_frids are the same RecyclerView.
        var rcv_frids = findViewById<RecyclerView>(R.id.rcy_frids)!!
        rcv_frids.adapter = adapter

    }
}
