package backend;

/**
 * Part of the stand-in for the app's backend server (see BackendServer).
 * <p>
 * Statistics: every event the app sends is recorded as it came (see BackendServer.stats()).
 */
public class StatsApi implements BackendServer.Area {

    @Override
    public void register(final BackendServer server) {
        server.handle("/stats", request -> {
            server.addStat(request.params);
            return null;
        });
    }
}
