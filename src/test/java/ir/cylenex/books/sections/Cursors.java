package ir.cylenex.books.sections;

import org.robolectric.shadows.ShadowCloseGuard;

/** Database cursors opened since ShadowCloseGuard.reset() and not closed. */
final class Cursors {

    /**
     * Counts close-guard errors whose message names AbstractCursor.close, so other leaks reported
     * by the guard are not counted.
     */
    static long leftOpen() {
        return ShadowCloseGuard.getErrors().stream()
                .filter(error -> String.valueOf(error.getMessage()).contains("AbstractCursor.close"))
                .count();
    }
}
