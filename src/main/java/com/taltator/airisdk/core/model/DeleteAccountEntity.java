package com.taltator.airisdk.core.model;

/**
 * The answer to a deletion request. With cool-down days the account is only scheduled for
 * deletion at Destroy's time.
 */
public class DeleteAccountEntity {

    private UserDetailEntity.DestroyBean Destroy;
    private boolean HasCoolDays;
    private int UserDestroyWaitDays;

    /**
     * Never null: an answer without Destroy gives an empty one.
     */
    public UserDetailEntity.DestroyBean getDestroy() {
        if (Destroy == null) {
            Destroy = new UserDetailEntity.DestroyBean();
        }
        return Destroy;
    }

    public boolean getHasCoolDays() {
        return HasCoolDays;
    }

    public int getUserDestroyWaitDays() {
        return UserDestroyWaitDays;
    }
}
