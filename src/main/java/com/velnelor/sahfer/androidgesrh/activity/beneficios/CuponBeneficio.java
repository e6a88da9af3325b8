package com.velnelor.sahfer.androidgesrh.activity.beneficios;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Downloads the coupon image from the given url, saves it as a PNG in public Downloads, and offers
 * it through ACTION_SEND.
 */
public class CuponBeneficio extends AsyncTask<String, Void, Bitmap> {

    private Context context;

    public CuponBeneficio(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        String url = strings[0];
        Bitmap bmp = null;
        try {
            URL ulrn = new URL(url);
            InputStream is = ulrn.openStream();
            bmp = BitmapFactory.decodeStream(is);
            // Returns null when the download or decoding fails. onPostExecute then throws on
            // compress, which is logged, and nothing is shared.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            }

            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // Fixed name, so every share overwrites the previous coupon file.
            String s = "pruebabeneficio.png";
            File file = new File(folder, s);
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            // Needed because the context passed in may be an application context, not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.setType("image/*");

            context.startActivity(intent);

        } catch(Exception e) {
            Log.e("errior",e.toString());
        }
    }
}
