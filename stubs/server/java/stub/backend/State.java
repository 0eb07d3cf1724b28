// Stands in for the app's backend: the state one run of BackendServer keeps in memory (users, tokens, books,
// pages, collected sticker packs, memory boards, feedback, reports, stored objects). Tests read the public fields.
package stub.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    /** users by id */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** access token or token -> user id */
    public final Map<String, String> tokens = new HashMap<>();
    /** "identify_type:identifier" (qq/weixin/phone) -> user id */
    public final Map<String, String> identities = new HashMap<>();
    /** last SMS code made per phone */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Book> books = new LinkedHashMap<>();
    /** pages ("sections") by id */
    public final Map<String, Section> sections = new LinkedHashMap<>();
    /** object store: "bucket/key" -> bytes */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** feedback: user_id, title, content */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** mails "sent" by the password recovery: to, user_id, text */
    public final List<Map<String, String>> mails = new ArrayList<>();
    /** reports received by the collector, one Report object each */
    public final List<JsonElement> reports = new ArrayList<>();
    /** campaign shares: user_id, activity_id */
    public final List<Map<String, String>> shares = new ArrayList<>();
    int nextUser = 100001;
    int nextBook = 1;
    int nextSection = 1;

    public User user(String id) {
        return users.get(id);
    }

    /** Books of a user, in creation order. */
    public List<Book> booksOf(String userId) {
        List<Book> list = new ArrayList<>();
        for (Book b : books.values()) if (b.userId.equals(userId)) list.add(b);
        return list;
    }

    /** Pages of a user, newest first; bookId null = every book. */
    public List<Section> sectionsOf(String userId, String bookId) {
        List<Section> list = new ArrayList<>();
        for (Section s : sections.values())
            if (s.userId.equals(userId) && (bookId == null || bookId.equals(s.book_id))) list.add(0, s);
        return list;
    }

    /** UserBean; transient fields are the server's own. */
    public static class User {
        public String id, nickname = "", avatar = "", addr = "", passwd = "", number = "", say = "", birthday = "";
        public int is_handle_wechat, is_deleted, is_handle_qq, sex, qq_binding, apple_binding, weixin_binding,
                phone_binding, weibo_binding;
        public String old_identify_type, old_wechat_id, old_qq_id;
        /** collected sticker pack ids, in the user's order */
        public transient List<String> pasters = new ArrayList<>();
        public transient Memory memory;
    }

    /** ShouZhangBookBean; num, page_num and share_url are filled when answering. */
    public static class Book {
        public String id, name, created_at, cover, share_url, cover_id, cover_name;
        public int is_default, is_flip, page_num, type, num;
        public transient String userId;
    }

    /** ShouZhangBean (a published page). */
    public static class Section {
        public String id, title, thumbnail, content, diary_time, weather, mood, book_id;
        public List<String> thumblist = new ArrayList<>();
        public transient String userId, tag, created_at;
        public transient int size, pages;
    }

    /** A user's memory board: the current illustration's nine cards, and what was won. */
    public static class Memory {
        public int index;                 // index of the current illustration in the catalogue
        public String[] cards;            // poster id per card ("0" = blank)
        public boolean[] open;
        public boolean continuous = true; // every flip of this board on the day after the previous one
        public String lastFlip;           // yyyy-MM-dd
        public final List<String> posters = new ArrayList<>();      // won poster ids
        public final List<String[]> done = new ArrayList<>();       // {illustration id, date completed}
    }
}
