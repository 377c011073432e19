// Stand-in for the ad SDK core: one recommended app with its ads.
package com.evnotor.ubk.sdk.core.bean;

import java.util.List;

public class RecommendApp {
	private List<AdInfo> adList;

	public List<AdInfo> getAdList() {
		return adList;
	}
}
