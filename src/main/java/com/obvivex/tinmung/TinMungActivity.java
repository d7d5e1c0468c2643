/*
 * Shows one verse passed in intent extras, as sent by the notification. The type sets the
 * background and the title, and the content and section fill the text views. Back opens the home
 * screen, and share sends the verse as plain text.
 */
package com.obvivex.tinmung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class TinMungActivity extends Activity implements View.OnClickListener {
	private static final int[] bgIds = new int[] {R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4};
	private String content;
	private String section;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tinmung);
		Bundle extras = getIntent().getExtras();
		ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);	
		ImageButton btnShare = (ImageButton)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		// Without extras the views keep their layout defaults, and share does nothing because
		// content stays null.
		if (extras != null) {
			ImageView imgBg = (ImageView)findViewById(R.id.imgBg);
			TextView lblContent = (TextView)findViewById(R.id.lblContent);
			TextView lblSection = (TextView)findViewById(R.id.lblSection);
			int type = extras.getInt("type");
			// The type must be 0 to 4; getInt returns 0 when the key is missing.
			imgBg.setImageResource(bgIds[type]);
			content = extras.getString("content");
			section = extras.getString("section");
			String[] types = getResources().getStringArray(R.array.type_array);
			String title = types[type];
			lblContent.setText(content);
			lblSection.setText(section);
			TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
			lblTitle.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			 // Starting MainActivity before finishing means back always lands on the home screen,
			 // whose onCreate reloads the data.
			 Intent intent = new Intent(TinMungActivity.this, MainActivity.class);
			 startActivity(intent);
			 finish();
		}
		if (id == R.id.btnShare && content != null && section != null) {
			// share
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = content + " " + section;
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_with)));
		}
	}
}
