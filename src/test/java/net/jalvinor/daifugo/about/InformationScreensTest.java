/*
 * Each test builds a screen with start, whose setup runs it from create through resume. page turns
 * the web view's last loaded URL into an asset name and proves the asset exists. The tests check
 * pages, action bar titles, fixed texts, a toast and mail intents.
 */
package net.jalvinor.daifugo.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.jalvinor.daifugo.R;
import net.jalvinor.daifugo.activities.CreditActivity;
import net.jalvinor.daifugo.activities.InquiryActivity;
import net.jalvinor.daifugo.activities.LicenseActivity;
import net.jalvinor.daifugo.activities.RuleActivity;

/**
 * Rules, credit and licences, inquiry, the about tabs with contact, and the update page.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {
    /** The page the screen's web view loaded; it must be one of the assets. */
    private static String page(Activity screen) throws Exception {
        // The WebView shadow records the URL of the most recent loadUrl.
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        String asset = url.replace("file:///android_asset/", "");
        // Opening throws if the asset is missing, which fails the test, and the stream is closed
        // at once.
        screen.getAssets().open(asset).close();
        return asset;
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void rulesShowTheirPageWithAnActionBarAndTheAd() throws Exception {
        RuleActivity rule = start(RuleActivity.class);
        assertEquals("rule.html", page(rule));
        assertEquals(rule.getString(R.string.title_rule), rule.getActionBar().getTitle());
        assertEquals("広告", ((TextView) rule.findViewById(R.id.ad_view)).getText().toString());
    }

    @Test
    public void creditShowsTheVersionAndItsLinkOpensTheLicences() throws Exception {
        CreditActivity credit = start(CreditActivity.class);
        assertEquals("バージョン 0.9.0", ((TextView) credit.findViewById(R.id.credit_version_text)).getText().toString());
        credit.findViewById(R.id.oss_link_text).performClick();
        Intent licences = shadowOf(credit).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), licences.getComponent().getClassName());
        // LicenseActivity is built from the very intent that the credit link sent.
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, licences).setup().get();
        assertEquals("licenses.html", page(license));
        assertEquals(license.getString(R.string.title_licenses), license.getActionBar().getTitle());
    }

    @Test
    public void inquirySendsMailButNotEmptyFeedback() {
        InquiryActivity inquiry = start(InquiryActivity.class);
        inquiry.findViewById(R.id.feedbackButton).performClick();
        // Runs the work the click left on the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("フォームにご意見を入力して下さい", ShadowToast.getTextOfLatestToast());
        // With an empty form, only the toast appears and no activity starts.
        assertEquals(null, shadowOf(inquiry).getNextStartedActivity());

        ((EditText) inquiry.findViewById(R.id.feedbackForm)).setText("楽しいです");
        inquiry.findViewById(R.id.feedbackButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(inquiry).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("【ご意見・ご要望】 daifugo-android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("楽しいです", mail.getStringExtra(Intent.EXTRA_TEXT));

        inquiry.findViewById(R.id.inqueryButton).performClick();
        mail = shadowOf(inquiry).getNextStartedActivity();
        // The inquiry mail's body carries the app version and a device name line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ApplicationVersion: 0.9.0\nDeviceName: "));
    }

    @Test
    public void aboutOpensOnItsFirstTabAndSwitches() {
        AboutTabActivity about = start(AboutTabActivity.class);
        assertEquals(about.getString(R.string.about), ((TextView) about.findViewById(R.id.page_title)).getText().toString());
        // Robolectric's TabHost keeps the tab specs but starts no child activity: each tab's
        // screen is checked on its own below.
        TabHost tabs = about.getTabHost();
        // The tags of the tabs are the strings of about_tab_a, in the same order as screens.
        String[] names = about.getResources().getStringArray(R.array.about_tab_a);
        Class<?>[] screens = {AboutWebActivity.class, CopyRightWebActivity.class, ContactActivity.class};
        for (int k = 0; k < 3; k++) {
            // The content intent of each tab spec names the activity that the tab would open.
            Intent content = shadowOf(shadowOf(tabs).getSpecByTag(names[k])).getContentAsIntent();
            assertEquals(screens[k].getName(), content.getComponent().getClassName());
        }
        // After start, the first tab is the current one.
        assertEquals(names[0], tabs.getCurrentTabTag());
        tabs.setCurrentTab(1);
        assertEquals(names[1], tabs.getCurrentTabTag());
        tabs.setCurrentTab(2);
        assertEquals(names[2], tabs.getCurrentTabTag());
    }

    @Test
    public void theTabsAndTheUpdateShowTheirPagesAndContactSendsMail() throws Exception {
        assertEquals("about.html", page(start(AboutWebActivity.class)));
        assertEquals("copyright.html", page(start(CopyRightWebActivity.class)));
        assertEquals("html5_template.html", page(start(UpdateActivity.class)));

        ContactActivity contact = start(ContactActivity.class);
        assertEquals("contact.html", page(contact));
        contact.findViewById(R.id.contactMail).performClick();
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail's data string is the contact_to resource itself.
        assertEquals(contact.getString(R.string.contact_to), mail.getDataString());
        assertEquals(contact.getString(R.string.contact_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("アプリバージョン：0.9.0"));
    }
}
