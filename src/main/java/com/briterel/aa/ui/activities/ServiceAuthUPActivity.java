/*
 * Edits one phone number passed in as the "phone" extra and returns the trimmed new value under
 * "phone" with RESULT_OK. Leaving with back returns no result, so the caller saves nothing.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

public class ServiceAuthUPActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_auth_u_p);
        setHeaderTitle("修改电话");
        EditText editText = findViewById(R.id.phone);
        String phone = getIntent().getStringExtra("phone");
        editText.setText(phone);
        // Requires a non-null "phone" extra; the cursor starts at the end of it.
        editText.setSelection(phone.length());
        findViewById(R.id.submit).setOnClickListener(v -> {
            String newPhone = editText.getText().toString().trim();
            // The new value is trimmed before it is compared with the original extra, so adding
            // only surrounding spaces counts as unchanged and is refused.
            if (TextUtils.equals(phone, newPhone)) {
                showToastAsync("修改后才能提交");
            } else {
                Intent intent = new Intent();
                intent.putExtra("phone", newPhone);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
