/*
 * Profile screen built from a ListView: a header holds the avatar and its change button, grouped
 * menu rows come from setData, and a footer holds a log-off button. The avatar is fetched on each
 * resume through getIcon and shown with Glide. Changing it opens a bottom sheet offering camera or
 * gallery; the result returns in onActivityResult and is uploaded by postIcon as a Base64 JPEG in
 * a JSON body. Both network replies go through processData, which tells them apart by a title
 * string, and menu rows open the account info, password, phone number and about screens.
 */
package com.example.gzelecproject;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.gzelecproject.list.Icon;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONObject;

public class Frm_wode extends BaseActivity implements View.OnClickListener {

    private MyImageView roundImageView;
    BaseActivity mBaseActivity;
    LoadingDialog mLoading;

    private final int OPEN_RESULT=1;
    private final int PICK_RESULT=2;
    /**
     * Static, so the camera output location chosen in onClick is still at hand when
     * onActivityResult runs; the camera request's result intent is not read for it.
     */
    private static Uri tempUri;//拍照保存的地址

    private Dialog dialog;// 底部弹出框
    private View inflate;// 底部弹出框的视图,来自bottom_actionsheetdialog1.xml

    private Button takePhoto; // 拍照
    private Button pickPhoto; // 到相册选取
    private Button cancelBtn;// 取消

    private Intent intent;

    private ListView mListView;

    //******************底部分组目录********************************************
    private static class GroupListAdapter extends ArrayAdapter<String> {
        /**
         * Values that mark group separator rows; any item whose text appears here is drawn with
         * the group layout and cannot be tapped.
         */
        private List<String> listTag = null;

        /**
         * Icons for the four menu rows, assigned in getView by fixed list position rather than by
         * text, so they must follow the order in setData.
         */
        int[] images = new int[] {
                R.drawable.account_infor_icon,//账号信息
                R.drawable.account_changepassword_icon,//修改密码
                R.drawable.account_cellnumber_icon,//修改手机
                R.drawable.account_help_icon//关于
        };

