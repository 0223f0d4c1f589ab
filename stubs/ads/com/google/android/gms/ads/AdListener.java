/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. There is no ad service on
 * this machine: nothing is ever shown or tracked, and every ad request fails with "no ad".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
