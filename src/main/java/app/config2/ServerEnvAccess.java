/*
 * Passes environment reads straight through to ServerEnv's stored preference.
 */
package app.config2;

public class ServerEnvAccess {
    public static int getEnv() {
        return ServerEnv.getEnv();
    }

}
