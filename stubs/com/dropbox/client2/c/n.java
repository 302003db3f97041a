// Stand-in for the Dropbox SDK's access type.
package com.dropbox.client2.c;

public enum n {
    DROPBOX
}
