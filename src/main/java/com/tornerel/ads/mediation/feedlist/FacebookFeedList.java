/*
 * Picks one of three Facebook feed-list implementations for a line item, using a mode number read
 * from its server extras, and passes the shared feed-ad and header-bidding listeners to the chosen
 * list. Loading and display are then left to that list through CustomMultiFeedList.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.custom.multi.CustomMultiFeedList;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookFeedList extends CustomMultiFeedList {
    public FacebookFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Nullable
    @Override
    protected BaseFeedList createFeedList(Context context, ILineItem lineItem) {
        int feedListMode = FacebookHelper.getFeedListMode(lineItem.getServerExtras());
        // Any mode other than 0, 1 or 2 leaves this null, and null is what the method returns.
        BaseFeedList baseFeedList = null;
        // 0: native, 1: native banner, 2: instream video
        switch (feedListMode) {
            case 0:
                baseFeedList = new FacebookNativeFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
                break;
            case 1:
                baseFeedList = new FacebookNativeBannerFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
                break;
            case 2:
                baseFeedList = new FacebookInstreamVideoFeedList(context, lineItem, getFeedAdListener(), getHeaderBiddingListener());
                break;
        }
        return baseFeedList;
    }

    @Override
    public String getMediationVersion() {
        // Fixed version string reported for this adapter.
        return "5.9.0.1";
    }
}
