package com.qualatec.securitypay.alipay;

import android.os.Handler;
import android.os.Looper;

// Runs on its own thread and hands the plugin to the installer on the main thread
final class DownloadTask implements Runnable {

    private final PluginLoader installer;
    private final String path;

    DownloadTask(PluginLoader installer, String path) {
        this.installer = installer;
        this.path = path;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> installer.install(path));
    }
}
