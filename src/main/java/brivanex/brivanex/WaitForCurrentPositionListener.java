/*
 * Counts position updates and runs a callback once the count reaches the threshold, then asks the
 * repository to drop this listener after the current event.
 */
package brivanex.brivanex;

import brivanex.brivanex.Repositories.CurrentPositionRepository;

class WaitForCurrentPositionListener implements CurrentPositionRepository.Listener {

    private final int numCurrentPositionsToWaitFor;
    private int numPositionsRegistered = 0;
    private final Runnable onThresholdReached;

    public WaitForCurrentPositionListener(int numCurrentPositionsToWaitFor, Runnable onThresholdReached) {
        this.onThresholdReached = onThresholdReached;
        this.numCurrentPositionsToWaitFor = numCurrentPositionsToWaitFor;
    }

    @Override
    public void onCurrentPositionUpdated() {
        numPositionsRegistered++;
        // Equality fires only once, and a threshold of 0 or below never matches because the count
        // starts at 1.
        if (numPositionsRegistered == numCurrentPositionsToWaitFor) {
            onThresholdReached.run();
            CurrentPositionRepository.getInstance().unregisterAfterEvent(this);
        }
    }
}
