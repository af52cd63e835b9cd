/*
 * Drives the card editor in Robolectric with native graphics, using the clicks and touches a user
 * would make, and checks results through pixels and sticker state. setUp opens the editor on the
 * wedding_2 template and compares the background's centre with that template's top-left colour.
 * The helpers add materials and texts through the real activity and dialogs. They compare stickers
 * by rendering both into bitmaps the size of the sticker view. Each test covers one toolbar
 * action, including the hint toast shown when no sticker is selected.
 */
package com.ralrelia.cardmaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.yunmi.logodesign.sticker.DrawableSticker;
import com.yunmi.logodesign.sticker.Sticker;
import com.yunmi.logodesign.sticker.StickerView;
import com.yunmi.logodesign.sticker.TextSticker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * This is the expected pixel of material_2 as drawn; saved-image checks compare it loosely
     * through near.
     */
    private static final int MATERIAL_2_COLOUR = 0xFF4CAF50;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    SectionEditView editor;
    StickerView stickerView;
    int templateColour;

    @Before
    public void setUp() throws Exception {
        // The static flag survives between tests, and 0 makes the editor use the intent's "image"
        // template.
        MyApplication.selectedIndex = 0;
        Intent intent = new Intent().putExtra("image", R.mipmap.wedding_2);
        editor = Robolectric.buildActivity(SectionEditView.class, intent).setup().get();
        stickerView = editor.findViewById(R.id.sticker_view);
        // The template's top-left pixel, used as the expected background wherever no sticker
        // covers it.
        templateColour = BitmapFactory.decodeResource(editor.getResources(), R.mipmap.wedding_2).getPixel(0, 0);
        Screens.awaitCentre(editor.findViewById(R.id.edit_backImage), templateColour);
    }

    /** Adds a material as a user does: the add-image button, then a tap in the material list. */
    Sticker addMaterial(int position) {
        editor.findViewById(R.id.ll_main_iv_addImage).performClick();
        // The click must have started materialView for a result. The request is kept so the result
        // can be returned against it.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(materialView.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so materialView is built by hand from
        // the same intent.
        materialView materials = Robolectric.buildActivity(materialView.class, request.intent).setup().get();
        ((RecyclerView) materials.findViewById(R.id.material_list)).getChildAt(position).performClick();
        assertTrue(materials.isFinishing());
        // Returns materialView's result code and intent to the editor as onActivityResult would
        // get them. The new sticker is expected to be the handling one afterwards.
        shadowOf(editor).receiveResult(request.intent, shadowOf(materials).getResultCode(), shadowOf(materials).getResultIntent());
        return stickerView.getHandlingSticker();
    }

    /** Adds a text as a user does: the text tab, the add-text button, the text and OK. */
    Sticker addText(String text) {
        editor.findViewById(R.id.ll_main_guide_text).performClick();
        editor.findViewById(R.id.ll_main_font_addFont).performClick();
        // getLatestDialog picks the newest dialog shown, which the add-text click is expected to
        // open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_main_text)).setText(text);
        dialog.findViewById(R.id.tv_text_sure).performClick();
        assertFalse(dialog.isShowing());
        return stickerView.getHandlingSticker();
    }

    /**
     * Draws only the sticker onto an otherwise transparent bitmap, so comparisons ignore the
     * background.
     */
    static Bitmap render(Sticker sticker, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A text sticker as the editor makes one (black, aligned left), placed like the given one. */
    TextSticker newText(Sticker like, String text, int size) {
        TextSticker expected = new TextSticker(editor);
        expected.setText(text);
        expected.setTextColor(Color.BLACK);
        expected.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        expected.setTextSize(size);
        // Copying the matrix gives both stickers the same placement, so any pixel difference comes
        // from text, colour, alignment, size or typeface.
        expected.getMatrix().set(like.getMatrix());
        return expected;
    }

    boolean drawSame(Sticker expected, Sticker actual) {
        int width = stickerView.getWidth();
        int height = stickerView.getHeight();
        // sameAs also compares sizes and configs, and one differing pixel makes it false.
        return render(expected, width, height).sameAs(render(actual, width, height));
    }

    void touch(int action, float x, float y) {
        stickerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Where a point of the sticker's own drawable stands in the view. */
    static float[] at(Sticker sticker, float x, float y) {
        float[] point = {x, y};
        // mapPoints rewrites the array in place through the sticker's matrix.
        sticker.getMatrix().mapPoints(point);
        return point;
    }

    static boolean near(int expected, int actual) {
        // Alpha is ignored and each channel may differ by less than 10. For example, red 100
        // against 109 passes, while 100 against 110 fails.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 10 && Math.abs(Color.green(expected) - Color.green(actual)) < 10
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
    }

    @Test
    public void tabsSwapTheToolbar() {
        ViewGroup guide = editor.findViewById(R.id.ll_main_itemGuide);
        ImageView picIcon = editor.findViewById(R.id.iv_main_guide_pic);
        ImageView textIcon = editor.findViewById(R.id.iv_main_guide_text);
        assertTrue(picIcon.isSelected());
        assertNotNull(guide.findViewById(R.id.ll_main_iv_addImage));

        editor.findViewById(R.id.ll_main_guide_text).performClick();
        assertEquals(1, guide.getChildCount());
        assertNotNull(guide.findViewById(R.id.ll_main_font_addFont));
        assertTrue(textIcon.isSelected());
        assertFalse(picIcon.isSelected());

        editor.findViewById(R.id.ll_main_guide_pic).performClick();
        assertNotNull(guide.findViewById(R.id.ll_main_iv_addImage));
        assertTrue(picIcon.isSelected());
        assertFalse(textIcon.isSelected());
    }

    @Test
    public void addImageAddsThePickedMaterial() {
        // Position 1 is material_2 in materialIds.
        Sticker first = addMaterial(1);
        assertTrue(first instanceof DrawableSticker);
        // The new sticker must cover the centre of the sticker view.
        assertEquals(MATERIAL_2_COLOUR, Screens.centre(stickerView));
        // Picking the same material again must create a separate sticker rather than reuse the
        // first.
        Sticker second = addMaterial(1);
        assertNotSame(first, second);
        assertTrue(second instanceof DrawableSticker);
    }

    @Test
    public void addTextAddsATextStickerUnlessEmpty() {
        Sticker sticker = addText("Hello");
        assertTrue(sticker instanceof TextSticker);
        assertEquals(Color.BLACK, ((TextSticker) sticker).getTextColor());
        // A new text must draw like size 50 and not like 60, so this check is sensitive to the
        // default size.
        assertTrue(drawSame(newText(sticker, "Hello", 50), sticker));
        assertFalse(drawSame(newText(sticker, "Hello", 60), sticker));

        // An empty text adds nothing, so the handling sticker stays the earlier one.
        assertSame(sticker, addText(""));
    }

    @Test
    public void stickersFollowTouch() {
        Sticker sticker = addMaterial(1);
        // Only the intrinsic width is read. The test treats the drawable as square, so (size/2,
        // size/2) is its centre and (size, size) its bottom-right corner.
        int size = editor.getResources().getDrawable(R.drawable.material_2).getIntrinsicWidth();
        float[] centre = at(sticker, size / 2f, size / 2f);
        // Dragging the centre by (30, 20) must move the sticker by the same amount, within half a
        // pixel.
        drag(centre[0], centre[1], centre[0] + 30, centre[1] + 20);
        float[] moved = at(sticker, size / 2f, size / 2f);
        assertEquals(centre[0] + 30, moved[0], 0.5f);
        assertEquals(centre[1] + 20, moved[1], 0.5f);

        // Dragging the bottom-right corner outward must grow the sticker while its centre x stays
        // put.
        float[] zoomCorner = at(sticker, size, size);
        drag(zoomCorner[0], zoomCorner[1], zoomCorner[0] + 20, zoomCorner[1] + 20);
        float[] grown = at(sticker, size, size);
        assertTrue(grown[0] > zoomCorner[0] && grown[1] > zoomCorner[1]);
        assertEquals(moved[0], at(sticker, size / 2f, size / 2f)[0], 0.5f);

        // Deselecting first means the next tap tests reselection by touching the sticker body.
        deselect();
        tap(moved[0], moved[1]);
        assertSame(sticker, stickerView.getHandlingSticker());
        // Tapping the top-left corner must remove the sticker and leave the template showing where
        // it was.
        float[] deleteCorner = at(sticker, 0, 0);
        tap(deleteCorner[0], deleteCorner[1]);
        assertNull(stickerView.getHandlingSticker());
        assertEquals(templateColour, Screens.draw(stickerView).getPixel((int) moved[0], (int) moved[1]));
    }

    @Test
    public void saveStoresTheCardAndShowsIt() {
        // Points the fake provider at the temp folder before registering it under the media
        // authority, so the saved card becomes a file there.
        MediaProvider.folder = folder.getRoot();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Sticker sticker = addMaterial(1);
        // The sticker's top-left point is taken before saving. On the saved card, the pixel 6 px
        // inside it must show the material.
        float[] corner = at(sticker, 0, 0);

        editor.findViewById(R.id.iv_main_save).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap card = BitmapFactory.decodeFile(MediaProvider.fileOf(intent.getData()).getPath());
        // The card must have the sticker view's width and contain both the sticker and the
        // template background. near allows for small colour changes in the saved image.
        assertEquals(stickerView.getWidth(), card.getWidth());
        assertTrue(near(MATERIAL_2_COLOUR, card.getPixel(card.getWidth() / 2, card.getHeight() / 2)));
        assertTrue(near(templateColour, card.getPixel(2, 2)));
        assertTrue(near(MATERIAL_2_COLOUR, card.getPixel((int) corner[0] + 6, (int) corner[1] + 6)));

        // SaveActivity, opened with the same intent, must display that file.
        SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        assertTrue(near(MATERIAL_2_COLOUR, Screens.centre(saved.findViewById(R.id.iv_save_card))));

        shadowOf(editor).clearNextStartedActivities();
        // This folder is never created, so the save must fail. The editor must then start nothing
        // and show the save_failed toast.
        MediaProvider.folder = new File(folder.getRoot(), "missing");
        editor.findViewById(R.id.iv_main_save).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(editor.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheEditor() {
        editor.findViewById(R.id.iv_main_back).performClick();
        assertTrue(editor.isFinishing());
    }

    void deselect() {
        // (2, 2) is off every sticker in these tests, so a tap there clears the selection.
        tap(2, 2);
        assertNull(stickerView.getHandlingSticker());
    }

    Dialog open(int button) {
        editor.findViewById(button).performClick();
        // This is the newest dialog overall. If the click showed no dialog, it is an older one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void fontPickerSetsTheTypeface() throws Exception {
        TextSticker sticker = (TextSticker) addText("Hi");
        Dialog dialog = open(R.id.ll_main_font_addStyle);
        // Runs the tasks posted to the main thread before the picker's height is read.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = dialog.findViewById(R.id.sp_main_fontStyle);
        float y = picker.getHeight() / 2f;
        // Matches PickerView's row height of 32 dp.
        float step = 32 * editor.getResources().getDisplayMetrics().density;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A drag of 2.2 rows up rounds to 2, so the picker settles two entries further along, and
        // the expected typeface is the font at that entry.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - 2.2f * step, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - 2.2f * step, 0));
        TextSticker expected = newText(sticker, "Hi", 50);
        expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), "MFQingShu_Noncommercial-Regular.otf"));
        // The typeface must reach the selected sticker as soon as the picker settles, before
        // confirm is pressed.
        assertTrue(drawSame(expected, sticker));

        dialog.findViewById(R.id.iv_main_changeFontStyle_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(drawSame(expected, sticker));

        deselect();
        // With no sticker selected, confirm must show font_noselect_hint instead.
        open(R.id.ll_main_font_addStyle).findViewById(R.id.iv_main_changeFontStyle_confirm).performClick();
        assertEquals(editor.getString(R.string.font_noselect_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alignButtonsSetAlignmentAndCancelRestoresIt() {
        TextSticker sticker = (TextSticker) addText("Hi");
        Dialog dialog = open(R.id.ll_main_font_addCenterr);
        dialog.findViewById(R.id.iv_align_right).performClick();
        assertEquals(Layout.Alignment.ALIGN_OPPOSITE, sticker.getTextAlign());
        dialog.findViewById(R.id.iv_align_left).performClick();
        assertEquals(Layout.Alignment.ALIGN_NORMAL, sticker.getTextAlign());
        dialog.findViewById(R.id.iv_align_center).performClick();
        assertEquals(Layout.Alignment.ALIGN_CENTER, sticker.getTextAlign());
        dialog.findViewById(R.id.iv_main_align_cancle).performClick();
        // Cancel brings back the alignment from before the dialog, ALIGN_NORMAL from addText,
        // rather than the last one chosen.
        assertEquals(Layout.Alignment.ALIGN_NORMAL, sticker.getTextAlign());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void swatchesSetTheColourAndCancelRestoresIt() {
        TextSticker sticker = (TextSticker) addText("Hi");
        Dialog dialog = open(R.id.ll_main_font_addColor);
        ((ViewGroup) dialog.findViewById(R.id.ll_item_addcolor)).getChildAt(4).performClick();
        assertEquals(editor.getResources().getColor(MyApplication.shapeColorIds.get(4)), sticker.getTextColor());
        dialog.findViewById(R.id.ll_color_cancle).performClick();
        // Cancel restores the colour from before the dialog, which is black.
        assertEquals(Color.BLACK, sticker.getTextColor());
        assertFalse(dialog.isShowing());

        deselect();
        open(R.id.ll_main_font_addColor);
        // dialog is still the one closed above, because no new dialog opens without a selected
        // sticker and only the colour hint toast appears.
        assertFalse(dialog.isShowing());
        assertEquals(editor.getString(R.string.font_color_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sliderSetsTheSizeAndCancelSetsFifty() {
        TextSticker sticker = (TextSticker) addText("Hi");
        Dialog dialog = open(R.id.ll_main_font_addAlpha);
        ((SeekBar) dialog.findViewById(R.id.sb_main_changeAlpha)).setProgress(30);
        // Progress 30 must draw like size 80, which is 30 above the default of 50.
        assertTrue(drawSame(newText(sticker, "Hi", 80), sticker));
        dialog.findViewById(R.id.ll_seek_cancle).performClick();
        // Cancel sets size 50, which equals the default here because the text is new.
        assertTrue(drawSame(newText(sticker, "Hi", 50), sticker));
        assertFalse(dialog.isShowing());

        deselect();
        open(R.id.ll_main_font_addAlpha).findViewById(R.id.ll_seek_sure).performClick();
        assertEquals(editor.getString(R.string.font_transp_hint), ShadowToast.getTextOfLatestToast());
    }
}
