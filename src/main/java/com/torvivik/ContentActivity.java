/*
 * Shows one bundled HTML page chosen by the "viewflag" extra and lets the reader bring back a
 * saved scroll position for that page. onCreate shows a progress dialog and loads "<flag>.htm"
 * from the assets; the WebViewClient closes the dialog when loading ends. Releasing the back key
 * stores the current "x,y" scroll offset in shared preferences under the flag. Choosing the
 * options menu entry reads that offset back and scrolls to it.
 */
package com.torvivik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ContentActivity extends Activity {
	private WebView webview;
	private int flag;
    public static final String PREFS_NAME = "PreferencesFile";
    private ProgressDialog mProgressDialog; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		Intent intent= getIntent();
		// If the extra is missing the flag is 0, so 0.htm is loaded and its position is stored
		// under the key "0".
		flag=intent.getIntExtra("viewflag", 0);
		webview = findViewById(R.id.contentview);
		setProgressBarIndeterminateVisibility(true);
		setProgressBarIndeterminateVisibility(false);
		webview.setBackgroundColor(Color.TRANSPARENT);
        // The dialog is shown before loadUrl so that onPageFinished has one to close; the
        // isShowing check makes a second finish callback harmless.
        mProgressDialog = ProgressDialog.show(this, "", "加载页面,请稍候...");
		webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {            	
                // Dismiss ProgressDialog  
                if (mProgressDialog.isShowing()) {  
                	mProgressDialog.dismiss();  
              }
              super.onPageFinished(view, url);
            }
		});
		webview.loadUrl("file:///android_asset/"+flag+".htm");
		
	}
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The check for no repeat means a held key saves only once; a page scrolled to x 0, y 350
        // is saved as "0,350".
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        		setPreferences(webview.getScrollX()+","+webview.getScrollY());
        }
        return super.onKeyUp(keyCode, event);
    }
    private void scrollTo() {
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    // With nothing saved, "0,0" scrolls to the top; the value is split on the comma into x and
	    // y.
	    String history = settings.getString(""+flag, "0,0");
	    String[] xy=history.split(",");
	    webview.scrollTo(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
    }
    private void setPreferences(String position) {
	    // We need an Editor object to make preference changes.
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    // Keying by the flag gives each page its own saved position.
	    editor.putString(""+flag, position);
	    // Commit the edits!
	    editor.commit();
	    
	  }
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
     	// There is only one item and it has no id, so onOptionsItemSelected treats any selection
     	// as a restore.
     	menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "历史查看");
     	return true;
    }  
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	scrollTo(); 
    	return false;
    }

}
