/*
 * Lists every saved MyFriends row from LitePal in a single-column RecyclerView. The adapter holds
 * the same list object that the activity edits, and onResume reloads that object so rows added or
 * edited elsewhere show up on return. A tap opens FriendsInfo with the row's id. A long press
 * records the row's id and position and opens a context menu whose delete removes the row from the
 * database, the list and the adapter. The toolbar menu offers add (through a bottom sheet), an
 * about dialog, a web page and the two agreement screens. On the first launch, and on every launch
 * until accepted, an agreement dialog appears that cannot be cancelled; acceptance is stored in
 * SharedPreferences.
 */
package com.garvavio.srgl.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garvavio.srgl.DB.MyFriends;
import com.garvavio.srgl.R;
import com.garvavio.srgl.adapter.FriendsAdapter;
import com.garvavio.srgl.agreement.customAgreement;
import com.garvavio.srgl.agreement.privacyAgreement;
import com.garvavio.srgl.util.PermissionUtil;
import com.garvavio.srgl.util.RecyclerItemClickListener;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MainActivity extends AppCompatActivity {
    /**
     * Shared by reference with the adapter. It is changed in place with clear, addAll and remove,
     * so the adapter always sees the current contents. Assigning a new list would leave the
     * adapter on the old one.
     */
    private List<MyFriends> myFriendsList;
    private FriendsAdapter adapter;
    //这个变量就是取长按出来的子项的id号用来删除Litepal的具体数据的
    int longClickId;
    MyFriends myFriends;
    private RecyclerView recyclerView;
    /**
     * onRequestPermissionsResult compares against this code. The AndPermission request in onCreate
     * uses 101 instead.
     */
    private static final int REQUEST_CODE_CALENDAR = 1;
    private static final String [] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};
    /**
     * Adapter position of the long-pressed row. It is paired with longClickId so the delete
     * removes the same item from both the database and the list.
     */
    int longClickPosition;
    //这一步是跳到修改活动所用的
    public static final int NAME = 1;
    /**
     * Set in showAgreement and used by the dialog's OK listener, so showAgreement must run before
     * that listener can fire.
     */
    private SharedPreferences.Editor editor;
    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so the list and adapter already exist here. Reloading
        // every row also picks up changes made in AddBirthDay.
        myFriendsList.clear();
        myFriendsList.addAll(DataSupport.findAll(MyFriends.class));
        adapter.notifyDataSetChanged();
        Log.e("litepalTest","onResume");
    }

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Request code 101 differs from REQUEST_CODE_CALENDAR, so the check in
        // onRequestPermissionsResult does not handle this request.
        AndPermission.with(this)
                .requestCode(101)
                .permission(
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.VIBRATE
                )
                .send();
        // The adapter wraps this exact instance. Later reloads refill it rather than replacing it.
        myFriendsList = DataSupport.findAll(MyFriends.class);
        adapter = new FriendsAdapter(myFriendsList);
        //用finidviewbyid来寻找id名
        recyclerView = findViewById(R.id.recyclerView);
        //设置显示列表
        StaggeredGridLayoutManager layoutManager  = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //实例另一种运行方式，接口回调
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Because list and adapter share contents, the adapter position is also a valid
                // index here.
                int id = myFriendsList.get(position).getId();
                Log.e("id",String.valueOf(id));
                MyFriends myFriends = myFriendsList.get(position);
                Intent intent = new Intent(MainActivity.this,FriendsInfo.class);
                // FriendsInfo reads only the "id" and "ActivityName" extras.
                intent.putExtra("Content",myFriends);
                //这个把id传过去为了找到litepal具体的数据
                intent.putExtra("id",id);
                // NAME is 1, the value FriendsInfo checks before loading the record.
                intent.putExtra("ActivityName",NAME);
                startActivity(intent);
            }
            @Override
            public void onItemLongClick(View view, int position) {
                Log.d("MainActivity", "onItemLongClick: ");
                //记下被长按的Litepal的id号
                longClickId =  myFriendsList.get(position).getId();
                longClickPosition = position;
                // The menu itself is inflated in onCreateContextMenu, hooked up by
                // registerForContextMenu below.
                view.showContextMenu();
            }
        }));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        //这个toolBar实现的就是标题栏
        //设置Toolbar上面的菜单栏
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        registerForContextMenu(recyclerView);
        //显示同意协议界面
        showAgreement();
    }

    //这里是将这个数据从数据库中删除调用了DataSupport这个工具类中的方法
    private void deleteData(int id){
        // Deletes the rows whose primary key matches. If the id is already gone, nothing is
        // deleted.
        DataSupport.deleteAll(MyFriends.class, "id = ?", String.valueOf(id));
        Log.d("DataDelete", "deleteData: " + id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar,menu);
        // Returning true makes the inflated toolbar menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.quit:
                finish();
                break;
            case R.id.action_add:
                showBottomSheetDialog();
                break;
            case R.id.about:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("DX生日");
                dialog.setMessage("简介：管理许多生日\n版本：V1.0");
                dialog.setPositiveButton("确定",null);
                dialog.show();
                break;
            case R.id.commitUs:
                Intent commitUsIntent = new Intent();
                commitUsIntent.setAction(Intent.ACTION_VIEW);
                commitUsIntent.setData(Uri.parse("http://developer-site.example"));
                startActivity(commitUsIntent);
                break;
            case R.id.menu_privacy:
                Intent privacyAgreementIntent = new Intent(this,privacyAgreement.class);
                startActivity(privacyAgreementIntent);
                break;
            case R.id.menu_custom:
                Intent customAgreementIntent = new Intent(this,customAgreement.class);
                startActivity(customAgreementIntent);
                break;
            default:
        }
        // Every branch falls through to the superclass result rather than returning true.
        return super.onOptionsItemSelected(item);
    }

    private void showBottomSheetDialog() {
        //创建BottomSheetDialog
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
        //得到view布局
        View view = LayoutInflater.from(this).inflate(R.layout.activity_bottom_sheet, null);
        // The add button sends only ActivityName = 1 and no "getId", unlike the edit path in
        // FriendsInfo.
        Button bt1 = view.findViewById(R.id.bottom_btn1);
        Button btc = view.findViewById(R.id.bottom_btn_cancel);
        //跳到添加生日的活动，并且传过去一个标识
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,AddBirthDay.class);
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityName",NAME);
                intent.putExtras(bundle);
                startActivity(intent);
                // The sheet is dismissed right after starting AddBirthDay; the list refreshes in
                // onResume on return.
                sheetDialog.dismiss();
            }
        });
        //为取消按钮设置点击事件
        btc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetDialog.dismiss();
            }
        });
        //为sheetDialog设置填充的视图
        sheetDialog.setContentView(view);
        //显示sheetDialog
        sheetDialog.show();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.delete_menu, menu);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        //利用到了DataSupport这个工具类
        switch (item.getItemId())   {
            case R.id.delete:
                // Uses the id and position saved at the last long press, not the menu item.
                deleteData(longClickId);
                // longClickPosition is an int, so remove takes it as an index rather than an
                // object. Database, list and adapter are updated in that order, using the values
                // saved at long press.
                myFriendsList.remove(longClickPosition);
                adapter.notifyItemRemoved(longClickPosition);
                // Rebinds every remaining row so the positions shown stay in step after the
                // removal.
                adapter.notifyItemRangeChanged(0, myFriendsList.size());
                break;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    //隐私条款
    private void showAgreement() {
        // Preferences file "is", key "isfer": a missing key reads as true, meaning not yet
        // accepted. Only the OK button writes false.
        SharedPreferences preferences = getSharedPreferences("is", Context.MODE_PRIVATE);
        boolean isfer = preferences.getBoolean("isfer", true);
        editor = preferences.edit();
        if(isfer){
            showDialog();
        }
    }
    private void showDialog(){
        //1.创建dialog对象，还需要加载视图，定义按钮之类的
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        //加载弹出的视图
        View view= LayoutInflater.from(this).inflate(R.layout.dialog_agreement,null);
        //将视图添加到dialog中
        builder.setView(view);
        //2.获取对话框里的按钮
        TextView ok=view.findViewById(R.id.but_ok);
        // Because the dialog is made non-cancelable below, back and outside touches do nothing. OK
        // or return are the only ways out.
        TextView but_return=view.findViewById(R.id.but_return);
        TextView customAgreement=view.findViewById(R.id.customAgreement);
        TextView privacyAgreement=view.findViewById(R.id.privacyAgreement);
        //3.设置dialog不可取消
        builder.setCancelable(false);
        //生成dialog对象
        builder.create();
        //显示dialog
        AlertDialog dialog=builder.show();
        // 去掉 Window 自带背景
        dialog.getWindow().getDecorView().setBackground(null);

        //4.设置按钮点击事件
        ok.setOnClickListener(new View.OnClickListener() {
            // commit writes synchronously before the dismiss, so on later launches showAgreement
            // skips the dialog.
            @Override
            public void onClick(View v) {
                //退出dialog
                editor.putBoolean("isfer",false);
                editor.commit();
                dialog.dismiss();

            }
        });
        // Closes the activity without saving the flag, so the dialog appears again on the next
        // launch.
        but_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the agreement screen on top while the dialog stays up underneath.
        customAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,customAgreement.class);
                //跳转至自定义协议
                startActivity(intent);
            }
        });
        privacyAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MainActivity.this,privacyAgreement.class);
                //跳转至隐私条款
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results with request code 1 are handled. PermissionUtil.checkGrant decides which of
        // the two toasts appears.
        if (requestCode == REQUEST_CODE_CALENDAR) {
            if (PermissionUtil.checkGrant(grantResults)) {
                Toast.makeText(this, "通讯录权限获取成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "获取通讯录读写权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
