// Stand-in for the LeanCloud push SDK (com.avos.avoscloud): told when a save ends, not the real library.
package com.avos.avoscloud;

public abstract class SaveCallback {
    /** Called on the main thread; e is null when the save succeeded. */
    public abstract void done(AVException e);
}
