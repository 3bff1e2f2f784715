/*
 * Combines two asynchronous boolean results with a logical OR. Each index, 0 or 1, is given a
 * value and then marked as assigned, and once both are marked the callback runs with values[0] ||
 * values[1]. If either index is never marked, the callback never runs.
 */
package brivanex.brivanex.Purchaser;

public class AsyncOrCallback {
    private boolean[] assignedTerminals;
    private boolean[] values;
    private Callback callback;

    public AsyncOrCallback(Callback callback) {
        assignedTerminals = new boolean[2];
        values = new boolean[2];
        this.callback = callback;
        assignedTerminals[0] = false;
        assignedTerminals[1] = false;
        values[0] = false;
        values[1] = false;
    }

    public void setTerminalValue(int index, boolean value) {
        values[index] = value;
    }

    public void markTerminalAsAssigned(int index) {
        assignedTerminals[index] = true;
        if (assignedTerminals[0] && assignedTerminals[1]) {
            callback.run(values[0] || values[1]);
        }
    }

    interface Callback {
        void run(boolean result);
    }
}
