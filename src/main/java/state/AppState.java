package state;

/** App-wide state kept across activities. restartMode is 1 once MainActivity has been destroyed. */
public class AppState {
    public static int restartMode;
}
