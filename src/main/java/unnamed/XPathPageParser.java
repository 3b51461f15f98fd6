package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Builds at most one MusicModel from a fetched DOM. It uses the first site rule whose host occurs
 * in the url and whose download XPath finds a value. The first node of that XPath gives the
 * download url, and the rule's extension, size and title XPaths fill in the rest. Magnet links are
 * marked bt and skip the extension lookup.
 */
public class XPathPageParser extends WebMediaParser {

	@Override
	public ArrayList<MusicModel> parse(String url) {
		ArrayList<MusicModel> musics = new ArrayList<MusicModel>();
		Document doc = fetchDocument(url);
		if (doc == null) {
			return null;
		}

		XPath xp2 = XPathFactory.newInstance().newXPath();

		NodeList mediaName = null;
		NodeList fileExt = null;
		NodeList fileSize = null;
		NodeList srcTitle = null;

		ArrayList<SiteRule> rules = RuleManager.getSiteRules();

		if ((rules == null) || (rules.size() == 0)) {
			return null;
		}

		for (int j = 0; j < rules.size(); j++) {
			SiteRule rule = rules.get(j);
			String hostName = rule.getHostName();
			if (url.contains(hostName)) {
				String downloadPathString = null;

				MusicModel musicM = new MusicModel();

				if (rule.getDownloadPatterns().length() > 0) {
					try {
						NodeList jvRes = null;
						JSONArray jsonDUrls = rule.getDownloadPatterns();
						if ((jsonDUrls != null)
								&& (jsonDUrls.length() > 0)) {
							// Only the first download pattern is used. An empty one ends the whole
							// parse with null instead of trying the next rule.
							downloadPathString = (String) jsonDUrls.get(0);
						}

						if ((downloadPathString == null)
								|| downloadPathString.length() == 0) {
							return null;
						}

						jvRes = (NodeList) xp2
								.evaluate(downloadPathString, doc,
										XPathConstants.NODESET);

						if (jvRes != null) {
							mediaName = jvRes;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}

					String downloadUrl = null;

					if (mediaName != null && mediaName.getLength() > 0) {
						// Only the first node counts. getNodeValue returns a value for attribute
						// and text nodes but null for elements, so the pattern must select an
						// attribute or text.
						downloadUrl = mediaName.item(0).getNodeValue();
					}

					if (downloadUrl == null) {
						// With no value the loop moves to the next rule, and this model is
						// dropped.
						continue;
					}

					if (downloadUrl.startsWith("magnet")) {
						musicM.setMusicMimeType("bt");
					}

					musicM.setDownloadUrl(downloadUrl);
					musicM.setSourceUrl(url);
					musicM.setMid(System.currentTimeMillis() + "");
				}

				if (!musicM.getMusicMimeType().equalsIgnoreCase(
						"bt")) {
					try {
						fileExt = (NodeList) xp2
								.evaluate(rule.getExtensionXPath(),
										doc, XPathConstants.NODESET);
					} catch (XPathExpressionException e) {
						e.printStackTrace();
					}
					if (fileExt != null) {
						// Each node overwrites the one before, so the last node's value becomes
						// both the MIME type and the extension.
						for (int t = 0; t < fileExt.getLength(); t++) {
							String nodeFileExt = fileExt.item(t)
									.getNodeValue();
							musicM.setMusicMimeType(nodeFileExt);
							musicM.setMusicExtension(nodeFileExt);
						}
					}

				}

				try {
					fileSize = (NodeList) xp2
							.evaluate(rule.getSizeXPath(), doc,
									XPathConstants.NODESET);

				} catch (XPathExpressionException e) {
					e.printStackTrace();
				}

				if (fileSize != null) {
					// Here too the last size node wins. An invalid size XPath is printed and
					// leaves the size unset.
					for (int t = 0; t < fileSize.getLength(); t++) {
						musicM.setSize(fileSize.item(t).getNodeValue());
					}
				}

				try {
					srcTitle = (NodeList) xp2.evaluate(
							rule.getTitlePattern(), doc, XPathConstants.NODESET);

				} catch (XPathExpressionException e) {
					e.printStackTrace();
				}

				if (srcTitle != null) {
					// The title is the text of the last title node.
					for (int t = 0; t < srcTitle.getLength(); t++) {
						String nodeFileName = srcTitle.item(t)
								.getTextContent();
						musicM.setTitle(nodeFileName);
					}
				}

				musics.add(musicM);

				// The first rule that gets this far ends the search, so the list holds at most one
				// model.
				break;
			}
		}

		return musics.size() > 0 ? musics : null;
	}

}
