/*
 * Lets the user supply a photo by camera or gallery and turns the returned image into a preview
 * and a Base64 JPEG string. Either startPhotoDialog overload launches a picker with one of the two
 * request codes, sending the result to an activity or to a support fragment. The caller then
 * passes that request code and the returned Intent to handleImageResponse. That method looks up
 * the image's file path, decodes a subsampled bitmap, rotates it upright, encodes it and shows a
 * preview 350 pixels wide. setImagePreviewFromBase64 restores the same preview from a saved
 * string.
 */
package com.lorvalix.android.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorvalix.android.Utils;
import com.lorvalix.android.view.PicassoImageButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageChoiceDialog {

    /**
     * Request codes given to startActivityForResult. handleImageResponse compares its requestCode
     * against them to choose how to read the result, so callers must pass the code from
     * onActivityResult unchanged.
     */
    public static final int IMAGE_CAPTURE_ACTIVITY_RESULT = 600;
    public static final int IMAGE_CHOOSE_ACTIVITY_RESULT = 601;
    /**
     * The click handlers match the tapped item by comparing these exact strings, so a label
     * changed here must also be changed in each equals check.
     */
    private static final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

    public static void startPhotoDialog(final Activity activity) {

        // Without a camera no dialog appears and the gallery picker opens directly, so only
        // IMAGE_CHOOSE_ACTIVITY_RESULT can come back.
        if (!Utils.isCameraAvailable(activity)) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(photoPickerIntent, IMAGE_CHOOSE_ACTIVITY_RESULT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra("IsAddingPhoto", true);
                        activity.startActivityForResult(takePictureIntent, IMAGE_CAPTURE_ACTIVITY_RESULT);
                    } else if (options[item].equals("Choose from Gallery")) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(photoPickerIntent, IMAGE_CHOOSE_ACTIVITY_RESULT);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Same flow, but camera and gallery results arrive at the fragment's onActivityResult.
     */
    public static void startPhotoDialog(final Activity activity, final Fragment fragment) {

        if (!Utils.isCameraAvailable(activity)) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            fragment.startActivityForResult(photoPickerIntent, IMAGE_CHOOSE_ACTIVITY_RESULT);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Take Photo")) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        takePictureIntent.putExtra("IsAddingPhoto", true);
                        fragment.startActivityForResult(takePictureIntent, IMAGE_CAPTURE_ACTIVITY_RESULT);
                    } else if (options[item].equals("Choose from Gallery")) {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        fragment.startActivityForResult(photoPickerIntent, IMAGE_CHOOSE_ACTIVITY_RESULT);
                    } else if (options[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Returns the Base64 JPEG, or null when no bitmap was decoded, and in that case the views are
     * left as they were. data must be non-null because getData is called on it at once. preview
     * must be non-null, while button may be null. Any request code other than the two constants
     * also gives null.
     */
    public static String handleImageResponse(int requestCode, Intent data,
                                             PicassoImageButton button, ImageView preview, Activity activity) {

        String encodedImage = null;

        // Both branches read through this Uri. When it is null, neither branch decodes anything
        // and the method returns null.
        Uri selectedImageUri = data.getData();

        Bitmap mImageBitmap = null;

        if (requestCode == IMAGE_CAPTURE_ACTIVITY_RESULT) {

            try {

                String[] proj = {MediaStore.Images.Media.DATA};

                if (selectedImageUri != null) {
                    Cursor cursor = activity.getContentResolver().query(selectedImageUri, proj, null, null, null);
                    if (cursor != null) {
                        String imagePath;
                        try {
                            // An absent column makes getColumnIndexOrThrow throw. The catch below
                            // logs it, and the method returns null.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            imagePath = cursor.getString(column_index);
                        } finally {
                            cursor.close();
                        }
                        Log.i("ImageChoiceDialog", imagePath);

                        // create bitmap of image which you want to encode.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes a subsampled bitmap, smaller than the full-resolution file,
                        // which limits memory use. The gallery branch uses the same factor.
                        options.inSampleSize = 5;
                        options.inPurgeable = true;
                        options.inJustDecodeBounds = false;

                        mImageBitmap = BitmapFactory.decodeFile(imagePath, options);
                    }
                }
            } catch (Exception e) {
                Log.e("encoding Image", e.toString(), e);
            }

        } else if (requestCode == IMAGE_CHOOSE_ACTIVITY_RESULT) {

            String[] filePath = {MediaStore.Images.Media.DATA};

            if (selectedImageUri != null) {
                Cursor cursor = activity.getContentResolver().query(selectedImageUri,
                        filePath, null, null, null);
                if (cursor != null) {
                    boolean hasRow = cursor.moveToFirst();

                    // An empty cursor or a missing column gives no path, and so no image.
                    int columnIndex = cursor.getColumnIndex(filePath[0]);
                    String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    // The path is read before close because a closed cursor can no longer be read.
                    cursor.close();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 5;
                    options.inPurgeable = true;
                    options.inInputShareable = true;

                    // decodeFile returns null for a file it cannot decode, which also ends in a
                    // null result.
                    mImageBitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath, options);
                }
            }

        }


        if (mImageBitmap != null) {

            // If we have an image to return, rotate if necessary
            int rotationAmount = rotationForImage(activity, selectedImageUri);
            // rotationForImage is only reached with a non-null Uri, because a bitmap is only
            // decoded when selectedImageUri was non-null.
            if (rotationAmount != 0) {
                int width = mImageBitmap.getWidth();
                int height = mImageBitmap.getHeight();
                // Turning by 90 or 270 degrees swaps the sides, so an 800x600 bitmap becomes
                // 600x800. The final true asks for filtered sampling.
                Matrix mtx = new Matrix();
                mtx.postRotate(rotationAmount);
                // Rotating Bitmap
                mImageBitmap = Bitmap.createBitmap(mImageBitmap, 0, 0, width, height, mtx, true);
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // preview height that keeps the aspect ratio at a width of 350
            int previewHeight = mImageBitmap.getHeight() * 350 / mImageBitmap.getWidth();
            // The JPEG at quality 85 is written from the full rotated bitmap before that bitmap is
            // replaced by the scaled preview. The returned string therefore keeps the decoded
            // resolution, not 350 pixels.
            mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            // previewHeight uses integer division: a 1000x750 bitmap gives 750 * 350 / 1000 = 262,
            // so the preview is 350x262.
            mImageBitmap = Bitmap.createScaledBitmap(mImageBitmap, 350, previewHeight, true);

            byte[] byteArrayImage = baos.toByteArray();

            // Base64.DEFAULT wraps its output, so the string contains newline characters.
            encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);


            if (button != null) {
                button.setVisibility(View.GONE);
            }
            preview.setImageBitmap(mImageBitmap);
            preview.setVisibility(View.VISIBLE);

        }

        return encodedImage;
    }

    /**
     * Decodes the string through Utils and swaps the button for the preview only when a bitmap
     * results. Unlike handleImageResponse, button must be non-null here. Returns the bitmap, or
     * null.
     */
    public static Bitmap setImagePreviewFromBase64(String postPhoto, PicassoImageButton button, ImageView preview){
        Bitmap b = Utils.getBitmapFromBase64(postPhoto);
        if (b != null){
            button.setVisibility(View.GONE);
            preview.setImageBitmap(b);
            preview.setVisibility(View.VISIBLE);
        }

        return b;
    }

    /**
     * Gives the degrees needed to turn the image upright. A content Uri reads the MediaStore
     * orientation column, which is already in degrees. A file Uri reads its EXIF tag, converted by
     * exifOrientationToDegrees. Any other scheme, an empty cursor or an EXIF read error gives 0.
     */
    private static int rotationForImage(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            final String[] ORIENTATION_PROJECTION = { MediaStore.Images.Media.ORIENTATION };
            Cursor c = context.getContentResolver().query(uri, ORIENTATION_PROJECTION, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        // Column 0 is the only projected column, ORIENTATION. The finally block
                        // still closes the cursor after this return.
                        return c.getInt(0);
                    }
                } finally {
                    c.close();
                }
            }
        } else if ("file".equals(uri.getScheme())) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                return exifOrientationToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } catch (IOException e) {
                Log.e("SetImageAsyncTask", "Error checking exif", e);
            }
        }
        return 0;
    }

    /**
     * Maps the three rotation tags to degrees. Every other value, ORIENTATION_NORMAL and the
     * mirrored ones included, gives 0, so those images are not turned.
     */
    private static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }


}
