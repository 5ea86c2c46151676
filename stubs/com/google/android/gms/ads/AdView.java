/*
 * Stand-in for the ad service's banner view, which is not served as a plain library: an empty
 * View that takes the size, unit id and request it is given, shows no ad and reaches no server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context p_Context) {
        super(p_Context);
    }

    public void setAdSize(AdSize p_AdSize) {
    }

    public void setAdUnitId(String p_StrAdUnitId) {
    }

    public void loadAd(AdRequest p_AdRequest) {
    }
}
