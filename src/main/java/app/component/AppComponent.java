/*
 * Dagger component in singleton scope, built from NetworkModule; it declares no accessors.
 */
package app.component;

import app.module.NetworkModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = NetworkModule.class)
public interface AppComponent {

}
