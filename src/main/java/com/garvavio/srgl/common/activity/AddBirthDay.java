/*
 * Edits one MyFriends row through a form. onCreate picks the mode from the ActivityName extra:
 * FriendsInfo.NAME loads the row named by getId, and any other value starts a new object. save()
 * copies every field back into that same object before writing it, so an edit updates the row
 * rather than adding one. The date picker's 0-based month is shifted by one in each direction.
 */
package com.garvavio.srgl.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garvavio.srgl.DB.MyFriends;
import com.garvavio.srgl.R;

import org.litepal.crud.DataSupport;

/**
 * Add / edit form. ActivityName 1 (MainActivity's sheet) starts it empty and saves a new row;
 * ActivityName 2 (FriendsInfo's edit) loads the row "getId" and saves over it.
 */
public class AddBirthDay extends AppCompatActivity {
    EditText etName;
    EditText etRelation;
    RadioButton rbFemale;
    DatePicker dpBirthday;
    Spinner spRemindDate;
    Spinner spRemindType;
    MyFriends myFriends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_birthday);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        etName = findViewById(R.id.etName);
        etRelation = findViewById(R.id.etRelation);
        rbFemale = findViewById(R.id.rbFemale);
        dpBirthday = findViewById(R.id.dpBirthday);
        spRemindDate = findViewById(R.id.spRemindDate);
        spRemindType = findViewById(R.id.spRemindType);
        Intent intent = getIntent();
        if (intent.getIntExtra("ActivityName", 0) == FriendsInfo.NAME) {
            //修改：把这条数据填进表单
            myFriends = DataSupport.find(MyFriends.class, intent.getIntExtra("getId", 0));
            etName.setText(myFriends.getName());
            // Only the literal 女 checks rbFemale, because save() writes exactly 女 or 男.
            rbFemale.setChecked(myFriends.getSex().equals("女"));
            etRelation.setText(myFriends.getRelation());
            // Stored months run 1 to 12, but DatePicker counts from 0. A stored 1985-12-1
            // therefore shows as month 11, which the edit test expects.
            dpBirthday.updateDate(myFriends.getBirthYear(), myFriends.getBirthMonth() - 1, myFriends.getBirthDay());
            select(spRemindDate, myFriends.getRemindDate());
            select(spRemindType, myFriends.getRemindType());
        } else {
            myFriends = new MyFriends();
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void select(Spinner spinner, String value) {
        // The spinner's adapter must be an ArrayAdapter of CharSequence. A value that is not among
        // its items gives position -1.
        spinner.setSelection(((ArrayAdapter<CharSequence>) spinner.getAdapter()).getPosition(value));
    }

    private void save() {
        String name = etName.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is refused too. A toast shows,
        // nothing is stored, and the form stays open.
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        myFriends.setName(name);
        myFriends.setSex(rbFemale.isChecked() ? "女" : "男");
        myFriends.setRelation(etRelation.getText().toString());
        myFriends.setBirthYear(dpBirthday.getYear());
        myFriends.setBirthMonth(dpBirthday.getMonth() + 1);
        myFriends.setBirthDay(dpBirthday.getDayOfMonth());
        // The date is built from the numbers without padding: 1995, picker month 5 plus 1, and day
        // 20 give 1995-6-20.
        myFriends.setDate(myFriends.getBirthYear() + "-" + myFriends.getBirthMonth() + "-" + myFriends.getBirthDay());
        myFriends.setRemindDate(spRemindDate.getSelectedItem().toString());
        myFriends.setRemindType(spRemindType.getSelectedItem().toString());
        //新的一条会插入，修改的那条按id更新
        myFriends.save();
        finish();
    }
}
