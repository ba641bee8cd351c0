/*
 * Shows the signed-in user's profile from MyApplication's UserInfoBean and lets each row change a
 * pending string field through a dialog, a date picker or EditActivity. Nothing is sent until the
 * save action checks the fields in a fixed order and passes them to
 * HealthyApiService.modifyUserApi. Avatar changes go through a gallery pick or camera capture,
 * then a system crop into user_avatar.jpg in external storage; that file is shown right away and
 * attached as a multipart file on save. On success the returned user info replaces the
 * application's bean, and one second later the screen finishes, opening HomeActivity first when it
 * was started with HIDE_BACK. processLogic reads isHideBack, so getExtraParams must already have
 * run for the back icon to be hidden.
 */
package com.tc.sport.ui.activity.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tc.sport.MyApplication;
import com.tc.sport.R;
import com.tc.sport.api.HealthyApiService;
import com.tc.sport.common.BusinessCallback;
import com.tc.sport.common.CallbackAdapter;
import com.tc.sport.common.http.RetrofitUtil;
import com.tc.sport.common.util.CommonUtil;
import com.tc.sport.modle.ModifyUser;
import com.tc.sport.modle.ModifyUserResponse;
import com.tc.sport.modle.UserInfoBean;
import com.tc.sport.ui.activity.main.HomeActivity;
import com.tc.sport.ui.activity.other.EditActivity;
import com.tc.sport.ui.base.BaseActivity;
import com.tc.sport.ui.widget.ChoiceHandDialog;
import com.tc.sport.ui.widget.ChoiceNumberDialog;
import com.tc.sport.ui.widget.ChoicePhotoDialog;
import com.tc.sport.ui.widget.ChoiceSexDialog;
import com.tc.sport.util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Profile editing screen. Edits are kept in the string fields below and sent only when the save
 * action passes modifyUserMessage. Request codes: 22 gallery pick, 23 camera, 24 crop, 25
 * nickname, 26 phone, 27 real name.
 */
public class MyInfoActivity extends BaseActivity {

    private static final String TAG = "MyInfoActivity";

    private static final String UNKNOWN = "尚未填写";
    /**
     * Boolean extra read in getExtraParams. When true, the back icon is gone, the back key only
     * shows a toast, and a successful save opens HomeActivity before finishing.
     */
    public static final String HIDE_BACK = "hide_back";
    /**
     * Camera output name. takeFile places it in the external storage root and recreates it empty
     * before each capture.
     */
    private static final String TEMP_FILE_NAME = "temp.jpg";
    /**
     * Crop output name, also recreated empty by takeFile before each crop, so its length stays 0
     * until the crop app writes to it.
     */
    private static final String FILE_NAME = "user_avatar.jpg";

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSave;

    private CircleImageView ivUserAvatar;  // 头像
    private RelativeLayout rlHeadImg;
    private RelativeLayout rlNickname;
    private RelativeLayout rlRealName;
    private RelativeLayout rlTel;
    private RelativeLayout rlSex;
    private RelativeLayout rlBirthday;
    private RelativeLayout rlHeight;
    private RelativeLayout rlWeight;
    private RelativeLayout rlHand;

    private TextView tvNickName;  // 昵称
    private TextView tvRealName;
    private TextView tvTel;       //电话
    private TextView tvSex;       // 性别
    private TextView tvBirthday;  // 生日
    private TextView tvHand;
    private TextView tvHeight;
    private TextView tvWeight;

    /**
     * Pending values in the form sent to the server: sex and hand as "1" or "2", height and weight
     * as bare numbers without a unit, and birthday as the picker's year-month-day text. A null or
     * empty field makes modifyUserMessage refuse to save.
     */
    private String realName;
    private String nickName;
    private String phone;
    private String sex;
    private String birthday;
    private String height;
    private String weight;
    private String hand;

    /**
     * Set only from the HIDE_BACK extra; false when the intent lacks it.
     */
    private boolean isHideBack;

