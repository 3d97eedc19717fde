package com.sinyee.jalnoren;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.app.App;

/**
 * 启动页：欢迎界面
 */
public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().mainActivity = this;
    }
}
