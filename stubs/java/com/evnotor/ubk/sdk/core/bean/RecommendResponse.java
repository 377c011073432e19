// Stand-in for the ad SDK core: the recommend answer's data {"appList":[RecommendApp]}.
package com.evnotor.ubk.sdk.core.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecommendResponse {
	private List<RecommendApp> appList = new ArrayList<>();

	public RecommendResponse() {
	}

	public void parse(String data) throws IOException {
		try {
			RecommendResponse r = new Gson().fromJson(data, RecommendResponse.class);
			if (r == null)
				throw new IOException("empty recommend data");
			appList = r.appList != null ? r.appList : new ArrayList<RecommendApp>();
		} catch (JsonParseException e) {
			throw new IOException("bad recommend data", e);
		}
	}

	public List<RecommendApp> getAppList() {
		return appList;
	}
}
