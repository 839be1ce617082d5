package bible.audio.free.offline.richsatisfi;

import java.lang.ref.WeakReference;

import ref.ActivityRef;

public enum WeakActivityHolder {
    INSTANCE;

    /**
     * The call leaves no state behind, so it never keeps the reference alive.
     */
    public void trackReference(ActivityRef reference) {
        // The weak reference is created but not kept.
        WeakReference<ActivityRef> ref = new WeakReference<>(reference);
    }
}
