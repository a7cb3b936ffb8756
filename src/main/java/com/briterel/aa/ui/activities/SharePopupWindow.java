/*
 * Acts as an invisible relay: it reads share extras from its intent, builds the target list and
 * payload for ShareActivity, starts it with both custom animation resources set to 0, and finishes
 * in the same onCreate. Type "1" shares a web page, or a mini program when possible; type "2"
 * shares an image from the link; type "3" always shares a mini program. Any other type launches
 * nothing and only finishes.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.briterel.aa.entry.Share;

import androidx.core.app.ActivityOptionsCompat;

public class SharePopupWindow extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getStringExtra("type");
        //分享为网页
        if ("1".equals(type)) {
            String link = getIntent().getStringExtra("link");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            String logo = getIntent().getStringExtra("logo");
            String userName = getIntent().getStringExtra("userName");
            String path = getIntent().getStringExtra("path");
            //添加分享平台
            Intent intent = new Intent(this, ShareActivity.class);
            // Targets come from the comma-separated "target" extra; when a "poster" extra exists,
            // "poster" is appended and the poster value is passed as bill_value. For example,
            // target "a,b" with a poster gives ["a","b","poster"]. Without "target", the list is
            // ShareActivity.platformKeys if there is a poster and defaultPlatforms otherwise.
            if (getIntent().hasExtra("target")) {
                String[] targets = getIntent().getStringExtra("target").split(",");
                if (getIntent().hasExtra("poster")) {
                    String[] newTargets = new String[targets.length + 1];
                    System.arraycopy(targets, 0, newTargets, 0, targets.length);
                    newTargets[newTargets.length - 1] = "poster";
                    intent.putExtra("target", newTargets);
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target", targets);
                }
            } else {
                intent.putExtra("target", getIntent().hasExtra("poster") ? ShareActivity.platformKeys : ShareActivity.defaultPlatforms);
                if (getIntent().hasExtra("poster")) {
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // A mini program is shared only when path and userName are both non-empty and the
            // final target list contains "xcx"; otherwise a web page with the same title, content,
            // link and logo is shared.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(userName) || !containsTarget(intent.getStringArrayExtra("target"), "xcx")) {
                intent.putExtra("share_data", new Share.Webpage(title, content, link, logo));
            } else {
                intent.putExtra("share_data", new Share.MiniProgram(0, title, content, link, userName, path, logo));
            }
            // Passing 0 for both animation resources gives the launch no custom transition.
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());
        } else if ("2".equals(type)) {
            String link = getIntent().getStringExtra("link");
            Intent intent = new Intent(this, ShareActivity.class);
            // Same target and poster rules as type 1.
            if (getIntent().hasExtra("target")) {
                String[] targets = getIntent().getStringExtra("target").split(",");
                if (getIntent().hasExtra("poster")) {
                    String[] newTargets = new String[targets.length + 1];
                    System.arraycopy(targets, 0, newTargets, 0, targets.length);
                    newTargets[newTargets.length - 1] = "poster";
                    intent.putExtra("target", newTargets);
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target", targets);
                }
            } else {
                intent.putExtra("target", getIntent().hasExtra("poster") ? ShareActivity.platformKeys : ShareActivity.defaultPlatforms);
                if (getIntent().hasExtra("poster")) {
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // The link is the image source; the second Share.Image argument is null.
            intent.putExtra("share_data", new Share.Image(link, null));
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());
        } else if ("3".equals(type)) {
            String link = getIntent().getStringExtra("link");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            String logo = getIntent().getStringExtra("logo");
            String userName = getIntent().getStringExtra("userName");
            String path = getIntent().getStringExtra("path");
            //添加分享平台
            Intent intent = new Intent(this, ShareActivity.class);
            // Same target and poster rules as type 1.
            if (getIntent().hasExtra("target")) {
                String[] targets = getIntent().getStringExtra("target").split(",");
                if (getIntent().hasExtra("poster")) {
                    String[] newTargets = new String[targets.length + 1];
                    System.arraycopy(targets, 0, newTargets, 0, targets.length);
                    newTargets[newTargets.length - 1] = "poster";
                    intent.putExtra("target", newTargets);
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                } else {
                    intent.putExtra("target", targets);
                }
            } else {
                intent.putExtra("target", getIntent().hasExtra("poster") ? ShareActivity.platformKeys : ShareActivity.defaultPlatforms);
                if (getIntent().hasExtra("poster")) {
                    intent.putExtra("bill_value", getIntent().getStringExtra("poster"));
                }
            }
            // Unlike type 1, this skips the path, userName and "xcx" checks and always builds a
            // MiniProgram.
            intent.putExtra("share_data", new Share.MiniProgram(0, title, content, link, userName, path, logo));
            startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(this, 0, 0).toBundle());
        }
        // Runs for every type, so this activity never stays on screen.
        finish();
    }

    /**
     * Exact, case-sensitive match with equals; an empty array returns false.
     */
    public static boolean containsTarget(String[] targets, String target) {
        for (String str : targets) {
            if (str.equals(target)) {
                return true;
            }
        }
        return false;
    }
}
