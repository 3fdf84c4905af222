/*
 * Picks a region from the default time-zone ID. The four Chinese zones map to China and Asia/Tokyo
 * to Japan. Any ID containing "Europe" maps to Europe, and everything else falls back to America,
 * so Asia/Seoul gives America.
 */
package com.velrotro.lifesense.sdk.util;

import com.velrotro.lifesense.sdk.enums.Area;

import java.util.TimeZone;

public class AreaUtil {

	public static Area getArea() {
		String tz = TimeZone.getDefault().getID();

		Area area = Area.America;

		if (tz.equals("Asia/Shanghai") || tz.equals("Asia/Beijing") || tz.equals("Asia/Hong_Kong")
				|| tz.equals("Asia/Chongqing")) {
			area = Area.China;
		} else if (tz.equals("Asia/Tokyo")) {
			area = Area.Japan;
		} else if (tz.contains("Europe")) {
			area = Area.Europe;
		}
		return area;
	}
}
