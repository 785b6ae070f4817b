/*
 * Releases view drawables, scales and rotates bitmaps with an out-of-memory fallback, shrinks
 * camera images into JPEG bytes, and turns an image file's EXIF orientation tag into degrees.
 * getExifOrientation yields the "0", "90", "180" or "270" strings that createThumbnail takes as
 * its angle.
 */
package com.zenrotec.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImageUtils {

    /**
     * Children are cleared before their parent. Leaf views fail the ViewGroup cast below with
     * ClassCastException, which the empty catch absorbs, so only groups are descended into while
     * every view still loses its background.
     */
    public static void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            try {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            }catch (Exception e){

            }

            try {
                view.setBackground(null);
            }catch (Exception e){

            }

            if (view instanceof ImageView) {
                ImageView v = (ImageView) view;
                try {
                    v.setImageDrawable(null);
                    v.setImageBitmap(null);
                }catch(Exception e){

                }

            }
        }
    }

    /**
     * After an OutOfMemoryError it suggests a garbage collection and retries once; a second
     * failure returns the input bitmap itself.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height){
        try {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            } catch (OutOfMemoryError ex) {
                return bitmap;
            }
        }
    }

    /**
     * On OutOfMemoryError the unrotated input comes back.
     */
    public static Bitmap rotate(Bitmap b, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        try {
            return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }catch (OutOfMemoryError ex){
            return b;
        }
    }

    /**
     * Children are visited before removeAllViews empties each group, so every descendant is
     * reached while still attached. AdapterView is not descended into because it does not support
     * removeAllViews.
     */
    public static void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup  && !(view instanceof AdapterView))
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Returns JPEG bytes, or the input array itself when no shrinking applies. thumbnailSize is
     * either "Original Size" or a decimal target width; other text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public byte[] createThumbnail(byte[] bytes, String thumbnailSize, String angle, boolean isUpload){
        BitmapFactory.Options options = new  BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int nowWidth = options.outWidth;
        int nowHeight = options.outHeight;
        int maxsizeUpload = 500;
        if(isUpload){
            maxsizeUpload = 150;
        }
        if(thumbnailSize.equals("Original Size")){
            if(bytes.length > 2000000) {
                // The decoder rounds inSampleSize down to a power of two, so 3 becomes 4 and 5 to
                // 7 become 8 instead of shrinking to 2 or 4. Example: width 2500 gives ceil(2.5) =
                // 3, then 4.
                double scale = Math.ceil((nowWidth / 1000f));
                int iScale = new Double(scale).intValue();
                if(iScale == 3){
                    iScale = 4;
                }else if(iScale > 4 && iScale < 8){
                    iScale = 8;
                }
                options.inSampleSize = iScale;
                options.inJustDecodeBounds = false;

                float widthScaleUpload = ((float) maxsizeUpload) / nowWidth;
                int newHeightUpload = (int) Math.rint(nowHeight * widthScaleUpload);

                Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // This branch only subsamples and recompresses at quality 90; no angle is applied.
                src.compress(Bitmap.CompressFormat.JPEG, 90, bos);

                src.recycle();

                return bos.toByteArray();
            }else{
                return bytes;
            }
        }else {
            int maxsize = Integer.parseInt(thumbnailSize);
            if(maxsize > nowWidth){
                return bytes;
            }else {
                // Same rounding in 1200-pixel steps. Example: width 4000 and target 800 give
                // ceil(3.33) = 4, a decode about 1000 wide, then a scale of 0.8.
                double scale = Math.ceil((nowWidth / 1200f));
                int iScale = new Double(scale).intValue();
                if(iScale == 3){
                    iScale = 4;
                }else if(iScale > 4 && iScale < 8){
                    iScale = 8;
                }
                options.inSampleSize = iScale;
                options.inJustDecodeBounds = false;
                Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                float widthScale = ((float) maxsize) / src.getWidth();
                int newHeight = (int) Math.rint(src.getHeight() * widthScale);
                float scaleWidth = ((float) maxsize) / src.getWidth();
                float scaleHeight = ((float) newHeight) / src.getHeight();
                // newHeight was rounded, so the two factors differ slightly; taking the smaller
                // keeps both edges within their targets.
                float scaleNow = Math.min(scaleWidth, scaleHeight);

                Matrix matrix = new Matrix();

                matrix.postScale(scaleNow, scaleNow);
                if(angle != null) {
                    // Only these exact strings rotate; null, "0" or any other text leaves the
                    // image unrotated.
                    if(angle.equals("90") || angle.equals("180") || angle.equals("270")) {
                        int angleNow = Integer.valueOf(angle);
                        matrix.postRotate(angleNow);
                    }
                }

                Bitmap scaled = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                src.recycle();
                scaled.recycle();

                return bos.toByteArray();
            }
        }
    }

    /**
     * Tag 1 or no tag gives "0", and 3, 6 and 8 give "180", "90" and "270"; any other tag value
     * leaves the caller's rotation as the result.
     */
    public String getExifOrientation(String path, String rotation){
        int currentapiVersion = 3;
        try{
            currentapiVersion = Build.VERSION.SDK_INT;
        }
        catch (Exception ex){
            currentapiVersion = 3;
        }

        String orientation = "0";
        // Below API level 5 the tag is never read and the caller's rotation is returned.
        if(currentapiVersion >= 5) {
            try {
                // An IOException from the constructor, such as for an unreadable path, arrives
                // wrapped in InvocationTargetException and ends in a "0" return.
                Object exifInstance = ExifInterface.class
                        .getConstructor(String.class)
                        .newInstance(new Object[] { path });
                Method getAttributeMethod = ExifInterface.class.getMethod("getAttribute",
                        new Class[] { String.class });
                try {
                    String tagOrientation = (String) getAttributeMethod.invoke(
                            exifInstance, new Object[] { ExifInterface.TAG_ORIENTATION });
                    if(tagOrientation == null || tagOrientation.equals("1")){
                        rotation = "0";
                    }else if(tagOrientation.equals("3")){
                        rotation = "180";
                    }else if(tagOrientation.equals("6")){
                        rotation = "90";
                    }else if(tagOrientation.equals("8")){
                        rotation = "270";
                    }
                } catch (InvocationTargetException ite) {
                    rotation = "0";
                } catch (IllegalAccessException ie) {
                    System.err
                            .println("unexpected " + ie);
                    rotation = "0";
                }

            } catch (NoSuchMethodException e) {
                return orientation;
            } catch (IllegalArgumentException e) {
                return orientation;
            } catch (InstantiationException e) {
                return orientation;
            } catch (IllegalAccessException e) {
                return orientation;
            } catch (InvocationTargetException e) {
                return orientation;
            }
        }

        orientation = rotation;

        return orientation;
    }

}
