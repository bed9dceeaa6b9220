/*
 * Google native ad whose loadAd lets BaseGoogleNative build the AdLoader, then sends the publisher
 * ad request from GoogleAdHelper.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxNative extends BaseGoogleNative {
    public AdxNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        TAG = "DFPNative";
    }

    @Override
    protected void loadAd() {
        // Must run first: it creates mAdLoader, which the next line uses.
        super.loadAd();
        mAdLoader.loadAd(GoogleAdHelper.getPublisherAdRequest());
    }
}