        public GroupListAdapter(Context context, List<String> list,List<String> listTag) {
            super(context, 0, list);
            this.listTag = listTag;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false makes group rows ignore taps.
            return listTag.contains(getItem(position)) ? false : super
                    .isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view ;
            // 组项使用分组布局,其他项使用条目布局
            if (listTag.contains(getItem(position))) {
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.frm_thirdpage_group, null);
            }else{
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.frm_thirdpage_item, null);
                viewHolder.title = (TextView)view.findViewById(R.id.title);
                viewHolder.image = (ImageView)view.findViewById(R.id.image);
                viewHolder.title.setText(getItem(position));
                System.out.println(position+"被单击了");
                // Positions 1, 3, 4 and 6 are the non-group entries of setData (account info,
                // change password, change phone, about); any other position keeps the layout's
                // default image.
                if(position==1){
                    viewHolder.image.setImageResource(images[0]);
                }
                if(position==3){
                    viewHolder.image.setImageResource(images[1]);
                }
                if(position==4){
                    viewHolder.image.setImageResource(images[2]);
                }
                if(position==6){
                    viewHolder.image.setImageResource(images[3]);
                }
            }
            return view;
        }

        public final class ViewHolder {
            public TextView title;
            public ImageView image;
        }
    }

    //**************************************************************************
    public List<String> list = new ArrayList<String>();//存放内容
    public List<String> listTag = new ArrayList<String>();//存放标签
    /**
     * Order matters, because the adapter's icons and the click handler both rely on these indices:
     * the eight entries are A, 账号信息, B, 修改密码, 修改手机号码, C, 关于, D, and the single letters are the
     * group rows.
     */
    public void setData() {
        list.add("A");
        listTag.add("A");
        list.add("账号信息");
        list.add("B");
        listTag.add("B");
        list.add("修改密码");
        list.add("修改手机号码");
        list.add("C");
        listTag.add("C");
        list.add("关于");
        list.add("D");
        listTag.add("D");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
        setContentView(R.layout.frm_thirdpage);

        mBaseActivity = this;

        mLoading = new LoadingDialog(mBaseActivity);
        //******************************************************************
        //listview    底部分组
        setData();
        ListView myList = (ListView)findViewById(R.id.myList);
        GroupListAdapter adapter = new GroupListAdapter(this, list,listTag);
        myList.setAdapter(adapter);

        //listview    顶部用户信息
        LayoutInflater inflater = LayoutInflater.from(mBaseActivity);
        View listHeader = inflater.inflate(R.layout.frm_thirdpage_header, null);//消息列表中 listview 的头部
        // The header takes ListView position 0, so every list entry sits one position higher in
        // onItemClick.
        myList.addHeaderView(listHeader);

        roundImageView = (MyImageView)listHeader.findViewById(R.id.roundImageView);

        Button modifyPhotoBtn = (Button) listHeader.findViewById(R.id.modifyPhotoBtn);
        modifyPhotoBtn .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 System.out.println("修改头像");
                modifyIcon();
            }
        });

        //listview 底部的注销按钮
        View listFooter = inflater.inflate(R.layout.frm_thirdpage_footer, null);
        // The footer follows the last entry at position list.size() + 1, which is 9 with the
        // current data.
        myList.addFooterView(listFooter);

        Button logoffBtn = (Button) listFooter.findViewById(R.id.logoffBtn);
        logoffBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen and finishes this one, so back does not return to the
                // profile.
                MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_Login_account.class);
                finish();
            }
        });

        // 列表项点击响应
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // 头部和底部视图不对应列表内容
                if (position >= 1 && position <= list.size()) {
                    System.out.println(list.get(position-1).toString()+"被单击了");
                }
               // Example: position 2 is list index 1, 账号信息; positions 4, 5 and 7 map to indices 3,
               // 4 and 6 in the same way.
               if (position==2){//跳转到账号信息
                   MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_My_Info.class);
               }
                if (position==4){//跳转到修改密码
                    MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_My_ModifyPassword.class);
                }
                if (position==5){//跳转到修改手机号码
                    MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_My_ModifyPhoneNumber.class);
                }
                if (position==7){//跳转到关于
                    MyProUtils.getInstance().passNoFinish(mBaseActivity,Frm_My_helpFeedBack.class);
                }
            }
        });
    }

    //修改头像
    public void modifyIcon()
    {
        //底部弹出框
        dialog = new Dialog(mBaseActivity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(mBaseActivity).inflate(R.layout.bottom_actionsheetdialog1, null);
        //初始化控件
        takePhoto = (Button) inflate.findViewById(R.id.takePhoto);
        pickPhoto = (Button) inflate.findViewById(R.id.pickPhoto);
        cancelBtn = (Button) inflate.findViewById(R.id.cancelBtn);
        //设置点击监听,并将布局设置给Dialog
        takePhoto.setOnClickListener(this);
        pickPhoto.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        //       将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框
    }

    @Override
    public void onClick(View v)
    {
        // This activity is the click listener for the three bottom-sheet buttons, which are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.cancelBtn: {
                dialog.dismiss();
                break;
            }
            case R.id.takePhoto: {
                // 针对Android7.0，需要通过FileProvider封装过的路径，提供给外部调用
                if (Build.VERSION.SDK_INT < 24){
                    // 从文件中创建uri
                    tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                } else {//兼容7.0
                    // Only this branch checks the camera permission; when it is missing, the break
                    // leaves the dialog open and no camera is started.
                    if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //未开启摄像头权限
                        Toast.makeText(this,"请开启摄像头权限",Toast.LENGTH_SHORT).show();
                        break;
                    }else {
                        //已开启摄像头权限
                        tempUri = FileProvider.getUriForFile(this,"com.aisino.GZElect.provider" ,new File(Environment.getExternalStorageDirectory(),"image.jpg") );
                    }
                }
                // 跳转系统Camera
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的存储路径
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                // OPEN_RESULT routes the reply to the camera branch of onActivityResult, which
                // uploads from tempUri.
                startActivityForResult(openCameraIntent, OPEN_RESULT);
                dialog.dismiss();
                break;
            }
            case R.id.pickPhoto: {
                //从相册中选择图片
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                // The gallery returns the chosen image's URI as the result intent's data, which is
                // read under PICK_RESULT.
                startActivityForResult(openAlbumIntent, PICK_RESULT);
                dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }

    //操作返回后会执行此方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or pick, meaning any result other than RESULT_OK, uploads nothing.
        switch (requestCode) {
            case OPEN_RESULT: {//相机
                if (resultCode == RESULT_OK) {
                    // tempUri is used because the camera was told through EXTRA_OUTPUT to write
                    // the photo there.
                    postIcon(tempUri);
                }
                break;
            }
            case PICK_RESULT:{//相册
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    postIcon(uri);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads the avatar each time the screen returns; since onActivityResult runs before
        // onResume, returning from the camera or gallery starts both an upload and a fetch.
        getIcon();
    }

    //************************************************************************************************************************
    //功能：请求头像
    public void getIcon(){
        mLoading.show();
        try
        {
            // GET to the getIcon address with the stored userId, or an empty string when none is
            // stored.
            OkHttpUtils.get()//
                    .url(mBaseActivity.mApp.getIcon)
                    .addParams("userId",((String) MyProUtils.getInstance().getSharePreference(mBaseActivity,"userId", "")))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //出错时，弹出提示信息
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        //取得返回值并解析
                        @Override
                        public void onResponse(String data, int id) {
                            Log.e("1", data);
                            // The "getIcon" tag sends the reply to the display-only branch of
                            // processData.
                            processData(data,"getIcon");
                            mLoading.dismiss();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Encodes at JPEG quality 50; Base64.DEFAULT output also contains line breaks, so the string
     * sent is multi-line.
     */
    public String Bitmap2StrByBase64(Bitmap bit){
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 50, bos);//参数100表示不压缩
        byte[] bytes=bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    //功能：上传头像
    public void postIcon(Uri uri){
        mLoading.show();
        try
        {
            // Decodes the whole image at the URI into memory; any failure here or while building
            // the JSON lands in the catch below, which shows the message and closes the loading
            // dialog.
            Bitmap bit= android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);//读取图片

            JSONObject jsonParams = new JSONObject();
            jsonParams.put("userId", MyProUtils.getInstance().getSharePreference(mBaseActivity,"userId", ""));
            // The image name is always "image.jpg", whether the picture came from the camera or
            // the gallery.
            jsonParams.put("imgName","image.jpg");
            jsonParams.put("imgStr",Bitmap2StrByBase64(bit));
            // The body is sent as UTF-8 JSON text, not as a form or multipart upload.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            OkHttpUtils.postString()//
                    .url(mBaseActivity.mApp.ModifyIcon)
                    .content(jsonParams.toString())
                    .mediaType(JSON)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            //出错时，弹出提示信息
                            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            mLoading.dismiss();
                        }

                        //取得返回值并解析
                        @Override
                        public void onResponse(String data, int id) {
                            Log.e("1", data);
                            // The "postIcon" tag makes processData show the server's message and,
                            // on success, the returned image.
                            processData(data,"postIcon");
                            mLoading.dismiss();
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mBaseActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
            mLoading.dismiss();
        }
    }

    //用户图标修改
    private void processData(String json,String title){
        // Branches on the title tag set by the caller: getIcon replies only update the avatar,
        // while postIcon replies also toast the server message.
        if (title=="getIcon"){
            Gson gson = new Gson();
            Icon iconMessage= gson.fromJson(json, Icon.class);
            // Code 0 means success; data is passed to Glide as the image source and loaded into
            // the round avatar view.
            if (iconMessage.getCode()==0){//成功
                Glide.with(mBaseActivity).load(iconMessage.getData()).into(roundImageView);
            }
        }else if (title=="postIcon"){
            Gson gson = new Gson();
            Icon iconMessage= gson.fromJson(json, Icon.class);

            //提示修改结果
            Toast.makeText(mBaseActivity, iconMessage.getMsg(), Toast.LENGTH_SHORT).show();

            // The message is toasted whatever the code, but the avatar changes only when the code
            // is 0.
            if (iconMessage.getCode()==0){//成功
                Glide.with(mBaseActivity).load(iconMessage.getData()).into(roundImageView);
            }
        }
    }
}
