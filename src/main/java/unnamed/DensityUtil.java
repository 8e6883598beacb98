/*
 * Converts dp to pixels, and rescales an activity's display metrics so that layouts drawn for a
 * 640x1136 design fill the real screen width, or the height in landscape. adaptDensity reads the
 * application's metrics, keeps their density and scaled density in static fields, and writes a
 * computed density into the activity's own DisplayMetrics.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.beldevo.network.LaunchApplication;

public class DensityUtil {
    /**
     * Starts at 0, so the first adaptDensity call always differs from the real density and
     * registers the callback.
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;
   public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5f);
    }
   
    public static int dpToPx( float dp) {
        // Uses the application singleton's resources, for callers that have no Context.
        return dpToPx(LaunchApplication.getInstance(), dp);
    }

    public static void adaptDensity(final Activity activity, boolean landscape) {
        final Application application = activity.getApplication();
        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        System.out.println(" appDisplayMetrics.density = " + appDisplayMetrics.density + ", landscape = " + landscape);
        // A callback is registered only when the density changes, so repeated calls at the same
        // density add no further listeners.
        if (sNoncompatDensity != appDisplayMetrics.density) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0.0f) {
                        // Refreshes the kept scaled density when the user's font scale changes.
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }
                @Override
                public void onLowMemory() {
                }
            });
        }
        // diagonal of the 640x1136 design size
        final float diagonalPxSize = (float) Math.sqrt(640 * 640 + 1136 * 1136);
        // The design diagonal is 1303.87 px; divided by 4 and 160 that is about 2.037 inches, so
        // newDensity is about 314.1 screen pixels per design dp.
        float diagonalInchSize = diagonalPxSize / 4 / 160;
        float newDensity = 640 / diagonalInchSize;
        // A 1080-pixel-wide screen gives 1080 / 314.1 ≈ 3.438, and densityDpi becomes (int)(160 *
        // 3.438) = 550.
        float targetDensity = appDisplayMetrics.widthPixels / newDensity;
        if (landscape) {
            targetDensity = appDisplayMetrics.heightPixels / newDensity;
        }
        int targetDensityDpi = (int) (160 * targetDensity);
        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        // Scaled density is set equal to density, so text in sp ignores the system font scale on
        // this activity.
        activityDisplayMetrics.scaledDensity = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        System.out.println("setCompatDensity" +
                " sNoncompatDensity = " + sNoncompatDensity +
                " sNoncompatScaledDensity = " + sNoncompatScaledDensity + 
                " targetScaleDensity = " + targetDensity + 
                " targetDensity = " + targetDensity);
    }
}
