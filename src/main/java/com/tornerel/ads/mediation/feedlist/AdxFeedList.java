/*
 * A Google feed list that runs the base class's loadAd() and then sends a publisher ad request
 * from GoogleAdHelper on the inherited mAdLoader.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxFeedList extends BaseGoogleFeedList {

    public AdxFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        TAG = "DFPFeedList";
    }

    @Override
    protected void loadAd() {
        // The base class's load step runs before the request is sent.
        super.loadAd();
        mAdLoader.loadAd(GoogleAdHelper.getPublisherAdRequest());
    }
}
