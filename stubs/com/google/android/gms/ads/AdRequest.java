/*
 * Stand-in for the ad service's request: an empty request made by its Builder, which AdView takes
 * without sending it anywhere.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
