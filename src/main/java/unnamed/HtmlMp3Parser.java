package unnamed;

import android.webkit.URLUtil;

import android.webkit.MimeTypeMap;

import com.brinedor.videoDownloadSimple.MusicModel;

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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches a page over HTTP, cleans its HTML into a DOM and collects MP3 download links from it as
 * MusicModel entries, using each matching site rule's XPath patterns. Before reading the body,
 * parse reserves the response's declared size in the shared DownloadQueue, so a full queue returns
 * null without parsing. The t-th link is paired with the t-th node of the rule's title XPath. A
 * link that is not an MP3 is replaced by the address in its url= parameter. A failed fetch and an
 * empty result both give null.
 */
public class HtmlMp3Parser extends WebMediaParser {

	@Override
	public ArrayList<MusicModel> parse(String url) {
		ArrayList<MusicModel> musics = new ArrayList<MusicModel>();

		// These cleaner options keep HTML inside attribute values and multi-word attributes,
		// decode unicode entities and drop comments before the DOM is built.
		HtmlCleaner hc2 = new HtmlCleaner();
		CleanerProperties p = hc2.getProperties();
		p.setAllowHtmlInsideAttributes(true);
		p.setAllowMultiWordAttributes(true);
		p.setRecognizeUnicodeChars(true);
		p.setOmitComments(true);

		Document doc = null;
		StringBuilder sb = new StringBuilder();
		HttpClient hc = new DefaultHttpClient();
		try {
			HttpGet hg = new HttpGet(url);
			HttpResponse response = hc.execute(hg);
			// Any status other than 200 returns null before the body is read or any space is
			// reserved.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			long contentLength = 0;
			// Only the first Content-Length header counts. A non-numeric value throws
			// NumberFormatException, which the catch below turns into null.
			for (Header header : response.getAllHeaders()) {
				String name = header.getName();
				if (name.equalsIgnoreCase("content-length")) {
					contentLength = Long.valueOf(header.getValue());
					break;
				}
			}
			// Without a positive length nothing is reserved. reserveSpace keeps the queue's total
			// at or under 1048576, so a 700000 byte page is refused while 400000 bytes are held
			// for other urls.
			if (contentLength > 0) {
				boolean space = DownloadQueue.getInstance().reserveSpace(url,
						contentLength, 524288L);
				if (!space) {
					return null;
				}
			}

			InputStreamReader inr = new InputStreamReader(in);
			TagNode node = hc2.clean(inr);

			DomSerializer domSerializer = new DomSerializer(
					new CleanerProperties());
			doc = domSerializer.createDOM(node);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The client is shut down on every path, including the early null returns inside the
			// try.
			hc.getConnectionManager().shutdown();
		}

		if (doc != null) {

			saveTitleFromDocument(url, doc);

			XPath xp2 = XPathFactory.newInstance().newXPath();

			NodeList fileDlURLs = null;
			NodeList titleNames = null;

			ArrayList<SiteRule> rules = RuleManager.getSiteRules();

			if (rules == null || rules.size() == 0) {
				return null;
			}

			for (int j = 0; j < rules.size(); j++) {
				SiteRule rule = rules.get(j);
				String hostName = rule.getHostName();

				// Host names match as substrings of the lower-cased url, and every matching rule
				// adds links, not only the first.
				if (url.toLowerCase().contains(hostName)) {
					String downloadPathString = null;
					JSONArray jsonDUrls = rule.getDownloadPatterns();
					if ((jsonDUrls != null) && (jsonDUrls.length() > 0)) {
						for (int k = 0; k < jsonDUrls.length(); k++) {
							try {
								downloadPathString = (String) jsonDUrls.get(k);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if ((downloadPathString == null)
									|| downloadPathString.length() == 0) {
								continue;
							}

							String titleSrcPath = rule.getTitlePattern();

							try {
								fileDlURLs = (NodeList) xp2.evaluate(
										downloadPathString, doc,
										XPathConstants.NODESET);

								titleNames = (NodeList) xp2.evaluate(
										titleSrcPath, doc,
										XPathConstants.NODESET);

								// Any exception while evaluating or reading these nodes is caught
								// below and only moves on to the rule's next download pattern.
								for (int t = 0; t < fileDlURLs.getLength(); t++) {

									String element = fileDlURLs.item(t)
											.getNodeValue();
									if (element != null
											&& element.length() > 0) {

										if (element != null
												&& element.length() > 0) {

											MusicModel musicM = new MusicModel();

											// pull the real mp3 address out of a "url=" parameter
											if (!element.toLowerCase().endsWith(
													".mp3")) {
												Pattern p2 = Pattern
														.compile(
																"url=(http[^\\s\"']*?\\.mp3)",
																Pattern.CASE_INSENSITIVE
																		| Pattern.DOTALL);
												Matcher m2 = p2
														.matcher(element);
												while (m2.find()) {
													element = m2.group(1);
													break;
												}
											}

											musicM.setSourceUrl(url);
											musicM.setDownloadUrl(element);

											String titleName = null;
											Node titleNode;
											// Links beyond the number of title nodes get no title
											// here and fall back to the guessed file name.
											if (t < titleNames.getLength()) {
												titleNode = titleNames.item(t);
												titleName = titleNode
														.getTextContent();
											}

											String guessFileName = URLUtil.guessFileName(
													element, null, null);
											String fileExtension = MimeTypeMap
													.getSingleton()
													.getFileExtensionFromUrl(
															element);
											String fileMimeType = "mp3";

											musicM.setMusicMimeType(fileMimeType);
											musicM.setMusicExtension(musicM
													.getMusicMimeType());

											// The type is fixed to mp3, so title text " Song "
											// becomes Song.mp3. Even blank text gives .mp3, so the
											// fallback below applies only when titleName is null.
											String titleResult = titleName == null ? null
													: titleName
													.trim()
													+ (fileMimeType
															.equalsIgnoreCase("mp3") ? ".mp3"
															: "");

											if (titleResult == null
													|| titleResult.length() <= 0) {
												titleResult = guessFileName;
											}
											musicM.setTitle(titleResult);
											musicM.setNeedRedirect(false);
											musicM.setMid(System
													.currentTimeMillis() + "");

											musics.add(musicM);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		}
		// An empty list is reported as null, the same as a failed fetch.
		return musics.size() > 0 ? musics : null;
	}

}
