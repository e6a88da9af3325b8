/*
 * Fetches one image off the main thread and swaps it in for a progress indicator. doInBackground
 * opens the URL and decodes the bitmap, then AsyncTask runs onPostExecute on the main thread,
 * which hides the ProgressBar and shows the ImageView.
 */
package com.velnelor.sahfer.androidgesrh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

public class DownLoadImageCard extends AsyncTask<String,Void,Bitmap> {
    ImageView imageView = null;
    ProgressBar progressBar = null;

    public DownLoadImageCard(ImageView imageView, ProgressBar progressBar) {
        this.imageView = imageView;
        this.progressBar=progressBar;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first argument given to execute is read.
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        try (InputStream in = new URL(urldisplay).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("eroor", "ocurrio un error de url" + e.toString());
        }
        // The result is null after an exception or undecodable data, and onPostExecute still shows
        // the ImageView, just with no image.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(result);
    }
}
