package com.ralvero.bluedio.commanai.bean

/**
 * Item of the product manual list (AllApi.listProAll). No screen reads its fields yet.
 */
class ProManu : BaseOj()
