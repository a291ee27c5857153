/*
 * Data holder pairing an aid string with a list of ChildrenBean entries.
 */
package com.coloros.uxdesign.language.bean

data class LanguageCodeListBean(
    var aid: String,
    var children: List<ChildrenBean>
)
