package com.kwad.sdk.protocol.model;

/**
 * Stand-in for a Kuaishou ad request (com.kwad.sdk.protocol.model.AdScene), which no registry
 * serves: the position id and the number of ads asked for.
 */
public class AdScene {

    public final long posId;
    public int adNum = 1;

    public AdScene(long posId) {
        this.posId = posId;
    }
}
