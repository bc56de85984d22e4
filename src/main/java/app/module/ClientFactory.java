/*
 * Dagger factory for NetworkEnv. Each get calls NetworkModule.provideNetworkClient again, so it is
 * the DoubleCheck wrapper in DaggerAppComponent that keeps a single instance.
 */
package app.module;

import com.selnotor.common.network.NetworkEnv;

public final class ClientFactory implements dagger.internal.Factory<NetworkEnv> {
    private final NetworkModule module;

    public ClientFactory(NetworkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public NetworkEnv get() {
        return provideClient();
    }

    public NetworkEnv provideClient() {
        NetworkEnv networkClient = module.provideNetworkClient();
        // A null from the module is turned into a NullPointerException here instead of being
        // handed out.
        if (networkClient == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return networkClient;
    }

    public static dagger.internal.Factory<NetworkEnv> create(NetworkModule module) {
        return new ClientFactory(module);
    }
}
