package com.coloros.uxdesign.language.state;

public enum UpdateState {
    /** 无网络连接 */
    NO_NETWORK,

    /** 开始检查 */
    CHECK_START,

    /** 开始下载 */
    DOWNLOAD_START,

    /** 升级中 */
    UPDATE_START,

    /** 升级完成 */
    UPDATE_FINISH,

    /** 需要升级 */
    NEED_TO_UPDATE,

    NEW_VERSION,

    /** 下载失败 */
    DOWNLOAD_FAIL,

    /** 没有语包资源 */
    NO_RESOURCE

}
