/*
 * Runs the ad SDK's AdSpace against an AdServerStub server under Robolectric and checks syncing,
 * display, clicks, terms and the sending of reports. Before each test the SDK's static database
 * helper, update preferences and reporter are reset, and a server and a fresh activity are
 * started. Helpers create a space, wait for its sync by polling the stored ads and the SDK's
 * worker threads while draining the main looper, and read private fields by reflection to inspect
 * the rotation state and the buffered reports. Listener calls are recorded in events as
 * "displayed" and "failed".
 */
package com.rennenia.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.adsdk.dialog.TermsDialog;
import com.rennenia.adsdk.internal.AdDefinition;
import com.rennenia.adsdk.internal.AdManager;
import com.rennenia.adsdk.internal.AdSpaceListener;
import com.rennenia.adsdk.internal.LinkChooserDialog;
import com.rennenia.adsdk.internal.Report;
import com.rennenia.adsdk.internal.anim.BottomSlideInAnim;
import com.rennenia.adsdk.internal.con.Reporter;
import com.rennenia.adsdk.internal.con.Updater;
import com.rennenia.adsdk.internal.db.DBConnector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class AdSpaceTest {
	private AdServerStub server;
	private Activity activity;
	private AdSpace space;
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void setUp() throws Exception {
		// The SDK keeps these across tests in one sandbox; each test has new app data.
		SQLiteOpenHelper helper = (SQLiteOpenHelper) get(DBConnector.class, "helperInstance", null);
		// Closed first, because clearing the field alone would leave the previous test's
		// connection open.
		if (helper != null)
			helper.close();
		clear(DBConnector.class, "helperInstance");
		clear(Updater.class, "prefs");
		clear(Reporter.class, "instance");
		// Started before any AdSpace exists, because creating one can start a sync at once.
		server = AdServerStub.startForThisJvm();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// hideAd stops the space's ad rotation (see running()), so it does not keep going after
		// the server stops.
		if (space != null)
			space.hideAd();
		server.stop();
	}

	@Test
	public void aLayoutsAdSpaceSyncsItsViewsAdsAndImages() throws Exception {
		// The layout declares the AdSpace, so inflating it starts the sync for the view id checked
		// below.
		activity.setContentView(com.rennenia.smiesznezagadki.R.layout.ads_block);
		waitFor(() -> DBConnector.SelectAds(activity, "zagadki_banner") != null && !busy());
		List<String> ads = new ArrayList<String>();
		for (AdDefinition ad : DBConnector.SelectAds(activity, "zagadki_banner"))
			ads.add(ad.getAdid() + " " + Arrays.toString(ad.getLinks()) + " " + Arrays.toString(ad.getTerms())
					+ " " + Arrays.toString(ad.getTermsLinks()));
		// Sorting makes the check independent of the order in which ads are stored.
		ads.sort(null);
		assertEquals(Arrays.asList("1 [http://www.example.com/zagadki] [-1] [null]",
				"2 [http://www.example.com/promocja] [1] [http://www.example.com/regulamin]",
				"3 [tel:+48123456789, sms:7100?body=ZAGADKI, http://www.example.com/kontakt] [-1, 1, -1]"
						+ " [null, http://www.example.com/regulamin, null]"), ads);
		// The downloaded files land in the offads folder; the list is sorted for the same reason
		// as above.
		List<String> files = Arrays.asList(activity.getDir("offads", Context.MODE_PRIVATE).list());
		files.sort(null);
		assertEquals(Arrays.asList("pic1", "pic2", "pic3", "reg1"), files);
		// One without a viewid keeps the default.
		assertEquals("test_ad", get(AdSpace.class, "viewId", new AdSpace(activity, Robolectric.buildAttributeSet().build())));
	}

	@Test
	public void syncNeedsANetworkAndRunsOnceADay() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the space syncs nothing, so no ads are stored for the view.
		shadowOf(cm).setActiveNetworkInfo(null);
		new AdSpace(activity, "test_sms");
		assertNull(DBConnector.SelectAds(activity, "test_sms"));

		shadowOf(cm).setActiveNetworkInfo(network);
		synced("test_sms");
		File pic = new File(activity.getDir("offads", Context.MODE_PRIVATE), "pic4");
		// Deleting a downloaded picture shows whether a later AdSpace downloads again; right after
		// a sync it must not.
		assertTrue(pic.delete());
		new AdSpace(activity, "test_sms");
		// A fixed wait instead of waitFor, because the check is that nothing happens.
		Thread.sleep(300);
		assertFalse(pic.exists());

		// Setting the stored time 25 hours back makes the next AdSpace sync again and restore the
		// picture.
		activity.getSharedPreferences("offlineadsprefs", Context.MODE_PRIVATE).edit()
				.putLong("vievlastdelay_test_sms", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		new AdSpace(activity, "test_sms");
		waitFor(() -> pic.exists() && !busy());
	}

	@Test
	public void showAdShowsAStoredAdWithItsAnimationAndHideAdHidesIt() throws Exception {
		showing("zagadki_banner");
		ImageView view = (ImageView) space.getChildAt(0);
		assertEquals(320, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// It has slid in from the bottom and stays shown.
		Animation slide = (Animation) get(AdSpace.class, "slide_in_anim", space);
		assertTrue(slide instanceof BottomSlideInAnim && slide.hasEnded());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(Arrays.asList("displayed"), events);
		// The display is buffered in the space as one report and has not been sent yet.
		assertEquals(1, buffer().size());
		assertTrue(buffer().get(0).endsWith(" DISPLAY"));

		space.hideAd();
		assertEquals(View.GONE, view.getVisibility());
		// After hideAd the drawable no longer holds a bitmap.
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
		assertFalse(running());
	}

	@Test
	public void hidingWhileTheAdsLoadShowsNone() throws Exception {
		// hideAd comes before the main looper has run anything queued by showAd; once queued work
		// has run, neither listener call may have happened.
		synced("test_sms").showAd();
		space.hideAd();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(running());
		assertTrue(events.isEmpty());
	}

	@Test
	public void showAdFailsWithNoStoredAdOrNoAdImage() throws Exception {
		space("no_such_view").showAd();
		waitFor(() -> events.size() > 0);
		synced("test_no_picture").showAd();
		// Waiting for a second event keeps the two failures apart.
		waitFor(() -> events.size() > 1);
		assertEquals(Arrays.asList("failed", "failed"), events);
	}

	@Test
	public void clickWithoutTermsOpensTheLink() throws Exception {
		showing("test_sms");
		space.getChildAt(0).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:7100", sms.getDataString());
		assertEquals("ZAGADKI", sms.getStringExtra("sms_body"));
		// An ad without terms still records TERMS_NO_NEEDED before its click.
		assertEquals(Arrays.asList("4 DISPLAY", "4 TERMS_NO_NEEDED", "4 CLICK_SMS"), buffer());
	}

	@Test
	public void clickWithTermsAsksForThemFirst() throws Exception {
		showing("test_terms");
		space.getChildAt(0).performClick();
		Dialog terms = ShadowDialog.getLatestDialog();
		assertTrue(terms instanceof TermsDialog && terms.isShowing());
		// The dialog's first ImageView opens the terms link and leaves the dialog open, as the
		// Anuluj click below needs.
		click(terms, ImageView.class, null);
		assertView("http://www.example.com/regulamin");
		click(terms, TextView.class, "Anuluj");
		assertFalse(terms.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		space.getChildAt(0).performClick();
		click(ShadowDialog.getLatestDialog(), TextView.class, "Akceptuję");
		assertView("http://www.example.com/promocja");
		// Each click is recorded as CLICK_WEB before the terms outcome, and the cancelled round
		// stays in the buffer.
		assertEquals(Arrays.asList("2 DISPLAY", "2 CLICK_WEB", "2 TERMS_LINK_CLICKED", "2 TERMS_CANCELLED",
				"2 CLICK_WEB", "2 TERMS_ACCEPTED"), buffer());
	}

	@Test
	public void clickWithMissingTermsReportsThem() throws Exception {
		showing("test_terms_missing");
		space.getChildAt(0).performClick();
		// Missing terms mean no dialog and no started activity, yet TERMS_NOT_FOUND and a click
		// report are buffered.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(Arrays.asList("5 DISPLAY", "5 TERMS_NOT_FOUND", "5 CLICK_CALL"), buffer());
	}

	@Test
	public void clickWithSeveralLinksLetsTheUserChooseWhilePaused() throws Exception {
		showing("test_links");
		choose("CALL");
		assertView("tel:+48123456789");
		choose("SMS");
		// Only the SMS row goes through the terms dialog here; in the reports TERMS_ACCEPTED
		// follows CLICK_SMS.
		click(ShadowDialog.getLatestDialog(), TextView.class, "Akceptuję");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:7100", sms.getDataString());
		assertEquals("ZAGADKI", sms.getStringExtra("sms_body"));
		choose("WWW");
		assertView("http://www.example.com/kontakt");
		List<String> actions = buffer();
		// DISPLAY reports are filtered out, since this test does not fix their number.
		actions.removeIf(a -> a.endsWith("DISPLAY"));
		assertEquals(Arrays.asList("3 TERMS_NO_NEEDED", "3 CLICK_CALL", "3 CLICK_SMS", "3 TERMS_ACCEPTED",
				"3 TERMS_NO_NEEDED", "3 CLICK_WEB"), actions);
	}

	@Test
	public void aLinkThatNoAppOpensIsStillReported() throws Exception {
		// checkActivities makes startActivity throw when no activity resolves the intent; the
		// click report must be buffered all the same.
		shadowOf(activity.getApplication()).checkActivities(true);
		showing("test_sms");
		space.getChildAt(0).performClick();
		assertEquals(Arrays.asList("4 DISPLAY", "4 TERMS_NO_NEEDED", "4 CLICK_SMS"), buffer());
		// Hidden and reset, so the second space's display is waited for on its own.
		space.hideAd();
		events.clear();
		showing("test_links");
		choose("CALL");
		assertTrue(buffer().contains("3 CLICK_CALL"));
	}

	@Test
	public void resumingStoresAndSendsRecentClicksAsShort() throws Exception {
		showing("test_sms");
		// On a phone whose carrier's name holds an ampersand
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// The permission is both listed as requested in the package info and granted, so either
		// kind of check passes.
		info.requestedPermissions = new String[] { Manifest.permission.READ_PHONE_STATE };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		// An ampersand in the carrier name checks that the name reaches the server intact in the
		// car field.
		shadowOf(phone).setNetworkOperatorName("AT&T");
		space.getChildAt(0).performClick();
		// The click is less than 3 s old here, unlike in the pausing test.
		space.onResumeAd();
		waitFor(() -> server.reports.size() == 2 && !busy());
		assertEquals(Arrays.asList("DISPLAY", "SHORT_CLICK_SMS"), sent());
		assertEquals("AT&T", new JSONObject(server.reports.get(0)).getString("car"));
		assertNull(DBConnector.GetReports(activity));
	}

	@Test
	public void pausingStoresOlderClicksWholeAndKeepsThoseNotAccepted() throws Exception {
		showing("test_sms");
		space.getChildAt(0).performClick();
		Thread.sleep(3100); // the click is older than 3 s when saved
		// The server now refuses reports, so after the send they must stay stored in the database.
		server.acceptReports = false;
		space.onPauseAd();
		// Moves the main looper's clock 5 s ahead, so delayed work after the pause runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> server.reports.size() == 3 && !busy());
		assertEquals(Arrays.asList("DISPLAY", "TERMS_NO_NEEDED", "CLICK_SMS"), sent());
		assertEquals(3, DBConnector.GetReports(activity).length);

		server.acceptReports = true;
		server.reports.clear();
		// A connectivity broadcast makes the SDK send the stored reports again, now that the
		// server accepts them.
		broadcast();
		waitFor(() -> server.reports.size() == 3 && !busy());
		assertEquals(Arrays.asList("DISPLAY", "TERMS_NO_NEEDED", "CLICK_SMS"), sent());
		assertNull(DBConnector.GetReports(activity));
	}

	@Test
	public void networkChangeSendsStoredReportsAtMostOnceAMinute() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		DBConnector.InsertReport(activity, new Report(-1, "test_sms", 4, "CLICK_WEB", 1L));
		// A broadcast while offline sends nothing; the one after the network is back sends the
		// stored report.
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast();
		shadowOf(cm).setActiveNetworkInfo(network);
		broadcast();
		waitFor(() -> server.reports.size() == 1 && !busy());

		DBConnector.InsertReport(activity, new Report(-1, "test_sms", 4, "CLICK_CALL", 2L));
		broadcast();
		// Within a minute of a send, a further broadcast sends nothing.
		Thread.sleep(300);
		assertEquals(1, server.reports.size());
		// Setting LAST_UP 61 s back lets the next broadcast send.
		activity.getSharedPreferences("offlinelib", Context.MODE_PRIVATE).edit()
				.putLong("LAST_UP", System.currentTimeMillis() - 61 * 1000).commit();
		broadcast();
		waitFor(() -> server.reports.size() == 2 && !busy());
		assertEquals(Arrays.asList("CLICK_WEB", "CLICK_CALL"), sent());
		assertNull(DBConnector.GetReports(activity));
	}

	// An AdSpace as a caller makes it.
	private AdSpace space(String viewId) {
		space = new AdSpace(activity, viewId);
		// Attached as the content view, so the space sits in a window as it would in an app.
		activity.setContentView(space);
		space.setAdSpaceListener(new AdSpaceListener() {
			@Override
			public void onAdDisplayed() {
				events.add("displayed");
			}

			@Override
			public void onAdFailedToLoad() {
				events.add("failed");
			}
		});
		return space;
	}

	// The same, once its view's ads are stored and its sync has ended.
	private AdSpace synced(String viewId) throws Exception {
		space(viewId);
		waitFor(() -> DBConnector.SelectAds(activity, viewId) != null && !busy());
		return space;
	}

	private void showing(String viewId) throws Exception {
		synced(viewId).showAd();
		waitFor(() -> events.contains("displayed"));
	}

	// Picks a row of the chooser; the ad rotation is paused while it is open and resumed after.
	private void choose(String row) throws Exception {
		space.getChildAt(0).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof LinkChooserDialog);
		assertFalse(running());
		click(chooser, TextView.class, row);
		assertFalse(chooser.isShowing());
		waitFor(this::running);
	}

	// Whether the space's ad manager rotates ads.
	private boolean running() {
		Object manager = get(AdSpace.class, "manager", space);
		return (Boolean) get(AdManager.class, "running", manager);
	}

	private void broadcast() {
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling delivers the broadcast to receivers on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertView(String link) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(link, intent.getDataString());
	}

	// The buffered reports of the space, "adid action" each.
	@SuppressWarnings("unchecked")
	private List<String> buffer() {
		List<String> out = new ArrayList<String>();
		for (Report r : (List<Report>) get(AdSpace.class, "reports", space))
			out.add(r.getAdid() + " " + r.getAction());
		return out;
	}

	// The action types the stand-in received.
	private List<String> sent() throws Exception {
		List<String> out = new ArrayList<String>();
		for (String report : server.reports)
			out.add(new JSONObject(report).getString("act"));
		return out;
	}

	// Clicks the view of the given type (and text) that handles clicks, in the dialog's window.
	private static void click(Dialog dialog, Class<?> type, String text) {
		View view = find(dialog.getWindow().getDecorView(), type, text);
		// Climbs from the found view to the nearest ancestor with a click listener, because the
		// matched text or image may sit inside a clickable row.
		while (!view.hasOnClickListeners())
			view = (View) view.getParent();
		view.performClick();
	}

	private static View find(View view, Class<?> type, String text) {
		// Depth-first, returning the first match in child order; a text match casts to TextView,
		// so text is given only for TextView types.
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	// True while an SDK worker thread (sync, saving or sending reports) runs.
	private static boolean busy() {
		// Matches any frame on any live thread whose class is in the SDK package and whose name
		// ends with Runnable.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().startsWith("com.rennenia.adsdk.") && frame.getClassName().endsWith("Runnable"))
					return true;
		return false;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Fails with an assertion after 10 s, checks every 20 ms and runs pending main-looper work
		// between checks, so that SDK callbacks posted there arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Object get(Class<?> type, String name, Object target) {
		try {
			Field field = type.getDeclaredField(name);
			// Works on private fields; a missing field becomes an AssertionError, so a renamed
			// field fails the test plainly.
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Static fields only, so null is passed as the target.
		field.set(null, null);
	}
}
