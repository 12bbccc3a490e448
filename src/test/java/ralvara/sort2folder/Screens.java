package ralvara.sort2folder;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.ExifTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * What the tests do as a person would: start the app, tap and long-press rows, wait for the
 * search and sort threads, and make folders and files on the external storage.
 */
public class Screens {

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main thread has to do, a layout pass among it. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /** A tap on a row: a touch down and up in its middle, through the list's touch listeners. */
    public static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // a person's taps lie further apart than a double tap
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of one view in every row of a list. */
    public static ArrayList<String> texts(RecyclerView list, int id) {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    /** A tap on the drawer's row at position; the account header is position 0. */
    public static void drawer(MainActivity activity, int position) {
        activity.resultD.getRecyclerView().scrollToPosition(position);
        row(activity.resultD.getRecyclerView(), position).performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper until the condition holds, for the app's own worker threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!condition.call())
            throw new AssertionError("timed out");
    }

    public static File storage(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.mkdirs();
        return file;
    }

    public static File file(File folder, String name) throws Exception {
        File file = new File(folder, name);
        new FileOutputStream(file).close();
        return file;
    }

    /** An .mp3 of silent MPEG-1 layer III frames, with ID3v2 artist, album and year. */
    public static File mp3(File folder, String name, String artist, String album) throws Exception {
        File plain = new File(folder, name + ".plain");
        FileOutputStream out = new FileOutputStream(plain);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        for (int i = 0; i < 20; i++)
            out.write(frame);
        out.close();
        Mp3File mp3 = new Mp3File(plain);
        ID3v24Tag tag = new ID3v24Tag();
        tag.setArtist(artist);
        tag.setAlbum(album);
        tag.setYear("2001");
        mp3.setId3v2Tag(tag);
        File file = new File(folder, name);
        mp3.save(file.getPath());
        plain.delete();
        return file;
    }

    /** A small .jpg whose EXIF data says it was digitized at date ("yyyy:MM:dd HH:mm:ss"). */
    public static File jpg(File folder, String name, String date) throws Exception {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        TiffOutputSet exif = new TiffOutputSet();
        exif.getOrCreateExifDirectory().add(ExifTagConstants.EXIF_TAG_DATE_TIME_DIGITIZED, date);
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        new ExifRewriter().updateExifMetadataLossless(image.toByteArray(), out, exif);
        out.close();
        return file;
    }
}
