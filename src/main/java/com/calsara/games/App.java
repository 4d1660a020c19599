/*
 * Application subclass that, once created, starts MMKV storage and sets up LogUtils so every log
 * level goes to both the console and files.
 */
package com.calsara.games;

import com.binput.FackApplication;
import com.blankj.utilcode.util.LogUtils;
import com.tencent.mmkv.MMKV;

public final class App extends FackApplication {
    public App() {
        super(0);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // MMKV is initialized right after super.onCreate, before any stored value can be read.
        MMKV.initialize(this);
        
        // Configure LogUtils
        LogUtils.Config log = LogUtils.getConfig();
        log.setGlobalTag(null);
        log.setLogHeadSwitch(true);
        log.setConsoleSwitch(true);
        log.setLog2FileSwitch(true);
        
        // Log files go to a log folder under the app's private files directory, are named with the
        // prefix gba, and are kept for 30 days.
        String logDir = this.getFilesDir() + "/log/";
        log.setDir(logDir);
        
        log.setFilePrefix("gba");
        log.setBorderSwitch(false);
        log.setSingleTagSwitch(true);
        log.setConsoleFilter(LogUtils.V);
        log.setFileFilter(LogUtils.V);
        log.setStackDeep(5);
        log.setStackOffset(0);
        log.setSaveDays(30);
    }
}
