package app.event;

/**
 * @brief 保存账号登录信息后发送的事件
 */
public class AccountChangedEvent {
}
