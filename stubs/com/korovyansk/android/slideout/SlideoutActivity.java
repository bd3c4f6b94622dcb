// A small replacement for the slide-out library's SlideoutActivity, which no registry serves.
package com.korovyansk.android.slideout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class SlideoutActivity {

	static Bitmap sCoverBitmap;
	static int sWidth;

	/**
	 * Captures the view with the given id as a bitmap, and keeps it with the width the cover is
	 * slid by when the menu opens.
	 */
	public static void prepare(Activity activity, int id, int width) {
		View view = activity.findViewById(id);
		sCoverBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(sCoverBitmap));
		sWidth = width;
	}
}
