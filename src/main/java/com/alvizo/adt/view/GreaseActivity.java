/*
 * Lets the customer place and rate an order for one service item chosen earlier. init reads the
 * item's prices, distance and identifiers from the launching intent and fills the labels. The
 * customer taps one of two accessory price panels, which fills the editable total, and may tick
 * complaint boxes and set a star rating. The submit branch of click checks the total against the
 * chosen accessory price, may ask for confirmation when no feedback was given, and calls
 * greaseRequest. greaseRequest's multipart post is answered through handler as message 200 or 201.
 */
package com.alvizo.adt.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvizo.adt.R;
import com.alvizo.adt.utils.GetVercode;
import com.alvizo.adt.utils.JsonDealTool;
import com.alvizo.adt.utils.RequestUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.json.JSONException;

public class GreaseActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,RatingBar.OnRatingBarChangeListener {
   
  
	
   @ViewInject(R.id.ll_back_abouttuotuo)
   LinearLayout back;
   @ViewInject(R.id.tv_name)
   TextView tv_name;
   @ViewInject(R.id.yc)
   TextView yc;
   @ViewInject(R.id.tv_yc)
   TextView tv_yc;
   @ViewInject(R.id.tv_fc)
   TextView tv_fc;
   @ViewInject(R.id.tv_wx)
   TextView tv_wx;
   @ViewInject(R.id.tv_jy)
   TextView tv_jy;
   @ViewInject(R.id.remark)
   TextView remark;
   @ViewInject(R.id.tishi)
   TextView tishi;
   @ViewInject(R.id.money)
   TextView money;
   @ViewInject(R.id.chk_01)
   CheckBox chk_01;
   @ViewInject(R.id.chk_02)
   CheckBox chk_02;
   @ViewInject(R.id.chk_03)
   CheckBox chk_03;
   @ViewInject(R.id.chk_04)
   CheckBox chk_04;
   @ViewInject(R.id.app_ratingbar)
   RatingBar app_ratingbar;
   @ViewInject(R.id.et_msg)
   EditText et_msg;
   @ViewInject(R.id.pj_price)
   LinearLayout pj_price;
   @ViewInject(R.id.fc)
   LinearLayout fc;
   @ViewInject(R.id.yc_01)
   TextView yc_01;
   @ViewInject(R.id.fc_01)
   TextView fc_01;
   @ViewInject(R.id.fc_02)
   TextView fc_02;
   @ViewInject(R.id.advice)
   EditText advice;
   @ViewInject(R.id.bt_submit)
   Button bt_submit;
   @ViewInject(R.id.distance)
   TextView distance;
   @ViewInject(R.id.title_tv)
   TextView title;
    
