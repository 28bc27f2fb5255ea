/*
 * Real-name verification screen that loads the user's current review status and uploads a front
 * and back ID picture. onCreate shows a loading dialog and getData fetches the status, which sets
 * the labels and shows any stored pictures. Tapping rl1 or rl2 records the side in type and opens
 * a bottom sheet. The camera path chains three permission requests (codes 2, 3, 4) before
 * launching the camera, while the gallery path needs one (code 5); onActivityResult then decodes
 * the picture into iv1 or iv2 and sets that side's flag. tv6 checks the flags, doCommit posts both
 * views' bitmaps, and a code-200 reply reloads the status through getData.
 */
package com.telvalia.atragedy.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvalia.atragedy.R;
import com.telvalia.atragedy.app;
import com.telvalia.atragedy.bean.Status;
import com.telvalia.atragedy.util.BitmapUtils;
import com.telvalia.atragedy.util.FileUtils;
import com.telvalia.atragedy.util.T;
import com.telvalia.atragedy.util.Urls;
import com.telvalia.atragedy.util.UuidUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RealNameAuthenticationActivity extends BaseActivity {
	private TextView tv1,tv2,tv3,tv4,tv5,tv6;
	private RelativeLayout rl1,rl2;
	private TextView tv_title;
	private ImageView iv1,iv2;
	
	/**
	 * Last picture decoded in onActivityResult from the gallery or the camera; it is set to null
	 * when decoding throws.
	 */
	private Bitmap bitmap = null;//拍照和本地选取图片
	/**
	 * statusPic1 and statusPic2 record whether a new front or back picture was picked since the
	 * last status load; getData clears both and tv6's handler reads them.
	 */
	private  boolean statusPic1= false;
	private  boolean statusPic2= false;
	/**
	 * Intent from the latest onActivityResult call, which requestSdcardSuccess5 reads the URI from
	 * for cropping.
	 */
	private Intent data;
	private AlertDialog picDialog;
	/**
	 * Cropped bitmap returned by the crop activity in its "data" extra.
	 */
	private Bitmap head;
	/**
	 * Folder where setPicToView writes head.jpg.
	 */
	private static String path = "/sdcard/myHead/";// sd路径
	
	/** 请求码 */
	private static final int REQUECT_CODE_SDCARD = 2;
	/**
	 * Codes 2, 3 and 4 chain the camera flow, 5 opens the gallery and 6 starts cropping; the
	 * values must match the cases in the permission proxy's switch.
	 */
	private static final int REQUECT_CODE_SDCARD2 = 3;
	private static final int REQUECT_CODE_SDCARD3 = 4;
	private static final int REQUECT_CODE_SDCARD4 = 5;
	private static final int REQUECT_CODE_SDCARD5 = 6;
	/**
	 * Side the sheet was opened for: 1 means iv1, and onActivityResult treats any other value as
	 * iv2.
	 */
	private int type;
	/**
	 * Null until getData gets a code-200 reply; tv6's handler treats null like status "0".
	 */
	private Status status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_authentication);
		initView();
		// getData's callbacks dismiss this loading dialog on both success and error.
		ShowDialong();
		getData();

	}

	private void getData() {
		PostRequest<String> request = OkGo.<String>post(Urls.getUseridByReal_name)
				.tag(this)
				.params("userid", UuidUtil.getUuid());
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				DismissDialong();
				JSONObject josn = JSON.parseObject(response.body());
				// Only code 200 updates the screen and clears the flags; any other code leaves the
				// views as they were.
				if (josn.getInteger("code") == 200) {
					status = JSON.parseObject(josn.getJSONObject("result").toString(), Status.class);

					// Status "0" changes nothing. "1", "2" and "3" each set tv2 and tv3
					// backgrounds and text, relabel tv6, load the stored pictures into iv1 and iv2
					// and hide the tv4 and tv5 prompts; "3" differs from "1" only in tv3's
					// background.
					if ("0".equals(status.getStatus())) {

					} else if ("1".equals(status.getStatus())) {//审核通过
						tv2.setBackgroundResource(R.mipmap.icon_realname_bg);
						tv3.setBackgroundResource(R.mipmap.icon_realname_bg1);
						tv3.setText("审核通过");
						tv6.setText("重新审核");
						ImageLoader.getInstance().displayImage(status.getReal_positive(), iv1, app.getDefaultOptions());
						ImageLoader.getInstance().displayImage(status.getReal_back(), iv2, app.getDefaultOptions());
						tv4.setVisibility(View.GONE);
						tv5.setVisibility(View.GONE);

					} else if ("2".equals(status.getStatus())) {//审核未通过
						tv2.setBackgroundResource(R.mipmap.icon_realname_bg);
						tv3.setBackgroundResource(R.mipmap.icon_realname_bg_fail);
						tv3.setText("审核未通过");
						tv6.setText("重新审核");
						ImageLoader.getInstance().displayImage(status.getReal_positive(), iv1, app.getDefaultOptions());
						ImageLoader.getInstance().displayImage(status.getReal_back(), iv2, app.getDefaultOptions());
						tv4.setVisibility(View.GONE);
						tv5.setVisibility(View.GONE);

					} else if ("3".equals(status.getStatus())) {
						tv2.setBackgroundResource(R.mipmap.icon_realname_bg);
						tv3.setBackgroundResource(R.mipmap.icon_realname_bg);
						tv3.setText("审核通过");
						tv6.setText("重新审核");
						ImageLoader.getInstance().displayImage(status.getReal_positive(), iv1, app.getDefaultOptions());
						ImageLoader.getInstance().displayImage(status.getReal_back(), iv2, app.getDefaultOptions());
						tv4.setVisibility(View.GONE);
						tv5.setVisibility(View.GONE);

					}
					// Pictures loaded from the server don't count as new picks, so after a refresh
					// a resubmit needs at least one newly chosen side.
					statusPic1= false;
					statusPic2 = false;
				}
			}

			@Override
			public void onError(Response<String> response) {
				DismissDialong();
				T.showShort(getApplicationContext(), R.string.connect_fail);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Kept so requestSdcardSuccess5 can crop this result's URI.
		this.data = data;
		switch (requestCode) {
			// Code 1 is the gallery picker started by requestSdcardSuccess4.
			case 1://直接选取图片
				if (resultCode == Activity.RESULT_OK) {
					try {
						bitmap = BitmapUtils.getBitmapFormUri(RealNameAuthenticationActivity.this,
								data.getData());
					} catch (IOException e) {
						e.printStackTrace();
						bitmap = null;
					}
					// A picture that can't be read leaves this side as it was.
					if (bitmap == null) {
						break;
					}

					// The side comes from the card tapped last, since each card sets type before
					// opening the sheet.
					if (type == 1) {
						statusPic1 = true;
						iv1.setImageBitmap(bitmap);
						tv4.setVisibility(View.GONE);
					} else {
						statusPic2 = true;
						iv2.setImageBitmap(bitmap);
						tv5.setVisibility(View.GONE);
					}

				}
				break;
			// Code 2 is the camera started by requestSdcardSuccess3, which told it to write
			// head.jpg in the external storage root; the same file is read back here through a URI
			// built the same way.
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					Uri imageUri = null;
					File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// 适配7.0版本sdk权限
						String authority = getPackageName() + ".provider";
						imageUri = FileProvider.getUriForFile(RealNameAuthenticationActivity.this, authority, temp);
					} else {
						imageUri = Uri.fromFile(temp);
					}
					try {
						bitmap = BitmapUtils.getBitmapFormUri(RealNameAuthenticationActivity.this,
								imageUri);
					} catch (IOException e) {
						e.printStackTrace();
						bitmap = null;
					}
					// A picture that can't be read leaves this side as it was.
					if (bitmap == null) {
						break;
					}

					if (type == 1) {
						statusPic1 = true;
						iv1.setImageBitmap(bitmap);
						tv4.setVisibility(View.GONE);
					} else {
						statusPic2 = true;
						iv2.setImageBitmap(bitmap);
						tv5.setVisibility(View.GONE);
					}
				}
				break;
			// Code 3 is the crop activity from cropPhoto, which returns the bitmap inline because
			// it asked for return-data.
			case 3:
				if (data != null) {
					Bundle extras = data.getExtras();
					head = extras.getParcelable("data");
					if (head != null) {
						setPicToView(head);// 保存在SD卡中
						setResult(RESULT_OK);// 返回Activity 的值
						
						// The cropped bitmap is also inserted into the shared media store, and the
						// resulting content URI is passed to FileUtils.uri2File.
						Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), head, null, null));
						FileUtils.uri2File(RealNameAuthenticationActivity.this, uri);
							
					}
				}
				break;
		}
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = findViewById(R.id.tv_title);
		tv_title.setText("实名认证");

		tv1 = findViewById(R.id.tv1);
		tv2 = findViewById(R.id.tv2);
		tv3 = findViewById(R.id.tv3);
		tv4 = findViewById(R.id.tv4);
		tv5 = findViewById(R.id.tv5);
		tv6 = findViewById(R.id.tv6);
		rl1 = findViewById(R.id.rl1);
		rl2 = findViewById(R.id.rl2);
		iv1 = findViewById(R.id.iv1);
		iv2 = findViewById(R.id.iv2);


		// Setting type before the sheet opens is what routes the later result to iv1 rather than
		// iv2.
		rl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				showDefailDialog();
			}
		});

		rl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				showDefailDialog();
			}
		});

		// With status "0", or none loaded yet, both sides must be chosen before submitting.
		// Otherwise, a single replaced side is enough, and the other side is sent from whatever
		// iv1 or iv2 currently shows.
		tv6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			if (status == null || "0".equals(status.getStatus())) {
				if (statusPic1 && statusPic2){
					ShowDialong();
					doCommit();
				}else{
					T.showShort(getApplicationContext(),"请上传身份证正面照/身份证反面照");
				}
			}else {
				// For example, with status "2" and only a new back picture, statusPic2 is true, so
				// the submit goes ahead.
				if (!statusPic1 && !statusPic2){
					T.showShort(getApplicationContext(),"请上传修改的身份证正面照/身份证反面照");
				}else {
					ShowDialong();
					doCommit();
				}

			}
			}
		});
	}

	/**
	 * Both sides are always uploaded. Each ImageView's bitmap is written to a file in the app's
	 * cache folder for the multipart request, so both views must hold a BitmapDrawable at this
	 * point.
	 */
	private void doCommit() {
		File file1=null;
		if (statusPic1) {
			file1 = saveToCache(((BitmapDrawable) iv1.getDrawable()).getBitmap(), "real_positive.jpg");
		}else{
			file1 = saveToCache(((BitmapDrawable) iv1.getDrawable()).getBitmap(), "real_positive.jpg");
		}
		File file2=null;
		if (statusPic2){
			file2 = saveToCache(((BitmapDrawable) iv2.getDrawable()).getBitmap(), "real_back.jpg");
		}else{
			file2 = saveToCache(((BitmapDrawable) iv2.getDrawable()).getBitmap(), "real_back.jpg");
		}
		// Both cache files go as multipart parts named real_positive and real_back, along with
		// userid.
		PostRequest<String> request = OkGo.<String>post(Urls.getUserReal)
				.tag(this)
				.params("userid", UuidUtil.getUuid())
				.params("real_positive",file1)
				.params("real_back",file2);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				DismissDialong();
				JSONObject josn = JSON.parseObject(response.body());
				// The server's msg is shown whatever the code, and only code 200 triggers the
				// reload that clears both flags.
				T.showShort(getApplicationContext(),josn.getString("msg"));
				if (josn.getInteger("code") == 200) {
					getData();
				}
			}

			@Override
			public void onError(Response<String> response) {
				DismissDialong();
				T.showShort(getApplicationContext(), R.string.connect_fail);
			}
		});
	}

	/**
	 * Writes a side's picture to the file of this name in the app's cache folder, which the next
	 * submit overwrites.
	 */
	private File saveToCache(Bitmap mBitmap, String name) {
		// The picture is compressed as JPEG at quality 50. If the file can't be opened, the
		// exception is printed and the File is still returned without being written.
		File file = new File(getCacheDir(), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 设置Dialog创建属性并显示Dialog
	 */
	private void showDefailDialog() {
		// Each tap builds a new dialog and stores it in picDialog, which the camera and gallery
		// handlers later dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		picDialog = builder.create();
		// show() comes before setContentView so the custom layout replaces the content AlertDialog
		// installs when first shown.
		picDialog.show();
		Window window = picDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);// /消除边距
		window.setGravity(Gravity.BOTTOM);
		View v = View.inflate(this, R.layout.dialog_take_photo, null);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		picDialog.setCanceledOnTouchOutside(false);

		// **设置布局 **/
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// The window is as wide as the display, so the sheet spans the screen at the bottom.
		lParams.width = display.getWidth();
		window.setAttributes(lParams);
		window.setContentView(v);

		TextView tv_cancer = v.findViewById(R.id.tv_cancer);
		tv_cancer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picDialog.dismiss();
			}
		});
		v.findViewById(R.id.tv_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera path starts at code 2 with CAMERA, then read (code 3), then write
				// (code 4); only the last grant opens the camera, and a denial partway stops the
				// chain.
				MPermissions.requestPermissions(RealNameAuthenticationActivity.this, REQUECT_CODE_SDCARD, Manifest.permission.CAMERA);
			}
		});
		v.findViewById(R.id.tv_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery path needs only read permission, and code 5's grant opens the
				// picker.
				MPermissions.requestPermissions(RealNameAuthenticationActivity.this, REQUECT_CODE_SDCARD4, Manifest.permission.READ_EXTERNAL_STORAGE);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// MPermissions passes the result to the @PermissionGrant or @PermissionDenied method whose
		// code matches.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionGrant(REQUECT_CODE_SDCARD)
	public void requestSdcardSuccess() {
		MPermissions.requestPermissions(this, REQUECT_CODE_SDCARD2, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@PermissionGrant(REQUECT_CODE_SDCARD2)
	public void requestSdcardSuccess2() {
		MPermissions.requestPermissions(this, REQUECT_CODE_SDCARD3, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@PermissionGrant(REQUECT_CODE_SDCARD3)
	public void requestSdcardSuccess3() {
		// On API 23 and up the camera gets a FileProvider URI with authority packageName +
		// ".provider"; older versions get a plain file URI for the same head.jpg.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri imageUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String authority = getPackageName() + ".provider";
			imageUri = FileProvider.getUriForFile(RealNameAuthenticationActivity.this, authority,
					new File(Environment.getExternalStorageDirectory(), "head.jpg"));
		} else {
			imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 拍照结果保存到该Uri
		startActivityForResult(intent, 2);// 采用ForResult打开
		// The chooser sheet closes once the camera has been launched.
		picDialog.dismiss();
	}

	@PermissionGrant(REQUECT_CODE_SDCARD4)
	public void requestSdcardSuccess4() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
		picDialog.dismiss();
	}

	@PermissionGrant(REQUECT_CODE_SDCARD5)
	public void requestSdcardSuccess5() {
		// Relies on data having been set by an earlier onActivityResult call.
		cropPhoto(data.getData());
	}

	@PermissionDenied(REQUECT_CODE_SDCARD)
	public void requestSdcardFailed() {
	}

	/**
	 * 调用系统裁剪，裁剪结果以 data 返回
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		// The crop is square at 150 by 150 pixels with return-data set, so the result arrives as a
		// bitmap extra under request code 3; on API 24 and up the crop app is granted read access
		// to the URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		/**
		 * 适配7.0的sdk
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存方法
	 */
	private void setPicToView(Bitmap mBitmap) {
		// Returns without saving unless external storage is mounted.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			return;
		}
		FileOutputStream out = null;
		File file = new File(path);
		file.mkdirs();// 创建文件夹
		String fileName = path + "head.jpg";// 图片名字

		try {
			// Each save overwrites head.jpg at JPEG quality 100; if the folder couldn't be
			// created, opening the stream throws and the exception is only printed.
			out = new FileOutputStream(fileName);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭流
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
