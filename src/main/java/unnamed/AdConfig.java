/*
 * Holds the ad server's endpoints as public static, non-final fields, so anything in the process
 * can repoint them before the SDK reads them; Task marks the SDK's runnable work.
 */
package unnamed;

/** The ad server's addresses: settings that the app, tests and tries may point elsewhere. */
public final class AdConfig {

	/** Work that the ad SDK's caller runs (preload, credit and offer fetch, launchers). */
	public interface Task extends Runnable {
	}

	public static String creditUrl = "http://ads.social-sdk.example/credit";

	/** "{1}" stands for the offer's index. */
	public static String offerUrlTemplate = "http://ads.social-sdk.example/offer?index={1}";

	public static String[] panelImageUrls = { "http://ads.social-sdk.example/panel1.png",
			"http://ads.social-sdk.example/panel2.png" };

	public static String[] fullAdUrls = { "http://ads.social-sdk.example/full.png" };

	public static String receiverUrl = "http://ads.social-sdk.example/receiver";

	/** The receiver reports broadcasts only while this is set. */
	public static String receiverConfig = null;
}
