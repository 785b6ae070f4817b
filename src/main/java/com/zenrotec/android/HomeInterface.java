/*
 * Declares two no-argument callbacks, changeTheme and reloadData, for implementers.
 */
package com.zenrotec.android;

public interface HomeInterface {
    void changeTheme();
    void reloadData();
}
