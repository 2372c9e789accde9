// Stand-in for the ad SDK's banner view: the ad service is not rebuilt here. It inflates from
// the layouts as an empty frame and accepts loadAd without showing anything.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
