// Stand-in for the Dropbox SDK's upload progress listener.
package com.dropbox.client2;

public abstract class f {

    /** bytes of total have been sent. */
    public abstract void a(long bytes, long total);
}
