/*
 * Scrolls the fragment's scroll view back to savedScroll after the post text has been laid out.
 */
package com.drabelix.kioknote.addpost;

class ScrollRestorer implements Runnable {
    final PostDetailFragment sender;

    ScrollRestorer(PostDetailFragment sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.scrollView.scrollTo(0, sender.savedScroll);
    }
}
