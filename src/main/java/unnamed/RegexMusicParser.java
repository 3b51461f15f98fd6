/*
 * Collects direct media links from a page by applying regex rules to its text. The page is fetched
 * once. Each site rule whose host name appears in the URL then contributes a file-name prefix from
 * its title pattern and applies every one of its download regexes, turning each non-empty group 1
 * match into a model. The result holds models from all matching rules, or is null when there are
 * none.
 */
package unnamed;

import android.webkit.URLUtil;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class RegexMusicParser extends WebMediaParser {
    public RegexMusicParser() {
    }

    /**
     * Returns null before any rule is tried when no rules are loaded or the page fetch yields
     * nothing, so a failed fetch and a page without links look the same to callers.
     */
    public ArrayList<MusicModel> parseRegexSources(String url) {
        ArrayList<MusicModel> models = new ArrayList<MusicModel>();

        ArrayList<SiteRule> siteRules = RuleManager.getSiteRules();
        if (siteRules == null || siteRules.size() == 0) {
            return null;
        }

        // get document
        String htmlStr = fetchPageText(url);
        if (htmlStr == null || htmlStr.length() == 0) {
            return null;
        }

        // get xpath or regex
        for (int i = 0; i < siteRules.size(); i++) {
            SiteRule siteRule = siteRules.get(i);
            if (!url.contains(siteRule.getHostName())) {
                continue;
            }

            // Group 1 of the title regex is put in front of every file name, so "Album - " with
            // "song.mp3" gives "Album - song.mp3". It is empty when there is no match or group 1
            // takes no part in it.
            Pattern musicRegexPattern = Pattern.compile(siteRule.getTitlePattern(), Pattern.DOTALL
                    | Pattern.CASE_INSENSITIVE);
            Matcher matcher = musicRegexPattern.matcher(htmlStr);
            String urlPrefix = "";
            if (matcher.find() && matcher.group(1) != null) {
                urlPrefix = matcher.group(1);
            }

            String regex = null;
            JSONArray jsonArray = siteRule.getDownloadPatterns();
            if (jsonArray == null || jsonArray.length() <= 0) {
                continue;
            }

            // match regex
            for (int j = 0; j < jsonArray.length(); j++) {
                try {
                    regex = (String) jsonArray.get(j);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (regex == null || regex.length() == 0) {
                    continue;
                }

                // Unlike the title pattern, every match of a download regex counts, not only the
                // first. Each regex needs at least one capturing group, since group(1) is read for
                // every match; an empty capture is skipped below.
                musicRegexPattern = Pattern.compile(regex, Pattern.DOTALL
                        | Pattern.CASE_INSENSITIVE);
                matcher = musicRegexPattern.matcher(htmlStr);
                ArrayList<String> resultStrs = new ArrayList<String>();
                while (matcher.find()) {
                    resultStrs.add(matcher.group(1));
                }
                if (resultStrs.size() > 0) {
                    for (int k = 0; k < resultStrs.size(); k++) {
                        String resultStr = resultStrs.get(k);
                        if (resultStr == null || resultStr.length() == 0) {
                            continue;
                        }

                        MusicModel model = new MusicModel();

                        // add to musiclist
                        model.setDownloadUrl(resultStr);
                        model.setSourceUrl(url);
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        String tExtension = myMime.getFileExtensionFromUrl(resultStr);
                        // The URL's extension sets the mime type, with mp4 used when none is
                        // found, while the extension field takes the raw lookup result.
                        model.setMusicMimeType(tExtension != null && tExtension.length() > 0 ? tExtension : "mp4");
                        model.setMusicExtension(tExtension);

                        model.setNeedRedirect(false);
                        String midStr = "" + System.currentTimeMillis();
                        model.setMid(midStr);

                        // guessFileName derives the name from the link itself, so a link ending in
                        // "/track.ogg" with an empty prefix is titled "track.ogg".
                        String tempName = URLUtil.guessFileName(resultStr, null, null);
                        tempName = urlPrefix + tempName;
                        model.setTitle(tempName);

                        models.add(model);
                    }
                }
            }
        }
        return models.size() > 0 ? models : null;
    }
}
