/*
 * Finds video links that sit one page away. An XPath over the cleaned page selects node values
 * such as iframe src attributes, each selected address is fetched as text, and the site rule's
 * link regex pulls the media URL out of that text. Each site rule whose host name appears in the
 * URL is handled in turn, and each one fetches the page again through fetchDocument.
 */
package unnamed;

import android.webkit.URLUtil;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XPathVideoParser extends WebMediaParser {

    public XPathVideoParser() {
    }

    /**
     * Returns null when no rules are loaded, or when nothing was found. It also returns null at
     * once when, for a matching rule, the page cannot be fetched or the rule has no link regex,
     * even if earlier rules already found links.
     */
    public ArrayList<MusicModel> parseXPathSources(String url) {
        ArrayList<MusicModel> models = new ArrayList<MusicModel>();

        ArrayList<SiteRule> siteRules = RuleManager.getSiteRules();
        if (siteRules == null || siteRules.size() == 0) {
            return null;
        }

        // get xpath or regex
        for (int i = 0; i < siteRules.size(); i++) {
            SiteRule siteRule = siteRules.get(i);
            if (!url.contains(siteRule.getHostName())) {
                continue;
            }

            // get document
            String xPath = null;
            // Only the first download pattern is read, and it is treated as an XPath. If index 0
            // cannot be read, the built-in iframe-src expression is used instead.
            try {
                xPath = (String) siteRule.getDownloadPatterns().get(0);
            } catch (JSONException e) {
                e.printStackTrace();
                xPath = "//iframe[contains(@class, \"tumblr_video_iframe\")]/@src";
            }
            Document document = fetchDocument(url);
            if (document == null) {
                return null;
            }
            try {
                XPath pathEngine = XPathFactory.newInstance().newXPath();
                NodeList nodeList = (NodeList) pathEngine.evaluate(xPath, document, XPathConstants
                        .NODESET);

                String regex = siteRule.getLinkRegex();
                if (regex == null || regex.length() == 0) {
                    return null;
                }

                for (int j = 0; j < nodeList.getLength(); j++) {
                    // Each node value is fetched as an address, so the XPath must select attribute
                    // or text nodes. Nodes whose page comes back empty are skipped, and only group
                    // 1 of the first regex match on each page becomes a link.
                    String htmlText = fetchPageText(nodeList.item(j).getNodeValue());

                    if (htmlText == null || htmlText.length() <= 0) {
                        continue;
                    }
                    Pattern musicRegexPattern = Pattern.compile(regex, Pattern.DOTALL
                            | Pattern.CASE_INSENSITIVE);

                    String linkUrl = null;
                    Matcher matcher = musicRegexPattern.matcher(htmlText);
                    if (matcher.find()) {
                        linkUrl = matcher.group(1);
                    }

                    if (linkUrl != null && linkUrl.length() > 0) {
                        MusicModel model = new MusicModel();
                        model.setDownloadUrl(linkUrl);
                        model.setSourceUrl(url);
                        String tempName = URLUtil.guessFileName(linkUrl, null, model
                                .getMusicMimeType());
                        MimeTypeMap myMime = MimeTypeMap.getSingleton();
                        String tExtension = myMime.getFileExtensionFromUrl(linkUrl);
                        if (tExtension == null || tExtension.length() <= 0) {
                            tExtension = "mp4";
                        }
                        model.setMusicMimeType(tExtension);
                        model.setMusicExtension(model.getMusicMimeType());
                        // guessFileName falls back to a .bin ending when it finds no known type,
                        // so "clip.bin" is retitled "clip.mp4". Every ".bin" in the name is
                        // replaced.
                        model.setTitle(tempName.replace(".bin", ".mp4"));
                        model.setNeedRedirect(false);
                        String midStr = "" + System.currentTimeMillis();
                        model.setMid(midStr);
                        models.add(model);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        return models.size() > 0 ? models : null;
    }
}
