package com.ralvero.bluedio.commanai.mySport
