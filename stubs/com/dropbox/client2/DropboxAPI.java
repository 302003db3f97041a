// Stand-in for the Dropbox SDK's API (a cloud service not reachable here): an upload copies the
// data into a folder on this machine that stands for the account, the system property
// "kioknote.dropbox.dir" (by default "kioknote-dropbox" in the temporary folder).
package com.dropbox.client2;

import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends Session> {

    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** Uploads length bytes from input to path in the account, replacing any file there, and reports progress. */
    public void putFileOverwrite(String path, InputStream input, long length, ProgressListener listener) throws IOException {
        if (!session.isLinked()) {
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
                listener.onProgress(sent, length);
            }
        } finally {
            output.close();
            input.close();
        }
    }
}
