// A small replacement for the slide-out library's SlideoutHelper, which no registry serves.
package com.korovyansk.android.slideout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.widget.ImageView;

import com.mellelix.applocker.R;

public class SlideoutHelper {

	private static final int DURATION_MS = 300;

	private Activity mActivity;
	private ImageView mCover;

	public SlideoutHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows layout slideout: the menu's placeholder under the screen captured by
	 * SlideoutActivity.prepare.
	 */
	public void activate() {
		mActivity.setContentView(R.layout.slideout);
		mCover = (ImageView) mActivity.findViewById(R.id.slidedout_cover);
		mCover.setImageBitmap(SlideoutActivity.sCoverBitmap);
	}

	/** Slides the cover right by the prepared width. */
	public void open() {
		mCover.animate().setListener(null).setDuration(DURATION_MS)
				.translationX(SlideoutActivity.sWidth);
	}

	/** Slides the cover back, then finishes the activity with no transition. */
	public void close() {
		mCover.animate().setDuration(DURATION_MS).translationX(0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mActivity.finish();
						mActivity.overridePendingTransition(0, 0);
					}
				});
	}
}
