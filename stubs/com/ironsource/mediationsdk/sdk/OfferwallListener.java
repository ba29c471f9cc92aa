// Stand-in for the IronSource ad network SDK: the listener of the offer wall.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    void onOfferwallAvailable();

    void onOfferwallOpened();

    /** The user earned credits on the wall. */
    void onOfferwallCredited(int credits);

    void onOfferwallClosed();

    /** Loading or showing the wall failed. */
    void onOfferwallFailed(IronSourceError error);
}
