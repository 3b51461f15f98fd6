package unnamed;

import android.webkit.URLUtil;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Finds media links by running each matching site rule's download regexes over a page's text and
 * unescaping each match. The page title comes from a title element with id pageTitle and is put in
 * front of every guessed file name. Rules are checked before the page is fetched, so without rules
 * nothing is fetched.
 */
public class RegexPageParser extends WebMediaParser {
	
	@Override
	public ArrayList<MusicModel> parse(String url) {
		ArrayList<MusicModel> musics = new ArrayList<MusicModel>();

		// 取规则
		ArrayList<SiteRule> rules = RuleManager.getSiteRules();

		if (rules == null || rules.size() == 0) {
			return null;
		}

		String pageText = fetchPageText(url);

		if (pageText == null || pageText.length() == 0) {
			return null;
		}

		String titlePattern = "<title id=\"pageTitle\">(.*?)</title>";
		Pattern compile = Pattern.compile(titlePattern, Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		Matcher matcher = compile.matcher(pageText);
		String titleSt = "";
		// Without that title element, the prefix is empty.
		if (matcher.find()) {
			titleSt = matcher.group(1);
		}

		for (int j = 0; j < rules.size(); j++) {
			SiteRule rule = rules.get(j);
			String hostName = rule.getHostName();

			// Every rule whose host occurs in the url adds links, with no early exit.
			if (url.contains(hostName)) {
				String regexString = null;
				JSONArray jsonRegexes = rule.getDownloadPatterns();

				if (jsonRegexes == null || jsonRegexes.length() <= 0) {
					continue;
				}

				for (int k = 0; k < jsonRegexes.length(); k++) {

					try {
						regexString = (String) jsonRegexes.get(k);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					if (regexString == null || regexString.length() == 0) {
						continue;
					}

					compile = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE
							| Pattern.DOTALL);
					matcher = compile.matcher(pageText);

					ArrayList<String> videoArray = new ArrayList<String>();

					while (matcher.find()) {
						videoArray.add(matcher.group());
					}

					if (videoArray.size() > 0) {

						for (int i = 0; i < videoArray.size(); i++) {
							String originUrl = videoArray.get(i);

							if (originUrl == null || originUrl.length() == 0) {
								continue;
							}

							String element = originUrl.replace("\\/", "/");
							element = element.replace("\"", "");

							MusicModel musicM = new MusicModel();

							musicM.setDownloadUrl(element);
							musicM.setSourceUrl(url);

							String guessFileName = URLUtil.guessFileName(element, null,
									null);

							String fileExtension = MimeTypeMap.getSingleton()
									.getFileExtensionFromUrl(element);

							// The MIME type field gets the URL's extension, or mp4 when none is
							// found. The extension field keeps the raw lookup result.
							String fileMimeType = "mp4";

							if (fileExtension != null
									&& fileExtension.length() > 0) {
								fileMimeType = fileExtension;
							}

							musicM.setMusicMimeType(fileMimeType);

							musicM.setMusicExtension(fileExtension);
							musicM.setNeedRedirect(false);
							musicM.setMid(System.currentTimeMillis() + "");
							// No separator is added, so title Clip and file v.mp4 give Clipv.mp4.
							musicM.setTitle(titleSt + guessFileName);
							musics.add(musicM);
						}
					}
				}
			}
		}

		return musics.size() > 0 ? musics : null;

	}

}
