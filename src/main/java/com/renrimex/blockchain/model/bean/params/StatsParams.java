/*
 * Parcelable bundle of six statistics strings, so it can travel in intents and broadcasts. The
 * parcel constructor and writeToParcel handle the fields in the same order, and any change must
 * keep the two in step.
 */
package com.renrimex.blockchain.model.bean.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Statistics context handed along with a page or a reward video (also inside broadcasts).
 */
public class StatsParams implements Parcelable {

    private String ref;
    private String sourceRef;
    private String requestId;
    private String requestToken;
    private String rewardType;
    private String step;

    public StatsParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: ref, sourceRef, requestId, requestToken,
     * rewardType, step; a mismatch would shift every later field.
     */
    protected StatsParams(Parcel in) {
        ref = in.readString();
        sourceRef = in.readString();
        requestId = in.readString();
        requestToken = in.readString();
        rewardType = in.readString();
        step = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString carry null as null, so unset fields survive the round trip.
        dest.writeString(ref);
        dest.writeString(sourceRef);
        dest.writeString(requestId);
        dest.writeString(requestToken);
        dest.writeString(rewardType);
        dest.writeString(step);
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors among the contents.
        return 0;
    }

    /**
     * Android looks up this exact static field name to rebuild the object from a Parcel.
     */
    public static final Creator<StatsParams> CREATOR = new Creator<StatsParams>() {
        @Override
        public StatsParams createFromParcel(Parcel in) {
            return new StatsParams(in);
        }

        @Override
        public StatsParams[] newArray(int size) {
            return new StatsParams[size];
        }
    };

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getSourceRef() {
        return sourceRef;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Token, reward type and step are write-only here; they are still parcelled with the rest.
     */
    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
