package com.kwad.sdk.video;

/**
 * Stand-in for the Kuaishou SDK's video play options (com.kwad.sdk.video.VideoPlayConfig), which
 * no registry serves. The app passes none (null), so it has no members.
 */
public class VideoPlayConfig {
}
