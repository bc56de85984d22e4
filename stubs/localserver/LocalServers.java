package localserver;

import java.io.IOException;

/**
 * Stand-in starter: runs the account and business servers on 127.0.0.1 (once per process) and
 * points the app's host settings (fresh.accountHost, fresh.apiHost) at them.
 */
public final class LocalServers {
    public static AccountServer account;
    public static BusinessServer business;

    public static synchronized void start() throws IOException {
        if (account != null) return;
        account = new AccountServer();
        business = new BusinessServer(account);
        System.setProperty("fresh.accountHost", account.start());
        System.setProperty("fresh.apiHost", business.start());
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("account server " + account.url() + ", business server " + business.url());
    }
}
