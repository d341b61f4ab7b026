/*
 * Stand-in for the quiz and recommendation part of the tour web API: questions of a location, the score
 * ranking (scores kept in memory), ads and news. Answers are computed from questions.json, advs.json and
 * news.json under stubs/resources/tourapi and from the request.
 */
package stubs.tourapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class QuizApi {

	/** A row of questions.json; LocationId says where it is asked. */
	static final class QuestionRow {
		int LocationId;
		String Title;
		String Source;
		String[] AnswerItems;
		String Pic;
		String SureAnswer;
		int Difficult;
	}

	/** One question as the app reads it. */
	static final class QuestionOut {
		String Title;
		String Source;
		String[] AnswerItems;
		String Pic;
		String NewPic;
		String SureAnswer;
		int Difficult;
	}

	/** A row of advs.json; an ad without Id links nowhere. */
	static final class AdvRow {
		Integer Id;
		int SiteId;
		String Title;
		String Teview;
		String Pic;
		String Link;
		int Type;
	}

	static final class AdvOut {
		Integer Id;
		String Title;
		String Teview;
		String Pic;
		String NewPic;
		String Link;
		int Type;
	}

	/** A row of news.json. */
	static final class NewsRow {
		int Id;
		int SiteId;
		String Title;
		String Pic;
		String Review;
	}

	static final class NewsOut {
		int Id;
		String Title;
		String NewPic;
		String Review;
	}

	/** Page size of GET /news/?page. */
	static final int NEWS_PAGE = 10;

	private final List<QuestionRow> questions = TourServer.load("questions.json", QuestionRow.class);
	private final List<AdvRow> advs = TourServer.load("advs.json", AdvRow.class);
	private final List<NewsRow> news = TourServer.load("news.json", NewsRow.class);
	/** Scores sent for each location, in memory. */
	private final Map<Integer, List<Integer>> scores = new HashMap<Integer, List<Integer>>();

	private QuizApi() {
	}

	static void register(TourServer s) {
		QuizApi api = new QuizApi();
		s.route("/api/Questions", api::questions);
		s.route("/api/Advs", api::advs);
		s.route("/api/News", r -> TourServer.Answer.json(api.news(r, r.getInt("siteId", 0), r.getInt("pageIndex", 1),
				r.getInt("pageSize", NEWS_PAGE))));
		s.route("/news/", r -> TourServer.Answer.json(api.news(r, null, r.getInt("page", 1), NEWS_PAGE)));
	}

	/** GET api/Questions/{locationId}: its questions; POST api/Questions?name&locationId&masks: the rank. */
	private TourServer.Answer questions(TourServer.Request r) {
		String rest = r.path.substring("/api/Questions".length()).replace("/", "");
		if (!rest.isEmpty()) {
			int locationId;
			try {
				locationId = Integer.parseInt(rest);
			} catch (NumberFormatException e) {
				return TourServer.Answer.text(404, "no such location");
			}
			List<QuestionOut> out = new ArrayList<QuestionOut>();
			for (QuestionRow q : questions) {
				if (q.LocationId == locationId) {
					QuestionOut o = new QuestionOut();
					o.Title = q.Title;
					o.Source = q.Source;
					o.AnswerItems = q.AnswerItems;
					o.Pic = q.Pic;
					o.NewPic = isEmpty(q.Pic) ? "" : r.base + q.Pic;
					o.SureAnswer = q.SureAnswer;
					o.Difficult = q.Difficult;
					out.add(o);
				}
			}
			return TourServer.Answer.json(out);
		}
		if (!"POST".equalsIgnoreCase(r.method)) {
			return TourServer.Answer.text(405, "scores are posted");
		}
		String name = r.get("name");
		int locationId = r.getInt("locationId", Integer.MIN_VALUE);
		int masks = r.getInt("masks", Integer.MIN_VALUE);
		if (isEmpty(name) || locationId == Integer.MIN_VALUE || masks == Integer.MIN_VALUE) {
			return TourServer.Answer.text(400, "name, locationId and masks are needed");
		}
		int rank = 1;
		synchronized (scores) {
			List<Integer> list = scores.get(locationId);
			if (list == null) {
				list = new ArrayList<Integer>();
				scores.put(locationId, list);
			}
			list.add(masks);
			for (int other : list) {
				if (other > masks) {
					rank++;
				}
			}
		}
		return TourServer.Answer.text(200, String.valueOf(rank));
	}

	/** GET api/Advs?count&siteId&p: page p (from 1) of count ads of the site. */
	private TourServer.Answer advs(TourServer.Request r) {
		int siteId = r.getInt("siteId", 0);
		int count = r.getInt("count", 5);
		int page = Math.max(1, r.getInt("p", 1));
		List<AdvOut> out = new ArrayList<AdvOut>();
		int skip = (page - 1) * count;
		for (AdvRow a : advs) {
			if (a.SiteId != siteId) {
				continue;
			}
			if (skip > 0) {
				skip--;
				continue;
			}
			if (out.size() == count) {
				break;
			}
			AdvOut o = new AdvOut();
			o.Id = a.Id;
			o.Title = a.Title;
			o.Teview = a.Teview;
			o.Pic = a.Pic;
			o.NewPic = r.base + a.Pic;
			o.Link = a.Link;
			o.Type = a.Type;
			out.add(o);
		}
		return TourServer.Answer.json(out);
	}

	/** Page pageIndex (from 1) of pageSize news, of one site or (siteId null) of all. */
	private List<NewsOut> news(TourServer.Request r, Integer siteId, int pageIndex, int pageSize) {
		List<NewsOut> out = new ArrayList<NewsOut>();
		int skip = (Math.max(1, pageIndex) - 1) * pageSize;
		for (NewsRow n : news) {
			if (siteId != null && n.SiteId != siteId) {
				continue;
			}
			if (skip > 0) {
				skip--;
				continue;
			}
			if (out.size() == pageSize) {
				break;
			}
			NewsOut o = new NewsOut();
			o.Id = n.Id;
			o.Title = n.Title;
			o.NewPic = r.base + n.Pic;
			o.Review = n.Review;
			out.add(o);
		}
		return out;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
