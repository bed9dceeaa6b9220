/*
 * Picks which Facebook native implementation serves a line item, from a mode number read out of
 * the line item's server extras.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.custom.multi.CustomMultiNative;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookNative extends CustomMultiNative {

    public FacebookNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected @Nullable
    BaseNative createNative(Context context, ILineItem lineItem) {
        int nativeMode = FacebookHelper.getNativeMode(lineItem.getServerExtras());
        // 0: normal native, 1: native banner, 2: instream video
        switch (nativeMode) {
            case 0:
                // Each implementation gets this object's ad listener and header bidding listener,
                // so its events reach the host through this wrapper.
                return new FacebookNormalNative(context, lineItem, getAdListener(), getHeaderBiddingListener());
            case 1:
                return new FacebookNativeBanner(context, lineItem, getAdListener(), getHeaderBiddingListener());
            case 2:
                return new FacebookInstreamVideo(context, lineItem, getAdListener(), getHeaderBiddingListener());
            // Any other mode gives null, which the @Nullable return type allows.
            default:
                return null;
        }
    }

    @Override
    public String getMediationVersion() {
        // Constant reported as the mediation adapter version.
        return "5.9.0.1";
    }
}
