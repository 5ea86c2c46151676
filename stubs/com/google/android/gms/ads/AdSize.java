/*
 * Stand-in for the ad service's banner size: only the BANNER size that MainActivity asks for,
 * 320 x 50 dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int m_nWidthDp;
    private final int m_nHeightDp;

    private AdSize(int p_nWidthDp, int p_nHeightDp) {
        m_nWidthDp = p_nWidthDp;
        m_nHeightDp = p_nHeightDp;
    }

    int getWidthInPixels(float p_fDensity) {
        return Math.round(m_nWidthDp * p_fDensity);
    }

    int getHeightInPixels(float p_fDensity) {
        return Math.round(m_nHeightDp * p_fDensity);
    }
}
