/*
 * Holds an image's remote URL, its name and its local file path.
 */
package com.ralvero.bluedio.commanai.bean

class ImgUpBean {
    var imgUrl=""
    var name=""
    var locPath=""
}
