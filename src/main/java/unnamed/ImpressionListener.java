package unnamed;

/**
 * Told when an ad made an impression.
 */
public interface ImpressionListener {
    /**
     * No arguments, so the listener must know which ad it watches.
     */
    void onImpression();
}
