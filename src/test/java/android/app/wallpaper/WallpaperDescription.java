package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this class, which is
 * new in API 36 and missing from the API 35 android-all the tests run on, so the shadow (and with
 * it WallpaperManager) could not load. Nothing calls it.
 */
public final class WallpaperDescription {
}
