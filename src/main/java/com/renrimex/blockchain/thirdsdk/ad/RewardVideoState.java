/*
 * Plain mutable holder of two flags for one video ad show. Both start false and nothing here
 * resets them, so each new show needs a new instance or explicit setter calls.
 */
package com.renrimex.blockchain.thirdsdk.ad;

/**
 * What happened during one show of a video ad: clicked, played to the end.
 */
public class RewardVideoState {

    private boolean clickState;
    private boolean playComplete;

    public boolean isClickState() {
        return clickState;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }

    public boolean isPlayComplete() {
        return playComplete;
    }

    public void setPlayComplete(boolean playComplete) {
        this.playComplete = playComplete;
    }
}
