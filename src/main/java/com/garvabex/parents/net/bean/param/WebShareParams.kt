/*
 * Holds the image, page URL, title and description used to share a page.
 */
package com.garvabex.parents.net.bean.param

import com.example.netkit.R

import java.io.Serializable

data class WebShareParams(
        var bitmap: Any = R.mipmap.share_pelvibex_logo,
        var webPageUrl: String = "",
        var title: String = "",
        var description: String = " "
) : Serializable
