// Stand-in for the vendor framework's overlay manager (not in android-all). It enables an
// overlay APK for a language, or disables one given as "disable_" + package name. Here each
// request is recorded, in order, as "path|language", so callers' effects can be seen.
package android.content.om;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OplusOverlayManager {

    /** Every request made in this process, oldest first. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    public void setLanguageEnable(String overlayPath, String language) {
        REQUESTS.add(overlayPath + "|" + language);
    }
}
