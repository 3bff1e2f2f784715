/*
 * Adds the current position as a vertex to the shared figure. This happens on request through
 * logPosition, or automatically on each position update while measuring with automatic logging and
 * the listener started. A single instance is built when the class loads, from the four repository
 * singletons, and registers itself for position updates. Before a vertex is added, the figure's
 * origo is set to the current position once, guarded by a flag kept in GPSLocationListenerState.
 */
package brivanex.brivanex;

import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;

class FigureLogger implements CurrentPositionRepository.Listener {

    private final CurrentPositionRepository currentPositionRepository;
    private final FigureRepository figureRepository;
    private final GPSLocationListenerState gpsLocationListenerState;
    private final LoggerSettings loggerSettings;
    /**
     * Created during class initialisation, so the first use of FigureLogger is what subscribes it
     * to position updates.
     */
    private static FigureLogger instance = new FigureLogger(CurrentPositionRepository.getInstance(), FigureRepository.getInstance(), GPSLocationListenerState.getInstance(), LoggerSettings.getInstance());

    public static FigureLogger getInstance() {
        return instance;
    }

    private FigureLogger(CurrentPositionRepository currentPositionRepository, FigureRepository figureRepository, GPSLocationListenerState gpsLocationListenerState, LoggerSettings loggerSettings) {
        this.currentPositionRepository = currentPositionRepository;
        this.figureRepository = figureRepository;
        this.gpsLocationListenerState = gpsLocationListenerState;
        this.loggerSettings = loggerSettings;
        currentPositionRepository.register(this);
    }

    public void logPosition() {
        ensureOrigoIsFixed();
        // The origo is fixed first, so on the first log the origo and the first vertex share the
        // same position.
        figureRepository.addVertex(currentPositionRepository.getCurrentPosition(), gpsLocationListenerState.getLastGPPSCoordinate());
    }

    private void ensureOrigoIsFixed() {
        if (!gpsLocationListenerState.getOrigoIsFixed()) {
            figureRepository.getFigure().setOrigo(currentPositionRepository.getCurrentPosition());
            gpsLocationListenerState.setOrigoIsFixed(true);
        }
    }

    @Override
    public void onCurrentPositionUpdated() {
        // Logs automatically only in measure mode with automatic logging and while started.
        if (loggerSettings.getMode() == LoggerSettings.MODE_MEASURE && loggerSettings.getLoggingMode() == LoggerSettings.LOGGING_MODE_AUTO && gpsLocationListenerState.getIsStarted()) {
            logPosition();
        }
    }
}
