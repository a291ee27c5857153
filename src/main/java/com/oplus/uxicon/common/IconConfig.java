/*
 * Holds one launcher icon style as eight plain fields that callers set one by one and that
 * IconConfigLoader packs into a single long and unpacks again. copy, isSameAs and toString each
 * cover all eight fields, so a new field must be added to each of them and to the loader's bit
 * layout.
 */
package com.oplus.uxicon.common;

import java.io.Serializable;

/**
 * The launcher icon style: theme (5 = an icon pack named apart from this config), shape, corner
 * radius in the 150 by 150 mask box, icon and foreground sizes as stored values (see
 * DensityConverter), art mode (1 = on) and the foreign-build flag. It travels encoded in the
 * configuration's theme flag (IconConfigLoader).
 */
public class IconConfig implements Serializable {
    /**
     * Java serialization compares this id when reading a stored object back.
     */
    private static final long serialVersionUID = 1L;

    private int themeType;
    private int shapeType;
    private int radius;
    private int iconSize;
    private int foregroundSize;
    private int artMode;
    private boolean foreign;
    /**
     * Kept in four bits of the theme flag, so only 0 to 15 survive an encode and decode.
     */
    private int version;

    /**
     * Every field is a primitive, so the copy shares nothing with this object and may be changed
     * freely.
     */
    public IconConfig copy() {
        IconConfig config = new IconConfig();
        config.themeType = themeType;
        config.shapeType = shapeType;
        config.radius = radius;
        config.iconSize = iconSize;
        config.foregroundSize = foregroundSize;
        config.artMode = artMode;
        config.foreign = foreign;
        config.version = version;
        return config;
    }

    /**
     * A null other gives false; version is compared too, so two configs that differ only there are
     * not the same.
     */
    public boolean isSameAs(IconConfig other) {
        return other != null && themeType == other.themeType && shapeType == other.shapeType
                && radius == other.radius && iconSize == other.iconSize
                && foregroundSize == other.foregroundSize && artMode == other.artMode
                && foreign == other.foreign && version == other.version;
    }

    /**
     * The negation of isSameAs, so a null other counts as changed.
     */
    public boolean isChangedFrom(IconConfig other) {
        return !isSameAs(other);
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * No range check here; the loader keeps only eight bits, so radius 300 comes back as 300 & 255
     * = 44 after a round trip through the theme flag.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public int getForegroundSize() {
        return foregroundSize;
    }

    public void setForegroundSize(int foregroundSize) {
        this.foregroundSize = foregroundSize;
    }

    public int getArtMode() {
        return artMode;
    }

    public void setArtMode(int artMode) {
        this.artMode = artMode;
    }

    public boolean isForeign() {
        return foreign;
    }

    public void setForeign(boolean foreign) {
        this.foreign = foreign;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "IconConfig{theme=" + themeType + ", shape=" + shapeType + ", radius=" + radius
                + ", iconSize=" + iconSize + ", foregroundSize=" + foregroundSize + ", artMode=" + artMode
                + ", foreign=" + foreign + ", version=" + version + "}";
    }
}
