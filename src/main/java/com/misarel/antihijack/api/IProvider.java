package com.misarel.antihijack.api;

import com.misarel.antihijack.others.window.WindowProvider;

/**
 * 对外声明的Provider：在AndroidManifest中注册，SettingsUri据此取得authority
 */
public class IProvider extends WindowProvider {
}
