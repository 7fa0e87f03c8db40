/*
 * Base screen that the app's other activities extend: onCreate hides the window title and caches
 * the MyApplication instance in mApp, and the helpers show toasts, single-button dialogs and logs.
 * getJsonStatus checks the "code" field of a server JSON reply and shows the "msg" field in a
 * dialog when the code is 500. The string constants are shared keys; subclasses read intent extras
 * under DATA.
 */
package com.example.gzelecproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity
{
	private static final String TAG = "GZ";
	public static final String MESSAGE = "msg";
	public static final String CODE = "code";
	public static final String DATA = "data";


	public static final String UserID = "userId";
	public static final String UserName = "userName";
	public static final String UserIDCardNum = "idCard";
	public static final String UserPhoneNum = "phoneNum";
	public static final String UserAccount = "account";

	//自定义Toast长
	public void showToastLong(String pStr)
	{
		Toast.makeText(this, pStr, Toast.LENGTH_LONG).show();
	}
	//自定义Toast短
	public void showToastShort(String pStr)
	{
		Toast.makeText(this, pStr, Toast.LENGTH_SHORT).show();
	}

	//自定义Dialog
	public void showDialog(String pStr)
	{

		new  AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(pStr)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}) 
		
		.show();


	}
	/**
	 * Despite the name, this shows a dialog rather than a toast: it displays the response body
	 * decoded with the platform default charset when present, otherwise "异常错误" plus the
	 * throwable's text.
	 */
	public void showToastFromByte(byte[] responseBody,Throwable throwable)
	{
		String strError= "";
		//错误信息
		if (responseBody != null) {
			//response body is byte array

			strError = "" + new String(responseBody);

		} else
		{
			strError = "异常错误" + throwable.toString();

		}
		Log.e("POST", strError);
		new  AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(strError)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
	public void proLog(String pStr)
	{
		Log.i(TAG, pStr);
	}

	public MyApplication mApp;
    /**
     * Returns true for any parsed code other than 500, so 0, 1 and 404 all count as success. A 500
     * shows the message in a dialog and returns false. Unparseable JSON or a missing code key
     * lands in the catch and also returns false.
     */
    public boolean getJsonStatus(String pstr)
	{
		boolean isSuccess = false;
		try
		{

			JSONObject jsonObject = new JSONObject(pstr);
			jsonObject.getInt(BaseActivity.CODE);
			if (jsonObject.getInt(BaseActivity.CODE) == 500)
				{

				new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("接口返回:"+jsonObject.getString(BaseActivity.MESSAGE))
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				})
				
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.cancel();
					}
				})
				.show();

				}else
				{
					isSuccess = true;
				}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
			showToastLong("解析json失败");
		}

		return isSuccess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set; subclasses call
		// setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp = (MyApplication) this.getApplication();

	}

}
