// Stand-in for the ad SDK core: installed (non-system) apps.
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evnotor.ubk.sdk.core.bean.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {
	public static List<InstalledApp> getInstalledApps(Context ctx) {
		List<InstalledApp> list = new ArrayList<>();
		for (PackageInfo pi : ctx.getPackageManager().getInstalledPackages(0)) {
			if (pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			list.add(new InstalledApp(pi.packageName, pi.versionName, pi.versionCode));
		}
		return list;
	}
}
