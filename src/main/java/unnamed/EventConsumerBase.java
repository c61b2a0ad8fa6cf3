/*
 * Declares a consumer that receives each event as a plain Object.
 */
package unnamed;

/**
 * Takes events.
 */
public interface EventConsumerBase {
    void accept(Object event);
}
