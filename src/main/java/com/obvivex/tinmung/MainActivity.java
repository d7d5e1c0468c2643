/*
 * Home screen. Each time it is created it reloads all verse data. It shows intro text until the
 * first touch, which reveals the category buttons. Six buttons map to types 0 to 5 and open
 * LoiChuaActivity; the settings and about buttons open their own screens. When the daily
 * preference is on, it restarts MyService.
 */
package com.obvivex.tinmung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener {
	private ImageButton btnSettings;
	private ImageButton btnAbout;
	private Button btn0;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button btn5;
	private LinearLayout category;
	private boolean isShowCategory;
	private TextView lbl1;
	private TextView lbl2;
	private TextView lbl3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// LoiChuaActivity filters Data.list, so the list must be loaded here first; reloading also
		// picks up the stored favorite flags.
		Data.loadList(this);
		btn0 = (Button) findViewById(R.id.btn0);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		btnSettings.setOnClickListener(this);
		btnAbout = (ImageButton) findViewById(R.id.btnAbout);
		btnAbout.setOnClickListener(this);
		category = (LinearLayout) findViewById(R.id.category);
		lbl1 = (TextView) findViewById(R.id.lbl1);
		lbl2 = (TextView) findViewById(R.id.lbl2);
		lbl3 = (TextView) findViewById(R.id.lbl3);
		// Only lbl1 gets text in code; lbl2 and lbl3 keep whatever the layout gives them.
		lbl1.setText(Html
				.fromHtml("Tại sao chúng ta nên đọc và nghiên cứu kinh thánh?<br /><b>Trả lời:</b> Chúng ta nên đọc và nghiên cứu Kinh Thánh vì là lời của Chúa ban cho chúng ta."));
		isShowCategory = false;
		boolean daily = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this).getBoolean(
						"preference_daily", false);
		if (daily) {
			// Stopping before starting lets a running service be replaced instead of only
			// receiving another start command.
			stopService(new Intent(MainActivity.this, MyService.class));
			startService(new Intent(MainActivity.this, MyService.class));
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only the first ACTION_DOWN swaps the labels for the category panel; after that the flag
		// keeps later touches from changing anything.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			if (!isShowCategory) {
				isShowCategory = true;
				lbl1.setVisibility(View.INVISIBLE);
				lbl2.setVisibility(View.INVISIBLE);
				lbl3.setVisibility(View.INVISIBLE);
				category.setVisibility(View.VISIBLE);
			}
		}
		return super.onTouchEvent(event);
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// An id that matches no case still opens the first book.
		int type = Constants.MATTHEU;
		switch (id) {
		case R.id.btn0:
			type = Constants.MATTHEU;
			break;
		case R.id.btn1:
			type = Constants.MACCO;
			break;
		case R.id.btn2:
			type = Constants.LUCA;
			break;
		case R.id.btn3:
			type = Constants.GIOAN;
			break;
		case R.id.btn4:
			type = Constants.KHAIHUYEN;
			break;
		case R.id.btn5:
			// Type 5 has no constant; LoiChuaActivity and Data.filter treat it as favorites.
			type = 5;
			break;
		case R.id.btnSettings:
			Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
			startActivity(intent);
			// Returning here skips the LoiChuaActivity launch below.
			return;
		case R.id.btnAbout:
			Intent intentAbout = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(intentAbout);
			return;
		default:
			break;
		}
		Intent intentLoiChua = new Intent(MainActivity.this, LoiChuaActivity.class);
		intentLoiChua.putExtra("type", type);
		startActivity(intentLoiChua);
	}
}
