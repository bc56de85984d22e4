/*
 * Saves the chosen server environment index in preferences under one key and reads it back,
 * falling back to the static env value when unset.
 */
package app.config2;

import app.util2.PreferenceUtil;

public class ServerEnv {
    //服务器环境
    private static final String[] envNames = { "开发环境", "测试环境", "预发环境", "线上测试环境", "线上生产环境" };
    /**
     * Fallback that getEnv returns while no index has been stored.
     */
    public static int env = -1;

    public static void setEnv(int index) {
        PreferenceUtil.getInstance().putInt("server_env", index);
    }

    public static int getEnv() {
        return PreferenceUtil.getInstance().getInt("server_env", env);
    }

}
