/*
 * Hosts a single alert dialog built from the intent's title and content extras, and closes itself
 * when that dialog goes away.
 */
package com.briterel.aa.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.briterel.dldyr.R;

import unnamed.AlertDialogFactory;

public class ShowPushDialogActivity extends Activity {

    /**
     * Runs on every dismissal, whether from the OK button or any other way the dialog closes, so
     * this activity never outlives its dialog.
     */
    private void onDialogDismissed(DialogInterface di){
        this.finish();
    }

    public final void showDialog(String title,String message){
        AlertDialogFactory.AlertDialogFactoryBuilder builder =
                new AlertDialogFactory.AlertDialogFactoryBuilder(this);

        builder.setTitle(title);
        builder.setMessage(message);
        // The button only dismisses; finishing is left to the dismiss listener so there is a
        // single exit path.
        builder.setPositiveButton(this.getString(R.string.ok),(dialog,which)->{
            dialog.dismiss();
        });
        builder.setButtonStyle(R.drawable.push_btn_shap,R.color.white);

        Dialog alertDialog = builder.create();
        alertDialog.setOnDismissListener((DialogInterface dialog)->{
            onDialogDismissed(dialog);
        });
        alertDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        //移除过渡动画
        this.overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("title");

        String content = getIntent().getStringExtra("content");

        this.showDialog(title,content);
    }
}
