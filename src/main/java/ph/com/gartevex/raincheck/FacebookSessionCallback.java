/*
 * Session status listener that forwards each new SessionState to the static
 * ShareFBActivity.onSessionStateChange. The session, the exception and the held activity go
 * unused.
 */
package ph.com.gartevex.raincheck;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
    final ShareFBActivity activity;

    FacebookSessionCallback(final ShareFBActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(
          final Session session,
          final SessionState state,
                final Exception exception)  {
        ShareFBActivity.onSessionStateChange(state);
    }
}
