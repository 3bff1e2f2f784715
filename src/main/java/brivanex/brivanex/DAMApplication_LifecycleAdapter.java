/*
 * Forwards lifecycle events to a DAMApplication. Only ON_START reaches it, as a call to
 * onMoveToForeground, and calls made for any event are ignored. When a MethodCallsLogger is
 * supplied, the call goes ahead only if the logger approves it.
 */
package brivanex.brivanex;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class DAMApplication_LifecycleAdapter implements GeneratedAdapter {
    final DAMApplication mReceiver;

    DAMApplication_LifecycleAdapter(DAMApplication receiver) {
    this.mReceiver = receiver;
  }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
        MethodCallsLogger logger) {
        // A null logger means no gating, so the method is called unconditionally.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
            return;
        }
    }
}
