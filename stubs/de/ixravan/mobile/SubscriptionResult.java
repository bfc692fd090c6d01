// Stand-in for the Kantar SpringStreams SDK (not served from any registry): the player adapter a
// measured stream reads its position, duration, view size and player details from.
package de.ixravan.mobile;

public interface SubscriptionResult {
    PauseCode getMeta();

    /** Position in whole seconds. */
    int getPosition();

    /** Duration in whole seconds. */
    int getDuration();

    int getWidth();

    int getHeight();

    boolean isLive();

    /** Player and screen details sent with every request. */
    interface PauseCode {
        String getPlayer();

        String getPlayerVersion();

        int getScreenWidth();

        int getScreenHeight();
    }
}
