package com.zenrotec.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zenrotec.android.R;
import com.zenrotec.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Loads images by URL from three tiers: the in-memory map, then files in cacheDir named by the
 * URL's hashCode, then the network. Network loads run on one background thread, and results are
 * posted back with runOnUiThread.
 */
public class DashboardIconLoader {
    /**
     * Entries are removed only by clearCache. Synchronized, as the loader thread writes it.
     */
    public Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public int stub_id = R.drawable.blank;
    public File cacheDir;
    public RequestQueue requestQueue = new RequestQueue();

    public DashboardIconLoader(Context context) {
        // Run the loader thread below normal priority
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        
        File telkomDir = null;            

        // Find the app's root dir
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            telkomDir = new File(android.os.Environment.getExternalStorageDirectory(), "CekTagihanTelkom");
        } else {
            telkomDir = new File(context.getCacheDir().getAbsolutePath(), "CekTagihanTelkom");
        }
        
        if (telkomDir.exists() == false) {
            telkomDir.mkdirs();
        }
        
        // Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Makes the same storage choice as above. The dashboard subfolder holds the cached
            // image files.
            cacheDir = new File(android.os.Environment.getExternalStorageDirectory() + "/CekTagihanTelkom", "dashboard");
        } else {
            cacheDir = new File(context.getCacheDir().getAbsolutePath() + "/CekTagihanTelkom", "dashboard");
        }
        
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public void DisplayImage(String url, Activity activity, ImageView imageView) {
        if (bitmapCache.containsKey(url)) {
            imageView.setImageBitmap(bitmapCache.get(url));
        } else {
            // Files are named by url.hashCode(), so two URLs with equal hashes share one cache
            // file.
            String filename = String.valueOf(url.hashCode());
            File f = new File(cacheDir, filename);
            
            Bitmap b = null;
            
            if (f.exists() == true) {
                b = this.decodeFile(f);
            }
            
            if (b != null) {
                bitmapCache.put(url, b);
                imageView.setImageBitmap(b);
            } else {
                // The placeholder shows until the loader thread delivers the image.
                queueImage(url, activity, imageView);
                imageView.setImageResource(stub_id);
            }
        }
    }

    public final void queueImage(String url, Activity activity, ImageView imageView) {
        // notifyAll wakes the loader thread waiting on this same stack monitor. The clearing
        // below holds it too, so the loader never pops a stack emptied under it.
        synchronized (requestQueue.requestStack) {
            // This ImageView might have been used for other images, so we clear
            // the queue of old tasks before starting.
            for (int i = 0; i < requestQueue.requestStack.size();) {
                if (requestQueue.requestStack.get(i).imageView == imageView) {
                    requestQueue.requestStack.remove(i);
                } else {
                    ++i;
                }
            }

            ImageRequest imageRequest = new ImageRequest(url, imageView);
            requestQueue.requestStack.push(imageRequest);
            requestQueue.requestStack.notifyAll();
        }

        // start thread if it's not started yet
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    // Task for the queue
    private class ImageRequest {
        public String url;
        public ImageView imageView;

        public ImageRequest(String u, ImageView i) {
            url = u;
            imageView = i;
        }
    }

    // Stores list of images to download
    class RequestQueue {
        
        /**
         * A stack, so the most recently queued request is served first.
         */
        public Stack<ImageRequest> requestStack = new Stack<ImageRequest>();
    }

    class ImageLoaderThread extends Thread {
        
        @Override
        public void run() {
            try {
                while (true) {
                    // thread waits until there are images in the
                    // queue to be retrieved
                    synchronized (requestQueue.requestStack) {
                        // Checked under the monitor, so a push cannot slip in before the wait.
                        // wait() releases the monitor until queueImage pushes and notifies.
                        if (requestQueue.requestStack.size() == 0) {
                            requestQueue.requestStack.wait();
                        }
                    }

                    // when we have images to be loaded
                    if (requestQueue.requestStack.size() != 0) {
                        ImageRequest imageRequest = null;
                        synchronized (requestQueue.requestStack) {
                            // Get last image from stack
                            imageRequest = requestQueue.requestStack.pop();
                        }

                        // Load bitmap from the file cache or the web
                        Bitmap bmp = downloadBitmap(imageRequest.url);
                        // A failed load is not cached, so the next display tries again.
                        if (bmp != null) {
                            bitmapCache.put(imageRequest.url, bmp);
                        }

                        // set image data in Bitmap Displayer, and run in Ui thread
                        BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bmp, imageRequest.imageView);
                        // The ImageView's context must be an Activity, or this cast throws.
                        Activity a = (Activity) imageRequest.imageView.getContext();
                        a.runOnUiThread(bitmapDisplayer);
                    }

                    // Checked once per loop. An interrupt that arrives during wait() ends the loop
                    // through InterruptedException instead.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Created with the loader. The constructor lowers its priority, and queueImage starts it.
     */
    public ImageLoaderThread loaderThread = new ImageLoaderThread();

    // Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable {
        public Bitmap bitmap;
        public ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i) {
            bitmap = b;
            imageView = i;
        }

        @Override
        public void run() {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // A failed load falls back to the placeholder.
                imageView.setImageResource(stub_id);
            }
        }
    }

    public void clearCache() {
        // clear memory cache
        bitmapCache.clear();

        // clear SD cache
        File[] files = cacheDir.listFiles();
        for (File f : files) {
            f.delete();
        }
    }

    public void stopThread() {
        loaderThread.interrupt();
    }

    public final Bitmap downloadBitmap(String url) {
        // Uses the same hash-based name as DisplayImage, so files written here are found there.
        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);

        // from SD cache
        Bitmap b = decodeFile(f);

        if (b != null) {
            return b;
        }

        // from web
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            // The download is written to the cache file first and then decoded from it, so later
            // loads read the file.
            try (InputStream is = imageUrl.openStream(); OutputStream os = new FileOutputStream(f)) {
                Utils.CopyStream(is, os);
            }
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            
            return null;
        }
    }

    // Decode Image File to Resize
    public final Bitmap decodeFile(File f) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;
            try (InputStream is = new FileInputStream(f)) {
                BitmapFactory.decodeStream(is, null, o);
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            
            // Halves while both halved sides stay at least 70, and scale counts halvings plus one.
            // For 300x200, halving to 150x100 passes but 75x50 fails, so scale is 2.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (InputStream is = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(is, null, o2);
            }
        } catch (IOException e) {
            
        }
        
        return null;
    }

}
