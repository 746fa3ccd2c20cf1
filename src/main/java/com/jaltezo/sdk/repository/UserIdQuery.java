package com.jaltezo.sdk.repository;

/**
 * Adds user_id. It is built only when postBillingTransaction has a non-null value.
 */
public final class UserIdQuery extends wc.l_2 implements vc.l_2 {
    public final String userId;

    public UserIdQuery(String userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2(userId, "user_id", null, null, null, 28, null);
    }
}
