/*
 * A ContextLookup given the Context and the UserManager class.
 */
package device.probe;

import android.content.Context;
import android.os.UserManager;

public final class UserManagerGetter extends ContextLookup {
    public UserManagerGetter(final Context context) {
        super(context, UserManager.class);
    }
}
