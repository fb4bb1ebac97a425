/* Stand-in for Firebase Instance ID's result (not served). */
package com.google.firebase.iid;

public interface InstanceIdResult {
    /**
     * Only the token; the real interface also declares getId.
     */
    String getToken();
}
