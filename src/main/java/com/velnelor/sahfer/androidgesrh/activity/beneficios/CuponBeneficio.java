/*
 * Handles one download-and-share per execute call. doInBackground fetches and decodes the image
 * off the main thread, and onPostExecute then writes the file and launches the share intent on the
 * main thread.
 */
package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the coupon image from the given url, saves it as a PNG in the app's cache, and offers
 * it through ACTION_SEND as a content URI that only the chosen app may read.
 */
public class CuponBeneficio extends AsyncTask<String, Void, Bitmap> {

    /**
     * Used on the main thread for the cache dir, package name and startActivity.
     * BeneficiosActivity passes the application context.
     */
    private Context context;

    public CuponBeneficio(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // Only the first argument is read.
        String url = strings[0];
        Bitmap bmp = null;
        try {
            try (InputStream is = new URL(url).openStream()) {
                bmp = BitmapFactory.decodeStream(is);
            }
            // Null here means decodeStream could not decode the bytes.
            if (null != bmp)
                return bmp;

        } catch (Exception e) {
            Log.e("Errror android", "Este es el error : " + e.getMessage());
        }
        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        try {
            File folder = context.getCacheDir();
            // The file name is fixed, so each new coupon overwrites the previous file.
            File file = new File(folder, "pruebabeneficio.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // If the download failed, bmp is null and compress throws; the catch logs it and
                // no share sheet opens. PNG ignores the quality value.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK is required because this context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the FileProvider declared for this package.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            intent.setType("image/*");

            context.startActivity(intent);

        } catch(Exception e) {
            Log.e("errior",e.toString());
        }
    }
}
