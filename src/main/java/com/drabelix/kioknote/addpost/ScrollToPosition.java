/*
 * Scrolls the fragment's scroll view to a fixed vertical offset; it is used for the scroll
 * position stored in the post row.
 */
package com.drabelix.kioknote.addpost;

class ScrollToPosition implements Runnable {
    final PostDetailFragment sender;
    final int scrollY;

    ScrollToPosition(PostDetailFragment sender, int scrollY) {
        this.sender = sender;
        this.scrollY = scrollY;
    }

    @Override
    public void run() {
        sender.scrollView.scrollTo(0, scrollY);
    }
}
