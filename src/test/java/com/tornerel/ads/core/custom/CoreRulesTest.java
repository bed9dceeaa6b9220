/*
 * Checks shared core behaviour with minimal subclasses instead of network adapters. Plain is an
 * interstitial whose load and show report success synchronously, so those checks need no idle. Cfg
 * gives network-config lookups a class that only this test fills. The remaining tests cover
 * AdError factories, multi-native failure, InteractionChecker visibility, NativeAdLayout with
 * absent views, and test-device filtering in FacebookGlobalConfig.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.custom.multi.CustomMultiNative;
import com.tornerel.ads.mediation.networkconfig.FacebookGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules in the core that every adapter rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();

    /** An interstitial that keeps the default isReady and reports as a network would. */
    private static class Plain extends CustomInterstitial {
        Plain(Context context) {
            super(context, lineItem("plain"));
        }

        @Override protected void loadAd() { getAdListener().onAdLoaded(); }
        @Override protected void show() { getAdListener().onAdShown(); }
        @Override protected void destroy() { }
    }

    /**
     * An empty subclass, so a lookup by this class finds only the configs this test adds.
     */
    private static class Cfg extends NetworkConfig {
    }

    @Test
    public void adErrorFactoriesGiveFreshInstancesAndAppendKeepsChaining() {
        assertEquals(asList(AdError.CODE_INVALID_REQUEST, AdError.CODE_NO_FILL,
                AdError.CODE_NETWORK_ERROR, AdError.CODE_INTERNAL_ERROR),
                asList(AdError.INVALID_REQUEST().getCode(), AdError.NO_FILL().getCode(),
                        AdError.NETWORK_ERROR().getCode(), AdError.INTERNAL_ERROR().getCode()));
        AdError error = AdError.NO_FILL();
        assertNotSame(error, AdError.NO_FILL());
        assertSame(error, error.appendError("first").appendError(42, "second"));
        assertTrue(error.getMessage().contains("first"));
        assertTrue(error.getMessage().contains("42"));
        assertTrue(error.getMessage().contains("second"));
        assertFalse(AdError.NO_FILL().getMessage().contains("first"));
    }

    @Test
    public void defaultIsReadyHoldsFromLoadUntilShow() {
        CustomInterstitial ad = new Plain(context);
        assertFalse(ad.isReady());
        ad.loadAd();
        assertTrue(ad.isReady());
        ad.show(null);
        assertFalse(ad.isReady());
    }

    @Test
    public void multiNativeWithUnknownModeFailsWithInvalidRequest() {
        CustomNative ad = new CustomMultiNative(context, lineItem("multi")) {
            @Override
            protected BaseNative createNative(Context context, ILineItem lineItem) {
                return null;
            }
        };
        ad.setAdListener(rec);
        ad.loadAd();
        assertEquals(asList("failed:" + AdError.CODE_INVALID_REQUEST), rec.events);
        assertFalse(ad.isReady());
    }

    @Test
    public void interactionCheckerGivesOneImpressionOnceHalfVisible() {
        Activity activity = activity();
        FrameLayout box = new FrameLayout(activity);
        attach(activity, box);
        box.setLayoutParams(new FrameLayout.LayoutParams(100, 100));
        View view = new View(activity);
        // Starting as GONE ensures nothing can fire during the first 300 ms.
        view.setVisibility(View.GONE);
        box.addView(view, new FrameLayout.LayoutParams(100, 300));
        List<String> seen = new ArrayList<>();
        new InteractionChecker(activity).checkImpression(view, new SimpleImpressionListener() {
            @Override public void onVisible() { seen.add("visible"); }
            @Override public void onImpression() { seen.add("impression"); }
        });
        idle(300);
        view.setVisibility(View.VISIBLE); // a third on screen
        idle(300);
        assertEquals(Collections.emptyList(), seen);
        view.setLayoutParams(new FrameLayout.LayoutParams(100, 150)); // two thirds
        idle(300);
        assertEquals(asList("visible", "impression"), seen);
        // A full second more on screen adds no second impression.
        idle(1000);
        view.setVisibility(View.GONE);
        idle(300);
        view.setVisibility(View.VISIBLE);
        idle(300);
        assertEquals(asList("visible", "impression", "visible"), seen);
    }

    @Test
    public void nativeAdLayoutSkipsViewsTheHostDidNotGive() {
        LinearLayout root = new LinearLayout(context);
        TextView title = new TextView(context);
        NativeAdLayout layout = new NativeAdLayout.Builder(root).setTitleView(title).build();
        layout.setTitle("T");
        layout.setSubTitle("S");
        layout.setBody("B");
        layout.setAdvertiser("A");
        layout.setCallToAction("C");
        layout.setRating(4.5);
        layout.setIcon("file:///nonexistent/icon.png");
        layout.setMedia("file:///nonexistent/media.png");
        layout.setMediaView(new View(context));
        assertEquals("T", title.getText().toString());
        assertEquals(asList(title), layout.getInteractiveViewList());
    }

    @Test
    public void networkConfigOfTheAdWinsOverTheGlobalOne() {
        Cfg global = new Cfg();
        Cfg own = new Cfg();
        TorneRelAds.getDefault().addGlobalNetworkConfig(global);
        CustomAd ad = new Plain(context);
        assertSame(global, ad.getNetworkConfigOrGlobal(Cfg.class));
        ad.setAdConfig(new AdConfig().addNetworkConfig(own));
        assertSame(own, ad.getNetworkConfigOrGlobal(Cfg.class));
    }

    @Test
    public void facebookGlobalConfigDropsEmptyHashAndKeepsOneCopyOfARepeat() {
        FacebookGlobalConfig.Builder builder = FacebookGlobalConfig.Builder();
        for (String hash : new String[]{"", null, "abc", "abc"}) {
            builder.addTestDevice(hash);
        }
        assertEquals(Collections.singleton("abc"), builder.build().getTestDevice());
    }
}
