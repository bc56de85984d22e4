package com.xg.core.injecter.component;

import com.xg.core.injecter.modules.ApiModule;
import com.selnotor.common.network.NetworkEnv;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope makes every consumer of this component share the one NetworkEnv built by ApiModule.
 */
@Singleton
@Component(modules = ApiModule.class)
public interface CoreAppComponent {
    NetworkEnv getXGRest();
}
