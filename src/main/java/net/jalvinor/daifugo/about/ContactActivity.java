/*
 * Contact screen that shows a bundled HTML page. Tapping the mail button sends an ACTION_SENDTO
 * intent with a recipient, a subject and a body that appends device model, OS release and app
 * version for bug reports. If no app can take it, a toast is shown instead.
 */
package net.jalvinor.daifugo.about;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import net.jalvinor.daifugo.R;

public class ContactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_activity);
        WebView webview = findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/contact.html");
        findViewById(R.id.contactMail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                // The recipient is a URI from a string resource; ACTION_SENDTO is resolved to apps
                // that handle that URI's scheme.
                intent.setData(Uri.parse(getString(R.string.contact_to))); // 送り先メールアドレス
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_subject)); // 件名
                // This fallback text stays in the body if the package lookup throws, so the mail
                // can still be composed.
                String version_name = "バージョン名取得エラー";
                try {
                    PackageInfo package_info = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version_name = package_info.versionName;
                }
                catch (PackageManager.NameNotFoundException e) { }
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_text) + "\n\n\n"
                                + "バグ報告の方は下記を合わせてご送信下さい。\n"
                                + "端末名：" + Build.MODEL + "\n"
                                + "端末バージョン：" + Build.VERSION.RELEASE + "\n"
                                + "アプリバージョン：" + version_name); // 本文
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ContactActivity.this, "メールアプリが見つかりません", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
