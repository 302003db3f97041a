// Stand-in for the Dropbox SDK's API (a cloud service not reachable here): an upload copies the
// data into a folder on this machine that stands for the account, the system property
// "kioknote.dropbox.dir" (by default "kioknote-dropbox" in the temporary folder).
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_2 {

    private final com.dropbox.client2.android.a_2 session;

    public a_2(com.dropbox.client2.android.a_2 session) {
        this.session = session;
    }

    /** The session. */
    public com.dropbox.client2.android.a_2 a() {
        return session;
    }

    /** Uploads length bytes from input to path in the account, reporting progress. */
    public void a(String path, InputStream input, long length, f listener) throws IOException {
        if (!session.h()) {
            throw new IOException("Dropbox session is not linked");
        }
        File target = new File(System.getProperty("kioknote.dropbox.dir",
                new File(System.getProperty("java.io.tmpdir"), "kioknote-dropbox").getPath()), path);
        target.getParentFile().mkdirs();
        OutputStream output = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long sent = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                sent += read;
                listener.a(sent, length);
            }
        } finally {
            output.close();
            input.close();
        }
    }
}
