/*
 * Asks the user to confirm, then opens the phone dialer with the number from the "tel" extra and
 * closes itself. Window animations are switched off both when the activity opens and when it
 * finishes.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.briterel.dldyr.R;

import unnamed.AppContextHolder;
import unnamed.ConfirmDialog;

public class TelActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off the opening animation; finish() does the same for closing.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        AppContextHolder.getInstance().addActivity(this);

        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage("是否拨打电话？");
        // The dialog cannot be cancelled, so the back key is handled by the key listener below.
        builder.setCancelable(false);
        builder.setConfirmTextColor(getResources().getColor(R.color.commonColor));
        builder.setCallback(new ConfirmDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog) {
                try {
                    // ACTION_DIAL only fills in the number in the dialer; the user still places
                    // the call.
                    Intent tel = new Intent(Intent.ACTION_DIAL);
                    tel.setData(Uri.parse("tel:" + getIntent().getStringExtra("tel")));
                    startActivity(tel);
                } catch (Exception ignored) {
                    Toast.makeText(getApplicationContext(), "无法打开拨号程序", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only when back is released and returns true to consume it; every other key
                // event passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