    /**
     * Camera target. imageUri is kept in a field because the crop for request 23 needs it after
     * the camera returns.
     */
    private File tempFile;
    private Uri imageUri;
    /**
     * Snapshot taken in processLogic and read only by setUserInfo; edits on this screen never
     * write back to it.
     */
    private UserInfoBean userInfo;
    /**
     * Set when a crop is launched, before its result arrives. postUserMessage uploads this file
     * whenever it is non-null and not empty.
     */
    private File finalOutputFile;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_info;
    }

    @Override
    protected void initUIComponent() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSave = (TextView) findViewById(R.id.tvRightAction);
        // The shared title bar's right action becomes the save button.
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText("保存");

        rlHeadImg = (RelativeLayout) findViewById(R.id.rl_head_img);
        rlNickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rlRealName = (RelativeLayout) findViewById(R.id.rl_realname);
        rlTel = (RelativeLayout) findViewById(R.id.rl_tel);
        rlSex = (RelativeLayout) findViewById(R.id.rl_six);
        rlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rlHeight = (RelativeLayout) findViewById(R.id.rl_height);
        rlWeight = (RelativeLayout) findViewById(R.id.rl_Weight);
        rlHand = (RelativeLayout) findViewById(R.id.rl_bind);

        ivUserAvatar = (CircleImageView) findViewById(R.id.civ_head_img);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvRealName = findView(R.id.tv_realName);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvSex = (TextView) findViewById(R.id.tv_six);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        tvHand = (TextView) findViewById(R.id.tv_hand);
        tvHeight = findView(R.id.tv_height);
        tvWeight = findView(R.id.tv_weight);

        tvTitle.setText(R.string.single_user_info_str);
    }

    @Override
    protected void processLogic() {
        if(isHideBack){
            ivBack.setVisibility(View.GONE);
        }
        // May be null, in which case setUserInfo fills nothing and every field stays null until
        // edited.
        userInfo = MyApplication.getAppInstance().getUserInfoBean();

        setUserInfo();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing unless every check in modifyUserMessage passes.
                modifyUserMessage();
            }
        });

        rlHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ChoicePhotoDialog choicePhotoDialog = new ChoicePhotoDialog();
                choicePhotoDialog.setOnOkClickListener(new ChoicePhotoDialog.CallbackAdapter(){
                    @Override
                    public void onChoiceAPhotoClick() {
                         selectPhoto();
                    }

                    @Override
                    public void onTakeAPhotoClick() {
                        // takeFile deletes and recreates the file, so every capture starts from an
                        // empty temp.jpg.
                        tempFile = takeFile(TEMP_FILE_NAME);
                        imageUri = Uri.fromFile(tempFile);
                        takePhoto(imageUri);
                    }
                });
                choicePhotoDialog.show(getSupportFragmentManager(),"选择相片");
            }
        });

        rlNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this,EditActivity.class);
                intent.putExtra("title","昵称");
                // EditActivity gets the current value to edit and returns the new text under
                // "content"; the result arrives as request 25.
                intent.putExtra("content",nickName);
                startActivityForResult(intent, 25);
            }
        });

        rlRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this,EditActivity.class);
                intent.putExtra("title","真实姓名");
                // Same exchange as the nickname row, answered as request 27.
                intent.putExtra("content",realName);
                startActivityForResult(intent, 27);
            }
        });

        rlTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this,EditActivity.class);
                intent.putExtra("title","手机号");
                // Same exchange as the nickname row, answered as request 26.
                intent.putExtra("content",phone);
                startActivityForResult(intent, 26);
            }
        });

        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceSexDialog dialog = new ChoiceSexDialog();
                dialog.setOnOkClickListener(new ChoiceSexDialog.CallbackAdapter(){
                @Override
                public void onClick(String sexStr) {
                    super.onClick(sexStr);
                    // Any choice other than the dk_man string counts as female: the field becomes
                    // "2" and the label is set from dk_female, not from sexStr.
                    if(getString(R.string.dk_man).equals(sexStr)){
                        sex = "1";
                        tvSex.setText(getString(R.string.dk_man));
                    }else{
                        sex ="2";
                        tvSex.setText(getString(R.string.dk_female));
                    }
                }
                });
                dialog.show(getSupportFragmentManager(),"选择性别");
            }
        });

        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYearMonthDayPicker();
            }
        });

        rlHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceNumberDialog numberDialog = new ChoiceNumberDialog();
                numberDialog.setOnOkClickListener(new ChoiceNumberDialog.CallbackAdapter(){
                @Override
                public void onSelectedValue(Integer value) {
                    super.onSelectedValue(value);
                    // Stored without its unit and shown with it; picking 175 gives height "175"
                    // and the label "175cm".
                    height = value +"";
                    tvHeight.setText(value+"cm");
                }
            });
                // Range is 100 to 300 cm, and the dialog opens at 170 whatever height is currently
                // set.
                numberDialog.setRange(100,300);
                numberDialog.setSelectedValue(170);
                numberDialog.setUnit("cm");
                numberDialog.show(getSupportFragmentManager(),"身高");
            }
        });

        rlWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceNumberDialog numberDialog = new ChoiceNumberDialog();
                numberDialog.setOnOkClickListener(new ChoiceNumberDialog.CallbackAdapter(){
                    @Override
                    public void onSelectedValue(Integer value) {
                        super.onSelectedValue(value);
                        weight = value + "";
                        tvWeight.setText(value+"kg");
                    }
                });
                // Range is 40 to 300 kg, and the dialog opens at 65 whatever weight is currently
                // set.
                numberDialog.setRange(40,300);
                numberDialog.setSelectedValue(65);
                numberDialog.setUnit("kg");
                numberDialog.show(getSupportFragmentManager(),"体重");

            }
        });

        rlHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceHandDialog handDialog = new ChoiceHandDialog();
                handDialog.setOnOkClickListener(new ChoiceHandDialog.CallbackAdapter(){
                @Override
                public void onClick(String hand) {
                    super.onClick(hand);
                    // The label shows the dialog's text as given, while the field stores "1" only
                    // for the leftHand string and "2" for anything else.
                    tvHand.setText(hand);
                    if(getResources().getString(R.string.leftHand).equals(hand)){
                        MyInfoActivity.this.hand = "1";
                    }else{
                        MyInfoActivity.this.hand = "2";
                    }
                }
            });
                handDialog.show(getSupportFragmentManager(),"左右手");
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            isHideBack = intent.getBooleanExtra(HIDE_BACK, false);
        }
    }

    @Override
    public void onBackPressed() {
        // With the back icon hidden, the back key cannot leave the screen; only a successful save
        // closes it.
        if (!isHideBack) {
            super.onBackPressed();
        } else {
            showToast("请完善资料");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 22:
                // Any result other than RESULT_CANCELED is treated as a pick.
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (data != null && data.getData() != null) {
                        // Recreated empty before the crop starts, so a crop that writes nothing
                        // leaves a zero-length file.
                        finalOutputFile = takeFile(FILE_NAME);
                        // A picked row with no file path is cropped from its content Uri.
                        File picked = uriToFile(data);
                        startPhotoZoom(picked != null ? Uri.fromFile(picked) : data.getData(), Uri.fromFile(finalOutputFile));
                    }
                }
                break;

            case 23:
                if (resultCode != Activity.RESULT_CANCELED) {
                    finalOutputFile = takeFile(FILE_NAME);
                    // Crops the file the camera wrote to tempFile, reached through the imageUri
                    // saved at capture time.
                    startPhotoZoom(imageUri, Uri.fromFile(finalOutputFile));
                }
                break;

            case 24://裁剪照片回调
                Log.d(TAG, "EDIT_CROP_PHOTO");
                if (resultCode != Activity.RESULT_CANCELED) {
                    Log.d(TAG, "EDIT_CROP_PHOTO OK");
                    // The length check tells a written crop apart from the empty file takeFile
                    // created; otherwise the avatar view keeps its current image.
                    if (finalOutputFile != null && finalOutputFile.exists() && finalOutputFile.length() > 0) {
                        // 68 dp converted to pixels is the decode size. Memory and disk caches are
                        // skipped because every crop rewrites the same path, so a cached bitmap
                        // could show an earlier crop.
                        int wh = CommonUtil.dip2px(getApplication(), 68);
                        Glide.with(this).load(finalOutputFile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.icon_default_user)
                                .error(R.drawable.icon_default_user).dontAnimate().override(wh, wh).into(ivUserAvatar);
                    }
                }
                break;
            case 25:
                // The field takes "content" whenever data is present, and the label shows UNKNOWN
                // for a non-OK result with data (an emptied field). After a cancel with no data,
                // nickName and its label keep their old values.
                if(data != null){
                    nickName = data.getStringExtra("content");
                }
                if(resultCode == Activity.RESULT_OK){
                    tvNickName.setText(nickName);
                }else if(data != null){
                    tvNickName.setText(UNKNOWN);
                }
                break;
            case 26:
                // Same handling as the nickname row; the number's format is checked only at save
                // time.
                if(data != null){
                    phone = data.getStringExtra("content");
                }
                if(resultCode == Activity.RESULT_OK){
                    tvTel.setText(phone);
                }else if(data != null){
                    tvTel.setText(UNKNOWN);
                }
                break;
            case 27:
                if(data != null){
                    // Same handling as the nickname row, for realName.
                    realName = data.getStringExtra("content");
                }
                if(resultCode == Activity.RESULT_OK){
                    tvRealName.setText(realName);
                }else if(data != null){
                    tvRealName.setText(UNKNOWN);
                }
                break;
            default:
        }

        // Forwarded to the superclass for every request code, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only non-empty values from userInfo overwrite a field and its label; an empty one leaves the
     * field null and the label as the layout set it.
     */
    private void setUserInfo() {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getHead_img())) {
                // The stored head image is loaded with Glide's default caching, unlike the local
                // crop result in onActivityResult.
                Glide.with(this).load(userInfo.getHead_img()).placeholder(R.drawable.icon_default_user)
                        .error(R.drawable.icon_default_user).dontAnimate().into(ivUserAvatar);
            }
            if (!TextUtils.isEmpty(userInfo.getNick_name())) {
                nickName = userInfo.getNick_name();
                tvNickName.setText(nickName);
            }
            if(!TextUtils.isEmpty(userInfo.getReal_name())){
                realName = userInfo.getReal_name();
                tvRealName.setText(realName);
            }
            if (!TextUtils.isEmpty(userInfo.getBirth())) {
                birthday = userInfo.getBirth();
                tvBirthday.setText(birthday);
            }
            if(!TextUtils.isEmpty(userInfo.getHeight())){
                height = userInfo.getHeight();
                // The stored value has no unit; "cm" is added only for display, so "172" shows as
                // "172cm".
                tvHeight.setText(height.concat("cm"));
            }
            if(!TextUtils.isEmpty(userInfo.getWeight())){
                weight = userInfo.getWeight();
                tvWeight.setText(weight.concat("kg"));
            }
            if(!TextUtils.isEmpty(userInfo.getBmi())){

            }
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                phone = userInfo.getPhone();
                tvTel.setText(phone);
            }
            if (!TextUtils.isEmpty(userInfo.getSex())) {
                sex = userInfo.getSex();
                // "1" shows 男; any other non-empty value shows 女.
                tvSex.setText("1".equals(sex) ? "男" : "女");
            }
            if (!TextUtils.isEmpty(userInfo.getWear_hand())) {
                hand = userInfo.getWear_hand();
                // "2" shows 右手; any other non-empty value shows 左手.
                tvHand.setText("2".equals(hand)?"右手":"左手");
            }
        }
    }

    // 从相机拍摄照片
    public void takePhoto(Uri destUri) {
        //打开系统相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to destUri instead of returning it in the result
        // intent; completion arrives as request 23.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        startActivityForResult(intentCamera, 23);
    }

    //根据照相文件存放路径
    private File takeFile(String fileName) {
        // Fixed name in the external storage root, deleted and created again so the caller gets an
        // empty file. A failed createNewFile is only printed, and the File is still returned.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    //裁剪图片
    private void startPhotoZoom(Uri srcUri, Uri destUri) {
        // Asks a system crop activity for a square 1:1 crop scaled to 300 by 300 and written to
        // destUri. The outcome arrives as request 24, where only the file at destUri is read.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
        //打开系统裁剪照片界面
        startActivityForResult(intent, 24);
    }


    /**
     * Null when getRealFilePath resolves no path. data must carry a Uri, which request 22 checks
     * before calling.
     */
    private File uriToFile(Intent data) {
        Uri uri = data.getData();
        String img_path = getRealFilePath(this, uri);
        return img_path == null ? null : new File(img_path);
    }

    /**
     * A Uri with no scheme or the file scheme yields its path, so a file Uri whose path is
     * /sdcard/a.jpg yields /sdcard/a.jpg. A content Uri yields the DATA column of the first row
     * the resolver returns. Any other scheme, a null cursor, an empty result or a missing column
     * yields null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context
                    .getContentResolver()
                    .query(uri,
                            new String[] {MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whenever the query returned a cursor, whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 选择图片上传
     */
    private void selectPhoto() {
        // Below API 19 the generic content chooser, limited to openable images, is used; otherwise
        // the gallery's pick action on external images. Both answer as request 22.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 22);
        }
    }

    /**
     * Checks run in this order, and only the first failure is shown before nothing is sent. With
     * nickname and real name set but sex empty, the toast asks for sex even if birthday and phone
     * are also empty. Height or weight equal to "0" counts as missing, and a non-empty phone must
     * still pass AppHelper.isPhoneNumber.
     */
    private void modifyUserMessage(){
        if(TextUtils.isEmpty(nickName)){
            showToast("要填写昵称哦");
        }else if(TextUtils.isEmpty(realName)){
            showToast("要填写姓名哦");
        }
        else if(TextUtils.isEmpty(sex)){
            showToast("要填写性别哦");
        }
        else if(TextUtils.isEmpty(birthday)){
            showToast("要填写生日哦");
        }else if(TextUtils.isEmpty(height)||height.equals("0")){
            showToast("要填写身高哦");
        }else if(TextUtils.isEmpty(weight)||weight.equals("0")){
            showToast("要填写体重哦");
        }
        else if(TextUtils.isEmpty(phone)){
            showToast("要填写手机号哦");
        }
        else if(!AppHelper.isPhoneNumber(phone))
        {
            showToast("手机号码不正确");
        }else if(TextUtils.isEmpty(hand)){
            showToast("要选择佩戴的习惯哦");
        }
        else{
            // The loading view appears only when a request is actually sent; each of the three
            // callbacks dismisses it.
            showLoading("保存中", true);
            postUserMessage();
        }
    }

    private void postUserMessage(){
        // Every field is set before genValidData runs, and bmi is always the empty string.
        ModifyUser modifyUser = new ModifyUser();
        modifyUser.setNick_name(nickName);
        modifyUser.setReal_name(realName);
        modifyUser.setSex(sex);
        modifyUser.setBirth(birthday);
        modifyUser.setHeight(height);
        modifyUser.setWeight(weight);
        modifyUser.setBmi("");
        modifyUser.setPhone(phone);
        modifyUser.setWear_hand(hand);
        modifyUser.genValidData(this);
        RetrofitUtil retrofitUtil = RetrofitUtil.getInstance();
        Call<ModifyUserResponse> call;
        // With an avatar the request is multipart: the same two values as form fields plus one
        // "file" part. Without one, or when the crop wrote nothing, it is a plain call with those
        // two values.
        if (finalOutputFile != null && finalOutputFile.length() > 0) {
            Map<String, RequestBody> params = new LinkedHashMap<String, RequestBody>();
            RetrofitUtil.addParam(params, "validData", modifyUser.getValidData());
            RetrofitUtil.addParam(params, "executeData", modifyUser.getExecuteData());
            List<MultipartBody.Part> files = RetrofitUtil.files2Parts("file", new String[]{finalOutputFile.getAbsolutePath() + ""},
                    MediaType.parse("image/*"));
            call = retrofitUtil.create(HealthyApiService.class).modifyUserApi(params, files);
        } else {
            call = retrofitUtil.create(HealthyApiService.class).modifyUserApi(modifyUser.getValidData(), modifyUser.getExecuteData());
        }

        call.enqueue(new CallbackAdapter<ModifyUserResponse>(new BusinessCallback<ModifyUserResponse>() {
            @Override
            public void onSuccess(ModifyUserResponse data) {
                // Guarded by isFinishing: if the screen is already closing, the loading view, the
                // toast and the update of the stored user info are all skipped.
                if (!isFinishing()) {
                    dismissLoading();
                    showToast("修改成功");
                    // The user info returned by the server goes to MyApplication.setUserInfoBean,
                    // the same store processLogic reads through getUserInfoBean.
                    UserInfoBean userInfoBean = data.getData().getUser_info();
                    MyApplication.getAppInstance().setUserInfoBean(userInfoBean);
                    // Runs one second after the success toast and checks isFinishing again, since
                    // the screen may close during the wait.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                // Opened with HIDE_BACK, the screen had no way back, so
                                // HomeActivity is started before this one finishes.
                                if (isHideBack) {
                                    Intent intent = new Intent(MyInfoActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailure(String cause) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast(cause);
                }
            }

            @Override
            public void onError(Throwable t, String errorMessage) {
                if (!isFinishing()) {
                    dismissLoading();
                    showToast(errorMessage);
                }

            }
        }));
    }

    private void onYearMonthDayPicker() {
        // Dismissible by touching outside; nothing changes unless a date is picked.
        final DatePicker picker = new DatePicker(this);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(ConvertUtils.toPx(this, 20));
        // Selectable dates run from 1900-01-01 to today, and the wheels open on today rather than
        // on the current birthday.
        picker.setRangeStart(1900, 1, 1);//开始日期
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, the picker's are 1-based
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        picker.setRangeEnd(y,m,d);//结束日期
        picker.setSelectedItem(y, m, d);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                showToast(year + "-" + month + "-" + day);
                // The picker's three strings joined with "-" become both the field and the label,
                // so year "1990", month "05" and day "07" give "1990-05-07".
                birthday = year + "-" + month + "-" + day;
                tvBirthday.setText(year + "-" + month + "-" + day);
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // The title shows the date being wheeled: the moved wheel's new value joined with
                // the other two wheels' current selections.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });
        picker.show();
    }

}
