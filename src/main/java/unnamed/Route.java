/*
 * Fields are final, but the position array and the args Bundle are stored as passed, so the
 * getters return those same objects.
 */
package unnamed;

import android.os.Bundle;

/**
 * 一条切换主页标签的路由：ActivityActionLauncher.resolveRoute 从意图里解析出来，MainActivity 据此切换标签。
 * host 是标签名（MenuRegistry 的菜单按它查找），position 是标签栈的位置，args 是路由里的参数。
 */
public final class Route {

    public final String host;
    public final Bundle args;
    public final int[] position;

    /**
     * As a varargs parameter, omitting position gives an empty array, not null.
     */
    public Route(String host, Bundle args, int... position) {
        this.host = host;
        this.args = args;
        this.position = position;
    }

    public String getHost() {
        return host;
    }

    public Bundle getArgs() {
        return args;
    }

    public int[] getPosition() {
        return position;
    }
}
