/*
 * Main menu that picks a section number and opens it in ContentActivity. Each tagged image button
 * sets the number, the picture and the title; the go button sends the current number as
 * "viewflag". The back key warns on the first press and only passes through on the next press, and
 * every button click resets that count.
 */
package com.torvivik;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity implements View.OnClickListener {
	ImageView girlview = null;
	TextView  titleview = null;
	/**
	 * Starts at 1 to match the initial title toptitle1, so the go button opens 1.htm if nothing
	 * has been picked.
	 */
	int tag =1;
	/**
	 * Counts back presses since the last click; 0 means the next back press only shows the
	 * warning.
	 */
	int outflag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
		girlview =findViewById(R.id.girl_view);
		titleview =findViewById(R.id.titleView);
		titleview.setText(R.string.toptitle1);
        ImageButton jiaojiButton=findViewById(R.id.jiaojiButton);
        ImageButton readButton=findViewById(R.id.readButton);
        ImageButton cihuiButton=findViewById(R.id.cihuiButton);
        ImageButton yinyihanButton=findViewById(R.id.yinyihanButton);
        ImageButton wanxinButton=findViewById(R.id.wanxinButton);
        ImageButton writeButton=findViewById(R.id.writerButton);

        jiaojiButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        cihuiButton.setOnClickListener(this);
        yinyihanButton.setOnClickListener(this);
        wanxinButton.setOnClickListener(this);
        writeButton.setOnClickListener(this);
        ImageButton goButton=findViewById(R.id.goButton);
        goButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				outflag=0;
	            Intent intent =new Intent(MainActivity.this,ContentActivity.class);
	            intent.putExtra("viewflag",tag);
	            startActivity(intent);
			}	        	
        });
    }
	@Override
	public void onClick(View v) {
		outflag=0;
		if(v instanceof ImageButton){
			ImageButton ib=(ImageButton)v;
			// Buttons without a tag are ignored; a tag of "3" sets tag to 3 and looks up drawable
			// girl3 and string toptitle3 by name.
			String value =(String)ib.getTag();
			if(value!=null){
				ApplicationInfo appInfo = this.getApplicationInfo();  
				String imagename = "girl"+value;
				tag=Integer.parseInt(value);
				int resID = getResources().getIdentifier(imagename , "drawable", appInfo.packageName); 
				girlview.setImageResource(resID);
				String strname = "toptitle"+value;
				int strID =getResources().getIdentifier(strname, "string", appInfo.packageName);
				titleview.setText(strID);
			}	
		}
	}
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event) {  
		// First back press only warns; the next one exits
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0 ){ 
			// Returning false without calling super keeps the activity open; on the next press
			// outflag is 1, so the key goes to super.
			if(outflag ==0){
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				outflag++;
				return false;
			}
		}
		return super.onKeyUp(keyCode, event)  ; 

	} 

}
