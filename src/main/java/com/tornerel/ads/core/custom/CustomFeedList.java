package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

/**
 * A list of native ads of one network, each handed to the host as a Feed.
 */
public abstract class CustomFeedList<T> extends CustomAd {
    private int mCount = 1;

    protected CustomFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * How many ads the host asks for; 1 until set.
     */
    protected int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    protected abstract void loadAd();

    public abstract List<Feed<T>> getFeedList();

    public FeedType getFeedType(@NonNull T ad) {
        return FeedType.UNKNOWN;
    }

    protected FeedData getFeedData(T ad) {
        return new FeedData();
    }

    protected abstract View getView(@NonNull T ad, FeedType type, NativeAdLayout layout);

    protected abstract void destroy();
}
