package app.account.model;

/**
 * Implementations receive one call for each change of login state, with false meaning the user has
 * logged out.
 */
public interface LoginCallback {

    /**
     *
     * @brief 账号登录状态发生变化
     *
     * @param isLogin 如果为{@code true}，则表示当前用户已经登录。否则，则表示当前用户已经注销
     */
    void onLoginStateChanged(boolean isLogin);
}
