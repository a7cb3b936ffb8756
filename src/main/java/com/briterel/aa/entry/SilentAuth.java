/*
 * Validates a silent-auth result. When UserManager reports no user held it counts as valid at
 * once; otherwise it is valid only if user is present and passes User2.check, which requires a
 * non-empty token and userId.
 */
package com.briterel.aa.entry;

import com.briterel.aa.data.UserManager;

import unnamed.CheckableEntity;
import unnamed.CheckableHelper;

public class SilentAuth implements CheckableEntity {

    /**
     * 客服电话
     */
    public String serverTel;

    public User2 user;

    public LaunchImage launch;

    @Override
    public boolean check() {
        // 未登录时直接视为有效
        if (!UserManager.getInstance().hasUser(null)) {
            return true;
        }
        // The null test comes first so that user.check() is never called on null.
        return null != user && user.check();
    }

    @Override
    public void setParent(Object obj) {
        CheckableHelper.bindParent(this, obj);
    }
}
