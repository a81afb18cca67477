/*
 * Drives ManagerActivity and SetupActivity under Robolectric. It covers the app list and the back
 * button, the service switch, the custom-colour switch and the colour-picker dialog. Each test
 * checks what the views show and what is stored in TinyDB, and the service test also checks the
 * stopped service and the notification. The palette is read from R.array.colorpicker, so expected
 * colours are looked up by zero-based position. Button btnColorN maps to colors[N-1], and choosing
 * it stores N-1 as customColorNumber; btnColor6, for example, gives 5.
 */
package com.evrolio.mobilebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private TinyDB tinydb;
    /**
     * Picker palette, indexed from zero.
     */
    private int[] colors;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        tinydb = new TinyDB(Phone.app());
        colors = Phone.app().getResources().getIntArray(R.array.colorpicker);
    }

    @Test
    public void managerListsTheUserAppsAndGoesBack() {
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Three user apps are expected. The first label is cut to "Calculator...", while the short
        // label "Weather" stays whole and its row shows an icon.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Calculator...", ((TextView) list.getChildAt(0).findViewById(R.id.textLabelApp)).getText().toString());
        assertEquals("Weather", ((TextView) list.getChildAt(2).findViewById(R.id.textLabelApp)).getText().toString());
        assertNotNull(((android.widget.ImageView) list.getChildAt(2).findViewById(R.id.imageApp)).getDrawable());
        // Tapping the back ripple must finish the activity.
        Phone.tap((RippleView) manager.findViewById(R.id.rippleBack));
        assertTrue(manager.isFinishing());
    }

    @Test
    public void settingsSwitchTheServiceAndColourTheNotification() {
        ServiceController<BoosterService> service = Phone.bindableService();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        SwitchCompat switchService = setup.findViewById(R.id.switchService);
        // The service switch starts off. Clicking it must store EnableService and, once the looper
        // idles, put the service in the foreground.
        assertFalse(switchService.isChecked());
        switchService.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tinydb.getBoolean("EnableService", false));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        service.startCommand(0, 1);

        // Turning on the custom colour stores EnableCustomColor, and the colour button opens the
        // picker dialog.
        setup.findViewById(R.id.switchCustomColor).performClick();
        assertTrue(tinydb.getBoolean("EnableCustomColor", false));
        setup.findViewById(R.id.btnCustomColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.btnColor6).performClick();
        picker.findViewById(R.id.btnAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing btnColor6 and accepting stores 5. The settings swatch and notification 1 must
        // both take colors[5].
        assertEquals(5, tinydb.getInt("customColorNumber", -1));
        GradientDrawable swatch = (GradientDrawable) setup.findViewById(R.id.btnCustomColor).getBackground();
        assertEquals(colors[5], swatch.getColor().getDefaultColor());
        NotificationManager notifications = (NotificationManager) setup.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(colors[5], shadowOf(notifications).getNotification(1).color);

        // Switching the service off stores false and stops BoosterService.
        switchService.performClick();
        assertFalse(tinydb.getBoolean("EnableService", true));
        assertEquals(BoosterService.class.getName(), shadowOf(Phone.app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void colourPickerPaintsEachSwatchAndRestoresTheChoice() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.btnCustomColor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Buttons 1, 13 and 20 must have backgrounds of palette entries 0, 12 and 19.
        int[] ids = {R.id.btnColor1, R.id.btnColor13, R.id.btnColor20};
        int[] positions = {0, 12, 19};
        for (int i = 0; i < ids.length; i++) {
            ImageButton button = picker.findViewById(ids[i]);
            button.refreshDrawableState();
            assertEquals(colors[positions[i]], ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        }
        // The tick drawn differs by swatch: btnColor13 gets ic_action_tick_black and btnColor2
        // gets ic_action_tick.
        ImageButton light = picker.findViewById(R.id.btnColor13);
        light.performClick();
        assertEquals(R.drawable.ic_action_tick_black, shadowOf(light.getDrawable()).getCreatedFromResId());
        ImageButton dark = picker.findViewById(R.id.btnColor2);
        dark.performClick();
        assertEquals(R.drawable.ic_action_tick, shadowOf(dark.getDrawable()).getCreatedFromResId());
        // Picking another swatch turns the previous tick transparent, so only one swatch is marked
        // at a time.
        assertEquals(android.R.color.transparent, shadowOf(light.getDrawable()).getCreatedFromResId());
        picker.findViewById(R.id.btnAccept).performClick();
        // Accepting btnColor2 stores 1.
        assertEquals(1, tinydb.getInt("customColorNumber", -1));

        // Reopening the picker marks the stored choice with its tick. Unchosen buttons have no
        // drawable at all, unlike a tick cleared in the same dialog, which is left transparent.
        setup.findViewById(R.id.btnCustomColor).performClick();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        ImageButton restored = picker.findViewById(R.id.btnColor2);
        assertEquals(R.drawable.ic_action_tick, shadowOf(restored.getDrawable()).getCreatedFromResId());
        assertNull(((ImageButton) picker.findViewById(R.id.btnColor3)).getDrawable());
    }
}
