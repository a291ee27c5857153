package com.coloros.uxcenter.download2;

import com.coloros.uxcenter.UxCenterConfig;
import com.coloros.uxcenter.UxDownloadRequestEntity;
import com.coloros.uxcenter.UxVersionRequestEntity;
import com.coloros.uxcenter.UxVersionResponseEntity;
import com.coloros.uxcenter.resource.ResourceInfo;
import com.coloros.uxcenter.version.VersionCallback;

import java.util.List;

/**
 * 资源中心服务类
 */
public interface IUxCenterService {

    /**
     * 获取云端资源版本信息
     *
     * @param requestEntity 请求实体类
     * @return 当前服务器资源状态
     */
    UxVersionResponseEntity checkNewResourcesVersion(UxVersionRequestEntity requestEntity);

    /**
     * 异步检测云端资源版本
     *
     * @param timeout       超时
     * @param pkg           包
     * @param module        组件
     * @param requestEntity 发起请求实体类
     * @param callback      服务器版本回调
     */
    void asyncCheckNewResourcesVersion(final int timeout, final String pkg, String module,
                                       final UxVersionRequestEntity requestEntity,
                                       final VersionCallback callback);

    /**
     * 设置下载监听
     *
     * @param resourcesDetailEntity  资源实体
     */
    void setDownloadListener(final ResourceInfo resourcesDetailEntity);

    /**
     * 批量入队下载
     *
     * @param module   组件ID
     * @param pkg      包名
     * @param entities 下载实体列表
     * @return 任务ID列表
     */
    List<Long> enqueueDownloadResources(final String pkg, String module,
                                        final List<UxDownloadRequestEntity> entities);

    /**
     * 入队单个下载
     *
     * @param pkg    包名
     * @param module 组件ID
     * @param entity 下载实体
     * @return 任务ID
     */
    long enqueueDownloadResource(final String pkg, String module, final UxDownloadRequestEntity entity);

    /**
     * 添加轮询任务
     *
     * @param pkg          包名
     * @param taskId       任务ID
     * @param module       组件ID
     * @param requestEntity 请求实体类
     */
    void addPollingTask(final String pkg, String module, final long taskId,
                        final UxVersionRequestEntity requestEntity);

    /**
     * 移除轮询任务
     *
     * @param pkg    包名
     * @param module 组件ID
     */
    void removePollingTask(final String pkg, String module);

    /**
     * 开始下载任务
     *
     * @param pkg    包名
     * @param taskId 任务ID
     * @param module 模块ID
     */
    void startDownloadTask(final String pkg, String module, final long taskId);

    /**
     * 暂停下载任务
     *
     * @param pkg     包名
     * @param taskId  任务ID
     * @param module  模块ID
     */
    void pauseDownloadTask(final String pkg, String module, final long taskId);

    /**
     * 取消下载任务
     *
     * @param pkg     包名
     * @param taskId  任务ID
     * @param module  模块ID
     */
    void cancelDownloadTask(final String pkg, String module, final long taskId);

    /**
     * 取消下载任务
     *
     * @param pkg      包名
     * @param taskIds  任务ID
     * @param module   模块ID
     */
    void cancelDownloadTasks(final String pkg, String module, final List<Long> taskIds);

    /**
     * 更新模块配置
     *
     * @param pkg     需要更新配置的包
     * @param config  模块配置
     * @param module  模块ID
     */
    void updateConfig(final String pkg, String module, final UxCenterConfig config);
}
