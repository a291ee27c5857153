/*
 * Reads and writes the vector icon stroke settings that are packed into the single system setting
 * font_variation_settings, and shares a process-wide weight through the companion. load unpacks
 * the upper half of the value into a stroke and an adaptive flag. It then sets weight either to
 * that stroke or to a value scaled from the device density and the low bits, and returns the
 * stroke and flag as a config. save packs a config back into the upper half and keeps the lower 16
 * bits of the stored value. Both methods fall back to 550 when the setting is absent.
 */
package com.coloros.uxdesign.vectoricon.helper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.coloros.uxdesign.common.UxLogger;
import com.coloros.uxdesign.vectoricon.model.VectorIconConfig;

/**
 * <p>矢量图标配置信息管理工具类</p>
 */
public final class VectorConfigHelper {
    /**
     * Shared by every caller through getWeight and setWeight. It starts at 8 and changes only when
     * load runs or setWeight is called.
     */
    private static int weight = 8;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final int getWeight() {
            return VectorConfigHelper.weight;
        }

        public final void setWeight(int weight) {
            VectorConfigHelper.weight = weight;
        }

        /**
         * 读取系统设置中的矢量图标风格配置和字重
         * 标记位为1时：使用设置中保存的字重
         * 否则：使用设备DPI乘以字重档位（1-12）计算字重
         *
         * @param context 应用上下文，用于获取ContentResolver
         */
        public final VectorIconConfig load(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            int fontWeight;
            int strokeWidth;
            int isAdaptive;
            // With the default 550 the upper half is zero, so stroke and adaptive both read as 0
            // and the density branch runs.
            int result = Settings.System.getInt(context.getContentResolver(), "font_variation_settings", 550);
            // Bits 16 to 31 hold the packed config: bits 16 to 23 are the stroke and bit 24 is the
            // adaptive flag.
            strokeWidth = (result >> 16) & 0xffff;
            fontWeight = strokeWidth & 0xff;
            isAdaptive = (strokeWidth >> 8) & 0x1;
            if (isAdaptive == 1) {
                setWeight(fontWeight);
            } else {
                //使用设备dpi乘以预设字重 并四舍五入为int数值
                float drawableDensity = 1.0f * DisplayMetrics.DENSITY_DEVICE_STABLE / 480;
                int weightIndex;
                // Maps the low 12 bits to steps of 50 starting at 200. For 550 this gives
                // (550-200)/50+1 = 8, so on a 480 dpi screen weight becomes (int)(1.0*8+0.5) = 8.
                // The step is then clamped to the range 1 to 12.
                weightIndex = ((result & 0xfff) - 200) / 50 + 1;
                if (weightIndex < 1) {
                    setWeight((int) (drawableDensity + 0.5f));
                } else if (weightIndex > 12) {
                    setWeight((int) (drawableDensity * 12 + 0.5f));
                } else {
                    setWeight((int) (drawableDensity * weightIndex + 0.5f));
                }
            }
            // Returns the stored stroke even in the density branch, so the config reflects what
            // was saved rather than the computed weight.
            return new VectorIconConfig(fontWeight, isAdaptive);
        }

        /**
         * 保存矢量图标配置
         *
         * @param context          应用上下文，用于获取ContentResolver
         * @param vectorIconConfig 当前缓存配置
         */
        public final void save(Context context, VectorIconConfig vectorIconConfig) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(vectorIconConfig, "vectorIconConfig");
            int fontWeight;
            int fontVariationSettings;

            int current = Settings.System.getInt(context.getContentResolver(), "font_variation_settings", 550);

            // Stroke is expected in 0 to 255 and adaptive to be 0 or 1, so that load reads them
            // back unchanged. For example, stroke 20 with adaptive 1 gives (20 | 256) << 16 =
            // 0x1140000.
            fontWeight = (vectorIconConfig.getStroke() | (vectorIconConfig.getAdaptive() << 8)) << 16;
            // Keeps the lower 16 bits of the current value, so the density step that load reads
            // from the low bits survives a save.
            fontVariationSettings = fontWeight | (current & 0xffff);

            // putInt reports whether the write succeeded, but the result is only logged and never
            // returned to the caller.
            boolean isSaveSuccess = Settings.System.putInt(context.getContentResolver(), "font_variation_settings", fontVariationSettings);

            UxLogger.Companion.logDebug("VectorConfigHelper", "vector config for save: stroke=" + vectorIconConfig.getStroke() + ", isAdaptive=" + vectorIconConfig.getAdaptive());
            UxLogger.Companion.logDebug("VectorConfigHelper", "save vector config value = " + fontVariationSettings + ", fontWeight=" + (fontVariationSettings & 0xffff) + ", result = " + isSaveSuccess);
        }
    }

}
