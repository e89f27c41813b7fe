package net.jalvinor.daifugo.about;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import net.jalvinor.daifugo.R;

@SuppressWarnings("deprecation")
public class AboutTabActivity extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // アクティビティ用のレイアウト
        setContentView(R.layout.about_activity);
        TextView tv = findViewById(R.id.page_title);
        tv.setText(R.string.about);
        // 変数 tabName に文字列型配列を取得
        String[] tabName = getResources().getStringArray(R.array.about_tab_a);

        // タブの生成
        TabHost tabhost = getTabHost();

        // AboutWebActivityのタブを作成
        tabhost.addTab(createTabSpec(tabhost, this, AboutWebActivity.class ,tabName[0], R.drawable.about));
        // CopyRightWebActivityのタブを作成
        tabhost.addTab(createTabSpec(tabhost, this, CopyRightWebActivity.class, tabName[1], R.drawable.copyright));
        // ContactActivityのタブを作成
        tabhost.addTab(createTabSpec(tabhost, this, ContactActivity.class, tabName[2], R.drawable.contact));
        // 選択したタブを0に設定
        tabhost.setCurrentTab(0);
    }

    // 引数とタブ生成、返り値
    private TabHost.TabSpec createTabSpec(TabHost tabhost, Context context, Class<?> classname, String tabname, int drawable) {
        // The label also serves as the tab's tag, so any tag lookup depends on the localized
        // string.
        TabHost.TabSpec tabspec = tabhost.newTabSpec(tabname);
        tabspec.setIndicator(tabname, getResources().getDrawable(drawable));
        Intent intent = new Intent(context, classname);
        tabspec.setContent(intent);
        return tabspec;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing in onStop means leaving this screen discards it, so it has to be relaunched to
        // be seen again.
        finish();
    }
}
