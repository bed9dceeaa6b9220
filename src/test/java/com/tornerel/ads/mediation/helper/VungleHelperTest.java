/*
 * Checks VungleHelper's static calls by reading back Vungle's consent status and what the helper
 * returns. The init test keeps one order: set a known consent, try an empty app id, queue two
 * listeners, init, change consent while init is pending, idle the main looper so init completes,
 * then register a late listener. The other tests set consent or build their inputs themselves, so
 * they do not rest on that order.
 */
package com.tornerel.ads.mediation.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** VungleHelper's public calls, against the Vungle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VungleHelperTest {
    /**
     * The Robolectric application context, used for init and for the display metrics behind the
     * default size.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Counts its runs; equal to any other Counter, so a queue keeps one. */
    private static class Counter implements InitCallback {
        final List<String> runs;

        Counter(List<String> runs) {
            this.runs = runs;
        }

        @Override public void onSuccess() { runs.add("success"); }
        @Override public void onError(VungleException e) { runs.add("error"); }
        @Override public void onAutoCacheAdAvailable(String placementId) { }
        /**
         * With every Counter equal and hashing alike, the two registered before init count as
         * duplicates; the single "success" asserted after idling shows that only one was queued.
         */
        @Override public boolean equals(Object o) { return o instanceof Counter; }
        @Override public int hashCode() { return 1; }
    }

    // Vungle's init state is static, so the whole init story is one test.
    @Test
    public void initRunsOnceAndRunsEachQueuedListenerOnce() {
        List<String> queued = new ArrayList<>();
        // Start from OPTED_OUT so the following asserts can tell whether an init call pushed the
        // current consent to Vungle.
        TorneRelAds.getDefault().setGdprConsent(false);
        VungleHelper.updateConsentStatus();
        TorneRelAds.getDefault().setGdprConsent(true);
        VungleHelper.init(context, "");
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus()); // empty id: nothing

        // Both go in before any successful init, so they must wait for completion rather than run
        // at once.
        VungleHelper.registerInitListener(new Counter(queued));
        VungleHelper.registerInitListener(new Counter(queued));
        VungleHelper.init(context, "app");
        // The first init with a non-empty id passes the current consent, true, to Vungle straight
        // away, before completion.
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        TorneRelAds.getDefault().setGdprConsent(false);
        VungleHelper.init(context, "app"); // pending: does nothing
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        // Completion is posted to the main looper, so initialization and the queued callbacks
        // happen only here.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(VungleHelper.isInitialized());
        assertEquals(List.of("success"), queued);

        List<String> late = new ArrayList<>();
        // Registered after completion, this listener runs during the call itself, which is why no
        // idle comes before the assert.
        VungleHelper.registerInitListener(new Counter(late));
        assertEquals(List.of("success"), late); // already initialised: at once
        // A second idle must not rerun the queued listener, so queued still holds one entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success"), queued);
    }

    @Test
    public void getAdErrorMapsVungleCodesAndAppendsTheRawCode() {
        // Each row pairs a raw Vungle exception code with the AdError code the helper must return
        // for it.
        int[][] codeToError = {{0, AdError.CODE_INVALID_REQUEST}, {1, AdError.CODE_NO_FILL},
                {20, AdError.CODE_NETWORK_ERROR}, {99, AdError.CODE_INTERNAL_ERROR}};
        for (int[] pair : codeToError) {
            AdError error = VungleHelper.getAdError(new VungleException(pair[0]));
            assertEquals(pair[1], error.getCode());
            // The raw code is kept in the message in brackets, so code 20 must give a message
            // containing "[20]".
            assertTrue(error.getMessage().contains("[" + pair[0] + "]"));
        }
        // A null exception still yields an error instead of throwing, with the internal-error
        // code.
        assertEquals(AdError.CODE_INTERNAL_ERROR, VungleHelper.getAdError(null).getCode());
    }

    @Test
    public void updateConsentStatusFollowsGdprConsent() {
        // False then true checks both directions, whatever state an earlier test left behind.
        TorneRelAds.getDefault().setGdprConsent(false);
        VungleHelper.updateConsentStatus();
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        TorneRelAds.getDefault().setGdprConsent(true);
        VungleHelper.updateConsentStatus();
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
    }

    @Test
    public void getDefaultSizeIsScreenWidthBySixteenToNine() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Height is width times 9 over 16 with integer division, so a 1080-pixel width expects 607
        // (9720 / 16 = 607.5, truncated).
        assertArrayEquals(new int[]{width, width * 9 / 16}, VungleHelper.getDefaultSize(context));
    }
}
