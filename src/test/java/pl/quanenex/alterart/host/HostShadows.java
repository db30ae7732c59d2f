package pl.quanenex.alterart.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host configuration, named in robolectric.properties: Robolectric fakes TabHost and its activity
 * groups; these pass-through shadows (no methods) let the real framework classes run the tab screens.
 */
public class HostShadows {

	@Implements(android.widget.TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(android.app.ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(android.app.TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	/** On SDK 35 the real check reaches a service that the host lacks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
