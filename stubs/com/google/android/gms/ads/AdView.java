// Stand-in for Play services' AdView (served by no registry here): a grey box in the layout that
// logs each request it is given and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    /**
     * Only logs; Play services throws IllegalStateException when ad size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + request);
    }
}
