package tv.buka.android.view.code.android;

/**
 * The source of the intent.
 */
public enum IntentSource {
    /**
     * NONE stands for an intent that comes from none of these sources.
     */
    NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
