package com.tornerel.ads.mediation.nativead.mediaview;

/**
 * The state of one carousel card that outlives the card's view: whether its sound is on.
 */
public class InlineCarouselCardState {
    public enum MuteState {
        UNSPECIFIED,
        MUTED,
        UNMUTED
    }

    private MuteState mMuteState = MuteState.UNSPECIFIED;

    public MuteState getMuteState() {
        return mMuteState;
    }

    public void setMuteState(MuteState muteState) {
        mMuteState = muteState;
    }
}
