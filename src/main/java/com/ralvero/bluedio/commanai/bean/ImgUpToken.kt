/*
 * Holds upload credentials (domain, token and key) with a result flag, message and status.
 */
package com.ralvero.bluedio.commanai.bean

/**功能：图片上传Token*/
class ImgUpToken {
   var  result=false
    var domain="http://video.shop.example/"
   var  token=""
   var  key=""
   var  message=""
    var status = ""
}
