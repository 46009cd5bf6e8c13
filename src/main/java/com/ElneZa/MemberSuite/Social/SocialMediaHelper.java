package com.ElneZa.MemberSuite.Social;

import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class SocialMediaHelper {
	
	public static String getSocialPackageName(String link){
		String packageName = "";
		// Facebook is tried first and Pinterest last, so a link with two matching prefixes gets
		// the earlier app.
		if (isFacebookLink(link))
			packageName="com.facebook.katana";
		else if (isYoutubeLink(link))
			packageName = "com.google.android.youtube";
		else if (isInstagramLink(link))
			packageName = "com.instagram.android";
		else if (isLinkedinLink(link))
			packageName = "com.linkedin.android";
		else if (isTwitterLink(link))
			packageName = "com.twitter.android";
		else if (isTikTokLink(link))
			packageName = "com.zhiliaoapp.musically";
		else if (isVibeoLink(link))
			packageName = "com.vibeo.app";
		else if (isPinterestLink(link))
			packageName = "com.pinterest";
		return packageName;
	}

	 
	 public static boolean isFacebookLink(String link){
		 if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.facebook.com") || link.startsWith("https://facebook.com") || link.startsWith("fb://")))
			 return true;
		 return false;
	 }
	 
	 public static boolean isInstagramLink(String link){
		 if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.instagram.com") || link.startsWith("https://instagram.com")))
			 return true;
		 return false;
	 }

	public static boolean isLinkedinLink(String link){
		if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.linkedin.com") || link.startsWith("https://linkedin.com") || link.startsWith("http://linkedin.com") || link.startsWith("http://www.linkedin.com")))
			return true;
		return false;
	}

	public static boolean isYoutubeLink(String link){
		// Short youtu.be links, the mobile host and the vnd.youtube: scheme also count as YouTube.
		if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.youtube.com") || link.startsWith("https://youtu.be") || link.startsWith("vnd.youtube:") || link.startsWith("https://m.youtube.com")))
			return true;
		return false;
	}
	 
	 public static boolean isTwitterLink(String link){
		 if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.twitter.com") || link.startsWith("twitter://") || link.startsWith("https://twitter.com") || link.startsWith("https://www.x.com") || link.startsWith("https://x.com")))
			 return true;
		 return false;
	 }

	public static boolean isTikTokLink(String link){
		if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.tiktok.com") || link.startsWith("https://tiktok.com") || link.startsWith("http://tiktok.com") || link.startsWith("http://www.tiktok.com")))
			return true;
		return false;
	}

	public static boolean isVibeoLink(String link){
		if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.vibeo.com") || link.startsWith("https://vibeo.com") || link.startsWith("http://vibeo.com") || link.startsWith("http://www.vibeo.com")))
			return true;
		return false;
	}

	public static boolean isPinterestLink(String link){
		if (CommonFunctions.HasValue(link) && (link.startsWith("https://www.pinterest.com") || link.startsWith("https://pinterest.com") || link.startsWith("http://pinterest.com") || link.startsWith("http://www.pinterest.com")))
			return true;
		return false;
	}
}
