/*
 * Groups bizId, bizVersion, DecentralizeBean, FileHostBean and a mutable list of ListBean.
 */
package com.coloros.uxdesign.language.bean

data class DataBean(
    var bizId: String,
    var bizVersion: Int,
    var decentralize: DecentralizeBean,
    var fileHost: FileHostBean,
    var list: MutableList<ListBean>
)
