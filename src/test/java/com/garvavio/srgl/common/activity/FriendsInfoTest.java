/*
 * Robolectric tests of the details screen, reached the way a user reaches it. Rows are stored with
 * MainActivityTest.friend, MainActivity is launched, a row is tapped, and the Intent that tap
 * started builds FriendsInfo. Expected ages and countdowns are computed from today's date with
 * java.time, so the assertions hold on whatever day the tests run. Birthdays are chosen relative
 * to today to hit the boundary cases.
 */
package com.garvavio.srgl.common.activity;

import static com.garvavio.srgl.common.activity.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvavio.srgl.DB.MyFriends;
import com.garvavio.srgl.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FriendsInfoTest {

    /** Taps row i of the list and opens the details screen with the intent that the tap sent. */
    static FriendsInfo details(MainActivity activity, int i) {
        // rows idles the main looper so the RecyclerView has laid out its children before press
        // looks them up.
        rows(activity);
        press(activity, i, false);
        // Robolectric records the started intent instead of opening FriendsInfo, so the test
        // builds the activity from that intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FriendsInfo.class, intent).setup().get();
    }

    static String text(FriendsInfo info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    static int icon(FriendsInfo info) {
        // Returns the resource id the ImageView's drawable was loaded from, so it can be compared
        // with the R.mipmap ids.
        return shadowOf(((ImageView) info.findViewById(R.id.showSexIcon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailsOfTheTappedFriend() throws Exception {
        LocalDate today = LocalDate.now(), next = LocalDate.of(today.getYear(), 3, 7);
        // next is this year's 7 March, moved to next year when that day is today or already past.
        // On 7 March itself, the countdown therefore expects a full year, not 0.
        if (!next.isAfter(today)) {
            next = next.plusYears(1);
        }
        // Born 30 years before tomorrow: this year's birthday has not come yet, so the expected
        // age is 29, not 30.
        LocalDate born = today.plusDays(1).minusYears(30);
        friend("张三", "男", 1990, 3, 7);
        friend("李四", "女", born.getYear(), born.getMonthValue(), born.getDayOfMonth());
        MainActivity activity = launch().get();
        // Row 0 is 张三, the first row stored; the list test asserts this insertion order.
        FriendsInfo info = details(activity, 0);
        assertEquals("张三的生日", text(info, R.id.namebirth));
        assertEquals("张三(同学)", text(info, R.id.tvName));
        assertEquals("1990-3-7", text(info, R.id.tvBirthday));
        assertEquals(ChronoUnit.YEARS.between(LocalDate.of(1990, 3, 7), today) + "岁", text(info, R.id.tvTime));
        assertEquals("马", text(info, R.id.tvTips));
        assertEquals(ChronoUnit.DAYS.between(today, next) + "天", text(info, R.id.getDayDis));
        // friend stores 当天 and 通知. They appear in two views and are joined here for one
        // comparison.
        assertEquals("当天 通知", text(info, R.id.tvRemindDate) + " " + text(info, R.id.tvRemindType));
        assertEquals(R.mipmap.ic_male, icon(info));
        FriendsInfo second = details(activity, 1);
        assertEquals(R.mipmap.ic_female, icon(second));
        assertEquals(ChronoUnit.YEARS.between(born, today) + "岁", text(second, R.id.tvTime));
        // The toolbar's home button is expected to close the screen.
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }

    @Test
    public void editChangesTheSameRow() throws Exception {
        friend("张三", "男", 1990, 3, 7);
        int id = friend("李四", "女", 1985, 12, 1).getId();
        ActivityController<MainActivity> controller = launch();
        FriendsInfo info = details(controller.get(), 1);
        shadowOf(info).clickMenuItem(R.id.edit);
        Intent intent = shadowOf(info).getNextStartedActivity();
        // 2 is FriendsInfo's ActivityName value, which makes AddBirthDay load the stored row.
        assertEquals(2, intent.getIntExtra("ActivityName", 0));
        AddBirthDay form = Robolectric.buildActivity(AddBirthDay.class, intent).setup().get();
        // The month reads 11 because DatePicker counts months from 0 while the row stores 12.
        assertEquals("李四 同学 true 1985-11-1", form.etName.getText() + " " + form.etRelation.getText() + " "
                + form.rbFemale.isChecked() + " " + form.dpBirthday.getYear() + "-" + form.dpBirthday.getMonth()
                + "-" + form.dpBirthday.getDayOfMonth());
        form.etName.setText("李小四");
        form.etRelation.setText("表妹");
        form.findViewById(R.id.save).performClick();

        // Still two rows, because the save updated the row with this id instead of inserting a new
        // one.
        assertEquals(2, DataSupport.findAll(MyFriends.class).size());
        MyFriends edited = DataSupport.find(MyFriends.class, id);
        assertEquals("李小四 表妹 女 1985-12-1", edited.getName() + " " + edited.getRelation() + " "
                + edited.getSex() + " " + edited.getDate());
        // Pausing and resuming is what makes MainActivity reload its list.
        controller.pause().resume();
        assertEquals(List.of("张三 1990-3-7", "李小四 1985-12-1"), rows(controller.get()));
    }

    @Test
    public void rulesOfTheDetailsScreen() {
        // The intent carries only an id extra and the database is empty. The screen still builds
        // and leaves tvName empty.
        FriendsInfo info = Robolectric.buildActivity(FriendsInfo.class, new Intent().putExtra("id", 1)).setup().get();
        assertEquals("", text(info, R.id.tvName));
        // 1899 gives 未知, the unknown answer, while 1990 maps to 马.
        assertEquals("未知", info.getZodiac(1899));
        assertEquals("马", info.getZodiac(1990));
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        // A birthday falling today counts a full year to the next one (365 or 366 days), not 0,
        // while tomorrow counts 1. daysToBirthday is read as a field after getBirthday has run.
        info.getBirthday("2000-" + today.getMonthValue() + "-" + today.getDayOfMonth());
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(today, today.plusYears(1))), info.daysToBirthday);
        info.getBirthday("2000-" + tomorrow.getMonthValue() + "-" + tomorrow.getDayOfMonth());
        assertEquals("1", info.daysToBirthday);
    }
}
