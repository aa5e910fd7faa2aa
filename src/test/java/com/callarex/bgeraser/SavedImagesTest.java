/*
 * Robolectric tests of the saved-images list and ImageViewer. Each test writes PNGs into the
 * "BackGround Eraser" folder on external storage, then checks the list order, the share intents
 * built around a FileProvider content Uri, the delete request sent to the content resolver and
 * where back leads.
 */
package com.callarex.bgeraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The saved images' list, and viewing, sharing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {
    File folder = new File(Environment.getExternalStorageDirectory(), "BackGround Eraser");

    @Test
    public void listsSavedFilesInReverseOrderAndOpensTheTappedOne() throws Exception {
        // Files are written out of name order; the list still puts 300.png first and 200.png
        // second.
        Images.png(folder, "100.png", 2, 2);
        File newest = Images.png(folder, "300.png", 2, 2);
        Images.png(folder, "200.png", 2, 2);
        SavedFiles activity = Robolectric.buildActivity(SavedFiles.class).setup().get();
        assertEquals(newest.getAbsolutePath(), activity.imageAdapter.paths.get(0));
        assertEquals("200.png", activity.imageAdapter.names.get(1));
        // Tapping row 0 opens ImageViewer with that file's path in "saved".
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(newest.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("saved"));

        // The toolbar's home item returns to MainActivity and finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFolderToasts() {
        // The folder exists but holds no file, which gives the empty-list toast.
        folder.mkdirs();
        Robolectric.buildActivity(SavedFiles.class).setup();
        assertEquals("Sorry, No Images Saved.", ShadowToast.getTextOfLatestToast());
    }

    Intent shared(ImageViewer viewer, int position) {
        GridView grid = viewer.shareGrid;
        // The cell is built through the adapter, as the grid would build it, and clicked at its
        // own position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        // Both share routes start a chooser; the send intent is unwrapped from its EXTRA_INTENT.
        return shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsSharesAndDeletes() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a package gives the share grid that package plus "more", two cells in all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        File saved = Images.png(folder, "1.png", 3, 3);
        // Cleared before ImageViewer builds the content Uri, so FileProvider resolves this test's
        // storage path.
        Images.forgetProviderRoots();
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("saved", saved.getPath())).setup().get();
        assertNotNull(Images.loaded(viewer.savedImage));
        assertEquals(2, viewer.shareGrid.getCount());

        // The saved file as FileProvider names it, under the external root, with the space encoded
        // as %20.
        Uri content = Uri.parse("content://com.callarex.bgeraser.fileProvider/external/BackGround%20Eraser/1.png");
        Intent toApp = shared(viewer, 0);
        // Cell 0 targets the installed package and carries the Uri both as data and as
        // EXTRA_STREAM.
        assertEquals("com.whatsapp", toApp.getPackage());
        assertEquals(content, toApp.getData());
        assertEquals(content, toApp.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent more = shared(viewer, 1);
        // The "more" cell sets no package, leaving the choice to the chooser.
        assertEquals(null, more.getPackage());
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals(content, more.getData());
        assertEquals(content, more.getParcelableExtra(Intent.EXTRA_STREAM));

        // Registers Media under the "media" authority so the delete has a provider to reach.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        ShadowContentResolver.DeleteStatement delete = shadowOf(viewer.getContentResolver()).getDeleteStatements().get(0);
        // The delete sent to the resolver selects rows whose _data equals the file's canonical
        // path.
        assertEquals("_data=?", delete.getWhere());
        assertEquals(saved.getCanonicalPath(), delete.getSelectionArgs()[0]);
        assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }

    /** Stands for MediaStore, which has one row for each path it is asked to delete. */
    static class Media extends ContentProvider {
        /**
         * Every method is a no-op except delete, which reports one row removed.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 1; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void backLeadsToSavedFilesOnlyAfterCreating() {
        // The path need not exist; only the presence of "crea" decides where back goes.
        ImageViewer created = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("saved", "/x.png").putExtra("crea", "/x.png")).setup().get();
        created.onBackPressed();
        assertEquals(SavedFiles.class.getName(), shadowOf(created).getNextStartedActivity().getComponent().getClassName());
        ImageViewer opened = Robolectric.buildActivity(ImageViewer.class, new Intent().putExtra("saved", "/x.png")).setup().get();
        opened.onBackPressed();
        // Without "crea", back just finishes the viewer.
        assertTrue(opened.isFinishing());
    }
}
