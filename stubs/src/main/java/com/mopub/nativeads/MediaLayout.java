// Stand-in for the MoPub SDK (no ad server is reachable here): MediaLayout.
package com.mopub.nativeads;

import android.content.Context;
import android.widget.RelativeLayout;

public class MediaLayout extends RelativeLayout {
    public MediaLayout(Context context) {
        super(context);
    }
}
