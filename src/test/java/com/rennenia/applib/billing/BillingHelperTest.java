/*
 * Drives BillingHelper against a Robolectric activity whose package manager is given a Play Store
 * package and, when asked, a Play services package. With services present, binding reads the owned
 * items into the ad-block setting, and a purchase result is accepted only for the helper's own
 * request code. Without services, a dialog appears on every third construction and on each
 * purchase attempt. IabHelper's static test state is reset after each test.
 */
package com.rennenia.applib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.rennenia.applib.logic.Settings;
import com.rennenia.applib.utils.IabHelper;
import com.rennenia.smiesznezagadki.BillingConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

	/**
	 * Built fresh before each test; its package manager receives the fake installs, and it is the
	 * context each helper is built with.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// ownForTest sets static state on IabHelper, so it is cleared here to keep one test's
		// owned items out of the next.
		IabHelper.resetForTest();
	}

	/** Installs the Play Store, and Play services when asked, signed as the library expects. */
	private void installPlay(boolean services) throws Exception {
		// The certificate is taken from the Play services library itself: the first element of the
		// static array zzx, on which zzb is invoked and its wrapped result is unwrapped to bytes,
		// so the fake packages carry that signature.
		Field certs = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
		certs.setAccessible(true);
		Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("zzb");
		bytes.setAccessible(true);
		Object cert = ((Object[]) certs.get(null))[0];
		Signature signature = new Signature((byte[]) ObjectWrapper.unwrap((IObjectWrapper) bytes.invoke(cert)));
		// When services is false, only the Play Store package is installed, which is the case the
		// second test uses for a device without Play services.
		for (String name : services ? new String[] { "com.android.vending", "com.google.android.gms" } : new String[] { "com.android.vending" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.versionCode = 12451000;
			info.signatures = new Signature[] { signature };
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.enabled = true;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void withPlayServicesPurchaseStateIsReadAndAFlowEndsUnpaid() throws Exception {
		installPlay(true);
		// 0 is ConnectionResult.SUCCESS, so the fake installs are accepted before any helper is
		// built.
		assertEquals(0, GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity));
		Settings.setAdBlocked(activity, true);
		BillingHelper billing = new BillingHelper(activity, new BillingConfiguration());
		billing.bindService();
		// The flag was set to true just before; binding found nothing owned and cleared it.
		assertFalse(Settings.isAdBlocked(activity));

		billing.launchPurchaseFlowAdBlock();
		// A request code the helper did not use is refused; 10001 is accepted, yet an OK result
		// with no data leaves the ad block off.
		assertFalse(billing.handleActivityResult(1, Activity.RESULT_OK, null));
		assertTrue(billing.handleActivityResult(10001, Activity.RESULT_OK, null));
		assertFalse(Settings.isAdBlocked(activity));

		// With remove_ads now owned, binding again turns the ad block on.
		IabHelper.ownForTest("remove_ads");
		billing.bindService();
		assertTrue(Settings.isAdBlocked(activity));
	}

	@Test
	public void withoutPlayServicesEveryThirdStartAndEachPurchaseAskForThem() throws Exception {
		installPlay(false);
		new BillingHelper(activity, new BillingConfiguration());
		new BillingHelper(activity, new BillingConfiguration());
		// Neither of the first two helpers showed a dialog and the third does, so the start count
		// is kept outside each BillingHelper instance.
		assertNull(ShadowDialog.getLatestDialog());
		BillingHelper billing = new BillingHelper(activity, new BillingConfiguration());
		Dialog asked = ShadowDialog.getLatestDialog();
		assertNotNull(asked);
		assertTrue(asked.isShowing());

		billing.launchPurchaseFlowAdBlock();
		// A new dialog rather than a purchase, so nothing turns the ads off.
		assertNotSame(asked, ShadowDialog.getLatestDialog());
		assertFalse(Settings.isAdBlocked(activity));
	}
}
