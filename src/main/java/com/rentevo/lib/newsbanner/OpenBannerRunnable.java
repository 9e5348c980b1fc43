/*
 * Main-thread task that opens a strip: it zeroes the anchored margin, plays the incoming slide,
 * hides the tab button and picks the first banner whose volumeCount is not zero as the starting
 * child. In mode 2 it then shows that child, decreases its volume count, starts auto-rolling when
 * allowed and cancels any pending redisplay.
 */
package com.rentevo.lib.newsbanner;

import android.view.View;
import android.widget.FrameLayout;

import com.rentevo.lib.util.DeviceInfo;
import com.rentevo.lib.news.BannerInfo;

class OpenBannerRunnable implements Runnable {
	final NewsAddressView owner;

	OpenBannerRunnable(NewsAddressView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		System.out.println("openNewsBanner");
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) owner
				.getLayoutParams();
		// The margin is zeroed before animating, so the slide starts at its declared offset of
		// +120 dp or -120 dp and ends in the open position.
		if (owner.position == 1) {

			layoutParam.bottomMargin = 0;
			owner.setLayoutParams(layoutParam);

			owner.startAnimation(owner.slideInAnimation);
		} else {

			layoutParam.topMargin = 0;
			owner.setLayoutParams(layoutParam);

			owner.startAnimation(owner.slideOutAnimation);

		}

		owner.newsButton.setVisibility(View.INVISIBLE);
		// If every banner has a volumeCount of zero, index 0 is kept; e.g. counts {0, 0, 3} pick
		// index 2 and {0, 0, 0} pick index 0.
		owner.currentIndex = 0;
		int idSize = owner.bannerIds.length;
		for (int i = 0; i < idSize; i++) {
			// The casts need every flipper child to be a NewsBannerButton, as loadBanners builds
			// them, and need at least as many children as bannerIds.
			if (((NewsBannerButton) owner.flipper.getChildAt(i)).banner.volumeCount != 0) {
				owner.currentIndex = i;
				break;
			}
		}
		BannerInfo firstBanner = ((NewsBannerButton) owner.flipper
				.getChildAt(owner.currentIndex)).banner;

		if (owner.mode == 2) {
			owner.flipper.setDisplayedChild(owner.currentIndex);

			DeviceInfo.log("openNewsBanner");

			DeviceInfo.log("firstIdx = " + owner.currentIndex);
			DeviceInfo.log("idSize = " + idSize);
			DeviceInfo.log("addressObj.autoRollingPeriod = "
					+ owner.addressData.autoRolling);
			if (firstBanner != null) {
				firstBanner.decreaseVolumeCount();
			}

			// Auto-rolling needs more than one banner and a period of at least 5 seconds; e.g. a
			// period of 8 gives an 8000 ms flip interval.
			if (idSize > 1 && owner.addressData.autoRolling >= 5) {
				owner.flipper.setFlipInterval(owner.addressData.autoRolling * 1000);
				owner.flipper.startFlipping();
			}

			DeviceInfo.log("addressObj.autoRollingPeriod = "
					+ owner.addressData.autoRolling);

			// The strip is open now, so a redisplay scheduled by an earlier close is dropped.
			owner.cancelRedisplayTimer();
		}

	}

}
