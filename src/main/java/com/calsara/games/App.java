package com.calsara.games;

import androidx.activity.n_2;

import com.binput.FackApplication;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.q_2;
import com.tencent.mmkv.MMKV;

public final class App extends FackApplication {
    public App() {
        super(0);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // MMKV must be initialized before any code reads or writes the store, so this runs right
        // after super.onCreate().
        MMKV.initialize(this);
        
        // Configure LogUtils
        LogUtils.b_2 log = LogUtils.d;
        String tag = null;
        if (q_2.f(tag)) {
            log.g = "";
            log.h = true;
        } else {
            log.g = tag;
            log.h = false;
        }
        log.i = true;
        log.f = true;
        log.j = true;
        
        String logDir = this.getFilesDir() + "/log/";
        if (q_2.f(logDir)) {
            log.b = null;
        } else {
            String suffix = LogUtils.b;
            // The LogUtils suffix is appended only when the path lacks it, so it never appears
            // twice.
            log.b = !logDir.endsWith(suffix) ? n_2.e(logDir, suffix) : logDir;
        }
        
        log.c = q_2.f("gba") ? "util" : "gba";
        log.k = false;
        log.l = true;
        log.m = 2;
        log.n = 2;
        log.o = 5;
        log.p = 0;
        log.q = 30;
    }
}
