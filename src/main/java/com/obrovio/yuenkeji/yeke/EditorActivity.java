/*
 * Shows the signed-in user's profile from the PrefUtils cache and lets the user edit it. Text
 * fields are handed to ChangeActivity with a server field type and a cache key, gender is posted
 * from a dialog through change(), and the avatar passes through a camera, gallery or crop activity
 * before sendimg uploads it. The results of those activities meet in onActivityResult, which
 * relies on fileUri and cropUri having been set by the step that launched them. Successful server
 * replies write the new value back into PrefUtils, and initData re-reads that cache on every
 * onResume so the screen shows edits made elsewhere.
 */
package com.obrovio.yuenkeji.yeke;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.QavsdkApplication;
import com.obrovio.yuenkeji.bean.ChangeProfileBean;
import com.obrovio.yuenkeji.bean.UserInfoVo;
import com.obrovio.yuenkeji.utils.GsonUtils;
import com.obrovio.yuenkeji.utils.PrefUtils;
import com.obrovio.yuenkeji.utils.UrlUtils;
import com.obrovio.yuenkeji.view.RoundImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.qcloud.suixinbo.utils.SxbLog;
import com.tencent.qcloud.suixinbo.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料修改界面
 */
public class EditorActivity extends AppCompatActivity {
    /**
     * Request codes for startActivityForResult: camera 100, gallery content 200, crop 10. The
     * plain ACTION_PICK in ShowPickDialog uses the literal 1, so onActivityResult relies on all
     * four staying distinct.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int IMAGE_STORE = 200;
    private static final int CROP_CHOOSE = 10;
    private Bitmap bm;
    private Bitmap bitmap;
    private int options = 60;
    private TextView tvNickName;
    private TextView tvUpaId;
    private TextView tvAge;
    private TextView tvSignature;
    private TextView tvEmotion;
    private TextView tvHome;
    private TextView tvJob;
    private ImageView imgGender;
    private RoundImageView imgAvator;
    /**
     * File the camera writes into. It is set in getPicFrom and read back when CAPTURE_IMAGE_CAMERA
     * returns to onActivityResult.
     */
    private Uri fileUri;
    /**
     * File the crop activity writes into. It is set in startPhotoZoom and read when CROP_CHOOSE
     * returns, so it must keep its value between those two calls.
     */
    private Uri cropUri;
    private File destDir;
    private File iconfile;
    private AlertDialog cameraDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Wires the @OnClick annotation on Click to the listed views; without this none of the
        // rows respond.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate re-reads the cache each time the screen comes back
        // to the front, for example after a ChangeActivity opened from Click finishes.
        initData();
    }

    private void initView() {
        tvNickName = (TextView) findViewById(R.id.nick_name);
        tvSignature = (TextView) findViewById(R.id.signature);
        tvUpaId = (TextView) findViewById(R.id.tv_upaid);
        tvAge = (TextView) findViewById(R.id.nick_age);
        tvEmotion = (TextView) findViewById(R.id.tv_emotion);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvJob = (TextView) findViewById(R.id.tv_profession);
        imgGender = (ImageView) findViewById(R.id.img_gender);
        imgAvator = (RoundImageView) findViewById(R.id.img_avator);
        imgAvator.setType(RoundImageView.TYPE_ROUND);
        // Rounded corners with radius 60 on the avatar view.
        imgAvator.setBorderRadius(60);
    }

    //初始化用户数据，从本地缓存里取出
    public void initData() {
        // Each key read here matches a save key passed by Click or change, so a value cached under
        // that key appears on the next initData. A missing key gives null, which setText shows as
        // empty text.
        tvNickName.setText(PrefUtils.getString(getApplicationContext(),
                "nickname", null));
        tvSignature.setText(PrefUtils.getString(getApplicationContext(),
                "signature", null));
        tvUpaId.setText(PrefUtils.getString(getApplicationContext(),
                "upaId", null));
        tvAge.setText(PrefUtils.getString(getApplicationContext(),
                "age", null));
        tvEmotion.setText(PrefUtils.getString(getApplicationContext(),
                "emotion", null));
        tvHome.setText(PrefUtils.getString(getApplicationContext(),
                "address", null));
        tvJob.setText(PrefUtils.getString(getApplicationContext(),
                "job", null));
        showGender(PrefUtils.getString(getApplicationContext(), "gender", null));
        // Avatar URL cached by sendimg under the key avator.
        QavsdkApplication.bitmapUtils.display(imgAvator,
                PrefUtils.getString(getApplication(), "avator", null));
    }

    //性别图标：0 女，其余男
    private void showGender(String gender) {
        // Calling equals on the literal avoids a NullPointerException when no gender is cached;
        // null falls through to the male icon.
        if ("0".equals(gender)) {
            imgGender.setImageResource(R.mipmap.img_sex);
        } else {
            imgGender.setImageResource(R.mipmap.img_man);
        }
    }

    //功能按钮
    @OnClick({R.id.rl_back, R.id.iv_back, R.id.rl_avator,
            R.id.rl_nickname, R.id.rl_sex, R.id.rl_signature, R.id.rl_age,
            R.id.rl_emotion, R.id.rl_home, R.id.rl_profession})
    public void Click(View view) {
        // Each profile row opens ChangeActivity with two extras: type is the field name used by
        // the server, and save is the PrefUtils key that initData reads. For example, the age row
        // sends type user_age and key age.
        switch (view.getId()) {
            case R.id.rl_back://返回按钮
                finish();
                break;
            case R.id.iv_back://右上角返回按钮
                finish();
                break;
            case R.id.rl_avator://编辑头像
                ShowPickDialog();
                break;
            case R.id.rl_nickname://更改昵称
                Intent intentNickName = new Intent(this, ChangeActivity.class);
                intentNickName.putExtra("type", "nickname");
                intentNickName.putExtra("save", "nickname");
                startActivity(intentNickName);
                break;
            case R.id.rl_sex://更改性别
                initSexDialog();
                break;
            case R.id.rl_signature://更改签名
                Intent intentSignature = new Intent(this, ChangeActivity.class);
                intentSignature.putExtra("type", "user_signature");
                intentSignature.putExtra("save", "signature");
                startActivity(intentSignature);
                break;
            case R.id.rl_age://更改年龄
                Intent intentAge = new Intent(this, ChangeActivity.class);
                intentAge.putExtra("type", "user_age");
                intentAge.putExtra("save", "age");
                startActivity(intentAge);
                break;
            case R.id.rl_emotion://更改情感
                Intent intentEmotion = new Intent(this, ChangeActivity.class);
                intentEmotion.putExtra("type", "emotion_state");
                intentEmotion.putExtra("save", "emotion");
                startActivity(intentEmotion);
                break;
            case R.id.rl_home://更改家乡
                Intent intentHome = new Intent(this, ChangeActivity.class);
                intentHome.putExtra("type", "user_address");
                intentHome.putExtra("save", "address");
                startActivity(intentHome);
                break;
            case R.id.rl_profession://更改职业
                Intent intentProfession = new Intent(this, ChangeActivity.class);
                intentProfession.putExtra("type", "user_occupation");
                intentProfession.putExtra("save", "job");
                startActivity(intentProfession);
                break;
            default:
                break;
        }
    }

    //修改性别，若修改成功则保存到本地缓存刷新数据，每次修改后调用本地信息更新接口
    private void initSexDialog() {
        // Two-option dialog: rl_man posts gender 1 and rl_sex posts gender 0. Both dismiss the
        // dialog right after starting the request, so the reply arrives after the dialog is gone.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.sex);
        dialog.findViewById(R.id.rl_man).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change("user_gender", "1", "gender");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.rl_sex).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change("user_gender", "0", "gender");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * ========用户信息修改接口===========
     * uid 用户uid
     * type 修改类型
     * value  修改后的值
     * ================================
     */
    public void change(String type, String value, final String save) {
        // The POST body carries uid, type and value; uid comes from the UserInfoVo singleton.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", UserInfoVo.DataBean.getInstance().getUid());//传递用户uid
        params.addBodyParameter("type", type);//传递信息修改type
        params.addBodyParameter("value", value);//信息修改后的值
        Log.i("RegisterActivity", "修改条件uid---" + UserInfoVo.DataBean.getInstance().getUid() + "type--"
                + type + "value--" + value);
        QavsdkApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlUtils.CHANGE, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        Log.i("RegisterActivity", "修改信息" + result);
                        ChangeProfileBean changebean = GsonUtils.changeGsonToBean(result, ChangeProfileBean.class);
                        // A reply code of "0" counts as failure; any other code counts as success
                        // and takes data.values as the new stored value.
                        if (changebean.getCode().equals("0")) {
                            Toast.makeText(EditorActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        } else {
                            // The gender icon is refreshed from the server's value rather than
                            // from the argument, so it shows what the server accepted. The shown
                            // callers only pass user_gender.
                            showGender(changebean.getData().getValues());
                            PrefUtils.setString(getApplication(), save, changebean.getData().getValues());//保存本地缓存
                            UserInfoVo.DataBean.getInstance().getCache(QavsdkApplication.getContext());//刷新数据
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(EditorActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //弹出对话框选择操作方式
    private void ShowPickDialog() {
        // The gallery button starts ACTION_PICK on external images with request code 1; its result
        // goes to getPhoneImage and is uploaded without cropping. The camera button goes through
        // getPicFrom and then the crop step.
        new AlertDialog.Builder(this).setTitle("设置背景...")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 1);
                    }
                }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                getPicFrom(CAPTURE_IMAGE_CAMERA);
            }
        }).show();
    }

    //选择获取图片方式
    private void getPicFrom(int requestCode) {
        switch (requestCode) {
            case CAPTURE_IMAGE_CAMERA:// 调用照相机
                fileUri = createCoverUri("");
                // createCoverUri returns null when storage permission is not yet granted, after
                // requesting it. The camera is then not opened, and the user has to tap again once
                // permission is given.
                if (fileUri == null) {
                    break;
                }
                Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent_photo, CAPTURE_IMAGE_CAMERA);
                break;
            case IMAGE_STORE:// 调用相册
                fileUri = createCoverUri("_select");
                Intent intent_album = new Intent(Intent.ACTION_GET_CONTENT);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, IMAGE_STORE);
                break;
        }
    }

    /**
     * Builds a file in the external storage root named uid + suffix + ".jpg"; for example, uid 42
     * with "_crop" gives 42_crop.jpg. Each user therefore has one camera file and one crop file,
     * replaced on every use.
     */
    private Uri createCoverUri(String type) {
        String filename = UserInfoVo.DataBean.getInstance().getUid() + type + ".jpg";
        File outputImage = new File(Environment.getExternalStorageDirectory(), filename);
        Uri uri = null;
        // Without WRITE_EXTERNAL_STORAGE it asks for the permission (request code 2) and returns
        // null at once. Callers check for null and stop.
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return null;
        } else {
            try {
                // Deleting and recreating leaves an empty file for the camera or crop activity to
                // write into.
                if (outputImage.exists()) {
                    outputImage.delete();
                }
                outputImage.createNewFile();
            } catch (IOException e) {
                // An IOException is only printed; the Uri below is still built and returned.
                e.printStackTrace();
            }
            // 从文件中创建uri
            uri = Uri.fromFile(outputImage);
        }

        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is handled before the resultCode check and depends only on data being
        // non-null.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Uri uri = data.getData();
                    getPhoneImage(uri);
                }
                break;
        }
        // The remaining codes act only on RESULT_OK. For the camera, the photo in fileUri goes to
        // cropping. For gallery content, the Uri is turned into a file path and cropped. For a
        // crop, the file in cropUri is shown and uploaded.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CROP_CHOOSE:
                    // Clearing first resets the view's stored Uri, so setImageURI does not skip a
                    // Uri equal to the one shown last time.
                    imgAvator.setImageBitmap(null);
                    imgAvator.setImageURI(cropUri);
                    sendimg(cropUri.getPath());
                    break;
                case CAPTURE_IMAGE_CAMERA:
                    startPhotoZoom(fileUri);
                    break;
                case IMAGE_STORE:
                    // UIUtils.getPath turns the content Uri into a file path; a null path drops
                    // the selection without a message.
                    String path = UIUtils.getPath(this, data.getData());
                    if (path != null) {
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        startPhotoZoom(uri);
                    }
                    break;
            }
        }
    }


    /**
     * 裁剪原始的图片
     */
    public void startPhotoZoom(Uri uri) {
        // Crop output goes to a fresh uid_crop.jpg file; if storage permission is missing, nothing
        // is launched.
        cropUri = createCoverUri("_crop");
        if (cropUri == null) {
            return;
        }
        SxbLog.e("XIAO", "startPhotoZoom->url:" + uri);
        // The system crop intent asks for a 4:3 selection (800 by 600) scaled to 800 by 600
        // pixels. Setting return-data to false together with EXTRA_OUTPUT makes the cropper write
        // a JPEG to cropUri instead of returning a bitmap, and onActivityResult reads that file
        // under CROP_CHOOSE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 800);
        intent.putExtra("aspectY", 600);

        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);

        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, CROP_CHOOSE);

    }

    //取出所选图片的路径并上传为个人头像
    private void getPhoneImage(Uri data) {
        // Resolves the picked image to a file path through the MediaStore DATA column. A null
        // cursor, an empty cursor or a missing column means nothing is uploaded.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data,
                filePathColumn, null, null, null);
        if (cursor == null) {
            return;
        }
        boolean found = cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
        // The cursor is closed before the upload starts, so it is not held open during the network
        // call.
        cursor.close();
        if (picturePath != null) {
            sendimg(picturePath);
        }
    }

    //图片压缩
    public void Compresspic(String file_path, String old) {
        final String Filr_Path = file_path;
        final String OLD_PATH = old;
        new Thread(new Runnable() {
            private int options;

            @Override
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;

                Bitmap bitmap = BitmapFactory.decodeFile(OLD_PATH, opts);
                options = 80;// 低于100
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩到原来的（1-100）

                while (baos.toByteArray().length / 1024 > 300) {
                    // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
                    // 重置baos即让下一次的写入覆盖之前的内容
                    baos.reset();
                    options -= 10;// 图片质量每次减少10
                    if (options < 0) {
                        options = 0;
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);


                    if (options == 0)
                        break;
                }
                try {
                    // 将压缩后的图片保存到本地
                    FileOutputStream fos = new FileOutputStream(new File(Filr_Path));
                    fos.write(baos.toByteArray());
                    fos.flush();
                    fos.close();
                    Log.e("图爱散股", Filr_Path);

                    File file = new File(Filr_Path);
                    Log.d("devtag", "file.length()/1024:" + (file.length() / 1024));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Uploads the file at pic as the multipart field img, together with uid, to UP_AVATOR. If the
     * file is missing, put throws, the exception is printed, and the post still goes out.
     */
    private void sendimg(String pic) {
        AsyncHttpClient client = new AsyncHttpClient();
        com.loopj.android.http.RequestParams rp = new com.loopj.android.http.RequestParams();
        File file = new File(pic);
        Log.i("RegisterActivity", pic + "**************");
        try {
            rp.add("uid", UserInfoVo.DataBean.getInstance().getUid());
            rp.put("img", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(UrlUtils.UP_AVATOR, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                Log.i("RegisterActivity", "上传头像返回信息" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Code "0" means failure. Otherwise data holds the new avatar URL, which is
                    // displayed, cached under avator for initData, and followed by a UserInfoVo
                    // cache refresh.
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        ImageView img_avator = (ImageView) findViewById(R.id.img_avator);
                        QavsdkApplication.bitmapUtils.display(img_avator, jb.getString("data"));
                        PrefUtils.setString(getApplicationContext(), "avator", jb.getString("data"));
                        UserInfoVo.DataBean.getInstance().getCache(QavsdkApplication.getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
