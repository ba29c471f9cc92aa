// Stand-in for the IronSource ad network SDK: the size of a banner.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    /** Full width, 50 dp high. */
    public static final ISBannerSize SMART = new ISBannerSize(50);

    final int heightDp;

    private ISBannerSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
