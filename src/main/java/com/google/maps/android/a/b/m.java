package com.google.maps.android.a.b;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Set;

/**
 * Keeps only the latest pending l. At most one runs at a time, each on a new thread.
 */
@SuppressLint("HandlerLeak")
class m extends Handler {
    private l c = null;
    private boolean b = false;
    final b_2 a;

    m(final b_2 renderer) {
        super();

        this.a = renderer;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 marks the end of a run. A request that arrived meanwhile is started now.
        if (msg.what == 1) {
            b = false;

            if (c != null) {
                sendEmptyMessage(0);
            }
        } else {
            removeMessages(0);

            // already processing
            if (b)
                return;

            // nothing to do
            if (c == null)
                return;

            l task;
            // Synchronized with a(Set), which may replace c from another thread.
            synchronized(this) {
                task = c;
                c = null;
                b = true;
            }

            task.a(new n(this));
            task.a(a.b.c());
            task.a(a.b.b().b);

            (new Thread(task)).start();
        }
    }

    /**
     * Overwrites any request not yet started, so only the newest set is rendered.
     */
    public void a(Set set) {
        synchronized (this) {
            c = new l(a, set);
        }

        sendEmptyMessage(0);
    }
}
