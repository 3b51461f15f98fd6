/*
 * Turns pages whose host matches a site rule into downloadable video entries by reading a JSON
 * object embedded in the page text. For every matching rule and each of its download regexes, the
 * page is fetched through the inherited fetchPageText, and group 1 of the first regex match is
 * parsed as a JSON object. Each entry of that object's "talks" array then yields models, either
 * from its "nativeDownloads" quality links or from its "resources"."h264" file list. Models from
 * all rules and regexes collect in one list, and the method returns null rather than an empty list
 * when none were built.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; each call of parseTalksJson builds a fresh list, so one instance can
 * serve repeated calls.
 */
public class JsonVideoParser extends WebMediaParser {
    public JsonVideoParser() {
    }

    /**
     * Returns null both when no site rules are loaded and when no model could be built, so callers
     * cannot tell the two apart. url must be non-null, because url.contains is called on it for
     * each rule.
     */
    public ArrayList<MusicModel> parseTalksJson(String url) {
        ArrayList<MusicModel> models = new ArrayList<MusicModel>();

        ArrayList<SiteRule> siteRules = RuleManager.getSiteRules();
        if (siteRules == null || siteRules.size() == 0) {
            return null;
        }

        // get xpath or regex
        for (int i = 0; i < siteRules.size(); i++) {
            SiteRule siteRule = siteRules.get(i);
            // A rule applies when its host name is a substring of url, so a rule named "talks"
            // matches any url containing "talks". Several rules may apply, and all of them add
            // models.
            if (!url.contains(siteRule.getHostName())) {
                continue;
            }

            String regex = null;
            JSONArray jsonArray = siteRule.getDownloadPatterns();
            if (jsonArray == null || jsonArray.length() <= 0) {
                continue;
            }

            // match regex
            for (int j = 0; j < jsonArray.length(); j++) {
                // A failure to read entry j is only logged, and the loop goes on to the emptiness
                // check below.
                try {
                    regex = (String) jsonArray.get(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (regex == null || regex.length() == 0) {
                    continue;
                }

                // The page is fetched again for every regex of every matching rule, so a rule with
                // three regexes costs three requests. An empty or failed fetch skips only this
                // regex.
                String htmlText = fetchPageText(url);
                if (htmlText == null || htmlText.length() <= 0) {
                    continue;
                }

                String title = null;
                Pattern pattern = Pattern.compile(siteRule.getTitlePattern(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                Matcher matcher = pattern.matcher(htmlText);
                if (matcher.find()) {
                    title = matcher.group(1);
                }

                String itemString = null;
                // Only the first match is used, and its group 1 must hold the JSON object text. A
                // regex with no capturing group makes group(1) throw, and that exception is not
                // caught here, so it leaves the whole call.
                pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                matcher = pattern.matcher(htmlText);
                if (matcher.find()) {
                    itemString = matcher.group(1);
                }
                if (itemString == null || itemString.length() == 0) {
                    continue;
                }

                // Any failure from here on, such as captured text that is not a JSON object, is
                // caught at the end of this try. Only the current regex is abandoned, and models
                // already added stay in the list.
                try {
                    JSONObject itemJson = new JSONObject(itemString);
                    if (itemJson == null || itemJson.length() <= 0) {
                        continue;
                    }

                    JSONArray talksArray = JsonUtils.optJSONArray(itemJson, "talks", null);
                    if (talksArray == null || talksArray.length() <= 0) {
                        continue;
                    }

                    // Each talk reads duration (default 0), name and title. The display name is
                    // name when it is non-empty, otherwise title, so name "" with title "Intro"
                    // gives "Intro".
                    for (int k = 0; k < talksArray.length(); k++) {
                        JSONObject talkJson = JsonUtils.optJSONObject(talksArray, k);
                        int duration = JsonUtils.optInt(talkJson, "duration", 0);
                        String name = JsonUtils.optString(talkJson, "name", "");
                        String talkTitle = JsonUtils.optString(talkJson, "title", "");

                        JSONObject nativeDownloadJson = JsonUtils.optJsonObject(talkJson, "nativeDownloads", null);
                        // When a talk has "nativeDownloads", up to three mp4 models are built, one
                        // per non-empty "low", "medium" and "high" link. The "resources" list is
                        // read only when "nativeDownloads" is missing.
                        if (nativeDownloadJson != null) {
                            // low
                            MusicModel model = new MusicModel();
                            String linkUrl = JsonUtils.optString(nativeDownloadJson, "low", "");
                            if (linkUrl != null && linkUrl.length() > 0) {
                                model.setDownloadUrl(linkUrl);
                                model.setSourceUrl(url);
                                // With name "Intro" this gives "(low quality) Intro.mp4". The
                                // medium and high blocks below differ only in the key they read
                                // and the label they use.
                                model.setTitle("(low quality) " + (name != null && name.length() > 0 ? name : talkTitle)
                                        + ".mp4");
                                model.setMusicMimeType("mp4");
                                model.setMusicExtension(model.getMusicMimeType());
                                model.setNeedRedirect(false);
                                model.setLength(duration);
                                // The mid is the current time in milliseconds as text, so models
                                // built within the same millisecond share one mid.
                                String midStr = "" + System.currentTimeMillis();
                                model.setMid(midStr);
                                models.add(model);
                            }

                            // medium
                            model = new MusicModel();
                            linkUrl = JsonUtils.optString(nativeDownloadJson, "medium", "");
                            if (linkUrl != null && linkUrl.length() > 0) {
                                model.setDownloadUrl(linkUrl);
                                model.setSourceUrl(url);
                                model.setTitle("(medium quality) " + (name != null && name.length() > 0 ? name :
                                        talkTitle) + ".mp4");
                                model.setMusicMimeType("mp4");
                                model.setMusicExtension(model.getMusicMimeType());
                                model.setNeedRedirect(false);
                                model.setLength(duration);
                                String midStr = "" + System.currentTimeMillis();
                                model.setMid(midStr);
                                models.add(model);
                            }

                            // high
                            model = new MusicModel();
                            linkUrl = JsonUtils.optString(nativeDownloadJson, "high", "");
                            if (linkUrl != null && linkUrl.length() > 0) {
                                model.setDownloadUrl(linkUrl);
                                model.setSourceUrl(url);
                                model.setTitle("(high quality) " + (name != null && name.length() > 0 ? name : talkTitle) + ".mp4");
                                model.setMusicMimeType("mp4");
                                model.setMusicExtension(model.getMusicMimeType());
                                model.setNeedRedirect(false);
                                model.setLength(duration);
                                String midStr = "" + System.currentTimeMillis();
                                model.setMid(midStr);
                                models.add(model);
                            }
                        } else {
                            // get mp4 list
                            JSONObject resourcesJsonObject = JsonUtils.optJsonObject(talkJson, "resources", null);
                            if (resourcesJsonObject != null) {
                                // Every object in resources."h264" with a non-empty "file" becomes
                                // one model; entries that are not objects are skipped.
                                JSONArray mp4ListJsonArray = JsonUtils.optJSONArray(resourcesJsonObject, "h264", null);
                                if (mp4ListJsonArray != null && mp4ListJsonArray.length() > 0) {
                                    for (int m = 0; m < mp4ListJsonArray.length(); m++) {
                                        JSONObject mp4JsonObject = JsonUtils.optJSONObject(mp4ListJsonArray, m);
                                        if (mp4JsonObject != null) {
                                            MusicModel model = new MusicModel();
                                            String linkUrl = JsonUtils.optString(mp4JsonObject, "file", "");
                                            if (linkUrl != null && linkUrl.length() > 0) {
                                                model.setDownloadUrl(linkUrl);
                                                model.setSourceUrl(url);
                                                // bitrate is read with "320" as its default. The
                                                // extension comes from the file URL through
                                                // MimeTypeMap and falls back to mp4, so bitrate
                                                // "480", name "Intro" and a file ending in ".mp4"
                                                // give the title "(480p) Intro.mp4".
                                                String bitrate = JsonUtils.optString(mp4JsonObject, "bitrate", "320");
                                                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                                String tExtension = myMime.getFileExtensionFromUrl(linkUrl);
                                                if (tExtension == null || tExtension.length() <= 0) {
                                                    tExtension = "mp4";
                                                }
                                                model.setMusicMimeType(tExtension);
                                                model.setMusicExtension(model.getMusicMimeType());
                                                model.setTitle("(" + bitrate + "p) " + (name != null &&
                                                        name.length() > 0 ? name : talkTitle) + "." + model
                                                        .getMusicMimeType());
                                                model.setNeedRedirect(false);
                                                model.setLength(duration);
                                                String midStr = "" + System.currentTimeMillis();
                                                model.setMid(midStr);
                                                models.add(model);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        return models.size() > 0 ? models : null;
    }
}
