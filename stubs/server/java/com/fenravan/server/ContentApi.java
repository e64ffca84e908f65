/*
 * The replacement of the app's backend server (stubs/server), which can't be had: the content its
 * staff enter, read from the data files at start (countries, news, editorial news, polls, places),
 * and the members' votes on the polls.
 */
package com.fenravan.server;

import com.fenravan.server.Store.Poll;
import com.fenravan.server.Store.Refusal;
import com.fenravan.server.Store.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ContentApi extends Api {

    ContentApi(Store store) {
        super(store);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> routes) {
        routes.put("getcountries", this::getcountries);
        routes.put("getpolldata", this::getpolldata);
        routes.put("userpoll", this::userpoll);
        routes.put("getnewscategories2subcat", this::getnewscategories2subcat);
        routes.put("getnewstypes", this::getnewstypes);
        routes.put("getnews2typeid", this::getnews2typeid);
        routes.put("geteditorialnews", this::geteditorialnews);
        routes.put("place/autocomplete/json", this::autocomplete);
    }

    private static boolean has(String text, String search) {
        return text.toLowerCase().contains(search.trim().toLowerCase());
    }

    JSONObject getcountries(Call call) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] country : store.countries) {
            rows.add(new JSONObject().put("countriesName", country[0]).put("countriesCode", country[1]).put("phone_code", country[2]));
        }
        return ok("Countries.").put("countries", array(rows));
    }

    /** Polls with the caller's vote and each option's count of votes. */
    JSONObject getpolldata(Call call) throws JSONException {
        User me = me(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Poll poll : page(store.polls, call.p("min"))) {
            String chosen = poll.votes.get(me.id);
            List<JSONObject> options = new ArrayList<>();
            for (int i = 0; i < poll.options.size(); i++) {
                String id = String.valueOf(i + 1);
                int count = 0;
                for (String vote : poll.votes.values()) {
                    count += vote.equals(id) ? 1 : 0;
                }
                options.add(new JSONObject()
                        .put("option_id", i + 1)
                        .put("option_name", poll.options.get(i))
                        .put("user_polled_status", id.equals(chosen) ? "1" : "0")
                        .put("user_count", count));
            }
            rows.add(new JSONObject()
                    .put("poll_id", poll.id)
                    .put("poll_question", poll.question)
                    .put("poll_status", poll.status)
                    .put("poll_type", poll.type)
                    .put("poll_media", media(call, poll.media))
                    .put("user_poll_status", chosen == null ? "0" : "1")
                    .put("poll_options", array(options)));
        }
        return ok("Polls.").put("count", store.polls.size()).put("polls", array(rows));
    }

    /** One vote a member on an open poll. */
    JSONObject userpoll(Call call) throws JSONException {
        User me = me(call);
        Poll poll = null;
        for (Poll each : store.polls) {
            if (each.id.equals(call.p("poll_id"))) {
                poll = each;
            }
        }
        if (poll == null) {
            throw new Refusal("This poll is no longer available.");
        }
        if (poll.status.equals("0")) {
            throw new Refusal("This poll is closed.");
        }
        if (poll.votes.containsKey(me.id)) {
            throw new Refusal("You have already voted on this poll.");
        }
        if (!call.p("option_id").matches("\\d+") || Integer.parseInt(call.p("option_id")) < 1
                || Integer.parseInt(call.p("option_id")) > poll.options.size()) {
            throw new Refusal("Please choose an option.");
        }
        poll.votes.put(me.id, call.p("option_id"));
        return ok("Thank you for your vote.");
    }

    /** Categories, each with its sub-categories (the Editorial one has none). */
    JSONObject getnewscategories2subcat(Call call) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] category : store.categories) {
            List<JSONObject> subcategories = new ArrayList<>();
            for (String[] subcategory : store.subcategories) {
                if (subcategory[1].equals(category[0])) {
                    subcategories.add(new JSONObject().put("news_subcat_id", subcategory[0]).put("news_subcat_name", subcategory[2]));
                }
            }
            rows.add(new JSONObject().put("cat_id", category[0]).put("cat_name", category[1]).put("subcat", array(subcategories)));
        }
        return ok("News categories.").put("news_types_count", store.newsTypes.size()).put("categories", array(rows));
    }

    /** The news types of a sub-category, ten from the offset "min" on. */
    JSONObject getnewstypes(Call call) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] type : store.newsTypes) {
            if (type[1].equals(call.p("cat_id")) && type[2].equals(call.p("subcat_id")) && has(type[3], call.p("search"))) {
                rows.add(new JSONObject().put("news_type_id", type[0]).put("news_type_name", type[3]).put("news_type_image", media(call, type[4])));
            }
        }
        return ok("News types.").put("news_types_count", rows.size()).put("news_types", array(page(rows, call.p("min"))));
    }

    JSONObject getnews2typeid(Call call) throws JSONException {
        List<String[]> found = new ArrayList<>();
        for (String[] item : store.news) {
            if (item[0].equals(call.p("type_id")) && has(item[1], call.p("search"))) {
                found.add(item);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String[] item : page(found, call.p("min"))) {
            rows.add(new JSONObject()
                    .put("news_title", item[1])
                    .put("news_desc", item[2])
                    .put("news_image", media(call, item[3]))
                    .put("news_link", media(call, item[4])));
        }
        return ok("News.").put("news_count", found.size()).put("news", array(rows));
    }

    JSONObject geteditorialnews(Call call) throws JSONException {
        List<String[]> found = new ArrayList<>();
        for (String[] item : store.editorialNews) {
            if (has(item[2], call.p("search"))) {
                found.add(item);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String[] item : page(found, call.p("min"))) {
            rows.add(new JSONObject()
                    .put("news_id", item[0])
                    .put("news_type", item[1])
                    .put("news_title", item[2])
                    .put("news_desc", item[3])
                    .put("news_media", media(call, item[4])));
        }
        return ok("Editorial news.").put("editorial_news_count", found.size()).put("editorial_news", array(rows));
    }

    /** Places whose name holds the typed text ("input"), each as its "description". */
    JSONObject autocomplete(Call call) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (String[] place : store.places) {
            if (!call.p("input").trim().isEmpty() && has(place[0], call.p("input"))) {
                rows.add(new JSONObject().put("description", place[0]));
            }
        }
        return ok("Places.").put("predictions", array(rows));
    }
}
