// A stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the
// SDK 35 android-all jar lacks, so any WallpaperManager call under Robolectric failed to load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
