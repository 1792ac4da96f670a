package com.kwad.sdk.nativead;

/**
 * Stand-in for an image of a Kuaishou native ad (com.kwad.sdk.nativead.KsImage), which no
 * registry serves.
 */
public interface KsImage {

    boolean isValid();

    String getImageUrl();
}
