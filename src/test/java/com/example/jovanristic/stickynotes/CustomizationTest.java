/*
 * Runs the customization screens under Robolectric with native graphics, so drawables render real
 * pixels that can be compared. Each test starts at the home screen, builds the hub from the intent
 * its card tap fires, and builds the picker from the for-result request the hub records. It then
 * hands the picker's result back to the hub by hand. Choices are checked in the
 * "CUSTOMIZATION_DATA" preferences and by matching the pixels of the images shown against solid
 * placeholder drawables.
 */
package com.example.jovanristic.stickynotes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.example.jovanristic.stickynotes.activity.CustomizationActivity;
import com.example.jovanristic.stickynotes.activity.CustomizationPickerActivity;
import com.example.jovanristic.stickynotes.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customization from the home screen: the hub, the picker's locks, Save and Back, and where a saved pick shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizationTest {

    /** Whether the image shows the given solid placeholder (compares their centre pixels). */
    static boolean shows(ImageView view, int drawable) {
        // Two solid images count as equal when their centre pixels match.
        return centre(Screens.loaded(view)) == centre(view.getResources().getDrawable(drawable, null));
    }

    static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A separate copy is drawn, so setting its bounds leaves the drawable on screen untouched.
        drawable = drawable.getConstantState().newDrawable().mutate();
        drawable.setBounds(0, 0, 4, 4);
        drawable.draw(new Canvas(bitmap));
        // The centre of the 4x4 bitmap stays clear of any edge effects.
        return bitmap.getPixel(2, 2);
    }

    static CustomizationActivity hub(MainActivity main) {
        // Builds the hub from the Intent that tapping the home screen's customization card starts.
        return Robolectric.buildActivity(CustomizationActivity.class, SettingsTest.tap(main, R.id.customizationCardHolder)).setup().get();
    }

    /** Taps a hub card and opens the picker it asks for with the expected mode and request code. */
    static CustomizationPickerActivity picker(CustomizationActivity hub, int card, int mode) {
        hub.findViewById(card).performClick();
        Screens.settle();
        ShadowActivity.IntentForResult request = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(mode, request.intent.getIntExtra("Mode", -1));
        // The request code follows the mode: 44 for the app background, 45 for the button
        // background.
        assertEquals(44 + mode, request.requestCode);
        CustomizationPickerActivity picker = Robolectric.buildActivity(CustomizationPickerActivity.class, request.intent).setup().get();
        Screens.settle();
        // The grid's columns also follow the mode: 2 for backgrounds, 3 for buttons.
        assertEquals(2 + mode, ((GridLayoutManager) grid(picker).getLayoutManager()).getSpanCount());
        return picker;
    }

    static RecyclerView grid(Activity picker) {
        return picker.findViewById(R.id.recyclerView_Customization);
    }

    static View cell(Activity picker, int pos, int id) {
        return grid(picker).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /** Taps Save or Back on the picker and hands its result to the hub. */
    static int close(CustomizationActivity hub, CustomizationPickerActivity picker, int button) {
        SettingsTest.tap(picker, button);
        assertTrue(picker.isFinishing());
        int result = shadowOf(picker).getResultCode();
        // Robolectric matches the picker's intent to the hub's pending request, which gives the
        // request code to the hub's onActivityResult.
        shadowOf(hub).receiveResult(picker.getIntent(), result, shadowOf(picker).getResultIntent());
        return result;
    }

    /**
     * A missing key reads as 0, the same as a saved 0. The locked-cell test checks contains() to
     * tell the two apart.
     */
    static int saved(Context context, String key) {
        return context.getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE).getInt(key, 0);
    }

    @Test
    public void savedAppBackgroundShowsOnHubHomeAndLaterScreens() throws Exception {
        MainActivity main = StartApp.start();
        CustomizationActivity hub = hub(main);
        Screens.shot(hub, "customization");
        assertTrue(shows(hub.findViewById(R.id.bg_image), R.drawable.bg_0));
        assertTrue(shows(hub.findViewById(R.id.bg_background_btn), R.drawable.btn_0));
        CustomizationPickerActivity picker = picker(hub, R.id.bgApp_card, 0);
        cell(picker, 3, R.id.predefineBG).performClick();
        Screens.shot(picker, "picker_app_bg");
        // Only the tapped cell shows the check, and the default cell 0 loses it.
        assertEquals(View.VISIBLE, cell(picker, 3, R.id.isCheckedPreDefine).getVisibility());
        assertEquals(View.INVISIBLE, cell(picker, 0, R.id.isCheckedPreDefine).getVisibility());
        // The picker previews the choice before it is saved.
        assertTrue(shows(picker.findViewById(R.id.bg_image), R.drawable.bg_3));
        assertEquals(Activity.RESULT_OK, close(hub, picker, R.id.btnSave));
        assertEquals(3, saved(hub, "BG_App"));
        Screens.settle();
        assertTrue(shows(hub.findViewById(R.id.bg_image), R.drawable.bg_3));
        // Resuming home makes onResume redraw from the flag the hub's save raised.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.settle();
        assertTrue(shows(main.findViewById(R.id.bg_image), R.drawable.bg_3));
        assertTrue(shows(SettingsTest.open(main).findViewById(R.id.bg_image), R.drawable.bg_3));
    }

    @Test
    public void savedButtonBackgroundShowsOnHubAndHome() throws Exception {
        MainActivity main = StartApp.start();
        CustomizationActivity hub = hub(main);
        CustomizationPickerActivity picker = picker(hub, R.id.buttonBg_card, 1);
        cell(picker, 4, R.id.predefineBG).performClick();
        assertEquals(Activity.RESULT_OK, close(hub, picker, R.id.btnSave));
        assertEquals(4, saved(hub, "Btn_bg_App"));
        Screens.settle();
        assertTrue(shows(hub.findViewById(R.id.bg_button_btn), R.drawable.btn_4));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.settle();
        assertTrue(shows(main.findViewById(R.id.bg_btn_settings), R.drawable.btn_4));
    }

    @Test
    public void lockedCellTakesNoTapAndBackRestoresTheSavedChoice() throws Exception {
        CustomizationActivity hub = hub(StartApp.start());
        CustomizationPickerActivity picker = picker(hub, R.id.buttonBg_card, 1);
        Screens.shot(picker, "picker_btn_bg");
        assertEquals(View.VISIBLE, cell(picker, 6, R.id.isLockedImg).getVisibility());
        // A locked cell ignores the tap: it gets no check and writes no key.
        cell(picker, 6, R.id.predefineBG).performClick();
        assertEquals(View.INVISIBLE, cell(picker, 6, R.id.isCheckedPreDefine).getVisibility());
        assertFalse(hub.getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE).contains("Btn_bg_App"));
        // An unlocked pick is written at once, before Save.
        cell(picker, 2, R.id.predefineBG).performClick();
        assertEquals(2, saved(hub, "Btn_bg_App"));
        assertEquals(Activity.RESULT_CANCELED, close(hub, picker, R.id.btnBack));
        // Back returns RESULT_CANCELED and leaves the stored value at 0 again, and the hub keeps
        // btn_0.
        assertEquals(0, saved(hub, "Btn_bg_App"));
        assertTrue(shows(hub.findViewById(R.id.bg_button_btn), R.drawable.btn_0));
    }

    @Test
    public void pickerOpensScrolledToTheSavedChoice() throws Exception {
        MainActivity main = StartApp.start();
        // The cell is unlocked and chosen before the picker opens; commit writes both values
        // before returning.
        main.getSharedPreferences("LOCK", Context.MODE_PRIVATE).edit().putBoolean("bg_7", false).commit();
        main.getSharedPreferences("CUSTOMIZATION_DATA", Context.MODE_PRIVATE).edit().putInt("BG_App", 7).commit();
        CustomizationPickerActivity picker = picker(hub(main), R.id.bgApp_card, 0);
        // Only laid-out holders are returned, so a holder at position 7 shows the grid has
        // scrolled to the saved cell.
        assertNotNull(grid(picker).findViewHolderForAdapterPosition(7));
        assertEquals(View.VISIBLE, cell(picker, 7, R.id.isCheckedPreDefine).getVisibility());
    }
}
