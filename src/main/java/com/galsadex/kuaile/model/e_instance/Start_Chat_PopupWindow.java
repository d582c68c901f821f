/*
 * An activity shown as a full-screen pop-up that offers to start a chat. "Start chat" forwards the
 * launching intent's extras to Instance_Message_Detail when MyApp.userId is positive, and
 * otherwise opens the login/register screen. When there are no extras, nothing opens. Every button
 * click and every touch not consumed by a child view closes the pop-up with finish.
 */
package com.galsadex.kuaile.model.e_instance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.model.d_more.More1_LoginRegisterActivity;
import com.galsadex.kuaile.volley.app.MyApp;

public class Start_Chat_PopupWindow extends Activity implements View.OnClickListener{
	TextView txt_start_chat_popupwindow,txt_cancel_popupwindow;
	LinearLayout linearlayout_popupwindow;
	Context context;
	Bundle bundle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.start_chat_popupwindow);
		// Fills the screen, so the area around the panel belongs to this window and taps there
		// reach onTouchEvent.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		context=this;
		Intent intent = getIntent();
		bundle = intent.getExtras();
		//得到其它控件绑定
		txt_cancel_popupwindow=(TextView)findViewById(R.id.txt_cancel_popupwindow);
		txt_start_chat_popupwindow=(TextView)findViewById(R.id.txt_start_chat_popupwindow);
		linearlayout_popupwindow=(LinearLayout)findViewById(R.id.linearlayout_popupwindow);
		// The empty listener makes the panel clickable, so taps on it are consumed and do not fall
		// through to onTouchEvent, which would close the window.
		linearlayout_popupwindow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		txt_cancel_popupwindow.setOnClickListener(this);
		txt_start_chat_popupwindow.setOnClickListener(this);
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_start_chat_popupwindow://开始聊天
			// The extras are those the launcher passed in and are handed on unchanged to the
			// detail screen.
			if(bundle!=null){
				Intent intent=new Intent();
				if(MyApp.userId>0){
					intent.setClass(context, Instance_Message_Detail.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{//跳转到登录注册页面
					intent.setClass(context, More1_LoginRegisterActivity.class);
					context.startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
		// Runs for every click, including cancel through the default branch, and after start chat
		// has launched its screen.
		finish();
	}
	
	//触摸未被控件处理时关闭窗口
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
}
