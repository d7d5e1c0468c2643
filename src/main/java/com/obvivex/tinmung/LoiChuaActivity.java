/*
 * Shows the entries of one book, or all favorites, as swipeable pages. The onCreate method first
 * filters Data.current by the "type" extra and the random preference, and only then attaches the
 * adapter, which reads that list directly. The title comes from type_array. The background follows
 * the book, or for favorites the book of the selected page. The heart button toggles the flag on
 * the shared entry and saves all favorites. The share button sends the page's content and section
 * as plain text.
 */
package com.obvivex.tinmung;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class LoiChuaActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * These are indexed by book type 0 to 4, in the same order as the raw text files.
	 */
	private static final int[] bgIds = new int[] { R.drawable.b0,
			R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4 };
	private int type;
	private ViewPager viewPager;
	private ImageView imgBg;
	private TextView lblTitle;
	private ImageButton btnBack;
	private ImageButton btnShare;
	private ImageButton btnFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loichua);
		Bundle extras = getIntent().getExtras();
		// MainActivity puts this extra on every launch, so extras is expected to be present here.
		type = extras.getInt("type");
		boolean random = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("preference_random", false);
		Data.filter(type, random);
		// Favorites use index 5, so type_array needs at least six entries.
		String[] types = getResources().getStringArray(R.array.type_array);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(types[type]);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnShare = (ImageButton) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		LoiChuaPagerAdapter adapter = new LoiChuaPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		imgBg = (ImageView) findViewById(R.id.imgBg);
		// For favorites (5) this does nothing; the shown page sets the background.
		setBackgroundType(type);
		btnFavorite = (ImageButton) findViewById(R.id.btnFavorite);
		btnFavorite.setOnClickListener(this);
		// The pager starts on page 0, so the heart icon is set here for that page; later pages
		// update it in onPageSelected.
		if (Data.current.size() > 0) {
			if (Data.current.get(0).isFavorite)
				btnFavorite.setImageResource(R.drawable.heart_active);
			else
				btnFavorite.setImageResource(R.drawable.heart);
		}
	}

	/**
	 * Builds each page from Data.current at the given position, so the list must not shrink while
	 * the pager shows it.
	 */
	public class LoiChuaPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Data.current.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			LayoutInflater inflater = getLayoutInflater();
			// The page is inflated without a parent and then added with full-size layout params.
			View v = inflater.inflate(R.layout.loichua, null);
			TextView lblContent = (TextView) v.findViewById(R.id.lblContent);
			TextView lblSection = (TextView) v.findViewById(R.id.lblSection);
			lblContent.setText(Data.current.get(position).content);
			lblSection.setText(Data.current.get(position).section);
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// favorites mix all books, so the background follows the shown page, not its neighbors
			if (type == 5 && position == viewPager.getCurrentItem())
				setBackgroundType(Data.current.get(position).type);
			return v;
		}
	}

	/**
	 * Values of 5 or more are ignored, which leaves the current image in place.
	 */
	public void setBackgroundType(int t) {
		if (t < 5)
			imgBg.setImageResource(bgIds[t]);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnShare:
			// The bounds check also covers an empty list, where nothing is shared.
			int position = viewPager.getCurrentItem();
			if (position >= 0 && position < Data.current.size()) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = Data.current.get(position).content + " "
						+ Data.current.get(position).section;
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, getResources()
						.getString(R.string.share_with)));
			}
			break;
		case R.id.btnFavorite:
			int favoritePosition = viewPager.getCurrentItem();
			if (favoritePosition >= 0 && favoritePosition < Data.current.size()) {
				// current holds the same objects as Data.list, so this flip is what saveFavorite
				// sees when it scans list.
				if (Data.current.get(favoritePosition).isFavorite) {
					Data.current.get(favoritePosition).isFavorite = false;
					btnFavorite.setImageResource(R.drawable.heart);
				} else {
					Data.current.get(favoritePosition).isFavorite = true;
					btnFavorite.setImageResource(R.drawable.heart_active);
				}
				// The whole favorite set is written again on every toggle.
				Data.saveFavorite(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// For favorites, the background switches to the book of the newly selected entry.
		if (type == 5)
			setBackgroundType(Data.current.get(position).type);
		if (Data.current.get(position).isFavorite)
			btnFavorite.setImageResource(R.drawable.heart_active);
		else
			btnFavorite.setImageResource(R.drawable.heart);
	}
}
