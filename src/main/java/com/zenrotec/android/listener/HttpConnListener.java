/*
 * Callback pair for a network request: the returned JSON text on success, or the exception on
 * failure, each tagged with the command id.
 */
package com.zenrotec.android.listener;

public interface HttpConnListener {
    public void onRemoteCallComplete(String jsonFromNet, int command_id);
    public void onException(Exception e, int command_id);
}
