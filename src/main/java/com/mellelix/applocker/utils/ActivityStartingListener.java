/*
 * Callback contract that passes a class name and a package name to onActivityStarting.
 */
package com.mellelix.applocker.utils;

public interface ActivityStartingListener {
    public void onActivityStarting(String className, String packageName);
}
