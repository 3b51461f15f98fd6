package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the parser for a page: the first kept rule whose host occurs in the url names it by its
 * type. A page that no rule matches gets the generic "comment" rules.
 */
public class RuleManager {

	public static ArrayList<SiteRule> getSiteRules() {
		return SiteRuleStore.load();
	}

	public static List<MusicModel> parseMusicList(String url) {
		for (SiteRule rule : getSiteRules()) {
			String host = rule.getHostName();
			if (host.length() == 0 || !url.contains(host)) {
				continue;
			}
			switch (rule.getType()) {
				case "html_mp3":
					return new HtmlMp3Parser().parse(url);
				case "html":
					return new HtmlPageParser().parse(url);
				case "json":
					return new JsonPageParser().parse(url);
				case "regex":
					return new RegexPageParser().parse(url);
				case "xpath":
					return new XPathPageParser().parse(url);
				case "json_video":
					return new JsonVideoParser().parseTalksJson(url);
				case "regex_music":
					return new RegexMusicParser().parseRegexSources(url);
				case "xpath_video":
					return new XPathVideoParser().parseXPathSources(url);
				default:
					break;
			}
		}
		return WebMediaParser.fetchMusicList(url);
	}
}
