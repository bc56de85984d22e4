/*
 * Implements AppComponent. Its Builder supplies a NetworkModule, or a new one when none is set.
 * initialize wraps a ClientFactory in Dagger's DoubleCheck, so the NetworkEnv is created on the
 * first get and the same instance is returned afterwards.
 */
package app.component;

import app.module.ClientFactory;
import app.module.NetworkModule;

import com.selnotor.common.network.NetworkEnv;

public final class DaggerAppComponent implements AppComponent {

    public static final class Builder {
        private NetworkModule module;

        private Builder() {

        }

        public AppComponent build() {
            // A builder with no module is allowed; build falls back to a default module.
            if (module == null) {
                module = new NetworkModule();
            }
            return new DaggerAppComponent(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private javax.inject.Provider<NetworkEnv> networkClientProvider;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.networkClientProvider =
                dagger.internal.DoubleCheck.provider(ClientFactory.create(builder.module));
    }
}
