/*
 * Sets the activity's font scale in steps of 0.1 and keeps scaledDensity in step with it.
 */
package torvonia.com.net.easynotifies.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class TextSizeUtil {
    /**
     * 字体放大倍数
     *
     * @param scale
     */
    public static void ScaleTextSize(int scale, Activity activity) {
        Resources res = activity.getResources();

        Configuration config = res.getConfiguration();
        // 每一级放大0.1倍
        config.fontScale = 1.0f + 0.1f * scale;
        DisplayMetrics dm = res.getDisplayMetrics();
        // A scale of 3 gives a fontScale of 1.3; with a density of 2.0, scaledDensity becomes 2.6.
        // Text sized in sp is then drawn 1.3 times larger, and a negative scale shrinks it.
        dm.scaledDensity = config.fontScale * dm.density;
        res.updateConfiguration(config, dm);
    }
}
