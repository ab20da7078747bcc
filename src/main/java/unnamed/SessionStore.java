package unnamed;

/**
 * Keeps the last "rendom" that the server sent; every request sends it back (JsonPostRequest).
 */
public class SessionStore {

    /**
     * Volatile because the main thread sets it while Volley's network threads read it in
     * getHeaders.
     */
    private static volatile String random = "";

    public static void setRandom(String random) {
        SessionStore.random = random;
    }

    static String getRandom() {
        return random;
    }
}
