/*
 * Creates, rotates, decodes and deletes the team picture files the app keeps. New files are named
 * from a prefix and System.nanoTime in the one folder from imageDir, and camera shots, rotated
 * copies and server pictures each get their own prefix. I/O failures are caught: rotation falls
 * back to the original path, decoding and reading give null, and orientation gives 0. The paths
 * handed out are plain file paths, which the delete methods accept back.
 */
package com.almerex.itracksoccer.Presentation.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.almerex.itracksoccer.Soccer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Team pictures: every file the app keeps lives in the app's external pictures folder, which the
 * FileProvider shares with the camera.
 */
public class ImageUtil {

    private static File imageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the folder if it is missing; its result is ignored, since it is false
        // when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    private static File newImageFile(String prefix) {
        // For prefix TEAM_ the name is TEAM_ followed by the current nanosecond count and .jpg,
        // and the count keeps names apart.
        return new File(imageDir(Soccer.getContext()), prefix + System.nanoTime() + ".jpg");
    }

    /**
     * An empty file for the camera to write into.
     */
    public static File createFile() {
        return newImageFile("IMG_");
    }

    /**
     * A copy of the picture at originalPath, turned by degree, in the app's folder.
     */
    public static File createNewFile(String originalPath, int degree) {
        File file = newImageFile("TEAM_");
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(originalPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            bitmap = null;
        }
        // If the source cannot be opened or decoded, the original is returned unrotated and no new
        // file is written.
        if (bitmap == null) {
            return new File(originalPath);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the turned pixels; a 90 or 270 degree turn swaps width and height.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write also falls back to the original, so the caller always gets a file to
            // use.
            return new File(originalPath);
        }
        return file;
    }

    /**
     * Writes a picture sent by the server (base64 text) to a file; null when there is none.
     */
    public static String createNewFileImage(String imageFromServer, int index) {
        // Blank input returns before any file is named.
        if (imageFromServer == null || imageFromServer.trim().isEmpty()) {
            return null;
        }
        File file = newImageFile("SERVER_" + index + "_");
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            // Base64.decode throws IllegalArgumentException on malformed text, which is caught
            // below so that bad data gives null.
            sink.write(Base64.decode(imageFromServer, Base64.DEFAULT));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The rotation in degrees that the picture's EXIF orientation asks for.
     */
    public static int correctOrientation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped, transposed and undefined orientations all give 0, as does a missing
                    // tag.
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as needing no turn.
            return 0;
        }
    }

    public static byte[] convertImageToByte(File file) {
        // Reads the whole file into memory; null means it could not be read.
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteMultiplePicture(List<String> paths) {
        // The list itself must not be null; null or empty entries are skipped by
        // deleteSinglePicture.
        for (String path : paths) {
            deleteSinglePicture(path);
        }
    }

    public static void deleteSinglePicture(String path) {
        if (path != null && !path.isEmpty()) {
            // The delete result is ignored, so a missing file is passed over silently.
            new File(path).delete();
        }
    }

    public static void deleteSingleFile(Context context, String fileName) {
        // fileName is a name inside the pictures folder, not a full path.
        new File(imageDir(context), fileName).delete();
    }

    /**
     * The file path behind a picked content or file URI, or null when it has none.
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        // A file URI already holds the path; other schemes are looked up through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
