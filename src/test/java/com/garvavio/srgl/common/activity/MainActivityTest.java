/*
 * Robolectric tests of the main screen and the add form, plus helpers that FriendsInfoTest imports
 * statically. friend stores a row directly, launch starts the app as the launcher would, and rows
 * reads the visible list. press sends raw touch events, and started reads the next recorded
 * intent. The tests rely on Robolectric giving each test a fresh database and fresh preferences,
 * so the agreement dialog appears on the first launch of every test and findAll starts empty.
 */
package com.garvavio.srgl.common.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavio.srgl.DB.MyFriends;
import com.garvavio.srgl.R;
import com.garvavio.srgl.agreement.customAgreement;
import com.garvavio.srgl.agreement.privacyAgreement;
import com.yanzhenjie.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Saves straight through DataSupport, bypassing AddBirthDay. relation, remindDate and
     * remindType are fixed to 同学, 当天 and 通知, which the details tests expect. The returned object
     * carries the new id.
     */
    static MyFriends friend(String name, String sex, int year, int month, int day) {
        MyFriends friend = new MyFriends();
        friend.setName(name);
        friend.setSex(sex);
        friend.setRelation("同学");
        friend.setBirthYear(year);
        friend.setBirthMonth(month);
        friend.setBirthDay(day);
        // Uses the same unpadded format that AddBirthDay builds: 1990, 3 and 7 give 1990-3-7.
        friend.setDate(year + "-" + month + "-" + day);
        friend.setRemindDate("当天");
        friend.setRemindType("通知");
        friend.save();
        return friend;
    }

    /** Starts the manifest's launcher activity; its first start asks AndPermission for permissions. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so this also checks that MainActivity is
        // the launcher. If another class were named, the typed get() calls would fail.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(launcher, intent).setup();
        // Every launch is expected to start AndPermission's PermissionActivity. This read also
        // consumes that intent, so later getNextStartedActivity calls see only what the test
        // itself triggers.
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        return controller;
    }

    static List<String> rows(MainActivity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        // Lets pending layout and posted work run so the RecyclerView has children. Only attached,
        // on-screen rows are read.
        ShadowLooper.idleMainLooper();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            // Each entry is the name and the date joined by a space, for example 张三 1990-3-7.
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    /** Presses row i of the list: a tap, or held past the long-press timeout. */
    static void press(MainActivity activity, int i, boolean hold) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);
        View row = recyclerView.getChildAt(i);
        // The touch point is the row's centre in RecyclerView coordinates, which is what
        // findChildViewUnder expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // GestureDetector posts its long press as a delayed message. Advancing the looper two
            // seconds runs that message; without this step only a tap is seen.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
        // The UP event carries the later time. On a tap the detector reports onSingleTapUp here;
        // on a hold the long press has already fired.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    static String started(android.app.Activity activity) {
        // Consumes the next recorded intent, so each call sees a newer one. If nothing was
        // started, getComponent throws NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void agreementShowsUntilAccepted() throws Exception {
        MainActivity first = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining with but_return finishes the activity.
        dialog.findViewById(R.id.but_return).performClick();
        assertTrue(first.isFinishing());

        // Declining stored nothing, so a second launch shows the dialog again.
        MainActivity second = launch().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.customAgreement).performClick();
        // Each agreement link starts its own screen, and the dialog is then clicked again for the
        // next step.
        assertEquals(customAgreement.class.getName(), started(second));
        dialog.findViewById(R.id.privacyAgreement).performClick();
        assertEquals(privacyAgreement.class.getName(), started(second));
        dialog.findViewById(R.id.but_ok).performClick();
        assertFalse(dialog.isShowing());
        // Accepting must store false under isfer in the is preferences file. With a default of
        // true, the assertion passes only if the key was written.
        assertFalse(second.getSharedPreferences("is", Context.MODE_PRIVATE).getBoolean("isfer", true));

        launch();
        // After accepting, a third launch adds no dialog, so the latest dialog is still the
        // accepted one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listShowsEveryFriendAndRefreshesOnResume() throws Exception {
        friend("张三", "男", 1990, 3, 7);
        friend("李四", "女", 1985, 12, 1);
        ActivityController<MainActivity> controller = launch();
        assertEquals(List.of("张三 1990-3-7", "李四 1985-12-1"), rows(controller.get()));
        friend("王五", "男", 2000, 1, 1);
        // A row stored while the activity runs shows only after pause and resume, which reload the
        // list.
        controller.pause().resume();
        assertEquals(3, rows(controller.get()).size());
    }

    @Test
    public void sheetAddsAFriend() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancel closes the sheet; the next menu click opens a new one.
        sheet.findViewById(R.id.bottom_btn_cancel).performClick();
        assertFalse(sheet.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_add);
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottom_btn1).performClick();
        assertFalse(sheet.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // 1 is MainActivity's ActivityName value, so the form starts empty.
        assertEquals(1, intent.getIntExtra("ActivityName", 0));
        AddBirthDay form = Robolectric.buildActivity(AddBirthDay.class, intent).setup().get();
        form.etName.setText("赵六");
        form.rbFemale.setChecked(true);
        form.etRelation.setText("同事");
        // DatePicker month 5 is June and is stored as 6, giving 1995-6-20.
        form.dpBirthday.updateDate(1995, 5, 20);
        // The assertion below expects item 1 of the remind-type spinner to be 闹钟, while the remind
        // date keeps its first item, 当天.
        form.spRemindType.setSelection(1);
        form.findViewById(R.id.save).performClick();
        assertTrue(form.isFinishing());

        // get(0) is the new row because the database began this test empty.
        MyFriends saved = DataSupport.findAll(MyFriends.class).get(0);
        assertEquals("女 同事 1995-6-20 当天 闹钟", saved.getSex() + " " + saved.getRelation() + " "
                + saved.getDate() + " " + saved.getRemindDate() + " " + saved.getRemindType());
        controller.pause().resume();
        // The same activity object is read after resume, and its list now holds the new row.
        assertEquals(List.of("赵六 1995-6-20"), rows(activity));
    }

    @Test
    public void formWithoutANameStoresNothing() {
        Intent intent = new Intent().putExtra("ActivityName", MainActivity.NAME);
        AddBirthDay form = Robolectric.buildActivity(AddBirthDay.class, intent).setup().get();
        // Spaces only: the form trims them to an empty name and refuses it.
        form.etName.setText("  ");
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(DataSupport.findAll(MyFriends.class).isEmpty());
    }

    @Test
    public void longPressDeletesTheRow() throws Exception {
        friend("张三", "男", 1990, 3, 7);
        int id = friend("李四", "女", 1985, 12, 1).getId();
        friend("王五", "男", 2000, 1, 1);
        MainActivity activity = launch().get();
        rows(activity);
        press(activity, 1, true);
        // longClickId holds the stored id of the middle row, which differs from its position 1, so
        // the assertion tells the two apart.
        assertEquals(id, activity.longClickId);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long-press menu's first item is 删除, and clicking it deletes the row.
        assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        assertNull(DataSupport.find(MyFriends.class, id));
        // The deleted row leaves the list without a pause and resume.
        assertEquals(List.of("张三 1990-3-7", "王五 2000-1-1"), rows(activity));
    }

    @Test
    public void menuItems() throws Exception {
        MainActivity activity = launch().get();
        shadowOf(activity).clickMenuItem(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(activity).clickMenuItem(R.id.commitUs);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // commitUs fires ACTION_VIEW with the developer site as its data.
        assertEquals("http://developer-site.example", view.getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_privacy);
        assertEquals(privacyAgreement.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_custom);
        assertEquals(customAgreement.class.getName(), started(activity));
        shadowOf(activity).clickMenuItem(R.id.quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultToastsForRequestCodeOneOnly() throws Exception {
        MainActivity activity = launch().get();
        String[] permissions = {"a", "b"};
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Request code 101 shows no toast; only request code 1 is reported.
        activity.onRequestPermissionsResult(101, permissions, new int[]{granted, granted});
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(1, permissions, new int[]{granted, granted});
        assertEquals("通讯录权限获取成功", ShadowToast.getTextOfLatestToast());
        // A single denied entry is enough for the failure toast.
        activity.onRequestPermissionsResult(1, permissions, new int[]{granted, denied});
        assertEquals("获取通讯录读写权限失败", ShadowToast.getTextOfLatestToast());
    }
}
