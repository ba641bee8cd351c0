package com.youth.banner.listener;

/**
 * Stand-in for youth banner v1's click listener (v1 is not served by any registry).
 */
public interface OnBannerListener {

    /** position: the 0-based index of the tapped picture. */
    void OnBannerClick(int position);
}
