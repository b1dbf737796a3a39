/*
 * Shows one saved friend's birthday details, loaded through LitePal by the "id" extra, but only
 * when the launching intent's ActivityName equals MainActivity.NAME. It fills the views with name,
 * relation, birthday, reminder fields, age, a sex-based colour and icon, the Chinese zodiac animal
 * and the days left until the next birthday. getConstellation and getBirthday return nothing: they
 * store their results in the constellation and daysToBirthday fields, so they must run before
 * those fields are read. The edit menu hands the same record id to AddBirthDay. getStarTodayInfo
 * turns constellation into a sign number and requests astro data through Retrofit and RxJava,
 * keeping the response in head and closing the progress dialog when the request ends or fails.
 */
package com.garvavio.srgl.common.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garvavio.srgl.DB.MyFriends;
import com.garvavio.srgl.R;
import com.garvavio.srgl.entity.ResponseHead;
import com.garvavio.srgl.network.RetrofitHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FriendsInfo extends AppCompatActivity implements View.OnClickListener{
    TextView tvTodayStar;
    TextView tvWeekStar;
    TextView tvMonthStar;
    TextView tvYearStar;
    TextView tvTime;
    TextView namebirth;
    TextView tvTomorrowStar;
    TextView tvBirthday;
    TextView tvTips;
    /**
     * Captured once when the activity is created; the age check compares its month and day with
     * the birthday.
     */
    Calendar calendar = Calendar.getInstance();
    TextView tvName;
    TextView tvRemindDate;
    TextView tvRemindType;
    ResponseHead head;
    /**
     * Sign number 1 to 12, set by getStarTodayInfo from constellation and sent with the astro
     * request.
     */
    int id;
    String birthDate;
    String daysToBirthday;
    String constellation;
    int recordId;
    private int friendsId;
    private List<MyFriends> myFriendsList;
    private ProgressDialog progressDialog;
    ImageView sexImage;
    //这一步是跳到修改活动所用的
    public static final int NAME = 2;
    private  int activityName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_info);
        Toolbar toolbar = findViewById(R.id.toolbar);
        tvTime = findViewById(R.id.tvTime);
        tvTips = findViewById(R.id.tvTips);
        tvBirthday = findViewById(R.id.tvBirthday);
        tvName = findViewById(R.id.tvName);
        tvRemindDate = findViewById(R.id.tvRemindDate);
        tvRemindType = findViewById(R.id.tvRemindType);
        sexImage = findViewById(R.id.showSexIcon);
        namebirth = findViewById(R.id.namebirth);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        // Falls back to 1 when the extra is absent. The same value is sent on as "getId" when the
        // user chooses edit.
        recordId = intent.getIntExtra("id",1);
        activityName = intent.getIntExtra("ActivityName",0);
        // MainActivity passes its NAME, which is 1. With any other ActivityName the views keep
        // their layout defaults.
        if(activityName == MainActivity.NAME ){
            MyFriends myFriends = DataSupport.find(MyFriends.class,recordId);
            Log.e("test",myFriends.getDate());
            getConstellation(myFriends.getBirthMonth(),myFriends.getBirthDay());
            namebirth.setText(myFriends.getName() + "的生日");
            tvBirthday.setText(myFriends.getDate());
            tvName.setText(myFriends.getName() +  "(" + myFriends.getRelation() + ")");
            tvRemindDate.setText(myFriends.getRemindDate());
            tvRemindType.setText(myFriends.getRemindType());
            friendsId = myFriends.getId();
            //设置年龄问题
            int age = calendar.get(Calendar.YEAR) -  myFriends.getBirthYear();
            // One year less while this year's birthday is still to come.
            if (calendar.get(Calendar.MONTH) + 1 < myFriends.getBirthMonth() || calendar.get(Calendar.MONTH) + 1 == myFriends.getBirthMonth() && calendar.get(Calendar.DAY_OF_MONTH) < myFriends.getBirthDay()){
                // MONTH is zero-based, hence the +1. Example: thirty years after the birth year,
                // with the birthday on month 6 day 10 and today month 6 day 9, the months are
                // equal and 9 < 10, so 30 becomes 29.
                age--;
            }
            Log.e("age",String.valueOf(age));
            tvTime.setText(age + "岁");
            tvTime.setTextSize(20);
            //设置性别问题
            if(myFriends.getSex().equals("男")){
                tvTime.setTextColor(getResources().getColor(R.color.blue));
                sexImage.setImageResource(R.mipmap.ic_male);
            } else {
                tvTime.setTextColor(getResources().getColor(R.color.colorAccent));
                sexImage.setImageResource(R.mipmap.ic_female);
            }
            // Built without zero padding, e.g. year-3-5. That still parses with the yyyy-MM-dd
            // pattern, because the dashes separate the numeric fields. The same string goes into
            // the astro request.
            birthDate =  myFriends.getBirthYear() + "-" + myFriends.getBirthMonth() + "-" + myFriends.getBirthDay();
            // Must run before daysToBirthday is shown a few lines below.
            getBirthday(birthDate);
            TextView getDayDis = findViewById(R.id.getDayDis);
            getDayDis.setText(daysToBirthday + "天");
            getDayDis.setTextColor(getResources().getColor(R.color.colorAccent));
            // tvTips shows the zodiac animal for the birth year, not a tip.
            tvTips.setText(getZodiac(myFriends.getBirthYear()));
        }
    }
    // 设置星座
    private void getConstellation(int month, int day) {
        //月份数组为下标所以要减一
        month = month -1;
        //前面是当前月后面是下个月，其中0对应的是1,1--2月
        //设置每月星座切换的分割日，为下个月的第几天
        final int[] DAY_OF_MONTH = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        //日期大于了那么就属于下个月的星座
        if (day >= DAY_OF_MONTH[month]) {
            month = month + 1;
        }
        //循环星座区间
        month = month % 12;
        // Expects month 1 to 12. Example: month 12 day 25 gives index 11; 25 >= 22 moves it to 12,
        // and % 12 wraps it to 0, the first entry. Month 1 day 25 gives index 0; 25 >= 20 moves it
        // to 1.
        final String[] CONSTELLATION_ARR = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // 根据下标返回对应的星座
        constellation = CONSTELLATION_ARR[month];
    }
    //根据年份获取生肖
    public String getZodiac(Integer year) {
        // Years before 1900 return the unknown label. Otherwise the offset from 1900 picks from
        // the twelve-entry cycle, e.g. 1990 gives 90 % 12 = 6, the seventh entry.
        if(year < 1900){
            return "未知";
        }
        Integer start = 1900;
        String[] years = new String[]{"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
        return years[(year - start) % years.length];
    }
    /**
     * Stores in daysToBirthday the number of days until the next birthday, counted from now; a
     * birthday falling today counts as already passed.
     */
    public void getBirthday(String birthday){

        //日期格式：年-月-日
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //当前时间所在的年
        final Calendar calendar_start = Calendar.getInstance();
        int year_Now = calendar_start.get(Calendar.YEAR);              //当前时间所在的年

// If parsing fails, the trace is printed and calendar_start keeps the current time. The loop below
// then does nothing, and the result measures one year ahead from now.
try {
    Log.i("Birthday_time",dateFormat.parse(birthday) + "");    //输出生日时间
    calendar_start.setTime(dateFormat.parse(birthday));
} catch (Exception e) {
    e.printStackTrace();
}
        //生日时间所在的年
        int year_Birthday = calendar_start.get(Calendar.YEAR);        //生日时间所在的年
                        Log.i("Birthday_year",year_Birthday + "");    //输出生日时间
        //如果生日所在的年小于当前年，则将生日循环到下一年，直到与当前年相同
        while(year_Birthday < year_Now){                    //        calendar.set意思是设置年、月、日。 calendar.get是得到时间
                calendar_start.set(calendar_start.YEAR,calendar_start.get(calendar_start.YEAR)+1);
                        year_Birthday = calendar_start.get(calendar_start.YEAR);
                                   Log.i("Birthday_year++",year_Birthday + "");
        }

        Date date = new Date();
        Log.i("Date_ed",date + "");
        Date date2 = calendar_start.getTime();
        Log.i("Date_sd",date + "");
        // Integer division truncates toward zero. Example: birthday at midnight ten days ahead and
        // the time now is noon: the difference is -9.5 days, so days is -9 and -days+1 gives 10.
        long days =  (date.getTime()-date2.getTime())/(1000*60*60*24);
        //按毫秒判断今年生日是否未到，不足一天的差值会被截断为0
        if(date.getTime() < date2.getTime())
            daysToBirthday =  String.valueOf(-days+1);
        else{
            // The birthday for this year is today or already past, so the next occurrence one year
            // later is measured instead.
            calendar_start.set(calendar_start.YEAR,calendar_start.get(calendar_start.YEAR)+1);
            date2 = calendar_start.getTime();
            days = (date.getTime()-date2.getTime())/(1000*60*60*24);
            daysToBirthday = String.valueOf(-days+1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.edit:
                // Sends this class's NAME (2) and the record id under "getId". The add path in
                // MainActivity sends 1 and no id.
                Intent intent = new Intent(FriendsInfo.this,AddBirthDay.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityName",NAME);
                Log.e("这次的ACtivityName的值是:",String.valueOf(NAME));
                bundle.putInt("getId",recordId);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
        // Returns true for every item, including ones that neither case handles.
        return true;
    }


    //这里是通过网络请求星座运势数据
    private  void  getStarTodayInfo(){
        //12星座的id号 -- 白羊 金牛 双子 巨蟹 狮子 处女 天平 天蝎 射手 摩羯 水瓶 双鱼
        if (constellation.equals("白羊座")) {id = 1;}
        if (constellation.equals("金牛座")){id = 2;}
        if (constellation.equals("双子座")){id = 3;}
        if (constellation.equals("巨蟹座")){id = 4;}
        if (constellation.equals("狮子座")){id = 5;}
        if (constellation.equals("处女座")){id = 6;}
        if (constellation.equals("天秤座")){id = 7;}
        if (constellation.equals("天蝎座")){id = 8;}
        if (constellation.equals("射手座")){id = 9;}
        if (constellation.equals("摩羯座")){id = 10;}
        if (constellation.equals("水瓶座")){id = 11;}
        if (constellation.equals("双鱼座")){id = 12;}
        //申请--Retrofit + RxJava进行网络数据的申请
        RetrofitHelper.getBirthService().getAstro(id, birthDate)
                .subscribeOn(Schedulers.io())//在子线程里面拿数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//在主线程里面广播出去数据
                .subscribe(new Observer<ResponseHead>() {
                    // Only dismisses the dialog; what onNext stored in head stays as it is.
                    @Override
                    public void onCompleted() {
                        closeProgressDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Any failure on the request dismisses the dialog and shows the network
                        // toast.
                        closeProgressDialog();
                        Toast.makeText(FriendsInfo.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
                    }
                    //返回的数据
                    @Override
                    public void onNext(ResponseHead responseHead) {
                        head = responseHead;
                    }
                });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // Created once on first show and reused after that. A touch outside does not dismiss it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(FriendsInfo.this);
            progressDialog.setMessage("正在加载中，请稍等");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * 关闭进度对话框
     */
    private void closeProgressDialog() {
        // The null check lets this run even if the dialog was never shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
