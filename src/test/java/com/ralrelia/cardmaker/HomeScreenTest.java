/*
 * Checks the home screen in Robolectric: the nine template rows, opening the editor from a
 * template or a picked photo, a cancelled pick, and the hearts driven by the timer. Templates are
 * found through the mipmap name pattern row_number. Each one is identified on screen by its
 * top-left pixel colour showing at the centre of the matching list item. The photo test registers
 * MediaProvider over a temp folder so that the picked Uri resolves to a real file.
 */
package com.ralrelia.cardmaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Resource name prefixes, in the order of recycler_view1 to recycler_view9.
     */
    private static final String[] ROWS = {"shengri", "wedding", "shengdanjie", "zhongqiujie",
            "qingrenjie", "muqingjie", "fuqinjie", "jiaoshijie", "chunjie"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The static flag carries over between tests, so it is reset here.
        MyApplication.selectedIndex = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private int template(int row, int number) {
        // For example, row 2 and number 4 look up mipmap shengdanjie_4.
        return activity.getResources().getIdentifier(ROWS[row] + "_" + number, "mipmap", activity.getPackageName());
    }

    private int colourOf(int resId) {
        return BitmapFactory.decodeResource(activity.getResources(), resId).getPixel(0, 0);
    }

    private RecyclerView row(int row) {
        // The view ids are numbered from 1, so row 0 is recycler_view1.
        int id = activity.getResources().getIdentifier("recycler_view" + (row + 1), "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    private SectionEditView openEditor(Intent intent) {
        return Robolectric.buildActivity(SectionEditView.class, intent).setup().get();
    }

    @Test
    public void showsNineRowsOfSixTemplatesInOrder() {
        for (int row = 0; row < 9; row++) {
            RecyclerView recyclerView = row(row);
            assertEquals(6, recyclerView.getAdapter().getItemCount());
            // All six items must be laid out as children, not merely present in the adapter, so
            // each can be checked on screen.
            assertEquals(6, recyclerView.getChildCount());
            for (int i = 0; i < 6; i++) {
                assertEquals(ROWS[row] + "_" + (i + 1), colourOf(template(row, i + 1)),
                        Screens.centre(recyclerView.getChildAt(i)));
            }
        }
    }

    @Test
    public void templateTapOpensEditorWithIt() throws Exception {
        // Child 3 of row 2 is shengdanjie_4, the same template as template(2, 4) below.
        View template = row(2).getChildAt(3);
        int[] location = new int[2];
        template.getLocationInWindow(location);
        // The touches go to the decor view 5 px inside the item, so the whole window dispatch path
        // runs rather than a direct click.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, location[0] + 5, location[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, location[0] + 5, location[1] + 5, 0));
        // Runs click work posted to the main looper before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionEditView.class.getName(), intent.getComponent().getClassName());
        assertEquals(template(2, 4), intent.getIntExtra("image", 0));

        SectionEditView editor = openEditor(intent);
        Screens.awaitCentre(editor.findViewById(R.id.edit_backImage), colourOf(template(2, 4)));
    }

    @Test
    public void myPhotoOpensEditorWithPickedImage() throws Exception {
        activity.findViewById(R.id.select_pic).performClick();
        // Picking must first request both storage permissions.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        MediaProvider.folder = folder.getRoot();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 200, 30));
        // The file is named 7 to match the last segment of the picked Uri, because MediaProvider
        // maps a Uri to the file named by that segment.
        try (FileOutputStream out = new FileOutputStream(folder.newFile("7"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionEditView.class.getName(), intent.getComponent().getClassName());
        // The editor must get the file path from the provider's DATA column as "bitmaps", and the
        // mode flag must become 1.
        assertEquals(new File(folder.getRoot(), "7").getPath(), intent.getStringExtra("bitmaps"));
        assertEquals(1, MyApplication.selectedIndex);
        SectionEditView editor = openEditor(intent);
        Screens.awaitCentre(editor.findViewById(R.id.edit_backImage), Color.rgb(10, 200, 30));
    }

    @Test
    public void cancelledPickOpensNothing() {
        activity.findViewById(R.id.select_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Clears the pick request so that any later start would show up in getNextStartedActivity.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void heartsMoveWithTheTimer() throws Exception {
        View hearts = activity.findViewById(R.id.heartview);
        Bitmap before = Screens.draw(hearts);
        // Sleeps in real time and then idles the looper so timer messages due by then are
        // delivered. After 1.3 s the hearts must have moved.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(before.sameAs(Screens.draw(hearts)));

        // After destroy, the picture must stay the same across 200 ms, so the timer has to stop
        // with the activity.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap destroyed = Screens.draw(hearts);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(destroyed.sameAs(Screens.draw(hearts)));
    }
}
