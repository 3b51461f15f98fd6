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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Fetches a page over HTTP, keeps both its raw text and a cleaned DOM, and finds media links by
 * running each matching site rule's download regexes over the text. Titles come from the rule's
 * title XPaths evaluated on the DOM and are paired by index with the regex matches. The response
 * size is reserved in the shared DownloadQueue before reading and reserved again from the text
 * length afterwards, so a failure of either reservation returns null. Each link's extension is
 * guessed from its name, with mp4 as the last fallback.
 */
public class HtmlPageParser extends WebMediaParser {

	@Override
	public ArrayList<MusicModel> parse(String url) {
		ArrayList<MusicModel> musics = new ArrayList<MusicModel>();
		Document doc = null;
		StringBuilder sb = new StringBuilder();
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpGet hg = new HttpGet(url);
			HttpResponse response = hc.execute(hg);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();

			long contentLength = 0;
			// The loop does not stop at a match, so with repeated Content-Length headers the last
			// one counts. A non-numeric value is caught below and returns null.
			for (Header header : response.getAllHeaders()) {
				String name = header.getName();
				if (name.equalsIgnoreCase("content-length")) {
					contentLength = Long.valueOf(header.getValue());
				}
			}
			if (contentLength > 0) {
				boolean reserveSpace = DownloadQueue.getInstance().reserveSpace(
						url, contentLength, 524288L);
				if (!reserveSpace) {
					return null;
				}
			}

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			String line = null;
			// readLine drops line terminators, so pageHtml is the page joined into one line and
			// the regexes below never see newlines.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			HtmlCleaner hc2 = new HtmlCleaner();
			CleanerProperties p = hc2.getProperties();
			p.setAllowHtmlInsideAttributes(true);
			p.setAllowMultiWordAttributes(true);
			p.setRecognizeUnicodeChars(true);
			p.setOmitComments(true);
			// The DOM is cleaned from the same joined text that the regexes search.
			TagNode node = hc2.clean(sb.toString());
			DomSerializer domSerializer = new DomSerializer(
					new CleanerProperties());
			doc = domSerializer.createDOM(node);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			hc.getConnectionManager().shutdown();
		}

		String pageHtml = sb.toString();
		// An empty body, or a DOM that was not built, returns null before the second reservation.
		if (pageHtml == null || (pageHtml.length() == 0) || (doc == null)) {
			return null;
		}
		// Reserves again under the same url key, replacing the first reservation with the
		// characters of the text read. If the queue is full, the page yields null even though it
		// was fetched.
		boolean space = DownloadQueue.getInstance().reserveSpace(url,
				pageHtml.length(), 524288L);
		if (!space) {
			return null;
		}

		saveTitleFromDocument(url, doc);

		// 取规则
		ArrayList<SiteRule> rules = RuleManager.getSiteRules();

		if ((rules == null) || (rules.size() == 0)) {
			return null;
		}

		for (int j = 0; j < rules.size(); j++) {
			SiteRule rule = rules.get(j);
			String hostName = rule.getHostName();
			// Host names match case-sensitively as substrings of the url, and every matching rule
			// adds its links.
			if (url.contains(hostName)) {
				String regexString = null;
				JSONArray jsonRegexes = rule.getDownloadPatterns();

				if ((jsonRegexes != null) && (jsonRegexes.length() > 0)) {
					for (int k = 0; k < jsonRegexes.length(); k++) {
						try {
							regexString = (String) jsonRegexes.get(k);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if ((regexString == null) || regexString.length() == 0) {
							continue;
						}

						// A pattern that does not compile throws PatternSyntaxException, which
						// nothing here catches, so the exception leaves parse.
						Pattern compile = Pattern.compile(regexString,
								Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
						Matcher matcher = compile.matcher(pageHtml);
						ArrayList<String> originURLArray = new ArrayList<String>();
						// group() is the whole match, so any quotes the pattern consumes stay part
						// of the link until they are stripped below.
						while (matcher.find()) {
							String mediaURLString = matcher.group();
							originURLArray.add(mediaURLString);
						}
						NodeList xJsRes = null;

						try {
							// The title XPaths are evaluated again for every download pattern. The
							// first XPath that yields a non-empty node set is used. An exception
							// is printed and leaves xJsRes as it stood, which may be null.
							JSONArray xpathArray = new JSONArray(
									rule.getTitleXPathsJson());
							XPath newXPath = XPathFactory.newInstance()
									.newXPath();
							if ((xpathArray != null) && (xpathArray.length() > 0)) {

								for (int t = 0; t < xpathArray.length(); t++) {
									xJsRes = (NodeList) newXPath.evaluate(
											(String) xpathArray.get(t), doc,
											XPathConstants.NODESET);
									if (xJsRes != null && xJsRes.getLength() > 0) {
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (originURLArray.size() > 0) {

							for (int t = 0; t < originURLArray.size(); t++) {
								String mediaDownloadUrlString = originURLArray
										.get(t);

								if ((mediaDownloadUrlString == null)
										|| (mediaDownloadUrlString.length() == 0)) {
									continue;
								}

								MusicModel musicM = new MusicModel();

								String mediaUrl = mediaDownloadUrlString
										.replace("\"", "");
								mediaUrl = mediaUrl.replace("'", "");

								musicM.setDownloadUrl(mediaUrl);
								musicM.setNeedRedirect(false);
								musicM.setSourceUrl(url);
								musicM.setMid(System.currentTimeMillis() + "");

								String guessFileName = URLUtil
										.guessFileName(mediaUrl, null, null);
								// Takes the text after the last dot, so clip.flv gives flv. A name
								// without a dot yields the whole name, because lastIndexOf returns
								// -1 and substring then starts at 0.
								String ext = guessFileName
										.substring(guessFileName
												.lastIndexOf('.') + 1);
								if (ext == null || ext.length() == 0) {
									ext = MimeTypeMap.getSingleton()
											.getFileExtensionFromUrl(mediaUrl);
								}
								// mp4 is used only when both steps give nothing. The value is
								// stored as the MIME type, and no extension is set.
								if (ext == null || ext.length() <= 0) {
									ext = "mp4";
								}
								musicM.setMusicMimeType(ext);
								String title = guessFileName;
								// Matches beyond the number of title nodes keep the guessed file
								// name as their title. An element node gives its text.
								if (xJsRes != null) {
									if (xJsRes.getLength() > t) {
										title = xJsRes.item(t).getTextContent();
									}
								}
								musicM.setTitle(title.trim());

								musics.add(musicM);
							}

						}
					}
				}
			}
		}

		// If no rule produced a link, the result is null.
		return musics.size() > 0 ? musics : null;
	}

}
