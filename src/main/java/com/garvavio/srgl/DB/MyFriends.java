/*
 * Carries one friend between the screens and the database: DataSupport stores every non-static
 * field as a column of one row, AddBirthDay fills the fields from its form, and FriendsAdapter and
 * the details screen read them back. The birthday is kept twice, as the display string date and as
 * three numbers. AddBirthDay always writes both forms together, so they agree.
 */
package com.garvavio.srgl.DB;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One friend's birthday, a LitePal row. date is the birthday as shown; birthYear, birthMonth and
 * birthDay hold it as numbers for the age, zodiac and countdown on FriendsInfo.
 */
public class MyFriends extends DataSupport implements Serializable {
    /**
     * Only DataSupport sets this. It is 0 before the first save and the generated row id after it,
     * and a later save updates that row.
     */
    private int id;
    private String name;
    //男 or 女
    private String sex;
    private String relation;
    private String date;
    private String remindDate;
    /**
     * Holds the spinner item text as chosen, for example 当天 and 通知 in the tests.
     */
    private String remindType;
    private int birthYear;
    /**
     * Runs 1 to 12, one more than the DatePicker month it comes from.
     */
    private int birthMonth;
    private int birthDay;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }
}
