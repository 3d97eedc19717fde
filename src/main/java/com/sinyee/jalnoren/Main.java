/*
 * The welcome activity registers itself as the app's main activity and shows the welcome layout.
 * It then creates the PluginMagicView that runs the page, forwards resume, pause and destroy to
 * it, and starts the pay-title request.
 */
package com.sinyee.jalnoren;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.verify.manager.VerifyManager;

/**
 * 启动页：欢迎界面
 */
public class Main extends Activity {

    private PluginMagicView pluginMagicView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the plugin view is built, so dialogs created on
        // App.get().mainActivity, such as the update and baby-info dialogs, appear on this page.
        App.get().mainActivity = this;
        setContentView(R.layout.magic_view_welcome);
        pluginMagicView = new PluginMagicView(this);
        VerifyManager.getInstance().requestPayTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pluginMagicView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginMagicView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The plugin view is torn down before the activity's own destroy runs.
        pluginMagicView.onDestroy();
        super.onDestroy();
    }
}
