// Stand-in for Merlin: com.novoda.merlin.Disconnectable.
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
