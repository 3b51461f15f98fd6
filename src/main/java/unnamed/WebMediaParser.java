/*
 * Shared fetching and generic link extraction for the site parsers. Each of the three fetch paths
 * issues a GET, reads a Content-Length header if present, and asks DownloadQueue to reserve space
 * for the URL before keeping the body. fetchMusicList scans the body with the rules whose host
 * name fits inside "comment", fetchDocument cleans the HTML into a W3C DOM for XPath, and
 * fetchPageText returns the raw text. The two instance fetchers also store the page title as the
 * file name for the URL in DownloadQueue. Every fetch shuts down its HTTP client in a finally
 * block and returns null on a non-200 status or any exception.
 */
package unnamed;

import android.webkit.URLUtil;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;

/**
 * Site parser base class.
 */
public abstract class WebMediaParser {

    /**
     * The generic parse: the "comment" rules over the page. Parsers of a rule type override it.
     */
    public ArrayList<MusicModel> parse(String url) {
        return fetchMusicList(url);
    }

    /**
     * Fetches the page, then applies the download regexes of every rule whose host name is a
     * substring of the word "comment" to the whole body. Each full match, not a capture group,
     * becomes one model. Returns null when any step fails, when no rules are loaded, or when
     * nothing matched.
     */
    public static ArrayList<MusicModel> fetchMusicList(String url) {
        ArrayList<MusicModel> models = new ArrayList<MusicModel>();
        StringBuilder stringBuilder = new StringBuilder();
        long lengthVal = 0;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            // Square brackets are percent-encoded because HttpGet parses the string as a URI and
            // rejects them, so "list[1]" becomes "list%5B1%5D". The encoded url is also the one
            // reserved and stored as each model's source URL.
            url = url.replace("[", "%5B");
            url = url.replace("]", "%5D");
            HttpResponse response = httpclient.execute(new HttpGet(url));

            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                Header[] downHeaders = response.getAllHeaders();
                for (int i = 0; i < downHeaders.length; i++) {
                    Header header = downHeaders[i];
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        // A Content-Length that is not a number makes Long.valueOf throw, and the
                        // catch below turns that into a null result. With no such header,
                        // lengthVal stays 0 for the reservation.
                        lengthVal = Long.valueOf(header.getValue());
                    }
                }
                // The reservation must succeed before the body is read. A refusal returns null,
                // and the finally block still shuts the client down.
                if (!DownloadQueue.getInstance().reserveSpace(url, lengthVal, 524288L)) {
                    return null;
                }

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                // readLine drops line terminators, so lines "a" and "b" are kept as "ab". The
                // character count and the regexes below all see this joined text.
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
            } else {
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        String htmlStr = stringBuilder.toString();
        if (htmlStr == null || htmlStr.length() == 0) {
            return null;
        }

        // With no usable length header, a second reservation replaces the first with the body's
        // character count, so a 10000-character page reserves 10000.
        if (lengthVal < 1 && !DownloadQueue.getInstance().reserveSpace(url, htmlStr.length(), 524288L)) {
            return null;
        }

        ArrayList<SiteRule> siteRules = RuleManager.getSiteRules();
        if (siteRules == null || siteRules.size() == 0) {
            return null;
        }
        // The title is taken once, from the first title element, and is used later only for magnet
        // or torrent links.
        Pattern musicRegexPattern = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL
                | Pattern.CASE_INSENSITIVE);
        Matcher titleMatcher = musicRegexPattern.matcher(htmlStr);
        String title = null;
        if (titleMatcher.find()) {
            title = titleMatcher.group(1);
        }
        for (int i = 0; i < siteRules.size(); i++) {
            SiteRule siteRule = siteRules.get(i);
            // The containment runs the other way from the site parsers: the fixed word must
            // contain the rule's host name, and the URL plays no part.
            if (!"comment".contains(siteRule.getHostName())) {
                continue;
            }

            // match comment regex
            String commentRegex = null;
            JSONArray jsonArray = siteRule.getDownloadPatterns();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    try {
                        commentRegex = (String) jsonArray.get(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (commentRegex == null || commentRegex.length() == 0) {
                        continue;
                    }

                    musicRegexPattern = Pattern.compile(commentRegex, Pattern.DOTALL
                            | Pattern.CASE_INSENSITIVE);
                    Matcher matcher = musicRegexPattern.matcher(htmlStr);
                    ArrayList<String> resultStrs = new ArrayList<String>();
                    while (matcher.find()) {
                        // group() keeps the entire match, so these regexes should match just the
                        // link text. Quotes are stripped below, so a match 'a.mp4' in single
                        // quotes becomes a.mp4.
                        resultStrs.add(matcher.group());
                    }
                    if (resultStrs.size() > 0) {
                        for (int k = 0; k < resultStrs.size(); k++) {
                            String resultStr = resultStrs.get(k);
                            if (resultStr != null && resultStr.length() != 0) {
                                MusicModel model = new MusicModel();

                                // add to musiclist
                                resultStr = resultStr.replace("'", "");
                                resultStr = resultStr.replace("\"", "");
                                model.setDownloadUrl(resultStr);
                                model.setSourceUrl(url);

                                model.setNeedRedirect(false);
                                String midStr = "" + System.currentTimeMillis();
                                model.setMid(midStr);

                                // A link that starts with "magnet" or contains "torrent" in any
                                // case is typed "bt". It is titled with the page title, or with a
                                // name guessed from the link when the page has no title. Any other
                                // link gets its mime type from the URL's extension, mp4 by
                                // default, and a guessed file name as its title.
                                if (resultStr.startsWith("magnet") || resultStr.toLowerCase().contains
                                        ("torrent")) {
                                    model.setMusicMimeType("bt");
                                    model.setMusicExtension("bt");
                                    if (title == null || title.length() <= 0) {
                                        model.setTitle(URLUtil.guessFileName(resultStr, null, null)
                                                .trim());
                                    } else {
                                        model.setTitle(title);
                                    }
                                } else {
                                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                                    String tExtension = myMime.getFileExtensionFromUrl(resultStr);
                                    if (tExtension == null || tExtension.length() <= 0) {
                                        tExtension = "mp4";
                                    }
                                    model.setMusicMimeType(tExtension);
                                    model.setTitle(URLUtil.guessFileName(resultStr, null, null));
                                }

                                models.add(model);
                            }
                        }
                    }
                }
            }
        }

        return models.size() > 0 ? models : null;
    }

    /**
     * Downloads url with a desktop browser user-agent and cleans the HTML with HtmlCleaner,
     * dropping comments and allowing HTML inside attributes and multi-word attributes. The tag
     * tree is then converted into a W3C Document that XPath can query. On success the page title
     * is saved as the file name for url before the document is returned; any failure returns null.
     */
    public Document fetchDocument(String url) {
        HtmlCleaner cleaner = new HtmlCleaner();
        CleanerProperties props = cleaner.getProperties();
        props.setAllowHtmlInsideAttributes(true);
        props.setAllowMultiWordAttributes(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);
        StringBuilder stringBuilder = new StringBuilder();
        long lengthVal = 0;
        Document document = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet
                    .setHeader(
                            "user-agent",
                            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/537.36 (KHTML, " +
                                    "like Gecko) Chrome/50.0.2661.102 Safari/537.36");

            HttpResponse response = httpclient.execute(httpGet);

            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                Header[] downHeaders = response.getAllHeaders();
                for (int i = 0; i < downHeaders.length; i++) {
                    Header header = downHeaders[i];
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        lengthVal = Long.valueOf(header.getValue());
                    }
                }
                // Here a missing Content-Length reserves 0, and no second reservation follows
                // after the body is parsed.
                if (!DownloadQueue.getInstance().reserveSpace(url, lengthVal, 524288L)) {
                    return null;
                }
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                TagNode node = cleaner.clean(inputStreamReader);
                DomSerializer domSerializer = new DomSerializer(new CleanerProperties());
                document = domSerializer.createDOM(node);
            } else {
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        saveTitleFromDocument(url, document);
        return document;
    }

    /**
     * Returns the body as one string without line breaks. It returns null on a non-200 status, a
     * refused reservation or an exception, and an empty string for an empty body, which is neither
     * reserved nor used for a title.
     */
    public String fetchPageText(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        long lengthVal = 0;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(new HttpGet(url));
            // Check if server response is valid
            StatusLine status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            String reasonPhrase = status.getReasonPhrase();

            if (statusCode == HttpStatus.SC_OK) {
                // Pull content stream from response
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();
                Header[] downHeaders = response.getAllHeaders();
                for (int i = 0; i < downHeaders.length; i++) {
                    Header header = downHeaders[i];
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        lengthVal = Long.valueOf(header.getValue());
                    }
                }
                // A known length is passed as both reservation values, such as 2048 and 2048. An
                // unknown length is reserved only after reading, using the body's character count
                // and 524288.
                if (lengthVal > 0 && !DownloadQueue.getInstance().reserveSpace(url, lengthVal, lengthVal)) {
                    return null;
                }

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader
                        (inputStream));

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
            } else {
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        String resultStr = stringBuilder.toString();
        if (resultStr != null && resultStr.length() > 0) {
            if (lengthVal < 1 && !DownloadQueue.getInstance().reserveSpace(url, resultStr.length(), 524288L)) {
                return null;
            }
            // saveTitleFromText runs only for a non-empty body whose reservation succeeded.
            saveTitleFromText(url, resultStr);
        }
        return resultStr;
    }

    /**
     * Evaluates .//title/text() as a string, which yields the first title's text or an empty
     * string, then trims it and stores it as the file name for url. A null document stores
     * nothing, and an XPath failure is logged with nothing stored.
     */
    public void saveTitleFromDocument(String url, Document document) {
        if (document == null) {
            return;
        }

        try {
            XPath xPath = XPathFactory.newInstance().newXPath();
            String str = (String) xPath.evaluate(".//title/text()", document, XPathConstants.STRING);
            if (str == null || str.length() <= 0) {
                str = "";
            } else {
                str = str.trim();
            }

            DownloadQueue.getInstance().setFileName(url, str);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores the trimmed first match of the pattern below as the file name for url, or an empty
     * string when nothing matched. A null or empty body stores nothing.
     */
    public void saveTitleFromText(String url, String htmlStr) {
        if (htmlStr == null || htmlStr.length() <= 0) {
            return;
        }

        Pattern musicRegexPattern = Pattern.compile("", Pattern.DOTALL
                | Pattern.CASE_INSENSITIVE);
        Matcher matcher = musicRegexPattern.matcher(htmlStr);
        String str = null;
        if (matcher.find()) {
            str = matcher.group();
        }

        if (str == null || str.length() <= 0) {
            str = "";
        } else {
            str = str.trim();
        }

        DownloadQueue.getInstance().setFileName(url, str);
    }
}
