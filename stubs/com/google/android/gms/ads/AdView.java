/*
 * Stand-in for the ad service's banner view, which is not served as a plain library: an empty
 * View that takes the size, unit id and request it is given, measures itself to the given size
 * (dp times the display density), shows no ad and reaches no server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize m_AdSize;

    public AdView(Context p_Context) {
        super(p_Context);
    }

    public void setAdSize(AdSize p_AdSize) {
        m_AdSize = p_AdSize;
        requestLayout();
    }

    public void setAdUnitId(String p_StrAdUnitId) {
    }

    public void loadAd(AdRequest p_AdRequest) {
    }

    @Override
    protected void onMeasure(int p_nWidthMeasureSpec, int p_nHeightMeasureSpec) {
        if (m_AdSize == null) {
            super.onMeasure(p_nWidthMeasureSpec, p_nHeightMeasureSpec);
            return;
        }
        float fDensity = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                resolveSize(m_AdSize.getWidthInPixels(fDensity), p_nWidthMeasureSpec),
                resolveSize(m_AdSize.getHeightInPixels(fDensity), p_nHeightMeasureSpec));
    }
}
