/*
 * Feedback screen with a text form and two buttons that hand off to the user's mail app. The
 * feedback button mails the form text only if it is non-empty. The inquiry button mails a fixed
 * prompt plus device details. Both paths build their intent through setupMail.
 */
package net.jalvinor.daifugo.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.jalvinor.daifugo.BaseActivity;
import net.jalvinor.daifugo.R;

public class InquiryActivity extends BaseActivity {
  @BindView(R.id.feedbackForm) EditText mFeedbackForm;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_inquiry);
    ButterKnife.bind(this);
    setupActionBar(getString(R.string.title_feedback));

  }

  @OnClick(R.id.feedbackButton)
  public void feedback() {
    CharSequence feedback = mFeedbackForm.getText();

    // isEmpty is true for null or zero-length text, so an empty form only shows a toast. Text made
    // only of spaces is still sent.
    if (TextUtils.isEmpty(feedback)) {
      Toast.makeText(this, "フォームにご意見を入力して下さい", Toast.LENGTH_LONG).show();
    } else {
      setupMail("ご意見・ご要望", feedback.toString(), false);
    }
  }

  @OnClick(R.id.inqueryButton)
  public void inquery() {
    setupMail("お問い合わせ・バグ報告", "お問い合わせ内容・バグ情報を記載して下さい。", true);
  }

  private void setupMail(String subject, String message, boolean includeDeviceInfo) {
    Intent intent = new Intent();

    // SENDTO with a mailto URI limits the choice of handlers to mail apps.
    intent.setAction(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:contact+daifugo@mail.example"));
    intent.putExtra(Intent.EXTRA_SUBJECT, "【" + subject + "】 daifugo-android");

    String text = message;
    // Device details are added after a blank line only for inquiries: version, model and OS
    // release, each on its own line.
    if (includeDeviceInfo) {
      text += "\n\n" +
          "ApplicationVersion: 0.9.0\n" +
          "DeviceName: "+Build.MODEL+"\n" +
          "DeviceVersion: "+Build.VERSION.RELEASE+"\n";
    }

    intent.putExtra(Intent.EXTRA_TEXT, text);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "メールアプリが見つかりません", Toast.LENGTH_LONG).show();
    }
  }
}
