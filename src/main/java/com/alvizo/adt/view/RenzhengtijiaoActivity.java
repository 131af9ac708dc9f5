/*
 * Runs the certification form: it shows the status stored in preferences, collects name, ID
 * number, plate number, optional owner details and three photos, and posts them as one multipart
 * request. Each photo slot is picked by a tag ("yyz", "jsz" or "rcz") held in tagFlag. The tag
 * decides which preview is filled, which path field is set and which fixed JPEG file in the
 * app's private cache is written. ShowPickDialog must set the tag and, for the camera, prepare
 * options.uri before onActivityResult reads them. The degree field passes EXIF rotation from
 * rotate or getSave to rotateBitmapByDegree. Submission goes from setBtnRenzheng through sendPost
 * to the handler, which gets message 200 on a response and 201 on failure.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.ImageCompress;
import com.alvizo.adt.utils.ImgDealTool;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.LoadDialogDao;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 认证提交
 */
public class RenzhengtijiaoActivity extends BaseActivity {

	@ViewInject(R.id.ll_back_abouttuotuo)
	LinearLayout llBack;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_idcard)
	EditText et_idcard;
	@ViewInject(R.id.et_carcard)
	EditText et_carcard;
	@ViewInject(R.id.et_owner_name)
	EditText et_owner_name;
	@ViewInject(R.id.et_owner_cellphone)
	EditText et_owner_cellphone;
	@ViewInject(R.id.btn_renzheng_tijiao)
	Button btnRenzheng;
	@ViewInject(R.id.title_tv)
	TextView titleTv;
	@ViewInject(R.id.again_renzheng)
	LinearLayout again;
	@ViewInject(R.id.iv_jiashizheng)
	ImageView ivJiashizheng;
	@ViewInject(R.id.iv_yunyingzheng)
	ImageView ivYunyingzheng;
	@ViewInject(R.id.iv_heying2)
	ImageView ivHeying2;
	@ViewInject(R.id.tv_jiashi)
	TextView tvJiashi;
	@ViewInject(R.id.tv_xingshi)
	TextView tvXingshi;
	@ViewInject(R.id.tv_heying2)
	TextView tvHeying2;
	@ViewInject(R.id.imgv_jiashizheng)
	ImageView imgvJiashizheng;
	@ViewInject(R.id.imgv_xingshizheng)
	ImageView imgvXingshizheng;
	@ViewInject(R.id.imgv_heying2)
	ImageView imgvHeying2;
	@ViewInject(R.id.iv_line)
	ImageView iv_line;
	@ViewInject(R.id.rel_code)
	RelativeLayout rel_code;
	@ViewInject(R.id.et_invitationcode)
	EditText et_invitationcode;
	@ViewInject(R.id.iv_invitationcode)
	ImageView iv_invitationcode;
	@ViewInject(R.id.rz_radiogroup)
	RadioGroup radiogroup;
	@ViewInject(R.id.rz_radio1)
	RadioButton radioButton1;
	@ViewInject(R.id.rz_radio2)
	RadioButton radioButton2;
	@ViewInject(R.id.rl_owner_name)
	RelativeLayout rl_owner_name;
	@ViewInject(R.id.rl_owner_cellphone)
	RelativeLayout rl_owner_cellphone;
	@ViewInject(R.id.line_owner_name)
	ImageView line_owner_name;
	@ViewInject(R.id.line_owner_cellphone)
	ImageView line_owner_cellphone;
	@ViewInject(R.id.et_login_cellphone)
	EditText et_login_cellphone;
	@ViewInject(R.id.iv_owner_name)
	ImageView iv_owner_name;
	@ViewInject(R.id.iv_owner_cellphone)
	ImageView iv_owner_cellphone;
	@ViewInject(R.id.iv_renzheng1)
	ImageView iv_renzheng1;
	@ViewInject(R.id.iv_renzheng3)
	ImageView iv_renzheng3;
	@ViewInject(R.id.iv_renzheng4)
	ImageView iv_renzheng4;
	@ViewInject(R.id.iv_renzheng22)
	ImageView iv_renzheng22;
	@ViewInject(R.id.iv_heying1)
	ImageView ivHeying1;
	@ViewInject(R.id.lin_custom_service)
	LinearLayout lin_custom_service;


	/**
	 * Holds "1" or "2": the index of the checked radio button plus one. It is recomputed by the
	 * group listener and again on submit, and sent as the "type" part.
	 */
	String identityType;
	/**
	 * Read from the "rzType" preference in onCreate and replaced by the server's "type" value
	 * after a successful submit. getData passes it to radioButtonInit to choose which radio is
	 * checked.
	 */
	String rzType;
	MyApplication tuotuo;
	/**
	 * Loading dialog handed to RequestUtils for the request. onDestroy hides it if a request was
	 * ever started.
	 */
	LoadDialogDao dialg;
	/**
	 * compress and options are rebuilt by pathinit, album, getSave and onRestoreInstanceState. For
	 * the camera, options.uri is the file the camera writes to, and case 8 of onActivityResult reads
	 * that same options object back. So pathinit must run before the camera intent starts.
	 */
	ImageCompress compress;
	ImageCompress.CompressOptions options;
	Bitmap bitmap;
	/**
	 * Only the re-certify confirmation dialog is stored here, so onDestroy can dismiss it. The
	 * other dialogs in this class are local variables and are not tracked.
	 */
	Dialog alertDialog;
	
	/**
	 * Display options for loading the server-side certificate images in radioButtonInit.
	 */
	private DisplayImageOptions options1;

	/**************** 参数 *************/
	String rczPath;
	/**
	 * Paths of the compressed JPEGs written by saveBitmapFile for each slot. Submission is refused
	 * while any of them is null or empty, and sendPost uploads these exact files.
	 */
	String yyzPath;
	String jszPath;
	/**
	 * Current photo slot. The default "sfz" matches none of the slot branches, so no preview or
	 * path is set until a slot is clicked. The value also becomes the JPEG file name in
	 * saveBitmapFile.
	 */
	private String tagFlag = "sfz";
	String filename;
	String path;
	String path1;
	String sfzPath;
	String pathphoto;
	/**
	 * photoUri2, photoUri3 and photoUri4 are the source image URIs of the three slots, set by
	 * album and saved in onSaveInstanceState. photoUri1 is the camera output URI set by pathinit,
	 * saved there too.
	 */
	Uri photoUri1, photoUri2, photoUri3, photoUri4;
	String pathphoto1, pathphoto2, pathphoto3, pathphoto4;
	Uri originalUri = null;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Prefix put in front of every stored image address in radioButtonInit. While it is empty, the
	 * preference values are used as they stand.
	 */
	String files="";
	String idCardImage;//身份证扫描件地址
	String drivingLicenseImage;//行驶证扫描件地址
	String driverCardImage;//驾驶证照片地址
	String peopleAndCarsImage;//人车合影地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView or the platform throws.
		// ViewUtils.inject must come after it, so the @ViewInject fields resolve against the
		// inflated layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_renzhengtijiao);
		ViewUtils.inject(this);
		tuotuo = (MyApplication) getApplication();
		rzType = Preference.GetPreference(getApplicationContext(),
				"rzType");
		options1 = ImgDealTool.getInterNetImg();
		// The login phone number is shown read-only from the "phonexing" preference and is not
		// sent with the form.
		et_login_cellphone.setEnabled(false);
		et_login_cellphone.setText(Preference.GetPreference(
				getApplicationContext(), "phonexing"));
		
		// The listener is registered before getData runs. Any setChecked call made there
		// therefore also updates identityType and the owner rows.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Assumes every child of the group is a RadioButton, because the cast
						// fails otherwise. For example, when the second child is checked, i is 1
						// and identityType becomes "2", which shows the owner name and phone rows.
						// Any other value hides them.
						for (int i = 0; i < radiogroup.getChildCount(); i++) {
							RadioButton r = (RadioButton) radiogroup
									.getChildAt(i);
							if (r.isChecked()) {
								identityType = "" + (i + 1);
								break;
							}
						}
						if ("1".equals(identityType)) {
							line_owner_name.setVisibility(View.GONE);
							line_owner_cellphone.setVisibility(View.GONE);
							rl_owner_name.setVisibility(View.GONE);
							rl_owner_cellphone.setVisibility(View.GONE);
						} else {
							line_owner_name.setVisibility(View.VISIBLE);
							line_owner_cellphone.setVisibility(View.VISIBLE);
							rl_owner_name.setVisibility(View.VISIBLE);
							rl_owner_cellphone.setVisibility(View.VISIBLE);
						}

					}
				});
		getData();
	}
	/**
	 * Branches on the SIM state. Only the ready state offers a call, and it starts ACTION_CALL
	 * after the user confirms, which needs the call permission. With no SIM, the number is shown
	 * in a dialog. The PIN, PUK and network-lock states show a toast, and any other state does
	 * nothing.
	 */
	@OnClick(R.id.lin_custom_service)
	public void linCustomService(View v){
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
		case TelephonyManager.SIM_STATE_UNKNOWN:// 未知状态
			Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_ABSENT:// 无卡
			// This local dialog hides the alertDialog field of the same name, so onDestroy does
			// not dismiss it.
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您当前手机没有SIM卡，请使用其他手机拨打电话，客服电话：400-000-0000")
					.setPositiveButton("确定", null)
					.create();
			alertDialog.show();
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:// 需要PIN解锁
			Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT)
					.show();
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:// 需要PUK解锁
			Toast.makeText(getApplicationContext(), "需要PUK解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:// 需要NetworkPIN解锁
			Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁",
					Toast.LENGTH_SHORT).show();
			break;
		case TelephonyManager.SIM_STATE_READY:// 良好
			Dialog alertDialog1 = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("您将与客服通话")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ "400-000-0000"));
					startActivity(intent);
					
				}
			})
			.setNegativeButton("取消", null)
			.create();
	alertDialog1.show();
			break;
		}		
	}
	/**
	 * Saves the typed text, the selected type, the three slot source URIs, the current slot tag,
	 * the camera output URI and the three compressed file paths. If the activity is recreated while
	 * the camera or gallery is open, onRestoreInstanceState can then rebuild the form, the previews
	 * and what the pending result and the submission read. A URI that was never set is stored as
	 * null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("et_Name", et_name.getText().toString());
		outState.putString("et_idCard", et_idcard.getText().toString());
		outState.putString("et_carCard", et_carcard.getText().toString());
		outState.putString("rztype",identityType);
		outState.putSerializable("et_invitationcode", et_invitationcode.getText().toString());//缓存用户填写的邀请码
				outState.putParcelable("photoUri2", photoUri2);
				outState.putParcelable("photoUri3", photoUri3);
				outState.putParcelable("photoUri4", photoUri4);
		outState.putString("tagFlag", tagFlag);
		outState.putParcelable("photoUri1", photoUri1);
		outState.putString("yyzPath", yyzPath);
		outState.putString("jszPath", jszPath);
		outState.putString("rczPath", rczPath);
		Log.d("onSaveInstanceState", "");

	}

	/**
	 * Runs after onStart, so it comes after getData has filled the form from preferences, and
	 * restored values override that fill. Type "2" checks the second radio button; any other
	 * value, including null, checks the first.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("onRestoreInstanceState", "");
		et_name.setText(savedInstanceState.getString("et_Name"));
		et_idcard.setText(savedInstanceState.getString("et_idCard"));
		et_carcard.setText(savedInstanceState.getString("et_carCard"));
		if("1".equals(savedInstanceState.getString("rztype"))){
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
		}else if("2".equals(savedInstanceState.getString("rztype"))){
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
		}else{
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
		}
		// If a slot's saved URI is null, getParcelable returns null and toString throws. The catch
		// then ends restoration, so slots after the first missing one are not restored. For
		// example, with no photoUri2, slots 3 and 4 keep their placeholders.
		try{
			if (!"".equals(savedInstanceState.getParcelable("photoUri2").toString())|| savedInstanceState.getParcelable("photoUri2").toString() != null) {
				String path2 = savedInstanceState.getParcelable("photoUri2").toString();
				if (!"".equals(path2)) {
					photoUri2 = savedInstanceState.getParcelable("photoUri2");
					// getSave sets bm2 and degree as side effects, and the next line reads them.
					// The preview therefore depends on calling getSave first.
					getSave(yyzPath, photoUri2);
					Bitmap btmp2 = rotateBitmapByDegree(bm2, degree);
					imgvXingshizheng.setImageBitmap(btmp2);
				}
			}
			if (!"".equals(savedInstanceState.getParcelable("photoUri3").toString())|| savedInstanceState.getParcelable("photoUri3").toString() != null) {
				String path3 = savedInstanceState.getParcelable("photoUri3").toString();
				if (!"".equals(path3)) {
					photoUri3 = savedInstanceState.getParcelable("photoUri3");
					getSave(jszPath, photoUri3);
					Bitmap btmp3 = rotateBitmapByDegree(bm2, degree);
					imgvJiashizheng.setImageBitmap(btmp3);
				}
			}
			if (!"".equals(savedInstanceState.getParcelable("photoUri4").toString())|| savedInstanceState.getParcelable("photoUri4").toString() != null) {
				String path4 = savedInstanceState.getParcelable("photoUri4").toString();
				if (!"".equals(path4)) {
					photoUri4 = savedInstanceState.getParcelable("photoUri4");
					getSave(rczPath, photoUri4);
					Bitmap btmp4 = rotateBitmapByDegree(bm2, degree);
					imgvHeying2.setImageBitmap(btmp4);
				}
			}
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		// Restored after the previews, because getSave writes the file named by tagFlag and
		// replaces compress and options. The camera result reads options.uri and tagFlag, and the
		// submission the three paths.
		tagFlag = savedInstanceState.getString("tagFlag");
		photoUri1 = savedInstanceState.getParcelable("photoUri1");
		yyzPath = savedInstanceState.getString("yyzPath");
		jszPath = savedInstanceState.getString("jszPath");
		rczPath = savedInstanceState.getString("rczPath");
		compress = new ImageCompress();
		options = new ImageCompress.CompressOptions();
		options.uri = photoUri1;
		Log.d("onRestoreInstanceState", "");
	}
	/**
	 * Compresses the image at photoUri twice and writes it to the file named after the current
	 * tagFlag. It then decodes a thumbnail of the original with its longest side near 1000 pixels
	 * into bm2. Last, it reads the written file's EXIF orientation into degree. The pathh argument
	 * is not read.
	 */
	public void getSave(String pathh, Uri photoUri) {
		compress = new ImageCompress();
		options = new ImageCompress.CompressOptions();
		options.uri = photoUri;
		Bitmap bitmap = compress.compressFromUri(this, options);
		bitmap = ImageCompress.compressImage(bitmap);
		String s = saveBitmapFile(bitmap);
		try {
			// A failed read leaves bm2 at its previous value.
			bm2 = getThumbnail(photoUri, 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			ExifInterface oldExif = new ExifInterface(s);
			int orientation = oldExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only 90, 180 and 270 assign degree. A normal or missing tag, or a read error, leaves
			// whatever value an earlier image set.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Fills the form from preferences according to certificationStatus. "0" shows the invitation
	 * code row and hides the status badges. "1" fills the fields and locks them. "2" also locks
	 * the owner fields, shows the re-certify row and switches the icons to renzhenglv. "3"
	 * relabels the button and shows the re-certify and invitation code rows. Any other value,
	 * including a missing one, leaves the layout as inflated.
	 */
	public void getData() {
		String certificationStatus = Preference.GetPreference(
				getApplicationContext(), "certificationStatus");
		String realName = Preference.GetPreference(getApplicationContext(),
				"realName");
		String idCard = Preference.GetPreference(getApplicationContext(),
				"idCard");
		
		//图片地址
		idCardImage = Preference.GetPreference(getApplicationContext(),
				"idCardImage");
		drivingLicenseImage = Preference.GetPreference(getApplicationContext(),
				"drivingLicenseImage");
		driverCardImage = Preference.GetPreference(getApplicationContext(),
				"driverCardImage");
		peopleAndCarsImage = Preference.GetPreference(getApplicationContext(),
				"peopleAndCarsImage");
		
		String plateNumber = Preference.GetPreference(getApplicationContext(),
				"plateNumber");
		String ownerName = Preference.GetPreference(getApplicationContext(),
				"ownerName");
		String ownerCellphone = Preference.GetPreference(getApplicationContext(),
				"ownerCellphone");
		if ("0".equals(certificationStatus)) {
			iv_line.setVisibility(View.VISIBLE);
			rel_code.setVisibility(View.VISIBLE);
			ivJiashizheng.setVisibility(View.GONE);
			tvJiashi.setVisibility(View.GONE);
			ivYunyingzheng.setVisibility(View.GONE);
			tvXingshi.setVisibility(View.GONE);
			ivHeying2.setVisibility(View.GONE);
			tvHeying2.setVisibility(View.GONE);
		} else if ("1".equals(certificationStatus)) {
			// 审核中
			radioButtonInit(rzType, ownerName, ownerCellphone);
			et_name.setText(realName);
			et_name.setEnabled(false);
			et_idcard.setText(idCard);
			et_idcard.setEnabled(false);
			et_carcard.setText(plateNumber);
			et_carcard.setEnabled(false);
			tvJiashi.setText("审核中");
			tvXingshi.setText("审核中");
			tvHeying2.setText("审核中");
			btnRenzheng.setText("认证审核中...");
			btnRenzheng.setClickable(false);
			again.setVisibility(View.GONE);
			again.setClickable(false);
			again.setEnabled(false);

		} else if ("2".equals(certificationStatus)) {
			// 审核通过
			et_name.setText(realName);
			et_name.setEnabled(false);
			et_idcard.setText(idCard);
			et_idcard.setEnabled(false);
			et_carcard.setText(plateNumber);
			et_carcard.setEnabled(false);
			radioButtonInit(rzType, ownerName, ownerCellphone);
			et_owner_name.setEnabled(false);
			et_owner_cellphone.setEnabled(false);
			tvJiashi.setText("已认证");
			tvXingshi.setText("已认证");
			tvHeying2.setText("已认证");
			btnRenzheng.setText("认证通过");
			btnRenzheng.setClickable(false);
			again.setVisibility(View.VISIBLE);
			again.setClickable(true);
			again.setEnabled(true);
			iv_owner_name.setBackgroundResource(R.drawable.renzhenglv);
			iv_owner_cellphone.setBackgroundResource(R.drawable.renzhenglv);
			iv_renzheng1.setBackgroundResource(R.drawable.renzhenglv);
			iv_renzheng3.setBackgroundResource(R.drawable.renzhenglv);
			iv_renzheng4.setBackgroundResource(R.drawable.renzhenglv);
			iv_renzheng22.setBackgroundResource(R.drawable.renzhenglv);
			ivHeying1.setBackgroundResource(R.drawable.renzhenglv);
			iv_invitationcode.setBackgroundResource(R.drawable.renzhenglv);

		} else if ("3".equals(certificationStatus)) {
			// 审核失败
			btnRenzheng.setText("重新认证");
			again.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
			rel_code.setVisibility(View.VISIBLE);
			again.setClickable(true);
			again.setEnabled(true);
		}
	}

	/**
	 * Hides the invitation code row, then sets the radios and owner rows from type. "1" hides the
	 * owner rows, and "2" shows and fills them. Any other type leaves the radios as they were. It
	 * then shows the three server images, blocks photo and radio clicks, and shows the status
	 * badges.
	 */
	public void radioButtonInit(String type, String ownername,
			String ownercellphone) {
		iv_line.setVisibility(View.GONE);
		rel_code.setVisibility(View.GONE);
		if ("1".equals(type)) {
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			line_owner_name.setVisibility(View.GONE);
			line_owner_cellphone.setVisibility(View.GONE);
			rl_owner_name.setVisibility(View.GONE);
			rl_owner_cellphone.setVisibility(View.GONE);
		} else if ("2".equals(type)) {
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
			line_owner_name.setVisibility(View.VISIBLE);
			line_owner_cellphone.setVisibility(View.VISIBLE);
			rl_owner_name.setVisibility(View.VISIBLE);
			rl_owner_cellphone.setVisibility(View.VISIBLE);
			et_owner_name.setText(ownername);
			et_owner_cellphone.setText(ownercellphone);
		}
		// The mapping matches sendPost's part names: driverCardImage goes with the "jsz" preview,
		// drivingLicenseImage with "yyz", and peopleAndCarsImage with "rcz".
		imageLoader.displayImage(files+driverCardImage, imgvJiashizheng, options1);
		imageLoader.displayImage(files+drivingLicenseImage, imgvXingshizheng, options1);
		imageLoader.displayImage(files+peopleAndCarsImage, imgvHeying2, options1);
		imgvJiashizheng.setClickable(false);
		imgvXingshizheng.setClickable(false);
		imgvHeying2.setClickable(false);
		radioButton1.setClickable(false);
		radioButton2.setClickable(false);
		ivJiashizheng.setVisibility(View.VISIBLE);
		tvJiashi.setVisibility(View.VISIBLE);
		ivYunyingzheng.setVisibility(View.VISIBLE);
		tvXingshi.setVisibility(View.VISIBLE);
		ivHeying2.setVisibility(View.VISIBLE);
		tvHeying2.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.ll_back_abouttuotuo)
	public void setLlBack(View view) {
		finish();
	}

	/**
	 * Each click handler passes only a slot tag and a dialog title. The tag alone routes the
	 * picked image to this preview and to yyzPath.
	 */
	@OnClick(R.id.imgv_xingshizheng)
	public void setImgvYunyingzheng(View view) {
		ShowPickDialog("yyz", "上传运营证图片");
	}

	@OnClick(R.id.imgv_jiashizheng)
	public void setImgvJiashizheng(View view) {
		ShowPickDialog("jsz", "上传驾驶证图片");
	}

	@OnClick(R.id.imgv_heying2)
	public void setPeopleAndCarsImage(View view) {
		ShowPickDialog("rcz", "上传人与车图片");
	}

	/********************* 再次认证按钮，可以重写认证数据 *****************************/
	@OnClick(R.id.again_renzheng)
	public void againBtn(View view) {
		// Confirming unlocks every field and both radio buttons, clears the text, resets the three
		// previews to the add placeholder and re-enables submission. yyzPath, jszPath and rczPath
		// keep their values, so files picked earlier in this session still pass the completeness
		// check.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("当您有订单未完成时，将无法完成重新认证。且认证信息重新提交后，审核期间内，您将无法使用妥妥。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_name.setText("");
						et_name.setCursorVisible(true);
						et_idcard.setText("");
						et_carcard.setText("");
						et_owner_name.setText("");
						et_owner_cellphone.setText("");
						et_name.setEnabled(true);
						et_idcard.setEnabled(true);
						et_carcard.setEnabled(true);
						et_owner_name.setEnabled(true);
						et_owner_cellphone.setEnabled(true);
						radioButton1.setClickable(true);
						radioButton2.setClickable(true);
						ivJiashizheng.setVisibility(View.GONE);
						tvJiashi.setVisibility(View.GONE);
						ivYunyingzheng.setVisibility(View.GONE);
						tvXingshi.setVisibility(View.GONE);
						ivHeying2.setVisibility(View.GONE);
						tvHeying2.setVisibility(View.GONE);
						imgvJiashizheng.setVisibility(View.VISIBLE);
						imgvJiashizheng.setImageResource(R.drawable.pic_add);
						imgvJiashizheng.setClickable(true);
						imgvXingshizheng.setVisibility(View.VISIBLE);
						imgvXingshizheng.setImageResource(R.drawable.pic_add);
						imgvXingshizheng.setClickable(true);
						imgvHeying2.setVisibility(View.VISIBLE);
						imgvHeying2.setImageResource(R.drawable.pic_add);
						imgvHeying2.setClickable(true);
						btnRenzheng.setText("重新认证");
						btnRenzheng.setClickable(true);
						iv_owner_name.setBackgroundResource(R.drawable.renzhenghui);
						iv_owner_cellphone.setBackgroundResource(R.drawable.renzhenghui);
						iv_renzheng1.setBackgroundResource(R.drawable.renzhenghui);
						iv_renzheng3.setBackgroundResource(R.drawable.renzhenghui);
						iv_renzheng4.setBackgroundResource(R.drawable.renzhenghui);
						iv_renzheng22.setBackgroundResource(R.drawable.renzhenghui);
						ivHeying1.setBackgroundResource(R.drawable.renzhenghui);
						iv_invitationcode.setBackgroundResource(R.drawable.renzhenghui);
					}
				}).setNegativeButton("取消", null).create();
		alertDialog.show();

	}

	@OnClick(R.id.btn_renzheng_tijiao)
	public void setBtnRenzheng(View view) throws UnsupportedEncodingException {
		// Recomputes the type here rather than trusting the listener. A button checked by default
		// in the layout never fires the listener, so identityType would otherwise stay null.
		for (int i = 0; i < radiogroup.getChildCount(); i++) {
			RadioButton r = (RadioButton) radiogroup.getChildAt(i);
			if (r.isChecked()) {
				identityType = "" + (i + 1);
				break;
			}
		}
		String ownerName = et_owner_name.getText().toString();
		String ownerCellphone = et_owner_cellphone.getText().toString();
		String name = et_name.getText().toString();
		String cardnumber = et_idcard.getText().toString();
		String invitationcode = et_invitationcode.getText().toString();
		String plateNumber = et_carcard.getText().toString();
		// "".equals(null) is false, so null paths are not caught by the empty checks. They are
		// caught by the explicit null checks after them, which means no path can reach new
		// File(null) in sendPost.
		if ("".equals(name) || "".equals(cardnumber) || "".equals(plateNumber)
				|| "".equals(yyzPath) || "".equals(jszPath)
				|| "".equals(rczPath) || yyzPath == null || jszPath == null
				|| rczPath == null) {
			Toast.makeText(this, "请将内容补充完整", Toast.LENGTH_SHORT).show();
		} else {
			// Only the length is checked. For example, a 17-character number shows the toast and
			// sends nothing, while any 18 characters pass.
			if (cardnumber.length() != 18) {
				Toast.makeText(this, "请正确输入身份证号", Toast.LENGTH_SHORT).show();
			} else {
				// Owner name and phone are required only for type "2". For type "1", whatever is
				// in the hidden owner fields, usually empty strings, is still sent.
				if ("2".equals(identityType)) {
					if ("".equals(ownerName) || "".equals(ownerCellphone)) {
						Toast.makeText(this, "请将内容补充完整", Toast.LENGTH_SHORT)
								.show();
					} else {
						sendPost(name, cardnumber, plateNumber, invitationcode,
								ownerName, ownerCellphone);
					}
				} else {
					sendPost(name, cardnumber, plateNumber, invitationcode,
							ownerName, ownerCellphone);
				}
			}
		}
	}
	/**
	 * Disables the submit button so repeated taps cannot send duplicates. Only the handler turns
	 * it back on, for message 200 or 201. The Authorization header combines the inherited
	 * application token, the app version code and a constant "1".
	 */
	private void sendPost(String name, String cardnumber, String plateNumber,
			String invitationcode, String ownerName, String ownerCellphone)
			throws UnsupportedEncodingException {
		btnRenzheng.setClickable(false);
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String userId = Preference.GetPreference(getApplicationContext(), "id");
		String url = "https://app.example/customer/api/v1/accounts/customer/"
				+ userId + "/certification";
		params = new RequestParams();
		params.addHeader("Authorization", "customerToken "
				+ application.authToken + " " + vercode + " 1");
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("pk", new StringBody(userId));
		entity.addPart("realName", new StringBody(name));
		entity.addPart("idCard", new StringBody(cardnumber));
		entity.addPart("plateNumber", new StringBody(plateNumber));
		entity.addPart("invitationCode", new StringBody(invitationcode));// 邀请码
		entity.addPart("type", new StringBody(identityType));
		// The chosen type and the rz* values below are written to preferences before the request
		// is sent. They persist even if the request then fails.
		Preference.SetPreference(getApplicationContext(),
				"rzType", identityType);// 给缓存赋值认证信息
		entity.addPart("ownerName", new StringBody(ownerName));
		entity.addPart("ownerCellphone", new StringBody(ownerCellphone));
		// Uploads the fixed-name files from saveBitmapFile. A later pick for the same slot
		// overwrites the same file, so the newest pick is always the one sent.
		File yyzImageFile = new File(yyzPath);
		ContentBody yyzBody = new FileBody(yyzImageFile);
		entity.addPart("drivingLicenseImage", yyzBody);
		File jszImageFile = new File(jszPath);
		ContentBody jszBody = new FileBody(jszImageFile);
		entity.addPart("driverCardImage", jszBody);
		File rczImageFile = new File(rczPath);
		ContentBody rczBody = new FileBody(rczImageFile);
		entity.addPart("peopleAndCarsImage", rczBody);
		
		//给缓存赋值
		Preference.SetPreference(getApplicationContext(),
				"rzuserid", userId);
		Preference.SetPreference(getApplicationContext(),
				"rzname", name);
		Preference.SetPreference(getApplicationContext(),
				"rzcardnumber", cardnumber);
		Preference.SetPreference(getApplicationContext(),
				"rzplateNumber", plateNumber);
		Preference.SetPreference(getApplicationContext(),
				"ownerName", ownerName);
		Preference.SetPreference(getApplicationContext(),
				"ownerCellphone", ownerCellphone);
		Preference.SetPreference(getApplicationContext(),
				"rzyyzPath", yyzPath);
		Preference.SetPreference(getApplicationContext(),
				"rzjszPath", jszPath);
		Preference.SetPreference(getApplicationContext(),
				"rzrczPath", rczPath);
		params.setBodyEntity(entity);
		dialg = new LoadDialogDao(this, "加载中...");
		// 200 and 201 are the message codes the handler expects, for a completed response and for
		// a failure respectively.
		baseThread = new RequestUtils(this, handler, dialg,
				200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * The handler is created during field initialisation on the main thread, so its callbacks can
	 * update views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The button is re-enabled first so that a JSON parse error does not leave it
				// dead. Success then disables it again below.
				btnRenzheng.setClickable(true);
				String result = msg.getData().getString("result");
				System.out.println("renzheng----" + result);
				try {
					String error = JsonDealTool.getOnedata(result, "error");
					// An empty "error" value counts as success. In that case the form is locked
					// and a confirmation dialog is shown. A non-empty value shows the server's
					// "message" as a toast instead.
					if ("".equals(error)) {
						// 解析用户信息
						String userid = JsonDealTool.getOnedata(result, "id");
						String nickname = JsonDealTool.getOnedata(result,
								"nickname");
						String number = JsonDealTool.getOnedata(result,
								"cellphone");
						String uidCard = JsonDealTool.getOnedata(result,
								"idCardImage");
						String uyyz = JsonDealTool.getOnedata(result,
								"drivingLicenseImage");
						String name = JsonDealTool.getOnedata(result,
								"realName");
						String rzstate = JsonDealTool.getOnedata(result,
								"certificationStatus");
						// Only the in-memory field is updated here. The "rzType" preference was
						// already written in sendPost.
						rzType = JsonDealTool.getOnedata(result, "type");
						Preference.SetPreference(getApplicationContext(),
								"ownerName", et_owner_name.getText().toString());
						Preference.SetPreference(getApplicationContext(),
								"ownerCellphone", et_owner_cellphone.getText()
										.toString());
						btnRenzheng.setText("认证审核中...");
						btnRenzheng.setClickable(false);
						et_name.setEnabled(false);
						et_idcard.setEnabled(false);
						et_carcard.setEnabled(false);
						et_invitationcode.setEnabled(false);
						imgvJiashizheng.setClickable(false);
						imgvXingshizheng.setClickable(false);
						imgvHeying2.setClickable(false);
						radioButton1.setClickable(false);
						radioButton2.setClickable(false);
						Dialog alertDialog = new AlertDialog.Builder(
										RenzhengtijiaoActivity.this)
								.setTitle("提示")
								.setMessage(
										"您的信息已成功提交！我们将尽快为您审核，并在一个工作日内短信通知您审核结果！感谢等待")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Pressing OK hides the re-certify row while the
												// submission awaits review.
												again.setVisibility(View.GONE);
												again.setClickable(false);
												again.setEnabled(false);
											}
										}).create();
						alertDialog.show();
					} else {
						String message = JsonDealTool.getOnedata(result,
								"message");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				// Failure path: the button is re-enabled so the user can retry, and nothing that
				// sendPost stored in preferences is rolled back.
				btnRenzheng.setClickable(true);
				Toast.makeText(getApplicationContext(), "请检查您的网络连接或认证信息",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/********************* 上传人像，车牌，行驶证选择照片部分 *****************************/

	private void ShowPickDialog(final String flag, String title) {
		// tagFlag is set before the dialog opens so onActivityResult knows which slot the result
		// is for. The gallery button starts request 1 and the camera button starts request 8.
		tagFlag = flag;// 设置标签
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		filename = timeStampFormat.format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, filename);

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// The folder is the one the camera writes into; saveBitmapFile keeps every
						// slot's compressed copy in the app's private cache instead.
						path = Environment.getExternalStorageDirectory()
								.toString() + "/alvizo";
						File photoDir = new File(path);
						if (!photoDir.exists()) {
							photoDir.mkdirs();
						}
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// 激活相机
								Intent intent = new Intent(
										"android.media.action.IMAGE_CAPTURE");
								SimpleDateFormat timeStampFormat = new SimpleDateFormat(
										"yyyy_MM_dd_HH_mm_ss");
								// The timestamp pattern changes once per second, so two shots
								// taken within the same second share a file name. pathinit reads
								// this field to name the camera output.
								fileName = timeStampFormat
										.format(new Date());
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.TITLE,
										fileName);
								String path = Environment
										.getExternalStorageDirectory()
										.toString() + "/alvizo";
								// All three branches do the same thing. The slot is told apart
								// later by tagFlag, not here.
								if ("yyz".equals(flag)) {
									File photoDir = new File(path);
									pathinit(photoDir);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											options.uri);
								} else if ("jsz".equals(flag)) {
									File photoDir = new File(path);
									pathinit(photoDir);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											options.uri);
								} else if ("rcz".equals(flag)) {
									File photoDir = new File(path);
									pathinit(photoDir);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											options.uri);
								}
								// Request code 8 routes the result to the camera branch, which
								// reads the options object pathinit just prepared.
								startActivityForResult(intent, 8);
							}
						}).show();
	}

	String fileName;

	/**
	 * Creates the folder if needed and names the camera output <fileName>.jpg. It stores that
	 * file's URI in photoUri1 and in a fresh options object. The camera writes there, and
	 * compressFromUri later reads it.
	 */
	public void pathinit(File photopath) {
		if (!photopath.exists()) {
			photopath.mkdirs();
		}
		File file = new File(photopath, fileName + ".jpg");
		photoUri1 = Uri.fromFile(file);
		pathphoto1 = file.getPath();
		compress = new ImageCompress();
		options = new ImageCompress.CompressOptions();
		options.uri = photoUri1;
		pathphoto = pathphoto1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked for the gallery, so a cancelled pick arrives with null data
		// and takes the not-found toast path.
		switch (requestCode) {
		case 1:// 相册
			if (data != null) {
				Bitmap bm = null;
				Uri originalUri = data.getData();
				// A URI with an authority is a content URI, so its file path is looked up through
				// the DATA column. Without one, the URI's own path is used as the file path.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri,
							proj, null, null, null);
					// Returning here skips super.onActivityResult for this result.
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}else{
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					// album compresses the picked file into the slot's fixed JPEG and returns that
					// path. The preview, however, is decoded from the original URI.
					if ("yyz".equals(tagFlag)) {
						path = album(path);
					} else if ("jsz".equals(tagFlag)) {
						path = album(path);
					} else if ("rcz".equals(tagFlag)) {
						path = album(path);
					}
					try {
						bm = getThumbnail(originalUri, 1000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The rotation is read from the compressed copy's path. Because degree is a
					// field, it keeps its previous value when that file has no rotation tag.
					rotate(path);
					bm = rotateBitmapByDegree(bm, degree);
					if ("yyz".equals(tagFlag)) {
						imgvXingshizheng.setImageBitmap(bm);
					} else if ("jsz".equals(tagFlag)) {
						imgvJiashizheng.setImageBitmap(bm);
					} else if ("rcz".equals(tagFlag)) {
						imgvHeying2.setImageBitmap(bm);
					}

					cursor.close();
					}
				} else {
					String path = originalUri.getPath();
					if ("yyz".equals(tagFlag)) {
						path = album(path);
					} else if ("jsz".equals(tagFlag)) {
						path = album(path);
					} else if ("rcz".equals(tagFlag)) {
						path = album(path);
					}
					try {
						bm = getThumbnail(originalUri, 1000);
					} catch (IOException e) {
						e.printStackTrace();
					}
					rotate(path);
					bm = rotateBitmapByDegree(bm, degree);
					if ("yyz".equals(tagFlag)) {
						imgvXingshizheng.setImageBitmap(bm);
					} else if ("jsz".equals(tagFlag)) {
						imgvJiashizheng.setImageBitmap(bm);
					} else if ("rcz".equals(tagFlag)) {
						imgvHeying2.setImageBitmap(bm);
					}
				}
			} else {
					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
			}
			break;
		case 8:// 当选择拍照时调用
			// Only a successful capture is handled. A cancelled camera leaves the slot's preview
			// and path unchanged.
			if (resultCode == RESULT_OK) {
				// The camera's photo is written to external storage, so nothing is processed
				// while it is not mounted.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.v("TestFile",
							"SD card is not avaiable/writeable right now.");
					Toast.makeText(this, "请插入sd卡", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reads back the image the camera wrote to options.uri, which pathinit set before
				// the intent started.
				Bitmap bitmap = compress.compressFromUri(this, options);
				bitmap = ImageCompress.compressImage(bitmap);
				// 原图在共享存储里，压缩后即删除
				new File(options.uri.getPath()).delete();
				if ("yyz".equals(tagFlag)) {
					if (options == null || "".equals(options)) {
						options.uri = photoUri2;
					}
					// Each slot writes its own tag-named file, reads that file's orientation and
					// rotates the preview to match. The resulting path is what sendPost uploads.
					yyzPath = saveBitmapFile(bitmap);
					rotate(yyzPath);
					bitmap = rotateBitmapByDegree(bitmap, degree);
					imgvXingshizheng.setImageBitmap(bitmap);
				} else if ("jsz".equals(tagFlag)) {
					if (options == null || "".equals(options)) {
						options.uri = photoUri3;
					}
					jszPath = saveBitmapFile(bitmap);
					rotate(jszPath);
					bitmap = rotateBitmapByDegree(bitmap, degree);
					imgvJiashizheng.setImageBitmap(bitmap);
				} else if ("rcz".equals(tagFlag)) {
					if (options == null || "".equals(options)) {
						options.uri = photoUri4;
					}
					rczPath = saveBitmapFile(bitmap);
					rotate(rczPath);
					bitmap = rotateBitmapByDegree(bitmap, degree);
					imgvHeying2.setImageBitmap(bitmap);
				}
			}
			break;
		default:
			System.out.println("xxxxxxx");
			break;
		}
		// Reached for the camera result and for gallery results that found an image. The early
		// returns above skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 相册部分
	 */
	public String album(String pickedPath) {
		// Prepares a slot from a picked file path. new File(path, "") resolves to that path
		// itself, and its URI becomes the slot's photoUri, which is kept in saved state. The image
		// is compressed and written twice to the same tag-named file, so the returned albumPath
		// equals the slot's path field.
		compress = new ImageCompress();
		options = new ImageCompress.CompressOptions();
		File path = new File(pickedPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		File file = new File(path, "");
		if ("yyz".equals(tagFlag)) {
			photoUri2 = Uri.fromFile(file);
			options.uri = photoUri2;
		} else if ("jsz".equals(tagFlag)) {
			photoUri3 = Uri.fromFile(file);
			options.uri = photoUri3;
		} else if ("rcz".equals(tagFlag)) {
			photoUri4 = Uri.fromFile(file);
			options.uri = photoUri4;
		}
		Bitmap bitmap = compress.compressFromUri(this, options);
		bitmap = ImageCompress.compressImage(bitmap);
		String albumPath = saveBitmapFile(bitmap);
		if ("yyz".equals(tagFlag)) {
			yyzPath = saveBitmapFile(bitmap);
		} else if ("jsz".equals(tagFlag)) {
			jszPath = saveBitmapFile(bitmap);
		} else if ("rcz".equals(tagFlag)) {
			rczPath = saveBitmapFile(bitmap);
		}
		return albumPath;
	}

	/**
	 * Rotation in degrees, shared between rotate or getSave, which set it, and
	 * rotateBitmapByDegree callers. It starts at 0 and is only ever assigned 90, 180 or 270.
	 */
	int degree = 0;
	/**
	 * Thumbnail produced by getSave and used by onRestoreInstanceState to rebuild a preview.
	 */
	Bitmap bm2 = null;

	// 给相片添加旋转度
	public void rotate(String path) {
		// Maps the EXIF orientation of the file at path onto degree. For example,
		// ORIENTATION_ROTATE_270 gives 270, while a normal tag or an unreadable file leaves degree
		// unchanged.
		try {
			ExifInterface oldExif = new ExifInterface(path);
			int orientation = oldExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 创建路径，压缩图片,返回压缩路径
	 * 
	 * @param bitmap
	 */
	public String saveBitmapFile(Bitmap bitmap) {
		// The slot tag becomes the file name. For example, tagFlag "jsz" writes jsz.jpg in the
		// app's private cache, which other apps cannot read. Each slot therefore has exactly one
		// file, and every new pick replaces it; onDestroy deletes them when the form is left.
		String fileNameA = tagFlag;// 根据传过来的唯一值给文件名称命名
		File file = new File(getCacheDir(), fileNameA + ".jpg");
		if (file.exists()) {// 如果文件存在就删除文件
			file.delete();
		}
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 keeps the most detail. Any size reduction comes from ImageCompress
			// before this point.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when the write failed. Callers cannot tell a missing file from
		// a written one.
		return file.getPath();
	}

	/**
	 * Rotates bm by degree with filtering. If allocation runs out of memory, the error is
	 * swallowed and the unrotated input is returned. When a new bitmap is produced, the input is
	 * recycled, so callers must use only the return value afterwards. bm must be non-null because
	 * its size is read.
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		Bitmap returnBm = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
		}
		if (returnBm == null) {
			returnBm = bm;
		}
		if (bm != returnBm) {
			bm.recycle();
		}
		return returnBm;
	}

	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException,
			IOException {
		// Makes two passes over the stream. The first decodes only the bounds, and the second
		// decodes the pixels with a sample size. The stream is reopened in between because the
		// first decode consumes it.
		InputStream input = this.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// A -1 dimension means the bounds could not be decoded, so null is returned instead of a
		// bitmap.
		if ((onlyBoundsOptions.outWidth == -1)
				|| (onlyBoundsOptions.outHeight == -1))
			return null;

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;

		// Uses integer division before the conversion to double. For example, with a 4000x3000
		// image and size 1000, ratio is 4.0 and the sample size is 4, giving about 1000x750. With
		// 2500x1800, ratio is 2.0, giving 1250x900.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;

		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = this.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	/**
	 * Floors the ratio to a power of two because the decoder samples by powers of two. For
	 * example, 3.0 becomes 2 and 7.0 becomes 4. A ratio below 1 floors to 0, so k is 0 and 1 is
	 * returned instead.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio) {
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog and dismisses the stored confirmation dialog. A window still
		// showing when the activity is destroyed would otherwise be leaked.
		if (dialg != null) {
			dialg.hide();
		}
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// 离开本页时删除压缩后的证件照片（重建时保留，供恢复的路径使用）
		if (isFinishing()) {
			for (String p : new String[] { yyzPath, jszPath, rczPath }) {
				if (p != null) {
					new File(p).delete();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends page tracking under the same page name that onResume starts, so each resume and
		// pause pair is matched.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
