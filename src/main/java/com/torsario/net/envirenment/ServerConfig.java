/*
 * Holds a process-wide extra-header map through static accessors and forwards the server
 * environment lookup.
 */
package com.torsario.net.envirenment;

import java.util.Map;

public class ServerConfig {

    public static Map header;

    public static int getServerEnv() {
        return app.config2.ServerEnv.getEnv();
    }

    public static void setExHeaders(Map header) {
        ServerConfig.header = header;
    }

    public static Map getExHeaders() {
        return header;
    }
}
