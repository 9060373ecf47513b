// Stand-in for Merlin: com.novoda.merlin.Connectable.
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
