/*
 * Maps the fingerprint animation style keys stored in secure settings to drawable resource ids for
 * FingerprintItemController, filling the table once in a static initializer when the class loads.
 */
package com.coloros.tileitems;

import com.coloros.settingstileinjector.resources.ResourceIds.FingerprintDrawableIds;

import java.util.HashMap;

public class AnimStyleMap {

    /**
     * Public and mutable; a key not put here looks up as null, and the caller then leaves its
     * image unchanged.
     */
    public static HashMap<String, Integer> animStyles = new HashMap<>();

    static {
      animStyles.put("anim_6", FingerprintDrawableIds.fingerprint_anim_6);
      animStyles.put("anim_7", FingerprintDrawableIds.fingerprint_anim_7);
      animStyles.put("anim_8", FingerprintDrawableIds.fingerprint_anim_8);
      animStyles.put("anim_3", FingerprintDrawableIds.fingerprint_anim_3);
      animStyles.put("anim_2", FingerprintDrawableIds.fingerprint_anim_2);
      animStyles.put("anim_1", FingerprintDrawableIds.fingerprint_anim_1);
      animStyles.put("anim_4", FingerprintDrawableIds.fingerprint_anim_4);
      animStyles.put("anim_5", FingerprintDrawableIds.fingerprint_anim_5);
    }
}
