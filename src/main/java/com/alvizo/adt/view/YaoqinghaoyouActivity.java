/*
 * Lets a user invite a contact. It shows the user's invitation code and a QR code of the site
 * address, fills the phone field from a picked contact, and on the invite button opens the system
 * SMS composer with an invitation text. The text, the own-number check and the code use values
 * cached from preferences in onCreate, so setBtnYaoqing relies on onCreate having run. Only a
 * ready SIM leads to sendSmsWithBody; the other listed states show a toast or, with no SIM, a
 * dialog. Create2DCode turns a ZXing bit matrix into a bitmap.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.service.Preference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 邀请好友界面
 */
public class YaoqinghaoyouActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView titleTv;
    @ViewInject(R.id.ll_back_abouttuotuo)
    LinearLayout llBack;
    @ViewInject(R.id.imgv_tongxunlu)
    ImageView imgvTongxunlu;
    @ViewInject(R.id.et_phonenum)
    EditText etPhonenum;
    @ViewInject(R.id.btn_yaoqing)
    Button btnYaoqing;
    @ViewInject(R.id.code)
    ImageView cImageView;//二维码图片
    @ViewInject(R.id.tv_invitationcode)
    TextView tv_invitationcode;
    private Bitmap cBitmap;// 二维码Bitmap
    Cursor cursor;
    /**
     * usernumber holds the last phone number read for a picked contact; username holds its display
     * name.
     */
    String usernumber, username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqinghaoyou);
        ViewUtils.inject(this);
        titleTv.setText("邀请好友");
        // Read once here and reused by setBtnYaoqing; a preference changed while the screen is
        // open is not seen until it is recreated.
        invitationCode = Preference.GetPreference(getApplicationContext(), "invitationCode");
        realName = Preference.GetPreference(getApplicationContext(), "realName");
        phone = Preference.GetPreference(getApplicationContext(), "phone");
        certificationStatus = Preference.GetPreference(getApplicationContext(), "certificationStatus");
        // With no stored code the label keeps its layout text.
        if (!"".equals(invitationCode)) {
            tv_invitationcode.setText("(我的邀请码:" + invitationCode + ")");

        }

        try {
            // websiteUrl is a field initializer, so it is already set when onCreate runs; a
            // WriterException only logs and leaves the image view in its layout state.
            cBitmap = Create2DCode(websiteUrl);
            if (cBitmap != null) {
                cImageView.setImageBitmap(cBitmap);
                cImageView.invalidate();
                cImageView.setVisibility(View.VISIBLE);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.ll_back_abouttuotuo})
    public void setLlBack(View view) {
        this.finish();
    }

    @OnClick({R.id.imgv_tongxunlu})
    public void setImgvTongxunlu(View view) {
        // Sends request code 0, but onActivityResult checks only the result code.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);

    }

    /**
     * Compared against "2" to decide whether the invitation names the user's real name as well as
     * the phone.
     */
    String certificationStatus;

    String websiteUrl = "http://www.freight-service.example";
    String invitationCode, realName, phone, body;

    @OnClick({R.id.btn_yaoqing})
    public void setBtnYaoqing(View view) {
        // With status "2" the text reads "您的好友<phone>(<realName>)..."; any other status, including
        // empty, omits the name.
        if ("2".equals(certificationStatus)) {
            body = "您的好友" + phone + "(" + realName + ")" + "邀请您使用示例货运，邀请码为" + invitationCode + "。" + "手机或电脑登录示例货运官网" + "http://www.freight-service.example" + "即可下载使用APP！";
        } else {
            body = "您的好友" + phone + "邀请您使用示例货运，邀请码为" + invitationCode + "。" + "手机或电脑登录示例货运官网" + "http://www.freight-service.example" + "即可下载使用APP！";
        }
        String number = etPhonenum.getText().toString();
        if ("".equals(number)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (phone.equals(number)) {
            Toast.makeText(this, "您不能邀请自己", Toast.LENGTH_SHORT).show();
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // Only SIM_STATE_READY composes the message; states with no case here give no
            // feedback.
            switch (tm.getSimState()) {
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    Toast.makeText(getApplicationContext(), "暂时无法获取SIM卡状态", Toast.LENGTH_SHORT).show();
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    Toast.makeText(getApplicationContext(), "需要NetworkPIN解锁", Toast.LENGTH_SHORT).show();
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    Toast.makeText(getApplicationContext(), "需要PIN解锁", Toast.LENGTH_SHORT).show();
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    Toast.makeText(getApplicationContext(), "需要PUK解锁", Toast.LENGTH_SHORT).show();
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    sendSmsWithBody(this, number, body);
                    break;
                case TelephonyManager.SIM_STATE_ABSENT:
                    Dialog alertDialog = new AlertDialog.Builder(
                            this).setTitle("提示")
                            .setMessage("您当前手机没有SIM卡，请使用其他手机发送短信，下载地址：http://www.freight-service.example")
                            .setPositiveButton("确定", null).create();

                    alertDialog.show();
                    break;
            }

        }

    }

    /**
     * 调用系统发送短信
     *
     * @param context
     * @param number
     * @param body
     */
    public void sendSmsWithBody(Context context, String number, String body) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // The "smsto:" URI addresses the number and "sms_body" pre-fills the text; the user still
        // sends it from the SMS app.
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does not return RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();

            // 获得一个URI
            Uri contactData = data.getData();

            // 查询所选联系人
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            // 行首
            cursor.moveToFirst();

            // 读联系人和号码
            if (cursor.moveToFirst()) {

                username = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                // The contact's "_id" keys the phone query, since numbers are matched separately
                // on contact_id.
                String contactId = cursor.getString(cursor.getColumnIndex("_id"));

                /* 取得联系人电话操作类 */
                Cursor phones = contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, "contact_id = ?", new String[]{contactId}, null);

                // Each number overwrites the field, so a contact with numbers A and B ends with B
                // shown.
                while (phones.moveToNext()) {
                    usernumber = (phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    etPhonenum.setText(usernumber);

                }

            }

        }

    }


    // 生成二维码
    private final static int BARCODE_WIDTH = 240;

    public Bitmap Create2DCode(String str) throws com.google.zxing.WriterException {
        // Asks for a 240 by 240 QR matrix; width and height are then read back from the matrix
        // rather than assumed.
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, BARCODE_WIDTH, BARCODE_WIDTH);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A new int array is zero-filled, so unset modules stay fully transparent (ARGB 0) and
        // only set modules get opaque black.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 240, module (x=3, y=2) lands at 2*240+3 = 483.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.WHITE);
        // Copies the whole array into the bitmap with stride equal to width, so every pixel takes
        // its array value.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page tracking ends here and restarts in onResume; the two must stay paired.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        XGPushManager.onActivityStoped(YaoqinghaoyouActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
