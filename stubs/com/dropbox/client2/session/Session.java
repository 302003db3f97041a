// Stand-in for the Dropbox SDK's session and its access type.
package com.dropbox.client2.session;

public interface Session {

    enum AccessType {
        DROPBOX
    }

    boolean isLinked();
}
