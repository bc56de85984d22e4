/*
 * Dagger module that creates one NetworkEnv with its no-argument constructor for each
 * singleton-scoped component.
 */
package com.xg.core.injecter.modules;

import com.selnotor.common.network.NetworkEnv;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApiModule {
    @Provides
    @Singleton
    NetworkEnv provideXgRest() {
        return new NetworkEnv();
    }
}
