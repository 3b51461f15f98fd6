package unnamed;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a page's text and reads one media entry per quality from a JSON object embedded in it.
 * Only the first site rule whose host occurs in the url is used. Its title regex gives the page
 * title from group 1, and its first download regex finds the JSON in group 2. Each key of that
 * object other than auto becomes one MusicModel, with the key in its title.
 */
public class JsonPageParser extends WebMediaParser {

	@Override
	public ArrayList<MusicModel> parse(String url) {
		ArrayList<MusicModel> musics = new ArrayList<MusicModel>();

		String pageHtml = fetchPageText(url);
		if ((pageHtml == null) || (pageHtml.length() <= 0)) {
			return null;
		}

		ArrayList<SiteRule> rules = RuleManager.getSiteRules();

		if ((rules == null) || (rules.size() == 0)) {
			return null;
		}

		for (int i = 0; i < rules.size(); i++) {
			SiteRule rule = rules.get(i);
			String hostName = rule.getHostName();
			if (url.contains(hostName)) {
				String titleRegexString = rule.getTitlePattern();
				Pattern compile = Pattern.compile(titleRegexString,
						Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				Matcher matcher = compile.matcher(pageHtml);
				String srcTitle = "";
				// Without a match or a group 1, the title stays empty and names carry only the
				// quality prefix and the extension.
				if (matcher.find() && matcher.group(1) != null) {
					srcTitle = matcher.group(1);
				}

				String regexString = null;
				JSONArray jsonRegexes = rule.getDownloadPatterns();

				if ((jsonRegexes != null) && (jsonRegexes.length() > 0)) {
					try {
						regexString = (String) jsonRegexes.get(0);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// An empty first download pattern ends the rule loop, so later rules are never
					// tried.
					if ((regexString == null) || regexString.length() == 0) {
						break;
					}

					compile = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE
							| Pattern.DOTALL);
					matcher = compile.matcher(pageHtml);

					if (matcher.find()) {
						// Only the first match is used, and its group 2 must hold the JSON object
						// text.
						String srcInfo = matcher.group(2);

						try {
							// 根据不同的清晰度获取不同的下载参数
							JSONObject jsonObject = new JSONObject(srcInfo);
							if (jsonObject != null && jsonObject.length() > 0) {
								Iterator<String> keyIterator = jsonObject
										.keys();
								while (keyIterator.hasNext()) {
									String key = keyIterator.next();
									if (key.toLowerCase().equalsIgnoreCase(
											"auto")) {
										continue;
									}

									// getJSONArray throws when a value is not an array. The catch
									// below then returns null and drops any models already built.
									JSONArray json_array = jsonObject
											.getJSONArray(key);

									if (json_array != null
											&& json_array.length() > 0) {
										JSONObject videoDetailJsonObject = JsonUtils
												.optJSONObject(
														json_array, 0);

										MusicModel musicM = new MusicModel();
										// Only the array's first entry is read. A missing url
										// gives an empty download url, and a missing type defaults
										// to video/mp4.
										String mediaUrl = JsonUtils.optString(
												videoDetailJsonObject, "url", "");

										musicM.setDownloadUrl(mediaUrl);
										musicM.setSourceUrl(url);

										String type = JsonUtils.optString(
												videoDetailJsonObject, "type", "video/mp4");

										musicM.setMusicMimeType(type);

										String ext = MimeTypeMap.getSingleton()
												.getExtensionFromMimeType(
														musicM.getMusicMimeType());

										musicM.setMusicExtension(ext);

										// Key 720, page title Clip and type video/mp4 give (720p)
										// Clip.mp4.
										musicM.setTitle("("+ key+ "p) " + srcTitle +"."+ ext);

										musicM.setMid(System.currentTimeMillis()
												+ "");
										musicM.setNeedRedirect(false);

										musics.add(musicM);
									}
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}

					}
				}
				// The first matching rule ends the loop, whether or not it produced models.
				break;
			}
		}

		return musics.size() > 0 ? musics : null;
	}

}
