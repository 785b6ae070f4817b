package com.zenrotec.android;

import android.content.pm.PackageInfo;

import com.zenrotec.stub.ShadowGooglePlayServicesUtil;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The test device: a phone has Google Play services installed, a bare Robolectric device has not. */
public class Device {
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = ShadowGooglePlayServicesUtil.PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
