package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

/**
 * The packages of the React Native libraries linked into the app, which React Native's build writes
 * from the JS project's dependencies. The JS project is not in this repository, so no library is
 * linked: the list is empty, and MainApplication adds its own packages to it.
 */
public class PackageList {
  private final Application application;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost.getApplication());
  }

  public PackageList(Application application) {
    this.application = application;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>();
  }
}
