package com.coloros.uxcenter.download2;

import a.f.b.g;
import a.f.b.j;
import a.f.b.s;
import a.l_2;
import a.u;

import android.content.Context;

import com.coloros.uxcenter.UxCenterConfig;
import com.coloros.uxcenter.UxVersionRequestEntity;
import com.coloros.uxcenter.resource.ResourceDao;
import com.coloros.uxcenter.resource.ResourceManager;
import com.coloros.uxcenter.pool.ThreadPool;
import com.coloros.uxlinehelper.entity.UxDownloadConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 客户端发送相关请求时缓存的数据，一般都会落数据库进行持久化
 * - 针对请求内容的方法，需要进行持久化数据缓存
 * */
public final class UxRequestCache {
    private static volatile UxRequestCache instance;

    private final ResourceDao database;

    private final Map<l_2<String, String>, UxVersionRequestEntity> versionRequests;

    private final Map<l_2<String, String>, UxDownloadConfig> downloadConfigs;

    public static final Companion Companion = new Companion((g) null);

    /** 初始化当前本地缓存，需要进行持久化处理 */
    private UxRequestCache(final Context context) {
        ResourceDao instance = ResourceManager.Companion.getInstance(context).getResourceDao();
        this.database = instance;
        this.versionRequests = (Map) (new LinkedHashMap());
        this.downloadConfigs = (Map) (new LinkedHashMap());
    }

    public UxRequestCache(final Context context, final g marker) {
        this(context);
    }

    public static final UxRequestCache getInstance() {
        return instance;
    }

    public static final void setInstance(final UxRequestCache cache) {
        instance = cache;
    }

    public final void updateDownloadConfig(final String pkg, String module,
                                           final UxCenterConfig config) {
        j.b(pkg, "packageName");
        j.b(module, "module");
        j.b(config, "config");
        if (config.getDownloadConfig() == null) {
            this.downloadConfigs.remove(new l_2(pkg, module));
        } else {
            Map configs = this.downloadConfigs;
            l_2 key = new l_2(pkg, module);
            UxDownloadConfig downloadConfig = config.getDownloadConfig();
            if (downloadConfig == null) {
                j.a();
            }

            configs.put(key, downloadConfig);
        }

        ThreadPool.Companion.getInstanceHolder().executeSingle(() -> {
            database.saveDownloadConfig(pkg, module,
                    String.valueOf(config.getDownloadConfig()),
                    config.getDownloadDir());
            return u.a;
        });
    }

    public final void savePollingRequest(final String pkg, String module,
                                         final UxVersionRequestEntity pollingRequestEntity) {
        j.b(pkg, "packageName");
        j.b(module, "module");
        j.b(pollingRequestEntity, "pollingRequestEntity");
        l_2 key = new l_2(pkg, module);
        this.versionRequests.put(key, pollingRequestEntity);
        ThreadPool.Companion.getInstanceHolder().executeSingle(() -> {
            database.saveAutoCheckEntity(pkg, module, pollingRequestEntity.toString());
            return u.a;
        });
    }

    public final void removePollingRequest(final String pkg, String module) {
        j.b(pkg, "packageName");
        j.b(module, "module");
        this.versionRequests.remove(new l_2(pkg, module));
        ThreadPool.Companion.getInstanceHolder().executeSingle(() -> {
            database.clearAutoCheckEntity(pkg, module);
            return u.a;
        });
    }

    public final UxVersionRequestEntity getPollingRequest(final String pkg, String module) {
        j.b(pkg, "packageName");
        j.b(module, "module");
        return (UxVersionRequestEntity) this.versionRequests.get(new l_2(pkg, module));
    }

    public final UxDownloadConfig getDownloadConfig(final String pkg, String module) {
        j.b(pkg, "packageName");
        j.b(module, "module");
        return (UxDownloadConfig) this.downloadConfigs.get(new l_2(pkg, module));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(final g marker) {
            this();
        }

        public final UxRequestCache getInstance(final Context context) {
            j.b(context, "context");
            UxRequestCache ins = UxRequestCache.getInstance();
            if (ins == null) {
                synchronized (s.a(UxRequestCache.Companion.getClass().getClass())) {
                    ins = UxRequestCache.getInstance();
                    if (ins == null) {
                        ins = new UxRequestCache(context, (g) null);
                        UxRequestCache.setInstance(ins);
                    }
                }
            }
            return ins;
        }
    }
}
