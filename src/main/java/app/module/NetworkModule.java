/*
 * Dagger module that supplies a new NetworkEnv, scoped as a singleton within its component.
 */
package app.module;

import com.selnotor.common.network.NetworkEnv;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class NetworkModule {

    @Provides
    @Singleton
    NetworkEnv provideNetworkClient() {
        return new NetworkEnv();
    }

}
