/*
 * Drives the app through Robolectric as a user would. Each test starts MainActivity, follows the
 * intents it queues into LoiChuaActivity, SettingsActivity, AboutActivity or TinMungActivity, and
 * checks views, preferences, started services and notifications. Data.list and Data.current are
 * static and are refilled by each start or open, so assertions read them right after the action
 * that loaded them. Tests that move the clock do it by changing the default time zone, which
 * restoreZone puts back after every test.
 */
package com.obvivex.tinmung;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Each job as a user meets it, starting from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when JUnit builds the instance for a test, before any clockAt call, so restoreZone
	 * can restore the real zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void touch(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (200, 400). The first touch on MainActivity hides the intro and
		// shows the category buttons.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
	}

	/**
	 * Pops the next intent the source activity started, checks that it names the expected class,
	 * then launches that class with the same intent so its extras arrive.
	 */
	private <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Follows the user path: a touch reveals the categories, the button click queues
	 * LoiChuaActivity, and follow launches it.
	 */
	private LoiChuaActivity open(int button) {
		MainActivity main = startMain();
		touch(main);
		main.findViewById(button).performClick();
		return follow(main, LoiChuaActivity.class);
	}

	private String title(int type) {
		return app.getResources().getStringArray(R.array.type_array)[type];
	}

	/**
	 * Compares backgrounds as R.drawable ids by reading which resource the image's drawable was
	 * created from, as heart does.
	 */
	private int background(Activity activity) {
		ImageView imgBg = (ImageView) activity.findViewById(R.id.imgBg);
		return shadowOf(imgBg.getDrawable()).getCreatedFromResId();
	}

	private int heart(Activity activity) {
		ImageView btnFavorite = (ImageView) activity.findViewById(R.id.btnFavorite);
		return shadowOf(btnFavorite.getDrawable()).getCreatedFromResId();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private List<String> contents(List<LoiChua> list) {
		List<String> contents = new ArrayList<String>();
		for (LoiChua loiChua : list)
			contents.add(loiChua.content);
		return contents;
	}

	private void setPreference(String key) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
	}

	/** Sets the default zone so that the clock reads 00:00:05 now, or 00:01:05. */
	private void clockAt(int minute) {
		// millisOfDay is the UTC time of day, and offset is the shift that makes local time read
		// minute*60+5 seconds. At 13:00:00 UTC with minute 0, the offset is 5,000 - 46,800,000 =
		// -46,795,000. That is below -43,200,000, so a day is added, giving 39,605,000. Local time
		// is then 86,405,000 ms, which wraps to 5,000, or 00:00:05.
		long millisOfDay = System.currentTimeMillis() % (24 * 3600 * 1000L);
		int offset = (int) ((minute * 60 + 5) * 1000L - millisOfDay);
		// Adding a whole day keeps the offset at or above minus twelve hours without changing the
		// local time of day.
		if (offset < -12 * 3600 * 1000)
			offset += 24 * 3600 * 1000;
		TimeZone.setDefault(new SimpleTimeZone(offset, "test"));
	}

	@Test
	public void startShowsIntroAndLoadsEveryBook() {
		MainActivity main = startMain();
		// Before any touch, lbl1 holds the intro question and lbl2 and lbl3 show, while the
		// categories stay hidden.
		assertTrue(text(main.getWindow().getDecorView(), R.id.lbl1).startsWith("Tại sao"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.lbl2).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.lbl3).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.category).getVisibility());
		HashSet<Integer> types = new HashSet<Integer>();
		for (LoiChua loiChua : Data.list)
			types.add(loiChua.type);
		// Each of the book types 0 to 4 has at least one verse and no other type appears.
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4)), types);
	}

	@Test
	public void firstTouchShowsCategories() {
		MainActivity main = startMain();
		touch(main);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.lbl1).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.category).getVisibility());
		touch(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.category).getVisibility());
	}

	@Test
	public void bookButtonOpensPagerOfThatBook() {
		LoiChuaActivity pager = open(R.id.btn2);
		assertEquals(title(2), text(pager.getWindow().getDecorView(), R.id.lblTitle));
		// btn2 maps to type 2, giving entry 2 of type_array as the title and b2 as the background.
		assertEquals(R.drawable.b2, background(pager));
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
		int count = 0;
		for (LoiChua loiChua : Data.list)
			if (loiChua.type == 2)
				count++;
		assertEquals(count, viewPager.getAdapter().getCount());
		viewPager.setCurrentItem(1);
		// Idling lets the pager lay out after the page change. Child 1 is then read as page 1 and
		// compared with Data.current, the list the pager shows.
		shadowOf(Looper.getMainLooper()).idle();
		View page = viewPager.getChildAt(1);
		assertEquals(Data.current.get(1).content, text(page, R.id.lblContent));
		assertEquals(Data.current.get(1).section, text(page, R.id.lblSection));
		assertEquals(2, Data.current.get(1).type);
	}

	@Test
	public void shuffleSettingMixesPageOrder() {
		open(R.id.btn0);
		List<LoiChua> inOrder = new ArrayList<LoiChua>(Data.current);
		// Set after the first open, so inOrder holds the unshuffled order.
		setPreference("preference_random");
		boolean mixed = false;
		// Up to 30 opens are tried, since a shuffle can reproduce the original order. Every open
		// must still hold the same verses.
		for (int i = 0; i < 30 && !mixed; i++) {
			open(R.id.btn0);
			assertEquals(new HashSet<String>(contents(inOrder)), new HashSet<String>(contents(Data.current)));
			mixed = !contents(inOrder).equals(contents(Data.current));
		}
		assertTrue(mixed);
	}

	@Test
	public void favoriteTogglesHeartAndComesBackNextStart() {
		LoiChuaActivity pager = open(R.id.btn1);
		assertEquals(R.drawable.heart, heart(pager));
		// Ids equal list indexes, so the same id later finds this verse in Data.list.
		int id = Data.current.get(0).id;
		pager.findViewById(R.id.btnFavorite).performClick();
		assertEquals(R.drawable.heart_active, heart(pager));
		assertEquals(Collections.singleton(String.valueOf(id)),
				Utils.getStringSetPreference(app, Constants.KEY_FAVORITE));
		// Reopening reads the saved set back, so the heart is active again. The second click
		// clears it.
		pager = open(R.id.btn1);
		assertEquals(R.drawable.heart_active, heart(pager));
		pager.findViewById(R.id.btnFavorite).performClick();
		assertEquals(R.drawable.heart, heart(pager));
		// A fresh start reloads Data.list from preferences, so the cleared favourite stays
		// cleared.
		startMain();
		assertFalse(Data.list.get(id).isFavorite);
	}

	@Test
	public void favoritesButtonOpensFavoritesOfAllBooks() {
		LoiChuaActivity pager = open(R.id.btn5);
		assertEquals(title(5), text(pager.getWindow().getDecorView(), R.id.lblTitle));
		// With no favourites saved the pager is empty, and share and favourite clicks must start
		// nothing.
		assertEquals(0, ((ViewPager) pager.findViewById(R.id.viewPager)).getAdapter().getCount());
		pager.findViewById(R.id.btnShare).performClick();
		pager.findViewById(R.id.btnFavorite).performClick();
		assertNull(shadowOf(pager).getNextStartedActivity());

		startMain();
		LoiChua last = Data.list.get(Data.list.size() - 1);
		Utils.saveStringSetPreference(app, Constants.KEY_FAVORITE,
				Collections.singleton(String.valueOf(last.id)));
		pager = open(R.id.btn5);
		assertEquals(1, Data.current.size());
		assertEquals(last.content, Data.current.get(0).content);
		// The background is b4, the image of the last verse's book, not one tied to the favourites
		// button.
		assertEquals(R.drawable.b4, background(pager));
	}

	@Test
	public void shareSendsContentAndSectionThroughChooser() {
		LoiChuaActivity pager = open(R.id.btn3);
		pager.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(pager).getNextStartedActivity();
		// Sharing goes through a chooser titled share_with that wraps a plain-text send. Its text
		// is the first page's content, a space, then its section.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_with), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		assertEquals(Data.current.get(0).content + " " + Data.current.get(0).section,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backClosesPager() {
		LoiChuaActivity pager = open(R.id.btn4);
		pager.findViewById(R.id.btnBack).performClick();
		assertTrue(pager.isFinishing());
	}

	@Test
	public void settingsSwitchDailyVerseForNextStart() {
		MainActivity main = startMain();
		// With daily off no service starts. Turning on only shuffle changes nothing, while
		// checking daily makes the next start launch MyService.
		assertNull(shadowOf(app).getNextStartedService());
		main.findViewById(R.id.btnSettings).performClick();
		SettingsActivity settings = follow(main, SettingsActivity.class);
		((CheckBoxPreference) settings.findPreference("preference_random")).setChecked(true);
		startMain();
		assertNull(shadowOf(app).getNextStartedService());
		((CheckBoxPreference) settings.findPreference("preference_daily")).setChecked(true);
		startMain();
		assertEquals(MyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aboutShowsAboutText() {
		MainActivity main = startMain();
		main.findViewById(R.id.btnAbout).performClick();
		AboutActivity about = follow(main, AboutActivity.class);
		WebView webView = (WebView) about.findViewById(R.id.webView);
		assertEquals(app.getString(R.string.about),
				shadowOf(webView).getLastLoadDataWithBaseURL().data);
	}

	private Notification awaitNotification() throws InterruptedException {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification arrives asynchronously after create, so this polls every 100 ms for up
		// to 50 rounds, about five seconds.
		for (int i = 0; i < 50 && shadowOf(manager).size() == 0; i++)
			Thread.sleep(100);
		return shadowOf(manager).getNotification(0);
	}

	@Test
	public void dailyServicePostsVerseAndTapOpensIt() throws InterruptedException {
		// The daily setting makes startMain start the service. That intent is reused to build
		// MyService after the clock is set to 00:00:05.
		setPreference("preference_daily");
		startMain();
		Intent start = shadowOf(app).getNextStartedService();
		clockAt(0);
		ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create();
		Notification notification = awaitNotification();
		service.destroy();
		assertNotNull(notification);
		String message = shadowOf(notification).getContentText().toString();
		LoiChua verse = null;
		// The verse is found by matching the notification text against every content, and the
		// title must be that verse's book name.
		for (LoiChua loiChua : Data.list)
			if (loiChua.content.equals(message))
				verse = loiChua;
		assertEquals(title(verse.type), shadowOf(notification).getContentTitle().toString());

		// The last saved intent of the content PendingIntent is the one a tap opens.
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		Intent tap = intents[intents.length - 1];
		TinMungActivity tinMung = Robolectric.buildActivity(TinMungActivity.class, tap).setup().get();
		View root = tinMung.getWindow().getDecorView();
		assertEquals(verse.content, text(root, R.id.lblContent));
		assertEquals(verse.section, text(root, R.id.lblSection));
		assertEquals(title(verse.type), text(root, R.id.lblTitle));
		// The expected id is b0 offset by the book type, which relies on b0 onward having
		// consecutive ids in book order.
		assertEquals(R.drawable.b0 + verse.type, background(tinMung));
		tinMung.findViewById(R.id.btnShare).performClick();
		Intent send = (Intent) shadowOf(tinMung).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(verse.content + " " + verse.section, send.getStringExtra(Intent.EXTRA_TEXT));
		// Back from this screen starts MainActivity and finishes.
		tinMung.findViewById(R.id.btnBack).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(tinMung).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tinMung.isFinishing());
	}

	@Test
	public void timerPostsNothingOutsideItsWindow() throws InterruptedException {
		startMain();
		// At 00:01:05 the timer task, run directly on the test thread, posts nothing, whereas at
		// 00:00:05 a notification appears.
		clockAt(1);
		MyService service = Robolectric.buildService(MyService.class).create().get();
		service.new DailyVerseTimerTask().run();
		service.onDestroy();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());
	}
}
