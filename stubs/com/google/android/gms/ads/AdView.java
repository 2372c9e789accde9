// Stand-in for the ad SDK's banner view: the ad service is not rebuilt here. It inflates from
// the layouts as an empty view and accepts loadAd without showing anything.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
