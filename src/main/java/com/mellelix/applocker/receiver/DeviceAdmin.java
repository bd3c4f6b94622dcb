package com.mellelix.applocker.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component that ApplicationListActivity's toggle asks the user to activate. Its
 * policies are declared in res/xml/device_admin.xml.
 */
public class DeviceAdmin extends DeviceAdminReceiver {

}
