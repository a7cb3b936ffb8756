/*
 * Asks the server whether an update exists and opens the matching prompt. checkUpdate sends an
 * empty parameter map. On success it launches UpdateActivity with the Upgrade under the
 * "APP_VERSION" extra, and updateStrategy picks the outcome: -1 opens the prompt every time, 0
 * does nothing, and any other value opens it at most once per 12 hours. showLatestVersionDialog
 * separately shows a fixed dialog layout sized to the screen width.
 */
package com.briterel.aa.util.update;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.briterel.aa.entry.Upgrade;
import com.briterel.aa.http.RequestCallback;
import com.briterel.dldyr.R;

import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppContextHolder;
import unnamed.HttpClient;
import unnamed.PrefsHelper;
import unnamed.ScreenUtils;

public class CheckUpdate {

  /**
   * 检查更新
   */
  public static void checkUpdate(FragmentActivity activity) {
    HashMap<String, Object> map = new HashMap<>();
    HttpClient.getInstance().request("https://api.example/app/content/slient",map, new RequestCallback<Upgrade>(activity) {

      @Override
      public void onFailure(int code, int subCode, String subMsg, String msg) {
        super.onFailure(code, subCode, subMsg, msg);
      }

      @Override
      public void onSuccess(Upgrade upgradeAA) {
        // A response without appVersion has nothing to show, so no prompt opens.
        if (upgradeAA.appVersion == null) {
          return;
        }
        // The prompt is launched from the holder's current activity, not the activity passed to
        // checkUpdate. It is skipped when that activity is missing, destroyed or finishing.
        Activity activity= AppContextHolder.getInstance().getCurrentActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
          return;
        }
        int code=upgradeAA.updateStrategy;
        if (code == -1) {  //强制更新
          Intent intent = new Intent(activity, UpdateActivity.class);
          intent.putExtra("APP_VERSION", upgradeAA);
          activity.startActivity(intent);
        } else if (code == 0) { //最新版本，无需更新

        } else { //非强制更新
          // 12 * 60 * 60 * 1000 is 43,200,000 ms, which still fits in an int. The stored time
          // defaults to 0, so the first optional update always opens the prompt. The timestamp is
          // saved before the launch, so a prompt that is closed at once still waits out the full
          // 12 hours.
          long lastTime = PrefsHelper.getInstance().getLong("updateDialogTime", 0L);
          long currentTime = System.currentTimeMillis();
          if (currentTime - lastTime > 12 * 60 * 60 * 1000) {  //12小时只弹出一次
            PrefsHelper.getInstance().putLong("updateDialogTime",currentTime);
            Intent intent = new Intent(activity, UpdateActivity.class);
            intent.putExtra("APP_VERSION", upgradeAA);
            activity.startActivity(intent);
          }
        }
      }
    });
  }

  /**
   * 当前已经是最新版本
   *
   */
  public static void showLatestVersionDialog(FragmentActivity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View view = View.inflate(activity, R.layout.dialog_lasted_version, null);
    builder.setView(view);
    final AlertDialog alertDialog = builder.show();
    // The button dismisses only a dialog that is still showing.
    view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
          alertDialog.dismiss();
        }
      }
    });
    Window dialogWindow = alertDialog.getWindow();
    WindowManager.LayoutParams p = dialogWindow.getAttributes();
    // The dialog takes 80% of the screen width and the button 80% of that. On a 1080 px screen
    // this gives 864 px for the dialog and 691 px for the button.
    p.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.8);
    dialogWindow.setAttributes(p);
    // A transparent window background leaves only the inflated layout visible.
    dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

    TextView button = view.findViewById(R.id.positiveButton);
    ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
    layoutParams.width = (int) (p.width * 0.8);
    button.setLayoutParams(layoutParams);
  }
}
