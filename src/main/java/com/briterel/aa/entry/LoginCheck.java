/*
 * Turns a login response into a saved user: a JSON object body is parsed into User2, checked and
 * stored, and any other body is shown as a toast.
 */
package com.briterel.aa.entry;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.BaseActivity;

import unnamed.JsonUtils;

public class LoginCheck {

    private LoginCheck(){

    }

    /**
     * Returns true only when parsing, check() and saveUser all succeed; every failure shows a
     * toast and returns false. A null msg throws at startsWith.
     */
    public static boolean login(BaseActivity activity, String msg){
        boolean ok = false;
        if (msg.startsWith("{")){
            User2 user = swap(msg);
            if (user == null){
                activity.showToastAsync("数据转换异常");

            }else if (user.check()){
                if (UserManager.getInstance().saveUser(user)){
                    ok = true;
                }else {

                    activity.showToastAsync("无法缓存用户数据");
                }
            }else {
                activity.showToastAsync("数据异常登录失败");
            }

        } else  {

            activity.showToastAsync(msg);

        }
        return ok;
    }


    /**
     * Any parse exception is printed and becomes null, which login reports as a conversion error.
     */
    private static User2 swap(String json){
        User2 user = null;
        try {

            user = JsonUtils.getGson().fromJson(json, User2.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
