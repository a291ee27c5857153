/*
 * Keeps version polling requests and download configs in memory maps keyed by package and module,
 * and mirrors each change to ResourceDao through ThreadPool's executeSingle. Writes update the map
 * at once and queue the database write for later. Reads come only from the maps, which start
 * empty. UxRequestCacheCompanion.getInstance creates the instance lazily with the first caller's
 * context.
 */
package com.coloros.uxcenter.download2;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;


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

    /**
     * Keyed by a (pkg, module) Pair, which compares by value, so a new Pair built from the same
     * strings finds the entry. A later put for the same pair replaces the earlier request.
     */
    private final Map<Pair<String, String>, UxVersionRequestEntity> versionRequests;

    private final Map<Pair<String, String>, UxDownloadConfig> downloadConfigs;

    public static final UxRequestCacheCompanion Companion = new UxRequestCacheCompanion((DefaultConstructorMarker) null);

    /** 初始化当前本地缓存，需要进行持久化处理 */
    private UxRequestCache(final Context context) {
        ResourceDao instance = ResourceManager.Companion.getInstance(context).getResourceDao();
        this.database = instance;
        this.versionRequests = (Map) (new LinkedHashMap());
        this.downloadConfigs = (Map) (new LinkedHashMap());
    }

    public UxRequestCache(final Context context, final DefaultConstructorMarker marker) {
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
        Intrinsics.checkParameterIsNotNull(pkg, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(config, "config");
        // A config without a download part removes the pair's entry instead of storing null, so
        // getDownloadConfig then returns null.
        if (config.getDownloadConfig() == null) {
            this.downloadConfigs.remove(new Pair(pkg, module));
        } else {
            Map configs = this.downloadConfigs;
            Pair key = new Pair(pkg, module);
            UxDownloadConfig downloadConfig = config.getDownloadConfig();
            if (downloadConfig == null) {
                Intrinsics.throwNpe();
            }

            configs.put(key, downloadConfig);
        }

        // The database write runs even when the entry was removed. The lambda reads
        // getDownloadConfig() when it runs, and String.valueOf turns a null there into the text
        // "null".
        ThreadPool.Companion.getInstance().executeSingle(() -> {
            database.saveDownloadConfig(pkg, module,
                    String.valueOf(config.getDownloadConfig()),
                    config.getDownloadDir());
            return Unit.INSTANCE;
        });
    }

    public final void savePollingRequest(final String pkg, String module,
                                         final UxVersionRequestEntity pollingRequestEntity) {
        Intrinsics.checkParameterIsNotNull(pkg, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        Intrinsics.checkParameterIsNotNull(pollingRequestEntity, "pollingRequestEntity");
        Pair key = new Pair(pkg, module);
        this.versionRequests.put(key, pollingRequestEntity);
        ThreadPool.Companion.getInstance().executeSingle(() -> {
            // The request is persisted as the text from the entity's toString().
            database.saveAutoCheckEntity(pkg, module, pollingRequestEntity.toString());
            return Unit.INSTANCE;
        });
    }

    public final void removePollingRequest(final String pkg, String module) {
        Intrinsics.checkParameterIsNotNull(pkg, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // The map entry is removed at once, while the stored row is cleared later on the pool.
        this.versionRequests.remove(new Pair(pkg, module));
        ThreadPool.Companion.getInstance().executeSingle(() -> {
            database.clearAutoCheckEntity(pkg, module);
            return Unit.INSTANCE;
        });
    }

    public final UxVersionRequestEntity getPollingRequest(final String pkg, String module) {
        Intrinsics.checkParameterIsNotNull(pkg, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        // Returns null when no request has been saved for the pair.
        return (UxVersionRequestEntity) this.versionRequests.get(new Pair(pkg, module));
    }

    public final UxDownloadConfig getDownloadConfig(final String pkg, String module) {
        Intrinsics.checkParameterIsNotNull(pkg, "packageName");
        Intrinsics.checkParameterIsNotNull(module, "module");
        return (UxDownloadConfig) this.downloadConfigs.get(new Pair(pkg, module));
    }

    public static final class UxRequestCacheCompanion {
        private UxRequestCacheCompanion() {
        }

        public UxRequestCacheCompanion(final DefaultConstructorMarker marker) {
            this();
        }

        public final UxRequestCache getInstance(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            UxRequestCache ins = UxRequestCache.getInstance();
            if (ins == null) {
                // Takes a lock on a KClass obtained through Reflection and rechecks the field
                // before constructing.
                synchronized (Reflection.getOrCreateKotlinClass(UxRequestCache.Companion.getClass().getClass())) {
                    ins = UxRequestCache.getInstance();
                    if (ins == null) {
                        // Uses the public marker constructor, which only forwards to the private
                        // one.
                        ins = new UxRequestCache(context, (DefaultConstructorMarker) null);
                        UxRequestCache.setInstance(ins);
                    }
                }
            }
            return ins;
        }
    }
}
