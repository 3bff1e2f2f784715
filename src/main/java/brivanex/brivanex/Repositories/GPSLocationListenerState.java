/*
 * Holds shared GPS-tracking state: whether a signal has been seen, whether tracking is started,
 * the last GPS coordinate, whether the origin is fixed, and one TangentPlane. Only the signal and
 * started flags notify listeners; the coordinate and the origin flag are plain stored values.
 * Readiness depends on both notifying flags, so a listener that tracks getIsReadyToStart must
 * react to onHasReceivedSignalChanged as well as onStateChanged.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;

import brivanex.brivanex.GPSCoordinate;
import brivanex.brivanex.TangentPlane;

public class GPSLocationListenerState {
        private static GPSLocationListenerState instance;

        private GPSCoordinate lastGPPSCoordinate;
        private boolean origoIsFixed;
        private TangentPlane tangentPlane;
        private final ArrayList<Listener> listeners;
        private boolean hasRecievedSignal;
        private boolean isStarted;


        /**
         * Everything begins cleared: no signal, not started, origin not fixed, and a coordinate
         * built from three zeros.
         */
        private GPSLocationListenerState() {
            lastGPPSCoordinate = new GPSCoordinate(0,0, 0);
            origoIsFixed = false;
            tangentPlane = new TangentPlane();
            listeners = new ArrayList<>();
            hasRecievedSignal = false;
            isStarted = false;
        }

        public static GPSLocationListenerState getInstance() {
            if (instance == null) {
                instance = new GPSLocationListenerState();
            }
            return instance;
        }

        public void start() {
            setIsStarted(true);
        }

        public void stop() {
            setIsStarted(false);
        }

        /**
         * Clears only the origin flag; the started and signal flags, the last coordinate and the
         * tangent plane keep their values.
         */
        public void reset() {
            setOrigoIsFixed(false);
        }

        /**
         * Fires onHasReceivedSignalChanged only when the value differs, so repeated reports of the
         * same state cause no callbacks.
         */
        public void setHasRecievedSignal(boolean hasRecievedSignal) {
            if (this.hasRecievedSignal != hasRecievedSignal) {
                this.hasRecievedSignal = hasRecievedSignal;
                for (var listener : listeners) {
                    listener.onHasReceivedSignalChanged(hasRecievedSignal);
                }
            }
        }

        public boolean getHasRecievedSignal() {
            return hasRecievedSignal;
        }

        /**
         * Unlike the signal setter, this broadcasts onStateChanged on every call, even when the
         * flag is unchanged.
         */
        public void setIsStarted(boolean isStarted) {
            this.isStarted = isStarted;
            broadcastStateChanged();
        }

        public boolean getIsStarted() {
            return isStarted;
        }

        /**
         * True only with a signal and not yet started; signal true and started false gives true,
         * and once start() runs it becomes false.
         */
        public boolean getIsReadyToStart() {
            return hasRecievedSignal && !isStarted;
        }

        public GPSCoordinate getLastGPPSCoordinate() {
            return lastGPPSCoordinate;
        }

        public void setLastGPPSCoordinate(GPSCoordinate lastGPPSCoordinate) {
            this.lastGPPSCoordinate = lastGPPSCoordinate;
        }

        public void setOrigoIsFixed(boolean origoIsFixed) {
            this.origoIsFixed = origoIsFixed;
        }

        public boolean getOrigoIsFixed() {
            return origoIsFixed;
        }

        /**
         * The same TangentPlane instance is returned every time, so changes made by one caller are
         * seen by all.
         */
        public TangentPlane getTangentPlane() {
            return tangentPlane;
        }

        public void register(Listener listener) {
            listeners.add(listener);
        }

        public void unregister(Listener listener) {
            listeners.remove(listener);
        }

        private void broadcastStateChanged() {
            for (var listener : listeners) {
                listener.onStateChanged();
            }
        }


        public interface Listener {
            void onHasReceivedSignalChanged(boolean hasReceivedSignal);
            void onStateChanged();
        }
}
