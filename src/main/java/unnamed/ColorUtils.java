package unnamed;

import android.graphics.Color;

public class ColorUtils {

	// Weighted RGB brightness; values above 130 count as light.
	public static boolean isLight(int color) {
		// The weights sum to 1.0, so white gives 255. Pure red gives about 125 (dark), and pure
		// green gives about 212 (light).
		return Math.sqrt(
			Color.red(color) * Color.red(color) * .241 +
				Color.green(color) * Color.green(color) * .691 +
				Color.blue(color) * Color.blue(color) * .068
		) > 130;
	}
}
