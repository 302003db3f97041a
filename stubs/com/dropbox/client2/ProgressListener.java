// Stand-in for the Dropbox SDK's upload progress listener.
package com.dropbox.client2;

public abstract class ProgressListener {

    /** bytes of total have been sent. */
    public abstract void onProgress(long bytes, long total);
}
