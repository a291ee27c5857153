/*
 * Has the same fields as DataBean, except its mutable list holds LanguageCodeListBean entries.
 */
package com.coloros.uxdesign.language.bean

data class LanguageCodeDataBean(
    var bizId: String,
    var bizVersion: Int,
    var decentralize: DecentralizeBean,
    var fileHost: FileHostBean,
    var list: MutableList<LanguageCodeListBean>
)
