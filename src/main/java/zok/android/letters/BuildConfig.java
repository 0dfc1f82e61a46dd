package zok.android.letters;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
