package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request (com.google.android.gms:play-services-ads is not served here);
 * it carries nothing and reaches no ad service.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
