package com.ralvero.bluedio.commanai.bean

/**
 * Pushed product notice (AllApi.proPush, proPushByid, pushSplash). No screen reads its fields yet.
 */
class ProPush : BaseOj()
