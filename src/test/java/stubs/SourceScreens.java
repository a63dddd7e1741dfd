package stubs;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calneza.dlna.DLNAManager;
import com.calneza.dlna.dmp.DeviceItem;
import com.calneza.dlna.event.ServerDeviceChangedEvent;
import com.calneza.hifiplayer.ui.databank.DataBankActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * For tests of the Kuke and Tidal sources: the main screen with a source chosen as MyPlayer's
 * save chooses it, and the screens a user then taps through.
 */
public final class SourceScreens {

    private SourceScreens() {
    }

    /** The main screen on the S5, then the source made current as MyPlayer's save does. */
    public static DataBankActivity mainScreenWith(DeviceItem source) {
        DLNAManager dlna = DLNAManager.getInstance();
        Wait.until(() -> dlna.getCurrentServerDevice() != null && dlna.getCurrentRendererDevice() != null
                && dlna.getMediaControlService() != null);
        DataBankActivity main = Robolectric.buildActivity(DataBankActivity.class).setup().get();
        dlna.setCurrentServerDevice(source);
        EventBus.getDefault().post(new ServerDeviceChangedEvent());
        layout(main);
        return main;
    }

    /** Lays the window out on a phone-sized screen and runs the main looper. */
    public static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out until the condition holds (background loads land on the main looper). */
    public static void layoutUntil(Activity activity, java.util.concurrent.Callable<Boolean> condition) {
        Wait.until(() -> {
            layout(activity);
            return condition.call();
        });
    }

    /** The visible texts inside the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of each row shown by the list. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return out;
    }

    /** Taps the row at the adapter position (which must be on screen). */
    public static void tapRow(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " on screen", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that was just started, as Android would, checking its class. */
    public static <T extends Activity> T next(Class<T> type) {
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        layout(activity);
        return activity;
    }
}
