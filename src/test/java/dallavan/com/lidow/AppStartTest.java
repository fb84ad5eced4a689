/*
 * Starts MainActivity under Robolectric and checks what the start leaves behind: the application
 * class, an initialised image loader, the crash report service started, HomeFragment in the
 * navigation frame, the title's custom typeface and click listeners on the home buttons.
 */
package dallavan.com.lidow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import com.aes.aesadsnetwork.services.CrashReportService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.picture.photoeditor.lidow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import dallavan.com.lidow.fragment.HomeFragment;

/** The start: MyApplication, then MainActivity with its home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void appStartsOnTheHomeScreen() {
		TestSupport.holdBackground(); // HomeFragment's cross-promotion list comes from an outside server
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertTrue(activity.getApplication() instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		// The first service start the shadow application recorded.
		Intent service = Shadows.shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(CrashReportService.class.getName(), service.getComponent().getClassName());

		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_navi) instanceof HomeFragment);
		Typeface title = ((TextView) activity.findViewById(R.id.tv_app)).getTypeface();
		assertNotNull(title);
		// A typeface other than the default shows the title font was loaded and set.
		assertTrue(title != Typeface.DEFAULT);
		// Each of these six home buttons must have a listener.
		for (int button : new int[]{R.id.btn_library, R.id.btn_camera, R.id.btn_studio, R.id.btn_rate,
				R.id.btn_navi, R.id.btn_av1}) {
			assertTrue(activity.findViewById(button).hasOnClickListeners());
		}
	}
}
