// Stand-in for the system Settings app's entrance entry (an app's item in Settings) and its
// builder, with only the fields the callers set.
package com.android.settings.entrance;

public final class SettingsEntrance {
    public final String key;
    public final String packageName;
    public final String title;
    public final String summary;
    public final String action;
    public final String targetPackage;
    public final int order;
    public final String source;

    private SettingsEntrance(Builder b) {
        key = b.key;
        packageName = b.packageName;
        title = b.title;
        summary = b.summary;
        action = b.action;
        targetPackage = b.targetPackage;
        order = b.order;
        source = b.source;
    }

    public static final class Builder {
        private final String key;
        private final String packageName;
        private String title;
        private String summary;
        private String action;
        private String targetPackage;
        private int order;
        private String source;

        public Builder(String key, String packageName) {
            this.key = key;
            this.packageName = packageName;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setTargetPackage(String targetPackage) {
            this.targetPackage = targetPackage;
            return this;
        }

        public Builder setOrder(int order) {
            this.order = order;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public SettingsEntrance build() {
            return new SettingsEntrance(this);
        }
    }
}