   /**
    * Joined text of the ticked complaints, built only when submit is tapped and sent as the order
    * content.
    */
   String complaints=null;
   /**
    * Each complaint field holds its box's fixed phrase when ticked, an empty string when not, and
    * null until any box changes.
    */
   String complaint1;
   String complaint2;
   String complaint3;
   String complaint4;
   /**
    * Which accessory price panel was last tapped; both start false, and each panel tap sets one
    * and clears the other, which decides both the submit check and the accessoriesPrice sent.
    */
   boolean realPriceChosen;
   boolean fuPriceChosen;
   double stars;
   String name;
   String realPrice;
   String fuPrice;
   String servicePrice;
   String distance1;
   String priceKM;
   String freeKm;
   String helpPrice;
   String total_money;
   String remark1;
   AlertDialog.Builder alertDialog; 
   MyApplication myApplication;
   protected MyApplication application;
   /**
    * helpPrice rounded half-up to two decimals; shown on screen and sent as rescueExpenses.
    */
   double rescuePrice;
   String token;
   StringBuffer sb;
   String merchantId;
   String skuId;
   Intent greaseIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grease);
		ViewUtils.inject(this);
		title.setText("下单");
		myApplication=MyApplication.getInstance();
		init();
	}
	public void init(){
		sb=new StringBuffer();
		greaseIntent=getIntent();
		 merchantId=greaseIntent.getStringExtra("merchantId");
		 skuId=greaseIntent.getStringExtra("id");
		 name=greaseIntent.getStringExtra("name");
		 realPrice=greaseIntent.getStringExtra("realPrice");
		 fuPrice=greaseIntent.getStringExtra("fuPrice");
		 servicePrice=greaseIntent.getStringExtra("servicePrice");
		 distance1=greaseIntent.getStringExtra("distance");
		 helpPrice=greaseIntent.getStringExtra("helpPrice");
		 remark1=greaseIntent.getStringExtra("remark");
		 token=greaseIntent.getStringExtra("tokenn");
		 freeKm=greaseIntent.getStringExtra("freeKM");
		 priceKM=greaseIntent.getStringExtra("priceKM");
		  // Built from the string, so the rounding is exact: "12.345" gives 12.35. A missing
		  // helpPrice extra makes this constructor throw.
		  rescuePrice = (new BigDecimal(helpPrice)).setScale(2,
				 BigDecimal.ROUND_HALF_UP).doubleValue();
	  
		tv_name.setText(name);
		 tv_yc.setText(realPrice);
		 tv_fc.setText(fuPrice);
		 tv_wx.setText(servicePrice);
		 tv_jy.setText(String.valueOf(rescuePrice));
		 remark.setText(remark1);
		 tishi.setText(freeKm+"公里以上"+priceKM+"元/公里，您距离维修点约");
		 money.setText(String.valueOf(rescuePrice));
		// The distance is shown cut at the decimal point: "3.72" gives "3公里"; a value without a
		// point is shown whole.
		String[]sp= distance1.split("\\.");
		 distance.setText(sp[0]+"公里");
		 // Step size 1 keeps the rating, and so startNumber, to whole stars.
		 app_ratingbar.setStepSize(1.0f);
		 app_ratingbar.setOnRatingBarChangeListener(this);
		 chk_01.setOnCheckedChangeListener(this);
		 chk_02.setOnCheckedChangeListener(this);
		 chk_03.setOnCheckedChangeListener(this);
		 chk_04.setOnCheckedChangeListener(this);
		 
	}
	/* 下单请求 */
	public void greaseRequest() throws UnsupportedEncodingException {
		String vercode = GetVercode.getVerCode(getApplicationContext());
		String url = "https://api.roadside.example/customer/api/v1/orders/orderStartNumber";
		params = new RequestParams();
		// Uses the token from the "tokenn" intent extra, in the same space-separated customerToken
		// format ending in 1.
		params.addHeader("Authorization", "customerToken " + token + " " + vercode +" 1");
		// Every part is a StringBody; skuId, merchantId and the prices come from the intent, while
		// price is the total the customer may have edited.
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("skuId", new StringBody(skuId));
		entity.addPart("merchantId", new StringBody(merchantId));
		entity.addPart("price", new StringBody(et_msg.getText().toString().trim()));
		// stars is a double, so 4 stars are sent as "4.0".
		entity.addPart("startNumber", new StringBody(String.valueOf(stars)));
		// complaints is the concatenation built on submit, with no separator between phrases.
		entity.addPart("content", new StringBody(complaints));
		entity.addPart("oderOption", new StringBody(advice.getText().toString().trim()));
		  // When realPriceChosen is false the second price is sent; submit only calls this after
		  // one panel was chosen.
		  if(realPriceChosen)
		  {
			  entity.addPart("accessoriesPrice", new StringBody(realPrice));
		  }else {
				  entity.addPart("accessoriesPrice", new StringBody(fuPrice));
			  }
		  entity.addPart("servicePrice",new StringBody(servicePrice));
		  entity.addPart("rescueExpenses",new StringBody(String.valueOf(rescuePrice)));	
		
		
		params.setBodyEntity(entity);
		baseThread = new RequestUtils(this, handler, dialg,
				200, 201);
		baseThread.doPost(url, params, iOAuthCallBack);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String result = msg.getData().getString("result");
				System.out.println("TAg===="+result);
				try {
					String	error = JsonDealTool.getOnedata(result, "error");
					// Success needs an empty error field and a value of "success"; only then is a
					// toast shown and the screen closed. Any other value leaves the screen as it
					// is.
					if ("".equals(error)) {
					
					
						String	value = JsonDealTool.getOnedata(result, "value");
							if(value.equals("success")){
								
							    Toast.makeText(GreaseActivity.this, "提交成功",Toast.LENGTH_SHORT).show();
							    finish();
								}
					} else {
						// On error, the reply's result field is shown as the toast text.
						String	meta = JsonDealTool.getOnedata(result, "result");
						Toast.makeText(getApplicationContext(), meta,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 201:
				Toast.makeText(getApplicationContext(), "提交失败！！！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
 @OnClick({R.id.ll_back_abouttuotuo,R.id.pj_price,R.id.fc,R.id.bt_submit})
 public void click(View view) throws UnsupportedEncodingException{
	 switch (view.getId()) {
	 
	// Selecting the first price panel highlights it in red with white text and resets the other
	// panel to its plain background with black text.
	case R.id.pj_price:
		pj_price.setBackgroundResource(R.drawable.red_bg);
		yc.setTextColor(Color.parseColor("#FFFFFF"));
		yc_01.setTextColor(Color.parseColor("#FFFFFF"));
		tv_yc.setTextColor(Color.parseColor("#FFFFFF"));
		
		 fc.setBackgroundResource(R.drawable.bg_01);
		 fc_01.setTextColor(Color.parseColor("#000000"));
		 fc_02.setTextColor(Color.parseColor("#000000"));
		 tv_fc.setTextColor(Color.parseColor("#000000"));
		  // The total is accessory price plus service price plus help price, rounded half-up to
		  // two places: 120 + 30 + 15.5 gives 165.5, shown as "165.5". A non-numeric price string
		  // throws NumberFormatException out of click, since this branch has no catch.
		  double realTotal = (new BigDecimal(Double.parseDouble(realPrice)+Double.parseDouble(servicePrice)+Double.parseDouble(helpPrice))).setScale(2,
					 BigDecimal.ROUND_HALF_UP).doubleValue();
	   et_msg.setText(String.valueOf(realTotal));
	   realPriceChosen=true;
	   fuPriceChosen=false;
		break;
	case R.id.fc:
		 fc.setBackgroundResource(R.drawable.red_bg);
		 fc_01.setTextColor(Color.parseColor("#FFFFFF"));
		 fc_02.setTextColor(Color.parseColor("#FFFFFF"));
		 tv_fc.setTextColor(Color.parseColor("#FFFFFF"));
		 
		 pj_price.setBackgroundResource(R.drawable.bg_01);
		 yc.setTextColor(Color.parseColor("#000000"));
		 yc_01.setTextColor(Color.parseColor("#000000"));
		 tv_yc.setTextColor(Color.parseColor("#000000"));
		  // Same total with the second accessory price in place of the first.
		  double fuTotal = (new BigDecimal(Double.parseDouble(fuPrice)+Double.parseDouble(servicePrice)+Double.parseDouble(helpPrice))).setScale(2,
					 BigDecimal.ROUND_HALF_UP).doubleValue();
		   et_msg.setText(String.valueOf(fuTotal));
		   realPriceChosen=false;
		   fuPriceChosen=true;
		break;
		 
	case R.id.bt_submit:
	    // Null complaint fields count as empty, so before any box is touched the result is an
	    // empty string rather than text containing "null".
	    complaints=(complaint1==null?"":complaint1)+(complaint2==null?"":complaint2)+(complaint3==null?"":complaint3)+(complaint4==null?"":complaint4);
	
	    try {
	    if(fuPriceChosen){
		    	fuPriceChosen=true;
	    if(!"".equals(et_msg.getText().toString().trim())){
	    	// A total below the chosen accessory price is rejected with an alert and nothing is
	    	// sent; an empty total in this branch shows nothing.
	    	if(Double.parseDouble(et_msg.getText().toString().trim())<Double.parseDouble(fuPrice)){
	    		alertDialog= new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("合计金额小于配件价格")
				.setPositiveButton("确定",null);
				alertDialog.create().show();
	    	}else {
	    		// No complaints, no stars and no advice means no feedback was given, so the order
	    		// is sent only after the customer confirms; with any feedback it is sent at once.
	    		if("".equals(complaints)&&stars==0&&"".equals(advice.getText().toString())){
	    			alertDialog= new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您确定不再对商家进行评价?")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								greaseRequest();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
					alertDialog.create().show();
	    		}else {
	    			greaseRequest();
				}
	    	}
	    	
	    }
	    	
	    }else if(realPriceChosen){
	    	if(!"".equals(et_msg.getText().toString().trim())){
	    		if(Double.parseDouble(et_msg.getText().toString().trim())<Double.parseDouble(realPrice)){
	    			System.out.println("ssssssss"+Double.parseDouble(et_msg.getText().toString().trim()));
	    			alertDialog= new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("合计金额小于配件价格")
					.setPositiveButton("确定",null);
					alertDialog.create().show();
	    		}else {
	    			if("".equals(complaints)&&stars==0&&"".equals(advice.getText().toString())){
	    				alertDialog= new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("您确定不再对商家进行评价?")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									greaseRequest();
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						});
						alertDialog.create().show();
						
						
					}else {
						greaseRequest();
						
					}
	    		}
	    	}else {
	    		Toast.makeText(this, "合计金额不能为空", Toast.LENGTH_SHORT).show();
	    	}
	    	
	    }else if(!realPriceChosen||!fuPriceChosen){
	    	
	    	// Reached only when neither panel has been tapped.
	    	Toast.makeText(this, "请选择配件价格", Toast.LENGTH_SHORT).show();
	    	
	    }
	    } catch (NumberFormatException e) {
	    	// Catches a total that is not a number; UnsupportedEncodingException from
	    	// greaseRequest still propagates out of click.
	    	Toast.makeText(this, "请正确输入金额", Toast.LENGTH_SHORT).show();
	    }
	    break;
	case R.id.ll_back_abouttuotuo:
		finish();
		break;
	 }
	
 }
 
 /* CheckBox点击状态
 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
 */
@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
      // Every change re-reads all four boxes, so each complaint field matches its box whichever
      // one changed.
      if (chk_01.isChecked())
        {
      	    
            complaint1 = "服务态度恶劣";
         
        }else{
        	  complaint1 = "";
        }
       if(chk_02.isChecked()){
    	   complaint2="救援时间超过规定时间";
        
           
       }else{
   	    complaint2="";
      }
       if(chk_03.isChecked()){
        
    	  complaint3="商品质量差";
       }else{
    	complaint3="";
    }
        if(chk_04.isChecked()){
        
    	   complaint4="维修价格高于市场价格";
       }else{
    	   complaint4="";
      }
      
			
      }
 /* 评分
 * @see android.widget.RatingBar.OnRatingBarChangeListener#onRatingChanged(android.widget.RatingBar, float, boolean)
 */
@Override
public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Reads the rating back from the bar into stars, which the submit check and the request
		// use.
		app_ratingbar.setRating(rating);
		stars=app_ratingbar.getRating();
	}
}
