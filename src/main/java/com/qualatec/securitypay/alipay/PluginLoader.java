/*
 * copyAsset writes an asset out to a file path, and install later opens that file with the system
 * package installer. dialog must be set before install runs, because install dismisses it first.
 */
package com.qualatec.securitypay.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Installs the Alipay secure pay plugin that AliPayer copies out of the assets
final class PluginLoader {

    final Context context;
    ProgressDialog dialog;

    PluginLoader(Activity activity) {
        this.context = activity;
    }

    static void copyAsset(Context context, String assetName, String path) {
        try (InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, and each pass writes only the bytes that read
            // filled.
            for (int count; (count = in.read(buffer)) > 0;)
                out.write(buffer, 0, count);
        }
        catch (IOException e) {
            // A failed copy is only logged and the caller is not told.
            Log.e("PluginLoader", "copyAsset() exception: " + e.toString());
        }
    }

    void install(String path) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
