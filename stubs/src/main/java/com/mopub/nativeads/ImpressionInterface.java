// Stand-in for the MoPub SDK (no ad server is reachable here): ImpressionInterface.
package com.mopub.nativeads;

import android.view.View;

public interface ImpressionInterface {
    int getImpressionMinPercentageViewed();

    Integer getImpressionMinVisiblePx();

    int getImpressionMinTimeViewed();

    void recordImpression(View view);

    boolean isImpressionRecorded();

    void setImpressionRecorded();
}
