package unnamed;

/** Where the ad SDK keeps its files. */
public final class Config {
	/** Cache under the external storage root rather than in the app's private storage. */
	public static boolean useExternalStorage = false;
}
