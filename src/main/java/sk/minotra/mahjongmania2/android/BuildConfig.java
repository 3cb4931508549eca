package sk.minotra.mahjongmania2.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
