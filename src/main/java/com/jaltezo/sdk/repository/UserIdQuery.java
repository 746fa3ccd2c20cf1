/*
 * Sends a user id as the multipart text field user_id.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserIdQuery extends Lambda implements Function1 {
    public final String userId;

    public UserIdQuery(String userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    public Object invoke(Object request) {
        // postBillingTransaction builds this only when getUserId() is non-null.
        return new InlineDataPart(userId, "user_id", null, "text/plain; charset=utf-8", "form-data; name=\"user_id\"");
    }
}
